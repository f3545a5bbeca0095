/*
 * Stand-in for android-async-http (loopj) 1.4.8 as the app names it after ProGuard:
 * com.a.a.a.a_2 = com.loopj.android.http.AsyncHttpClient. It hands on to the real library
 * (com.loopj.android:android-async-http:1.4.8 on org.apache.http), which runs under Robolectric.
 */
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

public class a_2 extends AsyncHttpClient {

    /**
     * addHeader: sent with every request of this client.
     */
    public void a(String header, String value) {
        addHeader(header, value);
    }

    /**
     * post: params as an application/x-www-form-urlencoded UTF-8 body (null params: empty body).
     */
    public void a(String url, r params, g<?> responseHandler) {
        post(url, params, responseHandler.handler);
    }

    /**
     * get: the whole body as bytes, with progress.
     */
    public void a(String url, h responseHandler) {
        get(url, responseHandler);
    }
}
