/*
 * Lays out a list of strings as styled text views and wraps them into rows, so that each row's
 * estimated width stays below the device screen width. The constructor builds a detached text view
 * from this layout's own XML attributes and copies its text size, colors and gravity. That way,
 * text attributes written on the layout are applied to every child. setTexts passes the strings to
 * setTextFullEveryLine only while mShowMode equals MODE_FULL_EVERY_LINE. Each call adds new row
 * layouts after any rows already present instead of replacing them.
 */
package com.iflytek.lib.view.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.view.R;

public class DynamicTextLayout extends LinearLayout {

    /**
     *  每一行的填充满的
     */
    public static final int MODE_FULL_EVERY_LINE = 1;
    /**
     * Size in pixels read from the probe view; children receive it with COMPLEX_UNIT_PX, so it is
     * not scaled by density a second time.
     */
    public float mTextSize;
    public ColorStateList mTextColor;
    public int mTextGravity;

    /**
     * 每一行的子View个数
     */
    public int mChildrenCountPerLine = 4;
    /**
     * 每个子View之间的间距
     */
    public int mChildViewMargin = 10;

    /**
     * One drawable instance loaded here and passed to setBackgroundDrawable of every child view.
     */
    public GradientDrawable mChildViewBG;

    /**
     * Row width limit in pixels, taken from the device width at construction time rather than from
     * this view's measured width.
     */
    public int totalWidth;
    /**
     * Both paddings are 8dp converted to pixels and are added to each child's measured text width
     * when deciding where a row ends.
     */
    public int mChildViewLeftPadding = 0;
    public int mChildViewRightPadding = 0;

    public int mShowMode = MODE_FULL_EVERY_LINE;

    public DynamicTextLayout(Context context) {
        this(context, null);
    }

    public DynamicTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalWidth = DeviceInformation.getDeviceWidth(context);
        mChildViewBG = (GradientDrawable) context.getResources()
                .getDrawable(R.drawable.lib_view_dynamic_tv_bg);
        mChildViewLeftPadding = DisplayUtil.dip2px(8.0f,context);
        mChildViewRightPadding = DisplayUtil.dip2px(8.0f,context);
        // Never attached; it exists only so the attribute set can be resolved the way a text view
        // resolves it.
        DynamicTextView dynamicTextView = new DynamicTextView(getContext(),attrs);
        mTextSize = dynamicTextView.getTextSize();
        mTextColor = dynamicTextView.getTextColors();
        mTextGravity = dynamicTextView.getGravity();
        Log.e("jdoe","size:"+dynamicTextView.getHeight()+" text:"+dynamicTextView.getText());
    }

    private class DynamicTextView extends AppCompatTextView {

        public int index;

        public DynamicTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * 设置每一行填充满的
     */
    private void setTextFullEveryLine(String... textStrs) {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setBackgroundColor(Color.WHITE);
        float allWidth = 0;
        // Greedy wrap on a running sum: with totalWidth 1080 and 24px per padding, texts 300px
        // wide add 348 each, giving 348, 696 and 1044, which all fit; the fourth gives 1392, so a
        // new row starts and the sum resets to 348.
        for (int index = 0; index< textStrs.length; index++){
            DynamicTextView newView = new DynamicTextView(getContext(),null);
            newView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // Measured with the paint after the text size is set, so the width matches the size
            // used on screen.
            float width = newView.getPaint().measureText(textStrs[index]);
            Log.e("jdoe", " text width:"+width);
            newView.setTextColor(mTextColor);
            newView.setGravity(mTextGravity);
            newView.setText(textStrs[index]);
            newView.setBackgroundDrawable(mChildViewBG);
            allWidth += (width+ mChildViewLeftPadding + mChildViewRightPadding);
            // Strict less-than: a row whose sum exactly equals totalWidth moves the current text
            // to a new row.
            if (allWidth < totalWidth) {
                rowLayout.addView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // The sum restarts from the current text alone, because that text opens the new
                // row. If the very first text already reaches the limit, the still-empty first row
                // is added before it.
                allWidth = width+mChildViewLeftPadding + mChildViewRightPadding;
                DynamicTextLayout.this.addView(rowLayout,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                rowLayout = new LinearLayout(getContext());
                rowLayout.setBackgroundColor(Color.WHITE);
                rowLayout.addView(newView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // After the loop the last row is still detached; this check adds it exactly once, and with
        // zero texts it adds one empty row.
        if (rowLayout.getParent() == null) {
            DynamicTextLayout.this.addView(rowLayout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("jdoe:","onMeasure width:"+widthMeasureSpec+" height:"+heightMeasureSpec);
    }

    /**
     * Null input returns without any change; any mode other than MODE_FULL_EVERY_LINE adds
     * nothing.
     */
    public void setTexts(String... texts) {
        if (texts == null) {
            return;
        }
        Log.e("jdoe", " post width:"+getWidth());
        Log.e("jdoe", " set texts");
        if (mShowMode == MODE_FULL_EVERY_LINE){
            setTextFullEveryLine(texts);
        }
    }
}
