package com.yg.wz.multibase.view.swipbackhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe-back settings of one activity, and the layout that wraps its content and follows the
 * drag. Every setter returns the page so calls can be chained.
 */
public class SwipeBackPage {

    final Activity activity;
    private final SwipeBackLayout layout;
    private final List<SwipeBackListener> listeners = new ArrayList<>();

    private boolean swipeBackEnable = true;
    /**
     * Width in pixels of the strip along the left edge where a swipe can start.
     */
    private int swipeEdge;
    /**
     * Horizontal distance a touch must move before it counts as a swipe.
     */
    private int touchSlop;
    /**
     * Black at alpha 0x99, about 60 percent.
     */
    private int scrimColor = 0x99000000;
    private float closePercent = 0.3f;
    private boolean swipeRelateEnable = false;
    /**
     * In pixels; the previous page starts this far left and reaches 0 as the fraction reaches 1.
     */
    private int swipeRelateOffset = 500;
    private boolean disallowIntercept = false;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
        this.layout = new SwipeBackLayout(activity);
        // 20dp in pixels, e.g. 40 px at density 2.
        this.swipeEdge = (int) (20 * activity.getResources().getDisplayMetrics().density);
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Moves the window's content into the swipe layout.
     */
    void attach() {
        // The decor's first child is moved, not copied, so attach must run only once per activity.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout);
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
        return this;
    }

    /**
     * The edge strip width in pixels.
     */
    public SwipeBackPage setSwipeEdge(int swipeEdge) {
        this.swipeEdge = swipeEdge;
        return this;
    }

    /**
     * The edge strip width as a fraction of the screen width; replaces setSwipeEdge.
     */
    public SwipeBackPage setSwipeEdgePercent(float percent) {
        // 0.1 on a screen 1080 px wide gives 108 px.
        this.swipeEdge = (int) (activity.getResources().getDisplayMetrics().widthPixels * percent);
        return this;
    }

    /**
     * 0 to 1: the higher, the shorter the move that starts a swipe (1 starts on any move).
     */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        // Sensitivity 0 doubles the system slop, 0.5 keeps it, and 1 gives 0; above 1 the slop
        // turns negative.
        this.touchSlop = (int) (ViewConfiguration.get(activity).getScaledTouchSlop() * 2 * (1 - sensitivity));
        return this;
    }

    /**
     * Colour drawn over the uncovered area, fading as the page moves out; 0 draws nothing.
     */
    public SwipeBackPage setScrimColor(int color) {
        this.scrimColor = color;
        return this;
    }

    /**
     * Releasing the page past this fraction of its width closes it; otherwise it slides back.
     */
    public SwipeBackPage setClosePercent(float percent) {
        this.closePercent = percent;
        return this;
    }

    /**
     * Whether the previous page slides along, starting swipeRelateOffset pixels to the left.
     */
    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        this.swipeRelateEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        this.swipeRelateOffset = offset;
        return this;
    }

    /**
     * true: child views cannot stop the swipe with requestDisallowInterceptTouchEvent.
     */
    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        return this;
    }

    public SwipeBackPage addListener(SwipeBackListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Moves the page's content by offset pixels and follows it with the previous page.
     */
    private void moveContent(int offset) {
        // Child 0 is the content that attach moved in.
        layout.getChildAt(0).setTranslationX(offset);
        layout.invalidate();
        float fraction = (float) offset / layout.getWidth();
        for (SwipeBackListener listener : listeners) {
            listener.onScroll(fraction, offset);
        }
        SwipeBackPage prePage = SwipeBackHelper.getPrePage(this);
        if (swipeRelateEnable && prePage != null) {
            // At offset 500 and fraction 0.5 the previous page sits at -250; offset 0 puts it back
            // at exactly 0.
            prePage.layout.getChildAt(0).setTranslationX(offset == 0 ? 0 : -swipeRelateOffset * (1 - fraction));
        }
    }

    /**
     * Slides the content to target; at the right edge the activity finishes.
     */
    private void settle(final int target) {
        // track only passes 0 or the width, so any positive target means closing.
        final boolean close = target > 0;
        if (close) {
            // Listeners hear onScrollToClose before the slide starts, not when it ends.
            for (SwipeBackListener listener : listeners) {
                listener.onScrollToClose();
            }
        }
        // The slide starts from the current translation, so it continues from where the finger let
        // go.
        ValueAnimator animator = ValueAnimator.ofInt((int) layout.getChildAt(0).getTranslationX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveContent((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (close) {
                    activity.finish();
                    // With the page already slid out, overridePendingTransition(0, 0) right after
                    // finish turns off the window close animation.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    private class SwipeBackLayout extends FrameLayout {

        private float downX, downY;
        /**
         * The touch went down inside the edge strip.
         */
        private boolean tracking;
        /**
         * The touch moved far enough sideways and now drags the page.
         */
        private boolean dragging;

        SwipeBackLayout(Context context) {
            super(context);
        }

        /**
         * The down is left to the children; a later sideways move from the edge strip is taken.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning false on the down lets the children have it; a later true takes the
            // gesture and sends them ACTION_CANCEL.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                down(ev);
                return false;
            }
            return track(ev);
        }

        /**
         * Reached when no child took the down (already recorded by onInterceptTouchEvent) or
         * after this layout took the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Claiming a down only inside the strip keeps later moves coming here when no
                // child wanted the down.
                return tracking;
            }
            return track(ev);
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallow) {
            // When disallowIntercept is true a child's request is ignored, so this layout keeps
            // intercepting.
            if (!disallowIntercept) {
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        }

        private void down(MotionEvent ev) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
            // A down outside the strip, or with swipe disabled, is never tracked.
            tracking = swipeBackEnable && downX <= swipeEdge;
            if (tracking) {
                for (SwipeBackListener listener : listeners) {
                    listener.onEdgeTouch();
                }
            }
        }

        /**
         * Follows a move, up or cancel; true while the page is being dragged.
         */
        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // dx is measured from the down, not from the last move.
                    float dx = ev.getX() - downX;
                    // The move must exceed the slop and be more sideways than vertical; mostly
                    // vertical moves stay with scrolling children.
                    if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                    }
                    if (dragging) {
                        // Clamped at 0, so dragging back past the start leaves the page at rest
                        // rather than left of it.
                        moveContent((int) Math.max(0, dx));
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean wasDragging = dragging;
                    if (dragging) {
                        // Releasing at 400 px of 1080 gives 0.37, at least the default 0.3, so the
                        // page closes.
                        float fraction = getChildAt(0).getTranslationX() / getWidth();
                        settle(fraction >= closePercent ? getWidth() : 0);
                    }
                    tracking = false;
                    dragging = false;
                    // Reports whether this gesture was dragging, since the state was reset above.
                    return wasDragging;
                default:
                    return dragging;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            float offset = getChildAt(0).getTranslationX();
            // Draw the scrim only when the page has moved and the colour is not fully transparent.
            if (offset > 0 && Color.alpha(scrimColor) > 0) {
                // Fades with distance: 153 (0x99) at offset 0, 76 at half width, 0 at full width.
                int alpha = (int) (Color.alpha(scrimColor) * (1 - offset / getWidth()));
                canvas.save();
                // Only the uncovered strip left of the content, from 0 to offset.
                canvas.clipRect(0, 0, offset, getHeight());
                // Replaces the colour's alpha and keeps its RGB.
                canvas.drawColor((alpha << 24) | (scrimColor & 0x00FFFFFF));
                canvas.restore();
            }
        }
    }
}
