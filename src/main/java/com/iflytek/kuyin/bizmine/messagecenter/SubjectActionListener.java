package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 专题消息：点击打开专题页面
 */
public class SubjectActionListener extends MessageActionListener {

    public SubjectActionListener(Context context, IBaseListView listView, StatsLocInfo locInfo) {
        super(context, listView, locInfo, CATEGORY_SUBJECT);
    }

    @Override
    public void onItemClick(PushMessage message, int position) {
        openMessage(message);
    }
}
