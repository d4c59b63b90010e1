/*
 * With a non-empty file path, the download button is marked downloaded and disabled. In every case
 * the download layout is hidden and the business buttons are shown.
 */
package com.iflytek.ui.create;

import android.view.View;

import com.iflytek.utility.StringUtils;

/**
 * 作品已在本地（不必再下）：下载按钮变成“已下载”，回到按钮栏。
 */
public class DownloadRingringRunnable implements Runnable {

    private final CreateRingDetailEntity mEntity;
    private final String mFilePath;

    public DownloadRingringRunnable(CreateRingDetailEntity entity, String filePath) {
        mEntity = entity;
        mFilePath = filePath;
    }

    @Override
    public void run() {
        // An empty path leaves the button as it was but still swaps the layouts.
        if (StringUtils.isNotEmpty(mFilePath)) {
            mEntity.mBtnDownload.setCompoundDrawablesWithIntrinsicBounds(0, 2130837715, 0, 0);
            mEntity.mBtnDownload.setClickable(false);
            mEntity.mBtnDownload.setText("已下载");
        }
        mEntity.mDownLayout.setVisibility(View.GONE);
        mEntity.mBizLayout.setVisibility(View.VISIBLE);
    }
}
