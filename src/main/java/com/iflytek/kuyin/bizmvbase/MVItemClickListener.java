/*
 * Adds the item, author and "change" click callbacks of a change-video list to IPresenter;
 * AbstractMVListPresenter implements them.
 */
package com.iflytek.kuyin.bizmvbase;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.view.inter.IPresenter;

/**
 * 换视频列表的presenter：加载列表，并处理列表项的点击（点击条目、点击作者、点击“换”）
 */
public interface MVItemClickListener extends IPresenter {

    void onItemClick(int position, MVSimple mvSimple);

    void onUserClick(int position, MVSimple mvSimple);

    void onChangeClick(int position, MVSimple mvSimple);
}
