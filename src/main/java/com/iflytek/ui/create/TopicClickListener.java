/*
 * Click listener for one theme cell of SelectTopicAdapter.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.http.protocol.diysquare.DiyTheme;

/**
 * 点击一个主题：把主题告诉 SelectTopicAdapter 的监听者。mTheme 随行复用而更换。
 */
final class TopicClickListener implements View.OnClickListener {
    private final SelectTopicAdapter mAdapter;
    /**
     * Not final, so a reused row can swap in the theme it now shows without a new listener.
     */
    DiyTheme mTheme;

    TopicClickListener(SelectTopicAdapter adapter, DiyTheme theme) {
        mAdapter = adapter;
        mTheme = theme;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener is read at click time, so a listener set later still applies;
        // with none set, the click does nothing.
        if (mAdapter.mThemeClickListener != null) {
            mAdapter.mThemeClickListener.onThemeClick(mTheme);
        }
    }
}
