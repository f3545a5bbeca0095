/*
 * Hosts the main screen: one BaseWebView under a bottom tab bar built from TABS, where a tab click
 * loads that tab's H5 page into the same web view. Setup runs in the base activity's step order.
 * First the views are found and the web view is set up, then the tab listener is set, then the
 * tabs are filled and the first page is loaded, and last the upgrade, device and share checks
 * start. Permission results go to PermissionUtil, and a return from the unknown-sources settings
 * resumes a pending APK install.
 */
package com.yg.wz.multibase.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.model.TabItem;
import com.yg.wz.multibase.request.BaseRequest;
import com.yg.wz.multibase.uitls.PermissionUtil;
import com.yg.wz.multibase.view.BaseWebView;
import com.yg.wz.multibase.view.BottomTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：底部标签切换的H5页面
 */
public class MainActivity extends WZBaseActivity {

    /**
     * Tab code and title; each tab shows the H5 page named by its code.
     */
    private static final String[][] TABS = {{"home", "首页"}, {"task", "任务"}, {"mine", "我的"}};

    private BaseWebView webView;
    private BottomTabView tabView;

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_layout);
        webView = findViewById(R.id.web_main);
        webView.setLoadProgressBar((ProgressBar) findViewById(R.id.pb_main_load));
        webView.initWebView();
        tabView = findViewById(R.id.tab_main_bottom);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        tabView.setTabItemClickListener(new BottomTabView.OnTabItemClickListener() {
            @Override
            public void OnTabItemClick(TabItem item, int index, int count) {
                // Every tab shares the one web view, so switching tabs replaces the page rather
                // than keeping a page per tab.
                webView.loadUrl(getPageUrl(item.getCode()));
            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        List<TabItem> tabs = new ArrayList<>();
        for (String[] tab : TABS) {
            TabItem item = new TabItem();
            item.setCode(tab[0]);
            item.setText(tab[1]);
            tabs.add(item);
        }
        tabView.setTabs(tabs);
        // The first entry of TABS, "home", is the start page; TABS must not be empty, or get(0)
        // throws.
        webView.loadUrl(getPageUrl(tabs.get(0).getCode()));
    }

    /**
     * Upgrade check and device check once the main page is up.
     */
    @Override
    protected void onCreateTaskLoadData() {
        WZManager.getInstance().checkUpgrade();
        WZManager.getInstance().checkEmulatorThenSubmit();
        // Called with null, so nothing on this page waits for the share config result.
        WZManager.getInstance().loadShareConfig(null);
    }

    /**
     * The H5 page of a tab, served under the API host the cookies are set for.
     */
    private String getPageUrl(String tabCode) {
        return BaseRequest.domainUrl + BaseRequest.apiPrefix + "/h5/" + tabCode + ".html";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded with the activity itself, so PermissionUtil can act on the result of requests
        // made from this page.
        PermissionUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("MainActivity", "requestCode :" + requestCode, false);
        // 100121 returns from the unknown-sources settings; the pending package is installed once
        // the permission is there.
        if (requestCode == 100121) {
            String filePath = WZManager.getInstance().getPendingInstallPath();
            // Both conditions are needed: the path is set only when an install was held back, and
            // the user may return from the settings without granting the permission.
            if (!StringUtil.isNull(filePath) && WZManager.getInstance().checkPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                WZManager.getInstance().installApk(filePath);
            }
        }
    }
}
