/*
 * Stand-in for the app maker's base library (com.v.service.lib): facts about the app's own
 * package.
 */
package com.v.service.lib.base.process;

import android.content.pm.PackageManager;

import com.v.service.lib.base.app.VLibBaseApplication;

public class ProcessServiceFactory {

    private static final ProcessService processService = new ProcessService();

    public static ProcessService getProcessService() {
        return processService;
    }

    public static class ProcessService {

        /**
         * The app's versionName from its PackageInfo.
         */
        public String getVersionName() {
            VLibBaseApplication app = VLibBaseApplication.getInstance();
            try {
                return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
