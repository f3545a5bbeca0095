package com.yg.wz.multibase.callback;

public interface StatusListener {
    void onStatusChanged(int status, String msg, String arg1, String arg2);
    /**
     * Size arrives with its divisor as two longs, and the listener does any division itself.
     */
    void onSizeChanged(long size, long divisor);
    void onInfo(String tag, String data);
}
