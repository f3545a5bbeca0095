package com.yg.wz.multibase.activity;

import com.v.service.lib.base.ui.BaseActivity;

/**
 * The app's base activity over the library's template activity.
 */
public abstract class WZBaseActivity extends BaseActivity {
}
