/*
 * Robolectric tests for the request layer against the stub server. They cover token login with a
 * signed and decrypted request, fetching the enc list again and resending once when a request is
 * turned back, switching to a backup domain when a path is blocked, routing event logs by login
 * state, the heartbeat timer, download progress, and how LoginTokenStore encrypts and migrates
 * stored values. Requests report to Got, which records data or an error code and sets a done flag
 * the tests wait on. The blocking cases rewrite the stub server's data file through serveBlocking,
 * and each test clears that change again in a finally block.
 */
package com.yg.wz.multibase;

import android.content.Context;
import android.os.Looper;

import com.yg.wz.multibase.activity.LoginActivity;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.callback.LoadListener;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.callback.StatusListener;
import com.yg.wz.multibase.dialog.UpgradeDialog;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.model.CjInfoResponse;
import com.yg.wz.multibase.model.LoginResponse;
import com.yg.wz.multibase.request.BaseRequest;
import com.yg.wz.multibase.request.CjInfoRequest;
import com.yg.wz.multibase.request.DownloadRequest;
import com.yg.wz.multibase.request.InnerLogRequest;
import com.yg.wz.multibase.request.OpenImgRequest;
import com.yg.wz.multibase.request.PasswordLoginRequest;
import com.yg.wz.multibase.request.VersionRequest;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestLayerTest extends AppTestBase {

    /** What a request reports back: data on success, the code on error. */
    @SuppressWarnings("rawtypes")
    private static class Got implements ResultCallback, LoadListener {
        /**
         * Set on success; stays null on error.
         */
        Object data;
        int code;
        /**
         * Set by either outcome; each test waits on it before asserting.
         */
        boolean done;

        public void onSuccess(Object d) {
            data = d;
            done = true;
        }

        public void onError(int c, String msg) {
            code = c;
            done = true;
        }

        /**
         * Login results arrive through LoadListener and are routed into the same fields as
         * ResultCallback results.
         */
        public void onLoaded(LoginResponse r) {
            onSuccess(r);
        }

        public void onFailed(int c, String msg) {
            onError(c, msg);
        }
    }

    private static LoginTokenStore store() {
        return LoginTokenStore.getInstance();
    }

    /**
     * The latest parameter map recorded for a path; throws if the server received none.
     */
    private static Map<String, String> last(List<Map<String, String>> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void tokenLoginThenEncryptedRequestIsSignedAndDecrypted() {
        Got login = new Got();
        // A token login stores the token, the uid it maps to, and the phone login type.
        new PasswordLoginRequest("tok-10002", login).execute();
        waitFor("token login", () -> login.done);
        assertEquals("tok-10002", store().getValue("wzLoginToken", null));
        assertEquals("10002", store().getValue("wzLoginUid", null));
        assertEquals("phone", store().getValue("loginType", null));

        Got cj = new Got();
        // The encrypted cj info answer comes back decoded into CjInfoResponse. The request carried
        // a 32-character sign, a timestamp not prefixed by the uid and an underscore, and the
        // token as WZ_TOKEN.
        new CjInfoRequest("com.yg.wz.sharehelper", cj).fetchCjInfo();
        waitFor("cj info", () -> cj.done);
        assertEquals("wxdemo0000000101", ((CjInfoResponse) cj.data).getData().getCjappid());
        Map<String, String> sent = last(server.received("/app/cjinfo"));
        assertEquals(32, sent.get("sign").length());
        assertTrue(!sent.get("timestamp").startsWith("10002_"));
        assertEquals("tok-10002", sent.get("WZ_TOKEN"));
    }

    @Test
    public void on800TheEncListIsFetchedAgainAndTheRequestResentOnce() {
        // Logged in, but this WZManager has not loaded the enc list: /app/version goes out plain.
        store().saveValue("wzLoginToken", "tok-10001");
        store().saveValue("wzLoginUid", "10001");
        // The enc-list count is taken first, so the check below proves exactly one extra fetch.
        int encLists = received("/app/enclist");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertEquals(encLists + 1, received("/app/enclist"));
        // The version request that went through carried a 32-character sign.
        assertEquals(32, last(server.received("/app/version")).get("sign").length());

        // Before login no request id can be built, so the request stays unsigned: after one
        // enc-list fetch and one resend it fails.
        store().saveValue("wzLoginUid", null);
        int versions = received("/app/version");
        Got got = new Got();
        // The request fails with code4004, the enc list was fetched once more, and the server
        // recorded no further version request.
        new VersionRequest("tok-10001", got).execute();
        waitFor("version error", () -> got.done);
        assertEquals(AppConstants.code4004, got.code);
        assertEquals(encLists + 2, received("/app/enclist"));
        assertEquals(versions, received("/app/version"));
    }

    /**
     * Serves the data file with the given path blocked on the main domain and one more text
     * replaced.
     */
    private static File serveBlocking(String path, String from, String to) throws Exception {
        // Reads the stub server's data file from the working directory.
        String data = new String(Files.readAllBytes(Paths.get("stubs/mobileserver/data.json")), "UTF-8");
        File copy = File.createTempFile("data", ".json");
        // The blocked list is filled by replacing its empty form, so the file must contain exactly
        // "blocked": []. With empty from and to, the second replace changes nothing.
        Files.write(copy.toPath(), data.replace("\"blocked\": []", "\"blocked\": [\"" + path + "\"]")
                .replace(from, to).getBytes("UTF-8"));
        // Callers must clear this property and delete the copy in finally, so that later tests get
        // the original data.
        System.setProperty("wz.server.data", copy.getPath());
        return copy;
    }

    @Test
    public void aSimpleRequestStillTurnedAwayAfterTheDomainSwitchFails() throws Exception {
        // the backup domain the config hands out is the main one
        File copy = serveBlocking("/app/openpage", "{base}/backup", "{base}");
        try {
            // The login page is built first. The splash-config request then ends with code4004.
            Robolectric.buildActivity(LoginActivity.class).setup();
            Got got = new Got();
            new OpenImgRequest(got).execute();
            waitFor("splash config error", () -> got.done);
            assertEquals(AppConstants.code4004, got.code);
        } finally {
            System.clearProperty("wz.server.data");
            copy.delete();
        }
    }

    @Test
    public void on403TheDomainSwitchesToTheConfiguredBackupAndConfigIsStored() throws Exception {
        File copy = serveBlocking("/app/cjinfo", "", "");
        try {
            store().saveValue("wzLoginUid", "10001");
            Robolectric.buildActivity(LoginActivity.class).setup();
            Got cj = new Got();
            new CjInfoRequest("com.yg.wz.sharehelper", cj).fetchCjInfo();
            waitFor("cj info", () -> cj.done);
            assertEquals("wxdemo0000000101", ((CjInfoResponse) cj.data).getData().getCjappid());
            // After the block, the request succeeds through the backup domain. That domain becomes
            // the live one and is stored as both the used and the configured domain, next to the
            // logo type, short-URL API and lock pop-up values.
            String backup = AppConfig.defaultDomainUrl + "/backup";
            assertEquals(backup, BaseRequest.domainUrl);
            assertEquals(backup, store().getValue("usedDomainUrl", null));
            assertEquals(backup, store().getValue("configDomainUrl", null));
            assertEquals("2", store().getValue("wzAppLogoType", null));
            assertEquals(AppConfig.defaultDomainUrl + "/short-url?url_long=", store().getValue("shortUrlApi", null));
            assertEquals("1", store().getValue("APP_LOCK_POP_CONFIG", null));
        } finally {
            System.clearProperty("wz.server.data");
            copy.delete();
        }
    }

    @Test
    public void eventLogsGoToTheUnloggedOrLoggedPath() {
        // Without a token the log goes to the unlogged path, and a false jump flag is sent as
        // isneedjump 0.
        int before = received("/inner/unloginlog");
        new InnerLogRequest("0109", null, null, false).executeSimple();
        waitFor("unlogged log", () -> received("/inner/unloginlog") > before);
        Map<String, String> sent = last(server.received("/inner/unloginlog"));
        assertEquals("0109", sent.get("event"));
        assertEquals("0", sent.get("isneedjump"));

        store().saveValue("wzLoginToken", "tok-10001");
        AdInfo ad = new AdInfo();
        ad.setAdvLocation("BANNER");
        ad.setAdvPlatform("topon");
        ad.setAdvCode("b000000000005");
        Got got = new Got();
        // With a token and ad info the log goes to the logged path with the event and the ad's
        // location and code. The callback sees neither data nor a nonzero code.
        new InnerLogRequest("3", "7", ad, true, got).execute();
        waitFor("ad log", () -> got.done);
        assertTrue(got.data == null && got.code == 0);
        sent = last(server.received("/inner/log"));
        assertEquals("3", sent.get("event"));
        assertEquals("BANNER", sent.get("location"));
        assertEquals("b000000000005", sent.get("code"));
    }

    @Test
    public void heartbeatIsSentAtStartAndThenEveryMinute() {
        int before = received("/app/heartbeat");
        // Using >= means heartbeats from elsewhere cannot stall the wait. The second heartbeat
        // needs 60 seconds of main-looper time.
        waitFor("first heartbeat", () -> received("/app/heartbeat") >= before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("second heartbeat", () -> received("/app/heartbeat") >= before + 2);
    }

    @Test
    public void downloadReportsProgressThenTheFileOrTheFailure() {
        Context context = RuntimeEnvironment.getApplication();
        String path = context.getExternalFilesDir(null) + "/upgrade/app.apk";
        List<long[]> sizes = new ArrayList<>();
        String[] result = new String[2];
        StatusListener listener = new StatusListener() {
            // Status updates record the status and message, and the info callback records the
            // saved file path.
            public void onStatusChanged(int status, String msg, String url, String file) {
                result[1] = status + " " + msg;
            }

            public void onSizeChanged(long size, long total) {
                sizes.add(new long[]{size, total});
            }

            public void onInfo(String url, String file) {
                result[0] = file;
            }
        };
        new DownloadRequest(AppConfig.defaultDomainUrl + "/files/app.apk", path, listener).start();
        waitFor("download", () -> result[0] != null || result[1] != null);
        assertEquals(path, result[0]);
        // The last reported total equals the file size, and more than one size report arrived, the
        // first below the total.
        long total = sizes.get(sizes.size() - 1)[1];
        assertEquals(total, new File(path).length());
        assertTrue(sizes.size() > 1 && sizes.get(0)[0] < total);

        // A missing file reports status 404 together with the failure message.
        new DownloadRequest(AppConfig.defaultDomainUrl + "/files/none.apk", path + "2", listener).start();
        waitFor("failure", () -> result[1] != null);
        assertEquals("404 下载失败", result[1]);
    }

    @Test
    public void loginTokenStoreEncryptsCodeAndMigratesTheOldToken() {
        // The preference file LoginTokenStore writes to, read directly here to see the raw stored
        // values.
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("WZPrefes", Context.MODE_PRIVATE);
        // The raw preference holds an encrypted form, yet getValue returns the plain code.
        store().saveValue("wxLoginCode", "wxcode-10001");
        assertNotEquals("wxcode-10001", prefs.getString("wxLoginCode", null));
        assertEquals("wxcode-10001", store().getValue("wxLoginCode", null));

        // A token stored encrypted under the old key by an earlier version moves to the new key.
        prefs.edit().putString("wzLoginToken", android.util.Base64.encodeToString("tok-old".getBytes(), 2)).commit();
        assertEquals("tok-old", store().getValue("wzLoginToken", null));
        // Reading the old value copies the decoded token to wzLoginTokenNoEncrypt and removes the
        // old key.
        assertEquals("tok-old", prefs.getString("wzLoginTokenNoEncrypt", null));
        assertNull(prefs.getString("wzLoginToken", null));
        // Later saves go straight to the new plain key.
        store().saveValue("wzLoginToken", "tok-10001");
        assertEquals("tok-10001", prefs.getString("wzLoginTokenNoEncrypt", null));
    }
}
