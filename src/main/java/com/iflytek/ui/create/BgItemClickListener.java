/*
 * Each row gets its own listener, built with that row's position. A click selects the row in
 * TTSBgAdapter and gives the position and getSelectedBgaudio to the adapter's listener, if one is
 * set.
 */
package com.iflytek.ui.create;

import android.view.View;

/**
 * 点击背景音分类：选中该行，并把选中的背景音告诉 TTSBgAdapter 的监听者（再次点同一行也会通知）。
 */
final class BgItemClickListener implements View.OnClickListener {
    private final TTSBgAdapter mAdapter;
    private final int mPosition;

    BgItemClickListener(TTSBgAdapter adapter, int position) {
        mAdapter = adapter;
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        // Selecting first makes getSelectedBgaudio below return this row's item.
        mAdapter.setSelectPos(mPosition);
        if (mAdapter.mListener != null) {
            mAdapter.mListener.onItemSelected(mPosition, mAdapter.getSelectedBgaudio());
        }
    }
}
