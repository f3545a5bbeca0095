package com.yg.wz.multibase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.view.swipbackhelper.SwipeBackHelper;

/**
 * The page shown over the lock screen when the screen turns on; swiping from the left half
 * closes it.
 */
public class PopLockScreenActivity extends Activity {

    /**
     * context is usually the application, so the page starts in a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PopLockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set in onCreate, before the window is first shown, so the page
        // comes up over the keyguard.
        showOverLockScreen();
        setContentView(R.layout.activity_msg_lock_screen_layout);
        SwipeBackHelper.onCreate(this);
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        // An edge percent of 0.5 lets a swipe start anywhere in the left half of the screen. A
        // close percent of 0.5 closes the page once it is dragged past half the width. The
        // transparent scrim leaves whatever is behind undimmed.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdgePercent(0.5f)
                .setSwipeSensitivity(0.5f)
                .setScrimColor(Color.TRANSPARENT)
                .setClosePercent(0.5f);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * Shows the page over the keyguard and turns the screen on, keeping it on while visible.
     */
    private void showOverLockScreen() {
        // setShowWhenLocked and setTurnScreenOn exist from API 27 (O_MR1). Older releases use the
        // matching window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // This is added on every release, so the screen stays on for as long as the page is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }
}
