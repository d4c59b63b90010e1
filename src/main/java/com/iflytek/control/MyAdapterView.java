/*
 * Declares the selection callback used by MyGallery, whose parent argument is the gallery itself
 * rather than a platform AdapterView.
 */
package com.iflytek.control;

import android.view.View;
import android.widget.Adapter;

/**
 * 列表类控件（MyGallery）的选中通知接口。
 */
public interface MyAdapterView<T extends Adapter> {

    /**
     * 选中项变化监听
     */
    public interface OnItemSelectedListener {
        void onItemSelected(MyAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(MyAdapterView<?> parent);
    }
}
