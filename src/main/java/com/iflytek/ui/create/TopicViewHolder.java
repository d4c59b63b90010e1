/*
 * Holds the left and right theme text views of one SelectTopicAdapter row.
 */
package com.iflytek.ui.create;

import android.widget.TextView;

/**
 * SelectTopicAdapter 的一行：左右两个主题
 */
final class TopicViewHolder {
    TextView mLeftView;
    TextView mRightView;

    TopicViewHolder(SelectTopicAdapter adapter, byte unused) {
    }
}
