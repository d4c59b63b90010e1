package com.iflytek.ringres.myringlist;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 收藏铃声列表：每行是一条普通铃声
 */
public class MyCollectRingAdapter extends AbstractRingListAdapter {

    public MyCollectRingAdapter(Context context, List<?> items, MyCollectRingPresenter presenter, XRecyclerView recyclerView) {
        super(context, items, presenter, recyclerView);
    }

    @Override
    public RingItem createRingItem() {
        return new RingItem(View.inflate(mContext, R.layout.biz_rb_item_ring, null), this);
    }
}
