package com.iflytek.kuyin.bizuser.contacts.detail;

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
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;
import java.util.Collections;

/**
 * 联系人铃声详情：试听联系人的铃声，从系统铃声中为他换一首（写入通讯录的联系人铃声），
 * 邀请他（短信）或打开他的个人主页，拨打他的号码；头部的视频区随页面伸缩
 */
public class MvContactDetailPresenter implements AppBarLayout.OnOffsetChangedListener, OnPlayerControllerListener {

    private static final int REQUEST_CODE_PICK_RING = 101;

    private ContactDetailFragment mFragment;
    private IContactHeaderMvView mHeaderView;
    private MvDetailContactItem mContactItem;
    private boolean mActive;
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
        if (mFragment != null && mHeaderView != null && mContactItem != null && mContactItem.isMvShowContact()) {
            mFragment.setHeaderExpanded(true);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        if (!mActive || mFragment == null || range <= 0) {
            return;
        }
        int offset = Math.abs(verticalOffset);
        if (mHeaderView != null) {
            mHeaderView.onScrolled(255 * offset / range);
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
        if (mPlayItem == null || !TextUtils.equals(mPlayItem.mPath, mContactItem.mRingPath)) {
            mPlayItem = new RingPlayItem(mContactItem.mRingPath);
        }
        PlayerController.getInstance().play(Collections.singletonList(mPlayItem), 0, this, mFragment);
    }

    /**
     * 从系统铃声中选一首作为联系人的铃声
     */
    public void changeContactRingtone(final MvDetailContactItem contactItem) {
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
        mFragment.updateContactRingtone();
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
    public void onClickInviteOrMainPage(String phoneNumber, String usid) {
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

    public void onClickPhoneNumber(CharSequence phoneNumber) {
        if (mFragment == null || mFragment.getContext() == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        try {
            mFragment.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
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

    @Override
    public boolean canPlayNext(int selPosition) {
        return false;
    }

    @Override
    public void restorePlayListStatus() {
        if (mPlayItem != null) {
            mPlayItem.updatePlayState(PlayState.STOP);
        }
        if (mFragment != null) {
            mFragment.updatePlayState(0, PlayState.STOP);
        }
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
