/*
 * Stand-in for the app maker's base library (com.v.service.lib): sizes views in design units
 * (see UIUtils). Widths and left/right values scale with getWidth, heights and top/bottom values
 * with getHeight; MATCH_PARENT and WRAP_CONTENT sizes are kept.
 */
package com.v.service.lib.base.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewCalculateUtil {

    /**
     * Sets size and margins; the view's layout params must be margin params.
     */
    public static void setViewLayoutParam(View view, int width, int height, int topMargin, int bottomMargin,
                                          int leftMargin, int rightMargin) {
        UIUtils ui = UIUtils.getInstance(view.getContext());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = scaleSize(width, ui.getWidth(width));
        params.height = scaleSize(height, ui.getHeight(height));
        params.topMargin = ui.getHeight(topMargin);
        params.bottomMargin = ui.getHeight(bottomMargin);
        params.leftMargin = ui.getWidth(leftMargin);
        params.rightMargin = ui.getWidth(rightMargin);
        view.setLayoutParams(params);
    }

    /**
     * Sets only the size, through plain ViewGroup.LayoutParams.
     */
    public static void setViewGroupLayoutParam(View view, int width, int height) {
        UIUtils ui = UIUtils.getInstance(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scaleSize(width, ui.getWidth(width));
        params.height = scaleSize(height, ui.getHeight(height));
        view.setLayoutParams(params);
    }

    public static void setViewPadding(View view, int topPadding, int bottomPadding, int leftPadding, int rightPadding) {
        UIUtils ui = UIUtils.getInstance(view.getContext());
        view.setPadding(ui.getWidth(leftPadding), ui.getHeight(topPadding), ui.getWidth(rightPadding),
                ui.getHeight(bottomPadding));
    }

    /**
     * Text size in design units, set in pixels.
     */
    public static void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getInstance(view.getContext()).getHeight(size));
    }

    private static int scaleSize(int size, int scaled) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT || size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return size;
        }
        return scaled;
    }
}
