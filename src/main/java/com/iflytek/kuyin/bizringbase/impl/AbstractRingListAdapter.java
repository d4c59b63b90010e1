/*
 * Base list adapter for ring rows that builds each row through a subclass factory and mirrors
 * player callbacks onto those rows. onCreateViewHolder asks createRingItem for a RingItem and
 * gives it the page presenter; onBindViewHolder passes each row its item, position and the total
 * count. Through IPlayStatusChange, a selection change redraws that row with notifyItemChanged,
 * while progress and state updates go straight to the row's holder when it is currently laid out.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.BaseListAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public abstract class AbstractRingListAdapter extends BaseListAdapter<AbstractRingPresenter> implements IPlayStatusChange {

    /**
     * Used to look up the holder at an adapter position for direct progress and state updates.
     */
    public XRecyclerView mRecyclerView;

    public AbstractRingListAdapter(Context context, List<?> mItems, AbstractRingPresenter listener, XRecyclerView recyclerView) {
        super(context, mItems, listener);
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row comes from the same factory.
        RingItem item = createRingItem();
        if (item == null) {
            // A null item from the factory fails at once instead of handing RecyclerView a null
            // holder.
            throw new IllegalArgumentException();
        }
        item.setPresenter(mPagePresenter);
        return item;
    }

    public abstract RingItem createRingItem();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates is a RingItem.
        RingItem ringItem = (RingItem) holder;
        ringItem.refreshView(mItems.get(position), position, getItemCount());
    }

    @Override
    public void refreshPlayItem(int selectIndex) {
        notifyItemChanged(selectIndex);
    }

    @Override
    public void updatePlayProgress(int selectIndex, int progress) {
        // Returns null for a position that is not laid out, such as a row scrolled off screen, and
        // then the progress update is dropped.
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(selectIndex);
        if (viewHolder != null && viewHolder instanceof RingItem) {
            ((RingItem) viewHolder).setPlayProgress(progress);
        }
    }

    @Override
    public void updatePlayState(int selectIndex, PlayState playState) {
        // Same lookup as for progress; a play state for a row without a holder is dropped.
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(selectIndex);
        if (viewHolder != null && viewHolder instanceof RingItem) {
            ((RingItem) viewHolder).setPlayStatus(playState);
        }
    }
}
