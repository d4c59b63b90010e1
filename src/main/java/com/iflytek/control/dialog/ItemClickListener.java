package com.iflytek.control.dialog;

import android.view.View;

/**
 * A row of a list dialog was picked: its view, position and the data item shown there.
 */
public interface ItemClickListener {

    void onClickItem(View v, int position, Object item);
}
