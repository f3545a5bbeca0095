/*
 * Builds an upgrade prompt from an UpgradeInfo: a top image, a "new version" label, a scrollable
 * description and one of two bottom bars. When getForceUpgrade() is 1, the single wide confirm bar
 * is shown. Otherwise the bar with a cancel button is shown. Cancel stores the version through
 * WZManager and closes. Either confirm button is passed to the caller's okListener with the
 * UpgradeInfo attached as the view tag, and the dialog stays open. While a download runs,
 * updateProgress swaps the visible bar for a progress row and puts it back on failure.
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

public class UpgradeDialog2 extends BaseDialog {

	// 数据信息部分
	private UpgradeInfo info;

	/**
	 * Supplied by the caller. It runs for both confirm buttons and may be null, in which case
	 * confirming does nothing.
	 */
	private View.OnClickListener okListener;

	// UI部分
	private TextView descText;
	private TextView cancelBtn;
	private LinearLayout rightLayout;
	private LinearLayout rightLayout1;

	/**
	 * One listener shared by the three buttons, which it tells apart by view id.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_upgrade_bottom_left_cancel:
				// Stores this version through WZManager before closing.
				WZManager.getInstance().saveUpgradeCancelInfo(info.getVersion());
				dismiss();
				break;
			// The ids of both confirm layouts fall through to the same branch. It does not
			// dismiss, so closing or showing progress is left to okListener.
			case R.id.ll_upgrade_bottom_right_layout:
			case R.id.ll_upgrade_bottom_right_layout1:
				if (okListener != null) {
					okListener.onClick(v);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * info must be non-null, since onCreateFindView reads its version, description and force flag
	 * directly.
	 */
	public UpgradeDialog2(Context context, UpgradeInfo info, View.OnClickListener okListener) {
		super(context, R.style.CommonDialog);

		this.info = info;
		this.okListener = okListener;
	}


	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_upgrade_layout);

		// 根结点
		RelativeLayout rootLayout = findViewById(R.id.rl_upgrade_root_layout);
		rootLayout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(600);
		rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 顶部图片
		ImageView topImg = findViewById(R.id.iv_upgrade_top_img);
		RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topImg.getLayoutParams();
		topParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		topParams.height = UIUtils.getInstance(context).getWidth(332);

		// 版本提示
		TextView topVersionText = findViewById(R.id.tv_upgrade_top_version_tip);
		RelativeLayout.LayoutParams topVersionParams = (RelativeLayout.LayoutParams) topVersionText.getLayoutParams();
		topVersionParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		topVersionParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

		topVersionParams.leftMargin = UIUtils.getInstance(context).getWidth(40);
		topVersionParams.topMargin = UIUtils.getInstance(context).getWidth(100);

		ViewCalculateUtil.setTextSize(topVersionText, 36);
		topVersionText.setVisibility(View.VISIBLE);
		// The "\n" puts the version on its own line under the prompt.
		topVersionText.setText("发现新版本\n" + info.getVersion());

		// 版本描述
		RelativeLayout midLayout = findViewById(R.id.rl_upgrade_mid_layout);
		ViewCalculateUtil.setViewLayoutParam(midLayout,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, -2, 0, 0, 0);
		ViewCalculateUtil.setViewPadding(midLayout, 30, 70, 60, 60);

		MaxHeightScrollView scrollView = findViewById(R.id.scroll_view_max);
		// Caps the description area, so long notes scroll instead of stretching the dialog.
		scrollView.setMaxHeight(UIUtils.getInstance(context).getHeight(270));

		descText = findViewById(R.id.tv_upgrade_mid_text);
		ViewCalculateUtil.setTextSize(descText, 36);
		ViewCalculateUtil.setViewGroupLayoutParam(descText, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The catch covers replaceAll. Every literal "<br/>" becomes a line break, for example
		// "a<br/>b" becomes two lines. A null or empty description is passed to setText unchanged.
		String desc = info.getUpgradeDesc();
		try {
			if (!StringUtil.isNull(desc)) {
				desc = desc.replaceAll("<br/>", "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		descText.setText(desc);

		// 底部操作栏
		RelativeLayout bottomLayout = findViewById(R.id.rl_upgrade_bottom_layout);
		ViewCalculateUtil.setViewLayoutParam(bottomLayout,
				RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);

		cancelBtn = findViewById(R.id.tv_upgrade_bottom_left_cancel);
		ViewCalculateUtil.setViewLayoutParam(cancelBtn,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 88, 0, 0, 80, 0);
		ViewCalculateUtil.setTextSize(cancelBtn, 32);

		rightLayout = findViewById(R.id.ll_upgrade_bottom_right_layout);
		// The 258-wide confirm button shares its bar with the cancel text.
		ViewCalculateUtil.setViewLayoutParam(rightLayout,
				258, 88, 0, 0, 0, 70);
		TextView rightText = findViewById(R.id.tv_upgrade_bottom_right_ok);
		ViewCalculateUtil.setTextSize(rightText, 32);


		RelativeLayout bottomLayout1 = findViewById(R.id.rl_upgrade_bottom_layout1);
		ViewCalculateUtil.setViewLayoutParam(bottomLayout1,
				RelativeLayout.LayoutParams.MATCH_PARENT, 160, 0, 0, 0, 0);

		rightLayout1 = findViewById(R.id.ll_upgrade_bottom_right_layout1);
		// The 418-wide button sits alone in the forced-upgrade bar, which has no cancel.
		ViewCalculateUtil.setViewLayoutParam(rightLayout1,
				418, 88, 0, 0, 0, 0);

		TextView rightText1 = findViewById(R.id.tv_upgrade_bottom_right_ok1);
		ViewCalculateUtil.setTextSize(rightText1, 32);


		// Only the value 1 counts as forced. Any other value shows the bar with cancel.
		if (info.getForceUpgrade() == 1) {
			bottomLayout.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout1.setVisibility(View.GONE);
		}

		// Both confirm views carry the UpgradeInfo as their tag, so okListener can read it from
		// v.getTag().
		rightLayout.setTag(info);
		rightLayout1.setTag(info);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// onCreateFindView must run first, or these fields are still null.
		cancelBtn.setOnClickListener(buttonListener);
		rightLayout.setOnClickListener(buttonListener);
		rightLayout1.setOnClickListener(buttonListener);
	}

	/**
	 * Nothing to load here, because every value is bound in onCreateFindView.
	 */
	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {

	}

	/**
	 * Download progress of the helper app, as UpgradeDialog shows it: while downloading, the
	 * progress row replaces the button bar; isFailed (the download failed) brings the bar back.
	 */
	public void updateProgress(long currentSize, long totalSize, int percent, boolean isFailed) {
		try {
			// Picks the bar that matches the force flag, as onCreateFindView does. It is hidden
			// while downloading and shown again when isFailed is true.
			findViewById(info.getForceUpgrade() == 1 ? R.id.rl_upgrade_bottom_layout1 : R.id.rl_upgrade_bottom_layout)
					.setVisibility(isFailed ? View.VISIBLE : View.GONE);
			// The progress row is the opposite of the bar: it is visible during download and
			// hidden on failure.
			findViewById(R.id.rl_upgrade_down_progress_root_layout).setVisibility(isFailed ? View.GONE : View.VISIBLE);
			// On failure only visibility changes, so the last progress values stay in place.
			if (!isFailed) {
				((ProgressBar) findViewById(R.id.progress_upgrade_down)).setProgress(percent);
				((TextView) findViewById(R.id.tv_upgrade_down_percent_text)).setText(Math.min(percent, 100) + "%");
				// The first two elements of each formatFileSize result are joined, then downloaded
				// and total are put either side of "/". The shown percent is capped, so 105 reads
				// "100%", while the bar gets the raw value.
				String[] downSizes = WZManager.getInstance().formatFileSize(currentSize);
				String[] sizes = WZManager.getInstance().formatFileSize(totalSize);
				((TextView) findViewById(R.id.tv_upgrade_down_size_text)).setText(downSizes[0] + downSizes[1] + "/" + sizes[0] + sizes[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
