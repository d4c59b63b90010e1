/*
 * Backs a RecyclerView list whose rows come from parallel arrays of type codes, icons, titles and
 * descriptions. The constructor loads sizes, drawables and strings once and then builds the rows.
 * getItemViewType maps each row's type code to one of five view types, and onBindViewHolder fills
 * the matching holder with counts, subtitles, play state or call-show posters. Page code changes
 * rows through updateCounts, updateBusinessCounts, updateItemText, setPlayingItem and the
 * show/hide calls for the type 21 row; each changes a MineTabItem in items, then notifies its
 * index plus headerOffset. Clicks return through reusable ClickTag listeners to the
 * ItemClickListener given at construction.
 */
package com.iflytek.ui.fragment.minetab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.divider.FlexibleDividerDecoration;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.minetab.viewholder.MineTabBusinessViewHolder;
import com.iflytek.ui.fragment.minetab.viewholder.MineTabLabelViewHolder;
import com.iflytek.ui.fragment.minetab.viewholder.MineTabNormalViewHolder;
import com.iflytek.ui.fragment.minetab.viewholder.MineTabPlayViewHolder;
import com.iflytek.ui.fragment.minetab.viewholder.MyShowViewHolder;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.utility.DefaultRingtones;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetworkUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The class also acts as the DrawableProvider for a FlexibleDividerDecoration, so the list's
 * dividers are chosen by row position in dividerDrawable.
 */
@SuppressWarnings("deprecation")
public class MineTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        FlexibleDividerDecoration.DrawableProvider {

    // item type codes, parallel to iconIds, titleIds and descIds
    private int[] itemTypes = new int[] {
            7, 3, 4, 6, 5, 20, 21, 18, 19, 15, 14
    };

    /**
     * Icon resource for each entry, read by index together with itemTypes, titleIds and descIds.
     * All four arrays hold 11 entries, and buildItems and showOptItem index them with the same i.
     */
    private int[] iconIds = new int[] {
            R.drawable.icon_callshow, R.drawable.mypage_rings, R.drawable.mypage_cur_ring,
            R.drawable.mypage_cur_alarm, R.drawable.mypage_messages,
            R.drawable.ico_discovery_notifi, R.drawable.icon_cr_manager,
            R.drawable.icon_gold_market, R.drawable.icon_contact, R.drawable.mine_feedback,
            R.drawable.ic_set
    };

    /**
     * Title string for each entry; buildItems takes its loop bound from this array's length, so
     * the other three arrays must be at least as long.
     */
    private int[] titleIds = new int[] {
            R.string.mypage_callshow, R.string.ring, R.string.mine_tab_phone_ring,
            R.string.mine_tab_alarm_ring, R.string.mine_tab_sms_ring,
            R.string.mine_tab_notifi_ring, R.string.cr_manager, R.string.mine_tab_gold,
            R.string.mine_tab_contacts, R.string.mine_tab_feedback, R.string.setup
    };

    /**
     * Initial description string for each entry, passed to the MineTabItem constructor with the
     * title.
     */
    private int[] descIds = new int[] {
            R.string.empty_string, R.string.empty_string, R.string.gender_none,
            R.string.gender_none, R.string.gender_none, R.string.gender_none,
            R.string.empty_string, R.string.empty_string, R.string.empty_string,
            R.string.empty_string, R.string.empty_string
    };
    /**
     * Added to a list index whenever a change is notified. onBindViewHolder and findItem read
     * items at the adapter position directly, so list index and adapter position agree only while
     * this stays 0.
     */
    int headerOffset = 0;
    /**
     * Content size in pixels for the play button on play rows (26dp), computed once in the
     * constructor.
     */
    private int callShowSize;
    /**
     * Side length in pixels (18dp) of the tip drawable on normal rows.
     */
    private int iconSize = 0;

    @Override
    public final Drawable dividerDrawable(int position) {
        // Rows at positions 0 to 5 get defaultDivider; any other position, including negative
        // ones, falls through to recommendDivider.
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return this.defaultDivider;
            default:
                break;
        }
        return this.recommendDivider;
    }

    /**
     * viewId is the id of the view that was clicked. extra is 0 or 1 for the in-call and out-call
     * parts of the call-show row, and 0 for every other view, because those only use the
     * three-argument ClickTag.set.
     */
    public interface ItemClickListener {
        public void onItemClick(MineTabItem item, int position, int viewId, int extra);
    }

    /** The page's name of {@link ItemClickListener}. */
    public interface OnItemClickListener extends ItemClickListener {
    }

    /**
     * Right-pointing arrow drawn at the end of the action text on play rows; its bounds are set
     * once in the constructor, because setCompoundDrawables uses the bounds as given.
     */
    private Drawable arrowDrawable = null;

    private LayoutInflater inflater;
    /**
     * Rows in display order. Index 0 is always the blank item added first by buildItems; the
     * others follow itemTypes order, minus any that were skipped.
     */
    ArrayList<MineTabItem> items = new ArrayList<MineTabItem>();
    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Adapter position of the row whose play button reflects the player; -1 matches no row.
     */
    private int playingPosition = -1;
    /**
     * Compared by identity with the player service's current item, so a row shows playing only
     * while the service still holds this same instance.
     */
    private PlayableItem currentPlayingItem;

    /**
     * Both divider drawables are loaded once and shared by every position that dividerDrawable
     * returns them for.
     */
    private Drawable defaultDivider;
    /**
     * Set by page code. A null value means no show is set, and the call-show row then offers the
     * setup text instead of the change text.
     */
    NetShowBean inCallShow = null;
    NetShowBean outCallShow = null;
    private Drawable recommendDivider;
    /**
     * Shared by every play button; pauseDrawable is the background while playing and playDrawable
     * is the idle icon.
     */
    private Drawable pauseDrawable, playDrawable;

    /**
     * Loaded once so binding the call-show row doesn't look up resources each time; appName is
     * also used by updateItemText to cut a suffix off subtitles.
     */
    private String inCallTitle, callShowDesc, outCallTitle, outShowDesc, setupText, changeText,
            appName;

    /**
     * context must be an Activity, because it is cast to one to read display metrics; any other
     * Context fails here with a ClassCastException.
     */
    public MineTabAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;

        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) MineTabAdapter.this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Converts 26dp to pixels with the current density, e.g. a density of 3.0 gives 78 pixels;
        // the cast drops any fraction.
        callShowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, dm);

        // With a density of 2.0 this yields 36 pixels for the tip drawable on normal rows.
        iconSize = DensityUtils.dipToPx(18.0F, this.context);
        // The arrow is square: both width and height come from the same right_arrow_size
        // dimension.
        arrowDrawable = MyApplication.getInstance().getResources().getDrawable(R.drawable.mypage_arrow);
        arrowDrawable.setBounds(0, 0, (int) this.context.getResources().getDimension(
                R.dimen.right_arrow_size), (int) this.context.getResources().getDimension(
                R.dimen.right_arrow_size));
        inflater = LayoutInflater.from(context);

        // The default divider comes from a different module's resource class than the other
        // drawables.
        defaultDivider = this.context.getResources().getDrawable(com.iflytek.phoneshow.R.drawable.def_list_divider);
        recommendDivider = this.context.getResources().getDrawable(R.drawable.recommend_list_divider);
        pauseDrawable = this.context.getResources().getDrawable(R.drawable.kuring_ring_play_pause);
        playDrawable = this.context.getResources().getDrawable(R.drawable.kuring_ring_play_start);

        inCallTitle = this.context.getString(R.string.in_call_show_title);
        callShowDesc = this.context.getString(R.string.mine_tab_callshow_des);
        outCallTitle = this.context.getString(R.string.out_call_show_title);
        outShowDesc = this.context.getString(R.string.mine_tab_outshow_des);
        setupText = this.context.getString(R.string.setup);
        changeText = this.context.getString(R.string.change_it);
        appName = this.context.getString(R.string.app_name);
        // Runs last, after every field used while binding has been set, so the list is complete
        // before the adapter is attached.
        buildItems();
    }

    /**
     * Fills items once: a blank leading row, then one row per itemTypes entry that passes the
     * filters below. Calling it again would append a second copy of every row.
     */
    private void buildItems() {
        // 空头
        MineTabItem spaceItem = new MineTabItem();
        // Always at index 0, so every later row sits at its list index and findItem's position 0
        // lands on this row unless the requested type is found elsewhere.
        items.add(spaceItem);

        int len = titleIds.length;

        for (int i = 0; i < len; i++) {
            // Type 6 is dropped when no network is available at build time, and is not added back
            // later. Type 21 is always dropped here; showOptItem inserts it on demand.
            if ((itemTypes[i] == 6 && !NetworkUtils.isAvailable()) ||
                    itemTypes[i] == 21) {
                continue;
            }

            // Type 20 is kept only when DefaultRingtones reports support; otherwise it is left out
            // for this adapter's lifetime.
            if (itemTypes[i] == 20) {
                DefaultRingtones dft = new DefaultRingtones();
                if (!dft.isSupported()) {
                    continue;
                }
            }

            // Type, title and description come from the same index i, which keeps the parallel
            // arrays aligned.
            MineTabItem item = new MineTabItem(context, itemTypes[i], titleIds[i], descIds[i]);
            item.icon = context.getResources().getDrawable(iconIds[i]);

            // Only the type 14 row starts with tip text, which the normal-row bind then shows next
            // to the title.
            if (item.type == 14) {
                item.tipText = "来去电秀开关";
            }

            items.add(item);
        }

    }

    /**
     * Writes four counts and a purchase total into the business row's fields that the type 100
     * bind reads. The row is redrawn only if at least one value changed.
     */
    public final void updateBusinessCounts(int downloadCount, int myWorkCount, int userWorkCount,
            int userCount) {
        // Position 0 is the blank row. If no item has type 1, findItem returns that blank row
        // instead, and the counts are written into it.
        MineTabItem item = findItem(0, 1);
        if (item != null) {
            boolean needRefresh = false;
            if (item.unreadCount != downloadCount) {
                needRefresh = true;
            }
            if (item.clickCount != myWorkCount) {
                needRefresh = true;
            }
            if (item.sortOrder != userWorkCount) {
                needRefresh = true;
            }
            if (item.visibility != userCount) {
                needRefresh = true;
            }
            // The download text shown later is unreadCount + clickCount, e.g. downloadCount 3 and
            // myWorkCount 2 display as 5.
            item.unreadCount = downloadCount;
            item.clickCount = myWorkCount;
            item.sortOrder = userWorkCount;
            item.visibility = userCount;

            // Sum of the two purchase counters from the shared config, or 0 when it has no
            // matrixUserBizInfo; the bind shows it through paddingBottom.
            int scVipHeartCount = 0;
            ConfigInfo config = SdkManager.getInstance().getConfigInfo();
            if (config.matrixUserBizInfo != null) {
                scVipHeartCount = config.matrixUserBizInfo.scbuycnt + config.matrixUserBizInfo.mvbuycnt;
            }
            if (item.paddingBottom != scVipHeartCount) {
                item.paddingBottom = scVipHeartCount;
                needRefresh = true;
            }

            // One notifyItemChanged covers any number of changed fields; with nothing changed, no
            // redraw happens.
            if (needRefresh) {
                notifyItemChanged(items.indexOf(item) + headerOffset);
            }
        }
    }

    /**
     * The counts of the business row as the page has them: call shows set, works made, rings
     * loved and downloads, carried in the item fields the type 100 bind reads (paddingBottom,
     * sortOrder, visibility, unreadCount). The row is redrawn when a count changed, or always with
     * force (e.g. after a new-badge flag was cleared).
     */
    public final void updateCounts(int ringShowCount, int makeCount, int likeCount, int extraCount,
            boolean force) {
        // Same lookup as updateBusinessCounts, with the same fallback to the row at position 0
        // when no type 1 row exists.
        MineTabItem item = findItem(0, 1);
        if (item != null) {
            // The last test compares the old displayed total (unreadCount + clickCount) with
            // extraCount. For example, old values 3 and 2 against an extraCount of 5 count as
            // unchanged.
            boolean needRefresh = force || item.paddingBottom != ringShowCount
                    || item.sortOrder != makeCount || item.visibility != likeCount
                    || item.unreadCount + item.clickCount != extraCount;
            item.paddingBottom = ringShowCount;
            item.sortOrder = makeCount;
            item.visibility = likeCount;
            // clickCount is zeroed so that the sum the bind shows equals extraCount exactly.
            item.unreadCount = extraCount;
            item.clickCount = 0;
            if (needRefresh) {
                notifyItemChanged(items.indexOf(item) + headerOffset);
            }
        }
    }

    /**
     * Redraws only on a real change; use the five-argument form with force true to redraw even
     * when the counts are equal.
     */
    public final void updateCounts(int ringShowCount, int makeCount, int likeCount, int extraCount) {
        updateCounts(ringShowCount, makeCount, likeCount, extraCount, false);
    }

    /**
     * Shows the colour-ring manager row (type 21), which buildItems leaves out, at its place in
     * itemTypes; nothing happens when it is already shown.
     */
    public final void showOptItem() {
        // Keeps at most one type 21 row in items.
        if (indexOfItemType(21) >= 0) {
            return;
        }
        // Finds where type 21 sits in itemTypes; with the array as given, that is index 6.
        int typeIndex = -1;
        for (int i = 0; i < itemTypes.length; i++) {
            if (itemTypes[i] == 21) {
                typeIndex = i;
                break;
            }
        }
        if (typeIndex < 0) {
            return;
        }
        // Before the first shown row whose type comes after 21 in itemTypes, else at the end.
        int at = items.size();
        // Scans shown rows from index 1 and stops at the first whose type appears after 21 in
        // itemTypes (18, 19, 15 or 14). For rows [blank, 7, 3, 4, 6, 5, 20, 18, 19, 15, 14], the
        // row of type 18 at index 7 is found, so the new row goes in at 7.
        for (int i = 1; i < items.size() && at == items.size(); i++) {
            for (int j = typeIndex + 1; j < itemTypes.length; j++) {
                if (items.get(i).type == itemTypes[j]) {
                    at = i;
                    break;
                }
            }
        }
        // Builds the row from the same index in the parallel arrays, as buildItems would have
        // done.
        MineTabItem item = new MineTabItem(context, 21, titleIds[typeIndex], descIds[typeIndex]);
        item.icon = context.getResources().getDrawable(iconIds[typeIndex]);
        // Inserting at items.size() appends; notifyItemInserted lets RecyclerView animate the one
        // new row instead of rebinding the whole list.
        items.add(at, item);
        notifyItemInserted(at + headerOffset);
    }

    /** Takes the colour-ring manager row (type 21) away again. */
    public final void hideOptItem() {
        // Removes only the first type 21 row, and showOptItem never adds a second one.
        int index = indexOfItemType(21);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index + headerOffset);
        }
    }

    // falls back to the item at the position when no item of the type is found
    final MineTabItem findItem(final int position, final int type) {
        // Looks at the row at position first. Only if that row has a different type does it scan
        // all rows and return the first of the wanted type. If none matches, it still returns the
        // row at position, so callers can get a row of another type. An out-of-range position
        // returns null.
        MineTabItem item = null;
        if (position >= 0 && position < getItemCount()) {
            item = items.get(position);
            if (item == null || item.type != type) {
                for (final MineTabItem findItem : items) {
                    if (findItem.type == type) {
                        return findItem;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Linear scan for the first row of the type, then a second scan by indexOf to get its index;
     * returns -1 when no row has that type.
     */
    public final int indexOfItemType(int type) {
        for (final MineTabItem findItem : items) {
            if (findItem.type == type) {
                return this.items.indexOf(findItem);
            }
        }
        return -1;
    }

    /** The page's name of {@link #indexOfItemType(int)}. */
    public final int getPositionByType(int type) {
        return indexOfItemType(type);
    }

    /**
     * Only rejects positions at or past the end, so -1 is accepted and clears the playing row,
     * since no row matches it while binding.
     */
    public final void setPlayingItem(PlayableItem item, int itemtPosition) {
        if (itemtPosition < getItemCount()) {
            this.playingPosition = itemtPosition;
            this.currentPlayingItem = item;
            // Redraws the six rows at positions 2 to 7 whatever itemtPosition is.
            notifyItemRangeChanged(2, 6);
        }
    }

    /**
     * Sets a row's subtitle and tip flag, then redraws that row. The row is found with findItem,
     * so a type mismatch at position falls back to the first row of that type.
     */
    public final void updateItemText(int position, int type, CharSequence text) {
        try {
            MineTabItem item = findItem(position, type);
            if (item != null) {
                // Type 3 keeps the CharSequence as given, so any styling in it survives. Other
                // types are flattened to a String and cleaned up first.
                if (type != 3) {
                    String newText = "";
                    if (text != null) {
                        newText = text.toString();
                    }

                    // null, empty or blank text becomes a fixed placeholder string.
                    if (StringUtils.isBlank(newText)) {
                        newText = "未知";
                    } else {
                        // Cuts everything from the first "_" plus app name onward, e.g. with app
                        // name "App", "Morning_App_v2" becomes "Morning".
                        String tail = "_" + this.appName;
                        if (newText.contains(tail)) {
                            newText = newText.substring(0, newText.indexOf(tail));
                        }
                    }
                    item.subtitle = newText;
                } else {
                    item.subtitle = text;
                }

                // showTip drives the play button on play rows: type 7 never shows one, and every
                // other type updated through here does.
                if (type == 7) {
                    item.showTip = false;
                } else {
                    item.showTip = true;
                }
                notifyItemChanged(items.indexOf(item) + headerOffset);
            }
        } catch (Exception e) {

        }
    }

    /** The page's name of {@link #updateItemText(int, int, CharSequence)}. */
    public final void updateItemContent(int position, int type, CharSequence text) {
        updateItemText(position, type, text);
    }

    /**
     * Each view type gets its own layout and holder class; only the five codes returned by
     * getItemViewType produce a holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Start time for the creation cost that is logged below; the log covers only the inflate
        // and holder construction.
        long t0 = System.currentTimeMillis();

        View vItem = null;
        // Layouts are inflated with a null parent, so the root's XML layout params are not
        // applied; the type 500 bind sets MATCH_PARENT/WRAP_CONTENT params itself to make up for
        // this.
        switch (viewType) {
            case 100: {
                vItem = inflater.inflate(R.layout.mine_tab_business_layout, null);
                viewHolder = new MineTabBusinessViewHolder(vItem);
                break;
            }
            case 200: {
                vItem = inflater.inflate(R.layout.mine_tab_label_layout, null);
                viewHolder = new MineTabLabelViewHolder(vItem);
                break;
            }
            case 300: {
                vItem = inflater.inflate(R.layout.mine_tab_play_layout, null);
                viewHolder = new MineTabPlayViewHolder(vItem);
                break;
            }
            case 400: {
                vItem = inflater.inflate(R.layout.mine_tab_normal_item_layout, null);
                viewHolder = new MineTabNormalViewHolder(vItem);
                break;
            }
            case 500: {
                vItem = inflater.inflate(R.layout.my_show_item_layout, null);
                viewHolder = new MyShowViewHolder(vItem);
                break;
            }
            default:
                return viewHolder;
        }

        // Any other view type has already returned above without being logged.
        long t1 = System.currentTimeMillis();
        LogUtils.log("MineTabAdapter", "onCreateViewHolder: viewType:" + viewType + " speed time:" +
                (t1 - t0) + " parent is null:" + (parent == null) + " is tag:true");

        return viewHolder;
    }

    /**
     * Re-reads the view type from items at position, and each branch checks that the holder class
     * matches before casting, so a mismatched holder is left untouched. Type 200 has no branch, so
     * label rows keep their inflated content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 100: {
                if (holder instanceof MineTabBusinessViewHolder) {
                    // The business row's fields carry counts: paddingBottom is the purchase total,
                    // visibility is the user count, unreadCount + clickCount is the download
                    // count, and sortOrder is the user-work count.
                    MineTabItem item = items.get(position);
                    ((MineTabBusinessViewHolder) holder).buyCountText
                            .setText(NumberFormatter.formatCount(item.paddingBottom));
                    ((MineTabBusinessViewHolder) holder).userCountText
                            .setText(NumberFormatter.formatCount(item.visibility));
                    // Badges read shared flags from LikeStatManager at bind time, so clearing a
                    // flag shows only after this row is rebound, for example with
                    // updateCounts(..., true).
                    if (LikeStatManager.getInstance().hasNewUser) {
                        ((MineTabBusinessViewHolder) holder).userBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((MineTabBusinessViewHolder) holder).userBadge.setVisibility(View.INVISIBLE);
                    }
                    ((MineTabBusinessViewHolder) holder).downloadCountText
                            .setText(NumberFormatter.formatCount(item.unreadCount + item.clickCount));
                    if (LikeStatManager.getInstance().hasNewDownload || LikeStatManager.getInstance().hasNewMyWork) {
                        ((MineTabBusinessViewHolder) holder).downloadBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((MineTabBusinessViewHolder) holder).downloadBadge.setVisibility(View.INVISIBLE);
                    }
                    ((MineTabBusinessViewHolder) holder).userWorkCountText
                            .setText(NumberFormatter.formatCount(item.sortOrder));
                    if (LikeStatManager.getInstance().hasNewUserWorkComment || LikeStatManager.getInstance().hasNewUserWorkLike) {
                        ((MineTabBusinessViewHolder) holder).userWorkBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((MineTabBusinessViewHolder) holder).userWorkBadge.setVisibility(View.INVISIBLE);
                    }

                    // Each clickable view keeps one ClickTag as its tag, created on first bind and
                    // rewritten on later binds. A recycled holder therefore reports the current
                    // row, not the row it was first bound to.
                    ClickTag tag = (ClickTag) ((MineTabBusinessViewHolder) holder).buyEntry.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabBusinessViewHolder) holder).buyEntry.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabBusinessViewHolder) holder).buyEntry.getId());
                    ((MineTabBusinessViewHolder) holder).buyEntry.setOnClickListener(tag);

                    tag = (ClickTag) ((MineTabBusinessViewHolder) holder).downloadEntry.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabBusinessViewHolder) holder).downloadEntry.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabBusinessViewHolder) holder).downloadEntry.getId());
                    ((MineTabBusinessViewHolder) holder).downloadEntry.setOnClickListener(tag);

                    tag = (ClickTag) ((MineTabBusinessViewHolder) holder).userWorkEntry.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabBusinessViewHolder) holder).userWorkEntry.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabBusinessViewHolder) holder).userWorkEntry.getId());
                    ((MineTabBusinessViewHolder) holder).userWorkEntry.setOnClickListener(tag);

                    tag = (ClickTag) ((MineTabBusinessViewHolder) holder).userEntry.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabBusinessViewHolder) holder).userEntry.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabBusinessViewHolder) holder).userEntry.getId());
                    ((MineTabBusinessViewHolder) holder).userEntry.setOnClickListener(tag);
                }
                break;
            }

            // Play rows show title, subtitle and, when showTip is set, a play button whose state
            // is read live from the player service.
            case 300: {
                if (holder instanceof MineTabPlayViewHolder) {
                    MineTabItem item = items.get(position);
                    ((MineTabPlayViewHolder) holder).titleText.setText(item.title);
                    ((MineTabPlayViewHolder) holder).subtitleText.setText(item.subtitle);

                    // Content size and drawables are applied on every bind, because the holder may
                    // last have shown a row with its button hidden.
                    if (item.showTip) {
                        ((MineTabPlayViewHolder) holder).playButton.setVisibility(View.VISIBLE);
                        ((MineTabPlayViewHolder) holder).playButton.setContentSize(this.callShowSize);
                        ((MineTabPlayViewHolder) holder).playButton.setPauseBgImg(pauseDrawable);
                        ((MineTabPlayViewHolder) holder).playButton.setPlayStatusIcon(playDrawable);

                        PlayButton button = ((MineTabPlayViewHolder) holder).playButton;
                        AlwaysMarqueeTextView textView = ((MineTabPlayViewHolder) holder).subtitleText;
                        if (button != null) {
                            button.setPauseBgImg(pauseDrawable);
                            boolean isPlaying = false;
                            boolean isPreparing = false;
                            // Only the row at playingPosition with a non-null playing item asks
                            // the service about playback; every other row falls to the idle branch
                            // below.
                            if (position == playingPosition && currentPlayingItem != null) {
                                PlayerService service = MyApplication.getInstance().getPlayerService();
                                if (service != null) {
                                    PlayableItem serviceItem = service.currentItem;
                                    PlayState st = service.player.getPlayState();
                                    // Identity comparison: the service must still hold the exact
                                    // instance given to setPlayingItem.
                                    isPlaying = st == PlayState.PLAYING && currentPlayingItem == serviceItem;
                                    isPreparing = currentPlayingItem == serviceItem &&
                                            (st == PlayState.PREPARE || st == PlayState.OPENING);
                                    // A LocalPlayableItem is never shown as preparing, even while
                                    // its state is PREPARE or OPENING.
                                    if (serviceItem instanceof LocalPlayableItem) {
                                        isPreparing = false;
                                    }
                                } else {
                                    // Without a player service the row is reset to static text;
                                    // the idle branch below then sets the same values again.
                                    textView.setFocus(false);
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                }
                            }
                            // While playing or preparing, the subtitle gets focus and a marquee so
                            // long titles scroll; otherwise it ends with an ellipsis.
                            if (isPlaying) {
                                button.showPlaying(MyApplication.getInstance().getPlayerService().getPlayProgress());
                                textView.setFocus(true);
                                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            } else if (isPreparing) {
                                button.showPreparing();
                                textView.setFocus(true);
                                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            } else {
                                // Resets the icon because a recycled holder may still show another
                                // row's playing state.
                                button.setPlayStatusIcon(playDrawable);
                                textView.setFocus(false);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                            }
                        }
                    } else {
                        ((MineTabPlayViewHolder) holder).playButton.setVisibility(View.GONE);
                    }

                    // add end arrow icon
                    ((MineTabPlayViewHolder) holder).actionText.setCompoundDrawables(null, null,
                            this.arrowDrawable, null);
                    // Position 2 is the first row after the blank row and the call-show row when
                    // both exist, so its top divider is hidden.
                    if (position == 2) {
                        ((MineTabPlayViewHolder) holder).dividerView.setVisibility(View.INVISIBLE);
                    } else {
                        ((MineTabPlayViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
                    }

                    // The row layout, action text, play button and subtitle each report their own
                    // view id, so the listener can tell which part of the row was tapped.
                    ClickTag tag = (ClickTag) ((MineTabPlayViewHolder) holder).itemLayout.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabPlayViewHolder) holder).itemLayout.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabPlayViewHolder) holder).itemLayout.getId());
                    ((MineTabPlayViewHolder) holder).itemLayout.setOnClickListener(tag);

                    tag = (ClickTag) ((MineTabPlayViewHolder) holder).actionText.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabPlayViewHolder) holder).actionText.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabPlayViewHolder) holder).actionText.getId());
                    ((MineTabPlayViewHolder) holder).actionText.setOnClickListener(tag);

                    tag = (ClickTag) ((MineTabPlayViewHolder) holder).playButton.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabPlayViewHolder) holder).playButton.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabPlayViewHolder) holder).playButton.getId());
                    ((MineTabPlayViewHolder) holder).playButton.setOnClickListener(tag);

                    tag = (ClickTag) ((MineTabPlayViewHolder) holder).subtitleText.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabPlayViewHolder) holder).subtitleText.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabPlayViewHolder) holder).subtitleText.getId());
                    ((MineTabPlayViewHolder) holder).subtitleText.setOnClickListener(tag);
                }
                break;
            }
            // Normal rows: title, an optional subtitle, either a new mark or a tip, a badge and an
            // icon.
            case 400: {
                if (holder instanceof MineTabNormalViewHolder) {
                    MineTabItem item = items.get(position);

                    ((MineTabNormalViewHolder) holder).titleText.setText(item.title);

                    // Visibility is changed only when it differs, which avoids needless layout
                    // requests on each bind.
                    if (StringUtils.isBlank(item.subtitle)) {
                        if (((MineTabNormalViewHolder) holder).subtitleText.getVisibility() != View.GONE) {
                            ((MineTabNormalViewHolder) holder).subtitleText.setVisibility(View.GONE);
                        }
                    } else {
                        if (((MineTabNormalViewHolder) holder).subtitleText.getVisibility() != View.VISIBLE) {
                            ((MineTabNormalViewHolder) holder).subtitleText.setVisibility(View.VISIBLE);
                        }
                        ((MineTabNormalViewHolder) holder).subtitleText.setText(item.subtitle);
                    }

                    // The new mark and the tip are exclusive: with showNew set, the tip is hidden
                    // whatever its text.
                    if (item.showNew) {
                        ((MineTabNormalViewHolder) holder).newMark.setVisibility(View.VISIBLE);
                        ((MineTabNormalViewHolder) holder).tipText.setVisibility(View.GONE);
                    } else {
                        ((MineTabNormalViewHolder) holder).newMark.setVisibility(View.GONE);
                        if (StringUtils.isBlank(item.tipText)) {
                            ((MineTabNormalViewHolder) holder).tipText.setVisibility(View.GONE);
                        } else {
                            ((MineTabNormalViewHolder) holder).tipText.setVisibility(View.VISIBLE);
                        }
                        ((MineTabNormalViewHolder) holder).tipText.setText(item.tipText);
                        // Any positive tipColor is used as a drawable resource id and drawn at
                        // iconSize pixels to the left of the tip; 0 or less removes the drawable.
                        if (item.tipColor > 0) {
                            Drawable drawable = context.getResources().getDrawable(item.tipColor);
                            drawable.setBounds(0, 0, iconSize, iconSize);
                            ((MineTabNormalViewHolder) holder).tipText.setCompoundDrawables(drawable, null,
                                    null, null);
                        } else {
                            ((MineTabNormalViewHolder) holder).tipText.setCompoundDrawables(null, null,
                                    null, null);
                        }
                    }

                    // Only type 18 rows show the badge, always with the same fixed text; all other
                    // rows keep the badge's space with INVISIBLE.
                    if (item.type == 18) {
                        ((MineTabNormalViewHolder) holder).badgeText.setVisibility(View.VISIBLE);
                        ((MineTabNormalViewHolder) holder).badgeText.setText("签到送金币");
                    } else {
                        ((MineTabNormalViewHolder) holder).badgeText.setVisibility(View.INVISIBLE);
                    }
                    ((MineTabNormalViewHolder) holder).iconView.setImageDrawable(item.icon);

                    ClickTag tag = (ClickTag) ((MineTabNormalViewHolder) holder).itemLayout.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MineTabNormalViewHolder) holder).itemLayout.setTag(tag);
                    }
                    tag.set(item, position, ((MineTabNormalViewHolder) holder).itemLayout.getId());
                    ((MineTabNormalViewHolder) holder).itemLayout.setOnClickListener(tag);
                }
                break;
            }
            // The call-show row holds an in-call half and an out-call half, each with title,
            // description, poster image and an action text.
            case 500: {
                if (holder instanceof MyShowViewHolder) {
                    MineTabItem item = items.get(position);
                    ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();

                    // Needed because the layout was inflated without a parent; without these
                    // params the row would not span the list width.
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                    ((MyShowViewHolder) holder).rootLayout.setLayoutParams(layoutParams);
                    ((MyShowViewHolder) holder).inCallTitleText.setText(inCallTitle);
                    ((MyShowViewHolder) holder).inCallDescText.setText(callShowDesc);
                    ((MyShowViewHolder) holder).outCallTitleText.setText(outCallTitle);
                    ((MyShowViewHolder) holder).outCallDescText.setText(outShowDesc);

                    // A non-blank poster URL without a special format goes through
                    // loadRemoteImage. A blank or null URL, or a special format, goes through
                    // loadImage instead, which may be given null.
                    final String imgUrl = inCallShow != null ? inCallShow.poster : null;
                    if (!StringUtils.isBlank(imgUrl) && !FileSuffixUtils.isSpecialFormat(imgUrl)) {
                        ImageLoader.loadRemoteImage(((MyShowViewHolder) holder).inCallImage, imgUrl);
                    } else {
                        ImageLoader.loadImage(((MyShowViewHolder) holder).inCallImage, imgUrl);
                    }
                    // setupText when no in-call show is set, changeText when one is.
                    if (inCallShow == null) {
                        ((MyShowViewHolder) holder).inCallActionText.setText(setupText);
                    } else {
                        ((MyShowViewHolder) holder).inCallActionText.setText(changeText);
                    }

                    // The out-call poster is shown only when the config has a matrixUser as well
                    // as an out-call show; otherwise loadImage is given null.
                    String outCallUrl = null;
                    if (configInfo.matrixUser != null && outCallShow != null) {
                        outCallUrl = outCallShow.poster;
                    }
                    ImageLoader.loadImage(((MyShowViewHolder) holder).outCallImage, outCallUrl);

                    if (outCallShow == null) {
                        ((MyShowViewHolder) holder).outCallActionText.setText(setupText);
                    } else {
                        ((MyShowViewHolder) holder).outCallActionText.setText(changeText);
                    }

                    // The root and entry layouts use the three-argument set, so their extra keeps
                    // its default of 0.
                    ClickTag tag = (ClickTag) ((MyShowViewHolder) holder).rootLayout.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MyShowViewHolder) holder).rootLayout.setTag(tag);
                    }
                    tag.set(item, position, ((MyShowViewHolder) holder).rootLayout.getId());
                    ((MyShowViewHolder) holder).rootLayout.setOnClickListener(tag);

                    tag = (ClickTag) ((MyShowViewHolder) holder).entryLayout.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MyShowViewHolder) holder).entryLayout.setTag(tag);
                    }
                    tag.set(item, position, ((MyShowViewHolder) holder).entryLayout.getId());
                    ((MyShowViewHolder) holder).entryLayout.setOnClickListener(tag);

                    tag = (ClickTag) ((MyShowViewHolder) holder).inCallActionText.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MyShowViewHolder) holder).inCallActionText.setTag(tag);
                    }
                    // Extra 0 marks the in-call half, for both its action text and its image.
                    tag.set(item, position, ((MyShowViewHolder) holder).inCallActionText.getId(), 0);
                    ((MyShowViewHolder) holder).inCallActionText.setOnClickListener(tag);

                    tag = (ClickTag) ((MyShowViewHolder) holder).inCallImage.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MyShowViewHolder) holder).inCallImage.setTag(tag);
                    }
                    tag.set(item, position, ((MyShowViewHolder) holder).inCallImage.getId(), 0);
                    ((MyShowViewHolder) holder).inCallImage.setOnClickListener(tag);

                    tag = (ClickTag) ((MyShowViewHolder) holder).outCallActionText.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MyShowViewHolder) holder).outCallActionText.setTag(tag);
                    }
                    // Extra 1 marks the out-call half, so the listener can tell the halves apart
                    // even if the view ids were equal.
                    tag.set(item, position, ((MyShowViewHolder) holder).outCallActionText.getId(), 1);
                    ((MyShowViewHolder) holder).outCallActionText.setOnClickListener(tag);

                    tag = (ClickTag) ((MyShowViewHolder) holder).outCallImage.getTag();
                    if (tag == null) {
                        tag = new ClickTag();
                        ((MyShowViewHolder) holder).outCallImage.setTag(tag);
                    }
                    tag.set(item, position, ((MyShowViewHolder) holder).outCallImage.getId(), 1);
                    ((MyShowViewHolder) holder).outCallImage.setOnClickListener(tag);
                }
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise the row count; since the blank row is
        // always added, a built adapter has at least one row.
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    // maps item type codes to view types: 100 business, 200 label, 300 play, 400 normal, 500 my show
    @Override
    public int getItemViewType(int position) {
        // Types 3, 4, 5, 6 and 20 become play rows, 7 the call-show row, 1 the business row and 2
        // a label. Every other code, including the blank row's type, becomes a normal row.
        int type = items.get(position).type;
        switch (type) {
            case 1:
                return 100;
            case 2:
                return 200;
            case 3:
            case 4:
            case 5:
            case 6:
            case 20:
                return 300;
            case 7:
                return 500;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 17:
            case 21:
            default:
                return 400;
        }

    }

    /**
     * A click listener that stores the row it was last bound to. One instance lives per clickable
     * view and is rewritten on each bind, so no listener is allocated per bind after the first.
     */
    public final class ClickTag implements View.OnClickListener {
        private MineTabItem item;
        private int position, viewId, extra;

        /**
         * Leaves extra unchanged. A view whose tag is only ever set this way always reports an
         * extra of 0.
         */
        public final void set(MineTabItem item, int position, int viewId) {
            this.item = item;
            this.position = position;
            this.viewId = viewId;
        }

        /**
         * Used by the call-show row to add 0 (in-call) or 1 (out-call) to the click.
         */
        public final void set(MineTabItem item, int position, int viewId, int extra) {
            set(item, position, viewId);
            this.extra = extra;
        }

        /**
         * Forwards the last bound values; without a listener the click is ignored.
         */
        @Override
        public final void onClick(View v) {
            if (MineTabAdapter.this.itemClickListener != null) {
                MineTabAdapter.this.itemClickListener.onItemClick(item, position, viewId, extra);
            }
        }
    }

}
