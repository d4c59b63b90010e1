/*
 * Receives the tapped row's position and its wrapper, which is null when SysPushMsgAdapter's
 * getItem finds the position out of range.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;

/**
 * 系统消息列表（{@link SysPushMsgAdapter}）里点了一条消息。
 */
public interface OnSystemMessageClickListener {

    void onClickSystemMessageItem(int position, QuerySysPushMsgResult.BaiduSystemPushMessageWrapper messageWrapper);
}
