/*
 * Drives the contact ringtone detail page. The fragment and header view given at construction
 * receive every UI change, and PlayerController plays the contact's ring path with this presenter
 * as its listener. The owner must forward app bar offsets to onOffsetChanged and turn scroll
 * handling on with isActive(true). onDestroy stops playback only if the player still holds this
 * page's item, then drops the fragment; after that, clickPlayRingtone, onClickInviteOrMainPage and
 * onClickPhoneNumber do nothing.
 */
package com.iflytek.kuyin.bizuser.contacts.detail;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.contacts.detail.ContactRingActions.RingPlayItem;
import com.iflytek.lib.audioplayer.PlayState;

import java.util.Collections;

/**
 * 联系人铃声详情：试听联系人的铃声，从系统铃声中为他换一首（写入通讯录的联系人铃声），
 * 邀请他（短信）或打开他的个人主页，拨打他的号码；头部的视频区随页面伸缩
 */
public class MvContactDetailPresenter implements AppBarLayout.OnOffsetChangedListener, OnPlayerControllerListener {

    /**
     * Request code given to ContactRingActions.changeRing when picking a new ringtone.
     */
    private static final int REQUEST_CODE_PICK_RING = 101;

    private ContactDetailFragment mFragment;
    private IContactHeaderMvView mHeaderView;
    private MvDetailContactItem mContactItem;
    /**
     * Gate for onOffsetChanged: false until isActive(true) is called, and set back to false by
     * onDestroy.
     */
    private boolean mActive;
    /**
     * Playable wrapper for the ring path, kept so that repeated taps reuse one object and
     * onDestroy can check by identity whether the player still holds it.
     */
    private RingPlayItem mPlayItem;

    public MvContactDetailPresenter(ContactDetailFragment fragment, IContactHeaderMvView headerView,
                                    MvDetailContactItem contactItem) {
        mFragment = fragment;
        mHeaderView = headerView;
        mContactItem = contactItem;
    }

    public void isActive(boolean active) {
        mActive = active;
    }

    /**
     * 联系人设了视频来电秀时展开头部的视频区
     */
    public void queryMvContactConfig() {
        // The header expands only when all three references exist and the contact has the
        // video-show flag; otherwise it keeps its current state.
        if (mFragment != null && mHeaderView != null && mContactItem != null && mContactItem.isMvShowContact()) {
            mFragment.setHeaderExpanded(true);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // A range of zero or less would divide by zero below, so such layouts are skipped, along
        // with inactive or destroyed pages.
        if (!mActive || mFragment == null || range <= 0) {
            return;
        }
        // verticalOffset runs from 0 when fully expanded down to minus the scroll range when fully
        // collapsed, so its absolute value measures how far the bar has collapsed.
        int offset = Math.abs(verticalOffset);
        if (mHeaderView != null) {
            // Maps collapse progress to 0..255 with integer division; for example, range 300 and
            // offset 150 give 255*150/300 = 127.
            mHeaderView.onScrolled(255 * offset / range);
            // Full collapse fires onScrollToTop and full expansion (offset 0) fires
            // onScrollBottom; positions in between only report the value.
            if (offset >= range) {
                mHeaderView.onScrollToTop();
            } else if (offset == 0) {
                mHeaderView.onScrollBottom();
            }
        }
        // 展开时显示收起按钮，收起后只留返回箭头
        mFragment.changeCollapViewVisibility(offset >= range ? View.GONE : View.VISIBLE);
    }

    public void clickPlayRingtone() {
        if (mContactItem == null || TextUtils.isEmpty(mContactItem.mRingPath) || mFragment == null) {
            return;
        }
        // The item is reused while the path is unchanged, so the identity check in onDestroy keeps
        // matching; a different path gets a new item.
        if (mPlayItem == null || !TextUtils.equals(mPlayItem.mPath, mContactItem.mRingPath)) {
            mPlayItem = new RingPlayItem(mContactItem.mRingPath);
        }
        // Plays a one-item list from index 0, with this presenter as the player listener.
        PlayerController.getInstance().play(Collections.singletonList(mPlayItem), 0, this, mFragment);
    }

    /**
     * 从系统铃声中选一首作为联系人的铃声
     */
    public void changeContactRingtone(final MvDetailContactItem contactItem) {
        // The callback refreshes the fragment's ringtone display after the change; it checks
        // mFragment because the page may be destroyed by then.
        ContactRingActions.changeRing(mFragment, REQUEST_CODE_PICK_RING, contactItem, () -> {
            if (mFragment != null) {
                mFragment.updateContactRingtone();
            }
        });
    }

    /**
     * 没注册的联系人发短信邀请，注册了的打开他的个人主页
     */
    public void onClickInviteOrMainPage(String phoneNumber, String usid) {
        if (mFragment != null) {
            ContactRingActions.inviteOrOpenMainPage(mFragment.getContext(), phoneNumber, usid);
        }
    }

    public void onClickPhoneNumber(CharSequence phoneNumber) {
        if (mFragment != null) {
            ContactRingActions.dial(mFragment.getContext(), phoneNumber);
        }
    }

    public void onDestroy() {
        // Stops the player only while it is still on this page's item, so playback started
        // elsewhere is left alone.
        if (mPlayItem != null && PlayerController.getInstance().getCurPlayResItem() == mPlayItem) {
            PlayerController.getInstance().forceStopPlayer();
        }
        mActive = false;
        mFragment = null;
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
    }

    @Override
    public void onPlayerStop(IPlayResItem playItem, int index, int currentPosition, int totalDuration,
                             boolean isPlayNext) {
    }

    @Override
    public void onPlayIndexChanged(IPlayResItem playItem, int selPosition, boolean isAutoPlay) {
    }

    /**
     * There is never a next item, because the list holds just the one ringtone.
     */
    @Override
    public boolean canPlayNext(int selPosition) {
        return false;
    }

    /**
     * Resets both the item and the fragment's position 0 to STOP.
     */
    @Override
    public void restorePlayListStatus() {
        if (mPlayItem != null) {
            mPlayItem.updatePlayState(PlayState.STOP);
        }
        if (mFragment != null) {
            mFragment.updatePlayState(0, PlayState.STOP);
        }
    }
}
