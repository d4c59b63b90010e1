/*
 * Item and author click callbacks for a presenter; AbstractMVListPresenter handles an author click
 * as a user click.
 */
package com.iflytek.kuyin.bizmvbase;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.view.inter.IPresenter;

/**
 * 视频铃声列表的presenter：加载列表，并处理列表项的点击（点击条目、点击作者）
 */
public interface OnMvItemClickListener extends IPresenter {

    void onItemClick(int position, MVSimple mvSimple);

    void onAuthorClick(int position, MVSimple mvSimple);
}
