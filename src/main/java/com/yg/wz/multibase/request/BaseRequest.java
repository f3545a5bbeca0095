/*
 * Posts form requests to an address built from a stored domain, a fixed prefix and an endpoint
 * path, and turns each reply into a call on the caller's ResultCallback. For each endpoint,
 * WZManager decides whether the send is signed and whether JsonResponseHandler decrypts the reply.
 * A signed send carries a hash over sorted key=value pairs plus a request id, and an encrypted
 * timestamp. Each instance keeps counters across its own resends: a first reply of 800 reloads the
 * encryption list and resends, and a first 403 may ask WZManager to switch address and resend.
 * Replies that are not resent go to the private onSuccess or onFailure.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.v.service.lib.base.log.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

import com.yg.wz.multibase.AppConfig;
import com.yg.wz.multibase.manager.HeaderManager;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.callback.CodeListener;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.BaseResponse;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.CryptoUtil;
import com.yg.wz.multibase.uitls.LoginTokenStore;
import com.yg.wz.multibase.uitls.SignUtil;

public class BaseRequest<T> {
    /**
     * Every send joins domainUrl, apiPrefix and the endpoint path with no separator, so domain D
     * and "/app/cjinfo" give D + "/mobile-server/app/cjinfo"; paths must start with a slash.
     */
    public static String apiPrefix = "/mobile-server";
    /**
     * Read from LoginTokenStore once, at class initialization, with AppConfig.defaultDomainUrl as
     * fallback. Being public and non-final, any later assignment applies to every send that starts
     * afterwards, resends included.
     */
    public static String domainUrl = LoginTokenStore.getInstance().getValue("usedDomainUrl", AppConfig.defaultDomainUrl);
    public static String baseDomain = AppConfig.baseDomain;

    /**
     * The handler made for a send is given this boolean's value at that moment, so a later send
     * changing the field does not affect how a reply already in flight is decrypted.
     */
    private boolean isNeedEncrypt = false;
    /**
     * Counts sends through this instance by either method. Only the send where it is 1 may take
     * the 800 reload path, and inversion can apply only from 2 on.
     */
    private int requestCount = 0;
    /**
     * Set just before an 800 resend: false when the list reload succeeded and true when it failed.
     * Only the failure case flips the resend's encryption choice.
     */
    private boolean isNeedInvert = false;
    /**
     * Incremented with requestCount on every send, so it holds the same value. Trace: first send
     * 1/1, 800 resend 2/2, so a 403 on that resend is not switched.
     */
    private int ipSwitchCount = 0;
    private boolean needSwitchIp403 = true;

    public void sendRequest(final String url, final RequestParams params, final List<String> signList, final Class<T> clazz, final ResultCallback<T> callback) {
        requestCount++;
        ipSwitchCount++;
        isNeedEncrypt = WZManager.getInstance().isReqNeedEncrypt(url);
        needSwitchIp403 = WZManager.getInstance().isReqNeedSwitchIp(url);

        Logger.i("BaseRequest", "BaseRequest check url:" + url + " ,isNeedInvert:" + isNeedInvert+" ，isNeedSwitchIp403："+needSwitchIp403,false);

        // Example: an endpoint marked encrypted whose first send got 800 and whose reload failed
        // is resent unsigned, and its reply is parsed without decryption.
        if (requestCount >= 2) {
            if (isNeedInvert) {
                isNeedEncrypt = !isNeedEncrypt;
            }
        }
        Logger.i("BaseRequest", "BaseRequest check url:" + url + " ,isNeedEncrypt:" + isNeedEncrypt + " ,requestCount:" + requestCount,false);

        // Captured by the handler, so logs and error reports name the address this send used even
        // if domainUrl changes before the reply arrives.
        final String fullUrl = domainUrl + apiPrefix + url;
        List<String> list = signList;
        if (isNeedEncrypt) {
            // The request id serves as the timestamp: its plain value goes into the signed string,
            // while addSignParams sends it encrypted.
            String timestamp = WZManager.getInstance().buildRequestId();
            String originSign = "";
            if (params != null) {
                // A copy gets the timestamp entry, so a resend signs the caller's list with only its
                // own timestamp. A null signList gives a list holding only the timestamp entry.
                list = signList != null ? new ArrayList<String>(signList) : new ArrayList<String>();
                list.add(joinKeyValue("timestamp", timestamp));
                // Sorting fixes the order regardless of insertion. ["timestamp=9","packagename=a"]
                // becomes "packagename=a&timestamp=9", with no trailing "&".
                Collections.sort(list);
                originSign = "";
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        originSign += list.get(i);
                    } else {
                        originSign += list.get(i) + "&";
                    }
                }
            }
            Logger.i("BaseRequest", "BaseRequest start url:" + fullUrl + " ,originSign:" + originSign,false);
            addSignParams(params, originSign, timestamp);
        }
        Logger.i("BaseRequest", "BaseRequest start url:" + fullUrl + " ,params:" + params,false);

        // A new client is made for each send, so headers are read again from HeaderManager on
        // every resend.
        AsyncHttpClient client = new AsyncHttpClient();
        addCommonHeaders(client);

        // Retries reuse the caller's sign list, without this send's timestamp entry
        // The handler decrypts the body only when this send was encrypted, and it follows the
        // possibly inverted flag.
        client.post(fullUrl, params, new JsonResponseHandler<T>(clazz, isNeedEncrypt) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, T response) {
                BaseRequest.this.onSuccess(fullUrl, statusCode, headers, rawJsonData, response, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
                // Only the first send of this instance takes this branch. The failure is reported,
                // the list is reloaded, and either outcome sets isNeedInvert before resending. The
                // resend has requestCount 2, so a second 800 falls through to onFailure.
                if (statusCode == 800 && requestCount <= 1) {
                    String message = "request url:" + url + " get 800 error,need reGetEnclist....start...";
                    Logger.i("BaseRequest", message,false);
                    WZManager.getInstance().reportCustomError(message);
                    WZManager.getInstance().loadEncList(new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The request chain returned successfully and can be retried
                            isNeedInvert = false;
                            sendRequest(url, params, signList, clazz, callback);
                        }

                        @Override
                        public void onError(int code, String message) {
                            String errorMsg = "request url:" + url + " get 800 error,reGetEnclist....failed...";
                            Logger.i("BaseRequest", errorMsg,false);
                            WZManager.getInstance().reportCustomError(errorMsg);
                            // The request chain failed and can be retried
                            isNeedInvert = true;
                            sendRequest(url, params, signList, clazz, callback);
                        }
                    });
                } else if(statusCode == HttpURLConnection.HTTP_FORBIDDEN && ipSwitchCount <=1 && needSwitchIp403){
                    //Switch domain name requests
                    WZManager.getInstance().switchIpOn403(url, new CodeListener() {
                        @Override
                        public void onCodeFailed(int statusCode, String errorMsg) {
                            sendRequest(url, params, signList, clazz, callback);
                        }
                    });
                } else {
                    // Reached by every other failure, including an 800 or 403 on a resend.
                    BaseRequest.this.onFailure(fullUrl, statusCode, headers, throwable, rawJsonData, response, callback);
                }
            }
        });
    }

    /**
     * The headers of every request and of DownloadRequest. WZ-TCODE goes through
     * getTcodeUrlEncode before it is set. Every other header is sent as HeaderManager returns it.
     */
    static void addCommonHeaders(AsyncHttpClient client) {
        client.addHeader("WZ-PLATFORM", HeaderManager.getInstance().getHeaderValue("WZ-PLATFORM"));
        client.addHeader("WZ-MODULE", HeaderManager.getInstance().getHeaderValue("WZ-MODULE"));
        client.addHeader("WZ-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-VERSION"));
        client.addHeader("WZ-IMEI", HeaderManager.getInstance().getHeaderValue("WZ-IMEI"));
        client.addHeader("WZ-MAC", HeaderManager.getInstance().getHeaderValue("WZ-MAC"));
        client.addHeader("WZ-GYRO", HeaderManager.getInstance().getHeaderValue("WZ-GYRO"));
        client.addHeader("WZ-DEVICE-BRAND", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-BRAND"));
        client.addHeader("WZ-DEVICE-MODEL", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-MODEL"));
        client.addHeader("WZ-DEVICE-VERSION", HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-VERSION"));
        client.addHeader("User-Agent", HeaderManager.getInstance().getHeaderValue("User-Agent"));
        client.addHeader("WZ-TCODE", WZManager.getInstance().getTcodeUrlEncode(HeaderManager.getInstance().getHeaderValue("WZ-TCODE")));
        client.addHeader("WZ_TOKEN", HeaderManager.getInstance().getHeaderValue("WZ_TOKEN"));
        client.addHeader("WZ-PKG", HeaderManager.getInstance().getHeaderValue("WZ-PKG"));
        client.addHeader("WZ-OAID", HeaderManager.getInstance().getHeaderValue("WZ-OAID"));
        client.addHeader("WZ-DID", HeaderManager.getInstance().getHeaderValue("WZ-DID"));
    }

    /**
     * Same flow as sendRequest but without caller params. params stay null unless encrypted, and
     * then hold only sign and timestamp. ipSwitchCount is bumped as in sendRequest, so a 403 leads
     * to at most one resend. needSwitchIp403 is not updated here (true on a fresh instance).
     */
    public void sendSimpleRequest(final String url, final Class<T> clazz, final ResultCallback<T> callback) {
        requestCount++;
        ipSwitchCount++;
        isNeedEncrypt = WZManager.getInstance().isReqNeedEncrypt(url);
        Logger.i("BaseRequest", "BaseRequest check url:" + url + " ,isNeedInvert:" + isNeedInvert,false);
        if (requestCount >= 2) {
            if (isNeedInvert) {
                isNeedEncrypt = !isNeedEncrypt;
            }
        }
        Logger.i("BaseRequest", "BaseRequest check url:" + url + " ,isNeedEncrypt:" + isNeedEncrypt + " ,requestCount:" + requestCount,false);

        final String fullUrl = domainUrl + apiPrefix + url;
        // Stays null on an unencrypted send, so the POST then carries no form fields.
        RequestParams params = null;
        if (isNeedEncrypt) {
            String timestamp = WZManager.getInstance().buildRequestId();
            // With no caller fields, the signed string is only the timestamp entry; for example,
            // id 7 signs "timestamp=7".
            String originSign = joinKeyValue("timestamp", timestamp);
            Logger.i("BaseRequest", "BaseRequest start url:" + fullUrl + " ,originSign:" + originSign,false);
            params = new RequestParams();
            addSignParams(params, originSign, timestamp);
        }

        if (params == null) {
            Logger.i("BaseRequest", "BaseRequest start url:" + fullUrl + "  ,no params.....",false);
        } else {
            Logger.i("BaseRequest", "BaseRequest start url:" + fullUrl + " ,params:" + params.toString(),false);
        }

        AsyncHttpClient client = new AsyncHttpClient();
        addCommonHeaders(client);

        client.post(fullUrl, params, new JsonResponseHandler<T>(clazz, isNeedEncrypt) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, T response) {
                BaseRequest.this.onSuccess(fullUrl, statusCode, headers, rawJsonData, response, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
                // Both send methods share the counters, so an instance that has already sent once
                // never takes this branch; resends go back through sendSimpleRequest.
                if (statusCode == 800 && requestCount <= 1) {
                    String message = "request url:" + url + " get 800 error,need reGetEnclist....start...";
                    Logger.i("BaseRequest", message,false);
                    WZManager.getInstance().reportCustomError(message);
                    WZManager.getInstance().loadEncList(new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The request chain returned successfully and can be retried
                            isNeedInvert = false;
                            sendSimpleRequest(url, clazz, callback);
                        }

                        @Override
                        public void onError(int code, String message) {
                            String errorMsg = "request url:" + url + " get 800 error,reGetEnclist....failed...";
                            Logger.i("BaseRequest", errorMsg,false);
                            WZManager.getInstance().reportCustomError(errorMsg);
                            // The request chain failed and can be retried
                            isNeedInvert = true;
                            sendSimpleRequest(url, clazz, callback);
                        }
                    });
                } else  if (statusCode == HttpURLConnection.HTTP_FORBIDDEN && ipSwitchCount <=1 && needSwitchIp403){
                    //Switch domain name requests
                    WZManager.getInstance().switchIpOn403(url, new CodeListener() {
                        @Override
                        public void onCodeFailed(int statusCode, String errorMsg) {
                            sendSimpleRequest(url, clazz, callback);
                        }
                    });
                }else {
                    BaseRequest.this.onFailure(fullUrl, statusCode, headers, throwable, rawJsonData, response, callback);
                }
            }
        });
    }

    /**
     * A null response comes from an empty body or from one that failed to decrypt or parse (see
     * JsonResponseHandler.parseResponse).
     */
    private void onSuccess(String fullUrl, int statusCode, Header[] headers, String rawJsonData, T response, ResultCallback<T> callback) {
        if (response == null) {
            // Needs exactly status 200, and the test is contains on the whole address, so any
            // address holding one of these fragments qualifies.
            if (statusCode == HttpURLConnection.HTTP_OK && fullUrl != null &&
                    (fullUrl.contains("/inner/log") ||
                            fullUrl.contains("/inner/unloginlog") ||
                            fullUrl.contains("/app/heartbeat"))) {
                //Log and heartbeat requests: an empty response counts as success
                Logger.i("BaseRequest", "BaseRequest url:" + fullUrl + " ,onSuccess",false);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                Logger.i("BaseRequest", "BaseRequest url:" + fullUrl + " ,onFailed, response is null",false);
                // Exception handling for empty data.
                String logMsg = "未知错误 code：" + statusCode + ",content:response is null";
                // The null case is reported with its address and given to the caller as code4004,
                // the same code onFailure uses.
                WZManager.getInstance().reportCustomError(logMsg + ",url:" + fullUrl);
                if (callback != null) {
                    callback.onError(AppConstants.code4004, logMsg);
                }
            }
        } else {
            Logger.i("BaseRequest", "BaseRequest url:" + fullUrl + " ,onSuccess response:" + response.toString(),false);
            // The cast requires T to be BaseResponse or a subclass; any other type throws
            // ClassCastException here. Code 0 means success, and any other code is passed to
            // onError with the server's message.
            BaseResponse resp = (BaseResponse) response;
            if (resp.getCode() == 0) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            } else {
                if (callback != null) {
                    callback.onError(resp.getCode(), resp.getMsg());
                }
            }
        }
    }

    /**
     * The status and raw body go only into the message; the caller always receives code4004. With
     * a null callback nothing is reported to WZManager.
     */
    private void onFailure(String fullUrl, int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response, ResultCallback<T> callback) {
        Logger.i("BaseRequest", "BaseRequest url:" + fullUrl + " ,onFailure statusCode:" + statusCode,false);
        if (callback != null) {
            String logMsg = "未知错误 code：" + statusCode + ",content:" + rawJsonData;
            WZManager.getInstance().reportCustomError(logMsg + ",url:" + fullUrl);
            callback.onError(AppConstants.code4004, logMsg);
        }
    }

    /**
     * Assigning a new RequestParams only changes the local variable, so sign and timestamp reach the request
     * only when the caller passes non-null params. On an exception the request still goes out
     * without these fields.
     */
    private void addSignParams(RequestParams params, String originSign, String timestamp) {
        try {
            if (params == null) {
                params = new RequestParams();
            }
            // Both values are computed before either put, so a throw from hashing or encryption
            // leaves params with neither field.
            String sign = SignUtil.hash(originSign).toUpperCase();
            String encryptedTimestamp = CryptoUtil.encrypt(timestamp, "YOUR_REQUEST_KEY");
            params.put("sign", sign);
            params.put("timestamp", encryptedTimestamp);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("BaseRequest", "encryptReqParams exception....");
        }
    }

    /**
     * No escaping is done: ("packagename", "a") gives "packagename=a", and a value holding "&" or
     * "=" enters the signed string as is.
     */
    public String joinKeyValue(String key, String value) {
        return key + "=" + value;
    }
}
