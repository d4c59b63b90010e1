/*
 * Holds one video row and binds one LocalVideo to it. The binding gets the presenter and the model
 * for its own expressions. Each bind writes the adapter position into the LocalVideo, which the
 * fragment later uses to find the row. The thumbnail is loaded from the video's thumb file when it
 * exists, otherwise from the video path. A tap on the play button goes to the presenter with the
 * adapter as the listener for play status.
 */
package com.iflytek.kuyin.bizdiyring.videobgm;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.kuyin.bizdiyring.databinding.BizDiyringVideoBgmItemBinding;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

public class VideoBgmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.biz_diyring_video_bgm_item;
    public BizDiyringVideoBgmItemBinding mBinding;
    public VideoBgmListPresenter mPresenter;
    public LocalVideo mLocalVideo;
    public IPlayStatusChange mPlayStatusChange;

    public VideoBgmViewHolder(@NonNull BizDiyringVideoBgmItemBinding binding,
                              VideoBgmListPresenter presenter, IPlayStatusChange playStatusChange) {
        super(binding.getRoot());
        mBinding = binding;
        mPresenter = presenter;
        mPlayStatusChange = playStatusChange;
        mBinding.setPresenter(mPresenter);
        // The rename control is hidden once per holder, so recycled rows keep it hidden.
        mBinding.renameTv.setVisibility(View.GONE);
    }

    public void onBind(int pos, LocalVideo video) {
        // The placeholder is set again on each bind so a recycled row shows it while the new image
        // loads.
        mBinding.thumbSdv.getHierarchy().setPlaceholderImage(R.mipmap.biz_diyring_video_bgm_placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);
        mLocalVideo = video;
        // Stores the row's position in the shared model for later callbacks.
        video.position = pos;
        mBinding.setLocalvideo(video);
        if (video.thumbFile == null || !video.thumbFile.exists()) {
            FrescoHelper.loadFileImage(mBinding.thumbSdv, video.path);
        } else {
            FrescoHelper.loadFileImage(mBinding.thumbSdv, video.thumbFile.getAbsolutePath());
        }
        mBinding.playRingTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.playRingTv) {
            // Passing the status listener lets the presenter report state and progress back to the
            // adapter by position.
            mPresenter.clickPlay(mLocalVideo, mPlayStatusChange);
        }
    }
}
