// Stand-in for com.flyco.tablayout.widget.CheckableImageView (an ImageView that toggles a checked
// state on click, from a tab layout library no registry serves). Written from its calls:
// setChecked, isChecked and the listener a_2 told of each change.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CheckableImageView extends ImageView {

    /** Told when the checked state changes. */
    public interface a_2 {
        void onCheckedChanged(CheckableImageView view, boolean isChecked);
    }

    private boolean mChecked;
    private a_2 mListener;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public void setOnCheckedChangeListener(a_2 listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        setSelected(checked);
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }
}
