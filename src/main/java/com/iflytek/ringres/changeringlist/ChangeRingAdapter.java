/*
 * Change-ring list adapter whose rows are ChangeRingItem, so a row's set-local button goes to the
 * change-ring presenter.
 */
package com.iflytek.ringres.changeringlist;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 换铃声列表：每行的"设为本地铃声"走换铃声的设置（下载后交回文件）
 */
public class ChangeRingAdapter extends AbstractRingListAdapter {

    public ChangeRingAdapter(Context context, List<?> items, ChangeRingListPresenter presenter, XRecyclerView recyclerView) {
        super(context, items, presenter, recyclerView);
    }

    @Override
    public RingItem createRingItem() {
        // Inflates the shared ring-row layout with no parent, and passes this adapter as the row's
        // IPlayStatusChange.
        return new ChangeRingItem(View.inflate(mContext, R.layout.biz_rb_item_ring, null), this);
    }
}
