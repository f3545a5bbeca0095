package com.yg.wz.multibase.share;

/**
 * 分享结果回调
 * <p>
 * Implementers supply the onShare* methods. ShareUtils reports through onStart, onSuccess and
 * onFailed, which forward to onShareInfo, onShareSuccess and onShareFailed.
 */
public interface ShareCallback {

    void onShareSuccess(String appId, String pkg);

    void onShareInfo(String appId, String pkg);

    void onShareFailed(int code, String msg);

    /**
     * The share request has been built and is about to be sent.
     */
    default void onStart(String appId, String pkg) {
        onShareInfo(appId, pkg);
    }

    /**
     * Overriding a default replaces its forwarding, so the matching onShare* method is then not
     * called.
     */
    default void onSuccess(String appId, String pkg) {
        onShareSuccess(appId, pkg);
    }

    default void onFailed(int code, String msg) {
        onShareFailed(code, msg);
    }
}
