/*
 * Ring list adapter for the change-ring pages. It keeps the page type given at construction. For
 * each new row it inflates the shared ring item layout into a ChangeRingItem and gives that item
 * the page type, this adapter and the adapter's presenter.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 换铃音列表适配器
 */
public class ChangeRingAdapter extends AbstractRingListAdapter {

    /**设置模式 */
    private int pageType;

    public ChangeRingAdapter(Context context, List<?> datas, ChangeRingPresenter presenter, XRecyclerView recyclerView, int pageType) {
        super(context, datas, presenter, recyclerView);
        this.pageType = pageType;
    }

    @Override
    public RingItem createRingItem() {
        // The adapter itself is passed as the item's IPlayStatusChange argument.
        ChangeRingItem item = new ChangeRingItem(View.inflate(mContext, R.layout.biz_rb_item_ring, null), this, pageType);
        item.setPresenter(mPagePresenter);
        return item;
    }
}
