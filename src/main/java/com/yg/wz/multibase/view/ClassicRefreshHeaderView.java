/*
 * A header view for a pull-to-refresh list, driven through the RefreshTrigger callbacks. It shows
 * an arrow and a pull or release hint while dragging, a spinner while refreshing, and a success
 * icon when done. onPullOffset supplies the threshold distance, and onPullProgress compares the
 * drag distance against it. arrowFlipped records which way the arrow last turned, so each rotation
 * plays only when the distance crosses the threshold.
 */
package com.yg.wz.multibase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yg.wz.multibase.R;
import com.yg.wz.multibase.view.recycleview.RefreshTrigger;

public class ClassicRefreshHeaderView extends RelativeLayout implements RefreshTrigger {

    /**
     * Threshold from onPullOffset. It is 0 until that callback runs, so any positive pull counts
     * as past it.
     */
    private int pullOffset;
    private TextView tipText;
    private ImageView arrowView,successView;
    private Animation rotateUpAnim, rotateDownAnim;
    private boolean arrowFlipped = false;
    private ProgressBar progressBar;

    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_recyclerview_classic_refresh_header_view, this);

        tipText = findViewById(R.id.tvRefresh);
        arrowView = findViewById(R.id.ivArrow);
        successView = findViewById(R.id.ivSuccess);
        progressBar = findViewById(R.id.progressbar);
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
    }

    @Override
    public void onPullOffset(boolean overrallPullOffset, int pullOffset, int overrallRefreshOffset) {
        this.pullOffset = pullOffset;
        // Each time the offset is reported, the spinner is put back into determinate mode.
        progressBar.setIndeterminate(false);//加载动画!!
    }

    /**
     * 刷新控件移动
     */
    @Override
    public void onPullProgress(boolean overrallPullOffset, boolean deltaY, int pullDistance){
        // Does nothing while overrallPullOffset is true.
        if (overrallPullOffset) return;
        arrowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        successView.setVisibility(GONE);

        // At or below the threshold the hint asks the user to pull and a flipped arrow rotates
        // back; past it the hint asks the user to release and the arrow rotates up once. With a
        // threshold of 120, a distance of 130 flips the arrow and a later 110 flips it back.
        if (pullDistance <= pullOffset){
            if(arrowFlipped) {
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateDownAnim);
                arrowFlipped = false;
            }
            tipText.setText("下拉刷新");
        }else {
            tipText.setText("松手刷新");
            if(!arrowFlipped) {
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateUpAnim);
                arrowFlipped = true;
            }
        }
    }

    @Override
    public void onRefreshing() {
        successView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        tipText.setText("正在努力加载");
    }

    @Override
    public void onRefreshComplete() {
        // Clearing arrowFlipped here and in onReset means the next pull starts from the unflipped
        // arrow.
        arrowFlipped = false;
        successView.setVisibility(VISIBLE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        tipText.setText("刷新完成");
    }

    @Override
    public void onReset() {
        arrowFlipped = false;
        successView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Nothing changes on idle; the views keep whatever state the last callback set.
     */
    @Override
    public void onIdle() {
    }
}
