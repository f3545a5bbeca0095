package com.yg.wz.multibase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yg.wz.multibase.R;
import com.yg.wz.multibase.uitls.GuideConfig;
import com.yg.wz.multibase.uitls.LoginTokenStore;

/**
 * 引导页：依次展示GuideConfig中的页面，点击翻页，最后一页后继续启动流程
 */
public class GuideActivity extends WZBaseActivity {

    private ImageView pageView;
    /**
     * Index into GuideConfig.guidePages of the page on screen. It starts at the first page and
     * only moves forward.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide_layout);
        pageView = findViewById(R.id.iv_guide_page);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the last page ends the guide instead of showing a page, so each page
                // is shown once.
                pageIndex++;
                if (pageIndex < GuideConfig.guidePages.length) {
                    pageView.setImageResource(GuideConfig.guidePages[pageIndex]);
                } else {
                    finishGuide();
                }
            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // This needs guidePages to have at least one entry. An empty array throws
        // ArrayIndexOutOfBoundsException here.
        pageView.setImageResource(GuideConfig.guidePages[pageIndex]);
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    /**
     * Marks the guide as shown and carries on to login. The guide is part of the first run, when
     * no login is stored yet, so that is the login screen (WelcomeActivity shows the guide
     * instead of the splash ad and does not log in itself).
     */
    private void finishGuide() {
        LoginTokenStore.getInstance().saveValue("hadShowGuide", "1");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // finish() removes the guide from the back stack, so Back on the login screen does not
        // return to it.
        finish();
    }
}
