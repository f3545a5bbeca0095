/*
 * Checks WZManager's sharing end to end. It covers link and image shares to WeChat friends and
 * Moments, how the carrier package and the helper app are chosen, the failure codes, the merged
 * income image, and mini program shares and launches. Every test first calls startMain, which
 * installs a WeChat package signed as the SDK expects, sets up MainActivity, routes WZManager's
 * private share listener to recorder by reflection, logs in and loads the share config. Outcomes
 * are read from three places: the lines recorder adds to results, the requests the server
 * received, and the intents the WeChat SDK started. serve changes the server's data through a
 * system property that restoreData clears after each test.
 */
package com.yg.wz.multibase;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.dialog.UpgradeDialog2;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.share.ShareCallback;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestBase {

    private static final String BASE = AppConfig.defaultDomainUrl;
    /**
     * The shared link under the app's default domain. The short-url request and the fallback case
     * both expect it unchanged.
     */
    private static final String LINK = BASE + "/h5/article.html?id=7&from=share";

    /**
     * A CopyOnWriteArrayList, so recorder can add entries while share polls the list through
     * waitFor.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /** Stands in for WZManager's share listener, so what a share reports can be read. */
    private final ShareCallback recorder = new ShareCallback() {
        @Override
        public void onShareSuccess(String appId, String pkg) {
            // A success line joins appId and package with spaces, e.g. "ok wxdemo0000000101
            // com.yg.wz.sharehelper". A null appId or package prints as null, as the mini program
            // test expects.
            results.add("ok " + appId + " " + pkg);
        }

        // Info notices are not recorded, so they never end a share wait.
        @Override
        public void onShareInfo(String appId, String pkg) {
        }

        @Override
        public void onShareFailed(int code, String msg) {
            // Failures keep only the code, e.g. "fail 4005". The message is dropped.
            results.add("fail " + code);
        }
    };

    @After
    public void restoreData() {
        // Removes the property serve sets, so the next test reads the server's unchanged data.
        System.clearProperty("wz.server.data");
    }

    /**
     * Registers a package with the shadow PackageManager. A null sig leaves signatures null, and
     * installing the same name again replaces its version, which the helper-mode case relies on.
     */
    private static void install(String pkg, String version, Signature sig) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.signatures = sig == null ? null : new Signature[]{sig};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Writes straight into LoginTokenStore. A null value is used to clear a key, as with
     * portalSharePkgRule.
     */
    private static void store(String key, String value) {
        LoginTokenStore.getInstance().saveValue(key, value);
    }

    /** WeChat installed (signed as the SDK checks), the main screen up, logged in, share config loaded. */
    private void startMain() throws Exception {
        // Reads the signature the SDK checks WeChat against from its private WX_APP_SIGNATURE
        // field, so the installed WeChat package passes that check.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        install("com.tencent.mm", "8.0.0", new Signature((String) sig.get(null)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting WZManager's private shareListener by reflection sends every share outcome to
        // recorder.
        Field listener = WZManager.class.getDeclaredField("shareListener");
        listener.setAccessible(true);
        listener.set(WZManager.getInstance(), recorder);
        // WeChat's answer to the login (WXEntryActivity hands the code on).
        WZManager.getInstance().getWxLoginListener().onCode("wxcode-10001");
        // Login counts as done once wzLoginUid is stored. Only then is the share config loaded.
        waitFor("login", () -> LoginTokenStore.getInstance().getValue("wzLoginUid", null) != null);
        // await ends on success or error, so a failed config load does not stop the test.
        await(cb -> WZManager.getInstance().loadShareConfig(cb));
    }

    /**
     * Runs an asynchronous call and waits until its callback fires. Success and error both end the
     * wait, and the result is discarded. The one-element array gives the anonymous callback a flag
     * that the waiting lambda can read.
     */
    private static void await(Consumer<ResultCallback> call) {
        boolean[] done = new boolean[1];
        call.accept(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                done[0] = true;
            }
        });
        waitFor("answer", () -> done[0]);
    }

    /**
     * Clears earlier results, runs the share and returns the first outcome recorded, so a later
     * callback cannot change what the test sees.
     */
    private String share(Runnable call) {
        results.clear();
        call.run();
        waitFor("share result", () -> !results.isEmpty());
        return results.get(0);
    }

    /** Has the server answer from a copy of its data, changed by edit. */
    private static void serve(Consumer<JSONObject> edit) throws Exception {
        // The data file is read relative to the working directory. OrderedField keeps object keys
        // in file order when the edited copy is written back.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/mobileserver/data.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        edit.accept(data);
        // The edited copy goes to a temp file deleted at JVM exit, and the property points the
        // server at it.
        Path copy = Files.createTempFile("data", ".json");
        copy.toFile().deleteOnExit();
        Files.write(copy, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("wz.server.data", copy.toString());
    }

    /**
     * Parameters of the newest request to path. It throws if none was received.
     */
    private Map<String, String> last(String path) {
        List<Map<String, String>> all = server.received(path);
        return all.get(all.size() - 1);
    }

    /** The latest request the WeChat SDK handed to WeChat (started activities come newest first). */
    private static Intent wechatRequest() {
        // Drains the whole queue so older intents are not found by a later call. found is set only
        // once, so the first WeChat intent dequeued is returned, or null if there was none.
        Intent next, found = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (found == null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                found = next;
            }
        }
        return found;
    }

    @Test
    public void linkToFriendsAndImageToMomentsGoThroughWechatSdk() throws Exception {
        startMain();
        // Loads the share appid list for type "1" before sharing, so the carrier is picked from
        // it.
        await(cb -> WZManager.getInstance().getShareAppidInfoList("1", cb));
        // An unsigned package is installed to be picked as the carrier, reported as the from
        // parameter of /app/wxsharepackage.
        install("com.netease.cloudmusic", "1.0.0", null);
        store("shareH5Sid", "sid-7");
        int reports = received("/app/upsharepackage");
        // Type 1 shares the link to friends. The long link goes to /short-url, and WeChat gets
        // scene 0 with a short URL under /s/.
        assertEquals("ok wxdemo0000000101 com.yg.wz.sharehelper", share(() ->
                WZManager.getInstance().shareImageWithCheck(1, LINK, BASE + "/files/logo.png", "Title", "Desc", null)));
        assertEquals("com.netease.cloudmusic", last("/app/wxsharepackage").get("from"));
        assertEquals(LINK, last("/short-url").get("url_long"));
        Intent req = wechatRequest();
        assertEquals(0, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(req.getStringExtra("_wxwebpageobject_webpageUrl").startsWith(BASE + "/s/"));
        // The share report can arrive after the share result, so its count is awaited. It carries
        // the stored sid and channel 1.
        waitFor("share report", () -> received("/app/upsharepackage") == reports + 1);
        assertEquals("sid-7", last("/app/upsharepackage").get("sid"));
        assertEquals("1", last("/app/upsharepackage").get("channel"));

        // Type 2 with only an image URL shares to Moments (scene 1). The image reaches WeChat as a
        // local file path that must exist.
        assertEquals("ok wxdemo0000000102 com.yg.wz.sharehelper", share(() ->
                WZManager.getInstance().shareImageWithCheck(2, null, null, null, null, BASE + "/files/splash.png")));
        req = wechatRequest();
        assertEquals(1, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(new File(req.getStringExtra("_wximageobject_imagePath")).isFile());
    }

    @Test
    public void carrierComesFromServerStoredOrDefaultListAndHelperAppAsRulesSay() throws Exception {
        startMain();
        // The special friends appid is set to "0" first; the helper-mode case later turns it to
        // "1".
        store(AppConstants.getSpecialAppidFriendsKey, "0");
        install("com.sina.weibo", "1.0.0", null);
        install("com.netease.cloudmusic", "1.0.0", null);
        // A link share of type 0 through shareImage, the unchecked entry point, repeated in every
        // case below.
        Runnable shareLink = () -> WZManager.getInstance().shareImage(0, LINK, null, "T", "D", null);
        // server list, sorted by sortno; weibo marked for the helper app (used only with a special appid)
        Consumer<JSONObject> reversed = d -> {
            JSONArray list = d.getJSONObject("sharePackages").getJSONObject("friend").getJSONArray("packagelist");
            Collections.reverse(list);
            // After reversing, index 2 is the entry given special "2". The result must still name
            // weibo, so sorting by sortno, not file order, decides the carrier.
            list.getJSONObject(2).put("special", "2");
        };
        serve(reversed);
        await(cb -> WZManager.getInstance().getShareAppidInfoList("1", cb));
        // Without the special appid, weibo shares with the list's appid wxdemo0000000001.
        assertEquals("ok wxdemo0000000001 com.sina.weibo", share(shareLink));
        // no list from the server: the stored one
        serve(d -> d.getJSONObject("sharePackages").remove("friend"));
        await(cb -> WZManager.getInstance().getShareAppidInfoList("1", cb));
        assertEquals("ok wxdemo0000000001 com.sina.weibo", share(shareLink));
        // nothing stored either: the default list
        store("portalSharePkgRule", null);
        await(cb -> WZManager.getInstance().getShareAppidInfoList("1", cb));
        assertEquals("ok  com.sina.weibo", share(shareLink));
        // special appid in helper mode; the version compared is the one the last install check stored
        // (the carrier's): older than the helper's asks for the upgrade (cj info), else the helper shares
        store(AppConstants.getSpecialAppidFriendsKey, "1");
        store(AppConstants.ifShareWxFriendUsePluginKey, "1");
        serve(reversed);
        await(cb -> WZManager.getInstance().getShareAppidInfoList("1", cb));
        // Weibo at 1.0.0 is older than the helper's required version. The share fails with 4005,
        // asks /app/cjinfo about the helper package and offers UpgradeDialog2.
        assertEquals("fail 4005", share(shareLink));
        assertEquals("com.yg.wz.sharehelper", last("/app/cjinfo").get("packagename"));
        waitFor("upgrade offer", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog2);
        // Reinstalling weibo at 1.2.0 raises the stored version, so the same share now succeeds
        // through the helper app with its own appid.
        install("com.sina.weibo", "1.2.0", null);
        assertEquals("ok wxdemo0000000101 com.yg.wz.sharehelper", share(shareLink));
        // The helper app is started through a chooser. Its wrapped intent names the helper's
        // MainActivity and the target wxfriend.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent helper = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.yg.wz.sharehelper.MainActivity", helper.getComponent().getClassName());
        assertEquals("wxfriend", helper.getStringExtra("s_target"));
    }

    @Test
    public void mistakesReportTheirCodes() throws Exception {
        startMain();
        // Type 3 is refused by the checked entry point with 4007.
        assertEquals("fail 4007", share(() -> WZManager.getInstance().shareImageWithCheck(3, LINK, null, "T", "D", null)));
        // An image URL the server cannot give fails with 4005.
        assertEquals("fail 4005", share(() -> WZManager.getInstance().shareImage(0, null, null, null, null, BASE + "/files/none.png")));
        // With the Moments special appid set to "0", a type 1 link share through shareImage fails
        // with 4005.
        store(AppConstants.getSpecialAppidCircleKey, "0");
        assertEquals("fail 4005", share(() -> WZManager.getInstance().shareImage(1, LINK, null, "T", "D", null)));
        // An income layer whose base image cannot be fetched fails with 4006.
        assertEquals("fail 4006", share(() -> WZManager.getInstance().startShareIncome(0,
                "[{\"type\":\"1\",\"baseImgUrl\":\"" + BASE + "/files/none.png\",\"baseImgWidth\":\"40\",\"baseImgHeight\":\"30\"}]")));
        // the short-url service fails: the long link is shared
        store("shortUrlApi", BASE + "/files/none?url_long=");
        assertEquals("ok wxdemo0000000101 com.yg.wz.sharehelper", share(() ->
                WZManager.getInstance().shareImageWithCheck(1, LINK, null, "T", "D", null)));
        assertEquals(LINK, wechatRequest().getStringExtra("_wxwebpageobject_webpageUrl"));
        // Once the WeChat package is removed, the share fails with 4000.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        assertEquals("fail 4000", share(() -> WZManager.getInstance().shareImage(0, LINK, null, "T", "D", null)));
    }

    @Test
    public void shareIncomeMergesTheLayersAndSharesTheImage() throws Exception {
        startMain();
        // Both layers use a 40 by 30 base. The first writes text 8 at 1,1 in red. The second draws
        // a 10 by 10 image at 25,15.
        String base = "\"baseImgUrl\":\"" + BASE + "/files/income_base.png\",\"baseImgWidth\":\"40\",\"baseImgHeight\":\"30\",";
        String json = "[{\"type\":\"1\"," + base + "\"text\":\"8\",\"textSize\":\"10\",\"textColor\":\"#FF0000\",\"distancex\":\"1\",\"distancey\":\"1\"},"
                + "{\"type\":\"2\"," + base + "\"imgUrl\":\"" + BASE + "/files/income_qr.png\",\"imgWidth\":\"10\",\"imgHeight\":\"10\",\"distancex\":\"25\",\"distancey\":\"15\"}]";
        assertEquals("ok wxdemo0000000101 com.yg.wz.sharehelper", share(() -> WZManager.getInstance().startShareIncome(0, json)));
        // The merged image keeps the base size. Pixel 30,20 lies inside the overlay (x 25 to 35, y
        // 15 to 25), and 5,25 lies outside both layers.
        Bitmap merged = BitmapFactory.decodeFile(wechatRequest().getStringExtra("_wximageobject_imagePath"));
        assertEquals(40, merged.getWidth());
        assertEquals(30, merged.getHeight());
        assertTrue(Color.green(merged.getPixel(30, 20)) < 40); // the black overlay at 25,15
        assertTrue(Color.green(merged.getPixel(5, 25)) > 215); // the white base
    }

    /** WeChat's provider the SDK asks to open a mini program: keeps what it was asked. */
    public static class WechatProvider extends ContentProvider {
        /**
         * Static so the test can read it after the SDK's query; only the latest query's arguments
         * are kept.
         */
        static String[] asked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            asked = args;
            // No cursor is returned, yet the test still expects openWxMiniProgram to report true.
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void miniProgramSharesAndOpensThroughWechatSdk() throws Exception {
        startMain();
        store("shareH5Sid", "sid-8");
        store("shareH5Aid", "9");
        // Type 8 is the mini program share. Its success carries no appId or package, so recorder
        // writes "ok null null".
        assertEquals("ok null null", share(() -> WZManager.getInstance().shareImage(8, LINK, null, "T", "D", null)));
        Intent req = wechatRequest();
        assertEquals("gh_0000demo0001", req.getStringExtra("_wxminiprogram_username"));
        // The mini program path is built from the stored shareH5Sid and shareH5Aid. The shared
        // link becomes the web page URL.
        assertEquals("pages/details/details?sid=sid-8&aid=9", req.getStringExtra("_wxminiprogram_path"));
        assertEquals(LINK, req.getStringExtra("_wxminiprogram_webpageurl"));
        // Registers the provider under the authority the SDK queries, so the launch request is
        // caught.
        Robolectric.setupContentProvider(WechatProvider.class, "com.tencent.mm.sdk.comm.provider");
        assertTrue(WZManager.getInstance().openWxMiniProgram("gh_0000demo0001", "pages%2Findex", 0));
        // The path is passed encoded as pages%2Findex and arrives decoded. Query arguments 1 to 3
        // hold the username, the path and type 0.
        assertEquals("[gh_0000demo0001, pages/index, 0]", Arrays.toString(Arrays.copyOfRange(WechatProvider.asked, 1, 4)));
    }
}
