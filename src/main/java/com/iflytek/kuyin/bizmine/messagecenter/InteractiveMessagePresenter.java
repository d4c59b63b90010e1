package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 互动消息（点赞、评论、分享）：点击打开被互动的铃声或视频
 */
public class InteractiveMessagePresenter extends MessageActionListener {

    public InteractiveMessagePresenter(Context context, IBaseListView listView, StatsLocInfo locInfo) {
        super(context, listView, locInfo, CATEGORY_INTERACTIVE);
    }

    @Override
    public void onItemClick(PushMessage message, int position) {
        openMessage(message);
    }
}
