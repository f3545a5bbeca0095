/*
 * Robolectric tests for the WZManager calls the H5 page relies on: finding and opening apps and
 * store pages, channel and APK-comment data, the clipboard, foreground state, file sizes, cache
 * and H5-version clearing, permission requests and their guide dialog, picture encoding, and
 * downloads that end in a view intent. Each test first builds the main page through mainPage,
 * which other test classes reuse and which empties the started-activity queue. Started intents are
 * then read one by one from the application's shadow. Permission answers come from the answer
 * helper, which grants the accepted permissions and then dispatches the result to the activity.
 */
package com.yg.wz.multibase;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.tencent.smtt.sdk.CookieManager;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.dialog.PermissionGuideDialog;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.model.EnclistItem;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageCallsTest extends AppTestBase {

    private final WZManager wz = WZManager.getInstance();
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity page() {
        return mainPage();
    }

    /**
     * The main page as the start-up leaves it: logged in and the enc list loaded (so that the
     * page's own upgrade check needs no 800 detour through /app/enclist).
     */
    static MainActivity mainPage() {
        LoginTokenStore.getInstance().saveValue("wzLoginUid", "10001");
        LoginTokenStore.getInstance().saveValue("wzLoginToken", "tok-10001");
        // Marks /app/version as needing a sign in the manager's encryption config before the page
        // exists.
        EnclistItem version = new EnclistItem();
        version.setUrl("/app/version");
        version.setNeedsign("1");
        WZManager.getInstance().loadEncryptUrlConfig(Collections.singletonList(version));
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return page;
    }

    /**
     * Pops the next started intent, or returns null when the queue is empty; each call uses up one
     * intent.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void packageCallsFindAppsAndOpenThem() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0.1";
        // Only this package is installed, so of the two names asked for below, only it is
        // reported.
        shadowOf(app.getPackageManager()).installPackage(wx);
        page();

        // The query is a comma-separated list. The answer is a JSON array of pkg and version for
        // the installed ones, or null when none of them is installed.
        assertEquals("[{\"pkg\":\"com.tencent.mm\",\"version\":\"8.0.1\"}]", wz.checkAppExistForH5("com.missing.app,com.tencent.mm"));
        assertNull(wz.checkAppExistForH5("com.missing.app"));

        // Type 1 starts the given component and turns the key=value&... string into string extras,
        // so id=7 arrives as the extra id "7". Type 4 puts the URL in the intent data.
        assertTrue(wz.startApp(1, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "from=wz&id=7"));
        Intent started = next();
        assertEquals("com.tencent.mm.ui.LauncherUI", started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        assertTrue(wz.startApp(4, null, null, "https://example.com/a"));
        assertEquals("https://example.com/a", next().getDataString());
        // The store page is a market details URI for the package, limited to the given store
        // package.
        assertTrue(wz.openMarket(app, "com.tencent.mm", "com.android.vending"));
        started = next();
        assertEquals("market://details?id=com.tencent.mm", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());

        // Reads a manifest meta-data value.
        assertEquals("official", wz.getAppMetaValue("UMENG_CHANNEL"));
        File apk = new File(app.getCacheDir(), "base.apk");
        // Builds a minimal zip whose archive comment is 777_huawei and points the app's source APK
        // at it. The comment splits at the underscore: 777 is saved as the comment tuid and the
        // rest as the comment channel.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("a"));
            zip.setComment("777_huawei");
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        wz.checkApkCommentThenSave();
        assertEquals("777", LoginTokenStore.getInstance().getValue("wzCommentTuid", null));
        assertEquals("huawei", LoginTokenStore.getInstance().getValue("wzCommentChannel", null));
    }

    @Test
    public void clipboardCacheForegroundAndSizes() throws Exception {
        page();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        cb.setPrimaryClip(ClipData.newPlainText("t", "invite-code 42"));
        // Returns the text of the primary clip.
        assertEquals("invite-code 42", wz.getClipboardContent());
        // True here because the page built above is in the foreground.
        assertTrue(wz.isAppOnForeground());
        // The first array element is the size with two decimals in its unit: 1536 / 1024 gives
        // 1.50, and 3 × 1024³ / 1024³ gives 3.00.
        assertEquals("1.50", wz.formatFileSize(1536)[0]);
        assertEquals("3.00", wz.formatFileSize(3L * 1073741824)[0]);

        // Files directly in share and in a nested folder of shareIncome must both go; the test
        // waits for the removal instead of checking right after the call.
        File shared = new File(wz.getLocalFileDir() + "/share/a.png");
        File income = new File(wz.getLocalFileDir() + "/shareIncome/sub/b.png");
        income.getParentFile().mkdirs();
        shared.getParentFile().mkdirs();
        assertTrue(shared.createNewFile() && income.createNewFile());
        wz.clearCacheFiles();
        waitFor("cache cleared", () -> !shared.exists() && !income.exists());

        // A cookie is set so that the later clear can be seen by its absence.
        CookieManager.getInstance().setCookie("http://127.0.0.1", "a=b");
        // The first version is stored. An older version afterwards leaves the cleared flag unset,
        // while a newer one clears the cache and cookies and stores the new version.
        wz.checkH5VersionThenClearCache("1.0.1", false);
        assertEquals("1.0.1", LoginTokenStore.getInstance().getValue("H5_LAST_VERSION", null));
        wz.checkH5VersionThenClearCache("1.0.0", false);
        assertFalse(wz.isH5CacheCleared());
        wz.checkH5VersionThenClearCache("1.1.0", false);
        assertTrue(wz.isH5CacheCleared());
        assertEquals("1.1.0", LoginTokenStore.getInstance().getValue("H5_LAST_VERSION", null));
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1"));
    }

    @Test
    public void permissionCallsAskThenAnswer() throws Exception {
        MainActivity page = page();
        ShadowActivity shadow = shadowOf(page);
        // Phone state is not granted by default. The install-packages permission follows the
        // package manager's install setting rather than a grant.
        assertFalse(wz.checkPermission(Manifest.permission.READ_PHONE_STATE));
        assertFalse(wz.checkPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(wz.checkPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        // Opens the given settings action for the package URI, started for result with request
        // code 100121.
        wz.startPermissionSettings(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package:" + app.getPackageName());
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(100121, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());

        String[] phone = new String[2];
        // On denial the callback still fires, with the tag and a null number, and a
        // PermissionGuideDialog is shown; the loop keeps the last guide among the shown dialogs.
        wz.getPhoneNumber("tag", (tag, number) -> { phone[0] = tag; phone[1] = number; });
        answer(page, PackageManager.PERMISSION_DENIED);
        assertEquals("tag", phone[0]);
        assertNull(phone[1]);
        PermissionGuideDialog guide = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            guide = shown instanceof PermissionGuideDialog ? (PermissionGuideDialog) shown : guide;
        }
        // The guide's right button opens this app's details settings for result and closes the
        // guide.
        guide.findViewById(R.id.ll_permission_bottom_right_layout).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertFalse(guide.isShowing());

        // Once the permission is granted, the number is taken from the telephony line-1 number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000000");
        wz.getPhoneNumber("tag", (tag, number) -> phone[1] = number);
        answer(page, PackageManager.PERMISSION_GRANTED);
        assertEquals("13800000000", phone[1]);

        // Without storage permission the check returns false and requests two permissions.
        // Granting both opens a content picker with request code 100133.
        assertFalse(wz.checkStorageBeforeOpenAlbum());
        answer(page, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(100133, album.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        // A 40 × 30 PNG is written, and the returned text is Base64 without line breaks. Only the
        // 4:3 ratio is checked, so any scaling still passes.
        File pic = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] bytes = Base64.decode(wz.getPicStreamContent(pic.getPath()), Base64.NO_WRAP);
        Bitmap sent = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(4f / 3, (float) sent.getWidth() / sent.getHeight(), 0.01);
        // A missing file gives null and a toast.
        assertNull(wz.getPicStreamContent(new File(app.getCacheDir(), "gone.png").getPath()));
        assertEquals("选择的图片不存在!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsInstallOrOpenTheFile() {
        page();
        String files = System.getProperty("wz.server", "http://127.0.0.1:18620") + "/files/";
        // Downloads from the stub server, then offers the file in a view intent typed as an APK,
        // and keeps the downloaded path as the pending install.
        wz.downloadAndInstallApk("app", files + "app.apk", true);
        Intent install = waitForView();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(wz.getPendingInstallPath()).length() > 0);

        // Type 5 also downloads, here a PNG, and opens it with its image type.
        wz.startApp(5, null, null, files + "splash.png");
        assertEquals("image/png", waitForView().getType());
    }

    /**
     * Answers the pending permission request as Android does (granted ones are granted first).
     */
    private static void answer(Activity page, int... results) {
        // Uses the permissions of the last request. results needs at least one entry per asked
        // permission, in the same order, or the loop throws.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        for (int i = 0; i < asked.length; i++) {
            // Grants are made before the result is dispatched, so any permission check made while
            // handling the result already sees them.
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            }
        }
        // The names and results travel as the two request-permission extras, and the activity's
        // hidden dispatch method is called with request code 100.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 100), ClassParameter.from(Intent.class, data));
    }

    /**
     * Intents other than ACTION_VIEW are popped and dropped while waiting; the first view intent
     * is returned.
     */
    private static Intent waitForView() {
        Intent[] found = new Intent[1];
        waitFor("a view intent", () -> {
            Intent i = next();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
