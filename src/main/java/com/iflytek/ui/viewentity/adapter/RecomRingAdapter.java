/*
 * A ListView adapter for a list of rings with up to three row kinds: an optional title row, one
 * row per ring, and a single empty row when there are no rings. Callers hold the state in fields
 * and setters: the playing ring index and item, the opened ring index, and the download state and
 * progress. Some setters refresh the list and some do not, so the caller chooses when to call
 * notifyDataSetChanged. Each ring row's play button and open menu are rebuilt from this state on
 * every getView, and taps go to OnRingItemClickListener with the ring's index (not its list
 * position).
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.ListItemViewBinder;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ProgressFormatter;

import java.util.List;

/**
 * A list of rings (recommended rings, the rings of an exclusive page). A tap on a row opens its
 * menu (set colour ring, set as ringtone, comment, share; delete on the user's own page); while
 * the opened ring downloads, its row shows the progress instead. With no rings the list shows one
 * empty row with {@link #emptyText}, whose tap goes to {@link #callback}.
 */
public class RecomRingAdapter extends BaseAdapter {

    /**
     * View type ids, from 0 up to getViewTypeCount() minus 1, as ListView requires.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RING = 1;
    private static final int TYPE_EMPTY = 2;

    /** Download states of the opened row: 0 menu, 1 downloading, 2 download paused. */
    public static final int DOWNLOAD_NONE = 0;
    public static final int DOWNLOAD_RUNNING = 1;
    public static final int DOWNLOAD_PAUSED = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<RingResItem> mRingList;
    private final ListView mListView;
    /** The rings are the user's own: the menu offers delete. */
    private final boolean mIsSelf;
    private final OnRingItemClickListener mListener;

    /** A title row above the rings. */
    public boolean showHeader = true;
    /** Text of the empty row. */
    public String emptyText;
    /**
     * Zero or less keeps the layout's own height for the empty tip.
     */
    private int mEmptyHeight;
    /** Told when the empty row is tapped; null leaves the tap without effect. */
    public RecomRingListener callback;

    /**
     * A ring index, with the header not counted; -1 means no ring plays.
     */
    public int mPlayingIndex = -1;
    /**
     * A ring index, with the header not counted; -1 means no menu is open. Only this row shows the
     * menu or the progress.
     */
    public int mOpenedIndex = -1;
    public int mDownloadState = DOWNLOAD_NONE;
    /**
     * Kept so that a rebind of the opened row redraws the last progress and not an empty bar.
     */
    private int mDownloadProgress;
    private int mDownloadTotal;
    /** The item given to the player for the playing row; compared by reference with its current item. */
    public PlayableItem playingItem;
    /** The menu offers "download only" (where the phone's download folder can be written). */
    public boolean localDownloadEnabled = true;

    public RecomRingAdapter(Context context, List<RingResItem> ringList, ListView listView,
            OnRingItemClickListener listener) {
        this(context, ringList, listView, false, listener);
    }

    public RecomRingAdapter(Context context, List<RingResItem> ringList, ListView listView, boolean isSelf,
            OnRingItemClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRingList = ringList;
        mListView = listView;
        mIsSelf = isSelf;
        mListener = listener;
    }

    private int getRingCount() {
        return mRingList == null ? 0 : mRingList.size();
    }

    private int getHeaderCount() {
        // The header counts only when there are rings, so an empty list shows just the empty row
        // and no title.
        return showHeader && getRingCount() > 0 ? 1 : 0;
    }

    @Override
    public int getCount() {
        int count = getRingCount();
        // For example 5 rings with the header give 6 rows, 5 rings without it give 5, and 0 rings
        // give 1 (the empty row) whatever showHeader is.
        return count > 0 ? count + getHeaderCount() : 1;
    }

    @Override
    public Object getItem(int position) {
        // Turns a list position into a ring index. With the header shown, position 0 gives index
        // -1, which returns null as the header has no ring.
        int index = position - getHeaderCount();
        // Also returns null for the empty row and for positions past the end.
        if (getRingCount() == 0 || index < 0 || index >= getRingCount()) {
            return null;
        }
        return mRingList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types let ListView recycle each row only into a row of the same kind. getView
        // relies on this when it casts a recycled view's tag to RingViewHolder.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With no rings every position is the empty row, checked before the header so the header
        // never shows for an empty list.
        if (getRingCount() == 0) {
            return TYPE_EMPTY;
        }
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_RING;
    }

    public void setEmptyHeight(int height) {
        mEmptyHeight = height;
    }

    /**
     * Does not refresh the list; the play buttons change only on the next getView.
     */
    public void setPlayingIndex(int index) {
        mPlayingIndex = index;
    }

    public void setPlayingPos(int index) {
        setPlayingIndex(index);
    }

    /**
     * Refreshes the whole list, so the old opened row closes and the new one opens.
     */
    public void setOpenedIndex(int index) {
        mOpenedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh; the opened row's layout switches on the next getView.
     */
    public void setDownloadState(int state) {
        mDownloadState = state;
    }

    /** No row plays: the playing mark and item are dropped. */
    public void resetPlayState() {
        // Does not refresh the list, so the caller has to call notifyDataSetChanged to clear the
        // buttons.
        mPlayingIndex = -1;
        playingItem = null;
    }

    /** Keeps the progress of the opened row's download and shows it there if the row is on screen. */
    public void setDownloadProgress(int progress, int total) {
        mDownloadProgress = progress;
        mDownloadTotal = total;
        // The opened ring's list position is its index plus the header count, e.g. ring 2 with the
        // header is at position 3. The view is null when that row is off screen, and the stored
        // values are then drawn at the next bind.
        View view = ListItemViewBinder.findItemView(mOpenedIndex + getHeaderCount(), mListView);
        // The tag check keeps a header or empty row from being treated as a ring row.
        if (view != null && view.getTag() instanceof RingViewHolder) {
            RingViewHolder holder = (RingViewHolder) view.getTag();
            holder.progressText.setText(ProgressFormatter.percentText(progress, total));
            // The max is set before the progress, so the progress is measured against the new
            // total.
            holder.progressBar.setMax(total);
            holder.progressBar.setProgress(progress);
        }
    }

    public void setProgress(int progress, int total) {
        setDownloadProgress(progress, total);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Empty and header rows return early and need no holder.
        int type = getItemViewType(position);
        if (type == TYPE_EMPTY) {
            return getEmptyView(convertView, parent);
        }
        if (type == TYPE_HEADER) {
            if (convertView == null) {
                // The header has no content to bind, so a recycled header view is returned as it
                // is.
                convertView = mInflater.inflate(R.layout.ui_recom_ring_header, parent, false);
            }
            return convertView;
        }
        RingViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ui_recom_ring_item, parent, false);
            holder = new RingViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.recom_ring_title);
            holder.singerText = (TextView) convertView.findViewById(R.id.recom_ring_singer);
            holder.playButton = (PlayButton) convertView.findViewById(R.id.recom_ring_play);
            holder.deleteButton = convertView.findViewById(R.id.recom_ring_delete);
            // The menu and progress views that bindMenu reads are BaseViewHolder fields and are
            // not looked up here, so they depend on this call.
            ListItemViewBinder.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RingViewHolder) convertView.getTag();
        }
        // Ring index from list position: with the header shown, position 3 is ring 2; without it,
        // ring 3.
        final int index = position - getHeaderCount();
        final RingResItem item = mRingList.get(index);
        holder.titleText.setText(item.getTitle());
        holder.singerText.setText(item.mSinger);
        bindPlayButton(holder.playButton, index);
        bindMenu(holder, index, item);

        // Both listeners are set anew on every bind, so a recycled row reports the ring it shows
        // now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickOpen(index, item);
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickPlay(index, item);
                }
            }
        });
        return convertView;
    }

    private View getEmptyView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ui_recom_ring_empty, parent, false);
        }
        TextView tip = (TextView) convertView.findViewById(R.id.recom_ring_empty_tip);
        tip.setText(emptyText);
        // The height is set on the tip text's layout params, not on the row's root.
        if (mEmptyHeight > 0) {
            ViewGroup.LayoutParams params = tip.getLayoutParams();
            params.height = mEmptyHeight;
            tip.setLayoutParams(params);
        }
        // With no callback set, the tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClickEmpty();
                }
            }
        });
        return convertView;
    }

    /** Playing, loading or stopped, from the player's state when this row's item is its current one. */
    private void bindPlayButton(PlayButton button, int index) {
        boolean playing = false;
        boolean loading = false;
        PlayerService service = MyApplication.getInstance().getPlayerService();
        // A row shows as playing only if it is the marked ring and the stored item is the very
        // object the player has now. A ring that was started again as a new item object shows as
        // stopped until playingItem is updated.
        if (index == mPlayingIndex && playingItem != null && service != null && playingItem == service.currentItem) {
            PlayState state = service.player.getPlayState();
            playing = state == PlayState.PLAYING;
            // Loading shows only for items that are not a LocalMusicItem; a local item in PREPARE
            // or OPENING shows as stopped.
            loading = (state == PlayState.PREPARE || state == PlayState.OPENING)
                    && !(service.currentItem instanceof LocalMusicItem);
        }
        if (playing) {
            // The button gets the player's current progress at bind time; it moves further only on
            // later binds.
            button.showPlaying(service.getPlayProgress());
        } else if (loading) {
            button.showLoading();
        } else {
            button.showStopped();
        }
    }

    private void bindMenu(final RingViewHolder holder, final int index, final RingResItem item) {
        // Recycled rows may come from the opened row, so closed rows have to hide the menu and the
        // delete button explicitly.
        if (index != mOpenedIndex) {
            holder.detailLayout.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            return;
        }
        holder.detailLayout.setVisibility(View.VISIBLE);
        // DOWNLOAD_NONE shows the action menu. Running and paused both show the progress layout
        // and differ only in the control icon.
        if (mDownloadState == DOWNLOAD_NONE) {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
        } else {
            holder.normalLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressText.setText(ProgressFormatter.percentText(mDownloadProgress, mDownloadTotal));
            holder.progressBar.setMax(mDownloadTotal);
            holder.progressBar.setProgress(mDownloadProgress);
            // A running download shows the pause icon and a paused one shows the start icon, so
            // the icon offers the opposite action.
            holder.controlIcon.setImageResource(mDownloadState == DOWNLOAD_RUNNING
                    ? R.drawable.btn_download_control_pause : R.drawable.btn_download_control_start);
        }
        holder.colorRingMenuButton.setText(RecommendRingHelper.getColorRingMenuTitle(mContext, item));
        // The colour ring entry is hidden for rings RecommendRingHelper says cannot be set as
        // colour ring.
        holder.colorRingMenuButton.setVisibility(RecommendRingHelper.canSetAsColorRing(item) ? View.VISIBLE : View.GONE);
        holder.onlyDownloadButton.setVisibility(localDownloadEnabled ? View.VISIBLE : View.GONE);
        // Delete shows only on the user's own list, and only in the opened row.
        holder.deleteButton.setVisibility(mIsSelf ? View.VISIBLE : View.GONE);
        // Cancel is always hidden in this adapter.
        holder.cancelButton.setVisibility(View.GONE);

        // The menu listeners are set only for the opened row. Closed rows keep earlier listeners,
        // but their menus are hidden.
        holder.colorRingMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickSetColorRing(index, item);
                }
            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDownload(index, item);
                }
            }
        });
        holder.onlyDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickOnlyDownload(index, item);
                }
            }
        });
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickComment(index, item);
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickShare(index, item);
                }
            }
        });
        holder.controlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDownloadCtrl(index, item);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickDelete(index, item);
                }
            }
        });
    }

    /**
     * Adds the title, singer, play and delete views to the menu and progress fields of
     * BaseViewHolder.
     */
    private static final class RingViewHolder extends ListItemViewBinder.BaseViewHolder {
        public TextView titleText;
        public TextView singerText;
        public PlayButton playButton;
        public View deleteButton;
    }
}
