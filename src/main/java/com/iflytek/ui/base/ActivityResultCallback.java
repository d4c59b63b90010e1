/*
 * Single-method hook that gets a returned activity's result code and data.
 */
package com.iflytek.ui.base;

import android.content.Intent;

/**
 * 接收 startActivityForResult 返回的结果。
 */
public interface ActivityResultCallback {
    void execute(int resultCode, Intent data);
}
