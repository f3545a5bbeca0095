/*
 * Presents an app upgrade prompt built from an UpgradeInfo. It shows a description, one of two
 * button bars depending on whether the upgrade is forced, and a progress row for the download.
 * onCreateFindView sizes every view and picks the bar, and onCreateAddListener wires cancel and
 * both OK buttons to one internal listener that passes the tapped view on to the caller's
 * callback. After an OK tap, the caller drives the progress row through updateProgress until it
 * reports isComplete.
 */
package com.yg.wz.multibase.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.model.UpgradeInfo;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.view.MaxHeightScrollView;

/**
 * 升级弹窗
 */
public class UpgradeDialog extends BaseDialog
{
    private TextView descText;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomLayout1;
    private TextView cancelView;
    private LinearLayout rightLayout;
    private LinearLayout rightLayout1;
    /**
     * Must be non-null, because onCreateFindView reads it without a check and updateProgress reads
     * it again on completion.
     */
    private UpgradeInfo upgradeInfo;

    /**
     * May be null; button taps then only change the dialog's own state.
     */
    private View.OnClickListener callback;
    /**
     * Cancel runs the callback and then dismisses. Either OK button runs the callback but keeps
     * the dialog open, swapping both button bars for the progress bar. The dialog then waits for
     * updateProgress to report completion.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_upgrade_bottom_left_cancel:
                    if (callback != null)
                    {
                        callback.onClick(v);
                    }
                    dismiss();
                    break;
                case R.id.ll_upgrade_bottom_right_layout:
                case R.id.ll_upgrade_bottom_right_layout1:
                    if (callback != null)
                    {
                        callback.onClick(v);
                    }
                    bottomLayout.setVisibility(View.GONE);
                    bottomLayout1.setVisibility(View.GONE);
                    progressRoot.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private ProgressBar progressBar;
    private TextView percentText, sizeText;
    private RelativeLayout progressRoot;

    public UpgradeDialog(Context context, UpgradeInfo upgradeInfo, View.OnClickListener listener)
    {
        super(context, R.style.CommonDialog);
        this.upgradeInfo = upgradeInfo;
        this.callback = listener;

    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        setContentView(R.layout.dialog_plugin_app_download_layout);
        RelativeLayout rootLayout = findViewById(R.id.rl_upgrade_root_layout);
        rootLayout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(600);
        rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ImageView topImageView = findViewById(R.id.iv_upgrade_top_img);
        ViewCalculateUtil.setViewLayoutParam(topImageView,ViewGroup.LayoutParams.MATCH_PARENT,170,0,0,0,0);

        TextView tipText = findViewById(R.id.tv_normap_download_top_tip);
        ViewCalculateUtil.setViewLayoutParam(tipText,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0,0,100);
        ViewCalculateUtil.setTextSize(tipText,48);

        RelativeLayout midLayout = findViewById(R.id.rl_upgrade_mid_layout);
        ViewCalculateUtil.setViewLayoutParam(midLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,0,0);
        ViewCalculateUtil.setViewPadding(midLayout,60,70,60,60);

        MaxHeightScrollView scrollView = findViewById(R.id.scroll_view_max);
        scrollView.setMaxHeight(UIUtils.getInstance(context).getHeight(270));
        descText = findViewById(R.id.tv_upgrade_mid_text);
        ViewCalculateUtil.setTextSize(descText,36);
        ViewCalculateUtil.setViewGroupLayoutParam(descText,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The description may contain <br/> tags, which become newlines, so "Fixes<br/>Speed"
        // shows on two lines; the pattern has no regex metacharacters, so replaceAll matches it
        // literally.
        String content = upgradeInfo.getUpgradeDesc();
        try
        {
            if (!StringUtil.isNull(content)){
                content = content.replaceAll("<br/>","\n");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A null description reaches setText as null, which leaves the text view empty.
        descText.setText(content);

        bottomLayout = findViewById(R.id.rl_upgrade_bottom_layout);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout,ViewGroup.LayoutParams.MATCH_PARENT,160,0,0,0,0);

        cancelView = findViewById(R.id.tv_upgrade_bottom_left_cancel);
        ViewCalculateUtil.setViewLayoutParam(cancelView,ViewGroup.LayoutParams.WRAP_CONTENT,88,0,0,80,0);
        ViewCalculateUtil.setTextSize(cancelView,32);

        rightLayout = findViewById(R.id.ll_upgrade_bottom_right_layout);
        ViewCalculateUtil.setViewLayoutParam(rightLayout,258,88,0,0,0,70);

        TextView okView = findViewById(R.id.tv_upgrade_bottom_right_ok);
        ViewCalculateUtil.setTextSize(okView,32);

        bottomLayout1 = findViewById(R.id.rl_upgrade_bottom_layout1);
        ViewCalculateUtil.setViewLayoutParam(bottomLayout1,ViewGroup.LayoutParams.MATCH_PARENT,160,0,0,0,0);

        rightLayout1 = findViewById(R.id.ll_upgrade_bottom_right_layout1);
        // The OK button in the forced bar is wider than the regular one, 418 against 258.
        ViewCalculateUtil.setViewLayoutParam(rightLayout1,418,88,0,0,0,0);

        TextView okView1 = findViewById(R.id.tv_upgrade_bottom_right_ok1);
        ViewCalculateUtil.setTextSize(okView1,32);

        progressRoot = findViewById(R.id.rl_upgrade_down_progress_root_layout);
        ViewCalculateUtil.setViewLayoutParam(progressRoot,ViewGroup.LayoutParams.MATCH_PARENT,160,0,0,0,0);
        ViewCalculateUtil.setViewPadding(progressRoot,30,20,0,0);

        RelativeLayout progressLayout = findViewById(R.id.rl_upgrade_down_progress_layout);
        ViewCalculateUtil.setViewLayoutParam(progressLayout,490,31,0,0,0,0);
        ViewCalculateUtil.setViewPadding(progressLayout,4,4,4,4);

        progressBar = findViewById(R.id.progress_upgrade_down);

        percentText = findViewById(R.id.tv_upgrade_down_percent_text);
        ViewCalculateUtil.setViewLayoutParam(percentText,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,20,0,0,0);
        ViewCalculateUtil.setTextSize(percentText,22);

        sizeText = findViewById(R.id.tv_upgrade_down_size_text);
        ViewCalculateUtil.setViewLayoutParam(sizeText,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,20,0,0,0);
        ViewCalculateUtil.setTextSize(sizeText,22);

        //根据是否强制升级，判断显示哪个布局
        if (1 == upgradeInfo.getForceUpgrade())
        {
            // Only a value of exactly 1 counts as forced; any other value shows bottomLayout
            // instead.
            bottomLayout.setVisibility(View.GONE);
            bottomLayout1.setVisibility(View.VISIBLE);
        } else
        {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout1.setVisibility(View.GONE);
        }
        // The tags let the callback fetch the UpgradeInfo with v.getTag() from whichever OK button
        // was tapped.
        rightLayout.setTag(upgradeInfo);
        rightLayout1.setTag(upgradeInfo);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        // Needs the views found in onCreateFindView; attaching the listeners before that would
        // throw NullPointerException.
        cancelView.setOnClickListener(clickListener);
        rightLayout.setOnClickListener(clickListener);
        rightLayout1.setOnClickListener(clickListener);
    }

    /**
     * Left empty because all content is set in onCreateFindView from upgradeInfo.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {

    }

    /**
     * Called repeatedly during a download. On completion the progress bar is hidden and the
     * button bar shown before is shown again (for a forced upgrade, the one without cancel). Any
     * exception is swallowed, including a call made before onCreateFindView has assigned the views.
     */
    public void updateProgress(long totalSize, long downSize, int percent, boolean isComplete)
    {
        try
        {
            // These calls touch views, so under Android's threading rule they must be made on the
            // UI thread, and a download worker has to post them there.
            if (isComplete)
            {
                progressRoot.setVisibility(View.GONE);
                (1 == upgradeInfo.getForceUpgrade() ? bottomLayout1 : bottomLayout).setVisibility(View.VISIBLE);
            } else
            {
                // The bar gets the raw percent, which ProgressBar limits to its own range, and
                // only the label is clamped, so 130 gives a full bar and "100%"; negative values
                // are not clamped for the label.
                progressBar.setProgress(percent);
                if (percent > 100)
                {
                    percent = 100;
                }
                percentText.setText(percent + "%"); //百分比
                // formatFileSize returns an array whose first two elements are joined directly,
                // and the label shows the total size first and the downloaded size after the
                // slash.
                String[] sizes = WZManager.getInstance().formatFileSize(totalSize);
                String[] downSizes = WZManager.getInstance().formatFileSize(downSize);
                sizeText.setText(sizes[0] + sizes[1] + "/" + downSizes[0] + downSizes[1]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
