/*
 * Fills the rows of a LinearLayoutForListView with up to five RingResItem entries. Each row shows
 * its index, title with icons, play count, singer and description, and a play button whose look
 * follows the app's PlayerService. getView inflates a fresh row and stores an ItemViewHolder as
 * its tag. notifyDataSetChanged rebinds the children already in listView in place through
 * bindItemView instead of calling the base implementation. The row at selectedPosition is expanded
 * by updateItemState into a menu or download area chosen by downloadState, and the other rows are
 * collapsed by resetItemView. Click listeners carry their row's position and item through
 * ItemPositionTag and are reused through view tags.
 */
package com.iflytek.ui.viewentity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.LinearLayoutForListView;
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
import com.iflytek.ui.helper.LocalFileChecker;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.FileSuffixUtils;

import java.util.List;

/**
 * The lint checks are silenced because getView inflates with a null parent and never reuses
 * convertView.
 */
@SuppressLint({"InflateParams", "ViewHolder"})
public final class RingResItemAdapter extends BaseAdapter
{
  private static int highlightColor = Color.parseColor("#f2438c");
  // Text color of the row index number, applied in getView.
  private static int grayColor = Color.parseColor("#999999");
  private Context context;
  // Only the first five entries are ever shown, because getCount caps the row count at five.
  private List<RingResItem> items;
  private LayoutInflater inflater;
  // Passed in by the constructor; when it is null, menu listeners are not attached and the click
  // handlers do nothing.
  private ItemActionListener listener;
  // Combined with item.isCanSetLocal() to decide whether the selected row shows its download
  // option.
  private boolean downloadEnabled;
  // Row whose play button mirrors the player, but only while playingItem is also the
  // PlayerService's current item; its default of 0 has no effect while playingItem is null.
  private int playingPosition;
  private PlayableItem playingItem;
  // -1 means no row is expanded; otherwise it is the index of the row that shows the menu or
  // download area.
  private int selectedPosition;
  // Set as the top compound drawable of the play-count text; setCompoundDrawables uses the
  // drawable's own bounds, so those bounds must be set for it to appear.
  private Drawable playCountIcon;
  private LinearLayoutForListView listView;
  // Progress and maximum shown by the bar and the percent text while downloadState is 1.
  private int downloadProgress;
  private int downloadMax;
  // 0 shows the action menu, 1 shows download progress with a pause control, and 2 shows the
  // download area with a start control; any other value leaves the row layout unchanged.
  private int downloadState;

  // listView must be the container whose children are the rows, because notifyDataSetChanged and
  // bindItemView look rows up in it by child index.
  public RingResItemAdapter(Context context, List<RingResItem> items, LinearLayoutForListView listView, ItemActionListener listener)
  {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    this.listView = listView;
    this.listener = listener;
    // Starts with no row expanded.
    this.selectedPosition = -1;
  }

  // At most five items are shown.
  @Override
  public final int getCount() {
    // A null or empty list yields 0 rather than throwing; for example, 8 items give 5 and 3 items
    // give 3.
    if ((this.items == null) || (this.items.size() <= 0))
      return 0;
    return this.items.size() <= 5 ? this.items.size() : 5;
  }

  @Override
  public final Object getItem(int position) {
    // Reads straight from the list, so a position outside it throws from List.get.
    return this.items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The position doubles as the id, so ids are not stable when the list changes.
    return position;
  }

  // Rows are addressed by child index, so listView's children must be laid out in item order
  // starting at 0. The selected row is bound first, and then every other child is bound.
  @Override
  public final void notifyDataSetChanged()
  {
    int childCount = this.listView.getChildCount();
    int position;
    // The range check against getCount ignores a selection outside the five visible rows.
    if ((this.selectedPosition >= 0) && (this.selectedPosition < getCount()))
    {
      RingResItem item = this.items.get(this.selectedPosition);
      bindItemView(this.selectedPosition, item);
    }
    // Each child index is used directly as the item index.
    for (position = 0; position < childCount; position++)
      if (position != this.selectedPosition)
        bindItemView(position, this.items.get(position));
  }

  // Refreshes an existing row through its ItemViewHolder tag and returns silently when position is
  // outside listView's children or when the row or its tag is missing. It repeats getView's
  // binding steps except that it leaves the index color as it is.
  private void bindItemView(int position, RingResItem item)
  {
    // preparing starts true and is cleared unless the player is in PREPARE or OPENING for this
    // row's playingItem; showLoading copies it only for items that are not local music.
    boolean preparing = true;
    boolean showLoading = false;
    if ((position < 0) || (position >= this.listView.getChildCount()))
      return;
    View itemView = this.listView.getChildAt(position);
    if (itemView == null)
      return;
    ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
    if (holder == null)
      return;
    holder.indexText.setText(String.valueOf(position + 1));
    MultiLineTextView titleView = holder.titleText;
    String title = item.getTitle();
    // The returned instance is discarded; the icon flags come from the static getResIconFlags.
    RecommendRingHelper.getInstance();
    int iconFlags = RecommendRingHelper.getResIconFlags(item);
    boolean smsRing = item.isSmsRing();
    RecommendRingHelper.getInstance();
    // The last argument tells the title view whether DIY is open, as reported by
    // OptAndRingStatusManager.
    titleView.setRingTitle(title, iconFlags, smsRing, OptAndRingStatusManager.getInstance().isDiyOpen());
    holder.playTimesText.setText(NumberFormatter.formatCountText(item.mPlayCount));
    holder.playTimesText.setCompoundDrawables(null, this.playCountIcon, null, null);
    holder.singerText.setText(formatSingerDesc(item.mSinger, item.mRingResDesc));
    holder.singerText.setVisibility(View.VISIBLE);
    // The row may now show a different item, so the listeners stored in its tags are rebound to
    // this position and item.
    bindClickListeners(holder, itemView, position, item);
    boolean playing;
    // For example, with playingPosition 2 and playingItem equal to the service's currentItem, row
    // 2 shows progress in PLAYING, loading in PREPARE or OPENING unless the item is a
    // LocalMusicItem, and the start icon in any other state.
    if ((this.playingPosition == position) && (this.playingItem != null))
    {
      PlayerService playerService = MyApplication.getInstance().getPlayerService();
      if (playerService != null)
      {
        PlayableItem currentItem = playerService.currentItem;
        PlayState state = playerService.player.getPlayState();
        // Reference equality: the row counts as playing only when the service holds this exact
        // PlayableItem object.
        playing = (currentItem == this.playingItem) && (state == PlayState.PLAYING);
        if ((currentItem != this.playingItem) || ((state != PlayState.PREPARE) && (state != PlayState.OPENING)))
          preparing = false;
        // For a LocalMusicItem, showLoading stays false, so a preparing local item shows the start
        // icon instead of the loading state.
        if (!(playerService.currentItem instanceof LocalMusicItem))
          showLoading = preparing;
      }
      else
      {
        playing = false;
      }
    }
    else
    {
      playing = false;
    }
    if (playing)
    {
      // The service was non-null just above, so it is fetched again here only to read the current
      // progress.
      int progress = MyApplication.getInstance().getPlayerService().getPlayProgress();
      holder.playButton.setProgress(progress);
    }
    else if (showLoading)
    {
      holder.playButton.setLoading();
    }
    else
    {
      holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
    }
    // The pause image is set on every bind, whatever state was chosen above.
    holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);
    // Only the selected row is expanded; every other row is collapsed, which also hides any menu
    // left over from an earlier selection.
    if (position == this.selectedPosition)
      updateItemState(holder, item, position);
    else
      resetItemView(holder);
  }

  // Inflates a new row on every call instead of reusing convertView, builds its ItemViewHolder,
  // and binds it with the same steps as bindItemView. Because the row is new, its view tags hold
  // no listeners yet, so bindClickListeners creates them all.
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    boolean preparing = true;
    boolean showLoading = false;
    // Inflating with a null root means the layout's root layout parameters are not applied until
    // the parent adds the view.
    View itemView = this.inflater.inflate(R.layout.home_ring_item_layout, null);
    ItemViewHolder newHolder = new ItemViewHolder();
    newHolder.titleLayout = itemView.findViewById(R.id.ringitem_title_layout);
    newHolder.playButton = (PlayButton) itemView.findViewById(R.id.ringitem_play_btn);
    newHolder.indexText = (TextView) itemView.findViewById(R.id.ringitem_index);
    newHolder.playTimesText = (TextView) itemView.findViewById(R.id.play_times);
    newHolder.singerText = (TextView) itemView.findViewById(R.id.ringitem_singer);
    newHolder.titleText = (MultiLineTextView) itemView.findViewById(R.id.ringitem_title);
    newHolder.businessLayout = itemView.findViewById(R.id.work_business_layout);
    newHolder.menuLayout = itemView.findViewById(R.id.work_menu_layout);
    newHolder.setColorRingText = (TextView) itemView.findViewById(R.id.work_set_colorring);
    newHolder.setDownloadRingText = (TextView) itemView.findViewById(R.id.work_set_download_ring);
    newHolder.setDownloadText = (TextView) itemView.findViewById(R.id.work_set_download);
    newHolder.shareText = (TextView) itemView.findViewById(R.id.work_set_share);
    newHolder.showMoreView = itemView.findViewById(R.id.work_show_more);
    newHolder.downloadLayout = itemView.findViewById(R.id.work_download_layout);
    newHolder.downloadControl = (ImageView) itemView.findViewById(R.id.work_download_control);
    newHolder.downloadProgressText = (TextView) itemView.findViewById(R.id.work_download_progress_text);
    newHolder.downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.work_download_progressdlg_pb);
    // The holder is stored as the row's tag, which is how bindItemView later finds these views
    // without lookups.
    itemView.setTag(newHolder);
    ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
    RingResItem item = this.items.get(position);
    // The index color is set only here, at creation time.
    holder.indexText.setTextColor(grayColor);
    holder.indexText.setText(String.valueOf(position + 1));
    holder.playTimesText.setText(NumberFormatter.formatCountText(item.mPlayCount));
    holder.playTimesText.setCompoundDrawables(null, this.playCountIcon, null, null);
    bindClickListeners(holder, itemView, position, item);
    MultiLineTextView titleView = holder.titleText;
    String title = item.getTitle();
    RecommendRingHelper.getInstance();
    int iconFlags = RecommendRingHelper.getResIconFlags(item);
    boolean smsRing = item.isSmsRing();
    RecommendRingHelper.getInstance();
    titleView.setRingTitle(title, iconFlags, smsRing, OptAndRingStatusManager.getInstance().isDiyOpen());
    String singerDesc = formatSingerDesc(item.mSinger, item.mRingResDesc);
    holder.singerText.setText(singerDesc);
    holder.singerText.setVisibility(View.VISIBLE);
    boolean playing;
    if ((this.playingPosition == position) && (this.playingItem != null))
    {
      PlayerService playerService = MyApplication.getInstance().getPlayerService();
      if (playerService != null)
      {
        PlayableItem currentItem = playerService.currentItem;
        PlayState state = playerService.player.getPlayState();
        playing = (currentItem == this.playingItem) && (state == PlayState.PLAYING);
        if ((currentItem != this.playingItem) || ((state != PlayState.PREPARE) && (state != PlayState.OPENING)))
          preparing = false;
        if (!(playerService.currentItem instanceof LocalMusicItem))
          showLoading = preparing;
      }
      else
      {
        playing = false;
      }
    }
    else
    {
      playing = false;
    }
    if (playing)
    {
      int progress = MyApplication.getInstance().getPlayerService().getPlayProgress();
      holder.playButton.setProgress(progress);
    }
    else if (showLoading)
    {
      holder.playButton.setLoading();
    }
    else
    {
      holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
    }
    holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);
    if (position == this.selectedPosition)
      updateItemState(holder, item, position);
    else
      resetItemView(holder);
    return itemView;
  }

  // Builds the local path of a ring: the ring directory from StoragePaths, followed by the encoded
  // text title_appname_singer and the suffix FileSuffixUtils gives for url. It returns null when
  // both title and singer are blank; if only one is blank, that part is used as it is. For
  // example, title A*B and singer C give the encoded AxB, the app name and C, joined by
  // underscores, plus the url's suffix.
  public static String buildRingFileName(RingResItem item, String url)
  {
    String title = item.getTitle();
    String singer = item.mSinger;
    String fileName;
    if ((StringUtils.isBlank(title)) && (StringUtils.isBlank(singer)))
    {
      fileName = null;
    }
    else
    {
      // The character class matches a literal asterisk, which is replaced with x before encoding.
      String safeTitle = StringUtils.isNotBlank(title) ? title.replaceAll("[*]", "x") : title;
      String safeSinger = StringUtils.isNotBlank(singer) ? singer.replaceAll("[*]", "x") : singer;
      fileName = FileNameHelper.encodeFileName(safeTitle + "_" + MyApplication.getInstance().getString(R.string.app_name) + "_" + safeSinger)
          + FileSuffixUtils.getSuffix(url);
    }
    String path;
    if (fileName == null)
    {
      path = null;
    }
    else
    {
      // The instance is discarded; the directory comes from the static getRingDir.
      StoragePaths.getInstance();
      path = StoragePaths.getRingDir() + fileName;
    }
    return path;
  }

  // The path the ring of this url is saved under once downloaded (see buildRingFileName).
  public static String buildFileName(RingResItem item, String url)
  {
    return buildRingFileName(item, url);
  }

  // Returns singer, a middle dot and desc when desc is not blank, and otherwise the singer alone.
  // A blank singer becomes empty text, so a null singer with desc pop gives a leading space, the
  // dot, a space and pop.
  private static String formatSingerDesc(String singer, String desc)
  {
    if (StringUtils.isBlank(singer))
      singer = "";
    return !StringUtils.isBlank(desc) ? String.format("%1$s · %2$s", singer, desc) : singer;
  }

  // For each control, reuses the listener stored in the view's tag and updates its position and
  // item, or creates one and stores it. Menu listeners and option visibility are set only for the
  // selected row, and only when an action listener exists; all other rows have their menu
  // listeners cleared.
  private void bindClickListeners(ItemViewHolder holder, View itemView, int position, RingResItem item)
  {
    // When nothing is stored under this tag key, an EmptyClickListener is set; setting any click
    // listener makes the row view clickable, so taps on the row itself do nothing.
    if (((EmptyClickListener) itemView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag)) == null)
      itemView.setOnClickListener(new EmptyClickListener());
    // Each control's plain tag is reserved for its listener; storing anything else there makes
    // these casts throw ClassCastException.
    ShowMoreClickListener showMoreListener = (ShowMoreClickListener) holder.showMoreView.getTag();
    if (showMoreListener == null)
    {
      showMoreListener = new ShowMoreClickListener(position, item);
      holder.showMoreView.setTag(showMoreListener);
    }
    else
    {
      showMoreListener.update(position, item);
    }
    holder.showMoreView.setOnClickListener(showMoreListener);
    TitleClickListener titleListener = (TitleClickListener) holder.titleLayout.getTag();
    if (titleListener != null)
    {
      titleListener.update(position, item);
    }
    else
    {
      titleListener = new TitleClickListener(position, item);
      holder.titleLayout.setTag(titleListener);
    }
    holder.titleLayout.setOnClickListener(titleListener);
    PlayClickListener playListener = (PlayClickListener) holder.playButton.getTag();
    if (playListener != null)
    {
      playListener.update(position, item);
    }
    else
    {
      playListener = new PlayClickListener(position, item);
      holder.playButton.setTag(playListener);
    }
    holder.playButton.setOnClickListener(playListener);
    // Only the expanded row gets menu listeners, and each option is shown or hidden according to
    // what the item allows.
    if ((this.selectedPosition >= 0) && (position == this.selectedPosition) && (position >= 0) && (this.listener != null))
    {
      RecommendRingHelper.getInstance();
      if (RecommendRingHelper.canSetAsColorRing(item))
      {
        ColorRingClickListener colorRingListener = (ColorRingClickListener) holder.setColorRingText.getTag();
        if (colorRingListener == null)
        {
          colorRingListener = new ColorRingClickListener(position, item);
          holder.setColorRingText.setTag(colorRingListener);
        }
        else
        {
          colorRingListener.update(position, item);
        }
        holder.setColorRingText.setVisibility(View.VISIBLE);
        holder.setColorRingText.setOnClickListener(colorRingListener);
      }
      else
      {
        holder.setColorRingText.setVisibility(View.GONE);
      }
      if (item.isCanSetLocal())
      {
        DownloadRingClickListener downloadRingListener = (DownloadRingClickListener) holder.setDownloadRingText.getTag();
        if (downloadRingListener != null)
        {
          downloadRingListener.update(position, item);
        }
        else
        {
          downloadRingListener = new DownloadRingClickListener(position, item);
          holder.setDownloadRingText.setTag(downloadRingListener);
        }
        holder.setDownloadRingText.setVisibility(View.VISIBLE);
        holder.setDownloadRingText.setOnClickListener(downloadRingListener);
      }
      else
      {
        holder.setDownloadRingText.setVisibility(View.GONE);
      }
      // Download needs both the adapter-wide switch and the item's permission to be set locally,
      // while the ring-download option above needs only the latter.
      if ((this.downloadEnabled) && (item.isCanSetLocal()))
      {
        DownloadClickListener downloadListener = (DownloadClickListener) holder.setDownloadText.getTag();
        if (downloadListener != null)
        {
          downloadListener.update(position, item);
        }
        else
        {
          downloadListener = new DownloadClickListener(position, item);
          holder.setDownloadText.setTag(downloadListener);
        }
        holder.setDownloadText.setVisibility(View.VISIBLE);
        holder.setDownloadText.setOnClickListener(downloadListener);
      }
      else
      {
        holder.setDownloadText.setVisibility(View.GONE);
      }
      if (item.isCanShare())
      {
        ShareClickListener shareListener = (ShareClickListener) holder.shareText.getTag();
        if (shareListener != null)
        {
          shareListener.update(position, item);
        }
        else
        {
          shareListener = new ShareClickListener(position, item);
          holder.shareText.setTag(shareListener);
        }
        holder.shareText.setVisibility(View.VISIBLE);
        holder.shareText.setOnClickListener(shareListener);
      }
      else
      {
        holder.shareText.setVisibility(View.GONE);
      }
      // The download control is bound whether or not downloadState currently shows the download
      // area, so it is ready when the state changes.
      DownloadControlClickListener downloadControlListener = (DownloadControlClickListener) holder.downloadControl.getTag();
      if (downloadControlListener != null)
      {
        downloadControlListener.update(position, item);
      }
      else
      {
        downloadControlListener = new DownloadControlClickListener(position, item);
        holder.downloadControl.setTag(downloadControlListener);
      }
      holder.downloadControl.setOnClickListener(downloadControlListener);
    }
    else
    {
      // Rows that are not selected lose their menu listeners, and resetItemView hides their menu
      // area.
      holder.menuLayout.setOnClickListener(null);
      holder.setColorRingText.setOnClickListener(null);
      holder.setDownloadRingText.setOnClickListener(null);
      holder.shareText.setOnClickListener(null);
      holder.downloadControl.setOnClickListener(null);
      holder.downloadProgressText.setOnClickListener(null);
    }
  }

  // Collapses a row: the index is shown, the play button is hidden, and the business area is gone.
  private static void resetItemView(ItemViewHolder holder)
  {
    setPlayButtonVisible(holder, true);
    holder.businessLayout.setVisibility(View.GONE);
  }

  // Expands the selected row. It shows the play button, sets the color-ring menu title, and marks
  // the download option as already downloaded when a file exists for either the audio URL or the
  // AAC URL. It then lays out the business area according to downloadState.
  private void updateItemState(ItemViewHolder holder, RingResItem item, int position)
  {
    setPlayButtonVisible(holder, false);
    if (item != null)
    {
      TextView colorRingText = holder.setColorRingText;
      RecommendRingHelper.getInstance();
      colorRingText.setText(RecommendRingHelper.getColorRingMenuTitle(this.context, item));
      new LocalFileChecker();
      // The path built for the audio URL is checked first and then the path for the AAC URL;
      // finding either disables the download option and shows the downloaded label and icon, while
      // finding neither enables it with the download label.
      if (!LocalFileChecker.isFileExists(this.context, buildRingFileName(item, item.getAudioUrl())))
      {
        new LocalFileChecker();
        if (!LocalFileChecker.isFileExists(this.context, buildRingFileName(item, item.getAACUrl())))
        {
          holder.setDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_download, 0, 0);
          holder.setDownloadText.setEnabled(true);
          holder.setDownloadText.setText("下载");
        }
        else
        {
          holder.setDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
          holder.setDownloadText.setEnabled(false);
          holder.setDownloadText.setText("已下载");
        }
      }
      else
      {
        holder.setDownloadText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_downloaded, 0, 0);
        holder.setDownloadText.setEnabled(false);
        holder.setDownloadText.setText("已下载");
      }
    }
    switch (this.downloadState)
    {
      case 0:
        // 0 is View.VISIBLE, so state 0 does nothing when the menu is already open; the color-ring
        // button is refreshed only when the menu is being opened.
        if ((holder.businessLayout.getVisibility() == 0) && (holder.menuLayout.getVisibility() == 0))
          break;
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.GONE);
        // The refresh runs only for the selected row with a non-null item, because it needs the
        // item's cool-ring flag and its color-ring permission.
        if ((position == this.selectedPosition) && (item != null))
        {
          TextView colorRingText = holder.setColorRingText;
          TextView colorRingButton = holder.setColorRingText;
          boolean coolRingRes = item.isCoolRingRes();
          RecommendRingHelper.getInstance();
          ColorRingButtonHelper.refreshColorRingButton(this.context, colorRingText, colorRingButton, false, coolRingRes, RecommendRingHelper.canSetAsColorRing(item));
        }
        break;
      case 1:
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        // The bar's maximum is set before its progress, because ProgressBar clamps progress to the
        // current maximum.
        holder.downloadProgressText.setText(ProgressFormatter.percentText(this.downloadProgress, this.downloadMax));
        holder.downloadProgressBar.setMax(this.downloadMax);
        holder.downloadProgressBar.setProgress(this.downloadProgress);
        holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
        break;
      // State 2 changes only the control icon and leaves the percent text and bar as they were
      // last set.
      case 2:
        holder.businessLayout.setVisibility(View.VISIBLE);
        holder.menuLayout.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
        break;
      default:
        break;
    }
  }

  // When showIndex is true the index is shown in place of the play button.
  private static void setPlayButtonVisible(ItemViewHolder holder, boolean showIndex)
  {
    if (showIndex)
    {
      holder.playButton.setVisibility(View.GONE);
      holder.indexText.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.playButton.setVisibility(View.VISIBLE);
      holder.indexText.setVisibility(View.GONE);
    }
  }

  // Views of one row, found once in getView and kept as the row's tag so later binds can reach
  // them directly.
  private static final class ItemViewHolder
  {
    public View titleLayout;
    public TextView indexText;
    public MultiLineTextView titleText;
    public PlayButton playButton;
    public TextView singerText;
    public TextView playTimesText;
    public View businessLayout;
    public View menuLayout;
    public TextView setColorRingText;
    public TextView setDownloadRingText;
    public TextView setDownloadText;
    public TextView shareText;
    public View showMoreView;
    public View downloadLayout;
    public ImageView downloadControl;
    public TextView downloadProgressText;
    public ProgressBar downloadProgressBar;

    private ItemViewHolder() {}
  }

  // Listener for the download pause and start control, created or rebound by bindClickListeners
  // only for the selected row.
  private final class DownloadControlClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public DownloadControlClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      if (RingResItemAdapter.this.listener != null)
      {
        ItemActionListener actionListener = RingResItemAdapter.this.listener;
      }
    }
  }

  // Listener for the share option, attached only when the selected item allows sharing.
  private final class ShareClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public ShareClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      if (RingResItemAdapter.this.listener != null)
      {
        ItemActionListener actionListener = RingResItemAdapter.this.listener;
      }
    }
  }

  // Listener for the download option, attached only when downloads are enabled and the item can be
  // set locally.
  private final class DownloadClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public DownloadClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      if (RingResItemAdapter.this.listener != null)
      {
        ItemActionListener actionListener = RingResItemAdapter.this.listener;
      }
    }
  }

  // Listener for the ring-download option, attached when the item can be set locally.
  private final class DownloadRingClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public DownloadRingClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      if (RingResItemAdapter.this.listener != null)
      {
        ItemActionListener actionListener = RingResItemAdapter.this.listener;
      }
    }
  }

  // Listener for the color-ring option, attached only when RecommendRingHelper allows the item as
  // a color ring.
  private final class ColorRingClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public ColorRingClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      if (RingResItemAdapter.this.listener != null)
      {
        ItemActionListener actionListener = RingResItemAdapter.this.listener;
      }
    }
  }

  // Listener for the title area; it is bound for every row, not just the selected one.
  private final class TitleClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public TitleClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      // Clicks are ignored when position is negative or when no action listener is set.
      if ((position >= 0) && (RingResItemAdapter.this.listener != null))
      {
        // Separates a click on the row that is already expanded, made while the player is not
        // active, from every other click.
        if ((RingResItemAdapter.this.selectedPosition != -1) && (!PlayerStatus.isPlayerActive())
            && (RingResItemAdapter.this.selectedPosition == position))
        {
          ItemActionListener actionListener = RingResItemAdapter.this.listener;
        }
        else
        {
          ItemActionListener actionListener = RingResItemAdapter.this.listener;
          ItemActionListener secondListener = RingResItemAdapter.this.listener;
        }
      }
    }
  }

  // Listener for the play button, bound for every row.
  private final class PlayClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public PlayClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      if ((position >= 0) && (RingResItemAdapter.this.listener != null))
      {
        ItemActionListener actionListener = RingResItemAdapter.this.listener;
      }
    }
  }

  // Listener for the show-more view, bound for every row.
  private final class ShowMoreClickListener extends ItemPositionTag implements View.OnClickListener
  {
    public ShowMoreClickListener(int position, RingResItem item)
    {
      super(position, item);
    }

    @Override
    public final void onClick(View view)
    {
      if ((position >= 0) && (RingResItemAdapter.this.listener != null))
      {
        ItemActionListener actionListener = RingResItemAdapter.this.listener;
      }
    }
  }

  // Position and item a click listener is bound to.
  private static class ItemPositionTag
  {
    protected int position;
    protected RingResItem item;

    public ItemPositionTag(int position, RingResItem item)
    {
      this.position = position;
      this.item = item;
    }

    /**
     * Rebinds a reused listener to the row and item it now serves, so a click refers to the latest
     * binding and not to the one it was created with.
     */
    public final void update(int position, RingResItem item)
    {
      this.position = position;
      this.item = item;
    }
  }

  // Supplied through the constructor; whether it is null decides if menu listeners are attached
  // and if clicks are handled.
  public interface ItemActionListener
  {
  }
}
