/*
 * Draws an index bar of letters spaced evenly from top to bottom, one cell per letter, and turns
 * the finger's y position into the index of the cell under it. A press or drag reports the letter
 * and its index to the changed listener only when the finger enters a different cell. Lifting or
 * cancelling clears the tracked cell and tells the released listener. setAlphabet swaps the letter
 * set, and a null array falls back to the default A to Z followed by #.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排画出字母，手指按下或滑过时报告所在字母及其序号，抬起时报告松开。
 */
public class AlphabetView extends View {

    /** A 到 Z，最后是 #（其他） */
    public static final String[] DEFAULT_ALPHABET = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** # 在前，然后 A 到 Z */
    public static final String[] ALPHABET = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface TouchLetterChangedListener {
        void onTouchLetterChangedListener(String letter, int ordinal);
    }

    public interface TouchLetterReleasedListener {
        void onTouchLetterReleasedListener();
    }

    /**
     * The array that is both drawn and hit-tested. onDraw and letterIndexAt both divide the height
     * by its length, so a given cell always maps to the same letter.
     */
    private String[] mAlphabet = DEFAULT_ALPHABET;
    private TouchLetterChangedListener mChangedListener;
    private TouchLetterReleasedListener mReleasedListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the cell last reported, or -1 while no finger is down. It keeps a drag inside one
     * cell from reporting the same letter again and again.
     */
    private int mTouched = -1;

    public AlphabetView(Context context) {
        super(context);
        init();
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Uses 12 scaled pixels so the letters follow the user's font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAlphabet(String[] alphabet) {
        mAlphabet = alphabet != null ? alphabet : DEFAULT_ALPHABET;
        invalidate();
    }

    public void setOnTouchLetterChangedListener(TouchLetterChangedListener listener) {
        mChangedListener = listener;
    }

    public void setOnTouchLetterReleasedListener(TouchLetterReleasedListener listener) {
        mReleasedListener = listener;
    }

    /** 纵坐标 y 处的字母序号（超出两端时取两端） */
    int letterIndexAt(float y) {
        int count = mAlphabet.length;
        int h = getHeight();
        if (count == 0 || h <= 0) {
            // Before layout, or with an empty alphabet, this returns -1 and onTouchEvent reports
            // nothing.
            return -1;
        }
        // Example: 27 letters on a 540 px view give 20 px cells, so y = 65 maps to 65*27/540 = 3,
        // which is D in the default set. A y above the top or below the bottom is clamped to the
        // first or last letter.
        int index = (int) (y * count / h);
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = letterIndexAt(event.getY());
                if (index >= 0 && index != mTouched) {
                    mTouched = index;
                    if (mChangedListener != null) {
                        mChangedListener.onTouchLetterChangedListener(mAlphabet[index], index);
                    }
                }
                // Consuming DOWN keeps the MOVE and UP events of the same gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting here means the next press reports its letter even when it lands on the
                // same cell.
                mTouched = -1;
                if (mReleasedListener != null) {
                    mReleasedListener.onTouchLetterReleasedListener();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mAlphabet.length;
        if (count == 0) {
            return;
        }
        float cell = (float) getHeight() / count;
        float x = getWidth() / 2f;
        for (int i = 0; i < count; i++) {
            // Each letter is centred horizontally in the middle of its cell. Adding a third of the
            // text size lowers the baseline so the glyph sits roughly centred vertically.
            canvas.drawText(mAlphabet[i], x, cell * i + cell / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
