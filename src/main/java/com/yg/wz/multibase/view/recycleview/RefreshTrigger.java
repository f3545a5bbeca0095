package com.yg.wz.multibase.view.recycleview;

/**
 * Pull-to-refresh header contract: the list drives its header through these calls.
 */
public interface RefreshTrigger {

    /**
     * A pull starts; pullOffset is the distance at which releasing refreshes.
     */
    void onPullOffset(boolean overrallPullOffset, int pullOffset, int overrallRefreshOffset);

    /**
     * The header moved; pullDistance is the current pull distance.
     */
    void onPullProgress(boolean overrallPullOffset, boolean deltaY, int pullDistance);

    /**
     * These calls carry no values, so the header keeps whatever it needs between calls.
     */
    void onRefreshing();

    void onRefreshComplete();

    void onReset();

    void onIdle();
}
