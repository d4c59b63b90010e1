/*
 * Adapter of the collected-ring list; beyond SimpleRingListAdapter it only requires a
 * MyCollectRingPresenter.
 */
package com.iflytek.ringres.myringlist;

import android.content.Context;

import com.iflytek.kuyin.bizringbase.impl.SimpleRingListAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 收藏铃声列表：每行是一条普通铃声
 */
public class MyCollectRingAdapter extends SimpleRingListAdapter {

    public MyCollectRingAdapter(Context context, List<?> items, MyCollectRingPresenter presenter, XRecyclerView recyclerView) {
        super(context, items, presenter, recyclerView);
    }
}
