/*
 * Callback through which the presenter asks the edit page to redraw its rows.
 */
package com.iflytek.kuyin.bizuser.editaccount;

/**
 * 编辑资料页：资料行的内容变了，重画列表
 */
public interface IEditAccountView {

    void notifyDataSetChanged();
}
