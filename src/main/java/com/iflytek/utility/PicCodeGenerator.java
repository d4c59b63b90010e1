package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a picture verification code: four characters on a light background with a few noise
 * lines. Level 1 uses digits only; a higher level also uses letters (without the look-alikes
 * 0/O, 1/I/l). After each drawing, answer (and text, the same value) hold the code shown.
 */
public class PicCodeGenerator {

    private static final String DIGITS = "0123456789";
    private static final String MIXED = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int CODE_LENGTH = 4;
    private static final int NOISE_LINES = 4;

    private final int mLevel;
    private final Random mRandom = new Random();

    /** The code of the last picture drawn, null before the first. */
    public String answer;

    /** Same as answer. */
    public String text;

    public PicCodeGenerator(int level) {
        mLevel = level;
    }

    public Bitmap generateBitmap(int width, int height) {
        return generate(width, height);
    }

    /** Draws a new code into a width x height bitmap. */
    public Bitmap generate(int width, int height) {
        String chars = mLevel <= 1 ? DIGITS : MIXED;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(chars.charAt(mRandom.nextInt(chars.length())));
        }
        answer = code.toString();
        text = answer;

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.7f);
        paint.setFakeBoldText(true);
        float step = (float) width / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            float y = height * 0.7f + mRandom.nextInt(Math.max(1, height / 5)) - height / 10f;
            canvas.drawText(String.valueOf(answer.charAt(i)), step * (i + 0.5f), y, paint);
        }
        paint.setStrokeWidth(1.5f);
        for (int i = 0; i < NOISE_LINES; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256)));
            canvas.drawLine(mRandom.nextInt(Math.max(1, width)), mRandom.nextInt(Math.max(1, height)),
                    mRandom.nextInt(Math.max(1, width)), mRandom.nextInt(Math.max(1, height)), paint);
        }
        return bitmap;
    }
}
