/*
 * One change-ring row, which sends its set-local click, with the ring, its position and this row,
 * to ChangeRingListPresenter.clickSetLocalRing.
 */
package com.iflytek.ringres.changeringlist;

import android.view.View;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.kuyin.bizringbase.impl.RingItem;

/**
 * 换铃声列表的一行：点"设为本地铃声"下载这首并把文件交回打开换铃声的页面
 */
public class ChangeRingItem extends RingItem {

    public ChangeRingItem(View itemView, IPlayStatusChange playStatusChange) {
        super(itemView, playStatusChange);
    }

    @Override
    public void onClick(View v) {
        // Any other view, or a presenter of another type, falls through to the superclass; the
        // return keeps the superclass from also handling the set-local click.
        if (v == mSetLocalView && mPagePresenter instanceof ChangeRingListPresenter) {
            ((ChangeRingListPresenter) mPagePresenter).clickSetLocalRing(mData, mPos, this);
            return;
        }
        super.onClick(v);
    }
}
