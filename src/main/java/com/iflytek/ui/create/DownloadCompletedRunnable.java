/*
 * Calls updateDownloadTimes, then updates whichever view started the download, chosen by
 * mOperateRingType. A comment ring clears the comment adapter's progress and download state. The
 * header work sets mDownloadState to -1, marks its button as downloaded and swaps the progress
 * layout for the business buttons. Any other type only calls updateDownloadTimes.
 */
package com.iflytek.ui.create;

import android.view.View;

/**
 * 下载完成：报给服务器（下载次数），评论里的铃声清掉列表的下载状态，头部作品的下载按钮变成“已下载”。
 */
public class DownloadCompletedRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;

    public DownloadCompletedRunnable(CreateRingDetailEntity entity) {
        mEntity = entity;
    }

    @Override
    public void run() {
        mEntity.updateDownloadTimes();
        if (mEntity.mOperateRingType == CreateRingDetailEntity.OPRTYPE_COMMENTRING) {
            if (mEntity.mCommentAdapter != null) {
                mEntity.mCommentAdapter.setProgress(0, 0);
                mEntity.mCommentAdapter.setDownloadState(0);
            }
        } else if (mEntity.mOperateRingType == CreateRingDetailEntity.OPRTYPE_DETAILRING) {
            mEntity.mDownloadState = -1;
            mEntity.mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, 2130837715, 0, 0);
            // The finished button no longer takes clicks, so the same file is not downloaded
            // again.
            mEntity.mBtnDownload.setClickable(false);
            mEntity.mBtnDownload.setText("已下载");
            mEntity.mDownLayout.setVisibility(View.GONE);
            mEntity.mBizLayout.setVisibility(View.VISIBLE);
        }
    }
}
