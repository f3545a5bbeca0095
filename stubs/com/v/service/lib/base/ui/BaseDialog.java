/*
 * Stand-in for the app maker's base library (com.v.service.lib): the template dialog.
 * onCreate (first show) runs onCreateFindView, onCreateAddListener, onCreateInitData.
 */
package com.v.service.lib.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {

    /**
     * The context the dialog was built with.
     */
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateFindView(savedInstanceState);
        onCreateAddListener(savedInstanceState);
        onCreateInitData(savedInstanceState);
    }

    protected abstract void onCreateFindView(Bundle savedInstanceState);

    protected abstract void onCreateAddListener(Bundle savedInstanceState);

    protected abstract void onCreateInitData(Bundle savedInstanceState);
}
