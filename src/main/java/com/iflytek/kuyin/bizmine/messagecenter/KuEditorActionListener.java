package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 酷小编消息（运营推荐）：点击打开推荐的页面
 */
public class KuEditorActionListener extends MessageActionListener {

    public KuEditorActionListener(Context context, IBaseListView listView, StatsLocInfo locInfo) {
        super(context, listView, locInfo, CATEGORY_KU_EDITOR);
    }

    @Override
    public void onItemClick(PushMessage message, int position) {
        openMessage(message);
    }
}
