/*
 * Lazily created singleton that, once init supplies a context, watches battery and screen state.
 * All battery callbacks are empty. Screen-on sends a "0605" log event and may launch
 * PopLockScreenActivity, screen-off sends "0604", and user-present does nothing. The pop is
 * launched only when the stored APP_LOCK_POP_CONFIG value is exactly "1". That value is re-read on
 * every screen-on, so a later change in LoginTokenStore takes effect without calling init again.
 */
package com.yg.wz.multibase.lockscreen;

import android.content.Context;

import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.activity.PopLockScreenActivity;
import com.yg.wz.multibase.request.InnerLogRequest;
import com.yg.wz.multibase.uitls.LoginTokenStore;

/**
 * desc   : 锁屏管理类
 */
public class LockScreenManager  {

    private Context context;

    private static LockScreenManager instance = null;

    private LockScreenManager() {
    }

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static LockScreenManager getInstance() {
        if (instance == null) {
            instance = new LockScreenManager();
        }
        return instance;
    }

    /**
     * Each call builds new monitors and registers new receivers, so calling init twice makes every
     * screen event log and pop twice.
     */
    public void init(Context context) {
        // Kept for the singleton's lifetime and reused to start the pop activity. WZApplication
        // passes the Application itself.
        this.context = context;
        registerBatteryListener();
        setupScreenListeners();
    }

    private void registerBatteryListener() {
        BatteryMonitor monitor = new BatteryMonitor(context);
        monitor.registerListener(new BatteryMonitor.BatteryListener() {
            @Override
            public void onBatteryChanged() {

            }

            @Override
            public void onBatteryLow() {

            }

            @Override
            public void onBatteryOkay() {

            }

            @Override
            public void onPowerConnected() {

            }

            @Override
            public void onPowerDisconnected() {

            }
        });
    }

    private void setupScreenListeners() {
        ScreenMonitor monitor = new ScreenMonitor(context);
        monitor.registerListener(new ScreenMonitor.ScreenListener() {
            @Override
            public void onScreenOn() {
                new InnerLogRequest("0605", null, null, true).executeSimple();
                popLockActivityIfConfigured();
            }

            @Override
            public void onUserPresent() {

            }

            @Override
            public void onScreenOff() {
                new InnerLogRequest("0604", null, null, true).executeSimple();
            }
        });
    }

    private void popLockActivityIfConfigured() {
        // A null default means an unset key yields null, and "1".equals(null) is false, so nothing
        // pops.
        String configvalue = LoginTokenStore.getInstance().getValue("APP_LOCK_POP_CONFIG", null);
        Logger.i("LockScreenManager", "checkThenPopLockActivity--->configvalue:" + configvalue);

        if ("1".equals(configvalue)) {
            // The "0701" event is sent before the activity starts, so the log is attempted even if
            // the launch then fails.
            new InnerLogRequest("0701", "8", "LOCK_CONTENT_POP", true).executeSimple();
            PopLockScreenActivity.start(context);
        }
    }
}
