/*
 * DIY ring list adapter whose rows are MyDiyRingItem, each told whether this is the user's own
 * page so it can offer deletion.
 */
package com.iflytek.ringres.myringlist;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * DIY铃声列表：自己的页面上每行可以删除
 */
public class MyDiyRingAdapter extends AbstractRingListAdapter {

    /**
     * Fixed at construction and handed to every row created.
     */
    public boolean mSelfPage;

    public MyDiyRingAdapter(Context context, List<?> items, MyDiyRingPresenter presenter, XRecyclerView recyclerView, boolean selfPage) {
        super(context, items, presenter, recyclerView);
        mSelfPage = selfPage;
    }

    @Override
    public RingItem createRingItem() {
        return new MyDiyRingItem(View.inflate(mContext, R.layout.biz_rb_item_ring, null), this, mSelfPage);
    }
}
