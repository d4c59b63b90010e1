/*
 * Renders one row of the collected ring list and turns the base row's store button into a collect
 * or uncollect toggle, labelled from the ring's liked flag. Rings whose resource is not safe are
 * grayed out: their set, local, more and video controls only show a warning tip, while the store
 * toggle still works. Store clicks go to the collect presenter together with a listener. The
 * listener relabels the button, shows result toasts or error tips, and reports an operation event
 * code for each state change and each result.
 */
package com.iflytek.kuyin.bizmine.myring.collect;

import android.view.View;

import com.iflytek.corebusiness.audioPlayer.AudioPlayCallback;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.store.StoreListener;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.BaseRingListPresenter;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.lib.utility.ToastHelper;

/**
 * 
 * 收藏列表条目项
 * 
 */
public class MyCollectRingItem extends RingItem {

    public MyCollectRingItem(View selfView, AudioPlayCallback presenter) {
        super(selfView, presenter);
    }

    @Override
    public void bindData(Object item, int pos, int viewType) {
        super.bindData(item, pos, viewType);

        // This runs on every bind because rows are recycled. The liked flag decides whether the
        // button offers uncollect or collect.
        storeButton.setTextColor(textColor);
        // 显示收藏状态
        if (ring.isLiked) {
            storeButton.setText(R.string.lib_view_unstore);
            storeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_rb_ring_unlike, 0, 0);
        } else {
            storeButton.setText(R.string.lib_view_store);
            storeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_rb_ring_like, 0, 0);
        }
        rootView.setClickable(true);
        storeButton.setClickable(true);

        // Both branches set the text colours and icons of the title, artist, set, more and local
        // controls, so a recycled row does not keep the gray look. The tag view is changed only on
        // the gray path.
        if (!ring.isSafeRes()) {
            titleView.setTextColor(grayColor);
            artistView.setTextColor(grayColor);
            setRingButton.setTextColor(grayColor);
            moreButton.setTextColor(grayColor);
            localButton.setTextColor(grayColor);
            tagView.setVisibility(View.GONE);
            setRingButton.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_setcr_gray, 0, 0);
            mvIcon.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_icon_mv_gray);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_more_gray, 0, 0);
            localButton.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_set_local_gray, 0, 0);
        } else {
            titleView.setTextColor(titleColor);
            artistView.setTextColor(subtitleColor);
            setRingButton.setTextColor(textColor);
            moreButton.setTextColor(textColor);
            localButton.setTextColor(textColor);
            setRingButton.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_setcr, 0, 0);
            mvIcon.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_icon_mv);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_more, 0, 0);
            localButton.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_set_local, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // For an unsafe ring, the store toggle still reaches the presenter, and set, local, more
        // and video only show the unsafe tip. Share shows the tip and then still calls shareRing.
        if (!ring.isSafeRes()) {
            if (v == storeButton) {
                ((MyCollectRingPresenter) presenter).toggleStore(ring, storeListener);
            } else if (v == setRingButton || v == localButton || v == moreButton || v == mvIcon) {
                presenter.showUnsafeResTip();
            } else if (v == shareButton) {
                presenter.showUnsafeResTip();
                presenter.shareRing(ring, pageInfo, optType);
            } else {
                super.onClick(v);
            }
        } else {
            if (v == storeButton) {
                ((MyCollectRingPresenter) presenter).toggleStore(ring, storeListener);
            } else if (v == moreButton) {
                presenter.showMoreOpt(ring, pageInfo, 2);
            } else {
                // Every view not handled above falls back to the base row's click handling.
                super.onClick(v);
            }
        }
    }

    /**
     * Callbacks for one store toggle. They update this row's button and report events through the
     * list presenter.
     */
    private StoreListener storeListener = new StoreListener() {

        @Override
        public void updateStoreState(boolean sucess) {
            // true means the ring is now collected, so the button offers uncollect. Each branch
            // also reports its own event code.
            if (sucess) {
                storeButton.setText(R.string.lib_view_unstore);
                storeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_rb_ring_unlike, 0, 0);

                ((BaseRingListPresenter) presenter).onRingOptEvent("FT01012", ring, pageInfo, ring.pageNo, null);
            } else {
                storeButton.setText(R.string.lib_view_store);
                storeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_rb_ring_like, 0, 0);

                ((BaseRingListPresenter) presenter).onRingOptEvent("FT01014", ring, pageInfo, ring.pageNo, null);
            }
        }

        @Override
        public void onStoreResult(boolean sucess, int errCode) {
            if (sucess) {
                ToastHelper.showToast(context, R.string.lib_view_stored_success);
            } else {
                // A failed collect shows the error tip and puts the button back to the collect
                // label. That call also reports its own state event, so a failed collect sends the
                // state event first and then the result event with a failure flag.
                showTip(errCode, R.string.lib_view_stored_failed);
                updateStoreState(false);
            }

            ((BaseRingListPresenter) presenter).onRingOptEvent("FT01013", ring, pageInfo, ring.pageNo, StatsHelper.getSuccessParam(sucess));
        }

        @Override
        public void onUnstoreResult(boolean sucess, int errCode) {
            if (sucess) {
                ToastHelper.showToast(context, R.string.lib_view_unstored_success);
            } else {
                // This mirrors the collect case: a failed uncollect restores the uncollect label
                // and reports that state event before the result event.
                showTip(errCode, R.string.lib_view_unstored_failed);
                updateStoreState(true);
            }

            ((BaseRingListPresenter) presenter).onRingOptEvent("FT01015", ring, pageInfo, ring.pageNo, StatsHelper.getSuccessParam(sucess));
        }
    };
}
