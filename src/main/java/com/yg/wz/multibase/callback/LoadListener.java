/*
 * Callback that receives either the loaded login response or a failure code and message.
 */
package com.yg.wz.multibase.callback;

import com.yg.wz.multibase.model.LoginResponse;

/**
 * 加载监听器
 */
public interface LoadListener {
    void onLoaded(LoginResponse loginResponse);
    void onFailed(int code, String message);
}
