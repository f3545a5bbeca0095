/*
 * Runs as a walk-through rather than a check. start sets up WelcomeActivity, then keeps building
 * the activity named by the last started intent until MainActivity is reached, clicking through
 * the guide and answering the login on the way. show, nextStarted and runUntil all work on the
 * main looper, letting posted work and timers run before a screen is read. print walks the visible
 * view tree and lists its texts. Native graphics mode lets the last screen be drawn into a real
 * bitmap.
 */
package com.yg.wz.multibase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yg.wz.multibase.activity.GuideActivity;
import com.yg.wz.multibase.activity.LoginActivity;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.activity.WelcomeActivity;
import com.yg.wz.multibase.manager.WZManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the app as Android does, with
 * the server stand-in answering, and walks it as a first-time user would (agree to the privacy
 * terms, grant permissions, page through the guide, log in with WeChat), printing each screen it
 * reaches and saving the last one as target/start-screen.png. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = show(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_privacy_bottom_right_sure).performClick();
        // Every permission asked is granted. A new int array holds only zeros, and
        // PERMISSION_GRANTED is 0.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        // Robolectric does not answer permission requests, so the result is handed back by hand
        // with request code 100, the same code StartupTest uses.
        screen.onRequestPermissionsResult(100, asked, granted);
        while (!(screen instanceof MainActivity)) {
            Intent next = nextStarted();
            // The class named by the intent is built with that intent, so each screen gets the
            // extras it was started with.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = show(Robolectric.buildActivity(type, next).setup().get());
            if (screen instanceof GuideActivity) {
                // Clicks until the last page finishes the guide, however many pages there are.
                while (!screen.isFinishing()) {
                    screen.findViewById(R.id.iv_guide_page).performClick();
                }
            } else if (screen instanceof LoginActivity) {
                screen.findViewById(R.id.btn_login_wechat).performClick();
                System.out.println("WeChat answers the login with the auth code of the stand-in's user 10001");
                // The code goes straight to the login listener, since the click cannot reach
                // WeChat here.
                WZManager.getInstance().getWxLoginListener().onCode("wxcode-10001");
            }
        }
        // A condition that never holds makes runUntil spend its full 3 seconds of looper time, so
        // the main screen can load before it is drawn.
        runUntil(() -> false, 3_000);
        View root = screen.getWindow().getDecorView();
        // Both sizes are at least 1 because createBitmap rejects a zero size, which a view that
        // was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen saved as target/start-screen.png");
    }

    private static Activity show(Activity activity) {
        // Idles the main looper so posted layout and dialogs are in place before the texts are
        // printed.
        shadowOf(Looper.getMainLooper()).idle();
        print("screen " + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static Intent nextStarted() {
        Intent[] found = new Intent[1];
        // Waits for a started intent for the app's own package. Intents for other packages are
        // drained and dropped. Null is returned if none appears within 60 seconds of looper time.
        runUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals("com.yg.wz.multibase")) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Lets the app run (the main looper, its timers and the server's answers) until the condition
     * holds, moving the clock on as a user waits.
     */
    private static void runUntil(java.util.function.BooleanSupplier condition) {
        runUntil(condition, 60_000);
    }

    private static void runUntil(java.util.function.BooleanSupplier condition, long fakeMillis) {
        // Moves looper time in 50 ms steps up to fakeMillis, checking the condition before each
        // step; 3000 gives at most 60 steps. The 5 ms real sleep lets work outside the looper,
        // such as server answers, catch up.
        for (long t = 0; t < fakeMillis && !condition.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the run rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static void print(String title, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + title + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            // A view that is not visible is skipped together with all its children.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines inside a text are replaced, so each view prints as one indented line.
            texts.append("\n   | ").append(((TextView) view).getText().toString().replace("\n", " "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
