/*
 * Binds a list of RingResItem rows to inflated row views, each showing a 1-based index, play
 * count, title, singer and description. At most one row, activePosition, is expanded to show a
 * business area. That area holds either an action menu (actionState 0) or download progress (1
 * downloading, 2 paused). Callers drive the shared state through setSelectedPosition,
 * setActionState, moveActivePosition, updateDownloadProgress and clearPlayingPosition, and each of
 * these rebinds rows through getView. Taps land on listener objects cached in view tags, which
 * forward the row's position and item to a WorkItemActionListener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.stickylistheaders.StickyHeaderListAdapter;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 我的作品/收藏适配器
 */
public final class WorkListAdapter extends BaseAdapter implements StickyHeaderListAdapter {

    /**
     * 展开操作菜单或下载进度的项位置
     * 无 {@code -1}
     */
    public int activePosition = -1;
    // 以前正在执行动作的位置
    private int previousActivePosition = -1;
    // 展开项的状态：0 显示菜单，1 下载中，2 下载暂停
    public int actionState;

    /**
     * Last values passed to updateDownloadProgress. getView draws them only while the active row
     * is in actionState 1.
     */
    private int downloadProgress = 0;
    private int downloadMax = 0;


    /** 为 true 时分享按钮显示为铃声秀 */
    private boolean ringShowMode = false;
    /**
     * When 1, the delete button gets storedIcon and the "取消收藏" label. When 0 and ringShowMode is
     * set, every item counts as color-ring capable and as item type 1.
     */
    private int listType = -1;

    /**
     * Receives every forwarded click. While it is null, the expanded-row listener binding in
     * getView is skipped and clicks do nothing.
     */
    private WorkItemActionListener listener;

    /**
     * May be null, in which case getCount reports 0 and getView is never asked for a row.
     */
    private List<RingResItem> items;
    private Context context;

    /**
     * Built from the application instance rather than the constructor's context, so inflation does
     * not depend on the caller's context.
     */
    private LayoutInflater inflater = null;

    /**
     * Row that may show play or prepare state. Set by setSelectedPosition and reset to -1 by
     * clearPlayingPosition.
     */
    public int playingPosition = -1;
    /**
     * Compared by reference with the player service's current item to decide whether the row at
     * playingPosition is really the one playing.
     */
    public PlayableItem playableItem;

    /**
     * Format string that receives the short-formatted DIY count. It is used only when the item's
     * count is non-blank and not "0".
     */
    private String diyCountFormat;
    private String colorRingText;
    private boolean showDeleteButton;
    private boolean showDescription;
    /**
     * Loaded only when listType is 1. Otherwise it stays null and the delete button keeps the
     * layout's drawable.
     */
    private Drawable storedIcon;
    /**
     * Lets updateDownloadProgress patch the visible active row in place. When it is null, a full
     * rebind is used instead.
     */
    private ListView listView;
    /**
     * Given explicit 16dp bounds once, because setCompoundDrawables draws with the drawable's
     * existing bounds.
     */
    private Drawable playTimesIcon;

    /**
     * Resolves the strings and drawables once, so getView does no resource lookups for them per
     * row.
     */
    public WorkListAdapter(Context context,
            List<RingResItem> items,
            ListView listView,
            boolean showDeleteButton,
            boolean showDescription,
            int listType,
            boolean ringShowMode,
            WorkItemActionListener listener) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(MyApplication.getInstance());
        this.ringShowMode = ringShowMode;
        this.listener = listener;
        this.listView = listView;
        actionState = 0;
        this.showDeleteButton = showDeleteButton;
        this.showDescription = showDescription;
        this.listType = listType;

        diyCountFormat = context.getResources().
                getString(R.string.work_menu_colorring_with_nub);
        colorRingText = context.getResources().
                getString(R.string.work_menu_colorring);

        // The stored-icon variant only applies to listType 1, which is also what makes the delete
        // label read as cancel-collect.
        if (listType == 1) {
            storedIcon = context.getResources().getDrawable(R.drawable.btn_setwork_stored);
            // Bounds are set to the minimum size because the icon is later attached with
            // setCompoundDrawables, which needs bounds already set.
            storedIcon.setBounds(0, 0, storedIcon.getMinimumWidth(), storedIcon.getMinimumHeight());
        }
        playTimesIcon = context.getResources().getDrawable(R.drawable.play_times_icon);
        playTimesIcon.setBounds(0, 0,
                DensityUtils.dpToPx(16.0f, context),
                DensityUtils.dpToPx(16.0f, context));
    }

    /**
     * Rebinds only on an actual change, so repeating the same state does not restart row
     * animations.
     */
    public final void setActionState(int state) {
          if(actionState != state){
            this.actionState = state;
            notifyDataSetChanged();
          }
    }
    /**
     * Stores the values first so later full binds draw them. With no listView it falls back to
     * notifyDataSetChanged. Otherwise only the active row's progress text and bar are updated
     * directly, and actionState is not checked. If no view comes back for the active row, nothing
     * is drawn now and the stored values show on the next bind.
     */
    public final void updateDownloadProgress(int completeSize,int totalSize){
        this.downloadProgress = completeSize;
        this.downloadMax = totalSize;
        if (listView == null){
            notifyDataSetChanged();
        } else if (activePosition >= 0){
            View view = RingResAdapter.getItemViewAt(activePosition, listView);
            if (view != null){
                // The holder is read back from the tag that getView set at inflation, so this only
                // works on views this adapter created.
                final ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null){
                    holder.progressText.setText(ProgressFormatter.percentText(downloadProgress, downloadMax));
                    holder.progressBar.setMax(totalSize);
                    holder.progressBar.setProgress(completeSize);
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the position, so ids are not stable when items are inserted or removed.
     */
    @Override
    public final long getItemId(int postion) {
        return postion;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // The layout depends only on showDeleteButton, which is fixed after construction. A
        // recycled view therefore always has the same layout.
        if (null == convertView) {
            if (showDeleteButton) {
                view = inflater.inflate(R.layout.my_work_item_layout,null);
            } else {
                view = inflater.inflate(R.layout.my_work_item_layout2,null);
            }

            // View lookups happen once per inflated row and are cached in the holder kept in the
            // view tag.
            holder = new ViewHolder();
            holder.titleLayout = view.findViewById(R.id.ringitem_title_layout);
            holder.playButton = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
            holder.indexView =  (TextView) view.findViewById(R.id.ringitem_index);
            holder.playTimesView = (TextView) view.findViewById(R.id.play_times);
            holder.singerView = (TextView) view.findViewById(R.id.ringitem_singer);
            holder.titleView = (MultiLineTextView) view.findViewById(R.id.ringitem_title);
            holder.onlyMeVisibleView = view.findViewById(R.id.only_me_visible);

            holder.businessLayout = view.findViewById(R.id.work_business_layout);
            holder.menuLayout = view.findViewById(R.id.work_menu_layout);
            // 彩铃
            holder.colorRingButton = (TextView) view.findViewById(R.id.work_set_colorring);
            // 铃声
            holder.downloadRingButton = (TextView) view.findViewById(R.id.work_set_download_ring);
            // 分享
            holder.shareButton = (TextView) view.findViewById(R.id.work_set_share);
            // 更多
            holder.moreButton = (TextView) view.findViewById(R.id.work_show_more);
            // 删除
            holder.deleteButton = (TextView) view.findViewById(R.id.work_set_delete);

            // Icon and label depend only on constructor values, so they are set once at inflation
            // and not on every rebind.
            if (storedIcon != null) {
                holder.deleteButton.setCompoundDrawables(null, storedIcon, null, null);
            }
            if (listType == 1) {
                holder.deleteButton.setText("取消收藏");
            } else {
                holder.deleteButton.setText("删除");
            }

            holder.downloadLayout = view.findViewById(R.id.work_download_layout);
            holder.downloadProgressLayout = view.findViewById(R.id.work_downloadprogress_layout);
            holder.downloadControl = (ImageView) view.findViewById(R.id.work_download_control);
            holder.progressText = (TextView) view.findViewById(R.id.work_download_progress_text);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.work_download_progressdlg_pb);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Position 999 and up display a four-digit index, so those rows get 12sp instead of 14sp.
        // For example, position 998 shows "999" at 14sp, and position 999 shows "1000" at 12sp.
        holder.indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, position >= 999 ? 12 : 14);
        
        
        final RingResItem item = items.get(position);
        holder.playTimesView.setText(NumberFormatter.formatCount(item.mPlayCount));
        // Uses setCompoundDrawables, so the 16dp bounds set in the constructor decide the icon
        // size.
        holder.playTimesView.setCompoundDrawables(null, playTimesIcon, null, null);
        if (item.isOnlyMeSee()){
            holder.onlyMeVisibleView.setVisibility(View.VISIBLE);
        } else {
            holder.onlyMeVisibleView.setVisibility(View.GONE);
        }
        // The displayed index is 1-based, while every listener reports the 0-based position.
        holder.indexView.setText(String.valueOf((position + 1)));
        // An empty listener makes the row itself clickable, so taps outside its buttons are
        // consumed by the row and do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });

        // Each listener is created once per view and cached in a keyed tag, then repointed with
        // updateItem. A recycled view therefore reports the current row, not the one it last
        // showed.
        OpenClickListener openClickListener = (OpenClickListener) holder.titleLayout.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (null == openClickListener) {
            openClickListener = new OpenClickListener(position, item);
            holder.titleLayout.setOnClickListener(openClickListener);
            holder.titleLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, openClickListener);
        } else {
            openClickListener.updateItem(position, item);
            holder.titleLayout.setOnClickListener(openClickListener);
        }

        // The more button caches its listener in the plain tag rather than the keyed one. Its
        // listener is removed again by clearClickListeners on every row that is not expanded.
        CommentClickListener commentClickListener = (CommentClickListener) holder.moreButton.getTag();
        if (null == commentClickListener) {
            commentClickListener = new CommentClickListener(position, item);
            holder.moreButton.setTag(commentClickListener);
        } else {
            commentClickListener.updateItem(position, item);
        }
        holder.moreButton.setOnClickListener(commentClickListener);

        PlayClickListener playClickListener = (PlayClickListener) holder.playButton.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (null == playClickListener) {
            playClickListener = new PlayClickListener(position, item);
            holder.playButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, playClickListener);
        } else {
            playClickListener.updateItem(position, item);
        }
        holder.playButton.setOnClickListener(playClickListener);

        // Snapshot of the expanded row. The test below holds only for the expanded row, and only
        // while a listener exists.
        final int lastActionPostion = activePosition;

        if (activePosition >= 0
            && position == lastActionPostion 
            && position >= 0 
            && listener != null) {

            // The color-ring button is shown and wired only when canSetColorRing allows it for
            // this item.
            if (canSetColorRing(item)) {
                SetColorRingClickListener colorRingClickListener = (SetColorRingClickListener) holder.colorRingButton.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
                if (null == colorRingClickListener) {
                    colorRingClickListener = new SetColorRingClickListener(position,
                            item);
                    holder.colorRingButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, colorRingClickListener);
                } else {
                    colorRingClickListener.updateItem(position, item);
                }
                holder.colorRingButton.setOnClickListener(colorRingClickListener);
                holder.colorRingButton.setVisibility(View.VISIBLE);
            } else {
                holder.colorRingButton.setVisibility(View.GONE);
            }

            // The download-ring button is shown only for items that report they can be set
            // locally.
            if (item.isCanSetLocal()) {
                DownloadClickListener downloadClickListener = (DownloadClickListener) holder.downloadRingButton.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
                if (null == downloadClickListener) {
                    downloadClickListener = new DownloadClickListener(position,
                            item);
                    holder.downloadRingButton.setOnClickListener(downloadClickListener);
                    holder.downloadRingButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, downloadClickListener);
                } else {
                    downloadClickListener.updateItem(position, item);
                    holder.downloadRingButton.setOnClickListener(downloadClickListener);
                }
                holder.downloadRingButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadRingButton.setVisibility(View.GONE);
            }

            ShareClickListener shareClickListener = (ShareClickListener) holder.shareButton.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (null == shareClickListener) {
                shareClickListener = new ShareClickListener(position, item);
                holder.shareButton.setOnClickListener(shareClickListener);
                holder.shareButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, shareClickListener);
            } else {
                shareClickListener.updateItem(position, item);
                holder.shareButton.setOnClickListener(shareClickListener);
            }
            holder.shareButton.setVisibility(View.VISIBLE);

            DeleteClickListener deleteClickListener = (DeleteClickListener) holder.deleteButton.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (null == deleteClickListener) {
                deleteClickListener = new DeleteClickListener(position, item);
                holder.deleteButton.setOnClickListener(deleteClickListener);
                holder.deleteButton.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, deleteClickListener);
            } else {
                deleteClickListener.updateItem(position, item);
                holder.deleteButton.setOnClickListener(deleteClickListener);
            }

            // The download pause/resume control is wired here and again in the expansion block
            // below.
            DownloadControlClickListener downloadControlClickListener = (DownloadControlClickListener) holder.downloadControl.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (null == downloadControlClickListener) {
                downloadControlClickListener = new DownloadControlClickListener(position, item);
                holder.downloadControl.setOnClickListener(downloadControlClickListener);
                holder.downloadControl.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, downloadControlClickListener);
            } else {
                downloadControlClickListener.updateItem(position, item);
                holder.downloadControl.setOnClickListener(downloadControlClickListener);
            }

        } else {
            // Rows that are not expanded lose their menu and download listeners. Title, play and
            // delete keep theirs.
            clearClickListeners(holder);
        }


        // Delete visibility follows the constructor flag on every bind, overriding whatever the
        // expanded-row logic did.
        if (showDeleteButton) {
          holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
          holder.deleteButton.setVisibility(View.GONE);
        }

        // The intrinsic-bounds variant is used here, so these drawables need no manual setBounds.
        if (ringShowMode) {
            holder.shareButton.setText(R.string.work_menu_ringshow);
            holder.shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_ringshow, 0, 0);
        } else {
            holder.shareButton.setText(R.string.work_menu_share);
            holder.shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_setwork_share, 0, 0);
        }

        RecommendRingHelper.getInstance();
        // The title decoration receives the item type (0, 1 or 2 from getItemType), the SMS flag
        // and whether DIY is open.
        holder.titleView.setRingTitle(item.getTitle(),
                getItemType(item), 
                item.isSmsRing(),
                OptAndRingStatusManager.getInstance().isDiyOpen());

        boolean isPlaying = false;
        boolean isPreparing = false;
        // Player state is checked only for the row at playingPosition, and only while a
        // playableItem is set.
        if (playingPosition == position && playableItem != null) {
            PlayerService playerService = MyApplication.getInstance().getPlayerService();
            if (playerService != null) {
                PlayState state = playerService.player.getPlayState();
                PlayableItem nowPlaying = playerService.currentItem;
                // Both flags also require the service's current item to be the same object as
                // playableItem, so a different track leaves this row idle.
                isPlaying = state == PlayState.PLAYING
                        && nowPlaying == playableItem;
                isPreparing = (state == PlayState.PREPARE ||
                        state == PlayState.OPENING) &&
                        nowPlaying == playableItem;
                // A local music item never shows the preparing state, even while the player
                // reports PREPARE or OPENING.
                if (playerService.currentItem instanceof LocalMusicItem) {
                    isPreparing = false;
                }
            }
        }

        if (isPlaying) {
            // Playing rows hand the service's current progress to the button. Other rows fall back
            // to the start icon.
            final int relPos = MyApplication.getInstance().getPlayerService().getPlayProgress();
            holder.playButton.showPlaying(relPos);
        } else if (isPreparing) {
            holder.playButton.showPreparing();
        } else {
            holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
        }
        holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);

        // The expanded row is laid out by actionState. Any other state leaves the layout as it is
        // but still swaps the index for the play button.
        if (position == activePosition) {
            switch (actionState) {
                // 显示操作菜单
                case 0: {
                    // A new expand animation starts on every bind of the active row in state 0,
                    // including rebinds caused by unrelated notifications.
                    ExpandAnimation expandAnimation = new ExpandAnimation(holder.businessLayout);
                    holder.businessLayout.startAnimation(expandAnimation);
                    holder.businessLayout.setVisibility(View.VISIBLE);
                    holder.menuLayout.setVisibility(View.VISIBLE);
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.downloadProgressLayout.setVisibility(View.GONE);
                    if (position == lastActionPostion && item != null) {
                        ColorRingButtonHelper
                                .updateColorRingButton(context, holder.colorRingButton, holder.colorRingButton, false, item
                                        .isCoolRingRes(), canSetColorRing(item));
                    }
                    break;
                }
                // 下载中
                case 1:
                    holder.businessLayout.setVisibility(View.VISIBLE);
                    holder.menuLayout.setVisibility(View.GONE);
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                    // In state 1 progress is drawn from the stored fields. State 2 leaves the text
                    // and bar as last drawn and only swaps the control icon to start.
                    holder.progressText.setText(ProgressFormatter.percentText(downloadProgress, downloadMax));
                    holder.progressBar.setMax(downloadMax);
                    holder.progressBar.setProgress(downloadProgress);
                    holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                    break;
                // 下载暂停
                case 2:
                    holder.businessLayout.setVisibility(View.VISIBLE);
                    holder.menuLayout.setVisibility(View.GONE);
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                    holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
                    break;
                default:
                    break;
            }
            // The expanded row shows the play button in place of its index number.
            setDownloadVisibility(holder, false);

            DownloadControlClickListener downloadClickListener = (DownloadControlClickListener) holder.downloadControl.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if (null == downloadClickListener) {
              downloadClickListener = new DownloadControlClickListener(position, item);
              holder.downloadControl.setOnClickListener(downloadClickListener);
              holder.downloadControl.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, downloadClickListener);
            } else {
              downloadClickListener.updateItem(position, item);
              holder.downloadControl.setOnClickListener(downloadClickListener);
            }
        }else{
           // The row that was just deselected animates closed once. Clearing
           // previousActivePosition makes later binds of that row hide the area without animation.
           if(position == previousActivePosition){
               CollapseAnimation collapseAnimation = new CollapseAnimation(holder.businessLayout);
               holder.businessLayout.startAnimation(collapseAnimation);
               previousActivePosition = -1;
           }else{
             holder.businessLayout.setVisibility(View.GONE);
           }
           // Collapsed rows show the index number instead of the play button and drop their menu
           // and download listeners.
           setDownloadVisibility(holder, true);
           clearClickListeners(holder);
        }

      TextView colorRingBtn = holder.colorRingButton; //!< 彩铃自动显示需要自动显示特殊标签的按钮
      // Starts from the plain color-ring label. When the item has a DIY count other than blank or
      // "0", the label is replaced by diyCountFormat filled with the short-formatted count. A
      // count of "0" keeps the plain label.
      String colorRingBtnText = colorRingText;
      if (canSetColorRing(item)) {
        if (!StringUtils.isBlank(item.mDiyRingCount) && !"0".equals(item.mDiyRingCount)){
          colorRingBtnText = String.format(diyCountFormat,
              NumberFormatter.formatCountShort(item.mDiyRingCount));
        }
     }

      // Type 1 rows get a free suffix. That is a cool ring resource, or any row in ring-show mode
      // with listType 0. The suffix is free_sign when DIY is open and vip_free_sign otherwise.
      switch (getItemType(item)) {
          // 彩铃和会员彩铃按钮自动检测免费需要特殊处理
          case 1:
          case 3:
          case 5:
          case 7:
          case 9:
          case 11:
          case 13:
              // 彩铃按钮特殊显示免费标签，根据开通状态显示不同标签
              RecommendRingHelper.getInstance();
              if (OptAndRingStatusManager.getInstance().isDiyOpen()) {
                  // 已开通，显示免费
                  colorRingBtnText += context.getString(R.string.free_sign);
              } else {
                  // 未开通，显示VIP免费
                  colorRingBtnText += context.getString(R.string.vip_free_sign);
              }
              break;
      }

      colorRingBtn.setText(colorRingBtnText);

      // The singer falls back to an empty string. With a description the line reads "singer ·
      // desc", so a blank singer with description "x" gives " · x". INVISIBLE keeps the line's
      // space when descriptions are off.
      String singinfo = "";
      if (!StringUtils.isBlank(item.mSinger)){
        singinfo = item.mSinger;
      }
      if(showDescription){
        String desc = item.mRingResDesc;
        if (StringUtils.isBlank(singinfo)) {
          singinfo = "";
        }
        holder.singerView.setText(!StringUtils.isBlank(desc)
            ? String.format("%1$s · %2$s", singinfo, desc) : singinfo);
        holder.singerView.setVisibility(View.VISIBLE);
      }else{
        holder.singerView.setVisibility(View.INVISIBLE);
      }
      return view;
    }

    /**
     * Ring-show mode with listType 0 allows every item. Otherwise RecommendRingHelper decides per
     * item.
     */
    private boolean canSetColorRing(RingResItem item) {
        if (ringShowMode && listType == 0) {
            return true;
        } else if (RecommendRingHelper.getInstance().canSetAsColorRing(item)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the menu and download views are cleared. Title, play button and delete button keep
     * their listeners on every row.
     */
    private static void clearClickListeners(ViewHolder holder) {
        holder.menuLayout.setOnClickListener(null);
        holder.colorRingButton.setOnClickListener(null);
        holder.downloadRingButton.setOnClickListener(null);
        holder.shareButton.setOnClickListener(null);
        holder.moreButton.setOnClickListener(null);

        holder.downloadProgressLayout.setOnClickListener(null);
        holder.downloadControl.setOnClickListener(null);
        holder.progressText.setOnClickListener(null);
    }

    /**
     * Also marks the row as the playing row. A different position records the old one for the
     * collapse animation and resets the menu state. For example, going from active 3 to 5
     * collapses row 3 and expands row 5 with the menu. Selecting the current row again only
     * rebinds.
     */
    public final void setSelectedPosition(int position){
        playingPosition = position;
        if(activePosition != position){
            previousActivePosition = activePosition;
            activePosition = position;
            actionState = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns 1 for ring-show mode with listType 0 or for a cool ring resource, 2 for other
     * color-ring capable items, and 0 otherwise. The cool ring check comes first, so such items
     * are 1 even when also settable.
     */
    private int getItemType(RingResItem item) {
        int itemType = 0;
        if (ringShowMode && listType == 0) {
            itemType = 1;
        } else {
            if (item.isCoolRingRes()) {
                itemType = 1;
            } else if (canSetColorRing(item)) {
                itemType = 2;
            }
        }
        return itemType;
    }

    /**
     * 设置item播放按钮和序号的显示/隐藏
     *
     * @param holder
     * @param showDigitView 显示数字
     */
    private static void setDownloadVisibility(ViewHolder holder,
            boolean showDigitView) {
        // Despite the method name, this toggles between the play button and the index number. true
        // shows the index, false shows the play button.
        if (showDigitView) {
            holder.playButton.setVisibility(View.GONE);
            holder.indexView.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.indexView.setVisibility(View.GONE);
        }
    }

    /**
     * 清除正在播放的设置
     */
    public final void clearPlayingPosition(){
        // Only the play marker is cleared. The expanded row and its actionState stay as they were.
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 移动正在执行动作的项位置
     *
     * @param targetPosition 移至的新位置
     */
    public final void moveActivePosition(int targetPosition) {
        // Moves the expansion to a new row without resetting actionState, so an ongoing download
        // state follows the item. The old row is recorded for its collapse animation.
        previousActivePosition = activePosition;
        activePosition = targetPosition;
        notifyDataSetChanged();
    }

    /**
     * Holds a mutable position and item, so one listener instance per view can be repointed by
     * getView through updateItem.
     */
    private abstract class BaseItemClickListener implements View.OnClickListener {
        protected RingResItem item;
        protected int position;

        public BaseItemClickListener(int position, RingResItem item) {
            // The constructor goes through updateItem, so both paths set the same fields.
            this.updateItem(position, item);
        }

        public final void updateItem(int position, RingResItem item) {
            this.position = position;
            this.item = item;
        }
    }

    private final class OpenClickListener extends BaseItemClickListener {
        public OpenClickListener(int position, RingResItem item) {
            super(position, item);
        }

        /**
         * The listener is checked at click time, so clicks arriving while it is null are dropped.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {

                // Tapping the title of the already expanded row while the player is inactive only
                // reports onClickOpen. Any other tap reports onClickOpen and then onClickPlay. For
                // example, with activePosition 2 and nothing playing, tapping row 2 only opens,
                // while tapping row 4 opens and plays.
                if (activePosition != -1
                    && !PlayerStatus.isPlayerActive()
                    && activePosition == position) {
                    listener.onClickOpen(position, item);
                } else {
                    listener.onClickOpen(position, item);
                    listener.onClickPlay(position, item);
                }

            }
        }
    }

    private final class PlayClickListener extends
      BaseItemClickListener {
        public PlayClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // The play button always reports onClickPlay, whatever the expansion state.
            if (listener != null) {
                listener.onClickPlay(position, item);
            }
        }
    }

    private final class SetColorRingClickListener extends BaseItemClickListener {
        public SetColorRingClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // Bound only on the expanded row when canSetColorRing allowed it.
            if (listener != null) {
                listener.onClickSetColorRing(position, item);
            }
        }
    }

    private final class DownloadClickListener extends BaseItemClickListener {
        public DownloadClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // Bound only on the expanded row for items that can be set locally.
            if (listener != null) {
                listener.onClickDownload(position, item);
            }
        }
    }

    private final class ShareClickListener extends BaseItemClickListener {
        public ShareClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // Reports a share whether the button currently reads share or ring show.
            if (listener != null) {
                listener.onClickShare(position, item);
            }
        }
    }

    private final class DeleteClickListener extends BaseItemClickListener {
        public DeleteClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // Its visibility depends on showDeleteButton, so with that flag off it cannot be
            // tapped.
            if (listener != null) {
                listener.onClickDelete(position, item);
            }
        }
    }

    private final class DownloadControlClickListener extends BaseItemClickListener {
        public DownloadControlClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // Reports taps on the pause/start control shown while the active row is in actionState
            // 1 or 2.
            if (listener != null) {
                listener.onClickDownloadCtrl(position, item);
            }
        }
    }

    private final class CommentClickListener extends BaseItemClickListener{
        public CommentClickListener(int position, RingResItem item) {
            super(position, item);
        }

        @Override
        public void onClick(View v) {
            // Wired on every bind but stripped on rows that are not expanded, so in practice only
            // the expanded row reports comments.
            if (listener != null) {
                listener.onClickComment(position, item);
            }
        }
    }

    /**
     * Every callback receives the 0-based position and item that getView last bound to the tapped
     * view.
     */
    public interface WorkItemActionListener {

        void onClickOpen(int position, RingResItem item);

        void onClickPlay(int position, RingResItem item);

        void onClickSetColorRing(int position, RingResItem item);

        void onClickDownload(int position, RingResItem item);

        void onClickShare(int position, RingResItem item);

        void onClickDelete(int position, RingResItem item);

        void onClickDownloadCtrl(int position, RingResItem item);

        void onClickComment(int position, RingResItem item);
    }

    /**
     * One holder is created per inflated row and kept in its tag. getView reuses it on recycling,
     * and updateDownloadProgress reads it to patch progress in place.
     */
    private final static class ViewHolder {

        /** 标题布局 */
        public View titleLayout;
        /** 标题 */
        public MultiLineTextView titleView;
        /** 播放按钮 */
        public PlayButton playButton;
        /** 序号 */
        public TextView indexView;

        public TextView playTimesView;
        public TextView singerView;

        public View onlyMeVisibleView;


        // business and more

        /** 业务按钮的显示和隐藏 */
        public View businessLayout;
        /**
         * Action menu inside businessLayout, shown in actionState 0 and hidden while download
         * views are shown.
         */
        public View menuLayout;

        public TextView colorRingButton;
        public TextView downloadRingButton;
        public TextView shareButton;
        public TextView moreButton;
        public TextView deleteButton;

        // downloadProgress and control

        public View downloadLayout;
        /**
         * Shown with downloadLayout in actionState 1 and 2. progressText and progressBar below are
         * the views updateDownloadProgress writes to.
         */
        public View downloadProgressLayout;
        public ImageView downloadControl;
        public TextView progressText;
        public ProgressBar progressBar;
    }
}
