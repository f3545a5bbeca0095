/*
 * Plugs into the TopOn native ad renderer. createView builds an empty vertical layout: a title
 * row, and below it an image that fills the rest. renderAdView fills those two children from the
 * ad and records them as the click views. setCloseView must be called before rendering, or a null
 * close view is passed to the ad. getClickViews is meant to be read after rendering.
 */
package com.yg.wz.multibase.manager.adtrack;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a TopOn native ad as its title above its image; both are the click views. The close view
 * is laid out by its own params (top-right) in the ad view, and here made the ad's close button.
 */
public class NativeAdViewBinder implements ATNativeAdRenderer {

    private Context context;
    private ImageView closeView;
    private List<View> clickViews = new ArrayList<>();

    public NativeAdViewBinder(Context context) {
        this.context = context;
    }

    public void setCloseView(ImageView closeView) {
        this.closeView = closeView;
    }

    public List<View> getClickViews() {
        return clickViews;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // 8dp converted to pixels with this.context's density and truncated, e.g. 8 × 2.75 = 22
        // px.
        int padding = (int) (8 * this.context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setPadding(padding, padding, padding, padding);
        layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 gives the image whatever height the title leaves.
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    public void renderAdView(View view, i ad) {
        LinearLayout layout = (LinearLayout) view;
        // Depends on the child order from createView: index 0 is the title, index 1 the image.
        TextView title = (TextView) layout.getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(1);
        title.setText(ad.getTitle());
        image.setImageDrawable(ad.getMainImage());
        // Cleared first, so a second render lists only this ad's two views, not the previous ad's
        // as well.
        clickViews.clear();
        clickViews.add(title);
        clickViews.add(image);
        ad.setDislikeView(closeView);
    }
}
