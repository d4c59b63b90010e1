package com.iflytek.lib.view.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Picture verification code: a random code of letters and digits drawn on a bitmap, with noise
 * lines; a higher level makes a longer code and more lines (level 1: 4 characters, 2 lines).
 */
public class RanPicCode {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();

    private final int mLevel;
    private final Random mRandom = new SecureRandom();
    private String mCode;

    public RanPicCode(int level) {
        mLevel = Math.max(1, level);
    }

    /**
     * A new code drawn on a width x height bitmap; getCode then gives its text.
     */
    public Bitmap createBitmap(int width, int height) {
        int length = 3 + mLevel;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        mCode = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 240, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.6f);
        float step = (float) width / (length + 1);
        for (int i = 0; i < length; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            paint.setFakeBoldText(mRandom.nextBoolean());
            canvas.drawText(String.valueOf(mCode.charAt(i)), step * (i + 0.5f), height * 0.7f, paint);
        }
        paint.setStrokeWidth(2f);
        for (int i = 0; i < mLevel * 2; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200)));
            canvas.drawLine(mRandom.nextInt(width + 1), mRandom.nextInt(height + 1),
                    mRandom.nextInt(width + 1), mRandom.nextInt(height + 1), paint);
        }
        return bitmap;
    }

    /**
     * The text of the last code drawn, or null before the first.
     */
    public String getCode() {
        return mCode;
    }
}
