package com.iflytek.ui.viewentity.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class RingListAdapter extends SupportPlayerViewAdapter
{
    /**
     * Replaced through setItems; row positions index straight into this list.
     */
    public List<RingResItem> ringList;

    private SelectMusicAdapter.OnPlayItemListener listener;

    public int listType;

    /**
     * Only 0 allows the cool-ring or colour-ring icon flags; any other value keeps just the hot
     * and new flags.
     */
    private int type;

    private int layoutRes = R.layout.set_ringtone_item2;

    private ListView listView;
    
    /**
     * When true, every row gets the cool-ring flag under type 0, whatever the item reports.
     */
    private boolean coolRingOnly;

    /**
     * The row whose download panel was last expanded, or -1. It is used to play the collapse
     * animation once when that row stops downloading.
     */
    private int mLastExpandedIndex = -1;

    public RingListAdapter(List<RingResItem> ringList, SelectMusicAdapter.OnPlayItemListener listener, int listType, int type, ListView listView, boolean coolRingOnly)
    {
        this.ringList = ringList;
        this.listener = listener;
        this.listType = listType;
        this.type = type;
        this.listView = listView;
        this.coolRingOnly = coolRingOnly;
    }

    @Override
    public final int getCount()
    {
        return (this.ringList != null) ? this.ringList.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return position;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        View v;
        RingViewHolder holder;
        // A convertView without a tag carries no holder, so it is treated like a missing view and
        // a fresh row is inflated.
        if (convertView != null && convertView.getTag() != null)
        {
            v = convertView;
            holder = (RingViewHolder) v.getTag();
        }
        else
        {
            v = LayoutInflater.from(MyApplication.getInstance()).inflate(this.layoutRes, null);
            holder = new RingViewHolder();
            holder.itemLayout = v.findViewById(R.id.item_layout);
            holder.ringName = (MultiLineTextView) v.findViewById(R.id.ring_name);
            holder.playButton = (PlayButton) v.findViewById(R.id.play_ctrl);
            holder.selectLayout = v.findViewById(R.id.select_layout);
            holder.selectText = (TextView) v.findViewById(R.id.select);
            holder.singerText = (TextView) v.findViewById(R.id.ringitem_singer);

            holder.downloadLayoutParent = v.findViewById(R.id.work_download_layout_parent);
            holder.downloadLayout = v.findViewById(R.id.work_download_layout);
            holder.downloadProgressLayout = v.findViewById(R.id.work_downloadprogress_layout);
            holder.downloadControl = (ImageView) v.findViewById(R.id.work_download_control);
            holder.progressText = (TextView) v.findViewById(R.id.work_download_progress_text);
            holder.progressBar = (ProgressBar) v.findViewById(R.id.work_download_progressdlg_pb);

            v.setTag(holder);
        }

        // 铃声播放状态
        holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);
        // Reset first, because a recycled row may still carry the pause icon of another ring.
        holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);

        final RingResItem item = this.ringList.get(position);

        String title = item.getTitle();
        title = StringUtils.isBlank(title)?"":title;
        // Cuts the title at the first occurrence of the _酷音铃声 marker and drops everything from
        // there on. Song_酷音铃声 becomes Song; titles without the marker pass through unchanged.
        title = title.contains("_酷音铃声")?title.substring(0, title.indexOf("_酷音铃声")):title;

        // icon flags: 1 cool ring, 2 settable as color ring, 8 hot, 4 new
        int iconFlags;
        // The flags add up as bits. Under type 0, a ring that is neither cool nor settable starts
        // at 0. A settable ring that is also hot and new gives 2 + 8 + 4 = 14. A cool ring that is
        // hot gives 1 + 8 = 9.
        if (this.type == 0)
        {
            if (item.isCoolRingRes() || coolRingOnly)
            {
                iconFlags = 1;
            }
            else
            {
                RecommendRingHelper.getInstance();
                iconFlags = RecommendRingHelper.canSetAsColorRing(item) ? 2 : 0;
            }
        }
        else
        {
            iconFlags = 0;
        }
        if (item.isHotIcon())
        {
            iconFlags += 8;
        }
        if (item.isNewIcon())
        {
            iconFlags += 4;
        }
        boolean smsRing = item.isSmsRing();
        RecommendRingHelper.getInstance();
        holder.ringName.showTitle(title, iconFlags, smsRing, OptAndRingStatusManager.getInstance().isRingStatusEnabled());

        holder.singerText.setText(RingResAdapter.joinSingerAndDesc(item.mSinger, item.mRingResDesc));

        // Only the row at the inherited play index asks the player for its state; every other row
        // falls through to an idle icon.
        int mPlayItemPos = super.mPlayIndex;
        boolean playStatus = false;
        boolean preparePlay = false;
        if (mPlayItemPos == position)
        {
            PlayerService player = MyApplication.getInstance().getPlayerService();
            if (player != null)
            {
                PlayState mPlayStatus = player.playerCore.getPlayState();
                if (mPlayStatus == PlayState.PLAYING)
                {
                    playStatus = true;
                }
                // PREPARE and OPENING both count as preparing, but a LocalMusicItem never shows
                // the preparing state.
                preparePlay = (mPlayStatus == PlayState.PREPARE || mPlayStatus == PlayState.OPENING) ? true : false;
                if (player.currentItem instanceof LocalMusicItem)
                {
                    preparePlay = false;
                }
            }
        }

        if (playStatus)
        {
            holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_pause);
            // The player service is fetched again here. This branch is reached only when the
            // lookup above found a non-null service.
            int progress = MyApplication.getInstance().getPlayerService().getPlayProgress();
            holder.playButton.setPlayProgress(progress);
        }
        else
        {
            if (preparePlay)
            {
                holder.playButton.showPreparing();
            }
            else
            {
                if (isRiskRing(item))
                {
                    holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start_riskcopyright);
                }
                else
                {
                    holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
                }
            }
        }
        holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);
        // Listeners are recreated on every bind so that they capture this call's final position
        // and item.
        holder.playButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (RingListAdapter.this.listener != null)
                    {
                        if (isRiskRing(item))
                        {
                            RingListAdapter.this.listener.onShowRiskCopyRightTips(position, listType);
                        }
                        else
                        {
                            RingListAdapter.this.listener.onPlayItem(position, listType);
                        }
                    }
                }
            });

        holder.selectLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (RingListAdapter.this.listener != null)
                    {
                        // Taps on the set button of the row that is currently downloading are
                        // ignored.
                        if (position == RingListAdapter.this.mDownLoadingIndex)
                        {
                            return;
                        }

                        if (isRiskRing(item))
                        {
                            RingListAdapter.this.listener.onShowRiskCopyRightTips(position, listType);
                        }
                        else
                        {
                            RingListAdapter.this.listener.onSetItem(position, listType);
                        }
                    }

                }
            });

        // The download control forwards taps without any risk check.
        holder.downloadControl.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (RingListAdapter.this.listener != null)
                    {
                        RingListAdapter.this.listener.onClickDownloadCtl(position, listType);
                    }
                }
            });

        v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (RingListAdapter.this.listener != null)
                    {
                        if (isRiskRing(item))
                        {
                            RingListAdapter.this.listener.onShowRiskCopyRightTips(position, listType);
                        }
                        else
                        {
                            RingListAdapter.this.listener.onClickItem(position, listType);
                        }
                    }
                }
            });

        // The downloading row shows its panel with progress reset to 0 of 100;
        // updateDownloadProgress fills in real values later. On API 14 and above the panel expands
        // with an animation; below that, its bottom margin is set to 0 instead.
        if (position == super.mDownLoadingIndex)
        {
            this.mLastExpandedIndex = position;
            if (getSdkVersion() >= 14)
            {
                Animation animation = new ExpandAnimation(holder.downloadLayout);
                holder.downloadLayoutParent.startAnimation(animation);
            }
            else
            {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.downloadLayoutParent.getLayoutParams();
                lp.bottomMargin = 0;
            }
            holder.progressText.setText(ProgressFormatter.percentText(0, 100));
            holder.progressBar.setProgress(0);
            holder.downloadLayoutParent.setVisibility(View.VISIBLE);
            // State 1 shows the pause control; any other value shows the start control.
            if (super.mDownLoadingState == 1)
            {
                holder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
            }
            else
            {
                holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
            }
        }
        else
        {
            if (getSdkVersion() >= 14)
            {
                // Only the row that was last expanded plays the collapse animation. The index is
                // then cleared, so later binds of that row just hide the panel.
                if (position == this.mLastExpandedIndex)
                {
                    this.mLastExpandedIndex = -1;
                    // 显示收起的动画
                    Animation animation = new CollapseAnimation(holder.downloadLayout);
                    holder.downloadLayoutParent.startAnimation(animation);
                }
                else
                {
                    holder.downloadLayoutParent.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.downloadLayoutParent.setVisibility(View.GONE);
            }
            // Progress widgets are reset so that a recycled row never shows another row's
            // download.
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(0);
            holder.progressText.setText(ProgressFormatter.percentText(0, 100));
            holder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
        }
        
        // Colours are set in both branches because a recycled row may still carry the risk colours
        // of a previous item.
        if(isRiskRing(item)){
        	int titleColor = MyApplication.getInstance().getResources().getColor(R.color.risk_copyright_title_color);
        	holder.ringName.setTextColor(titleColor);
        	holder.singerText.setTextColor(titleColor);
        	holder.selectText.setTextColor(titleColor);
        	holder.selectText.setBackgroundResource(R.drawable.cur_ring_set_bg_riskcopyright);
        }else{
        	holder.ringName.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.dark_gray));
        	holder.singerText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.ring_singer_color));
        	holder.selectText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.cur_ring_set_text_color));
        	holder.selectText.setBackgroundResource(R.drawable.cur_ring_set_bg);
        }

        return v;
    }

    /**
     * True only when listType is 5, the ring is non-null and it reports riskCopyRight; every other
     * case counts as a normal ring.
     */
    private boolean isRiskRing(RingResItem ring){
    	boolean playOrDlg = false;
        if(listType == 5 && ring != null){
        	playOrDlg = ring.riskCopyRight() ;
        }
    	return playOrDlg;
    }
    
    private static int getSdkVersion()
    {
        int sdkInt = 0;
        try
        {
            sdkInt = Build.VERSION.SDK_INT;
        }
        catch (NumberFormatException e)
        {
        }
        return sdkInt;
    }

    @Override
    public final void updateDownloadProgress(int progress, int max)
    {
        if (super.mDownLoadingIndex >= 0)
        {
            // Turns the adapter index into an index among the visible child rows. With 2 headers,
            // first visible position 5 and downloading index 6, firstPosition is 3 and the child
            // index is 3. When the row is off screen, getChildAt returns null and nothing is
            // updated; the row is reset to 0 when it is bound again.
            int firstPosition = this.listView.getFirstVisiblePosition() - this.listView.getHeaderViewsCount();
            int position = super.mDownLoadingIndex - firstPosition;
            View child = this.listView.getChildAt(position);
            if (child != null)
            {
                RingViewHolder holder = (RingViewHolder) child.getTag();
                if (holder != null)
                {
                    holder.progressText.setText(ProgressFormatter.percentText(progress,
                            max));
                    holder.progressBar.setMax(max);
                    holder.progressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Holds every row widget, looked up once at inflation. It is stored as the row's tag, and
     * updateDownloadProgress reads it back from there.
     */
    private static final class RingViewHolder
    {
        public View itemLayout;
        public MultiLineTextView ringName;
        public PlayButton playButton;
        public View selectLayout;
        public TextView selectText;
        public TextView singerText;

        public View downloadLayoutParent;
        public View downloadLayout;
        public View downloadProgressLayout;
        public ImageView downloadControl;
        public TextView progressText;
        public ProgressBar progressBar;
    }

    /**
     * Taps on a ring row with its menu (play, title, set as colour ring, download and set, share,
     * more, download control). The type value comes first where there is one, then the row index.
     */
    public interface SeekRingCallback
    {
        void onPlayClick(int type, int position);

        void onShowMoreClick(int type, int position);

        void onTitleClick(int position);

        void onSetColorRingClick(int position);

        void onSetLocalRingClick(int type, int position);

        void onShareClick(int position);

        void onDownloadControlClick();
    }

    /**
     * Swaps the whole list and redraws. This method does not touch the inherited play or download
     * indexes.
     */
    public void setItems(List<RingResItem> ringList)
    {
        this.ringList = ringList;
        this.notifyDataSetChanged();
    }

}
