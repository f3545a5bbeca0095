/*
 * Runs the startup sequence in order: privacy consent, runtime permissions, the enc list fetch and
 * the splash config. Then come an optional splash image with countdown, the guide page or a splash
 * ad, an optional live wallpaper picker, and finally login with a move to LoginActivity or
 * MainActivity. Each step starts the next from its own callback, so control passes along a chain
 * of listeners. The handler carries three messages: 0 opens login, 1 opens main, and 2 is the ad
 * timeout that starts login. The loginStarted flag and synchronized methods let login run once,
 * though several paths reach it. pendingTarget defers a navigation until the page is resumed.
 */
package com.yg.wz.multibase.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;
import com.v.service.lib.base.ui.BaseHandler;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.base.utils.NetworkUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.callback.EventHandler;
import com.yg.wz.multibase.callback.ForwardingHandler;
import com.yg.wz.multibase.callback.LoadListener;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.CommonImgInfo;
import com.yg.wz.multibase.model.LoginResponse;
import com.yg.wz.multibase.model.OpenScreenResponse;
import com.yg.wz.multibase.request.EncListRequest;
import com.yg.wz.multibase.request.InnerLogRequest;
import com.yg.wz.multibase.request.OpenImgRequest;
import com.yg.wz.multibase.request.PasswordLoginRequest;
import com.yg.wz.multibase.dialog.PermissionGuideDialog;
import com.yg.wz.multibase.dialog.PrivacyDialog;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.manager.adtrack.AdResultCode;
import com.yg.wz.multibase.manager.adtrack.AdTrackReportManager;
import com.yg.wz.multibase.manager.adtrack.AdvManager;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.manager.wallpaper.WallpaperHelper;
import com.yg.wz.multibase.uitls.GuideConfig;
import com.yg.wz.multibase.uitls.LoginTokenStore;
import com.yg.wz.multibase.uitls.PermissionUtil;

import java.util.List;

/*
* 开机欢迎
* */

public class WelcomeActivity extends WZBaseActivity {
    private ImageView splashImage;
    private TextView skipCountDownText;
    private RelativeLayout advLayout;

    private PermissionGuideDialog permissionDialog;

    private long loginStartTime = 0;
    /**
     * Minimum time in milliseconds between the start of a login request and the navigation that
     * follows it; getRemainingDelay waits out whatever part of it has not passed.
     */
    private long minLoginDelay = 10;
    /**
     * Set only inside login, and cleared in onCreateFindView; while true, further calls to login
     * or checkWallpaperThenLogin return at once.
     */
    private boolean loginStarted = false;
    /**
     * -1 means no deferred navigation; otherwise it holds handler message 0 or 1, replayed in
     * onBaseResume.
     */
    private int pendingTarget = -1;
    /**
     * Milliseconds to wait after the ad reports onStart before message 2 forces login.
     */
    private long adMaxDelay = 15_000;

    @Override
    protected void onCreateTaskAddView() {
    }


    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setIsShowProgressDialog(false);
        setContentView(R.layout.acitvity_welcome_layout);
        splashImage = findViewById(R.id.iv_welcome_open_screen_img);
        ViewCalculateUtil.setViewLayoutParam(splashImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 60, 0, 0);
        skipCountDownText = findViewById(R.id.tv_start_skip_count_down);
        ViewCalculateUtil.setViewLayoutParam(skipCountDownText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 30, 0, 0, 30);
        ViewCalculateUtil.setTextSize(skipCountDownText, 20);
        ViewCalculateUtil.setViewPadding(skipCountDownText, 15, 15, 30, 30);
        advLayout = findViewById(R.id.ll_welcome_adv_layout);
        ViewCalculateUtil.setViewLayoutParam(advLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 30, 0, 0);
        ImageView welcomeImg = findViewById(R.id.iv_welcome_img);
        // The size set here is then replaced through the params below. Width and height are both
        // scaled with getWidth, so the logo keeps its 368 by 110 ratio. showAd subtracts the same
        // height and bottom margin when sizing the ad.
        ViewCalculateUtil.setViewLayoutParam(welcomeImg, 319, 110, 0, 60, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) welcomeImg.getLayoutParams();
        params.width = UIUtils.getInstance(this).getWidth(368);
        params.height = UIUtils.getInstance(this).getWidth(110);
        params.bottomMargin = UIUtils.getInstance(this).getHeight(60);
        // Starts the startup chain; every later step is reached through callbacks from here.
        checkPrivacy();
        loginStarted = false;
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("WelcomeActivity", "WelcomeActivity start with onNewIntent.....", false);
    }

    private PrivacyDialog privacyDialog = null;

    private void checkPrivacy() {
        // The first open time is recorded on every call, including the repeat call made from
        // onActivityResult.
        AdTrackReportManager.getInstance().recordFirstOpenTime();
        String hadPrivacySure = LoginTokenStore.getInstance().getValue("HAD_AGREE_POP_PRIVACY", null);
        // A stored "1" means consent was given before, so the dialog is skipped.
        if ("1".equals(hadPrivacySure)) {
            requestPermissions();
        } else {
            // Any click dismisses the dialog, and only the two button ids act further. Cancel ends
            // the activity, while agree stores "1" so later launches skip the dialog.
            privacyDialog = new PrivacyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    if (v.getId() == R.id.tv_privacy_bottom_left_cancel) {
                        finish();
                    } else if (v.getId() == R.id.tv_privacy_bottom_right_sure) {
                        LoginTokenStore.getInstance().saveValue("HAD_AGREE_POP_PRIVACY", "1");
                        requestPermissions();
                    }
                }
            });
            // The dialog cannot be cancelled by back or an outside touch, so only its buttons move
            // startup on.
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }
    }


    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        WZManager.getInstance().checkApkCommentThenSave();
    }

    String[] permission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Asks for the three permissions in the permission array; the result arrives through
     * permissionCallback once onRequestPermissionsResult forwards it.
     */
    private void requestPermissions() {
        PermissionUtil.getInstance().requestPermissions(this, permission, permissionCallback);
    }

    private PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {

        // Both grant and ordinary denial go on to fetchStartupConfig, so startup does not depend
        // on these permissions.
        @Override
        public void onPermissionGranted(String[] permissions) {
            Logger.i("WelcomeActivity", "permission had pass success....", false);
            fetchStartupConfig();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Logger.i("WelcomeActivity", "permission had forbiden.....", false);
            fetchStartupConfig();
        }

        // A permanent denial stops the chain at the guide dialog. Its cancel button resumes it
        // through onPermissionDenied(null), while the settings button only opens app settings.
        @Override
        public void onPermissionDeniedPermanently(List<String> deniedPermissions) {
            String permissionTip = null;
            // permissionTip stays null when the list is empty or no names map, and the dialog is
            // then given null.
            if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                String permNames = WZManager.getInstance().permissionsToCode(deniedPermissions);
                if (!StringUtil.isNull(permNames)) {
                    permissionTip = "您需要为应用开启\"" + permNames + "\"权限才能正常使用！";
                }
            }

            showPermissionDialog(WelcomeActivity.this, permissionTip);
        }
    };

    private void fetchStartupConfig() {
        new EncListRequest(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The flag records whether the enc list was fetched. Startup continues
                // either way.
                WZManager.getInstance().setEncListLoaded(true);
                fetchSplashConfig();
            }

            @Override
            public void onError(int errorCode, String error) {
                WZManager.getInstance().setEncListLoaded(false);
                fetchSplashConfig();
            }
        }).fetchEncList();
    }

    /**
     * Runs on the UI thread. The splash request is made only with a network connection and a set
     * firstTimeUse flag, so a first launch or an offline launch goes straight to proceedToNext.
     */
    private void fetchSplashConfig() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(WelcomeActivity.this) && !StringUtil.isNull(LoginTokenStore.getInstance().getValue("firstTimeUse", null))) {
                    new OpenImgRequest(new ResultCallback<OpenScreenResponse>() {
                        @Override
                        public void onSuccess(OpenScreenResponse response) {
                            // The H5 version check runs whenever the response carries a version,
                            // even when no image is shown. On error it is called with null and
                            // true instead.
                            if (response != null && response.getData() != null && response.getData().getH5_publish_version() != null) {
                                WZManager.getInstance().checkH5VersionThenClearCache(response.getData().getH5_publish_version(), false);
                            }
                            if (response != null && response.getData() != null && !StringUtil.isNull(response.getData().getImgurl())) {
                                showSplashImage(response.getData());
                            } else {
                                proceedToNext();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            WZManager.getInstance().checkH5VersionThenClearCache(null, true);
                            proceedToNext();
                        }
                    }).execute();
                } else {
                    proceedToNext();
                }
            }
        });
    }

    /**
     * A splash URL that was already shown is skipped. For example, with URL A saved and a nonzero
     * last show time, a response with A skips to proceedToNext, while a response with B loads B
     * and shows it.
     */
    private void showSplashImage(final CommonImgInfo info) {
        boolean skip = false;
        String imgJsonStr = LoginTokenStore.getInstance().getValue("welcomeImgInfo", null);
        if (!StringUtil.isNull(imgJsonStr)) {
            CommonImgInfo saveInfo = FastJsonUtil.fromJson(imgJsonStr, CommonImgInfo.class);
            if (saveInfo != null && StringUtil.isNull(saveInfo.getImgurl()) == false) {
                if (saveInfo.getLasShowTime() != 0 && saveInfo.getImgurl().equals(info.getImgurl())) {
                    skip = true;
                }
            }
        }
        if (skip) {
            proceedToNext();
        } else {
            // Failure and cancellation both move on at once. Only a completed load stamps the show
            // time, saves the info and starts the countdown, so a URL that never loaded is tried
            // again next launch.
            ImageLoader.getInstance().displayImage(info.getImgurl(), this.splashImage, WZManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    //下载失败
                    proceedToNext();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //下载数据完整保存
                    info.setLasShowTime(System.currentTimeMillis());
                    LoginTokenStore.getInstance().saveValue("welcomeImgInfo", FastJsonUtil.toJson(info));
                    startCountDown();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    proceedToNext();
                }
            });
        }
    }

    private void startCountDown() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WelcomeActivity.this.splashImage.setVisibility(View.VISIBLE);
                WelcomeActivity.this.skipCountDownText.setVisibility(View.VISIBLE);
                // Counts 4000 ms in 1000 ms steps. The skip text is updated on each tick, and
                // proceedToNext runs when it finishes.
                new SkipCountDownTimer(4 * 1000, 1000).start();
            }
        });
    }

    private void proceedToNext() {
        // The flag is read before being written, so isFirstTime reflects the state before this
        // launch.
        String firstFlag = LoginTokenStore.getInstance().getValue("firstTimeUse", null);
        boolean isFirstTime = StringUtil.isNull(firstFlag);
        //设置当前，启动过APP了
        LoginTokenStore.getInstance().saveValue("firstTimeUse", "1");
        // The guide page wins over both ad and login when guide pages exist and have not been
        // shown; this activity then finishes, and nothing further runs here.
        if (GuideConfig.guidePages != null && GuideConfig.guidePages.length > 0) {
            String hadShowGuide = LoginTokenStore.getInstance().getValue("hadShowGuide", null);
            if (StringUtil.isNull(hadShowGuide)) {
                Intent intent = new Intent();
                intent.setClass(this, GuideActivity.class);
                startActivity(intent);
                this.finish();
                return;
            }
        }
        // A first launch skips the splash ad and goes straight to the wallpaper check and login.
        if (isFirstTime) {
            checkWallpaperThenLogin();
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            });
        }
    }

    /**
     * With the live wallpaper option on and no live wallpaper active, the picker is opened with
     * request code 6074. Login then waits for onActivityResult, unless the picker could not be
     * started.
     */
    private synchronized void checkWallpaperThenLogin() {
        if (loginStarted) {
            return;
        }
        String liveWallpaperFlag = LoginTokenStore.getInstance().getValue("OPEN_WALLPAPER_LIVE", null);
        if ("1".equals(liveWallpaperFlag)) {
            boolean activated = WallpaperHelper.isLiveWallpaperActive(this);
            if (!activated) {
                boolean success = WallpaperHelper.startLiveWallpaperPicker(this, this, 6074);
                if (!success) {
                    login();
                }
            } else {
                login();
            }
        } else {
            login();
        }
    }

    private synchronized void login() {
        if (loginStarted) {
            return;
        }
        // The flag is set before anything else, and the ad timeout message is removed, so a later
        // timeout or ad callback cannot start a second login.
        loginStarted = true;
        if (handler != null) {
            handler.removeMessages(2);
        }

        String loginType = LoginTokenStore.getInstance().getValue("loginType", null);
        // Phone login needs only a stored token. Any other login type needs both the WeChat code
        // and the token. Without them, message 0 after minLoginDelay sends the user to
        // LoginActivity.
        if ("phone".equals(loginType)) {
            String loginToken = LoginTokenStore.getInstance().getValue("wzLoginToken", null);
            if (!StringUtil.isNull(loginToken)) {
                // Marks when the request starts, so getRemainingDelay can measure against it.
                loginStartTime = System.currentTimeMillis();
                loginWithToken(loginToken);
            } else {
                handler.sendEmptyMessageDelayed(0, minLoginDelay);
            }
        } else {
            String wxCode = LoginTokenStore.getInstance().getValue("wxLoginCode", null);
            String loginToken = LoginTokenStore.getInstance().getValue("wzLoginToken", null);
            if (!StringUtil.isNull(wxCode) && !StringUtil.isNull(loginToken)) {
                loginStartTime = System.currentTimeMillis();
                loginWithWechat();
            } else {
                handler.sendEmptyMessageDelayed(0, minLoginDelay);
            }
        }
    }

    /**
     * The ad area is the full screen width. Its height is the screen height minus the logo height
     * and its bottom margin, matching the sizes set in onCreateFindView.
     */
    private void showAd() {
        AdInfo adInfo = new AdInfo();
        adInfo.setAdWidth(BaseActivity.widthPixels);
        adInfo.setAdHeight(BaseActivity.heightPixels - UIUtils.getInstance(this).getWidth(110) - UIUtils.getInstance(this).getHeight(60));
        adInfo.setAdvLocation("SPLASH_PAGE");
        adInfo.setAdContainer(advLayout);
        AdvManager.getInstance().fetchAdInfo(adInfo, adCallback);
    }

    /**
     * dispatch stores the AdInfo that the later callbacks fill in and report with. onMessage
     * handles failure, onStart arms the timeout, and onToggle ends the ad; each path that ends the
     * ad removes message 2 and calls checkWallpaperThenLogin.
     */
    private EventHandler adCallback = new ForwardingHandler() {
        private AdInfo adInfo;

        @Override
        public void dispatch(AdInfo adInfo, EventHandler callback) {
            this.adInfo = adInfo;
        }

        @Override
        public void onMessage(String mainCode, String subCode, String message) {
            if (handler != null) {
                // The ad failed, so the timeout armed in onStart is cancelled before moving on.
                handler.removeMessages(2);
            }
            if (adInfo != null) {
                adInfo.setErrorCode(mainCode);
                adInfo.setErrorExtCode(subCode);
                adInfo.setErrorMsg(message);
                // An SDK error code is reported as event 8, and any other failure as event 7.
                AdvManager.getInstance().reportEvent(AdResultCode.AD_SDK_ERROR.getCode().equals(mainCode) ? 8 : 7, "7", adInfo, false);
            }
            checkWallpaperThenLogin();
        }

        @Override
        public void onStart() {
            AdvManager.getInstance().reportEvent(1, "7", adInfo, false);
            if (handler != null) {
                // If the ad neither fails nor toggles within adMaxDelay, message 2 starts login
                // anyway.
                handler.sendEmptyMessageDelayed(2, adMaxDelay);
            }
            advLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onToggle(boolean isShow) {
            if (handler != null) {
                handler.removeMessages(2);
            }
            // Login follows whether isShow is true or false.
            checkWallpaperThenLogin();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onData(Object arg0) {
        }
    };

    private void loginWithWechat() {
        // Both login paths send the same log request first, then post message 1 on success or 0 on
        // failure.
        new InnerLogRequest("0109", null, null, false).executeSimple();

        WZManager.getInstance().login(new LoadListener() {
            @Override
            public void onLoaded(LoginResponse response) {
                // Messages are not posted once the activity is finishing, so no navigation starts
                // from a page that is going away.
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(1, getRemainingDelay());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(0, getRemainingDelay());
                }
            }
        });
    }

    private void loginWithToken(String token) {
        new InnerLogRequest("0109", null, null, false).executeSimple();

        new PasswordLoginRequest(token, new LoadListener() {
            @Override
            public void onLoaded(LoginResponse response) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(1, getRemainingDelay());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (handler != null && !isFinishing()) {
                    handler.sendEmptyMessageDelayed(0, getRemainingDelay());
                }
            }
        }).execute();
    }

    /**
     * Returns how much of minLoginDelay is left since loginStartTime. With the default of 10 ms, 4
     * ms elapsed gives 6, and 25 ms elapsed gives 0.
     */
    private long getRemainingDelay() {
        long elapsed = System.currentTimeMillis() - loginStartTime;
        return elapsed < minLoginDelay ? (minLoginDelay - elapsed) : 0;
    }

    private BaseHandler<WelcomeActivity> handler = new BaseHandler<WelcomeActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // When isShowing is false, the target is stored instead, and onBaseResume
                    // sends the same message again.
                    if (isShowing) {
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        WelcomeActivity.this.finish();
                        pendingTarget = -1;
                    } else {
                        pendingTarget = 0;
                    }
                    break;
                }
                case 1: {
                    if (isShowing) {
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        WelcomeActivity.this.finish();
                        pendingTarget = -1;
                    } else {
                        pendingTarget = 1;
                    }
                    break;
                }
                case 2: {
                    // The timeout acts only while login has not started and the activity is not
                    // finishing, so a late message 2 after a normal ad end does nothing.
                    if (!loginStarted && !isFinishing()) {
                        Logger.i("WelcomeActivity", "adv max delay time ,start process login.....", false);
                        checkWallpaperThenLogin();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what lets PermissionUtil call permissionCallback with the result.
        PermissionUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void showPermissionDialog(final Activity activity, String permissionTip) {
        // Any previous dialog is dismissed first, so at most one guide dialog is held and shown.
        dismissPermissionDialog();
        permissionDialog = new PermissionGuideDialog(activity,
                permissionTip, "1", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ll_permission_bottom_right_layout) {
                    PermissionUtil.getInstance().openAppSettings(WelcomeActivity.this);
                } else if (id == R.id.tv_permission_bottom_left_cancel) {
                    permissionCallback.onPermissionDenied(null);
                }
                // The dialog is dismissed after either button is handled, and also on any other
                // click inside the listener.
                dismissPermissionDialog();
            }
        });
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("WelcomeActivity", "requestCode :" + requestCode, false);
        // Request 1001 restarts the chain from the privacy check. Request 6074 is the wallpaper
        // picker, and login follows whatever its resultCode.
        if (1001 == requestCode) {
            checkPrivacy();
        } else if (requestCode == 6074) {
            login();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the user cannot leave the startup sequence with the back key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CountDownTimer class
     */
    class SkipCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The text is set to zero by hand before moving on to the next step.
            skipCountDownText.setText("0s 跳过");
            proceedToNext();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 3999 ms left shows as 3s.
            skipCountDownText.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // A navigation deferred while the page was hidden is sent again once it resumes. It is
        // cleared here so it is sent once.
        if (pendingTarget != -1 && handler != null) {
            handler.sendEmptyMessage(pendingTarget);
            pendingTarget = -1;
        }
    }
}
