/*
 * Gives the shared ring-list adapter rows that each inflate the biz_rb_item_ring layout. All other
 * list behaviour comes from AbstractRingListAdapter.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizringbase.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 铃声列表：每行是一条普通铃声（biz_rb_item_ring）
 */
public class SimpleRingListAdapter extends AbstractRingListAdapter {

    public SimpleRingListAdapter(Context context, List<?> items, AbstractRingPresenter presenter, XRecyclerView recyclerView) {
        super(context, items, presenter, recyclerView);
    }

    @Override
    public RingItem createRingItem() {
        // The layout is inflated with a null parent, so the row gets no layout params from the
        // list at inflate time.
        return new RingItem(View.inflate(mContext, R.layout.biz_rb_item_ring, null), this);
    }
}
