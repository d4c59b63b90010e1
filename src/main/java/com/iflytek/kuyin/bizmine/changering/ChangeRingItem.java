/*
 * Binds one ring row of the change-ring list and drives its set-ring button through a download.
 * refreshView lays out the row from a RingResItem and changeMode, and onClick sends each button to
 * the page presenter, with the set-local button going to ChangeRingPresenter.downloadAndSetRing
 * along with this row. The download callbacks then show progress on mDownloadPb and restore the
 * button label through updateOptionButton. On success they also cache the ring record and scan the
 * saved file.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingItemHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.utility.MediaScanUtils;

import java.io.File;

public class ChangeRingItem extends RingItem {

    /**
     * Set once in the constructor; decides which menu buttons refreshView shows and which label
     * and icon updateOptionButton gives mSetLocalView.
     */
    private int changeMode;

    public ChangeRingItem(
            View view,
            IPlayStatusChange audioPlayer,
            int changeMode) {
        super(view, audioPlayer);
        mAuthorDividerView.setVisibility(View.GONE);
        mBottomLineView.setVisibility(View.GONE);
        this.changeMode = changeMode;
        // Widens the download progress bar to 60 dp, converted to pixels for the screen density;
        // the cast needs mDownloadPb to sit in a FrameLayout, or it throws ClassCastException.
        FrameLayout.LayoutParams btnLayout = (FrameLayout.LayoutParams) mDownloadPb.getLayoutParams();
        btnLayout.width = DensityUtils.dip2px(60.0f, mContext);
        mDownloadPb.setLayoutParams(btnLayout);
    }

    @Override
    public void refreshView(Object model, int position, int clickid) {
        this.mData = (RingResItem) model;
        this.mPos = position;
        RingItemHelper.displayRingItem(mData, this, false, null, true);

        mPlayLoadingPb.setVisibility(View.INVISIBLE);

        if (mData.mExpandStatus) {

            mRingMenuView.setVisibility(View.VISIBLE);
            mMenuDividerView.setVisibility(View.VISIBLE);
            mShowMoreView.setVisibility(View.VISIBLE);

            // Mode 1 keeps only mSetCRView in the expanded menu, and only when the item's
            // showSetCrBtn flag is set; every other mode hides the mSetCRLLyt group and relabels
            // mSetLocalView instead.
            if (changeMode == 1) {
                mDownloadView.setVisibility(View.GONE);
                mSetLocalView.setVisibility(View.GONE);
                this.mShareTv.setVisibility(View.GONE);

                mSetCRView.setVisibility(mData.showSetCrBtn ? View.VISIBLE : View.GONE);
            } else {
                mSetCRLLyt.setVisibility(View.GONE);
                mDownloadView.setVisibility(View.GONE);
                this.mShareTv.setVisibility(View.GONE);
                updateOptionButton();
            }
        } else {
            mDownloadPb.setProgress(0);
            mDownloadPb.setVisibility(View.INVISIBLE);

            mRingMenuView.setVisibility(View.GONE);
            mMenuDividerView.setVisibility(View.GONE);
            mDescTv.setVisibility(View.VISIBLE);
            mShowMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Modes 2 and 6 share one label, and any mode outside 2 to 6 leaves the button unchanged; the
     * download callbacks call this again to put the label back after onDownloadProgress blanks it.
     */
    private void updateOptionButton() {
        if (changeMode == 2 || changeMode == 6) {
            mSetLocalView.setText(R.string.biz_rb_opt_setphone);
            mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_phone, 0, 0);
        } else if (changeMode == 3) {
            mSetLocalView.setText(R.string.biz_rb_opt_setsms);
            mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_sms, 0, 0);
        } else if (changeMode == 4) {
            mSetLocalView.setText(R.string.biz_rb_opt_setalarm);
            mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_alarm, 0, 0);
        } else if (changeMode == 5) {
            mSetLocalView.setText(R.string.biz_rb_opt_setnoti);
            mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_noti, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Play, set-CR, set-local and more-menu clicks go to the presenter with this row's item
        // and position; any other view falls through to the base class.
        if (v == mPlayRlyt) {
            this.mPagePresenter.clickPlay(mData, mPos, mPlayStatusChange);
        } else if (v == mSetCRView || v == mSetCRLLyt) {
            this.mPagePresenter.clickSetCr(mData, mPos);
        } else if (v == mSetLocalView) {
            ((ChangeRingPresenter) mPagePresenter).downloadAndSetRing(
                    mData,
                    mPos,
                    this);
        } else if (v == mShowMoreView) {
            this.mPagePresenter.clickMore(mData, mPos, 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDownloadComplete(String callbackKey, IDownloadItem... downloadModels) {
        // Reports event FT01006 with result "0" for a finished download; the error path reports
        // the same event with "1".
        mPagePresenter.onRingOptEvent("FT01006",
                mData,
                mPos,
                mData.pageNo,
                StatsHelper.createResultExt("0"));
        // Only the first download model is read, so at least one must be passed; its folder and
        // file name form the path used for the cache record and the media scan.
        String savePath = new File(downloadModels[0].getDestFileSavePath(), downloadModels[0].getDestFileSaveName()).getAbsolutePath();
        ((ChangeRingPresenter) mPagePresenter).onRingDownloaded(mData, mPos);
        //记录下载完成的铃声缓存信息
        new DownloadRingResCache().saveCacheInfo(new DownloadRingCacheInfo(
                mData.id,
                mData.usid,
                mData.title,
                mData.singer,
                mData.aWordDesc,
                mData.url,
                savePath));
        //通知系统媒体库扫描该文件
        MediaScanUtils.scanFiles(mContext,
                new String[]{
                        savePath
                });
    }

    @Override
    public void onDownloadError(String callbackKey, int errCode, IDownloadItem... downloadModels) {
        if (mData == null || !(mData instanceof RingResItem)) {
            return;
        }

        // The bar and label are reset only when the failed download is this row's ring; the toast
        // and event below run for any key.
        if (TextUtils.equals(callbackKey, mData.getId())) {
            updateOptionButton();
            mDownloadPb.setVisibility(View.INVISIBLE);
        }

        int error;
        if (errCode == -2) {
            error = com.iflytek.kuyin.bizringbase.R.string.lib_view_network_exception_retry_later;
        } else {
            error = com.iflytek.kuyin.bizringbase.R.string.biz_rb_download_failed;
        }
        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        mPagePresenter.onRingOptEvent("FT01006",
                mData,
                mPos,
                mData.pageNo,
                StatsHelper.createResultExt("1"));
    }

    @Override
    public void onDownloadProgress(String callbackKey, long downloadedBytes, long totalBytes, long downloadSpeed, IDownloadItem... downloadModels) {
        // A matching key means this row's ring is downloading, so the bar is brought above the
        // blanked button and filled in proportion. Example: max 100 and 30000 of 120000 bytes give
        // 100 * 30000 / 120000 = 25, computed in long so large files don't overflow int.
        if (TextUtils.equals(callbackKey, mData.getId())) {
            this.mDownloadPb.setVisibility(View.VISIBLE);
            this.mDownloadPb.bringToFront();
            mSetLocalView.setText("");
            // A zero or unknown total is clamped to 1 so the division never divides by zero.
            if (totalBytes <= 0) {
                totalBytes = 1;
            }
            this.mDownloadPb.setProgress((int) (this.mDownloadPb.getMax() * downloadedBytes / totalBytes));
        } else {
            // Another key means the row now shows a different ring, so the bar is hidden and the
            // button is relabelled and made clickable again.
            this.mDownloadPb.setVisibility(View.INVISIBLE);
            updateOptionButton();
            this.mSetLocalView.setClickable(true);
        }
    }
}
