/*
 * Shows a download-progress popup with an optional headline, a progress bar, a percent label and a
 * size label. Before the dialog is created, the static tipText can be set to replace the default
 * headline. dismiss clears it, so a later instance does not inherit it. updateProgress fills the
 * bar and labels. Once the label reads exactly "100%", tapping the dialog body asks WZManager to
 * install the file at its upgrade path, if that file exists.
 */
package com.yg.wz.multibase.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.FileOperateUtil;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.manager.WZManager;

public class UpgradeDownloadDialog extends BaseDialog {

	/**
	 * Read once in onCreateFindView and reset to null in dismiss. A value set after creation has
	 * no effect until the next dialog.
	 */
	public static String tipText = null;

	// UI部分
	private ProgressBar progressBar;
	private TextView percentText;
	private TextView sizeText;

	public UpgradeDownloadDialog(Context context) {
		super(context, R.style.CommonDialog);
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_upgrade_download_layout);

		// 根结点
		RelativeLayout rootLayout = findViewById(R.id.rl_upgrade_download_root_layout);
		rootLayout.getLayoutParams().width = UIUtils.getInstance(getContext()).getWidth(600);
		rootLayout.getLayoutParams().height = UIUtils.getInstance(getContext()).getHeight(300);
		// Tapping installs only when four things hold: the dialog is showing, the percent label is
		// exactly "100%", the upgrade path is non-empty, and the file exists there. Any exception
		// is caught and printed.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 让用户主动安装
				try{
					if(isShowing() && percentText != null && percentText.getText() != null){
						String progress = percentText.getText().toString();
						String filePath = WZManager.getInstance().getUpgradeFilePath();
						if("100%".equals(progress) && !StringUtil.isNull(filePath) && FileOperateUtil.isFileExist(filePath)){
							WZManager.getInstance().installApk(filePath);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		// 升级提示文字
		TextView topText = findViewById(R.id.tv_upgrade_down_top_text);
		ViewCalculateUtil.setViewLayoutParam(topText, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 60, 0, 0, 0);
		ViewCalculateUtil.setTextSize(topText, 36);
		// A null or empty tipText keeps whatever headline the layout already has.
		if(!StringUtil.isNull(tipText)){
			topText.setText(tipText);
		}

		// 进度条大背景
		RelativeLayout progressRootLayout = findViewById(R.id.rl_upgrade_down_progress_root_layout);
		ViewCalculateUtil.setViewLayoutParam(progressRootLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 40, 60, 0, 0);

		// 进度条背景
		RelativeLayout progressLayout = findViewById(R.id.rl_upgrade_down_progress_layout);
		ViewCalculateUtil.setViewLayoutParam(progressLayout, 490, 31, 0, 0, 0, 0);
		ViewCalculateUtil.setViewPadding(progressLayout, 4, 4, 4, 4);

		progressBar = findViewById(R.id.progress_upgrade_down);
		// ProgressBar 没有设置宽度

		percentText = findViewById(R.id.tv_upgrade_down_percent_text);
		ViewCalculateUtil.setViewLayoutParam(percentText, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
		ViewCalculateUtil.setTextSize(percentText, 22);


		sizeText = findViewById(R.id.tv_upgrade_down_size_text);
		ViewCalculateUtil.setViewLayoutParam(sizeText, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
		ViewCalculateUtil.setTextSize(sizeText, 22);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {

	}

	/**
	 * Clears the shared headline before the normal dismiss.
	 */
	@Override
	public void dismiss() {
		tipText = null;
		super.dismiss();
	}

	/**
	 * percentText, progressBar and sizeText are assigned in onCreateFindView. Any exception in
	 * this method is caught and printed, not thrown.
	 */
	public void updateProgress(final long readSize, final long totalSize, final int percent){
		try{
			progressBar.setProgress(percent);
			// The label is capped at 100, so 100 or more shows "100%", which is the exact text the
			// root click listener needs to allow install.
			int nowPer = percent > 100 ? 100 : percent;
			percentText.setText(nowPer + "%");

			//已下载
			String[] read = WZManager.getInstance().formatFileSize(readSize);
			//全部大小
			String[] all = WZManager.getInstance().formatFileSize(totalSize);
			// The first two elements from formatFileSize are joined for each side of the "/".
			sizeText.setText(read[0] + read[1] + "/" + all[0] + all[1]);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
