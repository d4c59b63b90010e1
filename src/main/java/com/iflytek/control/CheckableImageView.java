/*
 * An image that flips its checked flag on each tap and copies the flag into the selected state, so
 * a selector drawable can show the two looks.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 可勾选的图片：点一下切换勾选状态，勾选时处于 selected 状态（由图片的 selector 区分显示）
 */
public class CheckableImageView extends ImageView {

    /** 当前是否勾选 */
    public boolean checked;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    /**
     * Keeps the public field and the selected state equal. Writing the checked field directly
     * skips setSelected, so the image would not change.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
    }
}
