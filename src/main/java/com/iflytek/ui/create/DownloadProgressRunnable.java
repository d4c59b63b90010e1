/*
 * Computes a whole-number percentage in long arithmetic, so current * 100 cannot overflow an int.
 * The result then goes to the view chosen by mOperateRingType.
 */
package com.iflytek.ui.create;

/**
 * 下载进度交给发起下载的地方：评论里的铃声给评论列表，头部作品给下载进度条（百分比）。
 */
public class DownloadProgressRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;
    private final int mCurrent;
    private final int mTotal;

    public DownloadProgressRunnable(CreateRingDetailEntity entity, int current, int total) {
        mEntity = entity;
        mCurrent = current;
        mTotal = total;
    }

    @Override
    public void run() {
        // A length of 0 or less (unknown) shows 0; 512000 of 2048000 gives 25%.
        int progress = mTotal <= 0 ? 0 : (int) ((long) mCurrent * 100 / mTotal);
        // The comment list gets the raw counts rather than the percentage; any other type updates
        // the header's bar and percentage text.
        if (mEntity.mOperateRingType == CreateRingDetailEntity.OPRTYPE_COMMENTRING) {
            if (mEntity.mCommentAdapter != null) {
                mEntity.mCommentAdapter.setProgress(mCurrent, mTotal);
            }
        } else {
            mEntity.mDownBar.setProgress(progress);
            mEntity.mDownProgressTv.setText(progress + "%");
        }
    }
}
