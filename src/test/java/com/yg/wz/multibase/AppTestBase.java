package com.yg.wz.multibase;

import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v.service.lib.base.ui.BaseActivity;
import com.yg.wz.multibase.request.BaseRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import mobileserver.MobileServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in the app as Android starts it (WZApplication first), with the server
 * stand-in answering. The app keeps its state in singletons that outlive Robolectric's
 * per-test application, so they are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final String[] SINGLETONS = {
            "manager.WZManager", "manager.HeaderManager", "manager.HeartbeatManager", "manager.CheckRecorder",
            "manager.adtrack.AdvManager", "manager.adtrack.ToponAdManager", "manager.adtrack.AdTrackReportManager",
            "manager.calendar.CalendarReminderManager", "lockscreen.LockScreenManager", "uitls.BitmapCache",
            "uitls.PermissionUtil", "uitls.LoginTokenStore", "device.DeviceSignature"};

    protected MobileServer server;

    @Before
    public void startServer() {
        server = MobileServer.ensureStarted();
    }

    @After
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            clearStatic(Class.forName("com.yg.wz.multibase." + name), "instance");
        }
        // Otherwise the previous test's activity would stay referenced.
        clearStatic(BaseActivity.class, "lastActivity");
        // Tests may change domainUrl, so it is put back to the default here.
        BaseRequest.domainUrl = AppConfig.defaultDomainUrl;
        // The shared loader is reset so the next test's application configures it afresh.
        ImageLoader.getInstance().destroy();
    }

    private static void clearStatic(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        // Non-static fields are left as they are.
        if (Modifier.isStatic(f.getModifiers())) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Runs the main looper (where requests answer) until the condition holds, for at most 15 s.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The timeout is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets work on other threads, such as requests, deliver results to the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app starts the given activity (other intents, such as the permission
     * request, are passed over) and returns the intent.
     */
    protected static Intent waitForStart(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(activity.getSimpleName(), () -> {
            Intent next;
            // The loop drains every started intent, so intents that don't match are consumed and
            // can't be checked later.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The count serves as an offset into server.received(path).
     */
    protected int received(String path) {
        return server.received(path).size();
    }
}
