/*
 * Stand-in for android-async-http (loopj) 1.4.8 as the app names it after ProGuard:
 * com.a.a.a.g = com.loopj.android.http.BaseJsonHttpResponseHandler, handed on to the real
 * library. It holds the loopj handler instead of extending it, so that loopj's own onSuccess and
 * onFailure do not hide same-named methods of the classes that subclass it anonymously
 * (BaseRequest). Status 2xx goes to the success method; any other status (the body kept) or an
 * I/O error (status 0) to the failure method. Callbacks arrive on the Looper of the thread that
 * created the handler, or synchronously on the worker when that thread has none.
 */
package com.a.a.a;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public abstract class g<T> {

    /**
     * The loopj handler that a_2 hands to the client; it forwards to the a(...) methods.
     */
    final BaseJsonHttpResponseHandler<T> handler = new BaseJsonHttpResponseHandler<T>() {
        @Override
        protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return a(rawJsonData, isFailure);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            a(statusCode, headers, rawJsonResponse, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
            a(statusCode, headers, throwable, rawJsonData, errorResponse);
        }
    };

    /**
     * parseResponse: turns the body into T; isFailure is true on the failure path.
     */
    protected abstract T a(String rawJsonData, boolean isFailure) throws Throwable;

    /**
     * onSuccess.
     */
    public abstract void a(int statusCode, Header[] headers, String rawJsonResponse, T response);

    /**
     * onFailure.
     */
    public abstract void a(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse);
}
