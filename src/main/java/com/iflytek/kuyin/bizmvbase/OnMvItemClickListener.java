package com.iflytek.kuyin.bizmvbase;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;

/**
 * 视频铃声列表项的点击回调：点击条目、点击作者
 */
public interface OnMvItemClickListener {

    void onItemClick(int position, MVSimple mvSimple);

    void onAuthorClick(int position, MVSimple mvSimple);
}
