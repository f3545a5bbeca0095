/*
 * Relays the screen-on, screen-off and unlock broadcasts to one ScreenListener. The constructor
 * creates the receiver. registerListener stores the listener and registers the receiver on the
 * given context for those three actions. The receiver maps each action to the matching callback.
 */
package com.yg.wz.multibase.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * desc   : 屏幕状态监控
 */
public class ScreenMonitor {
    private Context context;
    /**
     * One receiver instance per monitor, created up front, so every registration uses the same
     * object.
     */
    private ScreenReceiver receiver;
    private ScreenListener listener;

    public interface ScreenListener {
        void onScreenOn();
        void onUserPresent();
        void onScreenOff();
    }

    public ScreenMonitor(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
    }

    /**
     * Only one listener is kept, and a later call replaces it. The screen broadcasts are delivered
     * to receivers registered through a context only, never to manifest ones.
     */
    public void registerListener(ScreenListener listener) {
        this.listener = listener;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is called without a listener or without an intent.
            if (intent == null || listener == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    listener.onScreenOn();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    listener.onUserPresent();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    listener.onScreenOff();
                    break;
                // Actions other than the three registered ones are ignored.
                default:
                    break;
            }
        }
    }
}
