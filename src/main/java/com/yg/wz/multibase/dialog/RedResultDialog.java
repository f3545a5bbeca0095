/*
 * Shows a red-packet result popup: it lays out a header icon and text, a middle image, a receive
 * button and an ad area, then fills them from a RedResultInfo. onCreateFindView must run first,
 * because the listener and data steps use the views it assigns. onCreateInitData sizes the info's
 * shared AdInfo to fit adLayout and asks AdvManager to load a feed ad into it. It also schedules
 * the handler to set the receive button visible after 1 or 2 seconds. Tapping that button reports
 * back through the JSCallableManager and closes the dialog.
 */
package com.yg.wz.multibase.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.ui.BaseHandler;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.bean.RedResultInfo;
import com.yg.wz.multibase.manager.JSCallableManager;
import com.yg.wz.multibase.manager.adtrack.AdvManager;
import com.yg.wz.multibase.manager.adtrack.common.AdCallback;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;

import java.util.Random;

/**
 * 红包结果弹窗
 */

public class RedResultDialog extends BaseDialog {

    /**
     * Used in two places: it takes the "23" result when the receive button is tapped, and it is
     * passed into the AdCallback. When null, a tap only dismisses.
     */
    private JSCallableManager reporter;

    // 数据信息部分
    private RedResultInfo info;

    // UI部分
    private RelativeLayout rootLayout;

    private RelativeLayout topBgLayout;
    private ImageView topLeftImg;
    private TextView topRightText;
    private ImageView midImg;
    private ImageView receiveBtn;

    private RelativeLayout adLayout;

    /**
     * The only message sent is the delayed empty message from onCreateInitData. Any message,
     * whatever its what value, ends in the receive button being made visible, so receiveBtn must
     * already be assigned.
     */
    private BaseHandler handler = new BaseHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            receiveBtn.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Only stores the data and the reporter here. No views exist until onCreateFindView runs.
     */
    public RedResultDialog(Context context, RedResultInfo data, JSCallableManager reporter){
        super(context, R.style.CommonDialog);
        this.info = data;
        this.reporter = reporter;
    }


    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_red_result_layout);

        // 根结点
        rootLayout = findViewById(R.id.rl_red_result_root_layout);
        // Every size in this method goes through UIUtils. Widths and margins mostly use getWidth;
        // adParams.topMargin uses getHeight, so the two axes can scale differently.
        rootLayout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(630);
        rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 顶部背景框
        topBgLayout = findViewById(R.id.rl_top_bg_layout);
        RelativeLayout.LayoutParams topBgParams = (RelativeLayout.LayoutParams) topBgLayout.getLayoutParams();
        topBgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topBgParams.height = UIUtils.getInstance(context).getWidth(490);

        // 顶部红包
        LinearLayout topRedLayout = findViewById(R.id.ll_top_red_layout);
        RelativeLayout.LayoutParams topRedParams = (RelativeLayout.LayoutParams) topRedLayout.getLayoutParams();
        // Lifts the icon-and-text row off the bottom of the top background. ReminderDialog sets a
        // top margin here instead.
        topRedParams.bottomMargin = UIUtils.getInstance(context).getWidth(80);

        // 顶部左侧图标
        topLeftImg = findViewById(R.id.iv_top_left_img);
        LinearLayout.LayoutParams topLeftParams = (LinearLayout.LayoutParams) topLeftImg.getLayoutParams();
        topLeftParams.width = UIUtils.getInstance(context).getWidth(50);
        topLeftParams.height = UIUtils.getInstance(context).getWidth(50);

        // 顶部右侧文字
        topRightText = findViewById(R.id.tv_top_right_text);
        LinearLayout.LayoutParams topRightParams = (LinearLayout.LayoutParams) topRightText.getLayoutParams();
        topRightParams.height = UIUtils.getInstance(context).getWidth(50);
        topRightParams.leftMargin = UIUtils.getInstance(context).getWidth(20);
        ViewCalculateUtil.setTextSize(topRightText, 38);

        // 中间图标
        midImg = findViewById(R.id.iv_mid_img);
        RelativeLayout.LayoutParams midParams = (RelativeLayout.LayoutParams) midImg.getLayoutParams();
        midParams.width = UIUtils.getInstance(context).getWidth(200);
        midParams.height = UIUtils.getInstance(context).getWidth(100);

        // 底部领取按钮
        receiveBtn = findViewById(R.id.iv_bottom_receive_btn);
        RelativeLayout.LayoutParams receiveParams = (RelativeLayout.LayoutParams) receiveBtn.getLayoutParams();
        receiveParams.bottomMargin = UIUtils.getInstance(context).getWidth(50);
        receiveParams.width = UIUtils.getInstance(context).getWidth(290);
        receiveParams.height = UIUtils.getInstance(context).getWidth(90);

        // 底部广告部分
        adLayout = findViewById(R.id.rl_bottom_ad_layout);
        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        // The container height here matches the getWidth(490) that onCreateInitData starts from
        // when it works out the ad height.
        adParams.height = UIUtils.getInstance(context).getWidth(490);
        adParams.topMargin = UIUtils.getInstance(context).getHeight(20);
        // This 20-unit padding on each side is the space onCreateInitData subtracts when it sizes
        // the ad.
        ViewCalculateUtil.setViewPadding(adLayout, 20, 20, 20, 20);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Reports "23", "1" and the ad's call id only when info, its common AdInfo and reporter
        // are all non-null. The dialog dismisses either way.
        receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info != null){
                    if(info.getCommonAdInfo() != null){
                        if(reporter != null){
                            reporter.returnJsResult("23", "1", info.getCommonAdInfo().getCallId());
                        }
                    }
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

        // Header text and images are filled only when info is present.
        if(info != null){
            ImageLoader.getInstance().displayImage(info.getTopLeftIcon(), topLeftImg);
            topRightText.setText(info.getTopRightText());
            ImageLoader.getInstance().displayImage(info.getMidIcon(), midImg);
        }

        // Width 590 is the 630-wide root less 20 + 20 of horizontal padding. Height is the 490
        // container (width-scaled) less 40 of vertical padding (height-scaled).
        int adWidth = UIUtils.getInstance(getContext()).getWidth(590);
        int adHeight = UIUtils.getInstance(getContext()).getWidth(490) - UIUtils.getInstance(getContext()).getHeight(40);
        // The AdInfo is changed in place, so the object the click listener reads the call id from
        // also carries the size and container set below.
        AdInfo adInfo = info.getCommonAdInfo();

        adInfo.setAdWidth(adWidth);
        adInfo.setAdHeight(adHeight);
        adInfo.setAdContainer(adLayout);
        // The AdCallback is bound to the same adInfo and reporter, so any ad events it reports use
        // this dialog's call id.
        AdvManager.getInstance().refreshThenShowInfoFlowAd(adInfo, new AdCallback(adInfo, reporter));

        // nextInt(3) yields 0, 1 or 2, and 0 is changed to 2. So the delay is 1 second with chance
        // 1/3, or 2 seconds with chance 2/3.
        int randomTime = new Random().nextInt(3);
        if(randomTime <= 0){
            randomTime = 2;
        }
        Logger.i("TAG", "test random--->" + randomTime, false);

        // The delay is converted to milliseconds, for example 2 * 1000 = 2000 ms.
        handler.sendEmptyMessageDelayed(0, randomTime * 1000);

    }

}
