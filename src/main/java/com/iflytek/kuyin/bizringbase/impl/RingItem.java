/*
 * Displays one ring resource as a row in a list and routes every user action on that row to the
 * presenter held by the base class. The constructor looks up all subviews and registers this
 * holder as their click listener. refreshView binds a RingResItem and its position and leaves the
 * drawing to RingItemHelper. The holder is also handed to the presenter as the download listener
 * and as the follow-status view, so those callbacks update the download button, show toasts,
 * record stats and save cache entries. The shared state is mData, mPos and mDownloadData, and
 * refreshView must run before any click or setPlayStatus call because they read mData.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.lib.utility.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 曲库资源详细展示的 item
 */
public class RingItem extends AbstractBaseRingViewHolder<AbstractRingPresenter> implements View.OnClickListener,
        OnDownloadListener, IStoreView {
    public static final String TAG = "RingItem";
    public static final int DOWNLOAD_TAG_BOTTOM = 7;
    public static final int SET_LOCAL_TAG_BOTTOM = 10;
    public static final int MIN_UPDATE_PROGRESS_DURATION = 80;

    /**
     * The text colours are resolved once in the constructor. The downloaded and not-downloaded
     * colours are swapped by showDownloadState.
     */
    public int mHasDownloadColor;
    public int mUnDownloadColor;
    public int mUnsafeColor;
    public int mTitleColor;
    public int mDesColor;
    public Context mContext;
    /**
     * This is the ring currently bound to the row and is replaced on every refreshView. Clicks,
     * play state and download callbacks all read it at the moment they run.
     */
    public RingResItem mData;
    /** The ring this row last started downloading; the row may be rebound before it finishes. */
    private RingResItem mDownloadData;
    /**
     * This is the zero-based position passed to refreshView and forwarded with every presenter
     * call. The index label shows it plus one.
     */
    public int mPos;
    /**
     * This flag is only read by the next refreshView. When it is true, the ring's hlws words are
     * passed on for highlighting.
     */
    public boolean mIsHighLight;

    public View mRingView;
    public View mIndexFlyt;
    public TextView mIndexTv;
    public View mRingNameRlyt;
    public ImageView mDurationIv;
    public TextView mShowMoreView;
    public IPlayStatusChange mPlayStatusChange;
    public ImageView mVisibleIV;

    public RingItem(View itemView, IPlayStatusChange playStatusChange) {
        super(itemView);
        mPlayStatusChange = playStatusChange;
        // The converted context is used for colour lookups, toasts and the media-store update
        // after a download.
        mContext = ContextHelper.converseActivityContext(itemView.getContext());
        mHasDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_color_downloaded);
        mUnDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_size_light);
        mUnsafeColor = mContext.getResources().getColor(R.color.biz_rb_text_unsafe_gray);
        mTitleColor = mContext.getResources().getColor(R.color.biz_rb_text_title);
        mDesColor = mContext.getResources().getColor(R.color.biz_rb_text_des);
        initView(itemView);
    }

    /**
     * Many of the fields assigned here are declared in the base class. Every clickable view gets
     * this holder as its listener, so onClick tells the views apart by reference.
     */
    private void initView(View itemView) {
        mRingView = itemView.findViewById(R.id.ring_info);
        mRingView.setOnClickListener(this);
        mIndexFlyt = itemView.findViewById(R.id.index_flyt);
        mIndexTv = (TextView) itemView.findViewById(R.id.index_tv);
        mRingNameRlyt = itemView.findViewById(R.id.ring_name_rlyt);
        mTitleTv = (TextView) itemView.findViewById(R.id.ring_name_tv);
        mPlayPb = (ProgressBar) itemView.findViewById(R.id.duration_pb);// 播放中进度
        mMenuAuthorRlyt = itemView.findViewById(R.id.menu_author_rlyt);
        mCrIv = (ImageView) itemView.findViewById(R.id.cr_iv);
        mHotIv = (ImageView) itemView.findViewById(R.id.hot_iv);
        mNewIv = (ImageView) itemView.findViewById(R.id.new_iv);
        mHqIv = (ImageView) itemView.findViewById(R.id.hq_tag_iv);
        mDescTv = (TextView) itemView.findViewById(R.id.singer_desc_tv);
        mDurMvLLyt = itemView.findViewById(R.id.duration_mv_llyt);// 音乐视频 "MV" 时长布局
        mRelativeMvIv = (ImageView) itemView.findViewById(R.id.relative_mv_iv);
        mDurationTv = (TextView) itemView.findViewById(R.id.duration_tv);
        mDurationIv = (ImageView) itemView.findViewById(R.id.duration_iv);
        mFireTv = (TextView) itemView.findViewById(R.id.fire);

        mMenuDividerView = itemView.findViewById(R.id.menu_divider_view);
        mRingMenuView = itemView.findViewById(R.id.ring_menu);
        mSetCRView = (TextView) itemView.findViewById(R.id.ring_opt_setcr_tv);
        mSetCRLLyt = itemView.findViewById(R.id.ring_opt_setcr_llyt);
        mSetCRSdv = (SimpleDraweeView)itemView.findViewById(R.id.ring_opt_setcr_sdv);

        mSetLocalView = (TextView) itemView.findViewById(R.id.ring_opt_set_loclring_tv);

        mLinkMvTv = (TextView) itemView.findViewById(R.id.ring_opt_link_mv_tv);

        mDownloadView = itemView.findViewById(R.id.download_opt_flyt);
        mDownloadTv = (TextView) itemView.findViewById(R.id.ring_opt_download_tv);
        mDownloadPb = (ProgressBar) itemView.findViewById(R.id.ring_download_pb);
        mShowMoreView = (TextView) itemView.findViewById(R.id.ring_opt_more_flyt);

        mShareTv = (TextView) itemView.findViewById(R.id.ring_opt_share_tv);
        mShareTv.setOnClickListener(this);
        // The share button starts hidden, and refreshView keeps it hidden for both UGC and non-UGC
        // rings.
        mShareTv.setVisibility(View.GONE);

        mSetCRView.setOnClickListener(this);
        // findViewById returns null when the inflated layout has no view with this id, so this
        // view is registered only when present.
        if (mSetCRLLyt != null) {
            mSetCRLLyt.setOnClickListener(this);
        }
        mSetLocalView.setOnClickListener(this);
        mLinkMvTv.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        mDownloadPb.setOnClickListener(this);
        mDownloadTv.setOnClickListener(this);
        mShowMoreView.setOnClickListener(this);
        mRelativeMvIv.setOnClickListener(this);

        // 添加作者板块
        mAuthorDividerView = itemView.findViewById(R.id.author_divider_view);
        mAuthorInfoView = itemView.findViewById(R.id.author_view);
        mAuthorImg = (SimpleDraweeView) itemView.findViewById(R.id.author_head_sdv);
        mAuthorImg.setOnClickListener(this);
        mAuthorNameTv = (TextView) itemView.findViewById(R.id.author_name_tv);
        mAuthorNameTv.setOnClickListener(this);
        mAuthorInfoTv = (TextView) itemView.findViewById(R.id.author_detail_tv);
        mAuthorInfoTv.setOnClickListener(this);
        mAuthortagIv = (TextView) itemView.findViewById(R.id.author_tag_iv);
        mAuthortagIv.setOnClickListener(this);
        mAuthorCrownIV = (ImageView) itemView.findViewById(R.id.user_crowns_iv);
        mAuthorCrownIV.setOnClickListener(this);
        mFollowUserIV = (ImageView) itemView.findViewById(R.id.cb_user_follow);
        mFollowUserIV.setOnClickListener(this);

        // 试听模块
        mPlayRlyt = itemView.findViewById(R.id.play_rlyt);// 试听按钮
        mPlayIv = (ImageView) itemView.findViewById(R.id.play_iv);// 试听状态图片
        mPlayLoadingPb = (ProgressBar) itemView.findViewById(R.id.play_loading_pb);// 播放状态缓冲条
        mPlayRlyt.setOnClickListener(this);

        mBottomLineView = itemView.findViewById(R.id.bottom_line_view);
        mVisibleIV = (ImageView)itemView.findViewById(R.id.visibility_iv);
    }

    /**
     * 显示下载状态
     *
     * @param isCompleted 下载是否完成
     */
    private void showDownloadState(boolean isCompleted) {
        // The progress bar is hidden in both branches because the label and icon take its place
        // once no download is running. In the completed state all three download views stop
        // accepting clicks, so the same ring cannot be started again from this row. The other
        // state makes them clickable again.
        if (isCompleted) {
            mDownloadPb.setVisibility(View.INVISIBLE);
            mDownloadTv.setText(R.string.biz_rb_ring_downloaded);
            mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_has_download, 0, 0);
            mDownloadTv.setTextColor(mHasDownloadColor);
            mDownloadView.setClickable(false);
            mDownloadTv.setClickable(false);
            mDownloadPb.setClickable(false);
        } else {
            mDownloadPb.setVisibility(View.INVISIBLE);
            mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_download, 0, 0);
            mDownloadTv.setText(R.string.biz_rb_opt_download);
            mDownloadTv.setTextColor(mUnDownloadColor);
            mDownloadView.setClickable(true);
            mDownloadTv.setClickable(true);
            mDownloadPb.setClickable(true);
        }
    }

    @Override
    public void refreshView(Object data, int position, int total) {
        // The cast requires the adapter to pass a RingResItem, otherwise a ClassCastException is
        // thrown.
        mData = (RingResItem) data;
        mPos = position;
        if (mIndexTv != null) {
            mIndexTv.setText(String.valueOf(position + 1));
        }
        // A new list is built on every bind so highlight words from a previous ring never carry
        // over. It stays empty when highlighting is off or the ring has no hlws.
        List<Word> listHighWords = new ArrayList<Word>();
        if (mIsHighLight && ListUtils.isNotEmpty(mData.hlws)) {
            listHighWords.addAll(mData.hlws);
        }

        if (mData.isUgcSource()) {
            mShareTv.setVisibility(View.GONE);
        } else {
            mShareTv.setVisibility(View.GONE);
        }
        RingItemHelper.displayRingItem(mData, this, false, listHighWords, true);
    }

    public void setHighLight(boolean isHighLight) {
        mIsHighLight = isHighLight;
    }

    @Override
    public void onClick(View v) {
        // Each branch passes the mData and mPos that are bound at the time of the tap, not at the
        // time the view was created.
        if (v == mRingView) {
            mPagePresenter.clickViewItem(mData, mPos, mPlayStatusChange);
        } else if (v == mSetCRView || v == mSetCRLLyt) {
            // 设置CR铃音
            mPagePresenter.clickSetCr(mData, mPos);
        } else if (v == mSetLocalView) {
            // 设置本地铃音
            mPagePresenter.clickSetLocalRing(mData, mPos, null, "铃音列表");
        } else if (v == mLinkMvTv) {
            // 关联音乐视频
            mPagePresenter.clickRingLinkMv(mData, mPos, "1");
        } else if (v == mDownloadView || v == mDownloadTv || v == mDownloadPb) {
            // 下载
            mDownloadData = mData;
            // mDownloadData is recorded before the request starts, so onDownloadComplete can still
            // find this ring if the row is rebound before the file arrives. The holder itself is
            // the listener.
            mPagePresenter.clickDownloadRing(mData, mPos, this);
        } else if (v == mShowMoreView) {
            // 展示更多操作
            mPagePresenter.clickMore(mData, mPos, 1);
        } else if (v == mPlayRlyt) {
            // 点击试听按钮
            mPagePresenter.clickPlay(mData, mPos, mPlayStatusChange);
        } else if (v == mRelativeMvIv) {
            // 关联音乐视频
            mPagePresenter.clickRingLinkMv(mData, mPos, "0");
        } else if (v == mAuthorImg || v == mAuthorNameTv || v == mAuthorInfoTv || v == mAuthortagIv || v == mAuthorCrownIV) {
            // 点击进入作者页
            mPagePresenter.clickAuthor(mData, mPos);
        } else if (v == mFollowUserIV) {
            // 关注用户
            mPagePresenter.clickFollowAuthor(mData, mPos, RingItem.this);
        }
    }

    @Override
    public void onDownloadProgress(String key, long downLoadedSize, long totalSize, long startTime, IDownloadItem...
            requestInfo) {
        // Progress is shown only when the reported key equals the id of the ring now bound. For
        // any other key the row has been rebound, so the normal download label and clickability
        // are restored instead.
        if (TextUtils.equals(key, mData.getId())) {
            mDownloadPb.setVisibility(View.VISIBLE);
            mDownloadPb.bringToFront();
            mDownloadTv.setText("");

            // A non-positive total falls back to 1 to avoid dividing by zero. In that case the
            // product exceeds the max, and ProgressBar clamps it. Example: with a max of 100 and
            // 512000 of 1024000 bytes done, 512000*100/1024000 gives 50. Multiplying first, in
            // long arithmetic, keeps small fractions from truncating to 0.
            long max = totalSize;
            if (totalSize <= 0) {
                max = 1;
            }
            int progress = (int) (downLoadedSize * mDownloadPb.getMax() / max);
            mDownloadPb.setProgress(progress);
        } else {
            mDownloadPb.setVisibility(View.INVISIBLE);
            mDownloadTv.setText(R.string.biz_rb_opt_download);
            mDownloadView.setClickable(true);
        }
    }

    @Override
    public void onDownloadComplete(String key, IDownloadItem... requestInfo) {
        // Only the on-screen state depends on the key match. The stats event, cache entry and
        // follow-up steps below run for any completed key and use the ring the download was
        // started for.
        if (mData != null && mData instanceof RingResItem) {
            // Example: a download is started on ring A, and the row is then rebound to ring B.
            // When key A completes, data is A, so the stats and cache use A, while the button is
            // left alone because mData is B. A key that matches neither ring falls back to mData.
            RingResItem data = mDownloadData != null && TextUtils.equals(key, mDownloadData.getId()) ? mDownloadData : mData;
            Map<String, String> downloadParamsMap = new HashMap<>();
            downloadParamsMap.put("result", "1");
            IDataHelper.onRingEvent("A001_0009", downloadParamsMap, data);

            if (TextUtils.equals(key, mData.getId())) {
                showDownloadState(true);
            }

            // Only the first download item is used, so the callback must supply at least one item.
            String ringPath = new File(requestInfo[0].getDestFileSavePath(), requestInfo[0].getDestFileSaveName())
                    .getAbsolutePath();

            // The cache entry ties the ring's ids, title, singer, description and url to the saved
            // local path.
            new DownloadRingResCache().saveCacheInfo(new DownloadRingCacheInfo(
                    data.id, data.usid, data.title, data.singer, data.aWordDesc, data.url, ringPath));

            // When copy2SysDir is set, the downloaded file is deleted right after the cache entry
            // is written, and no toast, red point, media scan or FT01011 stat follows. Otherwise
            // the file is announced to the media store so it appears in system media lists, and a
            // success result is reported.
            if (data.copy2SysDir) {
                FileHelper.deleteIfExist(new File(requestInfo[0].getDestFileSavePath(),
                        requestInfo[0].getDestFileSaveName()).getAbsolutePath());
            } else {
                Toast.makeText(mContext, R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();
                RedPointManager.getInstance().setHasNewDownloadRing();
                MediaHelper.updateToMediaStore(mContext, new String[]{ringPath});
                mPagePresenter.onRingOptEvent("FT01011", data, mPos, data.pageNo, StatsRingOptParamsMgr
                        .getDownloadResultMap(true));
            }
        }
    }

    @Override
    public void onDownloadError(String key, int errorType, IDownloadItem... requestInfo) {
        // Failures are reported against mData and not mDownloadData. The toast, the FT01011 stat
        // and the A001_0009 event are sent whether or not the key matches. Only the button reset
        // depends on the key.
        if (mData != null) {
            if (TextUtils.equals(key, mData.getId())) {
                showDownloadState(false);
            }

            // Any error type other than -2 falls back to the generic failure text. The chosen text
            // is also sent as the desc of the A001_0009 event, which carries a result of 0.
            int tipText = R.string.biz_rb_download_failed;
            // -2：网络异常
            if (errorType == -2) {
                tipText = R.string.lib_view_network_exception_retry_later;
            }
            Toast.makeText(mContext, tipText, Toast.LENGTH_SHORT).show();
            mPagePresenter.onRingOptEvent("FT01011", mData, mPos, mData.pageNo, StatsRingOptParamsMgr
                    .getDownloadResultMap(false));

            Map<String, String> downloadParamsMap = new HashMap<>();
            downloadParamsMap.put("result", "0");
            downloadParamsMap.put("desc", mContext.getString(tipText));
            IDataHelper.onRingEvent("A001_0009", downloadParamsMap, mData);
        }
    }

    @Override
    public void onChangeStoreStatus(boolean isStored) {
        // This swaps only the follow icon and is called both by the presenter and by the failure
        // paths below.
        mFollowUserIV.setImageResource(isStored ? R.mipmap.core_biz_btn_followed_user
                : R.mipmap.core_biz_btn_follow_user);
    }

    @Override
    public void onStoreResult(boolean isSuccess, int errCode) {
        // On failure, the icon is reset to the not-followed image after the error toast.
        if (isSuccess) {
            ToastUtil.toast(mRingView.getContext(), com.iflytek.corebusiness.R.string.core_biz_follow_success);
        } else {
            failTip(errCode, com.iflytek.corebusiness.R.string.core_biz_follow_failed);
            onChangeStoreStatus(false);
        }
    }

    @Override
    public void onUnStoreResult(boolean isSuccess, int errorCode) {
        // This mirrors onStoreResult. When an unfollow fails, the icon is put back to the followed
        // image.
        if (isSuccess) {
            ToastUtil.toast(mRingView.getContext(), com.iflytek.corebusiness.R.string.core_biz_unfollow_success);
        } else {
            failTip(errorCode, com.iflytek.corebusiness.R.string.core_biz_unfollow_failed);
            onChangeStoreStatus(true);
        }
    }

    /**
     * Error code -2 shows the network-exception text and -1 shows the timeout text. Any other
     * code, including 0, shows defaultResId.
     */
    public void failTip(int errCode, int defaultResId) {
        // -2：网络异常，-1：网络超时
        if (errCode == -2) {
            Toast.makeText(mRingView.getContext(),
                    com.iflytek.corebusiness.R.string.lib_view_network_exception_retry_later, Toast
                    .LENGTH_SHORT).show();
        } else if (errCode == -1) {
            Toast.makeText(mRingView.getContext(),
                    com.iflytek.corebusiness.R.string.lib_view_network_timeout_retry_later, Toast
                    .LENGTH_SHORT).show();
        } else {
            Toast.makeText(mRingView.getContext(), defaultResId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置播放进度（播放进度圆环显示）
     *
     * @param progress
     */
    public void setPlayProgress(int progress) {
        // mPlayPb is checked for null before use, because a layout without the progress view
        // leaves the field null.
        if (mPlayPb != null) {
            mPlayPb.setProgress(progress);
        }
    }

    /**
     * 设置播放状态（按钮显示为播放状态或者停止状态）
     *
     * @param playStatus
     */
    public void setPlayStatus(final PlayState playStatus) {
        // 更新mData的状态
        mData.updatePlayState(playStatus);

        // mData is updated before the views, so a holder that has not yet been bound would throw
        // here. OPENING shows only the loading spinner. PLAYING and PREPARE show the pause icon
        // with the progress ring. PAUSED shows the start icon and keeps the ring visible so the
        // position stays on screen. Every other state shows the start icon and hides the ring.
        if (playStatus == PlayState.OPENING) {
            // 如果是正在打开的过程，隐藏按钮，显示 loading 图标
            mPlayIv.setVisibility(View.GONE);
            mPlayLoadingPb.setVisibility(View.VISIBLE);
            mPlayPb.setVisibility(View.GONE);
        } else {
            mPlayIv.setVisibility(View.VISIBLE);
            mPlayLoadingPb.setVisibility(View.GONE);

            if (playStatus == PlayState.PLAYING || playStatus == PlayState.PREPARE) {
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                mPlayPb.setVisibility(View.VISIBLE);
            } else if (playStatus == PlayState.PAUSED) {
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
                mPlayPb.setVisibility(View.VISIBLE);
            } else {
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
                mPlayPb.setVisibility(View.GONE);
            }
        }
    }
}
