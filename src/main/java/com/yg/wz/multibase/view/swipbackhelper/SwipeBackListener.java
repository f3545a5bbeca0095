package com.yg.wz.multibase.view.swipbackhelper;

/**
 * Follows a swipe-back gesture on a page.
 */
public interface SwipeBackListener {

    /**
     * A touch went down inside the swipe edge.
     */
    void onEdgeTouch();

    /**
     * The page moved: fraction is the offset over the page width, px the offset in pixels.
     */
    void onScroll(float fraction, int px);

    /**
     * The page was released past the close percent and slides out; the activity then finishes.
     */
    void onScrollToClose();
}
