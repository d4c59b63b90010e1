/*
 * Single callback carrying the clicked video and its position.
 */
package com.iflytek.kuyin.bizmvbase;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;

/**
 * 视频列表项的点击回调
 */
public interface MvItemClickListener {

    void onItemClick(int position, MVSimple mvSimple);
}
