/*
 * Runs the contact detail page for video rings. When bindFlag is 2, it picks an image or video
 * play holder for the contact's MV. The MV plays while the app bar is fully expanded and stops
 * when the bar is fully collapsed. The contact's own ringtone plays through the shared
 * PlayerController, and its play state is forwarded to the fragment. Ring changes, invites, the
 * home page and dialing are passed on to ContactRingActions. The fragment calls onResume, onPause
 * and onDestroy from its lifecycle; after onDestroy the fragment reference is null, so the
 * fragment-facing callbacks do nothing.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.IMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.ImageMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.VideoMvPlayViewHolder;
import com.iflytek.kuyin.bizuser.contacts.detail.ContactRingActions;
import com.iflytek.kuyin.bizuser.contacts.detail.ContactRingActions.RingPlayItem;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;

import java.util.Collections;

/**
 * 联系人详情（视频铃声版）：头部展开时播放联系人的视频铃声、收起时停下；播放联系人的来电铃声，
 * 从系统铃声中为联系人另选一首（写入联系人的专属铃声）；没注册的联系人发短信邀请，注册了的打开主页；
 * 点号码拨号
 */
public class MvContactDetailPresenter implements AppBarLayout.OnOffsetChangedListener, OnPlayerControllerListener,
        IPlayStatusChange {

    /**
     * Passed to ContactRingActions as the request code of the ring picker.
     */
    private static final int REQUEST_CODE_PICK_RING = 102;

    /**
     * 头部状态：展开、收起、两者之间（与 MvContactDetailFragment.updateCollapseState 一致）
     */
    private static final int STATE_EXPANDED = 0;
    private static final int STATE_COLLAPSED = 1;
    private static final int STATE_MIDDLE = 2;

    private MvContactDetailFragment mFragment;
    private MvDetailContactItem mContactItem;
    /**
     * Only the value 2 creates a play holder; the flag also goes to the fragment with each
     * collapse state.
     */
    private int mBindFlag;
    /**
     * Null when there is no MV or its source type is neither image nor video; every play path
     * checks for it.
     */
    private IMvPlayViewHolder mPlayHolder;
    private boolean mAutoPlay;
    /**
     * Set while the holder has been started, so repeated expanded offsets do not restart it and
     * pause/resume reach only a started holder.
     */
    private boolean mMvPlaying;
    private RingPlayItem mRingItem;

    /**
     * @param bindFlag 0 联系人没有视频铃声，1 不展示他人的视频秀，2 有视频铃声
     */
    public MvContactDetailPresenter(MvContactDetailFragment fragment, MvDetailContactItem contactItem, int bindFlag,
                                    KuyinMvGalleryPlayer themeShowView, KuyinMvVideoPlayer videoPlayer) {
        mFragment = fragment;
        mContactItem = contactItem;
        mBindFlag = bindFlag;
        // Both players start hidden and only the one matching the MV's type is shown, so a contact
        // without an MV shows neither.
        themeShowView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        if (bindFlag == 2 && contactItem.mMvDetail != null) {
            if (contactItem.mMvDetail.isImageSrcType()) {
                mPlayHolder = new ImageMvPlayViewHolder(themeShowView, contactItem.mMvDetail, false);
                themeShowView.setVisibility(View.VISIBLE);
            } else if (contactItem.mMvDetail.isVideoSrcType()) {
                mPlayHolder = new VideoMvPlayViewHolder(videoPlayer, contactItem.mMvDetail, false);
                videoPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * 有视频铃声且自动播放时展开头部开始播放
     */
    public void start() {
        if (mAutoPlay && mPlayHolder != null && mFragment != null) {
            // If the offset callback then reports the expanded state, playMv does nothing because
            // mMvPlaying is already true.
            mFragment.setAppBarExpanded(true);
            playMv();
        }
    }

    private void playMv() {
        if (mPlayHolder != null && !mMvPlaying) {
            mMvPlaying = true;
            mPlayHolder.play();
        }
    }

    private void stopMv() {
        if (mPlayHolder != null && mMvPlaying) {
            mMvPlaying = false;
            mPlayHolder.stop();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // A range of 0 means the bar cannot scroll, so no state is derived.
        int range = appBarLayout.getTotalScrollRange();
        if (mFragment == null || range <= 0) {
            return;
        }
        int offset = Math.abs(verticalOffset);
        // Example: with a range of 300, offset 0 is expanded, 300 or more is collapsed and 150 is
        // the middle state, which neither starts nor stops the MV.
        int state = offset == 0 ? STATE_EXPANDED : (offset >= range ? STATE_COLLAPSED : STATE_MIDDLE);
        mFragment.updateCollapseState(state, mBindFlag);
        if (state == STATE_EXPANDED) {
            playMv();
        } else if (state == STATE_COLLAPSED) {
            stopMv();
        }
    }

    /**
     * 播放或暂停联系人的来电铃声
     */
    public void togglePlay() {
        if (mContactItem == null || TextUtils.isEmpty(mContactItem.mRingPath) || mFragment == null) {
            return;
        }
        // Reusing the item while the path is unchanged keeps onDestroy's identity check against
        // the player's current item valid.
        if (mRingItem == null || !TextUtils.equals(mRingItem.mPath, mContactItem.mRingPath)) {
            mRingItem = new RingPlayItem(mContactItem.mRingPath);
        }
        // A one-item list at index 0, with this object as both the controller listener and the
        // status listener.
        PlayerController.getInstance().play(Collections.singletonList(mRingItem), 0, this, this);
    }

    /**
     * 从系统铃声中选一首作为联系人的铃声
     */
    public void changeRing(final MvDetailContactItem contactItem) {
        // After a pick, the fragment redraws the contact info; the null check covers a result
        // arriving after onDestroy.
        ContactRingActions.changeRing(mFragment, REQUEST_CODE_PICK_RING, contactItem, () -> {
            if (mFragment != null) {
                mFragment.showContactInfo();
            }
        });
    }

    /**
     * 没注册的联系人发短信邀请，注册了的打开他的个人主页
     */
    public void openHomePageOrInvite(String phoneNumber, String usid) {
        if (mFragment != null) {
            ContactRingActions.inviteOrOpenMainPage(mFragment.getContext(), phoneNumber, usid);
        }
    }

    public void onPhoneNumberClick(CharSequence phoneNumber) {
        if (mFragment != null) {
            ContactRingActions.dial(mFragment.getContext(), phoneNumber);
        }
    }

    public void onResume() {
        if (mPlayHolder != null && mMvPlaying) {
            mPlayHolder.onResume();
        }
    }

    public void onPause() {
        if (mPlayHolder != null && mMvPlaying) {
            mPlayHolder.onPause();
        }
    }

    public void onDestroy() {
        // Stops the shared player only while it still holds this page's ring, so audio started
        // elsewhere keeps playing.
        if (mRingItem != null && PlayerController.getInstance().getCurPlayResItem() == mRingItem) {
            PlayerController.getInstance().forceStopPlayer();
        }
        if (mPlayHolder != null) {
            mPlayHolder.destroy();
        }
        // Cleared last, so later player or offset callbacks no longer reach the fragment.
        mFragment = null;
    }

    @Override
    public void updatePlayState(int position, PlayState playState) {
        if (mFragment != null) {
            mFragment.onPlayStateChanged(position, playState);
        }
    }

    @Override
    public void updatePlayProgress(int position, int progress) {
        if (mFragment != null) {
            mFragment.onPlayProgressChanged(position, progress);
        }
    }

    @Override
    public void refreshPlayItem(int position) {
        if (mFragment != null && mRingItem != null) {
            mFragment.onPlayStateChanged(position, mRingItem.getPlayState());
        }
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
        // 联系人铃声是本地文件，不用流量
        PlayerController.getInstance().continuePlayAtPhoneNet();
    }

    @Override
    public void onPlayerStop(IPlayResItem playItem, int index, int currentPosition, int totalDuration,
                             boolean isPlayNext) {
        updatePlayState(index, PlayState.STOP);
    }

    @Override
    public void onPlayIndexChanged(IPlayResItem playItem, int selPosition, boolean isAutoPlay) {
        updatePlayState(selPosition, playItem.getPlayState());
    }

    @Override
    public boolean canPlayNext(int selPosition) {
        // The list has a single item, so there is never a next one.
        return false;
    }

    @Override
    public void restorePlayListStatus() {
        if (mRingItem != null) {
            mRingItem.updatePlayState(PlayState.STOP);
        }
        updatePlayState(0, PlayState.STOP);
    }
}
