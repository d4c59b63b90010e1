/*
 * Ring list adapter for the collected-ring page. Each new row inflates the shared ring item layout
 * into a ChangeRingByCollectItem that receives the page type kept here, this adapter and the
 * adapter's presenter. The fragment passes its setMode as that page type.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.content.Context;
import android.view.View;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingListAdapter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class ChangeRingByCollectAdapter extends AbstractRingListAdapter{

    /**设置模式 */
    private int pageType;

    public ChangeRingByCollectAdapter(Context context, List<?> datas, ChangeRingPresenter presenter, XRecyclerView recyclerView, int pageType) {
        super(context, datas, presenter, recyclerView);
        this.pageType = pageType;
    }

    @Override
    public RingItem createRingItem() {
        // The item uses pageType to choose which single action its expanded menu offers.
        ChangeRingByCollectItem item = new ChangeRingByCollectItem(View.inflate(mContext, R.layout.biz_rb_item_ring, null), this, pageType);
        item.setPresenter(mPagePresenter);
        return item;
    }
}
