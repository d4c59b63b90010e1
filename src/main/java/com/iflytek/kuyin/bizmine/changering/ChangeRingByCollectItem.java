package com.iflytek.kuyin.bizmine.changering;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.iflytek.corebusiness.audioPlayer.AudioPlayController;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingItemViewHelper;
import com.iflytek.lib.http.fileload.Model.DownloadFileInfo;
import com.iflytek.lib.utility.DisplayUtils;
import com.iflytek.lib.utility.MediaScanUtils;

import java.io.File;

public class ChangeRingByCollectItem extends RingItem {

    private int mode;

    public ChangeRingByCollectItem(View view, AudioPlayController audioPlayer, int mode) {
        super(view, audioPlayer);
        // Leading views are hidden in this list. The progress bar is widened to 60dp, converted to
        // pixels for the screen density.
        this.leadingIconView.setVisibility(View.GONE);
        this.leadingView.setVisibility(View.GONE);
        this.mode = mode;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) downloadProgressBar.getLayoutParams();
        params.width = DisplayUtils.dp2px(60.0F, context);
        downloadProgressBar.setLayoutParams(params);
    }

    @Override
    public void bindData(Object item, int position, int mode) {
        ringResItem = (RingResItem) item;
        this.position = position;
        RingItemViewHelper.bindRingInfo(ringResItem, titleTv, subTitleTv, ringLabelView, ringTagView,
                ringFlagView, ringMarkView, ringBadgeView, mvIconIv, ringStateView, collapsedInfoTv, true, null);
        // Set to INVISIBLE after bindRingInfo, so the MV icon keeps its space but is not shown in
        // this list.
        mvIconIv.setVisibility(View.INVISIBLE);
        if (ringResItem.mExpandStatus) {
            expandedLayout.setVisibility(View.VISIBLE);
            collapsedLayout.setVisibility(View.GONE);
            expandedTopView.setVisibility(View.VISIBLE);
            expandedBottomView.setVisibility(View.VISIBLE);
            collapsedInfoTv.setVisibility(View.GONE);
            collapsedActionView.setVisibility(View.GONE);
            extraOptionView.setVisibility(View.VISIBLE);

            // Mode 1 offers only the color ring option. Other modes offer only setRingTv, with the
            // label chosen by updateActionLabel.
            if (this.mode == 1) {
                otherOptionTv.setVisibility(View.GONE);
                setRingLayout.setVisibility(View.GONE);
                moreOptionTv.setVisibility(View.GONE);
                RingItemViewHelper.bindColorRingOption(ringResItem, setColorRingTv);
                // Unsafe resources are grayed out and lose the extra option. A click on them then
                // shows a tip instead of acting.
                if (!ringResItem.isSafeRes()) {
                    titleTv.setTextColor(grayTextColor);
                    subTitleTv.setTextColor(grayTextColor);
                    setColorRingTv.setTextColor(grayTextColor);
                    extraOptionView.setVisibility(View.GONE);
                    setColorRingTv.setCompoundDrawablesWithIntrinsicBounds(0,
                            com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_setcr_gray, 0, 0);
                } else {
                    titleTv.setTextColor(titleTextColor);
                    subTitleTv.setTextColor(subTitleTextColor);
                    setColorRingTv.setTextColor(optionTextColor);
                    setColorRingTv.setCompoundDrawablesWithIntrinsicBounds(0,
                            com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_opt_setcr, 0, 0);
                    RingItemViewHelper.bindExtraInfo(ringResItem, extraInfoLayout, extraInfoTv, extraInfoIv);
                }
            } else {
                setColorRingTv.setVisibility(View.GONE);
                otherOptionTv.setVisibility(View.GONE);
                moreOptionTv.setVisibility(View.GONE);
                updateActionLabel();

                if (!ringResItem.isSafeRes()) {
                    titleTv.setTextColor(grayTextColor);
                    subTitleTv.setTextColor(grayTextColor);
                    setRingTv.setTextColor(grayTextColor);
                    extraOptionView.setVisibility(View.GONE);
                } else {
                    titleTv.setTextColor(titleTextColor);
                    subTitleTv.setTextColor(subTitleTextColor);
                    setRingTv.setTextColor(optionTextColor);
                    RingItemViewHelper.bindExtraInfo(ringResItem, extraInfoLayout, extraInfoTv, extraInfoIv);
                }
            }
        } else {
            // Reset for collapsed rows so a reused view does not keep another ring's download
            // progress.
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setVisibility(View.INVISIBLE);
            expandedLayout.setVisibility(View.GONE);
            collapsedLayout.setVisibility(View.VISIBLE);
            expandedTopView.setVisibility(View.GONE);
            expandedBottomView.setVisibility(View.GONE);
            collapsedInfoTv.setVisibility(View.VISIBLE);
            collapsedActionView.setVisibility(View.VISIBLE);
            extraOptionView.setVisibility(View.GONE);
            extraInfoLayout.setVisibility(View.GONE);

            if (!ringResItem.isSafeRes()) {
                titleTv.setTextColor(grayTextColor);
                subTitleTv.setTextColor(grayTextColor);
                mvIconIv.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_icon_mv_gray);
            } else {
                titleTv.setTextColor(titleTextColor);
                subTitleTv.setTextColor(subTitleTextColor);
                mvIconIv.setImageResource(com.iflytek.kuyin.bizringbase.R.drawable.biz_rb_icon_mv);
            }
        }
    }

    private void updateActionLabel() {
        // Modes 2 and 6 share the phone label. A mode outside 2 to 6 leaves the text and icon as
        // they were.
        if (mode == 2 || mode == 6) {
            setRingTv.setText(R.string.biz_rb_opt_setphone);
            if (!ringResItem.isSafeRes()) {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_phone_gray, 0, 0);
            } else {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_phone, 0, 0);
            }
        } else if (mode == 3) {
            setRingTv.setText(R.string.biz_rb_opt_setsms);
            if (!ringResItem.isSafeRes()) {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_sms_gray, 0, 0);
            } else {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_sms, 0, 0);
            }
        } else if (mode == 4) {
            setRingTv.setText(R.string.biz_rb_opt_setalarm);
            if (!ringResItem.isSafeRes()) {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_alarm_gray, 0, 0);
            } else {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_alarm, 0, 0);
            }
        } else if (mode == 5) {
            setRingTv.setText(R.string.biz_rb_opt_setnoti);
            if (!ringResItem.isSafeRes()) {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_noti_gray, 0, 0);
            } else {
                setRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.biz_mine_changering_noti, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Unsafe items never start a download or a color ring setting. The two set buttons only
        // show the tip, and the row body also reports the click.
        if (!ringResItem.isSafeRes()) {
            if (view == setRingTv || view == setColorRingTv) {
                presenter.showUnsafeTip();
            } else if (view == itemContentView) {
                presenter.showUnsafeTip();
                presenter.onUnsafeItemClick(ringResItem, position, actionExtra);
            } else {
                super.onClick(view);
            }
        } else {
            // For safe items, views other than these four do nothing, and super.onClick is not
            // called.
            if (view == setRingTv) {
                ((ChangeRingPresenter) presenter).downloadRing(ringResItem, position, ChangeRingByCollectItem.this);
            } else if (view == itemContentView) {
                presenter.onItemClick(ringResItem, position, actionExtra);
            } else if (view == setColorRingTv) {
                presenter.setColorRing(ringResItem, position);
            } else if (view == extraOptionView) {
                presenter.onExtraOptionClick(ringResItem, position, actionExtra);
            }
        }
    }

    @Override
    public void onDownloadSuccess(String taskId, DownloadFileInfo... models) {
        // Only the first file info is read. The full path joins its save directory and file name.
        String downloadPath = new File(models[0].getDestFileSavePath(), models[0]
                .getDestFileSaveName()).getAbsolutePath();
        ((ChangeRingPresenter) presenter).onRingDownloaded(ringResItem, position);
        // The presenter is told first. Then the ring is cached with its local path, and the file
        // is passed to scanFiles.
        DownloadRingResCache downloadTask = new DownloadRingResCache();
        downloadTask.saveCacheInfo(new DownloadRingCacheInfo(ringResItem.id, ringResItem.usid, ringResItem.title, ringResItem.singer,
                ringResItem.aWordDesc, ringResItem.url, downloadPath));
        MediaScanUtils.scanFiles(context, new String[]{downloadPath});
    }

    @Override
    public void onDownloadFailed(String taskId, int errCode, DownloadFileInfo... models) {
        if (ringResItem != null && ringResItem instanceof RingResItem) {
            // Only the row whose ring id matches the task restores its label. The toast is shown
            // whatever the task id.
            if (TextUtils.equals(taskId, ringResItem.getId())) {
                updateActionLabel();
                downloadProgressBar.setVisibility(View.INVISIBLE);
            }
            // -2 gets the network retry message, and every other code gets the generic failure
            // message.
            if (errCode == -2) {
                Toast.makeText(context, com.iflytek.kuyin.bizringbase.R.string.lib_view_network_exception_retry_later,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, com.iflytek.kuyin.bizringbase.R.string.biz_rb_download_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDownloadProgress(String taskId, long downSize, long fileLength, long speed, DownloadFileInfo... models) {
        if (TextUtils.equals(taskId, ringResItem.getId())) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.bringToFront();
            // The label is blanked so the progress bar takes its place while downloading.
            setRingTv.setText("");
            // A zero or negative length becomes 1 so the division below cannot divide by zero.
            if (fileLength <= 0) fileLength = 1;
            // Multiplying before dividing keeps precision in long arithmetic: a max of 100 with
            // 512 of 2048 bytes gives 25.
            downloadProgressBar.setProgress((int) (downloadProgressBar.getMax() * downSize / fileLength));
        } else {
            // Progress for another task restores this row's label and makes setRingLayout
            // clickable again.
            downloadProgressBar.setVisibility(View.VISIBLE);
            updateActionLabel();
            setRingLayout.setClickable(true);
        }
    }
}
