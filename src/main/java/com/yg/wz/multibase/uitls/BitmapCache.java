package com.yg.wz.multibase.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.v.service.lib.base.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片加载缓存
 * <p>
 * Bitmaps are decoded with a power-of-two inSampleSize close to the requested size, then scaled
 * and kept in a memory LruCache keyed by source and size. The boolean of the getters is
 * exactSize: true scales to exactly w x h (the share-income layers, drawn at the size H5 gives,
 * and the square share logo); false keeps the aspect ratio and fits the image inside w x h
 * (share thumbnails, album photos).
 */
public class BitmapCache {

    private static BitmapCache instance;

    private LruCache<String, Bitmap> memoryCache;

    private BitmapCache() {
        // An eighth of the heap, counted in KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in KB like cacheSize; a bitmap under 1 KB counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized so that two threads cannot each build a cache.
     */
    public synchronized static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * 加载本地图片并缩放到 w x h（exactSize为false时保持比例）
     *
     * @return 图片，文件无法解码时为null
     */
    public Bitmap getBitmapByPath(String path, double w, double h, boolean exactSize) {
        // The casts drop fractions: 99.9 becomes 99.
        int width = (int) w;
        int height = (int) h;
        // The file time is part of the key, so a file downloaded again to the same path is decoded
        // anew.
        String key = path + "_" + new File(path).lastModified() + "_" + width + "x" + height + "_" + exactSize;
        Bitmap bitmap = getCached(key);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels, so inSampleSize can be
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return scaleAndCache(key, BitmapFactory.decodeFile(path, options), width, height, exactSize);
    }

    /**
     * 加载资源图片并缩放到 w x h（exactSize为false时保持比例）
     *
     * @return 图片，资源无法解码为位图时为null
     */
    public Bitmap getBitmapByResId(Context context, int resId, int w, int h, boolean exactSize) {
        // No file time in the key, since a resource cannot change while the app runs.
        String key = "res" + resId + "_" + w + "x" + h + "_" + exactSize;
        Bitmap bitmap = getCached(key);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        return scaleAndCache(key, BitmapFactory.decodeResource(context.getResources(), resId, options), w, h, exactSize);
    }

    /**
     * 以JPEG格式保存图片到指定路径
     */
    public void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG keeps no alpha channel, so transparency is lost in the saved file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("BitmapCache", "saveBitmap exception....path:" + path);
        }
    }

    /**
     * Callers recycle the bitmaps they get (ShareUtils the share icon, WZManager the share-income
     * overlay and the album photo), so a recycled entry counts as a miss.
     */
    private Bitmap getCached(String key) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            // Dropping the recycled entry makes the caller decode a fresh bitmap.
            memoryCache.remove(key);
            return null;
        }
        return bitmap;
    }

    private Bitmap scaleAndCache(String key, Bitmap decoded, int w, int h, boolean exactSize) {
        if (decoded == null) {
            Logger.i("BitmapCache", "decode failed, key:" + key, false);
            return null;
        }
        if (!exactSize) {
            // Fit inside the box: 1000x750 into 500x500 gives scale 0.5, so 500x375.
            float scale = Math.min((float) w / decoded.getWidth(), (float) h / decoded.getHeight());
            // Math.max keeps each side at least 1 for very thin images; createScaledBitmap rejects
            // a size of 0.
            w = Math.max(1, Math.round(decoded.getWidth() * scale));
            h = Math.max(1, Math.round(decoded.getHeight() * scale));
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(decoded, w, h, true);
        // createScaledBitmap can return the source itself when the size already matches, and that
        // one must not be recycled.
        if (bitmap != decoded) {
            decoded.recycle();
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    /**
     * The largest power of two that keeps the decoded size at least w x h.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int w, int h) {
        // A 4000x3000 file for 500x500 gives 4: 1000x750 still covers the request, while 8 would
        // give 500x375.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= w && options.outHeight / (inSampleSize * 2) >= h) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
