// Stand-in for the keep-alive ("daemon") library's SuperDaemonService: keeping the process alive is
// not done here; both init phases are only logged.
package com.github;

import android.content.Context;
import android.util.Log;

public class SuperDaemonService {
    private static final SuperDaemonService instance = new SuperDaemonService();

    public static SuperDaemonService getInstance() {
        return instance;
    }

    public void initWithAttachBaseContext(Context context) {
        Log.i("SuperDaemonService", "attachBaseContext " + context.getPackageName());
    }

    public void initWithOnCreate(Context context) {
        Log.i("SuperDaemonService", "onCreate " + context.getPackageName());
    }
}
