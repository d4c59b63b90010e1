/*
 * Row view cache; the constructor stores nothing from its arguments.
 */
package com.iflytek.ui.create;

import android.widget.TextView;

/**
 * TTSBgAdapter 的一行：分类名称
 */
final class BgViewHolder {
    TextView mTitleView;

    BgViewHolder(TTSBgAdapter adapter, byte unused) {
    }
}
