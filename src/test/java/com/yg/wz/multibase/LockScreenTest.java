/*
 * Robolectric tests for screen and battery broadcast handling. Screen-off and screen-on events are
 * logged to the stub server, and screen-on opens the lock-screen page when the stored lock pop-up
 * config is "1" but not when it is "0". Logged events are read back from both log paths as
 * event/aid/location strings. After each broadcast the test waits until each expected string's
 * count rises above its count from before the send. The battery test registers a listener on a
 * BatteryMonitor and checks the callbacks for five broadcasts in the order they were sent.
 */
package com.yg.wz.multibase;

import android.app.Application;
import android.content.Intent;

import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.activity.PopLockScreenActivity;
import com.yg.wz.multibase.lockscreen.BatteryMonitor;
import com.yg.wz.multibase.uitls.LoginTokenStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppTestBase {

    /**
     * The Robolectric application: broadcasts are sent through it, and started activities are read
     * from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Events the server got on either log path, "event/aid/location". */
    private List<String> events() {
        // The unlogged and logged paths are merged, so a test need not know the login state. A
        // missing parameter shows as null, as in 0604/null/null.
        List<String> list = new ArrayList<>();
        for (String path : new String[]{"/inner/unloginlog", "/inner/log"}) {
            for (Map<String, String> p : server.received(path)) {
                list.add(p.get("event") + "/" + p.get("aid") + "/" + p.get("location"));
            }
        }
        return list;
    }

    private long count(String event) {
        return events().stream().filter(event::equals).count();
    }

    /** Sends the screen broadcast and waits until each given event has reached the server. */
    private void screen(String action, String... logged) {
        // Counts are taken before the send so that events left by earlier tests cannot satisfy the
        // wait; each expected event must rise by at least one.
        long[] before = new long[logged.length];
        for (int i = 0; i < logged.length; i++) {
            before[i] = count(logged[i]);
        }
        app.sendBroadcast(new Intent(action));
        for (int i = 0; i < logged.length; i++) {
            int n = i;
            waitFor(logged[n], () -> count(logged[n]) > before[n]);
        }
    }

    @Test
    public void screenOffLogsAndScreenOnOpensThePageOverTheLockScreen() {
        // a returning user's main screen loads the app config, which turns the pop-up on
        int configs = received("/app/appConfig");
        StartupTest.launch("HAD_AGREE_POP_PRIVACY", "1", "hadShowGuide", "1",
                "wxLoginCode", "wxcode-10001", "wzLoginToken", "tok-10001");
        StartupTest.waitForStarted(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits for both a new config request and the stored value, so it does not go on
        // while the config has been requested but not yet saved.
        waitFor("app config", () -> received("/app/appConfig") > configs
                && "1".equals(LoginTokenStore.getInstance().getValue("APP_LOCK_POP_CONFIG", null)));
        screen(Intent.ACTION_SCREEN_OFF, "0604/null/null");
        // Screen-on logs its own event plus the pop-up display event with aid 8 and the lock
        // location.
        screen(Intent.ACTION_SCREEN_ON, "0605/null/null", "0701/8/LOCK_CONTENT_POP");
        Intent intent = waitForStart(PopLockScreenActivity.class);
        // The start must carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
        // started from outside an activity context; the built page is also set to show when
        // locked.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PopLockScreenActivity page = Robolectric.buildActivity(PopLockScreenActivity.class, intent).setup().get();
        assertTrue(shadowOf(page).getShowWhenLocked());
    }

    @Test
    public void anyOtherConfigValueLogsScreenOnButOpensNoPage() {
        // A stored 0 stands for any value other than 1: screen-on still logs, but neither the page
        // nor its display event follows.
        LoginTokenStore.getInstance().saveValue("APP_LOCK_POP_CONFIG", "0");
        long pops = count("0701/8/LOCK_CONTENT_POP");
        screen(Intent.ACTION_SCREEN_ON, "0605/null/null");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(pops, count("0701/8/LOCK_CONTENT_POP"));
    }

    @Test
    public void batteryBroadcastsReachTheListener() {
        List<String> heard = new ArrayList<>();
        // Each broadcast maps to exactly one callback, so five sends must give five entries, in
        // the order they were sent.
        new BatteryMonitor(app).registerListener(new BatteryMonitor.BatteryListener() {
            public void onBatteryChanged() {
                heard.add("changed");
            }

            public void onBatteryLow() {
                heard.add("low");
            }

            public void onBatteryOkay() {
                heard.add("okay");
            }

            public void onPowerConnected() {
                heard.add("connected");
            }

            public void onPowerDisconnected() {
                heard.add("disconnected");
            }
        });
        for (String action : new String[]{Intent.ACTION_BATTERY_LOW, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_BATTERY_OKAY, Intent.ACTION_BATTERY_CHANGED}) {
            app.sendBroadcast(new Intent(action));
        }
        waitFor("battery events", () -> heard.size() == 5);
        assertEquals("[low, connected, disconnected, okay, changed]", heard.toString());
    }
}
