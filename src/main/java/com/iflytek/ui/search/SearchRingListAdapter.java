/*
 * Binds ring search results to list rows and reports row clicks to an OnSearchRingClickListener,
 * which decides what to do. Three pieces of state shape each row: mPlayingIndex drives the play
 * button, and mOpeningIndex chooses the single row that expands its business menu. mDownloadState
 * picks how that menu looks: the action buttons, or a download progress view. Callers push this
 * state through setPlayingIndex, setOpenIndex, setDownloadState and updateDownloadProgress; most
 * of these trigger notifyDataSetChanged, which runs getView again for the visible rows. Click
 * listeners are kept on the recycled views as tags and rebound on each bind, so they always report
 * the row's current position and item.
 */
package com.iflytek.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.adapter.BaseStrategyAdapter;
import com.iflytek.business.model.OptAndRingStatusManager;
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
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.ui.viewentity.adapter.RingResItemAdapter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 搜索铃声结果adapter
 * 
 */
@SuppressLint("InflateParams")
public class SearchRingListAdapter extends BaseStrategyAdapter
{

	/**数字颜色**/
	private static int INDEX_COLOR1 = Color.parseColor("#f2438c");
	/**
	 * Grey index colour for rows at position 3 and beyond; the pink value above marks positions 0,
	 * 1 and 2.
	 */
	private static int INDEX_COLOR2 = Color.parseColor("#808080");

    /**
     * Caches the child views of one row layout so a recycled row skips findViewById; it is stored
     * as the row's tag.
     */
    private static final class ViewHolder {
        public View mTitleLayout;
        public TextView mIndexView;
        public TextView mPlayTimesTv;
        public PlayButton mPlayCtrl;
        public TextView mSingerTV;

        /**
         * Title view that getView fills with setRingTitle, passing the title, icon flags, the SMS
         * flag and a global status.
         */
        public MultiLineTextView mTitle;

        /**业务信息菜单布局**/
        public View mBLILayout;

        /**业务信息菜单**/
        public View mBLIMenuLayout;

        /**
         * Set-as-colour-ring entry of the expanded menu; its text comes from updateBLIMenuInfo,
         * and it is shown only when canSetAsColorRing allows it.
         */
        public TextView mSetColorRingLayout;

        public TextView mDownloadRingLayout;

        /**
         * Download-only button; updateBLIMenuInfo disables it once a local file for the ring
         * exists.
         */
        public TextView mDownloadBtnLayout;

        public TextView mShareLayout;

        public View mShowMoreLayout;

        public View mDownloadLayout;

        public View mDownloadProgressLayout;

        /**
         * Pause or resume icon of the download progress view; its image depends on mDownloadState
         * being 1 or 2.
         */
        public ImageView mDownloadCtlIV;

        public TextView mDownloadProgressTV;

        public ProgressBar mDownloadProgressBar;
    }
	
	/**Item点击事件**/
	public interface OnSearchRingClickListener {

		void onClickRingItem(int postion, RingResItem resItem);
		
		/**
		 * Called on a title click, either alone or together with onClickPlay;
		 * OnClickRingItemListener holds the rules.
		 */
		void onClickOpen(int postion, RingResItem resItem);
		
		void onClickPlay(int postion, RingResItem resItem);
		
		void onClickLike(int postion, RingResItem resItem);
		
		void onClickDetail(int postion, RingResItem resItem);
		
		void onClickShare(int postion, RingResItem resItem);
		
		void onClickDownload(int postion, RingResItem resItem);
		
		/**
		 * Called when the pause or resume icon of the opened row's download progress view is
		 * tapped.
		 */
		void onClickDownloadCtrl(int postion, RingResItem resItem);
		/**
		 * Called from the download button, which is wired only when mDownloadVisible is set and
		 * the item allows local setting.
		 */
		void onClickOnlyDownload(int postion, RingResItem resItem);
		/**
		 * Called from the colour ring entry, which is wired only for the opened row when
		 * canSetAsColorRing holds.
		 */
		void onClickSetColorRing(int postion, RingResItem resItem);
		
		/**
		 * 显示风险版权提示弹窗
		 * @param postion
		 * @param resItem
		 */
		void onShowRiskCopyrightTips(int postion, RingResItem resItem);
	}
	
	/**
	 * Position of the row linked to the player, or -1 for none. isPlaying and isBuffering compare
	 * it with the row being bound.
	 */
	private int mPlayingIndex = -1;
	
	/**
	 * Position of the row whose business menu is expanded, or -1 for none; at most one row is open
	 * at a time.
	 */
	private int mOpeningIndex = -1;

	/**播放item**/
	private PlayableItem mPlayItem;

	/**适配器数据**/
	private List<RingResItem> mItems;
	
	/** 当前所打开铃声的下载状态 **/
	private int mDownloadState;

	/** 所打开铃声的下载进度的可见性 **/
	private boolean mDownloadVisible;

	/**
	 * Bytes done and total of the open row's download, kept so a rebind can redraw the progress.
	 */
	private int mCurSize = 0;
	
	private int mTotalSize = 0;

    private Context mContext;


	private OnSearchRingClickListener mListener;

    /**ListView引用，根据该ListView获取内部的View**/
    private ListView mListView;
	
	/**自定义item 的LayoutInflater**/
	private LayoutInflater mLayoutInflater = LayoutInflater.from(MyApplication.getInstance());
	
	/**
	 * Resource string loaded in the constructor; mSetColorRingTip below is loaded the same way.
	 */
	private String mSetColorRingCountString;
	private String mSetColorRingTip;

    /**
     * Both play-count icons get 16dp square bounds once here, because setCompoundDrawables draws
     * with the bounds already set on a drawable.
     */
    private Drawable mPlayTimesIcon;
    private Drawable mRiskPlayTimesIcon;
	/**
	 * The list and listView are held by reference. A null listView is allowed, and
	 * updateDownloadProgress then falls back to a full refresh.
	 */
	public SearchRingListAdapter(Context context, List<RingResItem> resItems, ListView listView,
                                 String feesPolicyTip, int centralType, int from, OnSearchRingClickListener listener)
	{
		mItems = resItems;
        mListView = listView;
        mContext = context;
		mListener = listener;
		
		mDownloadState = 0;
		mSetColorRingCountString = mContext.getResources().getString(R.string.work_menu_colorring_with_nub);
        mSetColorRingTip = mContext.getResources().getString(R.string.work_menu_colorring);

        // dip2px turns 16dp into pixels for the current density, for example 32px at a density of
        // 2.
        int width = DensityUtils.dip2px(16f, mContext);
        mPlayTimesIcon = mContext.getResources().getDrawable(R.drawable.play_times_icon);
        mPlayTimesIcon.setBounds(0, 0, width, width);
        mRiskPlayTimesIcon = mContext.getResources().getDrawable(R.drawable.play_times_icon_riskcopyright);
        mRiskPlayTimesIcon.setBounds(0, 0, width, width);
	}

    /**
     * 设置当前打开的铃声下载进度可见性
     * 
     * @param visible 可见性
     */
    public void setDownloadVisible(boolean visible) {
        mDownloadVisible = visible;
    }

    /**
     * 设置当前播放item,判断当前播放音源是否属于item
     * 
     * @param item
     */
    public void setPlayItem(PlayableItem item) {
        mPlayItem = item;
    }

    /**
     * 设置下载状态 mDownloadState 影响铃声列表中的业务信息菜单的显示样式
     * 0：选择菜单，1：下载中，2：下载暂停
     */
    public void setDownloadState(int downloadState) {
        // Refreshes only on a real change, so repeating the same state costs no rebind.
        if (mDownloadState != downloadState) {
            mDownloadState = downloadState;
            notifyDataSetChanged();
        }
    }

    /**
     * 获取当前的下载状态
     * 
     * @return 下载状态
     */
    public int getDownloadState() {
        return mDownloadState;
    }

    /**
     * Maps an adapter position to the ListView child that now shows it, or returns null when the
     * row is scrolled away.
     */
    private View getChildView(int pos, ListView lv) {
        // Header views count as list positions, so they are subtracted. For example, first visible
        // 5 with 1 header gives curTop 4, and position 6 maps to child 2.
        int curTop = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        int curBottom = lv.getLastVisiblePosition() - lv.getHeaderViewsCount();

        if (pos < curTop || pos > curBottom) {
            return null;
        }

        // Child indexes start at the first visible row, hence the offset by curTop.
        return lv.getChildAt(pos - curTop);
    }

    /**
     * 下载进度跟关联View的设置
     * 
     * @param curSize 当前下载进度
     * @param totalSize 进度总值
     */
    public void updateDownloadProgress(int curSize, int totalSize) {
        // Stored first so that a later getView, through the downloading or paused layouts, draws
        // the same numbers.
        this.mCurSize = curSize;
        this.mTotalSize = totalSize;

        // With no list to search, the whole adapter is rebound.
        if (mListView == null) {
            notifyDataSetChanged();
        } else {
            // Otherwise only the opened row's progress views are set in place, without a rebind;
            // an open row that is off screen picks up the stored values when it is next bound.
            if (mOpeningIndex >= 0) {
                View v = getChildView(mOpeningIndex, mListView);
                if (v != null) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    if (viewHolder != null) {
                        viewHolder.mDownloadProgressTV.setText(ProgressFormatter.percentText(mCurSize, mTotalSize));
                        viewHolder.mDownloadProgressBar.setMax(totalSize);
                        viewHolder.mDownloadProgressBar.setProgress(curSize);
                    }
                }
            }
        }
    }
	
	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, boxed, rather than the RingResItem; callers read mItems
		// through the click callbacks.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

    /**
     * Looks up every child once per inflated row; the IDs must exist in search_ring_list_item.
     */
    private ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mTitleLayout = view.findViewById(R.id.ringitem_title_inner_layout);
        holder.mIndexView = (TextView) view.findViewById(R.id.ringitem_index);
        holder.mPlayTimesTv = (TextView) view.findViewById(R.id.play_times);
        holder.mPlayCtrl = (PlayButton) view.findViewById(R.id.ringitem_play_btn);
        holder.mSingerTV = (TextView) view.findViewById(R.id.ringitem_singer);
        holder.mTitle = (MultiLineTextView) view.findViewById(R.id.ringitem_title);
        holder.mBLILayout = view.findViewById(R.id.work_business_layout);
        holder.mBLIMenuLayout = view.findViewById(R.id.work_menu_layout);
        holder.mSetColorRingLayout = (TextView) view.findViewById(R.id.work_set_colorring);
        holder.mDownloadRingLayout = (TextView) view.findViewById(R.id.work_set_download_ring);
        holder.mDownloadBtnLayout = (TextView) view.findViewById(R.id.work_set_download);
        holder.mShareLayout = (TextView) view.findViewById(R.id.work_set_share);
        holder.mShareLayout = (TextView) view.findViewById(R.id.work_set_share);
        holder.mShowMoreLayout = view.findViewById(R.id.work_show_more);
        holder.mDownloadLayout = view.findViewById(R.id.work_download_layout);
        holder.mDownloadProgressLayout = view.findViewById(R.id.work_downloadprogress_layout);
        holder.mDownloadCtlIV = (ImageView) view.findViewById(R.id.work_download_control);
        holder.mDownloadProgressTV = (TextView) view.findViewById(R.id.work_download_progress_text);
        holder.mDownloadProgressBar = (ProgressBar) view.findViewById(R.id.work_download_progressdlg_pb);
        return holder;
    }
	
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holde;
        // A recycled view without a tag has no holder, so it is inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.search_ring_list_item, null);
            holde = initViewHolder(convertView);
            convertView.setTag(holde);
        } else {
            holde = (ViewHolder) convertView.getTag();
        }
        
		// Takes the title's current right and top padding so that the setPadding below can keep
		// them while zeroing left and bottom.
		int leftPaddingTmp = holde.mTitle.getPaddingRight();
		int rightPaddingTmp = holde.mTitle.getPaddingTop();

        RingResItem resItem = mItems.get(position);

		//显示铃声序号
        if (adapterADSize > 0) {
            // With strategy entries present, the shown number comes from
            // getStrategyIncreasePosition instead of the raw position; without them, position 0
            // shows "1".
            int positionAD = getStrategyIncreasePosition(position);
            holde.mIndexView.setText(String.valueOf(positionAD + 1));
        } else {
            holde.mIndexView.setText(String.valueOf(position + 1));
        }

        holde.mPlayTimesTv.setText(NumberFormatter.formatCount(resItem.mPlayCount));

        // The colour follows the raw position, so the first three rows get INDEX_COLOR1 and every
        // later row gets INDEX_COLOR2.
        switch (position) {
            case 0:
            case 1:
            case 2:
                holde.mIndexView.setTextColor(INDEX_COLOR1);
                break;
            default:
                holde.mIndexView.setTextColor(INDEX_COLOR2);
                break;
        }

        // Position 999 shows "1000" (when no strategy entries are present), so four-digit numbers
        // drop to 12sp to fit.
        if (position >= 999) {
            holde.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        } else {
            holde.mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }

        // Listeners are bound before visibility is set, so the open row's menu handlers are in
        // place when the menu appears.
        setOnClickListeners(holde, convertView, position, resItem);
		
        holde.mTitle.setVisibility(View.VISIBLE);
        holde.mTitle.setPadding(0, rightPaddingTmp, leftPaddingTmp, 0);
        holde.mPlayCtrl.setVisibility(View.VISIBLE);
        
        // Forces the title and the play control visible; the open or closed branch below then
        // decides between the play control and the index.
        setToSearchTitleMode(holde, false);

		//设置铃声标题
		holde.mTitle.setRingTitle(resItem.getTitle(), RecommendRingHelper.getInstance().getResIconFlags(resItem), resItem.isSmsRing()
				, OptAndRingStatusManager.getInstance().getStatus());
        // 处理播放按钮
        if (isPlaying(position)) {
            // 正在播放
			
			//设置暂停按钮背景
			holde.mPlayCtrl.setPlayStatusIcon(R.drawable.kuring_ring_play_pause);
			
			// Progress is read straight from the player service; isPlaying has already confirmed
			// the service is non-null for this path.
			int r = MyApplication.getInstance().getPlayerService().getProgress();
			holde.mPlayCtrl.setProgress(r);

        } else if (isBuffering(position)) {
            // 正在加载
            holde.mPlayCtrl.showBuffering();

        } else {
            // 开始图标
            holde.mPlayCtrl.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
        }
        // Set on every bind regardless of state, so a recycled button always has the pause
        // background.
        holde.mPlayCtrl.setPauseBgImg(R.drawable.kuring_ring_play_pause);

        // Exactly one position can match mOpeningIndex; every other row is collapsed and loses its
        // menu listeners.
        if (isCurrentOpenning(position)) {
            showBLILayout(holde, resItem, position);
        } else {
            hideBILLayout(holde, position);
            clearDownloadListener(holde);
        }

        // Shows the singer and the description joined as built by formatSinger.
        holde.mSingerTV.setText(formatSinger(resItem.mSinger, resItem.mRingResDesc));

        if (resItem.riskCopyRight()) {
            int riskColor = MyApplication.getInstance().getResources().getColor(R.color.risk_copyright_title_color);
            holde.mTitle.setTextColor(riskColor);
            holde.mSingerTV.setTextColor(riskColor);
            holde.mPlayTimesTv.setTextColor(riskColor);
            holde.mPlayTimesTv.setCompoundDrawables(null, mRiskPlayTimesIcon, null ,null);
        } else {
            holde.mTitle.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.dark_gray));
            holde.mSingerTV.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.ring_singer_color));
            holde.mPlayTimesTv.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.ring_playtimes_color));
            holde.mPlayTimesTv.setCompoundDrawables(null, mPlayTimesIcon, null ,null);
        }

        return convertView;
    }
	
	/**
	 * 更新BLI菜单状态
	 * @param holde
	 * @param resItem
	 */
	private void updateBLIMenuInfo(ViewHolder holde, RingResItem resItem)
	{
		// A null item leaves the menu texts as the recycled view had them.
		if (resItem != null)
		{
			holde.mSetColorRingLayout.setText(RecommendRingHelper.getInstance().getColorRingMenuTitle(mContext, resItem));
			//判断高音是否已经被下载
			boolean createAACName = new LocalFileChecker().isFileDownloaded(mContext
					, RingResItemAdapter.buildFileName(resItem, resItem.getAudioUrl()));
			
			//判断低音是否已经被下载
			boolean createMp3Name = !createAACName && new LocalFileChecker().isFileDownloaded(mContext
					, RingResItemAdapter.buildFileName(resItem, resItem.getAACUrl()));
			
			
			// The second check runs only when the first fails, so either local file is enough to
			// mark the ring as downloaded and to disable the button.
			if (createAACName || createMp3Name)
			{
				holde.mDownloadBtnLayout.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.btn_setwork_downloaded, 0, 0);
				holde.mDownloadBtnLayout.setEnabled(false);
				holde.mDownloadBtnLayout.setText("已下载");
			}else
			{
				holde.mDownloadBtnLayout.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.btn_setwork_download, 0, 0);
				holde.mDownloadBtnLayout.setEnabled(true);
				holde.mDownloadBtnLayout.setText("下载");
			}
		}
	}

    /**
     * 播放开始，对音源的播放次数加1
     * 
     * @param index
     *            当前播放铃声位置索引
     */
    public void addPlayCount(int index) {
        // Out-of-range indexes are ignored. No refresh is triggered here, so the new count shows
        // after the next notifyDataSetChanged.
        if (index >= 0 && index < mItems.size()) {
            RingResItem item = mItems.get(index);
            if (item != null) {
                // A blank count becomes "0" first, so the first play stores "1".
                if (StringUtils.isBlank(item.mPlayCount)) {
                    item.mPlayCount = "0";
                }

                // For example, "12" is parsed to 12 and stored back as "13".
                int playCount = NumberParser.parseInt(item.mPlayCount, 0);
                item.mPlayCount = String.valueOf(++playCount);
            }
        }
    }

	
	/**
	 * 获取当前打开列表条目的位置
	 * @return
	 */
	public int getOpenIndex()
	{
		return mOpeningIndex;
	}

    /**
     * 获取当前播放条目位置
     * 
     * @return
     */
    public int getPlayingIndex() {
        return mPlayingIndex;
    }

    /**
     * 获取当前条目播放状态
     * 
     * @param position 当前列表条目位置
     * @return 返回true表示处于播放状态，false则表示未播放
     */
    private boolean isPlaying(int position) {
        boolean isPlaying = false;
        // All conditions must hold: this row is the playing index, the service exists, the state
        // is PLAYING, and the service's current item is the same object as mPlayItem.
        if (mPlayingIndex == position) {
            PlayerService playerService = MyApplication.getInstance().getPlayerService();
            if (playerService != null) {
                PlayState state = playerService.player.getPlayState();
                PlayableItem item = playerService.currentItem;
                if (state != null && state == PlayState.PLAYING && item == mPlayItem) {
                    isPlaying = true;
                }
            }
        }

        return isPlaying;
    }

    /**
     * 获取当前条目正在缓存状态
     * 
     * @param position 当前列表条目位置
     * @return 返回true表示处于正在加载，false则表示未加载
     */
    private boolean isBuffering(int position) {
        boolean isBuffering = false;
        if (mPlayingIndex == position) {
            PlayerService playerService = MyApplication.getInstance().getPlayerService();
            if (playerService != null) {
                PlayableItem item = playerService.currentItem;
                // Local items never show the buffering spinner, even while preparing.
                if (item instanceof LocalMusicItem) {
                    // 本地资源不显示缓存效果
                    isBuffering = false;
                } else {
                    PlayState state = playerService.player.getPlayState();
                    // PREPARE and OPENING both count as loading, but only for the same object set
                    // through setPlayItem.
                    if (state != null
                            && (state == PlayState.PREPARE || state == PlayState.OPENING)
                            && item == mPlayItem) {
                        isBuffering = true;
                    }
                }
            }
        }

        return isBuffering;
    }
	
	/**
     * 设置视图的监听
     *
     * @param holde 视图的ViewHolder
     * @param index 当前条目位置
     * @param curItem 当前条目的数据
     */
    private void setOnClickListeners(ViewHolder holde, View convertView, final int index,
            final RingResItem curItem) {
        // Swallows clicks on the row itself so that only the inner views react.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费条目本身的点击，不做处理
            }
        });

        // HeadLayout中各部分视图的监听
        OnClickRingItemListener onClickListener = (OnClickRingItemListener) holde.mTitleLayout
                .getTag();
        // The listener object is stored on the view's tag and reused when the row is recycled;
        // setInfo points it at the new position and item.
        if (onClickListener == null) {
            onClickListener = new OnClickRingItemListener(index, curItem);
            holde.mTitleLayout.setTag(onClickListener);
        } else {
            onClickListener.setInfo(index, curItem);
        }
        holde.mTitleLayout.setOnClickListener(onClickListener);

        // 底部评论部分的监听
        OnClickCommentListener onClickCommentListener = (OnClickCommentListener) holde.mShowMoreLayout
                .getTag();
        if (onClickCommentListener == null) {
            onClickCommentListener = new OnClickCommentListener(index, curItem);
            holde.mShowMoreLayout.setTag(onClickCommentListener);
        } else {
            onClickCommentListener.setInfo(index, curItem);
        }
        holde.mShowMoreLayout.setOnClickListener(onClickCommentListener);

        // 当前铃声的播放监听
        OnClickPlayListener onClickPlayListener = (OnClickPlayListener) holde.mPlayCtrl.getTag();
        if (onClickPlayListener == null) {
            onClickPlayListener = new OnClickPlayListener(index, curItem);
            holde.mPlayCtrl.setTag(onClickPlayListener);
        } else {
            onClickPlayListener.setInfo(index, curItem);
        }
        holde.mPlayCtrl.setOnClickListener(onClickPlayListener);

        // 铃声条目的业务监听
        if (mOpeningIndex >= 0 && index == mOpeningIndex && index >= 0 && mListener != null) {
            // Menu entries get handlers only for the open row, and only when a listener exists;
            // each entry is shown or hidden by what the item allows.
            if (RecommendRingHelper.getInstance().canSetAsColorRing(curItem)) {
                holde.mSetColorRingLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickSetColorRing(index, curItem);
                    }
                });
                holde.mSetColorRingLayout.setVisibility(ListView.VISIBLE);
            } else {
                holde.mSetColorRingLayout.setVisibility(ListView.GONE);
            }

            // The download-only button needs both the adapter flag mDownloadVisible and the item's
            // permission to be set locally.
            if (mDownloadVisible && curItem.isCanSetLocal()) {
                holde.mDownloadBtnLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mListener.onClickOnlyDownload(index, curItem);
                        
                    }
                });
                holde.mDownloadBtnLayout.setVisibility(ListView.VISIBLE);
            } else {
                holde.mDownloadBtnLayout.setVisibility(ListView.GONE);
            }
            
            // Download-and-set and share follow only the item's own flags, not mDownloadVisible.
            if (curItem.isCanSetLocal()) {
                holde.mDownloadRingLayout.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        mListener.onClickDownload(index, curItem);                    
                    }
                });
                holde.mDownloadRingLayout.setVisibility(ListView.VISIBLE);
            } else {
                holde.mDownloadRingLayout.setVisibility(ListView.GONE);
            }
            
            if (curItem.isCanShare()) {
                holde.mShareLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onClickShare(index, curItem);
                    }
                });
                holde.mShareLayout.setVisibility(ListView.VISIBLE);
            } else {
                holde.mShareLayout.setVisibility(ListView.GONE);
            }
            

            // 下载控制按钮图标
            holde.mDownloadCtlIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickDownloadCtrl(index, curItem);
                }
            });
        } else {
            // Rows that are not open have their menu handlers removed, so a recycled view cannot
            // fire for an old row.
            clearDownloadListener(holde);
        }
    }

	
	private String formatSinger(String singer, String content)
	{
		// Blank inputs are turned into empty strings before the join.
		singer = StringUtils.isBlank(singer) ? "" : singer;
		content = StringUtils.isBlank(content) ? "" : content;
		// For example, singer "A" and description "B" give "A · B". A blank description gives "A",
		// and a blank singer with description "B" gives " · B".
		if (StringUtils.isBlank(content))
		{
			return singer;
		}else
		{
			return String.format("%1$s · %2$s", singer, content);
		}
	}
	
	/**
     * 隐藏BIL菜单
     *
     * @param holde 视图的ViewHolde
     */
    private void hideBILLayout(ViewHolder holde, int index) {
        // The animation is cleared before hiding, so a running animation on a recycled view cannot
        // make it visible again.
        holde.mBLILayout.clearAnimation();
        holde.mBLILayout.setVisibility(View.GONE);
        showOrHidePlayBtn(holde, true);
    }

    /**
     * 显示业务信息布局
     *
     * @param holde 视图ViewHolde
     * @param curItem 当前条目数据项
     * @param index 当前条目索引
     */
    private void showBLILayout(ViewHolder holde, RingResItem curItem, int index) {
        updateBLIMenuInfo(holde, curItem);

        // 0 shows the action menu, 1 shows progress with a pause icon, and 2 shows progress with a
        // start icon. Any other value leaves the menu views as the recycled row had them.
        switch (mDownloadState) {
            case 0:
                showSelectLayout(holde, curItem, index);
                break;
            case 1:
                showDownloadingLayout(holde, curItem, index);
                break;
            case 2:
                showPauseDownloadLayout(holde, curItem, index);
                break;
        }
    }

    /**
     * 清除所有下载相关的监听
     *
     * @param holde 该条目的视图ViewHolder
     */
    private void clearDownloadListener(ViewHolder holde) {
        // Removes handlers from the menu views of a collapsed row; the opened row gets its
        // handlers back in setOnClickListeners.
        holde.mBLIMenuLayout.setOnClickListener(null);
        holde.mSetColorRingLayout.setOnClickListener(null);
        holde.mDownloadRingLayout.setOnClickListener(null);
        holde.mShareLayout.setOnClickListener(null);
        holde.mShareLayout.setOnClickListener(null);
        holde.mDownloadProgressLayout.setOnClickListener(null);
        holde.mDownloadCtlIV.setOnClickListener(null);
        holde.mDownloadProgressTV.setOnClickListener(null);
    }
	
    /**
     * 设置item布局为选择模式
     *
     * @param holde 视图ViewHolde
     * @param curItem 当前条目数据项
     */
    private void showSelectLayout(ViewHolder holde, RingResItem curItem, int index) {
        // Passing false shows the play control and hides the index for the opened row.
        showOrHidePlayBtn(holde, false);

        holde.mBLILayout.setVisibility(View.VISIBLE);
        holde.mBLIMenuLayout.setVisibility(View.VISIBLE);
        holde.mDownloadLayout.setVisibility(View.GONE);
        holde.mDownloadProgressLayout.setVisibility(View.GONE);

        // Always true when reached from showBLILayout, since only the open row gets here.
        if (isCurrentOpenning(index) && curItem != null) {
            ColorRingButtonHelper.updateColorRingButton(mContext, holde.mSetColorRingLayout,
                    holde.mSetColorRingLayout, false, curItem.isCoolRingRes(),
                    RecommendRingHelper.getInstance().canSetAsColorRing(curItem));
        }
    }

    /**
     * 判断给出的条目索引是否为当前打开的条目
     * 
     * @param index 条目索引
     * @return 判断结果, true为当前打开的条目
     */
    private boolean isCurrentOpenning(int index) {
        return index == mOpeningIndex;
    }

    /**
     * 设置item布局为下载中模式
     *
     * @param holde 视图ViewHolde
     * @param curItem 当前条目数据项
     */
    private void showDownloadingLayout(ViewHolder holde, RingResItem curItem, int index) {

        // The action menu is hidden while the download is running, and the progress area replaces
        // it.
        holde.mBLILayout.setVisibility(View.VISIBLE);
        holde.mBLIMenuLayout.setVisibility(View.GONE);
        
        holde.mDownloadLayout.setVisibility(View.VISIBLE);
        holde.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        // Uses the last values stored by updateDownloadProgress; both stay 0 until the first
        // update.
        holde.mDownloadProgressTV.setText(ProgressFormatter.percentText(mCurSize, mTotalSize));
        holde.mDownloadProgressBar.setMax(mTotalSize);
        holde.mDownloadProgressBar.setProgress(mCurSize);
        holde.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_pause);
    }

    /**
     * 设置item布局为恢复下载模式
     *
     * @param holde 视图ViewHolde
     * @param curItem 当前条目数据项
     */
    private void showPauseDownloadLayout(ViewHolder holde, RingResItem curItem, int index) {
        holde.mBLILayout.setVisibility(View.VISIBLE);
        holde.mBLIMenuLayout.setVisibility(View.GONE);
        holde.mDownloadLayout.setVisibility(View.VISIBLE);
        holde.mDownloadProgressLayout.setVisibility(View.VISIBLE);

        // Same drawing as the downloading layout; only the control icon differs, and it shows
        // start instead of pause.
        holde.mDownloadProgressTV.setText(ProgressFormatter.percentText(mCurSize, mTotalSize));
        holde.mDownloadProgressBar.setMax(mTotalSize);
        holde.mDownloadProgressBar.setProgress(mCurSize);
        holde.mDownloadCtlIV.setImageResource(R.drawable.btn_download_control_start);
    }
	
	
	/**
     * 设置当前的状态为默认铃声列表模式，非在线搜索状态
     *
     * @param holde 视图的ViewHolder
     * @param isTitleVisible 如果为true，则试听按钮不可见，标题布局正常显示
     */
    private void setToSearchTitleMode(ViewHolder holde, boolean isTitleVisible) {
        // Both branches keep the title layout and title visible; only the play control differs.
        // getView always passes false.
        if (isTitleVisible) {
            holde.mTitleLayout.setVisibility(View.VISIBLE);
            holde.mTitle.setVisibility(View.VISIBLE);
            holde.mPlayCtrl.setVisibility(View.GONE);
        } else {
            holde.mTitleLayout.setVisibility(View.VISIBLE);
            holde.mTitle.setVisibility(View.VISIBLE);
            holde.mPlayCtrl.setVisibility(View.VISIBLE);
        }
    }
	
	/**
     * 设置播放item的索引
     *
     * @param playingIndex 播放item的索引
     */
    public void setPlayingIndex(int playingIndex) {
        mPlayingIndex = playingIndex;
        // Playing a row also opens it. Moving to another row resets the download state to 0, so
        // the new row starts on the action menu.
        if (mOpeningIndex != playingIndex) {
            mOpeningIndex = playingIndex;
            mDownloadState = 0;
        }
        notifyDataSetChanged();
    }
	
    /**
     * 设置当前所打开item的索引
     *
     * @param openingIndex 当前所打开item的索引
     */
    public void setOpenIndex(int openingIndex) {
        // Unlike setPlayingIndex, this keeps mDownloadState, so an open download view stays as it
        // is.
        mOpeningIndex = openingIndex;
        notifyDataSetChanged();
    }

    /**
     * 显示或者隐藏PlayButton
     *
     * @param holde 视图ViewHolder
     * @param show 显示与否的标识
     */
    @SuppressWarnings("deprecation")
    private void showOrHidePlayBtn(ViewHolder holde, boolean show) {
        // true hides the play control and shows the index, which is what collapsed rows use
        // through hideBILLayout; false does the reverse.
        if (show) {
            holde.mPlayCtrl.setVisibility(ImageView.GONE);
            holde.mIndexView.setVisibility(ImageView.VISIBLE);
        } else {
            holde.mPlayCtrl.setVisibility(ImageView.VISIBLE);
            holde.mIndexView.setVisibility(ImageView.GONE);
        }
    }

	private class OnClickRingItemListener extends BaseListener {

        public OnClickRingItemListener(int index, RingResItem curItem) {
            super(index, curItem);
        }

        @Override
        public void onClick(View view) {
            // A negative stored position does nothing.
            if (mPostion >= 0) {
                if (mListener != null) {
                    if (mResItem.riskCopyRight()) {
                        mListener.onShowRiskCopyrightTips(mPostion, mResItem);
                    } else {
                        // With no open row or an active player, a click both opens and plays. For
                        // example, with mOpeningIndex -1, tapping row 4 calls onClickOpen(4) then
                        // onClickPlay(4).
                        if (mOpeningIndex == -1 || PlayerStatus.isPlayerActive()) {
                            mListener.onClickOpen(mPostion, mResItem);
                            mListener.onClickPlay(mPostion, mResItem);
                        } else {
                            // With the player inactive, tapping the already open row only calls
                            // onClickOpen, while tapping a different row opens and plays it.
                            if (mOpeningIndex == mPostion) {
                                mListener.onClickOpen(mPostion, mResItem);
                            } else {
                                mListener.onClickOpen(mPostion, mResItem);
                                mListener.onClickPlay(mPostion, mResItem);
                            }
                        }
                    }
                }
            }
        }
    }
	
	/**播放事件**/
	private class OnClickPlayListener extends BaseListener {

        /**
         * Forwards play-control taps for the bound row to onClickPlay.
         */
        public OnClickPlayListener(int index, RingResItem curItem) {
            super(index, curItem);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClickPlay(mPostion, mResItem);
            }
        }
    }

    /**点击详情事件**/
    private class OnClickCommentListener extends BaseListener {

        /**
         * Forwards taps on the show-more view to onClickDetail.
         */
        public OnClickCommentListener(int index, RingResItem curItem) {
            super(index, curItem);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClickDetail(mPostion, mResItem);
            }
        }
    }
    
    /**
     * Holds the position and item that a tag-cached listener reports; getView updates them on
     * every bind through setInfo.
     */
    private abstract class BaseListener implements OnClickListener {

        protected int mPostion;

        protected RingResItem mResItem;

        public BaseListener(int index, RingResItem curItem) {
            mPostion = index;
            mResItem = curItem;
        }

        /**
         * Must be called on each rebind, or a recycled row would report the position and item it
         * showed before.
         */
        public void setInfo(int index, RingResItem info) {
            mPostion = index;
            mResItem = info;
        }

    }

}
