/*
 * Stand-in for the app maker's base library (com.v.service.lib): the template activity.
 * onCreate runs the onCreate* hooks in order; the last created or resumed live activity and
 * the screen size are kept statically; progress dialog and toast helpers.
 */
package com.v.service.lib.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

public abstract class BaseActivity extends Activity {

    /**
     * Screen size in pixels, set in onCreate.
     */
    public static int widthPixels;
    public static int heightPixels;

    private static BaseActivity lastActivity;

    /**
     * True between onResume and onPause.
     */
    protected boolean isShowing = false;

    private boolean isFirstResume = true;
    private boolean isShowProgressDialog = true;
    private ProgressDialog progressDialog;

    /**
     * The last created or resumed activity that is not destroyed; null when there is none.
     */
    public static BaseActivity getLastActivity() {
        return lastActivity;
    }

    /**
     * True when there is no last activity or it is finishing or destroyed.
     */
    public static boolean isLastActivityFinish() {
        return lastActivity == null || lastActivity.isFinishing() || lastActivity.isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastActivity = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        onCreateTaskAddView();
        onCreateFindView(savedInstanceState);
        onCreateAddListener(savedInstanceState);
        onCreateInitData(savedInstanceState);
        onCreateTaskLoadData();
    }

    /**
     * Sets isShowing; every resume after the first also calls onBaseResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lastActivity = this;
        isShowing = true;
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            onBaseResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (lastActivity == this) {
            lastActivity = null;
        }
        super.onDestroy();
    }

    protected abstract void onCreateTaskAddView();

    protected abstract void onCreateFindView(Bundle savedInstanceState);

    protected abstract void onCreateAddListener(Bundle savedInstanceState);

    protected abstract void onCreateInitData(Bundle savedInstanceState);

    protected abstract void onCreateTaskLoadData();

    /**
     * Called on every resume but the first.
     */
    protected void onBaseResume() {
    }

    /**
     * Whether showProgress shows the progress dialog on this page (default true).
     */
    protected void setIsShowProgressDialog(boolean isShow) {
        this.isShowProgressDialog = isShow;
    }

    /**
     * Shows the progress dialog; may be called from any thread.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowProgressDialog || isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Hides the progress dialog; may be called from any thread.
     */
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a short toast; may be called from any thread.
     */
    public void showToastTip(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
