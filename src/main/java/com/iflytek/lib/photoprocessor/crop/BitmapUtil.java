package com.iflytek.lib.photoprocessor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.lib.utility.FileHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading.
 */
public class BitmapUtil {

    /** The pixel format a bitmap is decoded in. */
    public enum EBitmap {
        ARGB_8888(Bitmap.Config.ARGB_8888),
        RGB_565(Bitmap.Config.RGB_565);

        public final Bitmap.Config config;

        EBitmap(Bitmap.Config config) {
            this.config = config;
        }
    }

    /**
     * The asset image decoded in the format, shrunk by sampleSize (1 keeps the full size); null when
     * it cannot be read.
     */
    public static Bitmap loadFromAssets(Context context, String assetName, EBitmap format, int sampleSize) {
        if (context == null || assetName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = format != null ? format.config : Bitmap.Config.ARGB_8888;
            opts.inSampleSize = Math.max(1, sampleSize);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        } finally {
            FileHelper.closeObjectSilent(in);
        }
    }
}
