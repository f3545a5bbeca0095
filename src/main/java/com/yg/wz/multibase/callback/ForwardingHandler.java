package com.yg.wz.multibase.callback;

import com.yg.wz.multibase.manager.adtrack.common.AdInfo;

/**
 * Adds dispatch to EventHandler, so implementers must also provide its seven abstract callbacks.
 */
public interface ForwardingHandler extends EventHandler {
    void dispatch(AdInfo adInfo, EventHandler parentHandler);
}
