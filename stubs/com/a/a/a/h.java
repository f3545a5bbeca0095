/*
 * Stand-in for android-async-http (loopj) 1.4.8 as the app names it after ProGuard:
 * com.a.a.a.h = com.loopj.android.http.BinaryHttpResponseHandler, handed on to the real
 * library. The allowed content types are regexes (".*" = any); the response must carry one
 * Content-Type header. Callbacks arrive as in g.
 */
package com.a.a.a;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

public abstract class h extends BinaryHttpResponseHandler {

    public h(String[] allowedContentTypes) {
        super(allowedContentTypes);
    }

    /**
     * onSuccess: the whole body.
     */
    public abstract void a(int statusCode, Header[] headers, byte[] binaryData);

    /**
     * onFailure.
     */
    public abstract void a(int statusCode, Header[] headers, byte[] binaryData, Throwable error);

    /**
     * onProgress while the body is read.
     */
    public void a(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    /**
     * onRetry.
     */
    public void a(int retryNo) {
        super.onRetry(retryNo);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        a(statusCode, headers, binaryData);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        a(statusCode, headers, binaryData, error);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        a(bytesWritten, totalSize);
    }

    @Override
    public void onRetry(int retryNo) {
        a(retryNo);
    }
}
