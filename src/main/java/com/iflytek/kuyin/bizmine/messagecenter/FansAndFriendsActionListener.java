package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 粉丝与好友消息（关注、留言）：点击打开留言板或主页
 */
public class FansAndFriendsActionListener extends MessageActionListener {

    public FansAndFriendsActionListener(Context context, IBaseListView listView, StatsLocInfo locInfo) {
        super(context, listView, locInfo, CATEGORY_FANS_AND_FRIENDS);
    }

    @Override
    public void onItemClick(PushMessage message, int position) {
        openMessage(message);
    }
}
