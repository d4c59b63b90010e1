package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 把图片裁成圆形（头像用）。
 */
public final class BitmapCutter {

    private BitmapCutter() {
    }

    /**
     * The largest circle centred in the bitmap, on a transparent square whose side is the
     * bitmap's shorter side. Null for a null, empty or recycled bitmap, or when memory runs out.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.min(width, height);
        Bitmap output;
        try {
            output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shift the source so its centre square lands on the output.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(width - side) / 2f, -(height - side) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = side / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
