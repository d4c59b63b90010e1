/*
 * Shows a list of local videos and keeps each row's play button and progress bar in step with
 * playback. As the IPlayStatusChange listener, it receives play-state and progress callbacks by
 * adapter position. It writes play state into the matching LocalVideo in mList, then redraws the
 * row only if a view holder is currently laid out for that position. A full bind draws name and
 * thumbnail through the holder, then state and progress from the model. A bind whose payload is a
 * new display name touches only the name text.
 */
package com.iflytek.kuyin.bizdiyring.videobgm;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.kuyin.bizdiyring.databinding.BizDiyringVideoBgmItemBinding;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoBgmListAdapter extends RecyclerView.Adapter<VideoBgmViewHolder>
        implements IPlayStatusChange {

    public List<LocalVideo> mList;
    public VideoBgmListPresenter mPresenter;
    public Context mContext;
    public RecyclerView mRecyclerView;

    public VideoBgmListAdapter(Context context, List<LocalVideo> list, VideoBgmListPresenter presenter, RecyclerView recyclerView) {
        mContext = context;
        this.mList = list;
        this.mPresenter = presenter;
        mRecyclerView = recyclerView;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are scrolled off or not yet laid
     * out, so callbacks for such rows change only the model.
     */
    private VideoBgmViewHolder getHolder(int pos) {
        if (mRecyclerView != null && ListUtils.isIndexValid(mList, pos)) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(pos);
            return (VideoBgmViewHolder) viewHolder;
        }
        return null;
    }

    /**
     * The value comes from the LocalVideo, not from a callback argument, so a fresh bind can
     * restore the bar for a row that was off screen.
     */
    private void updateProgress(VideoBgmViewHolder holder, LocalVideo video) {
        if (holder != null && video != null) {
            holder.mBinding.durationPb.setProgress(video.getPlayProgress());
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(mList);
    }

    /**
     * Keeps the given list reference instead of copying it and rebinds every row; the fragment
     * passes null here to empty the list behind its failure layout.
     */
    public void replaceData(ArrayList<LocalVideo> videoList) {
        mList = videoList;
        notifyDataSetChanged();
    }

    @Override
    public void updatePlayProgress(int pos, int progress) {
        if (ListUtils.isIndexValid(mList, pos)) {
            VideoBgmViewHolder holder = getHolder(pos);
            LocalVideo video = mList.get(pos);
            if (holder != null && video != null) {
                updateProgress(holder, video);
            }
        }
    }

    @Override
    public void updatePlayState(int pos, PlayState playState) {
        // The model is always updated. The row is updated only while it is visible.
        if (ListUtils.isIndexValid(mList, pos)) {
            VideoBgmViewHolder holder = getHolder(pos);
            LocalVideo video = mList.get(pos);
            // Storing the state on the model lets onBindViewHolder redraw the right icon when the
            // row scrolls back into view.
            if (video != null) {
                video.updatePlayState(playState);
            }
            if (holder != null && video != null) {
                updatePlayState(holder, video);
            }
        }
    }

    @NonNull
    @Override
    public VideoBgmViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent and attachToRoot false leaves attaching to RecyclerView,
        // which supplies its own layout params.
        BizDiyringVideoBgmItemBinding binding =
                (BizDiyringVideoBgmItemBinding) DataBindingUtil.inflate(LayoutInflater.from(mContext), VideoBgmViewHolder.LAYOUT_ID, null, false);
        return new VideoBgmViewHolder(binding, mPresenter, this);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoBgmViewHolder videoBgmViewHolder, int i) {
        LocalVideo localVideo = ListUtils.getItem(mList, i);
        // onBind runs first because it records the position and binds the model; state and
        // progress are then drawn on top.
        videoBgmViewHolder.onBind(i, localVideo);
        updatePlayState(videoBgmViewHolder, localVideo);
        // Progress goes after state because PLAYING/PREPARE resets the bar to 0; for a playing
        // video at 40 the bar ends at 40, not 0.
        updateProgress(videoBgmViewHolder, localVideo);
    }

    /**
     * OPENING (buffering) shows the pause icon and hides the bar; PLAYING or PREPARE shows pause
     * and a visible bar reset to 0; PAUSED shows play and keeps the bar and its progress; any
     * other state shows play and hides the bar.
     */
    private void updatePlayState(VideoBgmViewHolder holder, LocalVideo video) {
        if (holder != null && video != null) {
            if (video.getPlayState() == PlayState.OPENING) {
                //正在缓冲
                holder.mBinding.playRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_diyring_video_bgm_pause, 0, 0);
                holder.mBinding.durationPb.setVisibility(View.GONE);
            } else if (video.getPlayState() == PlayState.PLAYING || video.getPlayState() == PlayState.PREPARE) {
                //准备播放或者播放中
                holder.mBinding.playRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_diyring_video_bgm_pause, 0, 0);
                // When reached from a play-state callback, the bar stays at 0 until the next
                // progress callback.
                holder.mBinding.durationPb.setProgress(0);
                holder.mBinding.durationPb.setVisibility(View.VISIBLE);
            } else if (video.getPlayState() == PlayState.PAUSED) {
                //已暂停
                holder.mBinding.durationPb.setVisibility(View.VISIBLE);
                holder.mBinding.playRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_diyring_video_bgm_play, 0, 0);
            } else {
                holder.mBinding.durationPb.setVisibility(View.GONE);
                holder.mBinding.playRingTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_diyring_video_bgm_play, 0, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoBgmViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The fragment's notifyItemChanged passes the display name as payload; an empty payload
        // list means a normal full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        } else {
            // the payload is the new display name of the video
            String displayName = (String) payloads.get(0);
            holder.mBinding.videoNameTv.setText(displayName);
        }
    }

    @Override
    public void refreshPlayItem(int position) {

    }
}
