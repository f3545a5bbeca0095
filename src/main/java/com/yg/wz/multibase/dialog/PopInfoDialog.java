/*
 * Shows one remote image with a close button, built from a CommonImgInfo that holds an image URL
 * and a link. onCreateFindView finds and sizes the two views, onCreateAddListener attaches the
 * shared click listener, and onCreateInitData loads the image through the universal image loader
 * with WZManager's display options. A tap on the image hands the link to WZManager and closes the
 * dialog.
 */
package com.yg.wz.multibase.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.v.service.lib.base.ui.BaseDialog;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.UIUtils;
import com.v.service.lib.base.utils.ViewCalculateUtil;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.model.CommonImgInfo;
import com.yg.wz.multibase.manager.WZManager;

/**
 * 图片弹窗
 */
public class PopInfoDialog extends BaseDialog
{
    private ImageView contentImage;
    private ImageView closeImage;
    /**
     * May be null; then no image is loaded and a tap on the content only dismisses the dialog.
     */
    private CommonImgInfo info;

    public PopInfoDialog(Context context, CommonImgInfo info)
    {
        super(context, R.style.CommonDialog);
        this.info = info;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        setContentView(R.layout.dialog_pop_info_layout);
        RelativeLayout rootLayout = findViewById(R.id.rl_pop_info_root_layout);
        ViewCalculateUtil.setViewPadding(rootLayout,30,30,0,0);

        contentImage = findViewById(R.id.iv_pop_info_content_img);
        closeImage = findViewById(R.id.iv_pop_info_close_img);
        // The close button is a 55 by 55 square, with both sides passed through getWidth and its
        // top margin taken from getHeight(30); the params are edited in place.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) closeImage.getLayoutParams();
        lp.width = UIUtils.getInstance(getContext()).getWidth(55);
        lp.height = UIUtils.getInstance(getContext()).getWidth(55);
        lp.topMargin = UIUtils.getInstance(getContext()).getHeight(30);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        // clickListener is a field initialised along with the instance, so it is already set here
        // even though it is declared further down.
        contentImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {
        if (info != null)
        {
            // Skips loading when the URL is null or empty, which leaves contentImage with whatever
            // the layout gives it.
            if (!StringUtil.isNull(info.getImgurl())){
                // 加载图片
                ImageLoader.getInstance().displayImage(info.getImgurl(), contentImage, WZManager.getInstance().getDisplayImageOptions());
            }
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Both views share one listener and are told apart by id. Tapping the content
                // image opens info's href through WZManager before dismissing. Tapping the close
                // image only dismisses, as does the content image when there is no info.
                case R.id.iv_pop_info_content_img:
                    if (info != null) {
                        WZManager.getInstance().startApp(4,null,null,info.getHref());
                    }
                    dismiss();
                    break;
                case R.id.iv_pop_info_close_img:
                    dismiss();
                    break;
            }
        }
    };
}
