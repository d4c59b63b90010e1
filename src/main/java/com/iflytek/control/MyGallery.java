/*
 * A Gallery that accepts MyAdapterView's selection listener and passes the platform's selection
 * events on to it.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * 横向选择条（变声选择），选中项变化时通知 MyAdapterView.OnItemSelectedListener。
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery implements MyAdapterView<SpinnerAdapter> {

    public MyGallery(Context context) {
        super(context);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemSelectedListener(final MyAdapterView.OnItemSelectedListener listener) {
        // Null clears whatever platform listener was set before.
        if (listener == null) {
            super.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) null);
            return;
        }
        // The wrapper swaps the platform parent for this gallery, so listeners receive a
        // MyAdapterView. The view, position and id pass through unchanged.
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(MyGallery.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(MyGallery.this);
            }
        });
    }
}
