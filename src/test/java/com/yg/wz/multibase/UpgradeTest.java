/*
 * Robolectric tests drive the app's upgrade and helper-app download flows against the data file
 * under stubs/mobileserver. Each test opens MainActivity, waits for the expected dialog, clicks
 * its buttons, and then checks the started intents, the downloaded file and the stored prompt
 * settings. serve points the "wz.server.data" system property at an edited copy of that data, and
 * restoreData clears the property after each test. forgetFileRoots resets FileProvider's static
 * cache and the install permission before each test. waitForDialog and waitForStarted poll through
 * AppTestBase's waitFor until the latest dialog or a started activity matches.
 */
package com.yg.wz.multibase;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.dialog.PermissionGuideDialog;
import com.yg.wz.multibase.dialog.UpgradeDialog;
import com.yg.wz.multibase.dialog.UpgradeDialog2;
import com.yg.wz.multibase.dialog.UpgradeDownloadDialog;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTestBase {
    /**
     * MIME type of an Android package; each install intent below must carry it.
     */
    private static final String APK = "application/vnd.android.package-archive";

    /**
     * Set by openPage, so every test calls it before waitForStarted or any step that reads the
     * activity's shadow.
     */
    private MainActivity page;

    /**
     * FileProvider keeps the roots of an earlier test's files dir.
     */
    @Before
    public void forgetFileRoots() throws Exception {
        // sCache is private and static, so reflection is the only way to reach it; clearing it
        // makes FileProvider rebuild its roots from the current application.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The package manager keeps an earlier test's install permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    }

    @After
    public void restoreData() {
        // serve sets this property; clearing it puts the unedited data back for the next test.
        System.clearProperty("wz.server.data");
    }

    @Test
    public void newerVersionDownloadsAndInstallsTheApk() {
        // Logged in, the page asks for the version itself, and the unedited data answers with a
        // newer one.
        openPage(true);
        UpgradeDialog dialog = waitForDialog(UpgradeDialog.class);
        assertEquals("New version\nFaster sharing", text(dialog, R.id.tv_upgrade_mid_text));
        dialog.findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();

        // The file is shared through FileProvider, so the intent carries a content URI under the
        // app's authority rather than a file path.
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertEquals("content://com.yg.wz.multibase/files/upgrade/app.apk", install.getDataString());
        assertEquals(APK, install.getType());
        // More than 128 KiB on disk shows the download finished and was not just started.
        assertTrue(new File(WZManager.getInstance().getUpgradeFilePath()).length() > 128 * 1024);
        // The progress dialog is closed by now and may not be the latest, so it is looked up among
        // all shown dialogs.
        UpgradeDownloadDialog progress = shown(UpgradeDownloadDialog.class);
        assertEquals("100%", text(progress, R.id.tv_upgrade_down_percent_text));
        assertFalse(progress.isShowing());

        // Installing unknown apps is not allowed yet: asked for, denied, the guide opens the settings.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, asked[0]);
        page.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PermissionGuideDialog);
        guide.findViewById(R.id.ll_permission_bottom_right_layout).performClick();
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Granting the permission and allowing installs before the result returns lets the page's
        // recheck pass, so it starts the same install intent again.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        shadowOf(page.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(page).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(install.getDataString(), waitForStarted(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void upgradeShowsOnlyForNewerVersionsWithinTheCancelRules() throws Exception {
        // Served version 1.0.0 is not newer, so the page's own check shows nothing; asked is the
        // request count before opening, used to wait for that answer.
        serve("\"version\": \"9.9.9\"", "\"version\": \"1.0.0\"");
        int asked = received("/app/version");
        openPage(true);
        waitFor("same version answered", () -> received("/app/version") > asked);
        // Puts 9.9.9 back, so the explicit checkUpgrade below finds a newer version.
        restoreData();
        WZManager wz = WZManager.getInstance();
        wz.checkUpgrade();
        UpgradeDialog dialog = waitForDialog(UpgradeDialog.class);
        // Exactly one UpgradeDialog shows that the earlier same-version answer showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count());

        // Cancel records the version's last prompt time and downloads nothing.
        dialog.findViewById(R.id.tv_upgrade_bottom_left_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Still the latest dialog, so cancelling opened no download dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        LoginTokenStore store = LoginTokenStore.getInstance();
        // With a one-day interval (86400000 ms) the cancel just recorded is too recent; with 0 it
        // shows again.
        store.saveValue("UPGRADE_TIP_INTERVAL", "86400000");
        assertFalse(wz.shouldShowUpgrade("9.9.9"));
        store.saveValue("UPGRADE_TIP_INTERVAL", "0");
        assertTrue(wz.shouldShowUpgrade("9.9.9"));
        // The cancel count is read under the same key (the version); above UPGRADE_TIP_MAX_COUNT it holds back.
        store.saveValue("UPGRADE_TIP_MAX_COUNT", "5");
        // A count of 5 is not above the maximum of 5, so the dialog still shows; 6 is above it, so
        // it is held back.
        store.saveValue("9.9.9", "5");
        assertTrue(wz.shouldShowUpgrade("9.9.9"));
        store.saveValue("9.9.9", "6");
        assertFalse(wz.shouldShowUpgrade("9.9.9"));

        // A forced upgrade shows in spite of the cancels, with no cancel button.
        serve("\"forceUpgrade\": 0", "\"forceUpgrade\": 1");
        wz.checkUpgrade();
        // Waiting until the latest dialog differs from the cancelled one avoids matching that one.
        waitFor("forced upgrade", () -> ShadowDialog.getLatestDialog() != dialog);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.rl_upgrade_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, forced.findViewById(R.id.rl_upgrade_bottom_layout1).getVisibility());
        // OK swaps the forced bar for the progress bar
        forced.findViewById(R.id.ll_upgrade_bottom_right_layout1).performClick();
        assertEquals(View.GONE, forced.findViewById(R.id.rl_upgrade_bottom_layout1).getVisibility());
        assertEquals(View.VISIBLE, forced.findViewById(R.id.rl_upgrade_down_progress_root_layout).getVisibility());
        waitForStarted(Intent.ACTION_VIEW);
    }

    @Test
    public void helperAppDownloadsFollowBrowserDownloadOrMarketOption() throws Exception {
        // The UC browser's site and the guide option come from the app config the main page loads.
        serve("\"APP_DOWN_OPTION\": \"1\"", "\"APP_DOWN_OPTION\": \"2\"");
        // Logged out, the page skips the version check, so no UpgradeDialog appears among these
        // dialogs.
        openPage(false);
        WZManager wz = WZManager.getInstance();
        // Falls back to the default local server address when the property is unset.
        String url = System.getProperty("wz.server", "http://127.0.0.1:18620") + "/files/sharehelper.apk";
        // In this test, option "3" opens the URL itself in a viewer, and option "1" below
        // downloads the file and installs it.
        wz.downloadSharePlugin("Install the share helper.", url, "3", null);
        UpgradeDialog2 browser = confirm("Install the share helper.");
        assertEquals(url, waitForStarted(Intent.ACTION_VIEW).getDataString());
        assertFalse(browser.isShowing());

        wz.downloadSharePlugin("Install the share helper.", url, "1", null);
        UpgradeDialog2 download = confirm("Install the share helper.");
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertTrue(install.getDataString().endsWith("_wzshareplugin.apk"));
        assertEquals(APK, install.getType());
        assertEquals("100%", text(download, R.id.tv_upgrade_down_percent_text));
        assertFalse(download.isShowing());

        // Registering a package named com.android.vending lets the market option open a details
        // page targeted at that package.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(page.getPackageManager()).installPackage(market);
        wz.downloadUcAndGuide(false);
        UpgradeDialog2 guide = confirm("Please install the UC browser to share.");
        Intent toMarket = waitForStarted(Intent.ACTION_VIEW);
        assertEquals("market://details?id=com.yg.wz.sharehelper", toMarket.getDataString());
        assertEquals("com.android.vending", toMarket.getPackage());
        assertFalse(guide.isShowing());
    }

    /**
     * Opens the main page, which asks for the version when logged in (stored as the login does).
     */
    private void openPage(boolean loggedIn) {
        if (loggedIn) {
            LoginTokenStore.getInstance().saveValue("wzLoginUid", "10001");
            LoginTokenStore.getInstance().saveValue("wzLoginToken", "tok-10001");
        }
        page = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private UpgradeDialog2 confirm(String desc) {
        UpgradeDialog2 dialog = waitForDialog(UpgradeDialog2.class);
        assertEquals(desc, text(dialog, R.id.tv_upgrade_mid_text));
        dialog.findViewById(R.id.ll_upgrade_bottom_right_layout).performClick();
        return dialog;
    }

    private <T extends Dialog> T waitForDialog(Class<T> type) {
        // Checking isShowing as well keeps an already dismissed dialog of the same type from
        // matching.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // findFirst().get() throws if no dialog of the type was ever shown.
        return type.cast(ShadowDialog.getShownDialogs().stream().filter(type::isInstance).findFirst().get());
    }

    private Intent waitForStarted(String action) {
        // A one-element array lets the lambda hand back the match, since it cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        waitFor(action, () -> {
            Intent next;
            // Started activities are drained from the queue, so skipped intents of other actions
            // are gone for later calls.
            while ((next = shadowOf(page).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView in the dialog, or the cast fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Serves the data file with one text replaced.
     */
    private static void serve(String from, String to) throws Exception {
        Path copy = Files.createTempFile("data", ".json");
        // The copy is removed when the JVM exits.
        copy.toFile().deleteOnExit();
        // The path is resolved from the working directory, so the tests must run from the project
        // root.
        String data = new String(Files.readAllBytes(Paths.get("stubs/mobileserver/data.json")), StandardCharsets.UTF_8);
        // If from is absent, the replace would change nothing and the test would silently run on
        // unedited data.
        assertTrue(data.contains(from));
        Files.write(copy, data.replace(from, to).getBytes(StandardCharsets.UTF_8));
        System.setProperty("wz.server.data", copy.toString());
    }
}
