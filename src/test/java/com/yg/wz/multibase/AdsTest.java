/*
 * Drives the app's ad code through real activities and the test server, and judges the outcome in
 * two ways: by the ad reports posted to LOG, and by log lines under the Tracking tag. The helpers
 * build AdInfo requests whose container is attached to the open MainActivity's content view. They
 * start an ad, then read only the reports received after a count taken beforehand, so earlier
 * posts never match. The tests cover the splash ad from WelcomeActivity, the four page ad kinds
 * through their refresh-then-show methods, error codes for bad requests, and the Tracking events
 * that depend on the stored first open time.
 */
package com.yg.wz.multibase;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yg.wz.multibase.activity.LoginActivity;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.activity.WelcomeActivity;
import com.yg.wz.multibase.manager.JSCallableManager;
import com.yg.wz.multibase.manager.adtrack.AdTrackReportManager;
import com.yg.wz.multibase.manager.adtrack.AdvManager;
import com.yg.wz.multibase.manager.adtrack.common.AdCallback;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.uitls.LoginTokenStore;
import com.yg.wz.multibase.view.BaseWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestBase {
    private static final String LOG = "/inner/unloginlog";

    /**
     * Set by openPage. The ad, local, show and report helpers all use page, so each test calling
     * them must call openPage first.
     */
    private MainActivity page;
    private JSCallableManager js;

    @Test
    public void splashAdFromWelcomeShowsClosesAndLogsIn() throws Exception {
        // Report count before the splash starts. reports() reads only posts after this index.
        int from = received(LOG);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // getDeclaredMethod with setAccessible lets the test call showAd directly, whatever its
        // access level.
        Method showAd = WelcomeActivity.class.getDeclaredMethod("showAd");
        showAd.setAccessible(true);
        showAd.invoke(welcome);
        waitFor("login after the ad", () -> {
            // idleFor advances the paused main looper's clock in 10 ms steps, so delayed tasks
            // such as the finish can run. A plain idle only runs tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return welcome.isFinishing();
        });
        // The finishing welcome page must have started LoginActivity as its next activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        waitFor("reports", () -> reports("SPLASH_PAGE", from).size() == 3);
        // reports() sorts its result, so the events compare in a fixed order however they arrived.
        assertEquals(Arrays.asList("1 b000000000001", "3 b000000000001", "5 b000000000001"), reports("SPLASH_PAGE", from));
        assertEquals(1, tracked("event event_4"));
    }

    @Test
    public void pageAdsRunThroughSlotLoadShowAndClose() {
        openPage();
        AdvManager ads = AdvManager.getInstance();
        AdInfo reward = ad("REWARD_VIDEO");
        // A reward video must report events 1, 3, 5 and 6, each paired with the code the slot gave
        // it.
        show(reward, () -> ads.refreshThenShowRewardVideoAd(reward, new AdCallback(reward, js)), "1", "3", "5", "6");

        AdInfo plugin = ad("PLUGIN_PAGE");
        show(plugin, () -> ads.refreshThenShowInterstitialAd(plugin, new AdCallback(plugin, js)), "1", "3", "5");

        AdInfo banner = ad("BANNER");
        show(banner, () -> {
            ads.refreshThenShowBannerAd(banner, new AdCallback(banner, js));
            // The banner view is added asynchronously. The click on its innermost view drives the
            // remaining reports and the page callback that show checks.
            waitFor("banner", () -> banner.getAdContainer().getChildCount() > 0);
            ((ViewGroup) banner.getAdContainer().getChildAt(0)).getChildAt(0).performClick();
        }, "1", "3", "5");

        AdInfo flow = ad("INFO_FLOW");
        show(flow, () -> {
            ads.refreshThenShowInfoFlowAd(flow, new AdCallback(flow, js));
            waitFor("native ad", () -> flow.getAdContainer().getChildCount() > 0);
            // The native view gets two clicks, one on the nested first child and one on its second
            // child. The expected events for this ad include 4, unlike the others.
            ViewGroup adView = (ViewGroup) flow.getAdContainer().getChildAt(0);
            ((ViewGroup) adView.getChildAt(0)).getChildAt(0).performClick();
            adView.getChildAt(1).performClick();
        }, "1", "3", "4", "5");
        // Each of the four ads logs one adShow line with fill 1 and an empty platform field, so
        // the total is 4.
        assertEquals(4, Arrays.asList(reward, plugin, banner, flow).stream()
                .mapToInt(a -> tracked("adShow platform: adId:" + a.getAdvCode() + " fill:1")).sum());

        // two native loads at once each show their own ad
        AdInfo first = local("topon", "b000000000008");
        // Two codes are requested directly with the same location. Both calls run before the
        // looper turns, so the wait passes only if each container receives its own view.
        AdInfo second = local("topon", "b000000000009");
        ads.showInfoFlowAd(first, new AdCallback(first, js));
        ads.showInfoFlowAd(second, new AdCallback(second, js));
        waitFor("both native ads", () -> first.getAdContainer().getChildCount() > 0 && second.getAdContainer().getChildCount() > 0);
    }

    @Test
    public void adErrorsReportTheirCodes() {
        openPage();
        AdvManager ads = AdvManager.getInstance();
        AdInfo slotError = ad("NO_SUCH_SLOT");
        // An unknown slot name reports 4002. So do a null location and a topon request with no
        // code.
        assertEquals("7:4002", report(() -> ads.refreshThenShowInfoFlowAd(slotError, new AdCallback(slotError, js))));
        AdInfo noLocation = ad(null);
        assertEquals("7:4002", report(() -> ads.refreshThenShowBannerAd(noLocation, new AdCallback(noLocation, js))));
        AdInfo noContainer = new AdInfo();
        noContainer.setAdvLocation("SPLASH_PAGE");
        // An AdInfo without a container reports 4003.
        assertEquals("7:4003", report(() -> ads.fetchAdInfo(noContainer, new AdCallback(noContainer, js))));
        AdInfo other = local("gdt", "c1");
        // A request for a platform other than topon, carrying its own code, reports 4004.
        assertEquals("7:4004", report(() -> ads.refreshThenShowRewardVideoAd(other, new AdCallback(other, js))));
        AdInfo noCode = local("topon", null);
        assertEquals("7:4002", report(() -> ads.refreshThenShowInterstitialAd(noCode, new AdCallback(noCode, js))));

        // Once the page is finishing, a fetch reports 4009.
        page.finish();
        AdInfo finished = ad("REWARD_VIDEO");
        assertEquals("7:4009", report(() -> ads.fetchAdInfo(finished, new AdCallback(finished, js))));
        // With no active network the next request reports 4001.
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdInfo offline = ad("REWARD_VIDEO");
        assertEquals("7:4001", report(() -> ads.refreshThenShowRewardVideoAd(offline, new AdCallback(offline, js))));
    }

    @Test
    public void trackingAutoEventsFollowFirstOpenTime() {
        AdTrackReportManager tracking = AdTrackReportManager.getInstance();
        tracking.recordFirstOpenTime();
        String first = LoginTokenStore.getInstance().getValue("FIRST_OPEN_TIME", null);
        // A second call must keep the first stored value.
        tracking.recordFirstOpenTime();
        assertEquals(first, LoginTokenStore.getInstance().getValue("FIRST_OPEN_TIME", null));
        // Ten shows with platform id 15 are logged as csj. event_1 is logged once per show, while
        // event_6 and event_7 are logged once each.
        for (int i = 0; i < 10; i++) {
            tracking.reportAdShow(15, "RewardedVideo", "b1", true);
        }
        assertEquals(10, tracked("adShow platform:csj adId:b1 fill:1"));
        assertEquals(10, tracked("event event_1"));
        assertEquals(1, tracked("event event_6"));
        assertEquals(1, tracked("event event_7"));
        // Moves the first open time back 86 400 000 ms (one day). The next show, with platform id
        // 8 logged as ylh, then adds no event_1 and logs no event_5.
        LoginTokenStore.getInstance().saveValue("FIRST_OPEN_TIME", (Long.parseLong(first) - 86_400_000L) + "");
        tracking.reportAdShow(8, "Banner", "b1", true);
        assertEquals(1, tracked("adShow platform:ylh adId:b1 fill:1"));
        assertEquals(10, tracked("event event_1"));
        assertEquals(0, tracked("event event_5"));
    }

    private void openPage() {
        page = Robolectric.buildActivity(MainActivity.class).setup().get();
        js = ((BaseWebView) page.findViewById(R.id.web_main)).getJSCallableManager();
    }

    /**
     * Builds a request with callId "call-" plus the location ("call-null" for a null location) and
     * a fresh RelativeLayout added to page's content view.
     */
    private AdInfo ad(String location) {
        AdInfo info = new AdInfo();
        info.setAdvLocation(location);
        info.setCallId("call-" + location);
        RelativeLayout container = new RelativeLayout(page);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(container);
        info.setAdContainer(container);
        return info;
    }

    /**
     * Starts from a REWARD_VIDEO request and marks it to carry its own platform and code. A null
     * code is kept as null.
     */
    private AdInfo local(String platform, String code) {
        AdInfo info = ad("REWARD_VIDEO");
        info.setReqWithAdvCode(true);
        info.setAdvPlatform(platform);
        info.setAdvCode(code);
        return info;
    }

    /**
     * Starts an ad and waits for its reports; a closed ad tells the page ygApiCallback("22").
     */
    private void show(AdInfo info, Runnable start, String... events) {
        // Taken before start, so only this ad's reports are counted.
        int from = received(LOG);
        start.run();
        // Waits until exactly as many reports for this location have arrived as there are expected
        // events. Extra reports arriving later would make the comparison fail.
        waitFor(info.getAdvLocation(), () -> reports(info.getAdvLocation(), from).size() == events.length);
        List<String> expected = new ArrayList<>();
        for (String event : events) {
            expected.add(event + " " + info.getAdvCode());
        }
        // The code is read after the reports arrive, since the slot fills it in during the load.
        assertTrue(info.getAdvCode().startsWith("b0000"));
        assertEquals(expected, reports(info.getAdvLocation(), from));
        // Runs the pending main-looper work so that the page callback is loaded before the
        // WebView's last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebView web = page.findViewById(R.id.web_main);
        assertEquals("javascript:ygApiCallback(\"22\",\"1\",\"call-" + info.getAdvLocation() + "\")",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    /**
     * The next ad report as "event:errorcode".
     */
    private String report(Runnable call) {
        // Posts before this index are skipped, so only the call's own report is returned.
        int n = received(LOG);
        call.run();
        List<Map<String, String>> found = new ArrayList<>();
        waitFor("report", () -> {
            List<Map<String, String>> all = server.received(LOG);
            // found is a list so that the lambda can record the first matching post. The search
            // repeats on each poll until a post with aid 7 shows up.
            all.subList(n, all.size()).stream().filter(p -> "7".equals(p.get("aid"))).findFirst().ifPresent(found::add);
            return !found.isEmpty();
        });
        return found.get(0).get("event") + ":" + found.get(0).get("errorcode");
    }

    private List<String> reports(String location, int from) {
        List<String> events = new ArrayList<>();
        List<Map<String, String>> all = server.received(LOG);
        for (Map<String, String> p : all.subList(from, all.size())) {
            // Only aid 7 posts for this location count, each formatted as "event code".
            if (location.equals(p.get("location")) && "7".equals(p.get("aid"))) {
                events.add(p.get("event") + " " + p.get("code"));
            }
        }
        Collections.sort(events);
        return events;
    }

    private static int tracked(String event) {
        int n = 0;
        // Counts Tracking log items whose message equals event exactly, so that a partial match
        // adds nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracking")) {
            n += event.equals(item.msg) ? 1 : 0;
        }
        return n;
    }
}
