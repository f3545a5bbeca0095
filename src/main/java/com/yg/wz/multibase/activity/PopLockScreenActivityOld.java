/*
 * Shows a full-screen page above the lock screen that the user can swipe away. onCreate sets the
 * window flags before the layout is set. It then registers the page with SwipeBackHelper and
 * configures swiping. onPostCreate and onDestroy pass the matching lifecycle calls to the same
 * helper.
 */
package com.yg.wz.multibase.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.view.swipbackhelper.SwipeBackHelper;
import com.yg.wz.multibase.view.swipbackhelper.SwipeBackListener;

//弹出的活动管理
public class PopLockScreenActivityOld extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(getWindow());
        setContentView(R.layout.activity_msg_lock_screen_layout_old);
        // The helper's onCreate runs before initSwipeBack, which reads the page back through
        // getCurrentPage.
        SwipeBackHelper.onCreate(this);
        initSwipeBack();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    private void initSwipeBack() {
        // Both the navigation bar and the status bar are hidden so the page fills the screen; this
        // runs after setupWindow, so it overrides the visible UI flag set there.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        ImmersionBar.hideStatusBar(getWindow());
        // Swiping uses a transparent scrim, so nothing is darkened behind the page. Related
        // movement is off, so the 500 offset set below it is paired with a disabled flag.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdge(200)
                .setSwipeEdgePercent(0.5f)
                .setSwipeSensitivity(0.5f)
                .setScrimColor(Color.TRANSPARENT)
                .setClosePercent(0.8f)
                .setSwipeRelateEnable(false)
                .setSwipeRelateOffset(500)
                .setDisallowInterceptTouchEvent(true)
                .addListener(new SwipeBackListener() {
                    // All three listener callbacks are empty, so edge touches, scroll progress and
                    // close add no work of their own here.
                    @Override
                    public void onEdgeTouch() {}

                    @Override
                    public void onScroll(float fraction, int px) {}

                    @Override
                    public void onScrollToClose() {
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The three added flags let the window show above the keyguard, dismiss a non-secure keyguard
     * and keep the display on while it is visible.
     */
    private void setupWindow(Window window) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so "> JELLY_BEAN_MR2" (18) means API 19 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(winParams);
        // SYSTEM_UI_FLAG_VISIBLE clears any earlier system UI flags on the decor view, so the page
        // starts from a known state.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }
}
