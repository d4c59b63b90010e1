/*
 * Ring row for a server-saved own list. After the base row is drawn, it shows the self-only mark
 * from the item's visibility. When the row is deletable, it turns the menu's share slot into a
 * delete button, and a click on that button goes to the page presenter's delete confirmation
 * instead of sharing.
 */
package com.iflytek.ringres.myringlist;

import android.view.View;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.RingItem;

/**
 * DIY铃声的一行：自己的铃声在操作菜单里有"删除"；只有自己可见的铃声带标记。
 */
public class MyDiyRingItem extends RingItem {

    /**
     * Set once from the constructor; it decides both the delete look of the share slot and where
     * its click goes.
     */
    public boolean mDeletable;

    public MyDiyRingItem(View itemView, IPlayStatusChange playStatusChange, boolean deletable) {
        super(itemView, playStatusChange);
        mDeletable = deletable;
    }

    @Override
    public void refreshView(Object data, int position, int total) {
        super.refreshView(data, position, total);
        // The mark view may be null, so it is checked first; rings that are not self-only get
        // GONE, so a reused row drops an earlier mark.
        if (mVisibleIV != null) {
            mVisibleIV.setVisibility(mData.visible == RingResItem.VISIBLE_ONLY_SELF ? View.VISIBLE : View.GONE);
        }
        // The menu's share slot serves as the delete button on the own page.
        if (mDeletable) {
            mShareTv.setVisibility(View.VISIBLE);
            mShareTv.setText(R.string.lib_view_delete);
            mShareTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_rb_delete_ring, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a deletable row whose presenter is a MyServerRingPresenter takes the delete path;
        // every other click, including share on a non-deletable row, goes to the base handler.
        if (v == mShareTv && mDeletable && mPagePresenter instanceof MyServerRingPresenter) {
            ((MyServerRingPresenter) mPagePresenter).clickDelete(mData, mPos);
            return;
        }
        super.onClick(v);
    }
}
