/*
 * Fetches app configuration from "/app/appConfig" and saves each returned key/value pair into
 * LoginTokenStore before handing the response to the caller's callback. Nine server keys defined
 * in AppConstants are stored under different local names. Any other key is stored under its own
 * name and logged. Errors are passed straight through without touching stored values. The caller
 * creates the request with a callback and then calls requestAppConfig.
 */
package com.yg.wz.multibase.request;

import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.callback.ResultCallback;
import com.yg.wz.multibase.model.AppConfigResponse;
import com.yg.wz.multibase.model.ConfigItem;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.LoginTokenStore;

/**
 * desc   : 请求app参数
 */
public class AppConfigRequest extends BaseRequest<AppConfigResponse> {


    /**
     * May be null. Both success and error paths check it before forwarding.
     */
    private ResultCallback<AppConfigResponse> callback;

    public AppConfigRequest(ResultCallback<AppConfigResponse> callback) {
        this.callback = callback;
    }

    public void requestAppConfig() {
        super.sendSimpleRequest("/app/appConfig", AppConfigResponse.class, new ResultCallback<AppConfigResponse>() {
            @Override
            public void onSuccess(AppConfigResponse response) {
                // A null response, null data or empty list skips all saving but still reports
                // success with that same response.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    for (ConfigItem configItem : response.getData()) {
                        // Null items are skipped one by one, and the rest of the list is still
                        // processed.
                        if (configItem != null) {
                            // The AppConstants key is the receiver of equals, so a null item key
                            // matches no mapped key and falls to the final branch. For example, an
                            // item whose key equals appIconKey with value "2" is saved as
                            // "wzAppLogoType" = "2".
                            if (AppConstants.appIconKey.equals(configItem.getKey())) {
                                LoginTokenStore.getInstance().saveValue("wzAppLogoType", configItem.getValue());
                            } else if (AppConstants.appUcSiteKey.equals(configItem.getKey())) {
                                LoginTokenStore.getInstance().saveValue("appUCDownSite",
                                        configItem.getValue());
                            } else if (AppConstants.mobileDomainBackKey.equals(
                                    configItem.getKey())) {
                                LoginTokenStore.getInstance().saveValue("configDomainUrl",
                                        configItem.getValue());
                            } else if (AppConstants.articleUseShortUrlKey.equals(configItem.getKey
                                    ())) {
                                LoginTokenStore.getInstance().saveValue("ifUseShortUrl",
                                        configItem.getValue());
                            } else if (AppConstants.articleShortUrlApiKey.equals(configItem.getKey
                                    ())) {
                                LoginTokenStore.getInstance().saveValue("shortUrlApi",
                                        configItem.getValue());
                            } else if (AppConstants.xcxGzhIdKey.equals(configItem.getKey())) {
                                LoginTokenStore.getInstance().saveValue("configMiniProgramId",
                                        configItem.getValue());
                            } else if (AppConstants.miniProgramTypeKey.equals(configItem.getKey())) {
                                LoginTokenStore.getInstance().saveValue("configMiniProgramType",
                                        configItem.getValue());
                            } else if (AppConstants.xcxCjVersionKey.equals(configItem.getKey())) {
                                LoginTokenStore.getInstance().saveValue("configSharePluginVersion",
                                        configItem.getValue());
                            } else if (AppConstants.xcxCjUrlKey.equals(configItem.getKey())) {
                                LoginTokenStore.getInstance().saveValue("configSharePluginUrl",
                                        configItem.getValue());
                            } else {
                                // Unmapped keys keep the server's name, so code elsewhere reads
                                // them from LoginTokenStore by that exact name.
                                LoginTokenStore.getInstance().saveValue(configItem.getKey(),
                                        configItem.getValue());
                                Logger.i("AppConfigRequest", "save config key:" + configItem.getKey(
                                ) + " ,value:" + configItem.getValue(), false);
                            }
                        }
                    }
                }
                // Runs only after the loop, so every item has already been passed to saveValue
                // when onSuccess is called.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                // Error code and message are forwarded unchanged. Values saved by earlier fetches
                // are left as they are.
                if (callback != null) {
                    callback.onError(errorCode, errMsg);
                }
            }
        });
    }
}
