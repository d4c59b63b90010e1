/*
 * Renders one row of the collected-ring list and handles its taps and download callbacks.
 * refreshView binds a RingResItem and shows or hides the action menu according to the item's
 * expand state and the page mode. Items that fail isSafeRes are drawn in the unsafe color, and
 * their action buttons show a tip from the presenter instead of acting. A tap on mSetLocalView
 * starts a download through the presenter. The progress, completion and error callbacks then
 * update the progress bar and the label, and on success they record the file in the ring download
 * cache.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingItemHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.DisplayUtils;
import com.iflytek.lib.utility.MediaScanUtils;

import java.io.File;

public class ChangeRingByCollectItem extends RingItem {

    /**
     * Page type from the adapter. Value 1 selects the color ring button, values 2 to 6 pick the
     * mSetLocalView label, and any other value leaves that label as the layout has it.
     */
    private int mode;

    public ChangeRingByCollectItem(View view, IPlayStatusChange audioPlayer, int mode) {
        super(view, audioPlayer);
        // Collected rows hide the index number and its frame.
        this.mIndexTv.setVisibility(View.GONE);
        this.mIndexFlyt.setVisibility(View.GONE);
        this.mode = mode;
        // The download progress bar is widened to 60dp in pixels for the current display; this
        // cast requires the bar's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDownloadPb.getLayoutParams();
        params.width = DisplayUtils.dp2px(60.0F, mContext);
        mDownloadPb.setLayoutParams(params);
    }

    @Override
    public void refreshView(Object item, int position, int mode) {
        // The cast requires every bound item to be a RingResItem.
        mData = (RingResItem) item;
        this.mPos = position;
        // The shared display helper runs first; the lines below then override its visibility and
        // colors for this list.
        RingItemHelper.displayRingItem(mData, this, false, null, true);
        mRelativeMvIv.setVisibility(View.INVISIBLE);
        if (mData.mExpandStatus) {
            mRingMenuView.setVisibility(View.VISIBLE);
            mMenuDividerView.setVisibility(View.VISIBLE);
            mShowMoreView.setVisibility(View.VISIBLE);

            // Mode 1 offers only the color ring option. Other modes offer only mSetLocalView, with the
            // label chosen by updateActionLabel.
            if (this.mode == 1) {
                mLinkMvTv.setVisibility(View.GONE);
                mSetLocalView.setVisibility(View.GONE);
                mDownloadView.setVisibility(View.GONE);
                // showSetCrBtn on the item decides whether the color ring button appears at all.
                mSetCRView.setVisibility(mData.showSetCrBtn ? View.VISIBLE : View.GONE);
                // Colors are set in both branches because rows are recycled and may still carry
                // the colors of a previous item; unsafe items also lose the more button.
                if (!mData.isSafeRes()) {
                    mTitleTv.setTextColor(mUnsafeColor);
                    mDescTv.setTextColor(mUnsafeColor);
                    mSetCRView.setTextColor(mUnsafeColor);
                    mShowMoreView.setVisibility(View.GONE);
                    mSetCRView.setCompoundDrawablesWithIntrinsicBounds(0,
                            com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_setcr_gray, 0, 0);
                } else {
                    mTitleTv.setTextColor(mTitleColor);
                    mDescTv.setTextColor(mDesColor);
                    mSetCRView.setTextColor(mUnDownloadColor);
                    mSetCRView.setCompoundDrawablesWithIntrinsicBounds(0,
                            com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_setcr, 0, 0);
                }
            } else {
                mSetCRView.setVisibility(View.GONE);
                mLinkMvTv.setVisibility(View.GONE);
                mDownloadView.setVisibility(View.GONE);
                // Sets the label and icon first; the branches below only change the text colors.
                updateActionLabel();

                if (!mData.isSafeRes()) {
                    mTitleTv.setTextColor(mUnsafeColor);
                    mDescTv.setTextColor(mUnsafeColor);
                    mSetLocalView.setTextColor(mUnsafeColor);
                    mShowMoreView.setVisibility(View.GONE);
                } else {
                    mTitleTv.setTextColor(mTitleColor);
                    mDescTv.setTextColor(mDesColor);
                    mSetLocalView.setTextColor(mUnDownloadColor);
                }
            }
        } else {
            // Collapsed rows reset the progress bar, so a recycled row shows no leftover download
            // progress.
            mDownloadPb.setProgress(0);
            mDownloadPb.setVisibility(View.INVISIBLE);
            mRingMenuView.setVisibility(View.GONE);
            mMenuDividerView.setVisibility(View.GONE);
            mShowMoreView.setVisibility(View.GONE);

            if (!mData.isSafeRes()) {
                mTitleTv.setTextColor(mUnsafeColor);
                mDescTv.setTextColor(mUnsafeColor);
                mRelativeMvIv.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_icon_mv_gray);
            } else {
                mTitleTv.setTextColor(mTitleColor);
                mDescTv.setTextColor(mDesColor);
                mRelativeMvIv.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_icon_mv);
            }
        }
    }

    /**
     * Sets mSetLocalView's text and icon from mode: 2 or 6 gives phone, 3 SMS, 4 alarm and 5
     * notification, each with a gray icon when the item is unsafe. Other modes leave the view
     * untouched. It is also called after a download error or another task's progress, to restore
     * the text that onDownloadProgress clears.
     */
    private void updateActionLabel() {
        if (mode == 2 || mode == 6) {
            mSetLocalView.setText(R.string.biz_rb_opt_setphone);
            if (!mData.isSafeRes()) {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_phone_gray, 0, 0);
            } else {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_phone, 0, 0);
            }
        } else if (mode == 3) {
            mSetLocalView.setText(R.string.biz_rb_opt_setsms);
            if (!mData.isSafeRes()) {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_sms_gray, 0, 0);
            } else {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_sms, 0, 0);
            }
        } else if (mode == 4) {
            mSetLocalView.setText(R.string.biz_rb_opt_setalarm);
            if (!mData.isSafeRes()) {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_alarm_gray, 0, 0);
            } else {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_alarm, 0, 0);
            }
        } else if (mode == 5) {
            mSetLocalView.setText(R.string.biz_rb_opt_setnoti);
            if (!mData.isSafeRes()) {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_noti_gray, 0, 0);
            } else {
                mSetLocalView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_noti, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // For unsafe items, both action buttons only show the tip. A row tap shows the tip and
        // still passes the click to clickViewItem. Any other view falls back to RingItem's own
        // handling.
        if (!mData.isSafeRes()) {
            if (view == mSetLocalView || view == mSetCRView) {
                ((ChangeRingPresenter) mPagePresenter).showUnsafeTip(mData, mPos);
            } else if (view == mRingView) {
                ((ChangeRingPresenter) mPagePresenter).showUnsafeTip(mData, mPos);
                mPagePresenter.clickViewItem(mData, mPos, mPlayStatusChange);
            } else {
                super.onClick(view);
            }
        } else {
            // For safe items, views not listed here are ignored and the base handler is not
            // called. The download request passes this item, which implements the download
            // callbacks below.
            if (view == mSetLocalView) {
                ((ChangeRingPresenter) mPagePresenter).downloadRing(mData, mPos, ChangeRingByCollectItem.this);
            } else if (view == mRingView) {
                mPagePresenter.clickViewItem(mData, mPos, mPlayStatusChange);
            } else if (view == mSetCRView) {
                mPagePresenter.clickSetCr(mData, mPos);
            } else if (view == mShowMoreView) {
                mPagePresenter.clickMore(mData, mPos, 1);
            }
        }
    }

    @Override
    public void onDownloadComplete(String taskId, IDownloadItem... models) {
        // Only the first model is used; the full path joins its save directory and file name.
        String downloadPath = new File(models[0].getDestFileSavePath(), models[0]
                .getDestFileSaveName()).getAbsolutePath();
        ((ChangeRingPresenter) mPagePresenter).onRingDownloaded(mData, mPos);
        DownloadRingResCache downloadTask = new DownloadRingResCache();
        downloadTask.saveCacheInfo(new DownloadRingCacheInfo(mData.id, mData.usid, mData.title, mData.singer,
                mData.aWordDesc, mData.url, downloadPath));
        MediaScanUtils.scanFiles(mContext, new String[]{downloadPath});
    }

    @Override
    public void onDownloadError(String taskId, int errCode, IDownloadItem... models) {
        // The label is restored only when the failing task id matches this row's item id. A toast
        // appears for any error while data is bound: code -2 shows the network message, and every
        // other code shows the download-failed message.
        if (mData != null && mData instanceof RingResItem) {
            if (TextUtils.equals(taskId, mData.getId())) {
                updateActionLabel();
                mDownloadPb.setVisibility(View.INVISIBLE);
            }
            if (errCode == -2) {
                Toast.makeText(mContext, com.iflytek.kuyin.bizringbase.R.string.lib_view_network_exception_retry_later,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, com.iflytek.kuyin.bizringbase.R.string.biz_rb_download_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDownloadProgress(String taskId, long downSize, long fileLength, long speed, IDownloadItem... models) {
        // Progress for this row's task clears the label text and shows the bar on top of the row.
        if (TextUtils.equals(taskId, mData.getId())) {
            mDownloadPb.setVisibility(View.VISIBLE);
            mDownloadPb.bringToFront();
            mSetLocalView.setText("");
            // An unknown or zero length becomes 1 to avoid division by zero.
            if (fileLength <= 0) fileLength = 1;
            // With max 100, downSize 300 and fileLength 1200, the progress is 100*300/1200 = 25.
            // The product is computed as a long, so it cannot overflow int before the cast.
            mDownloadPb.setProgress((int) (mDownloadPb.getMax() * downSize / fileLength));
        } else {
            // Progress for another task restores this row's label and makes mSetLocalView
            // clickable again.
            mDownloadPb.setVisibility(View.INVISIBLE);
            updateActionLabel();
            mSetLocalView.setClickable(true);
        }
    }
}
