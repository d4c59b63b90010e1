/*
 * Drives one ring row in a list: the constructor looks up the child views and registers itself as
 * their click listener, and bindItem stores the item and its position and hands all drawing to
 * RingItemViewBinder. Clicks are matched by view identity and forwarded to the presenter from
 * AbstractViewHolderTemp, together with this object when a download or follow result must come
 * back. Player callbacks (onPlayStateChanged, updateProgress) switch the play icon and the
 * playback bar, and download callbacks update the download button, store the finished file's
 * details, rescan it and send a stats event. The bound ringItem, position, lastProgress and the
 * pendingDownloads map are the state these paths share, so bindItem must run before any click or
 * callback reads ringItem.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.helper.RingDataHelper;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.http.fileload.Model.FileLoadInfo;
import com.iflytek.lib.utility.ContextUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MediaScanUtils;
import com.iflytek.lib.utility.ToastHelper;
import com.iflytek.lib.view.AbstractViewHolderTemp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：铃声item
 */
public class RingItemTemp extends AbstractViewHolderTemp<RingItemPresenter> implements View.OnClickListener,
        View.OnLayoutChangeListener, com.iflytek.corebusiness.store.FollowListener, com.iflytek.lib.http.listener.DownloadListener {
    //common
    protected RingResItem ringItem;
    /**
     * Zero-based position of the bound row; the index label shows it plus one, and it is passed to
     * every presenter call and stats event.
     */
    protected int position;
    /**
     * 判断是否需要高亮
     */
    private boolean showHighlight = false;
    /**
     * 最终更新进度
     */
    private int lastProgress = 0;
    /**
     * 最后更新进度时间
     */
    private long lastProgressTime = 0;
    /**
     * 下载中的铃声，按id记录
     */
    private final Map<String, RingResItem> pendingDownloads = new HashMap<>();
    /** context */
    protected Context context;
    /**
     * 音色播放器
     */
    protected com.iflytek.corebusiness.audioPlayer.RingPlayer audioPlayer;
    /**
     * 字体颜色
     */
    protected int downloadedTextColor, lightTextColor, unsafeTextColor, titleTextColor, descTextColor;
    //铃声信息
    protected View ringInfoView;
    //序号
    protected View indexLayout;
    /**
     * bindItem checks this for null before writing the index, so a row layout without index_tv
     * still binds.
     */
    protected TextView indexText;
    //铃声名称
    protected View ringNameLayout;
    protected TextView ringNameText;


    //播放进度
    protected ProgressBar durationProgress;
    //菜单 作者
    protected View menuAuthorLayout;
    //状态图标
    protected ImageView crownIcon, freeIcon, newIcon, hotIcon, hqIcon, visibilityIcon;
    //歌手及描述
    protected TextView singerDescText;
    //mv 时长
    protected View mvDurationLayout;
    protected ImageView relativeMvIcon;
    protected TextView durationText, fireText;
    //菜单
    protected View ringMenuView;
    //菜单名称
    protected View menuDividerView;
    /**
     * Each of these menu texts is a click target handled in onClick; downloadText is also
     * rewritten by the download callbacks.
     */
    protected TextView setCrownText, setLocalRingText, downloadText, moreText;
    protected ProgressBar downloadProgress;
    protected View downloadOptLayout;
    //作者
    protected View authorDividerView;
    protected View authorView;
    protected SimpleDraweeView authorHeadView;
    protected TextView authorNameText, authorDetailText, authorTagView;
    /**
     * Clicks on userCrownsIcon go to the author action like the other author views, while
     * followIcon goes to the follow action and is redrawn by setFollowed.
     */
    private ImageView userCrownsIcon, followIcon;
    //播放
    protected View playLayout;
    protected ImageView playIcon;
    protected ProgressBar playLoadingProgress;
    //底部线
    protected View bottomLineView;

    /**
     * itemView is cast to ViewGroup, so a non-ViewGroup root throws ClassCastException; each view
     * that gets a listener or is used later must exist in the layout, or the call on it throws
     * NullPointerException.
     */
    public RingItemTemp(View itemView, com.iflytek.corebusiness.audioPlayer.RingPlayer audioPlayer) {
        super(itemView);
        ((ViewGroup)itemView).addOnLayoutChangeListener(this);

        // The same player instance is passed to the presenter on item and play clicks.
        this.audioPlayer = audioPlayer;

        // This resolved context supplies the colors below and is used later for the download
        // toasts and the media scan.
        this.context = ContextUtil.resolve(itemView.getContext());
        // Colors are read once per holder and reused on each bind and download state change
        // instead of being looked up again.
        downloadedTextColor = context.getResources().getColor(com.iflytek.kuyin.bizringbase.R.color.biz_rb_text_color_downloaded);
        lightTextColor = context.getResources().getColor(com.iflytek.kuyin.bizringbase.R.color.biz_rb_text_size_light);
        unsafeTextColor = context.getResources().getColor(com.iflytek.kuyin.bizringbase.R.color.biz_rb_text_unsafe_gray);
        titleTextColor = context.getResources().getColor(com.iflytek.kuyin.bizringbase.R.color.biz_rb_text_title);
        descTextColor = context.getResources().getColor(com.iflytek.kuyin.bizringbase.R.color.biz_rb_text_des);

        ringInfoView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_info);
        ringInfoView.setOnClickListener(this);

        indexLayout = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.index_flyt);
        indexText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.index_tv);

        ringNameLayout = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_name_rlyt);
        ringNameText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_name_tv);

        durationProgress = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.duration_pb);
        menuAuthorLayout = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.menu_author_rlyt);
        crownIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.cr_iv);
        freeIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.free_iv);
        hotIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.hot_iv);
        newIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.new_iv);
        hqIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.hq_tag_iv);
        singerDescText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.singer_desc_tv);
        mvDurationLayout = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.duration_mv_llyt);
        relativeMvIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.relative_mv_iv);
        durationText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.duration_tv);
        fireText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.fire);
        menuDividerView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.menu_divider_view);
        ringMenuView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_menu);

        setCrownText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_opt_setcr_tv);
        setLocalRingText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_opt_set_loclring_tv);

        downloadOptLayout = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.download_opt_flyt);
        downloadText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_opt_download_tv);
        downloadProgress = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_download_pb);
        moreText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.ring_opt_more_flyt);
        setCrownText.setOnClickListener(this);
        setLocalRingText.setOnClickListener(this);
        downloadOptLayout.setOnClickListener(this);
        // Three views count as the download button, so a tap on the progress bar during a download
        // also reaches the download branch in onClick.
        downloadProgress.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        relativeMvIcon.setOnClickListener(this);

        authorDividerView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.author_divider_view);
        authorView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.author_view);
        authorHeadView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.author_head_sdv);
        authorHeadView.setOnClickListener(this);

        authorNameText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.author_name_tv);
        authorNameText.setOnClickListener(this);
        authorDetailText = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.author_detail_tv);
        authorDetailText.setOnClickListener(this);
        authorTagView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.author_tag_iv);
        authorTagView.setOnClickListener(this);
        userCrownsIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.user_crowns_iv);
        userCrownsIcon.setOnClickListener(this);
        followIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.cb_user_follow);
        followIcon.setOnClickListener(this);

        playLayout = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.play_rlyt);
        playIcon = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.play_iv);
        playLoadingProgress = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.play_loading_pb);
        playLayout.setOnClickListener(this);

        bottomLineView = itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.bottom_line_view);

        visibilityIcon = (ImageView) itemView.findViewById(com.iflytek.kuyin.bizringbase.R.id.visibility_iv);
    }

    @Override
    public void bindItem(Object item, int position, int mFromType) {
        // The item must be a RingResItem, or this cast throws ClassCastException.
        ringItem = (RingResItem) item;
        this.position = position;
        // A recycled holder may keep a high lastProgress from its previous item; resetting it lets
        // updateProgress accept small values for the new item.
        lastProgress = 0;

        if (indexText != null) {
            indexText.setText(String.valueOf(position + 1));
        }

        // The list passed to the binder is never null: it stays empty unless highlighting is on
        // and the item has highlight words.
        List<Word> mh_words = new ArrayList<>();
        if (showHighlight && ListUtils.isNotEmpty(ringItem.hlws)) {
            mh_words.addAll(ringItem.hlws);
        }

        // Every visible field of the row (texts, tag icons, author block, play and download
        // controls) is set by this one binder call from the item and the two colors.
        RingItemViewBinder.bind(downloadedTextColor, lightTextColor, ringItem, ringNameText, singerDescText, durationText, hotIcon,
                newIcon, hqIcon, crownIcon, freeIcon, setCrownText, relativeMvIcon, ringMenuView, menuAuthorLayout, authorView,
                authorHeadView, authorNameText, authorTagView, authorDetailText, userCrownsIcon, followIcon,
                authorDividerView, mvDurationLayout, playLayout, durationProgress, playIcon, playLoadingProgress,
                downloadProgress, downloadOptLayout, downloadText, bottomLineView, menuDividerView, fireText, true, mh_words);
    }

    /**
     * The item's own play state is updated first, so a later rebind of this item draws the same
     * state. OPENING shows only the loading spinner; PLAYING and PREPARE show the pause icon with
     * the bar; PAUSED keeps the bar but shows the start icon; any other state hides the bar.
     */
    public void onPlayStateChanged(PlayState state) {
        ringItem.updatePlayState(state);

        if (state == PlayState.OPENING) {
            playIcon.setVisibility(View.GONE);
            playLoadingProgress.setVisibility(View.VISIBLE);
            durationProgress.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            playLoadingProgress.setVisibility(View.GONE);
            if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
                playIcon.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.lib_view_ring_play_pause);
                durationProgress.setVisibility(View.VISIBLE);
            } else if (state == PlayState.PAUSED) {
                durationProgress.setVisibility(View.VISIBLE);
                playIcon.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.lib_view_ring_play_start);
            } else {
                // Without this reset, updateProgress would reject the low values of the next
                // playback, because they are not larger than the last drawn one.
                lastProgress = 0;
                durationProgress.setVisibility(View.GONE);
                playIcon.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.lib_view_ring_play_start);
            }
        }
    }

    public void updateProgress(int progress) {
        // Only a larger value than the last one drawn is accepted, so the bar never moves
        // backwards. lastProgress is reset on bind and when playback stops, so a new playback
        // starts again from zero.
        if (durationProgress != null && progress > lastProgress) {
            // The time check drops any update within 80 ms of the last drawn one without recording
            // it. For example, after a draw at t=1000 with 20, progress 30 at t=1050 is dropped
            // and lastProgress stays 20, then 35 at t=1090 is drawn.
            long curTime = System.currentTimeMillis();
            // 限制进度刷新频率
            if ((curTime - lastProgressTime) > 80L) {
                durationProgress.setProgress(progress);
                lastProgressTime = curTime;
                lastProgress = progress;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only views registered in the constructor reach a
        // branch; any other view is ignored.
        if (v == ringInfoView) {
            presenter.onClickItem(ringItem, position, audioPlayer);
        } else if (v == setCrownText) {
            presenter.onClickSetColorRing(ringItem, position);
        } else if (v == setLocalRingText) {
            presenter.onClickSetLocalRing(ringItem, position, null);
        } else if (v == downloadOptLayout || v == downloadText || v == downloadProgress) {
            // The ring is recorded by id before the download starts, so onDownloadSuccess can
            // still save the right ring if this holder is rebound to another item before the
            // download ends.
            pendingDownloads.put(ringItem.getId(), ringItem);
            presenter.onClickDownload(ringItem, position, this);
        } else if (v == moreText) {
            presenter.onClickMore(ringItem, position, 1);
        } else if (v == playLayout) {
            presenter.onClickPlay(ringItem, position, audioPlayer);
        } else if (v == relativeMvIcon) {
            presenter.onClickRelativeMv(ringItem, position);
        } else if (v == authorHeadView || v == authorNameText || v == authorDetailText || v == authorTagView || v == userCrownsIcon) {
            presenter.onClickAuthor(ringItem, position);
        } else if (v == followIcon) {
            presenter.onClickFollow(ringItem, position, this);
        }
    }

    /**
     * The bar is hidden in both cases. Success shows the downloaded label and color and turns off
     * clicks on all three download targets, so this row cannot start the same download again.
     * Failure restores the download label, icon, light color and clickability.
     */
    private void updateDownloadState(boolean success) {
        if (success) {
            downloadProgress.setVisibility(View.INVISIBLE);
            downloadText.setText(com.iflytek.kuyin.bizringbase.R.string.biz_rb_ring_downloaded);
            downloadText.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_has_download, 0, 0);
            downloadText.setTextColor(downloadedTextColor);
            //锁定不可点击
            downloadOptLayout.setClickable(false);
            downloadText.setClickable(false);
            downloadProgress.setClickable(false);
        } else {
            downloadProgress.setVisibility(View.INVISIBLE);
            downloadText.setCompoundDrawablesWithIntrinsicBounds(0, com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_download, 0, 0);
            downloadText.setText(com.iflytek.kuyin.bizringbase.R.string.biz_rb_opt_download);
            downloadText.setTextColor(lightTextColor);
            //恢复可点
            downloadOptLayout.setClickable(true);
            downloadText.setClickable(true);
            downloadProgress.setClickable(true);
        }
    }

    @Override
    public void onDownloadSuccess(String tag, FileLoadInfo... files) {
        // The files array must hold at least one entry, since only files[0] is read for the saved
        // path.
        if (ringItem != null && ringItem instanceof RingResItem) {
            // Only the row's UI depends on the tag matching. Saving and the stats event below use
            // the ring the download was started for.
            if (TextUtils.equals(tag, ringItem.getId())) {
                this.updateDownloadState(true);
            }
            // Removing the entry keeps the map from holding finished rings; if none was recorded
            // for this tag, the currently bound ring is used instead.
            RingResItem downloadedItem = pendingDownloads.remove(tag);
            if (downloadedItem == null) {
                downloadedItem = ringItem;
            }
            // The saved path joins the destination folder and file name, e.g. folder
            // "/sdcard/ring" and name "a.mp3" give "/sdcard/ring/a.mp3".
            String mPath = new File(files[0].getDestFileSavePath(), files[0].getDestFileSaveName()).getAbsolutePath();
            //入库下载信息
            new com.iflytek.kuyin.bizringbase.download.DownloadRingResCache().saveCacheInfo(new DownloadRingCacheInfo(downloadedItem.id, downloadedItem.usid, downloadedItem.title, downloadedItem.singer, downloadedItem.aWordDesc, downloadedItem.url, mPath));
            Toast.makeText(context, com.iflytek.kuyin.bizringbase.R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();
            // RingDataHelper is told that a ring was downloaded; the toast and this notice happen
            // even when the row no longer shows the downloaded ring.
            RingDataHelper.getInstance().onRingDownloaded();
            //扫描媒体库
            MediaScanUtils.scanFiles(context, new String[]{mPath});
            ((RingItemPresenter) presenter).onRingOptEvent("FT01011", downloadedItem, position, downloadedItem.pageNo,
                    com.iflytek.corebusiness.stats.StatsHelper.buildResultParams(true));
        }
    }

    @Override
    public void onDownloadFailed(String tag, int errorCode, FileLoadInfo... files) {
        if (ringItem != null && ringItem instanceof RingResItem) {
            // The pending entry is dropped on failure too, so a retry starts with a fresh entry
            // from onClick.
            pendingDownloads.remove(tag);
            if (TextUtils.equals(tag, ringItem.getId())) {
                //更新UI
                this.updateDownloadState(false);
            }
            // Error code -2 gets the network-exception message and any other code the generic
            // download-failed message; unlike showErrorToast, -1 gets no timeout text here.
            Toast.makeText(context, errorCode == -2 ? com.iflytek.kuyin.bizringbase.R.string.lib_view_network_exception_retry_later : com.iflytek.kuyin.bizringbase.R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
            ((RingItemPresenter) presenter).onRingOptEvent("FT01011", ringItem, position, ringItem.pageNo,
                    com.iflytek.corebusiness.stats.StatsHelper.buildResultParams(false));
        }
    }

    @Override
    public void onDownloadProgress(String tag, long currentSize, long totalSize, long bytesPerSecond, FileLoadInfo... files) {
        // Progress for the bound ring shows the bar on top of the cleared label; progress for any
        // other tag means the row now shows a different ring, so it is put back to its plain
        // download state.
        if (TextUtils.equals(tag, ringItem.getId())) {
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.bringToFront();
            downloadText.setText("");
            // A zero or negative total becomes 1 so the long division below cannot throw
            // ArithmeticException.
            long total = totalSize <= 0 ? 1 : totalSize;
            // Multiplying before dividing keeps the fraction: with max 100, current 300 and total
            // 1200 this gives 100 * 300 / 1200 = 25.
            int p = (int) (downloadProgress.getMax() * currentSize / total);
            downloadProgress.setProgress(p);
        } else {
            downloadProgress.setVisibility(View.INVISIBLE);
            downloadText.setText(com.iflytek.kuyin.bizringbase.R.string.biz_rb_opt_download);
            downloadOptLayout.setClickable(true);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only logs the bound ring's title, or an empty string before the first bind; it changes
        // no state.
        com.iflytek.lib.utility.logprinter.Logger.getInstance().log("RingItem", "onLayoutChange: " + (ringItem != null ? ringItem.title : ""));
    }

    /**
     * 设置当前关注状态
     */
    @Override
    public void setFollowed(boolean isFollowed) {
        // Only the icon changes here; the follow state itself is handled by the presenter.
        followIcon.setImageResource(isFollowed ? com.iflytek.kuyin.bizringbase.R.drawable.core_biz_btn_followed_user : com.iflytek.kuyin.bizringbase.R.drawable.core_biz_btn_follow_user);
    }

    /**
     * 显示关注结果
     */
    @Override
    public void onFollowResult(boolean success, int errorCode) {
        // On success only a toast is shown; on failure the error toast is followed by setting the
        // icon back to the not-followed image.
        if (success) {
            ToastHelper.show(ringInfoView.getContext(), com.iflytek.corebusiness.R.string.core_biz_follow_success);
        } else {
            showErrorToast(errorCode, com.iflytek.corebusiness.R.string.core_biz_follow_failed);
            this.setFollowed(false);
        }
    }

    /**
     * 显示取消关注结果
     */
    @Override
    public void onUnfollowResult(boolean success, int errorCode) {
        // On failure the icon is set back to the followed image, the opposite of onFollowResult.
        if (success) {
            ToastHelper.show(ringInfoView.getContext(), com.iflytek.corebusiness.R.string.core_biz_unfollow_success);
        } else {
            showErrorToast(errorCode, com.iflytek.corebusiness.R.string.core_biz_unfollow_failed);
            this.setFollowed(true);
        }
    }

    /**
     * 展示异常错误toast
     */
    protected void showErrorToast(int errorCode, int errMessageResId) {
        // Error code -2 shows the network-exception text, -1 the timeout text, and any other code
        // the message passed in by the caller.
        if (errorCode == -2) {
            Toast.makeText(ringInfoView.getContext(),
                    com.iflytek.corebusiness.R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        } else if (errorCode == -1) {
            Toast.makeText(ringInfoView.getContext(),
                    com.iflytek.corebusiness.R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ringInfoView.getContext(), errMessageResId, Toast.LENGTH_SHORT).show();
        }
    }
}
