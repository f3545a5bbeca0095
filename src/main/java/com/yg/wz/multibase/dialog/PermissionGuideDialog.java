/*
 * Shows a permission guide with a title, a message, a tip image and cancel and confirm buttons, in
 * one of two variants chosen by the type string. The constructor only stores message, type and
 * callback. onCreateFindView inflates the layout, sizes each view and fills in the text and image
 * from those values. onCreateAddListener then wires both buttons to one shared listener. Either
 * button closes the dialog and passes the tapped view to the caller's callback, which can tell
 * cancel from confirm by that view.
 */
package com.yg.wz.multibase.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.view.MaxHeightScrollView;

/**
 * 权限弹窗
 */
public class PermissionGuideDialog extends BaseDialog
{
    private TextView midText;
    private RelativeLayout bottomLayout;
    private TextView cancelView;
    private LinearLayout okLayout;
    private String message;
    private String type; // "2" 表示安装权限，其他表示普通权限
    /**
     * The caller's handler for both buttons; it may be null, in which case a tap only dismisses
     * the dialog.
     */
    private View.OnClickListener callback;
    /**
     * Dismisses first and only then runs the callback, so the callback always runs with the dialog
     * already closed; v is either cancelView or okLayout.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismiss();
            if (callback != null)
            {
                callback.onClick(v);
            }
        }
    };

    /**
     * message may be null or empty, which falls back to a default string; type "2" selects the
     * install variant, and any other value, including null, selects the normal one, since
     * "2".equals(type) never throws on null.
     */
    public PermissionGuideDialog(Context context, String message, String type, View.OnClickListener listener)
    {
        super(context, R.style.CommonDialog);
        this.message = message;
        this.type = type;
        this.callback = listener;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        setContentView(R.layout.dialog_permission_guide_layout);
        RelativeLayout rootLayout = findViewById(R.id.rl_permission_root_layout);
        // The install variant gets a wider box, 680 against 640 passed to getWidth, while the
        // height is set to wrap its content.
        if ("2".equals(type))
        {
            rootLayout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(680);
        } else
        {
            rootLayout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(640);
        }
        rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView topTitle = findViewById(R.id.tv_permission_top_title);
        ViewCalculateUtil.setViewLayoutParam(topTitle,ViewGroup.LayoutParams.MATCH_PARENT,120,0,0,0,0);
        ViewCalculateUtil.setTextSize(topTitle,48);

        RelativeLayout midLayout = findViewById(R.id.rl_permission_mid_layout);
        ViewCalculateUtil.setViewLayoutParam(midLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0,0);
        ViewCalculateUtil.setViewPadding(midLayout,40,40,40,40);

        // Limits the scroll view holding the message to a maximum height taken from
        // getHeight(270).
        MaxHeightScrollView scrollView = findViewById(R.id.scroll_view_max);
        scrollView.setMaxHeight(UIUtils.getInstance(context).getHeight(270));

        midText = findViewById(R.id.tv_permission_mid_text);
        ViewCalculateUtil.setTextSize(midText,30);
        ViewCalculateUtil.setViewGroupLayoutParam(midText,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A message that StringUtil.isNull rejects shows the default permission tip resource
        // instead.
        if (StringUtil.isNull(message))
        {
            midText.setText(context.getResources().getString(R.string.permission_tip_content));
        } else
        {
            midText.setText(message);
        }
        ImageView tipImgView = findViewById(R.id.iv_permission_mid_img);
        // The params object is edited in place with no setLayoutParams call afterwards, which
        // relies on this running before the image's first layout pass.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipImgView.getLayoutParams();
        // The same type test that sized the box picks the image: 560 by 498 with
        // install_permission_tip for "2", otherwise 600 by 512 with normal_permission_tip; both
        // heights also go through getWidth.
        if ("2".equals(type))
        {
            lp.width = UIUtils.getInstance(context).getWidth(560);
            lp.height = UIUtils.getInstance(context).getWidth(498);
            lp.topMargin = UIUtils.getInstance(context).getHeight(10);
            tipImgView.setImageResource(R.drawable.install_permission_tip);
        } else
        {
            lp.width = UIUtils.getInstance(context).getWidth(600);
            lp.height = UIUtils.getInstance(context).getWidth(512);
            lp.topMargin = UIUtils.getInstance(context).getHeight(10);
            tipImgView.setImageResource(R.drawable.normal_permission_tip);
        }
        bottomLayout = findViewById(R.id.rl_permission_bottom_layout);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout,ViewGroup.LayoutParams.MATCH_PARENT,160,0,0,0,0);

        cancelView = findViewById(R.id.tv_permission_bottom_left_cancel);
        ViewCalculateUtil.setViewLayoutParam(cancelView,ViewGroup.LayoutParams.WRAP_CONTENT,88,0,0,80,0);
        ViewCalculateUtil.setTextSize(cancelView,32);

        okLayout = findViewById(R.id.ll_permission_bottom_right_layout);
        ViewCalculateUtil.setViewLayoutParam(okLayout,258,88,0,0,0,70);

        TextView okView = findViewById(R.id.tv_permission_bottom_right_ok);
        ViewCalculateUtil.setTextSize(okView,32);
    }

    /**
     * Uses cancelView and okLayout found in onCreateFindView, so that method must have run first
     * or these calls throw NullPointerException.
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        cancelView.setOnClickListener(clickListener);
        okLayout.setOnClickListener(clickListener);
    }

    /**
     * Left empty because all content comes from constructor values already applied in
     * onCreateFindView.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {

    }
}
