/*
 * Binds a list of PlayListItem entries to rows that show a title, a play button tracking the
 * shared player, a selection mark and a collapsible download-progress panel. Every row click is
 * forwarded to an OnPlayItemListener with the row position and the adapter's resource type, so the
 * listener maps positions back to its own list. The playing row and the downloading row come from
 * mPlayIndex, mDownLoadingState and mDownLoadingIndex inherited from SupportPlayerViewAdapter.
 * updateDownloadProgress and setSelectionFast patch only the on-screen row, found through the
 * ListView given to the constructor, while setSelection and replaceInfo rebind every row.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.utility.StringUtils;

import java.util.List;

public class SelectMusicAdapter extends SupportPlayerViewAdapter {
    private Context mContext;
    private List<? extends PlayListItem> mInfos;
    /**
     * Position of the row showing the select mark; -1 means no row is selected.
     */
    private int mSelItem = -1;
    /**
     * Any replacement layout must contain every id looked up in getView, because the holder fields
     * are used without null checks.
     */
    private int mLayoutRes = R.layout.set_ringtone_item2;
    private OnPlayItemListener mListener;

    /**
     * Echoed unchanged as the resType argument of every listener callback.
     */
    private int mResType;
    private int mSetType;

    public static final int DOWNLOAD_RES = 0;
    public static final int MAKE_RES = 1;
    public static final int LIKE_RES = 2;
    public static final int LOCAL_RES = 3;
    public static final int HIS_RES = 4;
    public static final int SEARCH_RES = 5;


    private ListView mListView;

    public SelectMusicAdapter(Context context,
                              List<? extends PlayListItem> infos,
                              OnPlayItemListener listener, int res, int setType, ListView listView) {
        mContext = context;
        mInfos = infos;
        mListener = listener;
        mResType = res;
        mSetType = setType;
        mListView = listView;
    }

    public void setLayoutRes(int layoutres) {
        mLayoutRes = layoutres;
    }

    public int getResType() {
        return mResType;
    }

    @Override
    public int getCount() {
        return mInfos != null ? mInfos.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PlayListItem; callers that need the item must index
        // their own list.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // New rows are inflated without a parent and cache their child views in a ViewHolder tag.
        // Recycled rows reuse that holder, so every state set below must be set again on each
        // bind.
        if (convertView == null) {
            Context context = MyApplication.getInstance();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(mLayoutRes, null);
            holder = new ViewHolder();

            holder.mNameTV = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
            holder.mPlayIV = (PlayButton) convertView.findViewById(R.id.play_ctrl);
            holder.mSelectIV = (TextView) convertView.findViewById(R.id.select);
            holder.mSingerTV = (TextView) convertView.findViewById(R.id.ringitem_singer);
            holder.mDownloadLayout = convertView.findViewById(R.id.work_download_layout_parent);
            holder.mDownloadView = convertView.findViewById(R.id.work_download_layout);
            holder.mDownloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
            holder.mDownloadCtlIV = (ImageView) convertView.findViewById(R.id.work_download_control);
            holder.mDownloadProgressTV = (TextView) convertView.findViewById(R.id.work_download_progress_text);
            holder.mDownloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mPlayIV.setPauseBgImg(R.drawable.kuring_ring_play_pause);
        holder.mPlayIV.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
        // getCount returned a positive size to reach here, so mInfos is non-null.
        PlayListItem item = mInfos.get(position);

        holder.mNameTV.setMultiLineText(formatTitle(item.getTitle()), 0, false, false);

        holder.mSingerTV.setVisibility(View.GONE);
        holder.mSelectIV.setVisibility(position == mSelItem ? View.VISIBLE : View.GONE);
        boolean isPlaying = false;//正在播放歌曲
        boolean isPlayPending = false;// 正处于准备播放的状态
        // Only the row at mPlayIndex asks the player for its state. PLAYING shows progress, and
        // PREPARE or OPENING shows a loading spinner.
        if (mPlayIndex == position) {
            PlayerService player = MyApplication.getInstance().getPlayerService();
            if (player != null) {
                PlayState playState = player.player.getPlayState();
                isPlaying = playState == PlayState.PLAYING;
                isPlayPending = playState == PlayState.PREPARE
                        || playState == PlayState.OPENING;
                // A LocalMusicItem never shows the loading state, even while it is preparing.
                if (player.currentItem instanceof LocalMusicItem) {
                    isPlayPending = false;
                }
            }
        }
        if (isPlaying) {
            holder.mPlayIV
                    .setPlayStatusIcon(R.drawable.kuring_ring_play_pause);
            // isPlaying is true only when the player service was non-null a moment ago, so this
            // second lookup is expected to return it.
            int currentPos = MyApplication.getInstance().getPlayerService().getCurrentPosition();
            holder.mPlayIV.showPlaying(currentPos);

        } else {
            if (isPlayPending) {
                holder.mPlayIV.showLoading();
            } else {
                holder.mPlayIV.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
            }
        }
        holder.mPlayIV.setPauseBgImg(R.drawable.kuring_ring_play_pause);

        // The listeners are replaced on every bind so a recycled row reports its current position,
        // not the one it was first created for.
        holder.mPlayIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayItem(position, mResType);
                }
            }
        });

        holder.mSelectIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSetItem(position, mResType);
                }
            }
        });
        holder.mDownloadCtlIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDownloadCtl(position, mResType);
                }
            }

        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickItem(position, mResType);
                }
            }

        });
        // 判断条件（1）当前是否正在下载；（2）该项是否正在下载
        if (mDownLoadingState == 1 && position == mDownLoadingIndex) {
            showSelectLayout(holder, position);
        } else {
            // Any other row, or every row when no download is running, collapses the panel and
            // resets the bar to 0 of 100 with the start icon, so recycled views show no stale
            // progress.
            hideBILLayout(holder, position);
        }
        return convertView;
    }

    private static final class ViewHolder {
        public MultiLineTextView mNameTV;
        public View mDownloadLayout;   //最外层
        public ImageView mDownloadCtlIV;
        public ProgressBar mDownloadProgressBar;
        public TextView mDownloadProgressTV;
        public View mDownloadView;
        public View mDownloadProgressLayout;
        public PlayButton mPlayIV;
        public TextView mSelectIV;
        public TextView mSingerTV;
    }

    private void showSelectLayout(ViewHolder holder, int position) {
        // From API 14 the panel is animated open; older versions instead zero the bottom margin,
        // which requires the panel to sit in a LinearLayout.
        if (getAndroidSDKVersion() >= 14) {
            ExpandAnimation ea = new ExpandAnimation(holder.mDownloadView);
            holder.mDownloadLayout.startAnimation(ea);
        } else {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.mDownloadLayout.getLayoutParams();
            param.bottomMargin = 0;
        }
        holder.mDownloadLayout.setVisibility(View.VISIBLE);
        holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
    }

    private void hideBILLayout(ViewHolder holder, int position) {
        if (getAndroidSDKVersion() >= 14) {
            // Only the downloading row animates closed; other rows are hidden at once.
            if (position == mDownLoadingIndex) {
                CollapseAnimation ca = new CollapseAnimation(holder.mDownloadView);
                holder.mDownloadLayout.startAnimation(ca);
            } else
                holder.mDownloadLayout.setVisibility(View.GONE);
        } else {
            holder.mDownloadLayout.setVisibility(View.GONE);
        }
        holder.mDownloadProgressBar.setMax(100);
        holder.mDownloadProgressBar.setProgress(0);
        holder.mDownloadProgressTV.setText(ProgressFormatter.percentText(0, 100));
        holder.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
    }

    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return version;
    }

    // 更新进度
    @Override
    public void updateDownloadProgress(int progress, int max) {
        // Progress for a row that is scrolled off screen is dropped, and there is no downloading
        // row while the index is negative.
        if (mDownLoadingIndex < 0) return;
        View childView = getChildView(mDownLoadingIndex, mListView);
        if (childView == null) return;
        ViewHolder holder = (ViewHolder) childView.getTag();
        if (holder == null) return;
        holder.mDownloadProgressTV.setText(ProgressFormatter.percentText(progress, max));
        holder.mDownloadProgressBar.setMax(max);
        holder.mDownloadProgressBar.setProgress(progress);
    }

    /**
     * Maps an adapter position to a child index in the visible ListView. For example, position 12
     * with first visible position 10 and one header gives child 12 - (10 - 1) = 3. getChildAt
     * returns null when the index falls outside the visible children.
     */
    public static View getChildView(int pos, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getHeaderViewsCount();
        int child = pos - (first - last);
        return listView.getChildAt(child);
    }

    public void setSelection(int position) {
        // Rebinds the whole list, and only when the selection actually changes.
        if (position != mSelItem) {
            mSelItem = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the select mark by touching only the old and new visible rows instead of rebinding the
     * list; rows off screen pick up mSelItem on their next getView.
     */
    public void setSelectionFast(int position, ListView listView) {
        if (position != mSelItem) {
            setSelHelper(mSelItem, listView, View.GONE);
            mSelItem = position;
            setSelHelper(mSelItem, listView, View.VISIBLE);
        }
    }

    public void replaceInfo(List<? extends PlayListItem> infos) {
        mInfos = infos;
        notifyDataSetChanged();
    }


    private void setSelHelper(int index, ListView listView, int visibility) {
        // A row that is not visible (including index -1) or that has no holder is simply skipped.
        View itemView = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (itemView != null) {
            ViewHolder holder = (ViewHolder) itemView.getTag();
            if (holder != null) {
                holder.mSelectIV.setVisibility(visibility);
            }
        }
    }

    public interface OnPlayItemListener {

        void onPlayItem(int position, int resType);

        void onSetItem(int position, int resType);

        void onClickDownloadCtl(int position, int resType);

        void onClickItem(int position, int resType);

        void onShowRiskCopyRightTips(int position, int resType);
    }

    public interface SelectAudioDataModel {
        public String getTitle();
    }

    private String formatTitle(String title) {
        // Blank titles become an empty string. Otherwise everything from the first "_酷音铃声" onward
        // is cut, so "Song_酷音铃声_v2" becomes "Song".
        String ret = title;

        if (StringUtils.isBlank((CharSequence) ret)) {
            ret = "";
        } else {
            if (ret.contains("_酷音铃声")) {
                ret = ret.substring(0, ret.indexOf("_酷音铃声"));
            }
        }

        return ret;
    }
}
