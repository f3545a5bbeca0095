package com.yg.wz.multibase.callback;

/**
 * 失败回调监听器
 */
public interface CodeListener {
    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onCodeFailed(int errorCode, String errorMsg);
}
