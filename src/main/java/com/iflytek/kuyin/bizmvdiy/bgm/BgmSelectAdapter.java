/*
 * Turns a list of background-music entries into BgmRingItem rows for an XRecyclerView. The
 * presenter acts as each row's action listener and item listener. As a PlayerCallback, the adapter
 * forwards playback state and progress for an adapter position to that row's holder.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.corebusiness.audioPlayer.PlayerCallback;
import com.iflytek.kuyin.bizringbase.impl.BgmRingItem;
import com.iflytek.kuyin.bizringbase.impl.ItemListener;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.BaseRecycleAdapter;
import com.iflytek.lib.view.inter.IPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * Description: 作品配乐选择
 */
public class BgmSelectAdapter extends BaseRecycleAdapter implements PlayerCallback {
    private Context context2;
    private XRecyclerView recyclerView;
    /**
     * Stored as IPresenter but cast to BgmRingItem.ActionListener and ItemListener for every row.
     * The object passed in must implement both.
     */
    private IPresenter listener;
    /**
     * The same background colour is given to every row.
     */
    private int bgColor = Color.parseColor("#f4f9ff");
    /**
     * True when the owning page's diy type is 1.
     */
    private boolean isDiyType;

    public BgmSelectAdapter(List<?> list, Context context, XRecyclerView recyclerView, BgmPresenter listener, boolean isDiyType) {
        super(context, list, listener);
        this.items = list;
        this.context2 = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.isDiyType = isDiyType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BgmRingItem bgmRingItem = new BgmRingItem(
                LayoutInflater.from(context2).inflate(BgmRingItem.ITEM_LAYOUT, null)
                , (BgmRingItem.ActionListener) listener, this, bgColor, isDiyType);
        // The item listener is set apart from the constructor's action listener, but both point at
        // the presenter.
        bgmRingItem.setItemListener((ItemListener) listener);
        return bgmRingItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BgmRingItem) holder).bindData(items.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void updatePlayState(int position, PlayState playState) {
        // The lookup returns null when no holder is bound at that position, for example a row
        // scrolled off screen. The update is then dropped.
        BgmRingItem bgMusicBaseItem = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(position);
        if (bgMusicBaseItem != null) {
            bgMusicBaseItem.setPlayState(playState);
        }
    }

    @Override
    public void updateProgress(int position, int progress) {
        // Same lookup as updatePlayState; progress for a row with no bound holder is dropped.
        BgmRingItem bgMusicBaseItem = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(position);
        if (bgMusicBaseItem != null) {
            bgMusicBaseItem.setProgress(progress);
        }
    }
}
