/*
 * Binds a list of RingResItem rows into a ListView. Each row shows an index, a play count, a
 * singer line and a title. The selected row expands into an action menu (color ring, download,
 * share, comment) or into a download progress panel, chosen by downloadState. Callers drive the
 * adapter through setSelectedPosition, setPlayingPosition, setPlayIndex, resetSelection,
 * setDownloadState and updateItems, which rebind through notifyDataSetChanged;
 * updateDownloadProgress instead patches the visible selected row directly. Per-row click
 * listeners are cached in view tags, rebound to the current position and item on each bind, and
 * forward to ItemActionListener with categoryTag. Play state is read from the application's
 * PlayerService.
 */
package com.iflytek.ui.viewentity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.adapter.BaseStrategyAdapter;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.ui.helper.LocalFileChecker;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 彩铃资源adapter
 */
@SuppressLint("InflateParams")
public final class RingResAdapter extends BaseStrategyAdapter {

    /**
     * Static and shared by all instances; getView uses it for the index text of adapter positions
     * 0 to 2 and uses normalColor for every other position.
     */
    private static int highlightColor = Color.parseColor("#f2438c");
    private static int normalColor = Color.parseColor("#999999");

    /**
     * 当前正在播放或者准备播放的对象
     */
    public PlayableItem playingItem;

    /** 是否显示仅下载按钮 */
    public boolean showDownloadButton;

    /**
     * 选中的item位置
     */
    public int selectedPosition = -1;

    protected boolean locked = false;

    /** 上一个选中的位置 */
    private int previousPosition = -1;

    /** 是否显示收起动画 */
    private boolean animateSelection = true;

    /** 正在播放的位置 */
    private int playingPosition;

    /**
     * Held by reference, not copied; getCount and getView read it live, so changes made by the
     * owner show on the next notifyDataSetChanged.
     */
    private List<RingResItem> items;

    private Context context;
    /**
     * Used only by updateDownloadProgress to find the on-screen row to patch.
     */
    private ListView listView;

    private LayoutInflater inflater;

    /**
     * Panel shown in the selected row: 0 shows the action menu, 1 shows progress with the pause
     * icon, 2 shows the start icon; getView's switch has no branch for other values, so those
     * leave the panel layouts as they were.
     */
    public int downloadState;
    /**
     * Last values passed to updateDownloadProgress; getView reuses them when state 1 is rebound,
     * so a recycled row shows the current progress.
     */
    private int downloadProgress;

    private int downloadMax;

    private ItemActionListener itemActionListener;

    /**
     * Consulted on every isPlayingItem call, so it must not be null once getView runs.
     */
    private CategoryTagProvider categoryTagProvider;

    /**
     * Passed back to every ItemActionListener callback and compared by identity with the
     * provider's opening tag.
     */
    public Object categoryTag;

    private String extraTag;
    // 彩铃文本
    private String colorRingText;
    private String colorRingWithNubText;

    /**
     * The drawables below are loaded lazily on first need and then shared by every row.
     */
    private Drawable downloadedIcon;
    private Drawable downloadIcon;
    private Drawable pauseIcon;
    private Drawable startIcon;
    private Drawable playStartIcon;
    private Drawable playPauseIcon;

    /**
     * Given explicit bounds in the constructor because setCompoundDrawables draws with the
     * drawable's own bounds rather than its intrinsic size.
     */
    private Drawable playTimesIcon;

    @SuppressWarnings("unchecked")
    public RingResAdapter(List<? extends RingResItem> mListItems, Context context,
            ListView listView, ItemActionListener itemActionListener,
            CategoryTagProvider categoryTagProvider, Object categoryTag,
            String extraTag) {
        // Unchecked cast of the caller's list; no copy is made.
        this.items = (List<RingResItem>) mListItems;
        this.context = context;
        // A null context falls back to the application instance so resource lookups below still
        // work.
        if (this.context == null) {
            this.context = MyApplication.getInstance();
        }
        this.listView = listView;
        // The inflater always comes from the application context, whatever context was passed.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.downloadState = 0;

        this.itemActionListener = itemActionListener;
        this.categoryTagProvider = categoryTagProvider;
        this.categoryTag = categoryTag;

        this.extraTag = extraTag;

        colorRingText = this.context.getResources().getString(
                R.string.work_menu_colorring);
        colorRingWithNubText = this.context.getResources().getString(
                R.string.work_menu_colorring_with_nub);

        playTimesIcon = this.context.getResources().getDrawable(
                R.drawable.play_times_icon);

        // Gives the icon a 16 dp square, converted to pixels through DensityUtils for this
        // device's density.
        playTimesIcon.setBounds(0, 0,
                DensityUtils.dip2px(16.0F, this.context),
                DensityUtils.dip2px(16.0F, this.context));
    }

    /**
     * 清除选中的项
     */
    public final void resetSelection() {
        // Keeps the old selection so getView can collapse that row on the next bind.
        previousPosition = selectedPosition;
        // If nothing was selected (selectedPosition < 0), the flag stays true; if a row was
        // selected, it becomes false and that row is hidden without animation. Example: selection
        // 3 gives previousPosition 3 and animateSelection false, and row 3 simply disappears.
        animateSelection = selectedPosition < 0;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置当前选中的item: 相当于点了 一条铃声
     */
    public final void setSelectedPosition(int position) {
        // animateSelection is left as is, so the previously selected row collapses with the
        // animation unless a resetSelection is still pending.
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public final void setPlayingPosition(int position) {
        this.playingPosition = position;
        // Selecting a different row also resets downloadState to 0, so the new row opens on the
        // action menu rather than another row's download panel.
        if (this.selectedPosition != position) {
            this.previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            this.downloadState = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the row being played (-1: none) without changing the selected row.
     */
    public final void setPlayIndex(int position) {
        // Skips the rebind when the position is unchanged.
        if (this.playingPosition != position) {
            this.playingPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows another list of rings, as a new page of results.
     */
    @SuppressWarnings("unchecked")
    public final void updateItems(List<? extends RingResItem> items) {
        // Replaces the reference and rebinds; selectedPosition and playingPosition are not
        // adjusted to the new list.
        this.items = (List<RingResItem>) items;
        notifyDataSetChanged();
    }

    /**
     * The tag the list was built with (the ring list page keeps its ring type there).
     */
    public final String getExtraTag() {
        return extraTag;
    }

    public final void setDownloadState(int downloadState) {
        // Rebinds only on an actual change, so repeated calls with the same state cost nothing.
        if (this.downloadState != downloadState) {
            this.downloadState = downloadState;
            notifyDataSetChanged();
        }
    }

    /**
     * True only when the row is the selected one and the provider's opening tag is the very same
     * object as this adapter's categoryTag; with several adapters sharing one provider, only the
     * matching adapter expands its selected row.
     */
    private boolean isPlayingItem(int position) {
        Object openningCategoryTag = categoryTagProvider
                .getOpenningCategoryTag();
        // 先判断 tag
        if (position == this.selectedPosition && openningCategoryTag == categoryTag) {
            return true;
        }
        return false;
    }

    public final int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        // No bounds check; an out-of-range position fails in the list itself.
        return items.get(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they are not stable across updateItems.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view without a ViewHolder tag is treated as foreign and replaced by a fresh
        // inflation.
        if (convertView == null || convertView.getTag() == null) {
            // Inflated with a null parent, so the row's root layout params from the XML are not
            // applied here.
            convertView = inflater.inflate(R.layout.ringitem, null);
            holder = new ViewHolder();
            holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
            holder.indexText = (TextView) convertView.findViewById(R.id.ringitem_index);
            holder.playTimesText = (TextView) convertView.findViewById(R.id.play_times);
            holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
            holder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
            holder.titleText = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
            holder.businessLayout = convertView.findViewById(R.id.work_business_layout);
            holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
            holder.colorRingButton = (TextView) convertView.findViewById(R.id.work_set_colorring);
            holder.downloadRingLayout = convertView.findViewById(R.id.work_set_download_ring);
            holder.onlyDownloadButton = (TextView) convertView.findViewById(R.id.work_set_download);
            holder.shareButton = (TextView) convertView.findViewById(R.id.work_set_share);
            holder.showMoreLayout = convertView.findViewById(R.id.work_show_more);
            holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
            holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
            holder.downloadControlButton = (ImageView) convertView.findViewById(R.id.work_download_control);
            holder.downloadProgressText = (TextView) convertView.findViewById(R.id.work_download_progress_text);
            holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
            // The holder sits in the plain tag, while listeners use the keyed tag, so the two
            // never overwrite each other.
            convertView.setTag(holder);
        } else {
            // convertView 的标签是 ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        RingResItem item = items.get(position);

        // When the base adapter reports ads (adapterADSize > 0), the index comes from
        // getStrategyIncreasePosition instead of the raw position; either way it is shown 1-based.
        if (adapterADSize > 0) {
            holder.indexText.setText(String
                    .valueOf(getStrategyIncreasePosition(position) + 1));
        } else {
            holder.indexText.setText(String.valueOf(position + 1));
        }

        // 彩铃播放次数

        holder.playTimesText.setText(item.getShowPlayCount());

        holder.playTimesText.setCompoundDrawables(null, playTimesIcon, null, null);

        // The top three colors follow the adapter position, not the shown index.
        switch (position) {
        case 0:
        case 1:
        case 2:
            holder.indexText.setTextColor(highlightColor);
            break;
        default:
            holder.indexText.setTextColor(normalColor);
            break;
        }

        // Position 999 is shown as 1000 without ads, so four-digit indexes get 12 sp text and
        // shorter ones 14 sp.
        if (position >= 999) {
            // 四位数序号使用较小字号
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        } else {
            holder.indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }

        // The row root gets an EmptyClickListener only when none is stored under the listener tag
        // key.
        EmptyClickListener emptyClickListener = (EmptyClickListener) convertView
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (emptyClickListener == null) {
            convertView.setOnClickListener(new EmptyClickListener());
        }

        // Each listener is created once per view and stored under the keyed tag; on recycling,
        // update() rebinds it to this position and item so a click reports the row now shown, not
        // the one the view was built for.
        OpenClickListener openClickListener = (OpenClickListener) holder.titleLayout
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (openClickListener == null) {
            openClickListener = new OpenClickListener(position, item);
            holder.titleLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    openClickListener);
        } else {
            openClickListener.update(position, item);
        }
        holder.titleLayout.setOnClickListener(openClickListener);

        PlayClickListener playClickListener = (PlayClickListener) holder.playButton
                .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (playClickListener == null) {
            playClickListener = new PlayClickListener(position, item);
            holder.playButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                    playClickListener);
        } else {
            playClickListener.update(position, item);
        }
        holder.playButton.setOnClickListener(playClickListener);


        // Menu listeners are wired only for the selected row, since only that row's menu is
        // visible.
        if (selectedPosition == position) {
            // 点击显示下面菜单后的点击监听
            // 设置彩铃的点击监听
            if (RecommendRingHelper.getInstance().canSetAsColorRing(item)) {
                // 可以设置彩铃,设置监听事件彩铃的view监听事件会因为位置的不同而改变，所以只能在这里设置
                SetColorRingClickListener setColorRingClickListener = (SetColorRingClickListener) holder.colorRingButton
                        .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
                if (setColorRingClickListener == null) {
                    setColorRingClickListener = new SetColorRingClickListener(
                            position, item);
                    holder.colorRingButton.setOnClickListener(setColorRingClickListener);
                    holder.colorRingButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                            setColorRingClickListener);
                } else {
                    setColorRingClickListener.update(position, item);
                    holder.colorRingButton.setOnClickListener(setColorRingClickListener);
                }
                holder.colorRingButton.setVisibility(View.VISIBLE);
            } else {
                holder.colorRingButton.setVisibility(View.GONE);
            }

            // 设置下载的监听事件
            if (item.isCanSetLocal()) {
                // 只有该铃声可以设置为本地铃声才显示下载按钮
                DownloadClickListener downLoadClickListener = (DownloadClickListener) holder.downloadRingLayout
                        .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
                if (downLoadClickListener == null) {
                    downLoadClickListener = new DownloadClickListener(position,
                            item);
                    holder.downloadRingLayout.setOnClickListener(downLoadClickListener);
                    holder.downloadRingLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                            downLoadClickListener);
                } else {
                    downLoadClickListener.update(position, item);
                    holder.downloadRingLayout.setOnClickListener(downLoadClickListener);
                }
                holder.downloadRingLayout.setVisibility(View.VISIBLE);
            } else {
                // 无法设置为本地铃声则没有下载按钮
                holder.downloadRingLayout.setVisibility(View.GONE);
            }

            // 仅仅显示下载菜单的设置监听事件
            if (showDownloadButton && item.isCanSetLocal()) {
                // Unlike the other buttons, this listener is kept in the view's plain tag rather
                // than under the listener tag key.
                OnlyDownloadClickListener onlyDownloadClickListener = (RingResAdapter.OnlyDownloadClickListener) holder.onlyDownloadButton
                        .getTag();
                if (onlyDownloadClickListener == null) {
                    onlyDownloadClickListener = new OnlyDownloadClickListener(
                            position, item);
                    holder.onlyDownloadButton.setTag(onlyDownloadClickListener);
                } else {
                    onlyDownloadClickListener.update(position, item);
                }
                holder.onlyDownloadButton.setVisibility(View.VISIBLE);
                holder.onlyDownloadButton.setOnClickListener(onlyDownloadClickListener);
            } else {
                holder.onlyDownloadButton.setVisibility(View.GONE);
            }
            // 分享菜单监听事件
            if (item.isCanShare()) {
                ShareClickListener shareClickListener = (ShareClickListener) holder.shareButton
                        .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
                if (shareClickListener == null) {
                    shareClickListener = new ShareClickListener(position, item);
                    holder.shareButton.setOnClickListener(shareClickListener);
                    holder.shareButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                            shareClickListener);
                } else {
                    shareClickListener.update(position, item);
                    holder.shareButton.setOnClickListener(shareClickListener);
                }
                holder.shareButton.setVisibility(View.VISIBLE);
            } else {
                holder.shareButton.setVisibility(View.GONE);
            }

            // 评论点击监事
            CommentClickListener commentClickListener = (CommentClickListener) holder.showMoreLayout
                    .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (commentClickListener == null) {
                commentClickListener = new CommentClickListener(position, item);
                holder.showMoreLayout.setOnClickListener(commentClickListener);
                holder.showMoreLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                        commentClickListener);
            } else {
                commentClickListener.update(position, item);
                holder.showMoreLayout.setOnClickListener(commentClickListener);
            }

            // 下载控制按钮的点击事件
            DownloadCtrlClickListener downloadCtrlClickListener = (DownloadCtrlClickListener) holder.downloadControlButton
                    .getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (downloadCtrlClickListener == null) {
                downloadCtrlClickListener = new DownloadCtrlClickListener(
                        position, item);
                holder.downloadControlButton.setOnClickListener(downloadCtrlClickListener);
                holder.downloadControlButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
                        downloadCtrlClickListener);
            } else {
                downloadCtrlClickListener.update(position, item);
                holder.downloadControlButton.setOnClickListener(downloadCtrlClickListener);
            }
        } else {
            // clean up
            if (holder != null) {
                // Unselected rows lose their menu listeners so a recycled view can't fire another
                // row's actions. The listener objects stay in the tags and are reused if the row
                // is selected again.
                holder.menuLayout.setOnClickListener(null);

                holder.colorRingButton.setOnClickListener(null);
                holder.downloadRingLayout.setOnClickListener(null);

                holder.shareButton.setOnClickListener(null);
                holder.showMoreLayout.setOnClickListener(null);
                holder.downloadProgressLayout.setOnClickListener(null);
                holder.downloadControlButton.setOnClickListener(null);

                if (holder.downloadProgressText != null) {
                    holder.downloadProgressText.setOnClickListener(null);
                }

            }
        }

         // The singer line joins the singer and the ring description; see joinSingerAndDesc.
         holder.singerText.setText(joinSingerAndDesc(item.mSinger, item.mRingResDesc));
         holder.titleText.setRingTitle(item.getTitle(),
         RecommendRingHelper.getInstance().getResIconFlags(item),
         item.isSmsRing(),
         OptAndRingStatusManager.getInstance().isDiyOpen());
       
        

        // Both flags stay false unless this row is the marked playing row, the player service
        // exists and the player's current item is playingItem.
        boolean isPlaying = false;
        boolean isPrepared = false;
        PlayerService player = null;
        // Play state is read from the player only for the row that setPlayingPosition or setPlayIndex
        // last marked.
        // The item must also be the same object as the player's current item, so a stale
        // playingItem shows as stopped.
        if (playingItem != null && playingPosition == position) {
            player = MyApplication.getInstance().getPlayerService();
            if (player != null) {
                PlayableItem currentItem = player.currentItem;
                PlayState currentState = player.audioPlayer.getPlayState();
                // 正在播放
                isPlaying = (playingItem == currentItem && currentState == PlayState.PLAYING);
                // 准备播放
                isPrepared = (playingItem == currentItem && (currentState == PlayState.PREPARE || currentState == PlayState.OPENING));
                // A local music item never shows the preparing state, even while opening.
                if (currentItem instanceof LocalMusicItem) {
                    isPrepared = false;
                }
            }
        }

        // Loaded before the branch because every row also uses it as the pause background below.
        if (playPauseIcon == null) {
            playPauseIcon = context.getResources().getDrawable(
                    R.drawable.kuring_ring_play_pause);
        }

        if (isPlaying) {
            holder.playButton.setPlayStatusIcon(playPauseIcon);
            // Progress is read again from the application's player service and passed to the play
            // button as is.
            int progressRatio = MyApplication.getInstance().getPlayerService().getPlayProgress();
            holder.playButton.setPlayProgress(progressRatio);
        } else if (isPrepared) {
            holder.playButton.showPreparing();
        } else {
            if (playStartIcon == null) {
                playStartIcon = context.getResources().getDrawable(
                        R.drawable.kuring_ring_play_start);
            }
            holder.playButton.setPlayStatusIcon(playStartIcon);

        }

        // background
        holder.playButton.setPauseBgImg(playPauseIcon);

        // This block runs only for the selected row of the adapter whose tag is currently open;
        // other rows take the collapse path in the else branch.
        if (isPlayingItem(position)) {
            // 彩铃
            if (item != null) {
                holder.colorRingButton.setText(RecommendRingHelper.getInstance()
                        .getColorRingMenuTitle(context, item));
                if (showDownloadButton) {
                    // The item counts as downloaded if a local file exists under the name
                    // RingResItemAdapter.buildRingFileName builds from either the audio URL or the
                    // AAC URL.
                    LocalFileChecker fileChecker = new LocalFileChecker();
                    if (fileChecker
                            .fileExists(
                                    context,
                                    RingResItemAdapter.buildRingFileName(item,
                                            item.getAudioUrl()))
                            || new LocalFileChecker().fileExists(
                                    context,
                                    RingResItemAdapter.buildRingFileName(item,
                                            item.getAACUrl()))) {
                        // 设置已下载
                        if (downloadedIcon == null) {
                            downloadedIcon = context.getResources()
                                    .getDrawable(R.drawable.btn_setwork_downloaded);
                        }
                        holder.onlyDownloadButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                downloadedIcon, null, null);
                        // A downloaded item gets a disabled button with the downloaded icon and
                        // fixed label; otherwise the button is enabled with the plain download
                        // icon and label.
                        holder.onlyDownloadButton.setEnabled(false);
                        holder.onlyDownloadButton.setText("\u5df2\u4e0b\u8f7d");
                    } else {
                        if (downloadIcon == null) {
                            downloadIcon = context.getResources().getDrawable(
                                    R.drawable.btn_setwork_download);
                        }
                        holder.onlyDownloadButton.setCompoundDrawablesWithIntrinsicBounds(null,
                                downloadIcon, null, null);
                        holder.onlyDownloadButton.setEnabled(true);
                        holder.onlyDownloadButton.setText("\u4e0b\u8f7d");
                    }
                }
            }

            // Chooses the expanded panel: state 0 the action menu, 1 and 2 the download panel with
            // pause or start icon.
            switch (downloadState) {
            case 0:
                // From SDK 14 the menu opens with ExpandAnimation; below that, the bottom margin
                // is zeroed directly. The cast assumes businessLayout sits in a LinearLayout, and
                // any other parent would throw ClassCastException.
                if (getSdkVersion() >= 14) {
                    ExpandAnimation expandAnimation = new ExpandAnimation(
                            holder.businessLayout);
                    holder.businessLayout.startAnimation(expandAnimation);
                } else {
                    ((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
                }
                // While expanded, the play button replaces the index text.
                toggleIndexAndPlayButton(holder, false);
                holder.businessLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.downloadProgressLayout.setVisibility(View.GONE);

                // The same button is passed as both view arguments, together with the cool-ring
                // flag and whether the item can be set as a color ring.
                if (isPlayingItem(position) && item != null) {
                    ColorRingButtonHelper.updateColorRingButton(context, holder.colorRingButton, holder.colorRingButton, true,
                            item.isCoolRingRes(), RecommendRingHelper.getInstance().canSetAsColorRing(item));
                }
                break;
            // Download in progress: the menu is hidden and the progress text and bar are filled
            // from the last stored downloadProgress and downloadMax, so a rebind doesn't reset
            // them.
            case 1:
                ((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
                toggleIndexAndPlayButton(holder, false);
                holder.businessLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setText(ProgressFormatter.percentText(
                        downloadProgress, downloadMax));
                holder.downloadProgressBar.setMax(downloadMax);
                holder.downloadProgressBar.setProgress(downloadProgress);

                if (pauseIcon == null) {
                    pauseIcon = context.getResources().getDrawable(
                            R.drawable.btn_download_control_pause);
                }
                holder.downloadControlButton.setImageDrawable(pauseIcon);
                break;
            // Download paused: only the control icon changes; the progress text and bar keep
            // whatever this view last showed.
            case 2:
                ((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
                toggleIndexAndPlayButton(holder, false);
                holder.businessLayout.setVisibility(View.VISIBLE);
                holder.menuLayout.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.downloadProgressLayout.setVisibility(View.VISIBLE);

                if (startIcon == null) {
                    startIcon = context.getResources().getDrawable(
                            R.drawable.btn_download_control_start);
                }

                holder.downloadControlButton.setImageDrawable(startIcon);
                break;
            }
        } else {
            // Rows that aren't expanded show the index instead of the play button.
            toggleIndexAndPlayButton(holder, true);
            if (getSdkVersion() >= 14) {

                // Only the first bind of the previously selected row collapses it; clearing
                // previousPosition to -1 keeps later binds from collapsing it again. When
                // animateSelection is false, the row is hidden at once and the flag goes back to
                // true.
                if (position == previousPosition) {
                    if (animateSelection) {
                        CollapseAnimation collapseAnimation = new CollapseAnimation(
                                holder.businessLayout);
                        holder.businessLayout.startAnimation(collapseAnimation);
                        previousPosition = -1;
                    } else {
                        holder.businessLayout.setVisibility(View.GONE);
                        animateSelection = true;
                        previousPosition = -1;
                    }
                } else {
                    holder.businessLayout.setVisibility(View.GONE);
                }
            } else {
                // 隐藏Business菜单
                holder.businessLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Missing singer becomes the empty string. With a description, the result is singer, a space,
     * a fixed separator character, a space and the description; with no description, it is the
     * singer alone. Example: null singer and description "Live" give the separator and "Live"
     * after a leading space.
     */
    public static String joinSingerAndDesc(String singer, String ringdesc) {
        if (StringUtils.isEmpty((CharSequence) singer)) {
            singer = "";
        }
        return !StringUtils.isEmpty((CharSequence) ringdesc) ? String.format(
                "%1$s \u00b7 %2$s", singer, ringdesc) : singer;
    }

    /**
     * Stores the values for later rebinds, then updates only the on-screen selected row without
     * notifyDataSetChanged, so the rest of the list is not rebound on each tick. Nothing is drawn
     * if no row is selected or the row is scrolled off.
     */
    public final void updateDownloadProgress(int progress, int max) {
        this.downloadProgress = progress;
        this.downloadMax = max;

        if (selectedPosition >= 0) {
            View rowView = getItemViewAt(selectedPosition, listView);
            if (rowView != null) {
                ViewHolder holder = (ViewHolder) rowView.getTag();
                if (holder != null) {
                    holder.downloadProgressText.setText(ProgressFormatter.percentText(
                            downloadProgress, downloadMax));
                    holder.downloadProgressBar.setMax(max);
                    holder.downloadProgressBar.setProgress(progress);

                }
            }
        }
    }

    /**
     * @param adapterScrolPos
     *            the position in adapter
     * @param listView
     *            listview
     * @return the visible row view, or null if it is not on screen
     */
    public static View getItemViewAt(int adapterScrolPos, ListView listView) {
        // Maps an adapter position to a child index of the visible rows, allowing for header
        // views. Example: with one header and first visible position 5, adapter position 7 gives
        // child 7 - (5 - 1) = 3. ViewGroup.getChildAt returns null for an index outside the
        // visible children.
        int headersCount = listView.getHeaderViewsCount();
        int listScrollPos = adapterScrolPos
                - (listView.getFirstVisiblePosition() - headersCount);
        return listView.getChildAt(listScrollPos);
    }

    /**
     * 获取android的sdk版本
     */
    public static int getSdkVersion() {
        // Returns Build.VERSION.SDK_INT; callers compare it with 14 to choose between animations
        // and direct layout changes.
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {

        }
        return sdkVersion;
    }

    /**
     * Exactly one of index text and play button is visible after each call: the index when
     * showIndex is true, the play button otherwise.
     */
    private static void toggleIndexAndPlayButton(ViewHolder holder,
            boolean showIndex) {
        if (showIndex) {
            holder.playButton.setVisibility(View.GONE);
            holder.indexText.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.indexText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the row when the title area is clicked.
     */
    private final class OpenClickListener extends
            BaseItemClickListener {

        public OpenClickListener(int position, RingResItem item) {
            super(position, item);
        }

        /**
         * When this row is already selected and the player is not active, only onClickOpen is
         * sent. In every other case, onClickOpen is followed by onClickPlay, so opening a new row
         * also starts playback. With no listener set, the click does nothing.
         */
        public final void onClick(View v) {
            if (itemActionListener != null) {
                if (selectedPosition != -1
                        && !PlayerStatus.isPlayerActive()
                        && selectedPosition == position) {
                    itemActionListener.onClickOpen(RingResAdapter.this,
                            position, item, categoryTag);
                } else {
                    itemActionListener.onClickOpen(RingResAdapter.this,
                            position, item, categoryTag);
                    itemActionListener
                            .onClickPlay(RingResAdapter.this, position,
                                    item, categoryTag);
                }
            }
        }
    }

    /**
     * Sends onClickPlay for the row's current position and item.
     */
    private final class PlayClickListener extends
            BaseItemClickListener {
        public PlayClickListener(int position, RingResItem item) {
            super(position, item);
        }

        public final void onClick(View v) {
            if (itemActionListener != null) {
                itemActionListener.onClickPlay(RingResAdapter.this,
                        position, item, categoryTag);
            }
        }

    }



    /**
     * Sends onClickSetColorRing; it is wired only when RecommendRingHelper reports that the item
     * can be set as a color ring.
     */
    private final class SetColorRingClickListener extends
            BaseItemClickListener {

        public SetColorRingClickListener(int position, RingResItem item) {
            super(position, item);
        }

        public final void onClick(View v) {
            if (itemActionListener != null) {
                itemActionListener.onClickSetColorRing(RingResAdapter.this,
                        position, item, categoryTag);
            }
        }
    }

    /**
     * Sends onClickDownload from the download layout shown for items that can be set locally.
     */
    private final class DownloadClickListener extends
            BaseItemClickListener {

        public DownloadClickListener(int position, RingResItem item) {
            super(position, item);
        }

        public final void onClick(View v) {
            if (itemActionListener != null) {
                itemActionListener.onClickDownload(RingResAdapter.this,
                        position, item, categoryTag);
            }
        }
    }

    /**
     * Sends onClickOnlyDownload; it is wired only when showDownloadButton is true and the item can
     * be set locally.
     */
    private final class OnlyDownloadClickListener extends
            BaseItemClickListener {

        public OnlyDownloadClickListener(int position, RingResItem item) {
            super(position, item);
        }

        public final void onClick(View v) {
            if (itemActionListener != null) {
                itemActionListener.onClickOnlyDownload(RingResAdapter.this,
                        position, item, categoryTag);
            }
        }
    }



    /**
     * Sends onClickShare for items whose isCanShare() is true.
     */
    private final class ShareClickListener extends
            BaseItemClickListener {

        public ShareClickListener(int position, RingResItem item) {
            super(position, item);
        }

        public final void onClick(View v) {
            if (itemActionListener != null) {
                itemActionListener.onClickShare(RingResAdapter.this,
                        position, item, categoryTag);
            }
        }
    }



    /**
     * Sends onClickComment from the show-more area of the selected row.
     */
    private final class CommentClickListener extends
            BaseItemClickListener {

        public CommentClickListener(int position, RingResItem item) {
            super(position, item);
        }

        public final void onClick(View v) {
            if (itemActionListener != null) {
                itemActionListener.onClickComment(RingResAdapter.this,
                        position, item, categoryTag);
            }
        }
    }

    /**
     * Sends onClickDownloadCtrl; the receiver decides between pause and resume, since this adapter
     * only swaps the icon by downloadState.
     */
    private final class DownloadCtrlClickListener extends
            BaseItemClickListener {
        public DownloadCtrlClickListener(int position, RingResItem item) {
            super(position, item);
        }

        public final void onClick(View v) {
            if (itemActionListener != null) {
                itemActionListener.onClickDownloadCtrl(RingResAdapter.this,
                        position, item, categoryTag);
            }
        }
    }

    /**
     * 普通的 Item点击事件抽象类
     */
    private abstract class BaseItemClickListener implements View.OnClickListener {
        /**
         * Mutable so a recycled view's listener can be pointed at another row through update()
         * instead of being replaced.
         */
        protected int position;
        protected RingResItem item;

        public BaseItemClickListener(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }

        /**
         * Called by getView on every bind of a recycled view so callbacks report the row currently
         * shown.
         */
        public final void update(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }

    }

    /** 存放位置 */
    private static final class ViewHolder {
        /**
         * View references found once per inflated row and reused by getView and
         * updateDownloadProgress.
         */
        public View titleLayout;
        public TextView indexText;
        public MultiLineTextView titleText;

        public PlayButton playButton;
        public TextView singerText;
        public TextView playTimesText;
        public View businessLayout;// 下部的菜单
        public View menuLayout;
        public TextView colorRingButton;// 彩铃
        public View downloadRingLayout;// 下载的父视图
        public TextView onlyDownloadButton;// 下载
        public TextView shareButton;// 分享
        public View showMoreLayout;// work_show_more

        public View downloadLayout;// 下载部分的父视图
        public View downloadProgressLayout;

        public ImageView downloadControlButton;// 开始和暂停键的图标
        public TextView downloadProgressText;
        public ProgressBar downloadProgressBar;// 下载进度条
    }

    /**
     * Supplies the tag of the currently opened category; isPlayingItem compares it by identity
     * with each adapter's categoryTag.
     */
    public interface CategoryTagProvider {

        Object getOpenningCategoryTag();

    }

    /**
     * Every callback receives this adapter, the row position, the item and the adapter's
     * categoryTag; none is called when no listener was given.
     */
    public interface ItemActionListener {

        /**
         * 点击打开监听
         */
        void onClickOpen(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

        /**
         * 点击了播放按钮监听
         */
        void onClickPlay(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

        /**
         * 点击了设置彩铃的按钮监听
         */
        void onClickSetColorRing(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

        /**
         * 点击了下载按钮
         */
        void onClickDownload(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

        /**
         * 点击了仅仅下载的按钮
         */
        void onClickOnlyDownload(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

        /**
         * 点击了分享按钮
         */
        void onClickShare(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

        /**
         * 评论按钮点击事件
         */
        void onClickComment(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

        /**
         * 点击了下载控制按钮
         */
        void onClickDownloadCtrl(RingResAdapter adapter, int position,
                RingResItem item, Object tag);

    }

}
