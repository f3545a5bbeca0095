package com.yg.wz.multibase.callback;

/**
 * 文本结果监听器
 */
public interface TextListener {
    /**
     * 文本结果回调
     *
     * @param original 原始文本
     * @param result 结果文本
     */
    void onTextResult(String original, String result);
}
