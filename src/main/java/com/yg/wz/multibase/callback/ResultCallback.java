package com.yg.wz.multibase.callback;

/**
 * 通用结果回调接口
 *
 * @param <T> 成功时的数据类型
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    /**
     * Failure path; it carries a numeric code and a readable message instead of data.
     */
    void onError(int code, String msg);
}
