package com.iflytek.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers of the photo screens: a small thumbnail decoded from a file, and a copy of a
 * bitmap scaled to the screen width.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes the image file into a square thumbnail of size pixels (centre crop), sampling the
     * file down first. Null when the path is empty, the file cannot be decoded or size is not
     * positive.
     */
    public static Bitmap decodeThumbnail(String path, int size) {
        if (path == null || path.length() == 0 || size <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int side = Math.min(w, h);
        Bitmap square = Bitmap.createBitmap(src, (w - side) / 2, (h - side) / 2, side, side);
        Bitmap thumb = Bitmap.createScaledBitmap(square, size, size, true);
        if (square != src && square != thumb) {
            square.recycle();
        }
        if (src != thumb) {
            src.recycle();
        }
        return thumb;
    }

    /**
     * A copy of the bitmap scaled to the screen width, keeping its proportions (the caller may
     * keep it after the source is released). Null for a null bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (width <= 0) {
            width = bitmap.getWidth();
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled == bitmap) {
            scaled = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return scaled;
    }
}
