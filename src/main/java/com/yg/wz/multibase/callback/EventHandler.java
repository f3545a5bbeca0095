package com.yg.wz.multibase.callback;

/**
 * Every method is abstract with no default, so each implementer must supply all seven callbacks.
 */
public interface EventHandler {
    void onMessage(String event, String data, String adCode);

    void onToggle(boolean active);

    void onResume();

    void onPause();

    void onStop();

    void onData(Object obj);

    void onStart();
}
