package com.yg.wz.multibase.uitls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图片合成工具
 * <p>
 * Both methods draw on a new bitmap, a copy of the base scaled to w x h, and leave the base and
 * the overlay untouched. Positions and sizes are in pixels of that copy.
 */
public class BitmapUtil {

    /**
     * 在底图上写字
     *
     * @param x         文字左边距
     * @param y         文字顶边距
     * @param textSize  文字大小（像素）
     * @param textColor 文字颜色，#RRGGBB
     */
    public static Bitmap drawTextOnBitmap(Bitmap base, int w, int h, String text, int x, int y,
                                          int textSize, String textColor) {
        Bitmap result = scaledCopy(base, w, h);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // parseColor throws IllegalArgumentException for a string it cannot parse, such as one
        // without the leading #.
        paint.setColor(Color.parseColor(textColor));
        paint.setTextSize(textSize);
        // drawText takes the baseline, so the ascent (negative) is taken off to put the top at y.
        canvas.drawText(text, x, y - paint.ascent(), paint);
        return result;
    }

    /**
     * 在底图上叠加图片，叠加图缩放到 ow x oh 后画在 x,y 处
     */
    public static Bitmap overlayBitmap(Bitmap base, int w, int h, Bitmap overlay, int x, int y,
                                       int ow, int oh) {
        Bitmap result = scaledCopy(base, w, h);
        Canvas canvas = new Canvas(result);
        Bitmap scaledOverlay = Bitmap.createScaledBitmap(overlay, ow, oh, true);
        canvas.drawBitmap(scaledOverlay, x, y, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only the temporary scaled copy is recycled, never the caller's overlay.
        if (scaledOverlay != overlay) {
            scaledOverlay.recycle();
        }
        return result;
    }

    private static Bitmap scaledCopy(Bitmap base, int w, int h) {
        Bitmap scaled = Bitmap.createScaledBitmap(base, w, h, true);
        // Canvas needs a mutable bitmap; the scaled result may be immutable or even the base
        // itself.
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        if (scaled != base) {
            scaled.recycle();
        }
        return result;
    }
}
