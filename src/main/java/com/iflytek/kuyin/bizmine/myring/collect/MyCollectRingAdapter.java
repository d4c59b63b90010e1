/*
 * Binds the user's collected ring list to a recycler view by supplying the collect-specific row
 * type, while list handling and item callbacks stay in the abstract base adapter.
 */
package com.iflytek.kuyin.bizmine.myring.collect;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 
 * 用户收藏的铃声列表列表适配器
 * 
 */
public class MyCollectRingAdapter extends AbstractRingListAdapter {

    public MyCollectRingAdapter(Context ctx, List<?> data, MyCollectRingPresenter itemPresenter, XRecyclerView recyclerView) {
        super(ctx, data, itemPresenter, recyclerView);
    }

    @Override
    public RingItem createItem() {
        // Rows are inflated without a parent, and the adapter itself is passed as the row's
        // playback callback before the shared item listener is attached.
        MyCollectRingItem item = new MyCollectRingItem(View.inflate(context, R.layout.biz_rb_item_ring, null), this);
        item.setItemListener(itemListener);
        return item;
    }
}
