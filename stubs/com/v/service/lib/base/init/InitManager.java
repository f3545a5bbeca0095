/*
 * Stand-in for the app maker's base library (com.v.service.lib): runs the library's start-up
 * in two steps around the app's ICustomInitCallble. preInit runs from
 * VLibBaseApplication.onCreate; init is called by the app when it wants the rest.
 */
package com.v.service.lib.base.init;

import android.app.Application;

import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.process.ProcessServiceFactory;

import java.io.File;

public class InitManager {

    private static final InitManager instance = new InitManager();

    private ICustomInitCallble customInitCallable;
    private Application application;

    public static InitManager getInstance() {
        return instance;
    }

    public void setCustomInitCallable(ICustomInitCallble callable) {
        this.customInitCallable = callable;
    }

    /**
     * modifyDefaultConfig, then the default pre-init when asked for (the project's working
     * directory under the app's external files dir), then customPreInit.
     */
    public void preInit(Application app) {
        this.application = app;
        customInitCallable.modifyDefaultConfig();
        if (customInitCallable.isNeedDefaultPreInit()) {
            File dir = new File(app.getExternalFilesDir(null), BaseDefaultConfig.defaultProjectName.getValue());
            boolean made = dir.mkdirs();
            Logger.i("InitManager", "project dir:" + dir.getAbsolutePath() + " ,created:" + made, false);
        }
        customInitCallable.customPreInit();
    }

    /**
     * The default init when asked for (the library's start log with project and version), then
     * customInit.
     */
    public void init() {
        if (customInitCallable.isNeedDefaultInit()) {
            Logger.i("InitManager", "init project:" + BaseDefaultConfig.defaultProjectName.getValue()
                    + " ,package:" + application.getPackageName()
                    + " ,version:" + ProcessServiceFactory.getProcessService().getVersionName(), false);
        }
        customInitCallable.customInit();
    }
}
