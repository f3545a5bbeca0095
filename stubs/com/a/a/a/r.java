/*
 * Stand-in for android-async-http (loopj) 1.4.8 as the app names it after ProGuard:
 * com.a.a.a.r = com.loopj.android.http.RequestParams (put(String,String), toString()
 * "k1=v1&k2=v2"), handed on to the real library.
 */
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class r extends RequestParams {
}
