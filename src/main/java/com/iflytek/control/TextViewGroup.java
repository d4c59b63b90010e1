/*
 * The public fields are read only inside run, so changing them has no effect until run is called
 * again. Each run rebuilds every row from scratch.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 竖排的多行文字：{@link #text} 按换行拆成条目，每条用 {@link #layoutResId} 生成一项（其中第一个 TextView 显示该行），
 * 条目间隔 {@link #itemSpacing} 像素。字段设好后 post 本对象，在界面线程里生成。
 */
public class TextViewGroup extends LinearLayout implements Runnable {

    public String text;
    public int layoutResId;
    public int itemSpacing;

    public TextViewGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void run() {
        removeAllViews();
        // A null text leaves the group empty.
        if (text == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // String.split drops trailing empty strings, so a final newline adds no row, while an
        // empty text still gives one empty row.
        for (String line : text.split("\n")) {
            // Inflating against this group without attaching yields LinearLayout params, which the
            // margin cast below relies on.
            View item = inflater.inflate(layoutResId, this, false);
            TextView textView = findTextView(item);
            if (textView != null) {
                textView.setText(line);
            }
            // Only rows after the first get the top margin, so the spacing sits strictly between
            // rows.
            if (getChildCount() > 0) {
                ((LayoutParams) item.getLayoutParams()).topMargin = itemSpacing;
            }
            addView(item);
        }
    }

    /**
     * Depth-first search in child order. It returns the view itself if that is a TextView, or null
     * when none is found.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
