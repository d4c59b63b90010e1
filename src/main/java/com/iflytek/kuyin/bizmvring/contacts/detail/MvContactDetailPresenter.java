package com.iflytek.kuyin.bizmvring.contacts.detail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.IMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.ImageMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.VideoMvPlayViewHolder;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;

import java.io.File;
import java.util.Collections;

/**
 * 联系人详情（视频铃声版）：头部展开时播放联系人的视频铃声、收起时停下；播放联系人的来电铃声，
 * 从系统铃声中为联系人另选一首（写入联系人的专属铃声）；没注册的联系人发短信邀请，注册了的打开主页；
 * 点号码拨号
 */
public class MvContactDetailPresenter implements AppBarLayout.OnOffsetChangedListener, OnPlayerControllerListener,
        IPlayStatusChange {

    private static final int REQUEST_CODE_PICK_RING = 102;

    /**
     * 头部状态：展开、收起、两者之间（与 MvContactDetailFragment.updateCollapseState 一致）
     */
    private static final int STATE_EXPANDED = 0;
    private static final int STATE_COLLAPSED = 1;
    private static final int STATE_MIDDLE = 2;

    private MvContactDetailFragment mFragment;
    private MvDetailContactItem mContactItem;
    private int mBindFlag;
    private IMvPlayViewHolder mPlayHolder;
    private boolean mAutoPlay;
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
        int range = appBarLayout.getTotalScrollRange();
        if (mFragment == null || range <= 0) {
            return;
        }
        int offset = Math.abs(verticalOffset);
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
        if (mRingItem == null || !TextUtils.equals(mRingItem.mPath, mContactItem.mRingPath)) {
            mRingItem = new RingPlayItem(mContactItem.mRingPath);
        }
        PlayerController.getInstance().play(Collections.singletonList(mRingItem), 0, this, this);
    }

    /**
     * 从系统铃声中选一首作为联系人的铃声
     */
    public void changeRing(final MvDetailContactItem contactItem) {
        if (mFragment == null || !(mFragment.getActivity() instanceof BaseActivity) || contactItem == null) {
            return;
        }
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        ((BaseActivity) mFragment.getActivity()).startActivityForResult(intent, REQUEST_CODE_PICK_RING,
                new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null || mFragment == null) {
                            return;
                        }
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (uri != null) {
                            setContactRingtone(contactItem, uri);
                        }
                    }
                });
    }

    private void setContactRingtone(MvDetailContactItem contactItem, Uri uri) {
        Context context = mFragment.getContext();
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
        int updated = 0;
        try {
            updated = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + "=?", new String[]{contactItem.mId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updated <= 0) {
            Toast.makeText(context, R.string.biz_user_contact_ring_set_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        contactItem.mRingName = ringtone != null ? ringtone.getTitle(context) : uri.getLastPathSegment();
        String path = pathOf(context, uri);
        contactItem.mRingPath = path != null ? path : uri.toString();
        mFragment.showContactInfo();
    }

    private static String pathOf(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 没注册的联系人发短信邀请，注册了的打开他的个人主页
     */
    public void openHomePageOrInvite(String phoneNumber, String usid) {
        if (mFragment == null || mFragment.getContext() == null) {
            return;
        }
        Context context = mFragment.getContext();
        if (TextUtils.isEmpty(usid)) {
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", context.getString(R.string.biz_user_contact_invite_text,
                    context.getString(R.string.app_name)));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            IUser user = Router.getInstance().getUserImpl();
            if (user != null) {
                user.goUserMainPage(context, usid);
            }
        }
    }

    public void onPhoneNumberClick(CharSequence phoneNumber) {
        if (mFragment == null || mFragment.getContext() == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        try {
            mFragment.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        } catch (Exception e) {
            e.printStackTrace();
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
        if (mRingItem != null && PlayerController.getInstance().getCurPlayResItem() == mRingItem) {
            PlayerController.getInstance().forceStopPlayer();
        }
        if (mPlayHolder != null) {
            mPlayHolder.destroy();
        }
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
        return false;
    }

    @Override
    public void restorePlayListStatus() {
        if (mRingItem != null) {
            mRingItem.updatePlayState(PlayState.STOP);
        }
        updatePlayState(0, PlayState.STOP);
    }

    /**
     * 联系人铃声（本地文件）作为一首可播放的条目
     */
    static class RingPlayItem implements IPlayResItem {
        final String mPath;
        private PlayState mState = PlayState.UNINIT;
        private int mProgress;

        RingPlayItem(String path) {
            mPath = path;
        }

        @Override
        public String getResId() {
            return mPath;
        }

        @Override
        public int getResType() {
            return 0;
        }

        @Override
        public String getResPlayPath() {
            return mPath;
        }

        @Override
        public File getCacheFile() {
            return new File(mPath);
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public int getPlayProgress() {
            return mProgress;
        }

        @Override
        public PlayState getPlayState() {
            return mState;
        }

        @Override
        public void updatePlayState(PlayState playState) {
            mState = playState;
        }

        @Override
        public void updatePlayProgress(int progress) {
            mProgress = progress;
        }
    }
}
