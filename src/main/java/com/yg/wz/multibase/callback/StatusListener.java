package com.yg.wz.multibase.callback;

public interface StatusListener {
    void onStatusChanged(int errorCode, String errorMsg, String url, String filePath);
    /**
     * Download progress: current is the bytes received so far, total the total size.
     */
    void onSizeChanged(long current, long total);
    void onInfo(String url, String filePath);
}
