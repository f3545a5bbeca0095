/*
 * Turns system battery and power broadcasts into calls on one BatteryListener. The constructor
 * creates the receiver. registerListener stores the listener and then registers the receiver with
 * the context for five actions. Each arriving intent is routed by its action to the matching
 * callback, and unknown actions and null intents are ignored.
 */
package com.yg.wz.multibase.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * desc   : 电量监控
 */
public class BatteryMonitor{
    private Context context;
    private BatteryReceiver receiver;
    private BatteryListener listener;

    public interface BatteryListener{
        void onBatteryChanged();
        void onBatteryLow();
        void onBatteryOkay();
        void onPowerConnected();
        void onPowerDisconnected();
    }

    public BatteryMonitor(Context context){
        this.context = context;
        receiver = new BatteryReceiver();
    }

    /**
     * The listener is stored before the receiver is registered. ACTION_BATTERY_CHANGED is a sticky
     * broadcast, so onBatteryChanged can fire right after registration, and the listener must
     * already be set by then.
     */
    public void registerListener(BatteryListener listener){
        this.listener = listener;
        if (receiver != null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // ACTION_BATTERY_CHANGED can only be received by a receiver registered at runtime like
            // this one, not by one declared in the manifest.
            context.registerReceiver(receiver, filter);
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    // Every case checks the listener first, so a broadcast delivered while no
                    // listener is set is dropped.
                    if(listener != null){
                        listener.onBatteryChanged();
                    }
                    break;

                case Intent.ACTION_BATTERY_LOW:
                    if(listener != null){
                        listener.onBatteryLow();
                    }
                    break;

                case Intent.ACTION_BATTERY_OKAY:
                    if(listener != null){
                        listener.onBatteryOkay();
                    }
                    break;

                case Intent.ACTION_POWER_CONNECTED:
                    if(listener != null){
                        listener.onPowerConnected();
                    }
                    break;

                case Intent.ACTION_POWER_DISCONNECTED:
                    if(listener != null){
                        listener.onPowerDisconnected();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
