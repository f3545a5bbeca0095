/*
 * Keeps a repeating heartbeat request on the main looper. startHeartbeatLoop posts heartbeatTask
 * once. The task sends the request and then reposts itself one minute later, whatever the result.
 * The started flag makes the loop a one-time start for the process-wide singleton.
 */
package com.yg.wz.multibase.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.BaseResponse;
import com.yg.wz.multibase.request.BaseRequest;

/**
 * Sends POST /app/heartbeat now and then every HEARTBEAT_INTERVAL on the main looper.
 */
public class HeartbeatManager {

    private static final long HEARTBEAT_INTERVAL = DateUtils.MINUTE_IN_MILLIS;

    private static HeartbeatManager instance;

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // A fresh request each time, since BaseRequest keeps retry state per instance.
            new BaseRequest<BaseResponse>().sendSimpleRequest("/app/heartbeat", BaseResponse.class, new ResultCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse data) {
                    Logger.i("HeartbeatManager", "heartbeat success", false);
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.i("HeartbeatManager", "heartbeat failed code:" + code + " ,msg:" + msg, false);
                }
            });
            // Rescheduled right after sending rather than on the response, so the one-minute
            // spacing holds even when a request is slow or fails.
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    public static synchronized HeartbeatManager getInstance() {
        if (instance == null) {
            instance = new HeartbeatManager();
        }
        return instance;
    }

    /**
     * Later calls do nothing, so only one loop runs.
     */
    public synchronized void startHeartbeatLoop() {
        // Under the lock, the flag stops two threads calling at once from posting the task twice,
        // which would double the heartbeat rate.
        if (started) {
            return;
        }
        started = true;
        handler.post(heartbeatTask);
    }
}
