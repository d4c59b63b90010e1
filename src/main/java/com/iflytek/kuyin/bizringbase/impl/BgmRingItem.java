/*
 * View holder for one background-music row. Each public constructor wraps either a PlayerCallback
 * or a PlayStateListener in an IPlayStatusChange and passes it to the private constructor, which
 * finds the views and listens for clicks on the play button and on the whole row. bindData stores
 * the RingResItem and draws the title, singer, duration, selection and play state, and later
 * clicks use that stored item. A tap on play hands the item and the adapter to the ActionListener.
 * A tap on the row reports the item to the ItemListener set through setItemListener.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.PlayStateListener;
import com.iflytek.corebusiness.audioPlayer.PlayerCallback;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * 配乐选择列表的一行：名称、歌手与时长、试听键与进度；点行选中这首，选中的一行换底色
 */
public class BgmRingItem extends AbstractViewHolder<ItemListener> implements View.OnClickListener {

    public static final int ITEM_LAYOUT = R.layout.biz_rb_bgm_ring_item;

    /**
     * 试听与选中状态由持有列表的一方回答
     */
    public interface ActionListener {
        /**
         * @param playStatusChange 播放状态与进度按列表中的位置回到列表
         */
        void onClickPlay(RingResItem item, IPlayStatusChange playStatusChange);

        /**
         * Asked on every bind; true shows the check mark and the selection background.
         */
        boolean isSelected(RingResItem item);
    }

    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mPlayIv;
    private ProgressBar mProgressBar;
    private ImageView mSelectIv;
    private ActionListener mActionListener;
    private IPlayStatusChange mPlayStatusChange;
    private int mSelectBgColor;
    private boolean mIsDiyType;
    private RingResItem mItem;

    public BgmRingItem(View itemView, ActionListener actionListener, final PlayerCallback callback, int selectBgColor,
                       boolean isDiyType) {
        // Forwards state and progress to the callback's updatePlayState and updateProgress;
        // refreshPlayItem does nothing.
        this(itemView, actionListener, selectBgColor, isDiyType, new IPlayStatusChange() {
            @Override
            public void updatePlayState(int position, PlayState playState) {
                callback.updatePlayState(position, playState);
            }

            @Override
            public void updatePlayProgress(int position, int progress) {
                callback.updateProgress(position, progress);
            }

            @Override
            public void refreshPlayItem(int position) {
            }
        });
    }

    public BgmRingItem(View itemView, ActionListener actionListener, final PlayStateListener listener, int selectBgColor,
                       boolean isDiyType) {
        // Same adapter for a PlayStateListener, which also ignores refreshPlayItem.
        this(itemView, actionListener, selectBgColor, isDiyType, new IPlayStatusChange() {
            @Override
            public void updatePlayState(int position, PlayState playState) {
                listener.updatePlayState(position, playState);
            }

            @Override
            public void updatePlayProgress(int position, int progress) {
                listener.updateProgress(position, progress);
            }

            @Override
            public void refreshPlayItem(int position) {
            }
        });
    }

    private BgmRingItem(View itemView, ActionListener actionListener, int selectBgColor, boolean isDiyType,
                        IPlayStatusChange playStatusChange) {
        super(itemView);
        mActionListener = actionListener;
        mSelectBgColor = selectBgColor;
        mIsDiyType = isDiyType;
        mPlayStatusChange = playStatusChange;
        mTitleTv = (TextView) itemView.findViewById(R.id.bgm_title_tv);
        mDescTv = (TextView) itemView.findViewById(R.id.bgm_desc_tv);
        mPlayIv = (ImageView) itemView.findViewById(R.id.bgm_play_iv);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.bgm_play_pb);
        mSelectIv = (ImageView) itemView.findViewById(R.id.bgm_select_iv);
        // The button and the row share one listener, and onClick tells them apart by the view it
        // gets.
        mPlayIv.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    /**
     * The item listener is stored as the holder's presenter, which onClick reads as mPresenter.
     */
    public void setItemListener(ItemListener itemListener) {
        setPresenter(itemListener);
    }

    public boolean isDiyType() {
        return mIsDiyType;
    }

    @Override
    public void bindData(Object data, int position, int count) {
        // The cast expects a RingResItem, and other data throws ClassCastException. The stored
        // item is what later clicks act on.
        mItem = (RingResItem) data;
        mTitleTv.setText(mItem.title);
        String duration = mItem.getDurationStr();
        // With a null singer only the duration shows. Otherwise the text is the singer, two
        // spaces, then the duration, and an empty singer still gets the two-space prefix.
        mDescTv.setText(mItem.singer == null ? duration : mItem.singer + "  " + duration);
        // With no ActionListener, no row counts as selected.
        boolean selected = mActionListener != null && mActionListener.isSelected(mItem);
        mSelectIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // Colour 0 is fully transparent, so an unselected row clears any selection colour a reused
        // view still had.
        itemView.setBackgroundColor(selected ? mSelectBgColor : 0);
        setPlayState(mItem.getPlayState());
    }

    public void setPlayState(PlayState playState) {
        // OPENING and PREPARE count as playing, so the stop icon shows as soon as playback starts
        // loading.
        boolean playing = playState == PlayState.PLAYING || playState == PlayState.OPENING
                || playState == PlayState.PREPARE;
        mPlayIv.setImageResource(playing ? R.drawable.btn_play_stop : R.drawable.btn_play_start);
        // Null, UNINIT and STOP reset the bar to 0 and hide it. Any other state, such as PAUSED,
        // keeps it visible at its last progress.
        if (playState == null || playState == PlayState.UNINIT || playState == PlayState.STOP) {
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A progress report also makes the bar visible, even if the last state update hid it.
     */
    public void setProgress(int progress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
    }

    /**
     * updatePlayState and updateProgress just delegate to setPlayState and setProgress.
     */
    public void updatePlayState(PlayState playState) {
        setPlayState(playState);
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        // Before the first bindData there is no item, so both kinds of click are ignored.
        if (mItem == null) {
            return;
        }
        if (v == mPlayIv) {
            if (mActionListener != null) {
                mActionListener.onClickPlay(mItem, mPlayStatusChange);
            }
        } else if (v == itemView && mPresenter != null) {
            mPresenter.onItemClick(mItem);
        }
    }
}
