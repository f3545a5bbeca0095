package com.yg.wz.multibase.callback;

/**
 * The seven event methods are abstract, so each implementer must supply them; the five ad-SDK
 * events are defaults handing on to them (error to onMessage, show to onStop, click to onPause,
 * complete to onToggle, or onData when null, video end to onResume).
 */
public interface EventHandler {
    void onMessage(String code, String extCode, String msg);

    void onToggle(boolean success);

    void onResume();

    void onPause();

    void onStop();

    void onData(Object obj);

    void onStart();

    default void onAdError(String code, String extCode, String msg) { onMessage(code, extCode, msg); }

    default void onAdShow() { onStop(); }

    default void onAdClick() { onPause(); }

    default void onAdComplete(Boolean complete) { if (complete == null) onData(null); else onToggle(complete); }

    default void onVideoEnd() { onResume(); }
}
