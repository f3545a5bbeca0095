/*
 * Sets up the app process at startup: multidex and a daemon helper are installed as the base
 * context attaches, and onCreate registers a custom init callback before calling the base class.
 * On API 28 and above, any process whose name differs from the package name gives WebView its own
 * data directory suffix. Only the main process runs the full SDK and manager setup. It is found by
 * matching this process's pid against ActivityManager's running processes. The X5 web core is
 * loaded on a separate thread while the rest of that setup continues.
 */
package com.yg.wz.multibase.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.github.SuperDaemonService;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.v.service.lib.base.app.VLibBaseApplication;
import com.v.service.lib.base.config.BaseDefaultConfig;
import com.v.service.lib.base.init.ICustomInitCallble;
import com.v.service.lib.base.init.InitManager;
import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.lockscreen.LockScreenManager;
import com.yg.wz.multibase.manager.HeaderManager;
import com.yg.wz.multibase.manager.HeartbeatManager;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.manager.adtrack.AdTrackReportManager;
import com.yg.wz.multibase.uitls.AppConstants;

import java.util.HashMap;

public class WZApplication extends VLibBaseApplication {

    private Tencent tencent;
    /**
     * Handed to InitManager. modifyDefaultConfig replaces the default project name with
     * AppConstants.appDir. Both "need default" hooks return true, so the library's standard
     * pre-init and init still run next to these empty custom hooks.
     */
    private ICustomInitCallble initCallback  = new ICustomInitCallble() {
        @Override
        public void modifyDefaultConfig() {
            BaseDefaultConfig.defaultProjectName.setDefaultValue(
                    AppConstants.appDir);
        }

        @Override
        public void customInit() {
        }

        @Override
        public void customPreInit() {
        }

        @Override
        public boolean isNeedDefaultInit() {
            return true;
        }

        @Override
        public boolean isNeedDefaultPreInit() {
            return true;
        }
    };


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext and before the daemon helper,
        // so classes in secondary dex files can be loaded from here on.
        MultiDex.install(base);
        SuperDaemonService.getInstance().initWithAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
//App进程自己的一些初始化类放这里好了
        InitManager.getInstance().setCustomInitCallable(initCallback);
        // The callback is registered before super.onCreate, so it is already in place for anything
        // the base class's onCreate does.
        super.onCreate();
        //设置进程
        SuperDaemonService.getInstance().initWithOnCreate(this);
//非主进程时为WebView设置独立的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName only exists from API 28, which is why this branch is
            // guarded. A secondary process named "pkg:remote" gets the suffix "pkg:remote".
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Uses the ActivityManager lookup instead of getProcessName, so the check also works below
        // API 28. If no entry matches, the name is empty and main-process setup is skipped.
        if (getPackageName().equals(getCurrentProcessName())) {
            initWithMainProcess();
        }
    }

    /**
     * Runs once per main-process start. The QQ instance is created before it is handed to
     * WZManager. X5 loading proceeds on its own thread while the remaining managers and SDKs
     * initialise here in order.
     */
    private void initWithMainProcess() {
        Log.i("LMApplication", "initWithMainProcess--->start....");
        HeartbeatManager.getInstance().startHeartbeatLoop();
        LockScreenManager.getInstance().init(this);
        InitManager.getInstance().init();
        Logger.setPrintLogFlag(false);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);//Application onCreate调用
        initX5Async();
//QQ授权相关
//腾讯开放AppId
        tencent = Tencent.createInstance(getResources().getString(R.string.QQ_APPID),
                getApplicationContext());
        WZManager.getInstance().setTencent(tencent);
//WX授权相关
//初始化微信api
        WZManager.getInstance().initWxApi();
//初始化图片加载库
        WZManager.getInstance().initImageLoader();
//头条传感器等
        HeaderManager.getInstance().registerSensor();
        WZManager.getInstance().initShuzilmSdk();
        // 初始化广告追踪SDK
        AdTrackReportManager.getInstance().initTrackingSdk();
    }

    /**
     * 在子线程中初始化x5内核
     */
    private void initX5Async() {
        // A plain thread with no handle kept. initX5Core catches any Exception, so a failure while
        // loading the core is printed and does not reach this thread's caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initX5Core();
            }
        }).start();
    }

    private void initX5Core() {
        try {
            // These TBS settings are applied through initTbsSettings before initX5Environment, so
            // they are in effect when the environment starts loading.
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean b) {
                    Log.i("LMApplication", "x5--->onViewInitFinished-->" + b);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every running app process and keeps the name of the one whose pid equals this
     * process's pid. If several match, the last one wins. If none match, "" is returned.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

}
