/*
 * Blurs a bitmap by averaging each pixel with its neighbours within a radius. Each pass goes along
 * rows into a scratch array and then along columns back again, and three passes bring the result
 * near a smooth blur. The pixels are read out once and written back to the bitmap once at the end.
 */
package com.iflytek.lib.utility;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap (three passes of a moving average, horizontally then vertically).
 */
public class FastBlurUtil {

    /**
     * Blurs with the given radius; with canReuseInBitmap the input is changed in place, else a copy
     * is blurred and returned.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        // An immutable input cannot be changed in place, so it is copied as a mutable bitmap, with
        // ARGB_8888 used when it has no config.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        // With a radius below 1, the bitmap (copied or not) comes back unblurred.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pix, tmp, w, h, radius, true);
            blurLine(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels inside it:
                // radius 2 at i = 0 averages indices 0 to 2, so n is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha from sign-extending, and the other channels
                    // mask to eight bits.
                    a += (p >>> 24) & 0xff;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
