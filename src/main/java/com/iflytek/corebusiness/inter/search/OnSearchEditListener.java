/*
 * Gives a result tab access to the hosting page's search EditText.
 */
package com.iflytek.corebusiness.inter.search;

import android.widget.EditText;

/**
 * 搜索页的输入框（由搜索页的Activity提供）
 */
public interface OnSearchEditListener {

    EditText getEditText();
}
