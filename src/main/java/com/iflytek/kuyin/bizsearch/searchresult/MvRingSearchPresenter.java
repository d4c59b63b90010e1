package com.iflytek.kuyin.bizsearch.searchresult;

import android.content.Context;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvdiy.bgm.BgmPresenter;
import com.iflytek.kuyin.bizringbase.impl.BgmRingItem;
import com.iflytek.kuyin.bizringbase.impl.ItemListener;

import java.util.List;

/**
 * 为视频选配乐时的铃声搜索结果：试听、选中一首，"使用"时与其他配乐页一样下载并交回它
 */
public class MvRingSearchPresenter extends RingSearchPresenter implements BgmRingItem.ActionListener, ItemListener {

    public int mMvDiyType;
    public RingSearchResultFroMvFragment mFragment;
    public RingResItem mSelectItem;

    public MvRingSearchPresenter(Context context, StatsEntryInfo entryInfo, int mvDiyType, RingSearchResultFroMvFragment fragment) {
        super(context, entryInfo);
        mMvDiyType = mvDiyType;
        mFragment = fragment;
    }

    /**
     * The rows are rings only (no ad rows among them).
     */
    @Override
    public boolean supportAd() {
        return false;
    }

    @Override
    public void onClickPlay(RingResItem item, IPlayStatusChange playStatusChange) {
        List<RingResItem> rings = getRingResItems();
        int position = rings == null ? -1 : rings.indexOf(item);
        if (position >= 0) {
            clickPlay(item, position, playStatusChange);
        }
    }

    @Override
    public boolean isSelected(RingResItem item) {
        return item != null && item == mSelectItem;
    }

    /**
     * One choice: tapping the chosen ring again clears it.
     */
    @Override
    public void onItemClick(RingResItem item) {
        mSelectItem = mSelectItem == item ? null : item;
        mBridge.onRefreshList();
    }

    /**
     * The chosen ring is downloaded (unless its file is there) and handed back as the background
     * music; with none chosen, a tip.
     */
    public void confirmSelect() {
        stopPlayer();
        BgmPresenter bgmPresenter = new BgmPresenter(mContext, (ColRes) null, mMvDiyType, null);
        bgmPresenter.mSelectItem = mSelectItem;
        bgmPresenter.confirmSelection(mMvDiyType);
    }
}
