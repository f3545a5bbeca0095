/*
 * Stand-in for the app maker's base library (com.v.service.lib): the base Application.
 * Keeps the instance from attachBaseContext on and runs InitManager's pre-init in onCreate.
 */
package com.v.service.lib.base.app;

import android.app.Application;
import android.content.Context;

import com.v.service.lib.base.init.InitManager;

public class VLibBaseApplication extends Application {

    private static VLibBaseApplication instance;

    public static VLibBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InitManager.getInstance().preInit(this);
    }
}
