/*
 * Static helpers for contact detail pages. changeRing opens the system ringtone picker and, on a
 * pick, writes its URI as the contact's custom ringtone, then stores its title and file path on
 * the contact item; inviteOrOpenMainPage and dial start other apps through intents and only log a
 * failure to start them. RingPlayItem wraps a local file path so the audio player can play it and
 * track its state.
 */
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;

/**
 * 两个联系人详情页共用的动作：从系统铃声中为联系人换一首（写入通讯录的联系人铃声），
 * 邀请他（短信）或打开他的个人主页，拨打他的号码；联系人铃声（本地文件）作为一首可播放的条目
 */
public class ContactRingActions {

    /**
     * 从系统铃声中选一首作为联系人的铃声，换成后在页面还在时调 onRingChanged
     */
    public static void changeRing(final Fragment fragment, int requestCode, final MvDetailContactItem contactItem,
                                  final Runnable onRingChanged) {
        // Needs a BaseActivity host, which delivers the picker's answer to the callback; without
        // one, or without a contact, nothing opens.
        if (fragment == null || !(fragment.getActivity() instanceof BaseActivity) || contactItem == null) {
            return;
        }
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        ((BaseActivity) fragment.getActivity()).startActivityForResult(intent, requestCode,
                new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        // A cancelled pick, missing data or a fragment below CREATED, such as a
                        // destroyed one, ends here without touching the contact.
                        if (resultCode != Activity.RESULT_OK || data == null
                                || !fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                            return;
                        }
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        // onRingChanged runs only when the contacts row was really updated.
                        if (uri != null && setContactRingtone(fragment.getContext(), contactItem, uri)) {
                            onRingChanged.run();
                        }
                    }
                });
    }

    private static boolean setContactRingtone(Context context, MvDetailContactItem contactItem, Uri uri) {
        // A fragment no longer attached has no context; this counts as a failure, with no toast.
        if (context == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
        int updated = 0;
        try {
            // Targets the contact row whose _ID equals mId; a thrown exception leaves updated at 0
            // and is handled like an update that matched no row.
            updated = context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    ContactsContract.Contacts._ID + "=?", new String[]{contactItem.mId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No row changed: a toast is shown and the contact item keeps its old ring fields.
        if (updated <= 0) {
            Toast.makeText(context, R.string.biz_user_contact_ring_set_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // The shown name falls back to the URI's last path segment when no Ringtone can be made.
        contactItem.mRingName = ringtone != null ? ringtone.getTitle(context) : uri.getLastPathSegment();
        String path = pathOf(context, uri);
        // When no file path is found the URI string is stored instead, so mRingPath is never null
        // after a successful change.
        contactItem.mRingPath = path != null ? path : uri.toString();
        return true;
    }

    /**
     * Looks up the file path behind a content URI through its DATA column; returns null when the
     * query finds no row or throws, and closes the cursor in every case.
     */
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
    public static void inviteOrOpenMainPage(Context context, String phoneNumber, String usid) {
        if (context == null) {
            return;
        }
        // An empty usid picks the invite path, which also needs a phone number; the main-page path
        // needs the router's user implementation.
        if (TextUtils.isEmpty(usid)) {
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            // The invite text gets the app name filled in; sms_body is the extra SMS apps read as
            // the message.
            intent.putExtra("sms_body", context.getString(R.string.biz_user_contact_invite_text,
                    context.getString(R.string.app_name)));
            // Starting fails when no app handles the intent; the failure is only logged.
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

    public static void dial(Context context, CharSequence phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; placing the call is
            // left to the user.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 联系人铃声（本地文件）作为一首可播放的条目
     */
    public static class RingPlayItem implements IPlayResItem {
        public final String mPath;
        private PlayState mState = PlayState.UNINIT;
        private int mProgress;

        public RingPlayItem(String path) {
            mPath = path;
        }

        @Override
        public String getResId() {
            // The path serves as id, play path and cache file alike.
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
