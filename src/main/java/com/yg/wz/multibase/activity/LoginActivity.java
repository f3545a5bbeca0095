/*
 * Runs a WeChat login from a single button. The click hands loginListener to WZManager.login. On
 * success the listener opens MainActivity and finishes this page, so Back does not return to the
 * login screen. On failure it logs the error code and shows the message, or a fixed fallback text
 * when no message comes.
 */
package com.yg.wz.multibase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.callback.LoadListener;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.model.LoginResponse;

/**
 * 登录页：微信登录成功后进入主页
 */
public class LoginActivity extends WZBaseActivity {

    private View wechatLoginBtn;

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_layout);
        wechatLoginBtn = findViewById(R.id.btn_login_wechat);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        wechatLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored code logs in directly; otherwise WeChat is asked for a new code.
                WZManager.getInstance().login(loginListener);
            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    /**
     * Kept in a field, so every click passes the same listener object to WZManager.login.
     */
    private LoadListener loginListener = new LoadListener() {
        @Override
        public void onLoaded(LoginResponse response) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailed(int errorCode, String message) {
            // The error code goes only to the log, since the toast shows just the message text.
            Logger.i("LoginActivity", "login failed code:" + errorCode + " ,msg:" + message, false);
            // a cancel in WeChat comes with no text
            showToastTip(message != null ? message : "登录失败");
        }
    };
}
