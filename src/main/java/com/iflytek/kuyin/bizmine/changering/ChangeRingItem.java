package com.iflytek.kuyin.bizmine.changering;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.corebusiness.audioPlayer.AudioPlayerController;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingItemViewBinder;
import com.iflytek.kuyin.bizringbase.impl.RingListPresenter;
import com.iflytek.lib.http.fileload.Model.DownloadTask;
import com.iflytek.lib.http.listener.FileDownloadListener;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.utility.MediaScanUtils;

import java.io.File;

/**
 * List row for the change-ring screen. It reuses RingItem's views and decides which option buttons
 * appear from changeMode, which is fixed at construction.
 */
public class ChangeRingItem extends RingItem {

    private int changeMode;

    public ChangeRingItem(
            View view,
            AudioPlayerController audioPlayer,
            int changeMode) {
        super(view, audioPlayer);
        topDivider.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        this.changeMode = changeMode;
        // The cast assumes the progress bar sits directly in a FrameLayout; any other parent
        // throws ClassCastException here.
        FrameLayout.LayoutParams btnLayout = (FrameLayout.LayoutParams) downloadProgressBar.getLayoutParams();
        // The width is 60dp converted to pixels for the device density, e.g. 180px at density 3.0.
        btnLayout.width = DensityUtils.dip2px(60.0f, context);
        downloadProgressBar.setLayoutParams(btnLayout);
    }

    @Override
    public void bindData(Object model, int position, int clickid) {
        this.ringResItem = (RingResItem) model;
        this.position = position;
        RingItemViewBinder.bindRingInfo(ringResItem,
                rankTv,
                titleTv,
                singerTv,
                hotTagIv,
                newTagIv,
                diyTagIv,
                durationTv,
                loadingView,
                playCountTv,
                descTv,
                true,
                null);

        // This runs after bindRingInfo, so the loading view is always INVISIBLE here whatever the
        // binder set. INVISIBLE keeps its space in the layout.
        loadingView.setVisibility(View.INVISIBLE);

        if (ringResItem.mExpandStatus) {
            expandedIv.setVisibility(View.VISIBLE);
            collapsedIv.setVisibility(View.GONE);

            optionLayout.setVisibility(View.VISIBLE);
            optionDivider.setVisibility(View.VISIBLE);
            descTv.setVisibility(View.GONE);
            descDivider.setVisibility(View.GONE);
            moreBtn.setVisibility(View.VISIBLE);

            // Mode 1 shows only the colour-ring button and hides setLocalLayout. Every other mode
            // hides the colour-ring button and keeps setLocalLayout, labelled by
            // updateOptionButton.
            if (changeMode == 1) {
                downloadBtn.setVisibility(View.GONE);
                setLocalLayout.setVisibility(View.GONE);
                this.shareBtn.setVisibility(View.GONE);

                RingItemViewBinder.bindColorRingButton(ringResItem, setColorRingBtn);
            } else {
                setColorRingBtn.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.GONE);
                this.shareBtn.setVisibility(View.GONE);
                updateOptionButton();
            }
            RingItemViewBinder.bindColorRingInfo(ringResItem, colorRingInfoLayout, colorRingPriceTv, colorRingValidityTv);
        } else {
            // The progress is reset to 0 so a row that is collapsed and later expanded does not
            // show an earlier download's progress.
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setVisibility(View.INVISIBLE);
            expandedIv.setVisibility(View.GONE);
            collapsedIv.setVisibility(View.VISIBLE);

            optionLayout.setVisibility(View.GONE);
            optionDivider.setVisibility(View.GONE);
            descTv.setVisibility(View.VISIBLE);
            descDivider.setVisibility(View.VISIBLE);
            moreBtn.setVisibility(View.GONE);
            colorRingInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label and top icon of the set-local button for modes 2 to 6, with 2 and 6 sharing
     * the phone label. Any other mode leaves the current text and icon unchanged. This also
     * restores the label after onDownloadProgress cleared it.
     */
    private void updateOptionButton() {
        if (changeMode == 2 || changeMode == 6) {
            setLocalTv.setText(R.string.biz_rb_opt_setphone);
            setLocalTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_phone, 0, 0);
        } else if (changeMode == 3) {
            setLocalTv.setText(R.string.biz_rb_opt_setsms);
            setLocalTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_sms, 0, 0);
        } else if (changeMode == 4) {
            setLocalTv.setText(R.string.biz_rb_opt_setalarm);
            setLocalTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_alarm, 0, 0);
        } else if (changeMode == 5) {
            setLocalTv.setText(R.string.biz_rb_opt_setnoti);
            setLocalTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_noti, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playBtn) {
            this.presenter.onClickPlay(ringResItem, position, audioPlayer);
        } else if (v == setColorRingBtn) {
            this.presenter.onClickSetColorRing(ringResItem, position);
        } else if (v == setLocalTv) {
            ((ChangeRingPresenter) presenter).downloadAndSetRing(
                    ringResItem,
                    position,
                    (FileDownloadListener) this);
        } else if (v == moreBtn) {
            this.presenter.onClickMore(ringResItem, position, audioPlayer);
        }
    }

    @Override
    public void onDownloadSuccess(String callbackKey, DownloadTask... downloadModels) {
        ((RingListPresenter) presenter).onRingOptEvent("FT01006",
                ringResItem,
                position,
                ringResItem.pageNo,
                StatsHelper.createResultExt("0"));
        // Only the first task is read, so the callback must carry at least one task or this
        // throws. The path is the save directory joined with the file name.
        String savePath = new File(downloadModels[0].getDestFileSavePath(), downloadModels[0].getDestFileSaveName()).getAbsolutePath();
        ((ChangeRingPresenter) presenter).onRingDownloaded(ringResItem, position);
        //记录下载完成的铃声缓存信息
        new DownloadRingResCache().saveCacheInfo(new DownloadRingCacheInfo(
                ringResItem.id,
                ringResItem.usid,
                ringResItem.title,
                ringResItem.singer,
                ringResItem.aWordDesc,
                ringResItem.url,
                savePath));
        //通知系统媒体库扫描该文件
        MediaScanUtils.scanFiles(context,
                new String[]{
                        savePath
                });
    }

    @Override
    public void onDownloadFailed(String callbackKey, int errCode, DownloadTask... downloadModels) {
        // When no ring is bound there is nothing to reset, and no toast or stats event is sent.
        if (ringResItem == null || !(ringResItem instanceof RingResItem)) {
            return;
        }

        // The button and progress bar are reset only when the callback key equals the bound ring's
        // id. The toast and stats event below still fire for any key.
        if (TextUtils.equals(callbackKey, ringResItem.getId())) {
            updateOptionButton();
            downloadProgressBar.setVisibility(View.INVISIBLE);
        }

        int error;
        // Error code -2 gets the network retry-later message. Every other code gets the generic
        // download-failed message.
        if (errCode == -2) {
            error = com.iflytek.kuyin.bizringbase.R.string.lib_view_network_exception_retry_later;
        } else {
            error = com.iflytek.kuyin.bizringbase.R.string.biz_rb_download_failed;
        }
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        ((RingListPresenter) presenter).onRingOptEvent("FT01006",
                ringResItem,
                position,
                ringResItem.pageNo,
                StatsHelper.createResultExt("1"));
    }

    @Override
    public void onDownloadProgress(String callbackKey, long downloadedBytes, long totalBytes, long downloadSpeed, DownloadTask... downloadModels) {
        if (TextUtils.equals(callbackKey, ringResItem.getId())) {
            this.downloadProgressBar.setVisibility(View.VISIBLE);
            this.downloadProgressBar.bringToFront();
            setLocalTv.setText("");
            // A total of 0 or less is clamped to 1 to avoid dividing by zero. The math stays in
            // long until the final cast, e.g. max 100, 512 of 2048 bytes gives 25.
            if (totalBytes <= 0) {
                totalBytes = 1;
            }
            this.downloadProgressBar.setProgress((int) (this.downloadProgressBar.getMax() * downloadedBytes / totalBytes));
        } else {
            this.downloadProgressBar.setVisibility(View.VISIBLE);
            updateOptionButton();
            this.setLocalLayout.setClickable(true);
        }
    }
}
