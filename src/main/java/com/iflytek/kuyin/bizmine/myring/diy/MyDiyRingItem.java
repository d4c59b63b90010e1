/*
 * Renders one row of a user's custom ring list. It shows the visibility marker and hides price,
 * rank and duration. For the signed-in user's own list, it turns the store button into a delete
 * button handled by the custom ring presenter.
 */
package com.iflytek.kuyin.bizmine.myring.diy;

import android.view.View;

import com.iflytek.corebusiness.audioPlayer.AudioPlayCallback;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.RingItem;

/**
 * 
 * 用户定制铃声列表条目
 * 
 */
public class MyDiyRingItem extends RingItem {

    private boolean isDeletable;

    public MyDiyRingItem(View selfView, AudioPlayCallback presenter, boolean isOwnRing) {
        super(selfView, presenter);
        this.isDeletable = isOwnRing;
    }

    @Override
    public void bindData(Object item, int pos, int viewType) {
        super.bindData(item, pos, viewType);

        // Only a visible value of 1 shows the marker; any other value hides it.
        if (ring.visible == 1) {
            visibleView.setVisibility(View.VISIBLE);
        } else {
            visibleView.setVisibility(View.GONE);
        }
        // For another user's list, the store button keeps whatever the base bind set, and clicks
        // on it fall through to the base row.
        if (isDeletable) {
            // 登录用户铃声，则可删除
            storeButton.setTextColor(textColor);
            storeButton.setText(R.string.lib_view_delete);
            storeButton.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_delete_ring, 0, 0);
            rootView.setClickable(true);
            storeButton.setClickable(true);
        }
        priceView.setVisibility(View.GONE);
        rankView.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == storeButton && isDeletable) {
            ((MyDiyRingPresenter) presenter).deleteRing(
                    ring,
                    pageInfo,
                    context.getString(R.string.biz_mine_diyring_delete_tip)
            );
        } else if (v == moreButton) {
            // The more menu is opened with option value 3 here, while the collect row passes 2.
            presenter.showMoreOpt(
                    ring,
                    pageInfo,
                    3
            );
        } else{
            super.onClick(v);
        }
    }
}
