/*
 * Stand-in for the app maker's base library (com.v.service.lib): a main-looper Handler that
 * holds its owner (activity, dialog, ...) only weakly, so pending messages do not leak it.
 */
package com.v.service.lib.base.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.v.service.lib.base.log.Logger;

import java.lang.ref.WeakReference;

public class BaseHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    public BaseHandler(T owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<T>(owner);
    }

    /**
     * Logs the message and its owner; subclasses handle it after calling super.
     */
    @Override
    public void handleMessage(Message msg) {
        Logger.i("BaseHandler", "handleMessage what:" + msg.what + " ,owner:" + ownerRef.get(), false);
    }
}
