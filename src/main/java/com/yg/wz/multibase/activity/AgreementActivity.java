/*
 * Shows the user agreement and privacy policy in a web view, loading the H5 agreement page under
 * the current API domain and prefix once the layout is set; the other template steps of the base
 * activity stay empty.
 */
package com.yg.wz.multibase.activity;

import android.os.Bundle;

import com.yg.wz.multibase.R;
import com.yg.wz.multibase.request.BaseRequest;
import com.yg.wz.multibase.view.BaseWebView;

/**
 * 用户协议和隐私政策页面，由隐私弹窗中的链接打开
 */
public class AgreementActivity extends WZBaseActivity {

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement_layout);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        BaseWebView webView = findViewById(R.id.web_agreement);
        webView.loadUrl(BaseRequest.domainUrl + BaseRequest.apiPrefix + "/h5/agreement.html");
    }

    @Override
    protected void onCreateTaskLoadData() {
    }
}
