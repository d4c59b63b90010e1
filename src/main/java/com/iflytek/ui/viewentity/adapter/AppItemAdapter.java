/*
 * Renders a list of RingResItem rows, each showing an index, a play count, a title, a singer line
 * and a play button that mirrors the player service state. The row at activePosition expands a
 * business area that holds either the action menu (colour ring, set ring, download, share) or the
 * download progress, chosen by downloadMode. Click listeners are kept in each button's view tag
 * and retargeted through PositionedItemHolder.update when a row view is reused, and every action
 * is routed to one ItemActionListener. Callers move state through setPlayingPosition,
 * setActivePosition, setDownloadMode and updateDownloadProgress, each of which ends in a refresh
 * or an in-place update. An empty or null list is drawn as a single placeholder row.
 */
package com.iflytek.ui.viewentity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 作品列表适配器
 */
@SuppressLint({ "InflateParams" })
public final class AppItemAdapter extends BaseStrategyAdapter
{
    // Context for resource lookups and local file checks; the constructor replaces a null argument
    // with the application instance.
    private Context context;

    private LayoutInflater inflater;

    // Backing rows; when this is null or empty, getCount reports one row so that the placeholder
    // can be drawn.
    private List<RingResItem> items;

    // Receives every row action; each listener and the delete handler check it for null, and the
    // active row's menu listeners are bound only when it is set.
    ItemActionListener actionListener;
    
    // Notified when the empty placeholder is tapped; it may stay null.
    public OnEmptyClickListener emptyClickListener;
    // Set by showEmptyPlaceholder; without it, the single row of an empty list is drawn with every
    // section hidden.
    private boolean emptyShown;
    // Hint for the placeholder; when it is blank, the built-in default hint is shown instead.
    public String emptyText;
    // Placeholder height in pixels; only values above zero override the layout's own height.
    private int emptyHeight;
    
    // Index colour for positions 0 to 2 when highlightTopThree is on; all other rows use
    // defaultColor.
    private static int highlightColor = Color.parseColor("#f2438c");
    private static int defaultColor = Color.parseColor("#999999");
    
    // Title-row click: opens the item, and also starts playback unless this row is already the
    // active one while the player is idle.
    private final class OpenListener extends PositionedItemHolder implements View.OnClickListener
    {
        public OpenListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public void onClick(View v)
        {
            // Negative positions are ignored.
            if (position >= 0)
            {
                if (null != actionListener)
                {
                    // Trace: with activePosition 2 and the player idle, a click on row 2 fires
                    // only onClickOpen, while a click on row 4 fires open and then play. With no
                    // active row, or with the player active, both calls fire, open first.
                    if (activePosition != -1 && !PlayerStatus.isPlayerActive())
                    {
                        if (activePosition == position)
                        {
                            actionListener.onClickOpen(position, item);
                        }
                        else
                        {
                            actionListener.onClickOpen(position, item);
                            actionListener .onClickPlay(position, item);
                        }
                    }
                    else
                    {
                        actionListener.onClickOpen(position, item);
                        actionListener.onClickPlay(position, item);
                    }
                }
            }
        }
    }
    
    // Play-button click; forwards straight to onClickPlay for non-negative positions.
    private final class PlayListener extends PositionedItemHolder implements View.OnClickListener
    {
        public PlayListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public void onClick(View v)
        {
            if (position >= 0)
            {
                if (null != actionListener)
                {
                    actionListener.onClickPlay(position, item);
                }
            }
        }
    }
    
    // Click on the "more" button; it is routed to onClickComment, not to a menu.
    private final class CommentListener extends PositionedItemHolder implements View.OnClickListener
    {
        public CommentListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public void onClick(View v)
        {
            if (position >= 0)
            {
                if (null != actionListener)
                {
                    actionListener.onClickComment(position, item);
                }
            }
        }
    }
    
    // Colour-ring menu action; unlike the title and play listeners, it forwards without checking
    // the position.
    private final class SetColorRingListener extends PositionedItemHolder
            implements View.OnClickListener
    {
        public SetColorRingListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public void onClick(View v)
        {
            if (null != actionListener)
            {
                actionListener.onClickSetColorRing(position, item);
            }
        }
    }
    
    // Download-only menu action, bound only when showLocalDownload is set and the item can be set
    // locally.
    private final class OnlyDownloadListener extends PositionedItemHolder
            implements View.OnClickListener
    {
        public OnlyDownloadListener(int position, RingResItem item)
        {
            super(position, item);
        }

        @Override
        public void onClick(View v)
        {
            if (null != actionListener)
            {
                actionListener.onClickOnlyDownload(position, item);
            }
        }
    }
    
    // Set-as-ring button action, which is sent to onClickDownload; it is bound when the item can
    // be set locally.
    private final class DownloadListener extends PositionedItemHolder
            implements View.OnClickListener
    {
        public DownloadListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public void onClick(View v)
        {
            if (null != actionListener)
            {
                actionListener.onClickDownload(position, item);
            }
        }
    }
    
    // Share action, bound only for items that allow sharing.
    private final class ShareListener extends PositionedItemHolder
            implements View.OnClickListener
    {
        public ShareListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public void onClick(View v)
        {
            if (null != actionListener)
            {
                actionListener.onClickShare(position, item);
            }
        }
    }
    
    // Pause/resume control that is shown in download modes 1 and 2.
    private final class DownloadControlListener extends PositionedItemHolder
            implements View.OnClickListener
    {
        public DownloadControlListener(int position, RingResItem item)
        {
            super(position, item);
        }
        
        @Override
        public void onClick(View v)
        {
            if (null != actionListener)
            {
                actionListener.onClickDownloadCtrl(position, item);
            }
        }
    }
    
    // Views of one row, found once in createViewHolder and stored as the row view's tag.
    private static final class ViewHolder
    {
        /**
         * 标题布局
         */
        public View titleLayout;
        
        /**
         * 索引 
         */
        public TextView indexText;
        
        /**
         * 播放量 
         */
        public TextView playTimesText;
        
        /**
         * 文件名
         */
        public MultiLineTextView titleText;
        
        /**
         * 播放按钮
         */
        public PlayButton playButton;
        
        /**
         * 歌手
         */
        public TextView singerText;
        
        /**
         * 业务菜单
         */
        public View businessLayout; 
        
        /**
         *菜单布局 
         */
        public View menuLayout;
        
        /**
         * 设为彩铃
         */
        public TextView colorRingButton;
        
        /**
         * 设为铃声
         */
        public TextView ringButton;
        
        /**
         * 下载
         */
        public TextView downloadButton;
        
        /**
         * 分享 
         */
        public TextView shareButton;
        
        /**
         * 更多
         */
        public TextView moreButton;
        
        /**
         * 删除 
         */
        public TextView deleteButton;

        /**
         * 下载布局
         */
        public View downloadLayout;
        
        /**
         * 下载进度布局
         */
        public View downloadProgressLayout;

        /**
         * 下载控制按钮
         */
        public ImageView downloadControlButton;

        /**
         * 下载进度
         */
        public TextView downloadProgressText;

        /**
         * 下载进度条
         */
        public ProgressBar downloadProgressBar;

		/**
		 * Placeholder drawn only in row 0 of an empty list after showEmptyPlaceholder; it is
		 * hidden on creation and on every item bind.
		 */
		public View emptyLayout;

		/**
		 * Placeholder text, filled from emptyText or from the default hint.
		 */
		public TextView emptyHintText;
        
    }

    // Position and item shared by the click listeners. Each listener is stored as its button's tag
    // and retargeted with update when the row view is reused, so no new listener is built per
    // bind.
    private static class PositionedItemHolder
    {
        protected int position;
        
        protected RingResItem item;
        
        public PositionedItemHolder(int position, RingResItem item)
        {
            this.position = position;
            this.item = item;
        }
        
        public void update(int position, RingResItem item)
        {
            this.position = position;
            this.item = item;
        }
    }

    // When true, the active row also shows a download-only button for items that can be set
    // locally.
    public boolean showLocalDownload;

    // Item the player should be playing for selectedPosition; it is compared by identity with the
    // service's current item.
    public PlayableItem playableItem;  
    
    // Row whose play button mirrors the player state; -1 means none.
    public int selectedPosition = -1;
    
    // Row that is expanded with the business menu or the download progress; -1 means none.
    public int activePosition = -1;
    
    // Expanded-row content: 0 is the menu with an expand animation, 1 is download progress with a
    // pause icon, and 2 is a paused download with a start icon. Any other value leaves the
    // business layout as it was.
    public int downloadMode;
    
    // When false, the singer line is made INVISIBLE, so its space stays in the row.
    private boolean showSinger;
    
    // Download counters shared by all rows; only the active row displays them, and only in mode 1.
    private int downloadProgress = 0;
    
    private int downloadMax = 0;
    
    // Row that was active before the last change; getView plays the collapse animation on it once
    // and then resets this to -1.
    private int previousPosition = -1;
    
    // Chooses my_work_item_layout when true and my_work_item_layout2 otherwise at inflate time; it
    // also decides whether the delete button is shown.
    private boolean menuVisible = false;
    
    // When true, rows 0 to 2 get the highlight colour on their index.
    public boolean highlightTopThree = true;
    
    private boolean showSeparator = false;
    
    private String colorRingWithNumberText;
    private String colorRingText;
    private Drawable playTimesIcon;
    
    // listView may be null; in that case updateDownloadProgress falls back to a full refresh.
    public AppItemAdapter(Context applicationContext, List<RingResItem> items,
            ListView listView, ItemActionListener listener)
    {
        if (applicationContext == null)
        {
            applicationContext = MyApplication.getInstance();
        }
        // Inflation always uses the application instance, whatever context was passed in.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.items = items;
        this.context = applicationContext;
        this.actionListener = listener;
        this.listView = listView;
        this.downloadMode = 0;
        this.menuVisible = false;
        this.showSinger = true;
        this.showSeparator = false;
        this.colorRingWithNumberText = context.getResources()
                .getString(R.string.work_menu_colorring_with_nub);
        this.colorRingText = context.getResources()
                .getString(R.string.work_menu_colorring);
        this.playTimesIcon = context.getResources().getDrawable(
                R.drawable.play_times_icon);
        // setCompoundDrawables draws a drawable only within its bounds, so the icon gets a fixed
        // 16dp by 16dp size here, converted to pixels by DensityUtils.
        this.playTimesIcon.setBounds(0, 0,
                DensityUtils.dip2px(16, context),
                DensityUtils.dip2px(16, context));
        
        this.emptyText = null;
    }

    private ListView listView;

    // Refreshes only when the mode actually changes, avoiding a rebind that would replay the
    // mode-0 expand animation.
    public void setDownloadMode(int downloadMode)
    {
        if (this.downloadMode != downloadMode)
        {
            this.downloadMode = downloadMode;
            notifyDataSetChanged();
        }
    }

    // Stores the counters for later binds. When listView is known, it then updates only the active
    // row's progress text and bar in place. If that row yields no view, nothing is touched now,
    // and the next getView shows the stored values.
    public void updateDownloadProgress(int downloaded, int total)
    {
        downloadProgress = downloaded;
        downloadMax = total;
        
        if (null == listView)
        {
            notifyDataSetChanged();
        }
        else
        {
            if (activePosition >= 0)
            {
                // The row lookup for activePosition is delegated to RingResAdapter.getItemViewAt;
                // a null result skips the update.
                View child = RingResAdapter.getItemViewAt(activePosition,
                        listView);
                if (child != null)
                {
                    ViewHolder holder = (ViewHolder) child.getTag();
                    if (holder != null)
                    {
                        holder.downloadProgressText
                                .setText(ProgressFormatter.percentText(downloadProgress,
                                        downloadMax));
                        holder.downloadProgressBar.setMax(total);
                        holder.downloadProgressBar.setProgress(downloaded);
                    }
                }
            }
        }
    }

    // Enables the placeholder for an empty list. It does not refresh, so the placeholder appears
    // the next time the rows are bound.
    public final void showEmptyPlaceholder(int height)
    {
        emptyShown = true;
        emptyHeight = height;
    }

    // Row actions; each call receives the adapter position and the item bound to that row.
    public interface ItemActionListener
    {
        void onClickComment(int position, RingResItem ringResItem);

        void onClickOnlyDownload(int position, RingResItem ringResItem);
        
        void onClickDownload(int position, RingResItem ringResItem);
        
        void onClickSetColorRing(int position, RingResItem ringResItem);
        
        void onClickPlay(int position, RingResItem ringResItem);
        
        void onClickOpen(int position, RingResItem ringResItem);
        
        void onClickShare(int position, RingResItem ringResItem);
        
        void onClickDelete(int position, RingResItem ringResItem);
        
        void onClickDownloadCtrl(int position, RingResItem ringResItem);
    }
    
    // Tap on the empty placeholder.
    public interface OnEmptyClickListener
    {
		void onClickEmpty();
    }

    @Override
    public int getCount()
    {
        // An empty or null list still reports one row, which getView turns into the placeholder;
        // for example, 0 items gives 1 and 5 items gives 5.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Reads the backing list directly, so the position must index an existing item.
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves.
        return position;
    }

    // Looks up every row view once; the placeholder starts hidden.
    private static ViewHolder createViewHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.titleLayout = view.findViewById(R.id.ringitem_title_layout);
        holder.playButton = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
        holder.playTimesText = (TextView) view.findViewById(R.id.play_times);
        holder.indexText = (TextView) view.findViewById(R.id.ringitem_index);
        holder.singerText = (TextView) view.findViewById(R.id.ringitem_singer);
        holder.titleText = (MultiLineTextView) view.findViewById(R.id.ringitem_title);
        holder.businessLayout = view.findViewById(R.id.work_business_layout);
        holder.menuLayout = view.findViewById(R.id.work_menu_layout);
        holder.colorRingButton = (TextView) view.findViewById(R.id.work_set_colorring);
        holder.ringButton = (TextView) view.findViewById(R.id.work_set_download_ring);
        holder.downloadButton = (TextView) view.findViewById(R.id.work_set_download);
        holder.shareButton = (TextView) view.findViewById(R.id.work_set_share);
        holder.moreButton = (TextView) view.findViewById(R.id.work_show_more);
        holder.deleteButton = (TextView) view.findViewById(R.id.work_set_delete);
        holder.downloadLayout = view.findViewById(R.id.work_download_layout);
        holder.downloadProgressLayout = view.findViewById(R.id.work_downloadprogress_layout);
        holder.downloadControlButton = (ImageView) view.findViewById(R.id.work_download_control);
        holder.downloadProgressText = (TextView) view.findViewById(R.id.work_download_progress_text);
        holder.downloadProgressBar = (ProgressBar) view.findViewById(R.id.work_download_progressdlg_pb);
        holder.emptyLayout = view.findViewById(R.id.empty_layout);
        holder.emptyLayout.setVisibility(View.GONE);
        holder.emptyHintText = (TextView) view.findViewById(R.id.empty_image);
        return holder;
    }

    @SuppressWarnings("null")
    @Override
    public View getView(final int position, View view, ViewGroup arg2)
    {
        ViewHolder holder = null;
        
        // A view without a holder tag is inflated fresh, with the layout chosen from menuVisible.
        if (null == view || view.getTag() == null)
        {
            if (menuVisible)
            {
                view = inflater.inflate(R.layout.my_work_item_layout, null);
            }
            else
            {
                view = inflater.inflate(R.layout.my_work_item_layout2, null);
            }
            holder = createViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
            if (holder == null)
            {
                if (menuVisible)
                {
                    view = inflater.inflate(R.layout.my_work_item_layout, null);
                }
                else
                {
                    view = inflater.inflate(R.layout.my_work_item_layout2, null);
                }
                
                holder = createViewHolder(view);
                view.setTag(holder);
            }
        }
        
        // Empty list: the title and business sections are hidden, and only row 0 can show the
        // placeholder. The method returns before any item is read.
        if ((null == items) || items.size() <= 0)
        {
            holder.titleLayout.setVisibility(View.GONE);
            holder.businessLayout.setVisibility(View.GONE);
            if (position == 0 && emptyShown)
            {
            	holder.emptyLayout.setVisibility(View.VISIBLE);
            	if (StringUtils.isBlank(emptyText)) {
					holder.emptyHintText.setText("你喜欢的铃声正在半路上，一会儿就送到~");
            	} else {
					holder.emptyHintText.setText(emptyText);
            	}
            	if (emptyHeight > 0) {
            		// The cast assumes that the placeholder's parent is a LinearLayout.
            		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.emptyLayout.getLayoutParams();
            		layoutParams.height = emptyHeight;
            		holder.emptyLayout.setLayoutParams(layoutParams);
            	}
            	
            	// The handler reads emptyClickListener at click time, so a listener set after
            	// binding still fires.
            	holder.emptyLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (emptyClickListener != null) {
							emptyClickListener.onClickEmpty();
						}
					}
				});
            }
            else
            {
            	holder.emptyLayout.setVisibility(View.GONE);
            }
            
            return view;
        }
        
        final RingResItem item = items.get(position);
        // A reused view may have shown the placeholder, so the title's visibility is restored and
        // the placeholder is hidden.
        holder.titleLayout.setVisibility(View.VISIBLE);
        holder.emptyLayout.setVisibility(View.GONE);
        // When adapterADSize is above zero, the displayed number comes from
        // getStrategyIncreasePosition plus one. Otherwise it is position + 1; for example,
        // position 0 shows "1".
        if (adapterADSize > 0)
        {
        	holder.indexText.setText(String.valueOf(getStrategyIncreasePosition(position) + 1));
        }
        else
        {
        	holder.indexText.setText(String.valueOf(position + 1));
        }
        
        holder.playTimesText.setText(NumberFormatter.formatCount(item.mPlayCount));
        holder.playTimesText.setCompoundDrawables(null, playTimesIcon,
                null, null);
     
        
        if (highlightTopThree)
        {
            // The highlight uses the raw adapter position, not the displayed number.
            switch (position)
            {
                case 0:
                case 1:
                case 2:
                    holder.indexText.setTextColor(highlightColor);
                    break;
                case 3:
                default:
                    holder.indexText.setTextColor(defaultColor);
                    break;
            }
        }
        else
        {
            holder.indexText.setTextColor(defaultColor);
        }
        
        // The row gets the base class's EmptyClickListener only if nothing is stored under the
        // shared click-listener tag key.
        if (null == view.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag))
        {
            view.setOnClickListener(new EmptyClickListener());
        }
        
        {
            // "More" button listener, kept in the button's tag and retargeted on reuse; the title
            // and play listeners below follow the same pattern.
            CommentListener listener = (CommentListener) holder.moreButton.getTag();
            if (null == listener)
            {
                listener = new CommentListener(position, item);
                holder.moreButton.setTag(listener);
            }
            else
            {
                listener.update(position, item);
            }
            holder.moreButton.setOnClickListener(listener);
        }
        
        {
            OpenListener listener = (OpenListener) holder.titleLayout.getTag();
            if (listener != null)
            {
                listener.update(position, item);
            }
            else
            {
                listener = new OpenListener(position, item);
                holder.titleLayout.setTag(listener);
            }
            holder.titleLayout.setOnClickListener(listener);
        }
        
        {
            PlayListener listener = (PlayListener) holder.playButton.getTag();
            if (listener != null)
            {
                listener.update(position, item);
            }
            else
            {
                listener = new PlayListener(position, item);
                holder.playButton.setTag(listener);
            }
            holder.playButton.setOnClickListener(listener);
        }
        
        // Menu listeners are bound only for the active row and only when an action listener
        // exists; activePosition -1 never matches a row.
        if (activePosition >= 0 && position == activePosition && position >= 0
                && null != actionListener)
        {
            // The colour-ring button is shown only for items that RecommendRingHelper accepts as
            // colour rings.
            if (RecommendRingHelper.getInstance().canSetAsColorRing(item))
            {
                SetColorRingListener listener = (SetColorRingListener) holder.colorRingButton.getTag();
                if (listener == null)
                {
                    listener = new SetColorRingListener(position, item);
                    holder.colorRingButton.setTag(listener);
                }
                else
                {
                    listener.update(position, item);
                }
                
                holder.colorRingButton.setVisibility(View.VISIBLE);
                holder.colorRingButton.setOnClickListener(listener);
            }
            else
            {
                holder.colorRingButton.setVisibility(View.GONE);
            }

            if (item.isCanSetLocal())
            {
                DownloadListener listener = (DownloadListener) holder.ringButton.getTag();
                if (listener != null)
                {
                    listener.update(position, item);
                }
                else
                {
                    listener = new DownloadListener(position, item);
                    holder.ringButton.setTag(listener);
                }
                holder.ringButton.setVisibility(View.VISIBLE);
                holder.ringButton.setOnClickListener(listener);
            }
            else
            {
                holder.ringButton.setVisibility(View.GONE);
            }
            
            // The download-only button needs both the adapter flag and an item that can be set
            // locally.
            if (showLocalDownload && item.isCanSetLocal())
            {
                OnlyDownloadListener listener = (OnlyDownloadListener) holder.downloadButton.getTag();
                if (listener != null)
                {
                    listener.update(position, item);
                }
                else
                {
                    listener = new OnlyDownloadListener(position, item);
                    holder.downloadButton.setTag(listener);
                }
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setOnClickListener(listener);
            }
            else
            {
                holder.downloadButton.setVisibility(View.GONE);
            }

            if (item.isCanShare())
            {
                ShareListener listener = (ShareListener) holder.shareButton.getTag();
                if (listener != null)
                {
                    listener.update(position, item);
                }
                else
                {
                    listener = new ShareListener(position, item);
                    holder.shareButton.setTag(listener);
                }
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.shareButton.setOnClickListener(listener);
            }
            else
            {
                holder.shareButton.setVisibility(View.GONE);
            }

            {
                // The download control listener is bound whatever the item allows, since it serves
                // modes 1 and 2.
                DownloadControlListener listener = (DownloadControlListener) holder.downloadControlButton.getTag();
                if (listener != null)
                {
                    listener.update(position, item);
                }
                else
                {
                    listener = new DownloadControlListener(position, item);
                    holder.downloadControlButton.setTag(listener);
                }
                holder.downloadControlButton.setOnClickListener(listener);
            }
        }
        else
        {
            // Rows that are not active drop these listeners, so a recycled view cannot fire
            // actions for the item it showed before.
            holder.menuLayout.setOnClickListener(null);
            holder.colorRingButton.setOnClickListener(null);
            holder.ringButton.setOnClickListener(null);
            holder.shareButton.setOnClickListener(null);
            holder.downloadProgressLayout.setOnClickListener(null);
            holder.downloadControlButton.setOnClickListener(null);
            holder.downloadProgressText.setOnClickListener(null);
        }
        
        // Delete gets a fresh anonymous listener on each bind, capturing the final position and
        // item of this call.
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != actionListener)
                {
                    actionListener.onClickDelete(position, item);
                }
            }
        });

        // Title rendering also takes the resource icon flags, the SMS-ring status and whether DIY
        // is open.
        holder.titleText.setTitle(item.getTitle(),
                RecommendRingHelper.getInstance().getResIconFlags(item),
                item.isSmsRing(),
                OptAndRingStatusManager.getInstance().isDiyOpen());

        // The delete button follows menuVisible, matching the layout chosen at inflate time.
        if (menuVisible)
        {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.deleteButton.setVisibility(View.GONE);
        }

        if (showSinger)
        {
            // Builds "singer · description": singer "A" with description "B" gives "A · B", a
            // blank description gives "A", and a blank singer with "B" gives " · B".
            String text = item.mSinger;
            text = (StringUtils.isBlank(text) ? "" : text);
            String authorName = item.mRingResDesc;
            String introduction = (StringUtils.isBlank(authorName) ? text
                    : String.format("%1$s · %2$s", text, authorName));
            holder.singerText.setText(introduction);
            holder.singerText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.singerText.setVisibility(View.INVISIBLE);
        }
        
        // 更新播放状态
        PlayerService service;
        boolean playing = false;
        boolean loading = false;

        // Only the selected row consults the player; the service may be null, and it is fetched
        // only after the first two checks pass.
        if (selectedPosition == position && playableItem != null && (service = MyApplication.getInstance().getPlayerService()) != null)
        {
            PlayableItem playingItem = service.currentItem;
            PlayState state = service.player.getPlayState();
            // Identity comparison: the service must hold this exact PlayableItem instance, not
            // merely an equal one.
            playing = (playingItem == playableItem && state == PlayState.PLAYING);
            loading = (playingItem == playableItem && (state == PlayState.PREPARE || state == PlayState.OPENING));
            // Local music items never show the loading state.
            if (service.currentItem instanceof LocalMusicItem)
            {
                loading = false;
            }
        }

        if (playing)
        {
            // When playing, the button receives the service's current progress.
            int condition = MyApplication.getInstance().getPlayerService().getProgress();
            holder.playButton.showPlaying(condition);
        }
        else if (loading)
        {
            holder.playButton.showLoading();
        }
        else
        {
            holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
        }
        // The pause background is set again on every bind, whatever the state.
        holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);

        // Active row: refresh the menu labels, swap the index for the play button, and lay out the
        // business area according to downloadMode.
        if (position == activePosition)
        {
            if (null != item)
            {
                holder.colorRingButton.setText(RecommendRingHelper.getInstance()
                        .getColorRingMenuTitle(context, item));
                // The item counts as downloaded when a local file exists for the name built from
                // either the audio URL or the AAC URL; the button is then disabled and relabelled.
                if (new LocalFileChecker().isFileExists(context,
                        RingResItemAdapter.buildRingFileName(item, item.getAudioUrl()))
                        || new LocalFileChecker().isFileExists(context,
                                RingResItemAdapter.buildRingFileName(item,
                                        item.getAACUrl())))
                {
                    holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.btn_setwork_downloaded, 0, 0);
                    holder.downloadButton.setEnabled(false);
                    holder.downloadButton.setText("已下载");
                }
                else
                {
                    holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.btn_setwork_download, 0, 0);
                    holder.downloadButton.setEnabled(true);
                    holder.downloadButton.setText("下载");
                }
            }
            
            // Passing false shows the play button and hides the index.
            setPlayButtonVisible(holder, false);
            switch (downloadMode)
            {
                case 0:// 展开下载功能选项
                {
                    // 显示业务菜单
                    ExpandAnimation expandAnimation = new ExpandAnimation(holder.businessLayout);
                    // In mode 0, the expand animation starts on every bind of the active row, so
                    // each refresh replays it.
                    holder.businessLayout.startAnimation(expandAnimation);
                    holder.businessLayout.setVisibility(View.VISIBLE);
                    holder.menuLayout.setVisibility(View.VISIBLE);
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.downloadProgressLayout.setVisibility(View.GONE);
                    
                    // 设置业务菜单
                    if (activePosition == position && item != null)
                    {
                        ColorRingButtonHelper.updateColorRingButton(context, holder.colorRingButton,
                                holder.colorRingButton, false,
                                item.isCoolRingRes(),
                                RecommendRingHelper.getInstance().canSetAsColorRing(item));
                    }
                    break;
                }
                case 1:// 展开下载进度
                {
                    holder.businessLayout.setVisibility(View.VISIBLE);
                    holder.menuLayout.setVisibility(View.GONE);
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgressLayout.setVisibility(View.VISIBLE);

                    // Shows the shared counters stored by updateDownloadProgress.
                    holder.downloadProgressText.setText(ProgressFormatter.percentText(downloadProgress,
                            downloadMax));
                    holder.downloadProgressBar.setMax(downloadMax);
                    holder.downloadProgressBar.setProgress(downloadProgress);
                    holder.downloadControlButton.setImageResource(R.drawable.btn_download_control_pause);
                    break;
                }
                case 2:// 展开已暂停状态下的下载功能选项
                {
                    holder.businessLayout.setVisibility(View.VISIBLE);
                    holder.menuLayout.setVisibility(View.GONE);
                    holder.downloadLayout.setVisibility(View.VISIBLE);
                    holder.downloadProgressLayout.setVisibility(View.VISIBLE);
                    // Mode 2 keeps the progress views as they were last set; only the control icon
                    // changes to start.
                    holder.downloadControlButton.setImageResource(R.drawable.btn_download_control_start);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        else
        {
            setPlayButtonVisible(holder, true);
            
            // The row that was active before the last change plays the collapse animation once;
            // clearing previousPosition stops later binds from repeating it.
            if (position == previousPosition)
            {
                CollapseAnimation collapseAnimation = null;
                collapseAnimation = new CollapseAnimation(holder.businessLayout);
                holder.businessLayout.startAnimation(collapseAnimation);
                previousPosition = -1;
            }
            else
            {
                holder.businessLayout.setVisibility(View.GONE);
            }
            
            // Both branches leave the business area GONE.
            holder.businessLayout.setVisibility(View.GONE);
        }
        
        return view;
    }

    // true shows the index and hides the play button; false does the reverse.
    private static void setPlayButtonVisible(ViewHolder holder, boolean visible)
    {
        if (visible)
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

    // Marks the row whose play button tracks the player. A change of row also remembers the old
    // active row for the collapse and resets downloadMode to 0; for example, with row 2 active, a
    // call with 5 gives previous 2, active 5 and mode 0. The method refreshes every time.
    public void setPlayingPosition(final int position)
    {
        selectedPosition = position;
        if (this.activePosition != position)
        {
            this.previousPosition = this.activePosition;
            this.activePosition = position;
            this.downloadMode = 0;
        }
        notifyDataSetChanged();
    }
    
    // Clears only the play-state row; the expanded row stays as it is.
    public void clearSelection()
    {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    // Moves the expanded row without touching selectedPosition or downloadMode; previousPosition
    // is overwritten even when the position is unchanged.
    public void setActivePosition(int position)
    {
        previousPosition = activePosition;
        activePosition = position;
        notifyDataSetChanged();
    }
}
