/*
 * Binds a user's custom ring list to a recycler view. It creates rows that know whether the list
 * belongs to the signed-in user, so they can offer deletion.
 */
package com.iflytek.kuyin.bizmine.myring.diy;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 
 * 用户定制铃声列表适配器
 * 
 */
public class MyDiyRingAdapter extends AbstractRingListAdapter {
    private boolean isOwnRing; // 是否是登录用户的铃声

    public MyDiyRingAdapter(Context ctx, List<?> data, MyDiyRingPresenter itemPresenter, XRecyclerView recyclerView, boolean isOwnRing) {
        super(ctx, data, itemPresenter, recyclerView);
        this.isOwnRing = isOwnRing;
    }

    @Override
    public RingItem createItem() {
        // The ownership flag fixed at construction is passed to every row, and the adapter itself
        // serves as the row's playback callback.
        MyDiyRingItem item = new MyDiyRingItem(View.inflate(context, R.layout.biz_rb_item_ring, null), this,
                isOwnRing);
        item.setItemListener(itemListener);
        return item;
    }
}
