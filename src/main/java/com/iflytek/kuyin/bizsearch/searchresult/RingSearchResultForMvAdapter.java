/*
 * Ring search adapter for the MV search screen, which draws ring rows as BGM ring items on a fixed
 * background color. It keeps the base adapter's hint row and one-row shift. The presenter is cast
 * to both the BGM item action listener and the item listener, so it must implement both. Play
 * state and progress go to the BGM item's own update methods.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.corebusiness.audioPlayer.IPlayStateListener;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizringbase.impl.BgmRingItem;
import com.iflytek.kuyin.bizringbase.impl.ItemListener;
import com.iflytek.kuyin.bizsearch.Res.ResLayout;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.CollectionUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RingSearchResultForMvAdapter extends RingSearchResultAdapter implements IPlayStateListener {

    /**
     * This color is handed to every BGM row when it is created.
     */
    private int backgroundColor = Color.parseColor("#f4f9ff");

    public RingSearchResultForMvAdapter(Context context, List<?> data, ArrayList<Word> words, SearchWord searchWord, RingSearchPresenter presenter, XRecyclerView recyclerView) {
        super(context, data, words, searchWord, presenter, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            viewHolder = new FTWordHolder(LayoutInflater.from(context).inflate(ResLayout.biz_search_ringresult_faulttolerant, parent, false));
        } else {
            // The presenter serves as the row's action listener and this adapter is passed in as
            // well.
            BgmRingItem bgmRingItem = new BgmRingItem(LayoutInflater.from(context).inflate(BgmRingItem.ITEM_LAYOUT, null), (BgmRingItem.ActionListener) presenter, this, backgroundColor,false);
            bgmRingItem.setPresenter((ItemListener) presenter);
            viewHolder = bgmRingItem;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        if (type == 0) {
            bindFaultTolerantHolder((FTWordHolder) holder);

        } else {
            // This is the same shift as the base adapter, so with words present row n binds
            // items.get(n - 1).
            if (CollectionUtils.isNotEmpty(words)) {
                position = position-1;
            }
            ((BgmRingItem)holder).bindData(items.get(position), position, getItemCount());

        }
    }

    @Override
    public void onPlayStateChanged(int position, PlayState stateType) {
        BgmRingItem ringItem;
        if (CollectionUtils.isNotEmpty(words)) {
            // The player's ring index moves down one row when the hint row is shown, and a missing
            // holder is skipped.
            ringItem = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(position + 1);
        } else {
            ringItem = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(position);
        }
        if (ringItem != null) {
            ringItem.updatePlayState(stateType);
        }
    }

    @Override
    public void onPlayProgressChanged(int position, int progress) {
        BgmRingItem ringItem;
        if (CollectionUtils.isNotEmpty(words)) {
            // This uses the same one-row offset as onPlayStateChanged.
            ringItem = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(position + 1);
        } else {
            ringItem = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(position);
        }
        if (ringItem != null) {
            ringItem.updateProgress(progress);
        }
    }
}
