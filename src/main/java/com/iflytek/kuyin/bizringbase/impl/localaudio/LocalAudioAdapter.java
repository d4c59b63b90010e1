/*
 * Binds local audio entries to rows that show the title, the singer and duration, and the current
 * preview state. Clicks go to one of two listeners, chosen by the constructor.
 * OnLocalAudioItemListener keeps selecting and previewing apart. OnLocalAudioListener receives
 * this adapter as the play-status callback. The player then calls updatePlayState or
 * refreshPlayItem, which redraw only the affected visible holder or row. The list is held by
 * reference, not copied, so replaceData or outside edits show up after a notify.
 */
package com.iflytek.kuyin.bizringbase.impl.localaudio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音频列表：点一行选中它，点试听按钮试听；试听状态由播放器经 IPlayStatusChange 回到这里。
 */
public class LocalAudioAdapter extends RecyclerView.Adapter<LocalAudioHolder> implements IPlayStatusChange {

    /**
     * Lists that use this listener select an entry on a row tap and preview it on a play-button
     * tap, through separate methods.
     */
    public interface OnLocalAudioItemListener {
        void onClickAudioItem(LocalAudioInfo audioInfo, int position);

        void onClickAudioPlay(LocalAudioInfo audioInfo, int position);
    }

    /**
     * 另一种列表（如我的下载）的监听：试听一行（试听状态回到 playListener），设为铃声（操作按钮）
     */
    public interface OnLocalAudioListener {
        void onPlayAudio(LocalAudioInfo info, int position, IPlayStatusChange playListener);

        void onSetRing(LocalAudioInfo info, int position);
    }

    public Context mContext;
    public List<LocalAudioInfo> mAudioInfos;
    public OnLocalAudioItemListener mListener;
    /**
     * updatePlayState needs this to find the on-screen holder. When it is null, play-state updates
     * are dropped.
     */
    public RecyclerView mRecyclerView;
    public OnLocalAudioListener mAudioListener;

    public LocalAudioAdapter(Context context, ArrayList<LocalAudioInfo> datas, OnLocalAudioItemListener listener, RecyclerView recyclerView) {
        mContext = context;
        mAudioInfos = datas;
        mListener = listener;
        mRecyclerView = recyclerView;
    }

    /**
     * The cast selects the other constructor. mListener stays null, so bindAudioHolder sends every
     * row and play tap to mAudioListener.
     */
    public LocalAudioAdapter(Context context, ArrayList<LocalAudioInfo> datas, OnLocalAudioListener listener, RecyclerView recyclerView) {
        this(context, datas, (OnLocalAudioItemListener) null, recyclerView);
        mAudioListener = listener;
    }

    /**
     * Null or empty shows no rows.
     */
    public void replaceData(List<LocalAudioInfo> datas) {
        mAudioInfos = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mAudioInfos == null ? 0 : mAudioInfos.size();
    }

    @Override
    public LocalAudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAudioHolder(parent, viewType);
    }

    public LocalAudioHolder createAudioHolder(ViewGroup parent, int viewType) {
        return new LocalAudioHolder(LayoutInflater.from(mContext).inflate(R.layout.biz_rb_localring_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LocalAudioHolder holder, int position) {
        bindAudioHolder(holder, position);
    }

    /**
     * The click handlers capture info and the bind-time position. After the list changes, the row
     * must be rebound before its clicks report the right entry.
     */
    public void bindAudioHolder(LocalAudioHolder holder, final int position) {
        final LocalAudioInfo info = mAudioInfos.get(position);
        holder.titleTv.setText(info.mTitle);
        // The duration is cut to whole seconds by integer division: 185400 ms gives 185 before
        // formatting.
        String duration = TimeUtil.formatDuration((int) (info.mDuration / 1000));
        // With no singer the line is only the duration. Otherwise two spaces separate the singer
        // from the duration.
        holder.descTv.setText(info.mSinger == null ? duration : info.mSinger + "  " + duration);
        showPlayState(holder, info.getPlayState());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an item listener, a row tap means select. Without one, a row tap previews,
                // just like the play button.
                if (mListener != null) {
                    mListener.onClickAudioItem(info, position);
                } else if (mAudioListener != null) {
                    mAudioListener.onPlayAudio(info, position, LocalAudioAdapter.this);
                }
            }
        });
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickAudioPlay(info, position);
                } else if (mAudioListener != null) {
                    mAudioListener.onPlayAudio(info, position, LocalAudioAdapter.this);
                }
            }
        });
        // Only OnLocalAudioListener handles the action button. With the item listener the button
        // does nothing.
        holder.itemActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioListener != null) {
                    mAudioListener.onSetRing(info, position);
                }
            }
        });
    }

    /**
     * Opening shows the spinner; playing the pause icon; anything else the play icon.
     */
    public void showPlayState(LocalAudioHolder holder, PlayState state) {
        boolean opening = state == PlayState.OPENING;
        holder.playPb.setVisibility(opening ? View.VISIBLE : View.GONE);
        holder.playIv.setVisibility(opening ? View.GONE : View.VISIBLE);
        // PREPARE also gets the pause icon, along with PLAYING.
        holder.playIv.setImageResource(state == PlayState.PLAYING || state == PlayState.PREPARE
                ? R.mipmap.lib_view_ring_play_pause : R.mipmap.lib_view_ring_play_start);
    }

    @Override
    public void refreshPlayItem(int position) {
        // Rebinds one row, reading its state from the entry again.
        notifyItemChanged(position);
    }

    /**
     * These rows show no progress.
     */
    @Override
    public void updatePlayProgress(int position, int progress) {
    }

    @Override
    public void updatePlayState(int position, PlayState playState) {
        // Only a holder that is currently laid out is updated. Off-screen rows pick up the state
        // from getPlayState when they are bound.
        RecyclerView.ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof LocalAudioHolder) {
            showPlayState((LocalAudioHolder) holder, playState);
        }
    }
}
