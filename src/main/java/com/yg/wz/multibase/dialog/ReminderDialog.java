/*
 * Shows a reminder popup that works like the red-packet result dialog but is simpler. It has a
 * text header, a close button, a receive button and a bottom ad area. Views are found and sized in
 * onCreateFindView. Listeners and data binding then rely on those fields. onCreateInitData fits
 * the info's AdInfo to adLayout, loads a feed ad through AdvManager and reveals the receive button
 * after a delay of 1 or 2 seconds. Receive reports "24" through the JSCallableManager before
 * closing, while close just dismisses.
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

public class ReminderDialog extends BaseDialog {

    /**
     * Takes the "24" result on receive and is handed to the AdCallback. It may be null.
     */
    private JSCallableManager reporter;

    // 数据信息部分
    private RedResultInfo info;

    // UI部分
    private RelativeLayout rootLayout;

    private RelativeLayout topBgLayout;
    private TextView topRightText;
    private ImageView closeBtn;

    private ImageView receiveBtn;

    private RelativeLayout adLayout;

    /**
     * Fires once from onCreateInitData's delayed send. Whatever message arrives, it makes
     * receiveBtn visible.
     */
    private BaseHandler handler = new BaseHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            receiveBtn.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Only keeps the data and the reporter. Views are assigned later in onCreateFindView.
     */
    public ReminderDialog(Context context, RedResultInfo data, JSCallableManager reporter){
        super(context, R.style.CommonDialog);
        this.info = data;
        this.reporter = reporter;
    }


    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_reminder_layout);

        // 根结点
        rootLayout = findViewById(R.id.rl_red_result_root_layout);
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
        // Pushes the text row down from the top of the background.
        topRedParams.topMargin = UIUtils.getInstance(context).getWidth(80);

        // 顶部右侧文字
        topRightText = findViewById(R.id.tv_top_right_text);
        LinearLayout.LayoutParams topRightParams = (LinearLayout.LayoutParams) topRightText.getLayoutParams();
        // The text has equal 30-unit side margins and no fixed height, so longer reminder text can
        // wrap.
        topRightParams.leftMargin = UIUtils.getInstance(context).getWidth(30);
        topRightParams.rightMargin = UIUtils.getInstance(context).getWidth(30);
        ViewCalculateUtil.setTextSize(topRightText, 32);

        // 顶部关闭按钮
        closeBtn = findViewById(R.id.iv_top_close_btn);
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        closeParams.width = UIUtils.getInstance(context).getWidth(70);
        closeParams.height = UIUtils.getInstance(context).getWidth(70);
        // Keeps the close button 10 units in from the right edge.
        closeParams.rightMargin = UIUtils.getInstance(context).getWidth(10);

        // 底部领取按钮
        receiveBtn = findViewById(R.id.iv_bottom_receive_btn);
        RelativeLayout.LayoutParams receiveParams = (RelativeLayout.LayoutParams) receiveBtn.getLayoutParams();
        receiveParams.width = UIUtils.getInstance(context).getWidth(290);
        receiveParams.height = UIUtils.getInstance(context).getWidth(90);
        receiveParams.bottomMargin = UIUtils.getInstance(context).getWidth(50);

        // 底部广告部分
        adLayout = findViewById(R.id.rl_bottom_ad_layout);
        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        // The ad container is 490 tall, width-scaled. The ad height in onCreateInitData is this
        // figure less the vertical padding.
        adParams.height = UIUtils.getInstance(context).getWidth(490);
        adParams.topMargin = UIUtils.getInstance(context).getHeight(20);
        ViewCalculateUtil.setViewPadding(adLayout, 20, 20, 20, 20);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Sends "24", "1" and the call id only when info, its AdInfo and reporter are all
        // non-null. It dismisses in every case.
        receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info != null){
                    if(info.getCommonAdInfo() != null){
                        if(reporter != null){
                            reporter.returnJsResult("24", "1", info.getCommonAdInfo().getCallId());
                        }
                    }
                }
                dismiss();
            }
        });

        // The close button never reports anything. It only dismisses.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

        // Only the header text comes from info. This dialog has no icons to load.
        if(info != null){
            topRightText.setText(info.getTopRightText());
        }

        // 590 equals the 630 root width minus 20 + 20 padding. The height uses 490 minus 40, with
        // the 40 scaled on the height axis.
        int adWidth = UIUtils.getInstance(getContext()).getWidth(590);
        int adHeight = UIUtils.getInstance(getContext()).getWidth(490) - UIUtils.getInstance(getContext()).getHeight(40);
        // The size and container are written onto the AdInfo held by info, so the click path and
        // the AdCallback both see the same object.
        AdInfo adInfo = info.getCommonAdInfo();

        adInfo.setAdWidth(adWidth);
        adInfo.setAdHeight(adHeight);
        adInfo.setAdContainer(adLayout);
        AdvManager.getInstance().refreshThenShowInfoFlowAd(adInfo, new AdCallback(adInfo, reporter));

        // The values 0, 1 and 2 are possible, and 0 becomes 2, so the button appears after 1 s or
        // 2 s.
        int randomTime = new Random().nextInt(3);
        if(randomTime <= 0){
            randomTime = 2;
        }
        Logger.i("TAG", "test random--->" + randomTime, false);

        handler.sendEmptyMessageDelayed(0, randomTime * 1000);

    }
}
