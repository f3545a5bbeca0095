/*
 * Tests what happens from process start to the first real screen. It covers the application init
 * in the main process and in a second process, the first-run privacy and permission flow, and the
 * splash, ad and login choices on later runs. launch and waitForStarted are also used by
 * ScreensTest: launch seeds LoginTokenStore and builds WelcomeActivity, and waitForStarted moves
 * the looper on while scanning started intents. Request checks compare against counts taken just
 * before the action, so earlier requests do not count.
 */
package com.yg.wz.multibase;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebViewFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yg.wz.multibase.activity.GuideActivity;
import com.yg.wz.multibase.activity.LoginActivity;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.activity.WelcomeActivity;
import com.yg.wz.multibase.app.WZApplication;
import com.yg.wz.multibase.dialog.PermissionGuideDialog;
import com.yg.wz.multibase.dialog.PrivacyDialog;
import com.yg.wz.multibase.manager.HeaderManager;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    /**
     * The three start-up permissions. launch grants them all before the activity is built.
     */
    static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** Stores the values, grants the start-up permissions and builds WelcomeActivity. */
    static WelcomeActivity launch(String... keyValues) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // keyValues alternates keys and values. An odd count throws on the last key. A null value
        // is passed on as it is, as loginAtStartFollowsWhatIsStored does to clear a key.
        for (int i = 0; i < keyValues.length; i += 2) {
            LoginTokenStore.getInstance().saveValue(keyValues[i], keyValues[i + 1]);
        }
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Like waitForStart, but lets looper time pass too (the app's short navigation delays). */
    static void waitForStarted(Class<?> activity) {
        waitFor(activity.getSimpleName(), () -> {
            // Each poll moves looper time 10 ms, so the short delays the app posts before
            // navigating can run out. Intents for other activities are drained and dropped while
            // looking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (activity.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void applicationStartRunsTheMainProcessInit() {
        // Both counts are taken first so only requests from this start count.
        int heartbeats = received("/app/heartbeat");
        long screenOffs = screenOffLogs();
        HeaderManager headers = HeaderManager.getInstance();
        // Non-empty WZ-DID and WZ-OAID header values show that the init filled in the device ids.
        waitFor("heartbeat and device ids", () -> received("/app/heartbeat") > heartbeats
                && !headers.getHeaderValue("WZ-DID").isEmpty() && !headers.getHeaderValue("WZ-OAID").isEmpty());
        int firstBeats = received("/app/heartbeat");
        // Moving looper time on by one minute must produce another heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("next heartbeat", () -> received("/app/heartbeat") > firstBeats);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(WZManager.getInstance().getTencent());
        // Screen-off is sent as a broadcast and must lead to one more event 0604 request.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor("screen-off log", () -> screenOffLogs() > screenOffs);
    }

    @Test
    public void aSecondProcessGetsItsOwnWebViewDataDirectory() {
        WZApplication app = (WZApplication) RuntimeEnvironment.getApplication();
        // Naming the process package:daemon and listing it as the running process makes onCreate
        // run as a second process.
        String name = app.getPackageName() + ":daemon";
        ShadowApplication.setProcessName(name);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                List.of(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
        app.onCreate();
        // The WebView data directory suffix must equal the process name, so this process's WebView
        // data stays apart from the main process's.
        assertEquals(name, ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
    }

    private long screenOffLogs() {
        return server.received("/inner/unloginlog").stream().filter(p -> "0604".equals(p.get("event"))).count();
    }

    @Test
    public void firstRunAsksPrivacyThenPermissionsThenOpensGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WZApplication);
        WelcomeActivity declined = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Cancelling the privacy dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_bottom_left_cancel).performClick();
        assertTrue(declined.isFinishing());

        // The count is taken after the declined start, so only the accepted one can raise it.
        int encLists = received("/app/enclist");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        dialog.findViewById(R.id.tv_privacy_bottom_right_sure).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The second permission asked is denied and the others granted.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(100, asked, denied);
        // denied for good: the guide dialog; its settings button opens the app's settings
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionGuideDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_permission_bottom_right_layout).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // back from settings the permissions are asked again; denied again, its other button goes on
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        activity.onRequestPermissionsResult(100, asked, denied);
        Dialog guide = ShadowDialog.getLatestDialog();
        // The cancel button closes the guide dialog, and the start goes on to GuideActivity.
        guide.findViewById(R.id.tv_permission_bottom_left_cancel).performClick();
        assertFalse(guide.isShowing());
        waitForStart(GuideActivity.class);
        assertTrue(received("/app/enclist") > encLists);
    }

    @Test
    public void laterRunShowsSplashThenAdThenLogsInWithStoredToken() {
        int adSlots = received("/app/adlocatecode");
        // A later run: privacy agreed, guide seen, and a phone login with token and uid stored.
        WelcomeActivity activity = launch("HAD_AGREE_POP_PRIVACY", "1", "firstTimeUse", "1", "hadShowGuide", "1",
                "loginType", "phone", "wzLoginToken", "tok-10001", "wzLoginUid", "10001");
        TextView countDown = activity.findViewById(R.id.tv_start_skip_count_down);
        // The count-down shows once the splash image is in.
        waitFor("splash image", () -> countDown.isShown());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_welcome_open_screen_img)).getDrawable());
        // the ad is asked for only when the 4 s count-down ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // At 3.5 s the count-down still shows seconds left, and no ad request has been sent.
        assertTrue(countDown.getText().toString().endsWith("s 跳过"));
        assertEquals(adSlots, received("/app/adlocatecode"));
        // The last 0.5 s completes the 4 s. The ad is requested, the ad layout shows on the
        // welcome screen, and the stored token leads on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForStarted(MainActivity.class);
        assertTrue(received("/app/adlocatecode") > adSlots);
        assertTrue(activity.findViewById(R.id.ll_welcome_adv_layout).isShown());
    }

    @Test
    public void loginAtStartFollowsWhatIsStored() {
        // first run past the guide: no splash or ad; live-wallpaper check on (no picker here);
        // a stored WeChat code and token log in
        int wxLogins = received("/app/wxlogin");
        launch("HAD_AGREE_POP_PRIVACY", "1", "hadShowGuide", "1", "OPEN_WALLPAPER_LIVE", "1",
                "wxLoginCode", "wxcode-10001", "wzLoginToken", "tok-10001");
        waitForStarted(MainActivity.class);
        assertTrue(received("/app/wxlogin") > wxLogins);
        // a token the server refuses, or nothing stored, opens the login screen
        launch("firstTimeUse", null, "loginType", "phone", "wzLoginToken", "tok-unknown");
        waitForStarted(LoginActivity.class);
        // The third run keeps all earlier values, also clears wzLoginTokenNoEncrypt, and expects
        // the login screen again.
        launch("firstTimeUse", null, "wzLoginTokenNoEncrypt", null);
        waitForStarted(LoginActivity.class);
    }
}
