package com.iflytek.kuyin.bizmvbase;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;

/**
 * 换视频列表项的点击回调：点击条目、点击作者、点击“换”
 */
public interface MVItemClickListener {

    void onItemClick(int position, MVSimple mvSimple);

    void onUserClick(int position, MVSimple mvSimple);

    void onChangeClick(int position, MVSimple mvSimple);
}
