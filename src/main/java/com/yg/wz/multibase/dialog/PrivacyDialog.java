/*
 * Shows the privacy notice with a coloured, tappable phrase that opens AgreementActivity, plus
 * cancel and agree buttons. onCreateFindView sizes the views, onCreateAddListener hands both
 * buttons to the caller's listener, and onCreateInitData builds the styled text from a string
 * resource. The dialog never calls dismiss itself, so the caller's listener decides what each
 * button does and tells them apart by the clicked view.
 */
package com.yg.wz.multibase.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.activity.AgreementActivity;
import com.yg.wz.multibase.view.MaxHeightScrollView;

/**
 * 隐私政策说明
 */
public class PrivacyDialog extends BaseDialog
{
    private TextView contentText;
    private RelativeLayout bottomLayout;
    private TextView cancelView;
    private TextView sureView;
    /**
     * Shared by cancel and sure and passed straight to setOnClickListener, so a null listener
     * leaves both buttons without a handler.
     */
    private View.OnClickListener listener;

    public PrivacyDialog(Context context, View.OnClickListener listener)
    {
        super(context, R.style.CommonDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        setContentView(R.layout.dialog_privacy_layout);
        RelativeLayout rootLayout = findViewById(R.id.rl_privacy_root_layout);
        rootLayout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(600);
        rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView topTitle = findViewById(R.id.tv_privacy_top_title);
        ViewCalculateUtil.setViewLayoutParam(topTitle,ViewGroup.LayoutParams.MATCH_PARENT,100,0,0,0,0);
        ViewCalculateUtil.setTextSize(topTitle,34);

        RelativeLayout midLayout = findViewById(R.id.rl_privacy_mid_layout);
        ViewCalculateUtil.setViewPadding(midLayout,10,10,40,40);

        MaxHeightScrollView scrollView = findViewById(R.id.scroll_view_max);
        scrollView.setMaxHeight(UIUtils.getInstance(context).getHeight(580));

        contentText = findViewById(R.id.tv_privacy_mid_text);
        ViewCalculateUtil.setTextSize(contentText,28);
        // Adds getHeight(28) of extra space between lines with multiplier 1, so each line gets its
        // normal height plus that fixed amount.
        contentText.setLineSpacing(UIUtils.getInstance(context).getHeight(28),1f);

        bottomLayout = findViewById(R.id.rl_privacy_bottom_layout);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout,ViewGroup.LayoutParams.MATCH_PARENT,190,0,0,0,0);

        cancelView = findViewById(R.id.tv_privacy_bottom_left_cancel);
        ViewCalculateUtil.setViewLayoutParam(cancelView,200,60,20,0,0,0);
        ViewCalculateUtil.setTextSize(cancelView,30);

        sureView = findViewById(R.id.tv_privacy_bottom_right_sure);
        ViewCalculateUtil.setViewLayoutParam(sureView,450,60,20,0,0,0);
        ViewCalculateUtil.setTextSize(sureView,30);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        cancelView.setOnClickListener(listener);
        sureView.setOnClickListener(listener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {
        // The text comes from a resource, so the fixed span offsets below depend on that string's
        // exact wording in every localized copy.
        String content = context.getResources().getString(R.string.privacy_content);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Opens AgreementActivity from the dialog's context, using an Intent that has only the
        // target class set.
        ClickableSpan agreementSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                Intent intent = new Intent();
                intent.setClass(context, AgreementActivity.class);
                context.startActivity(intent);
            }
        };
        // Used only to recolour the phrase: updateDrawState sets the fixed colour and turns the
        // underline off, so the link shows in colour without an underline.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FC823C"));
                ds.setUnderlineText(false);
            }
        };
        //角标从0开始,区间左闭右开
        spannableStringBuilder.setSpan(agreementSpan,47,58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the same 11 characters, indices 47 to 57; if the resource string is
        // shorter than 58 characters, setSpan throws IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(underlineSpan,47,58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spannableStringBuilder);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
