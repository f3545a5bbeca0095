package com.yg.wz.multibase.request;

import android.os.Handler;
import android.os.Looper;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.FastJsonUtil;
import com.v.service.lib.pool.ThreadUtil;
import com.v.service.lib.pool.interfaces.IRunnableExecuteWork;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.GetShortUrlResponse;
import com.yg.wz.multibase.uitls.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets a short url from the shortener api. Not a BaseRequest: the url is the api address itself
 * (not domainUrl + apiPrefix) and the answer has no code/msg envelope. The GET runs on a pool
 * thread and the result is delivered on the main looper.
 */
public class ShortUrlRequest {

    /**
     * Bound to the main looper at construction, so callbacks always run on the main thread
     * whichever thread made this object.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * fullUrl is the shortener api followed by the long url, as the caller builds it.
     */
    public void requestShortUrl(final String fullUrl, final ResultCallback<GetShortUrlResponse> callback) {
        ThreadUtil.execute(new IRunnableExecuteWork() {
            @Override
            public void run() {
                GetShortUrlResponse response = null;
                String error = null;
                try {
                    // fullUrl must already be a valid, encoded url. A malformed one throws, and
                    // the catch below turns that into an error.
                    HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    // Both timeouts are 10 s, so a stalled server fails after about 20 s at most.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int status = conn.getResponseCode();
                    // Only 200 is parsed. Any other status, for example 204, becomes the error
                    // "status:204".
                    if (status == HttpURLConnection.HTTP_OK) {
                        // If parsing yields null, the callback gets onError with a null message.
                        response = FastJsonUtil.fromJson(readAll(conn.getInputStream()), GetShortUrlResponse.class);
                    } else {
                        error = "status:" + status;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e.getMessage();
                }
                Logger.i("ShortUrlRequest", "requestShortUrl url:" + fullUrl + " ,response:" + response + " ,error:" + error, false);
                final GetShortUrlResponse result = response;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // callback must not be null; both branches call it on the main thread.
                            callback.onSuccess(result);
                        } else {
                            // Every failure uses code4004. The message is "status:<code>" or the
                            // exception message, and it may be null.
                            callback.onError(AppConstants.code4004, errorMsg);
                        }
                    }
                });
            }
        });
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
