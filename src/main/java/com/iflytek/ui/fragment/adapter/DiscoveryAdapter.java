/*
 * Builds the discovery rows once, in the constructor, from fixed entries plus those the app's
 * query-config result turns on, and serves them to a RecyclerView with an optional ad row placed
 * at adPosition. Every mapping between adapter rows and the items list goes through hasAd, getItem
 * and findItemPosition, which shift rows after the ad down by one. Callers change a row through
 * updatePlayState or updateNotifyItem, which edit the DiscoveryItem in place and ask for a rebind.
 * Taps go to the listener with positions that include the list's header views.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.DiscoveryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页列表：固定的功能入口，加上配置打开的趣味铃声、玩转安卓、调查和发现链接，以及可选的一条广告。
 * 通知铃声一项带试听按钮和当前通知铃声的名字。
 */
public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks the rows raise. The position passed is the adapter row plus headerCount, so it
     * counts the list's header views and any ad row before the item.
     */
    public interface OnDiscoveryItemListener {
        void onDiscoveryItemClick(int position, DiscoveryItem item);

        void onDiscoveryItemCheckStatusChanged(int position, DiscoveryItem item);

        void onClickDiscoveryPlay(int position, DiscoveryItem item);
    }

    /**
     * The ad row has its own type so its holder, a bare FrameLayout, is never handed an item to
     * bind.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_AD = 1;

    public final Context context;
    private final OnDiscoveryItemListener mListener;
    /**
     * Items in display order, filled by the constructor. The ad row is not stored here, so indexes
     * past adPosition are one less than their rows.
     */
    public final List<DiscoveryItem> items = new ArrayList<DiscoveryItem>();
    /** The no-disturb state the no-disturb row last showed; null before it was first shown. */
    public Boolean lastWorkingState;

    /** Header views the list shows before the adapter's rows. */
    public int headerCount;
    /** An ad shown at {@link #adPosition}; null shows none. */
    public View adView;
    /**
     * Row of the ad among the adapter's rows, without headers. It counts only while it lies in
     * 0..items.size(): items.size() puts the ad last, and any other value hides it.
     */
    public int adPosition;
    /**
     * Both are read from the config only at construction. A non-null feedBackConfig adds the
     * survey row, and discoveryLink adds the link row when it is on and has text.
     */
    public QueryConfigsResult.FeedBackConfig feedBackConfig;
    public QueryConfigsResult.DiscoveryLinkItem discoveryLink;

    public DiscoveryAdapter(Context context, OnDiscoveryItemListener listener) {
        this.context = context;
        mListener = listener;
        // The config may be null; then only the six fixed entries are added.
        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigsResult();
        if (config != null) {
            feedBackConfig = config.mFeedBackConfig;
            discoveryLink = config.mDiscoveryLink;
        }
        add(DiscoveryItem.TYPE_NOTIFICATION, R.string.discovery_notification, R.drawable.discovery_icon_notification);
        add(DiscoveryItem.TYPE_RING_CHECK, R.string.discovery_ring_check, R.drawable.discovery_icon_ring_check);
        add(DiscoveryItem.TYPE_SEEK_RING_SQUARE, R.string.discovery_seek_ring, R.drawable.discovery_icon_seek_ring);
        add(DiscoveryItem.TYPE_AVOID_DISTURB, R.string.discovery_avoid_disturb, R.drawable.discovery_icon_avoid_disturb);
        add(DiscoveryItem.TYPE_EXCHANGE_VIP, R.string.discovery_exchange_vip, R.drawable.discovery_icon_exchange_vip);
        if (config != null && config.mDiscoveryFunny != null && config.mDiscoveryFunny.isOn()) {
            add(DiscoveryItem.TYPE_FUNNY_H5, R.string.discovery_funny, R.drawable.discovery_icon_funny);
        }
        add(DiscoveryItem.TYPE_SHARE_PHONE, R.string.discovery_share_phone, R.drawable.discovery_icon_share_phone);
        if (config != null && config.mTdyPlayAndroid != null && config.mTdyPlayAndroid.isOn()) {
            add(DiscoveryItem.TYPE_PLAY_ANDROID, R.string.discovery_play_android, R.drawable.discovery_icon_play_android);
        }
        if (feedBackConfig != null) {
            add(DiscoveryItem.TYPE_SURVEY, R.string.discovery_survey, R.drawable.discovery_icon_survey);
        }
        if (discoveryLink != null && discoveryLink.isOn() && discoveryLink.text != null) {
            // The link row's title is the configured text itself, not a string resource, so it is
            // built directly rather than through add.
            DiscoveryItem item = new DiscoveryItem(DiscoveryItem.TYPE_DISCOVER_LINK, discoveryLink.text,
                    R.drawable.discovery_icon_link);
            items.add(item);
        }
    }

    private void add(int type, int titleRes, int iconRes) {
        items.add(new DiscoveryItem(type, context.getString(titleRes), iconRes));
    }

    private boolean hasAd() {
        return adView != null && adPosition >= 0 && adPosition <= items.size();
    }

    /** The item shown at adapter row {@code position} (without headers), or null for the ad row. */
    public DiscoveryItem getItem(int position) {
        // Example: with the ad at 2, row 2 gives null and row 4 gives items.get(3). Rows outside
        // the range, including -1 from findItemPosition, give null.
        if (hasAd()) {
            if (position == adPosition) {
                return null;
            }
            if (position > adPosition) {
                position--;
            }
        }
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The adapter row (without the list's headers) of the first item of {@code type}, or -1. */
    public int findItemPosition(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) {
                // Items at or after the ad's place move down one row: with the ad at 0, the first
                // item is row 1.
                return hasAd() && i >= adPosition ? i + 1 : i;
            }
        }
        return -1;
    }

    /** The play button of adapter row {@code position} shows whether {@code item} plays. */
    public void updatePlayState(PlayableItem item, int position) {
        DiscoveryItem row = getItem(position);
        if (row != null) {
            // Any non-null item counts as playing. The row is rebound so the play button swaps
            // between its start and stop icons.
            row.playing = item != null;
            notifyItemChanged(position);
        }
    }

    /** The notification row shows the current notification sound and whether it can be played. */
    public void updateNotifyItem(String name, boolean playable) {
        // If there is no notification item, position is -1, getItem returns null, and nothing
        // changes.
        int position = findItemPosition(DiscoveryItem.TYPE_NOTIFICATION);
        DiscoveryItem row = getItem(position);
        if (row != null) {
            row.subtitle = name;
            row.playable = playable;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasAd() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasAd() && position == adPosition ? VIEW_TYPE_AD : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            return new AdHolder(new FrameLayout(parent.getContext()));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdHolder) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The frame is cleared and adView is detached from any earlier parent first, since a
            // view can have only one parent. This lets the same adView move between recycled
            // holders.
            frame.removeAllViews();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            frame.addView(adView);
            return;
        }
        final DiscoveryItem item = getItem(position);
        // Captured at bind time for the click listeners. It includes the header views, matching
        // the list's own positions.
        final int listPosition = position + headerCount;
        ItemHolder h = (ItemHolder) holder;
        h.icon.setImageResource(item.iconRes);
        h.title.setText(item.title);
        h.desc.setVisibility(item.subtitle == null ? View.GONE : View.VISIBLE);
        h.desc.setText(item.subtitle);
        h.newDot.setVisibility(item.showNewDot ? View.VISIBLE : View.GONE);
        // Only a playable notification row shows the play button. Otherwise the button is hidden
        // and its listener cleared, so a recycled holder does not report plays for another row.
        if (item.type == DiscoveryItem.TYPE_NOTIFICATION && item.playable) {
            h.play.setVisibility(View.VISIBLE);
            h.play.setImageResource(item.playing ? R.drawable.discovery_play_stop : R.drawable.discovery_play_start);
            h.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickDiscoveryPlay(listPosition, item);
                }
            });
        } else {
            h.play.setVisibility(View.GONE);
            h.play.setOnClickListener(null);
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDiscoveryItemClick(listPosition, item);
            }
        });
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView desc;
        final View newDot;
        final ImageView play;

        ItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.discovery_item_icon);
            title = (TextView) view.findViewById(R.id.discovery_item_title);
            desc = (TextView) view.findViewById(R.id.discovery_item_desc);
            newDot = view.findViewById(R.id.discovery_item_new_dot);
            play = (ImageView) view.findViewById(R.id.discovery_item_play);
        }
    }

    /**
     * Wraps the FrameLayout that hosts adView. It keeps no fields, because binding reads adView
     * directly.
     */
    static final class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View view) {
            super(view);
        }
    }
}
