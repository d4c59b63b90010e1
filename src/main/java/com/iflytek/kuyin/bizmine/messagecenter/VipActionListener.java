package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 会员消息（开通、续费、作品审核）：点击打开会员中心或消息详情
 */
public class VipActionListener extends MessageActionListener {

    public VipActionListener(Context context, IBaseListView listView, StatsLocInfo locInfo) {
        super(context, listView, locInfo, CATEGORY_VIP);
    }

    @Override
    public void onItemClick(PushMessage message, int position) {
        openMessage(message);
    }
}
