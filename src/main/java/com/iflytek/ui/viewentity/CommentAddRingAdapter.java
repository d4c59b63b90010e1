/*
 * Binds a list of rings to rows that show a name, a play button and a selected background. The
 * play button shows playing, loading or idle by comparing the row with the play index held by the
 * base adapter and asking the app's player service for its state. Taps on the button or the row
 * record the row as selected and pass the position with the resource type to an
 * OnPlayItemListener. setSelection and replaceInfo change state from outside and redraw the list.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.List;

public class CommentAddRingAdapter extends SupportPlayerViewAdapter {

    /**
     * Row layout; setLayoutRes must be called before rows are created, since recycled rows keep
     * the layout they were inflated with.
     */
    private int mLayoutRes = R.layout.comment_addring_item;

    private Context mContext;

    private List<RingResItem> mInfos;

    /**
     * Position drawn with the selected background; -1 means no row is selected.
     */
    private int mSelItem = -1;

    private OnPlayItemListener mListener;

    /**
     * Echoed unchanged to the listener as the UI_LOCATION argument, so the caller can tell which
     * list raised the event.
     */
    private int mResType;

    public CommentAddRingAdapter(Context context, List<RingResItem> ringParamList, OnPlayItemListener listener,
                                 int resType) {
        mContext = context;
        mInfos = ringParamList;
        mListener = listener;
        mResType = resType;
    }

    public void setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row of a null list.
        return (mInfos != null) ? mInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the RingResItem; callers needing the ring must read it
        // from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so attributes of the layout's root that need a parent are
            // not applied.
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(mLayoutRes, null);
            holder = new ViewHolder();

            holder.mNameTV = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
            holder.mPlayIV = (PlayButton) convertView.findViewById(R.id.play_ctrl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because rows are recycled and would otherwise keep a previous row's
        // background.
        if (mSelItem == position) {
            convertView.setBackgroundResource(R.drawable.cur_ring_item_bg_select);
        } else {
            convertView.setBackgroundResource(R.drawable.cur_ring_item_bg);
        }

        final RingResItem info = mInfos.get(position);

        holder.mNameTV.setMultiLineText(info.getTitle(), 0, false, false);

        boolean isPlaying = false;
        boolean isLoading = false;

        // Only the row at the base adapter's play index can show playing or loading; every other
        // row falls through to the idle icon.
        if (mPlayIndex == position) {
            // 是正在播放项
            PlayerService playService = MyApplication.getInstance().getPlayerService();
            if (playService != null) {
                final PlayState playState = playService.player.getPlayState();

                isPlaying = (playState == PlayState.PLAYING);
                isLoading = (playState == PlayState.PREPARE || playState == PlayState.OPENING);

                // Local files are treated as never loading, so a local item in PREPARE or OPENING
                // shows the idle icon instead of the spinner.
                if (playService.currentItem instanceof LocalMusicItem) {
                    isLoading = false;
                }
            }
        }

        if (isPlaying) {
            // 设置界面状态为停止
            holder.mPlayIV.setPlayStatusIcon(R.drawable.kuring_ring_play_pause);
            // isPlaying is true only when the player service was non-null above, so this second
            // lookup returns the same service.
            int trackLength = MyApplication.getInstance().getPlayerService().getTrackLength();
            holder.mPlayIV.startProgress(trackLength);
        } else if (isLoading) { // 加载
            holder.mPlayIV.showLoading();
        } else {
            holder.mPlayIV.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
        }
        holder.mPlayIV.setPauseBgImg(R.drawable.kuring_ring_play_pause);
        // New listeners are attached on every bind so that the captured position matches the row's
        // current data after recycling.
        holder.mPlayIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Records the selection but does not call notifyDataSetChanged, so the highlight
                // moves only on the next redraw.
                mSelItem = position;

                if (mListener != null) {
                    mListener.onPlayItem(position, mResType);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mSelItem = position;

                if (mListener != null) {
                    mListener.onClickItem(position, mResType);
                }
            }
        });

        return convertView;
    }

    private static final class ViewHolder {
        public MultiLineTextView mNameTV;
        public PlayButton mPlayIV;
    }

    /**
     * Redraws only when the selection actually changes; passing the current value does nothing.
     */
    public void setSelection(int selItem) {
        if (selItem != mSelItem) {
            mSelItem = selItem;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the given list itself, so later changes to it show up on the next redraw.
     */
    public void replaceInfo(List<RingResItem> ringResList) {
        mInfos = ringResList;
        notifyDataSetChanged();
    }

    /**
     * This adapter only calls onPlayItem and onClickItem; onSetItem is never called from here.
     */
    public interface OnPlayItemListener {
        public void onPlayItem(int position, int UI_LOCATION);

        public void onSetItem(int position, int UI_LOCATION, View btnSet);

        public void onClickItem(int position, int UI_LOCATION);
    }

    /**
     * Values a caller can pass as resType to label which source list the adapter shows.
     */
    public static final int MAKE_RES = 0;
    public static final int DOWNLOAD_RES = 1;
    public static final int LIKE_RES = 2;
    public static final int LOCAL_RES = 3;
    public static final int COLORRING_RES = 4;

    public interface SelectAudioDataModel {
        public String getTitle();

    }

}
