package com.yg.wz.multibase.callback;

/**
 * 文本结果监听器
 */
public interface TextListener {
    /**
     * 文本结果回调
     *
     * @param tag 调用方传入的标识
     * @param text 结果文本
     */
    void onTextResult(String tag, String text);
}
