/*
 * Lets the user set one ring as a system sound or as a chosen contact's ringtone. A tapped option
 * applies at once if a file is already on the device. Otherwise the option is recorded as pending
 * and a download starts. The download callbacks restore the UI, add the file to the media store
 * and apply the pending option. mDownloader doubles as the busy flag: while it is set, taps are
 * ignored, and dismiss cancels the download. The contact option first goes through the system
 * picker via BaseActivity's result callback.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsRingBaseParams;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.utility.RingtoneManagerStanderd;

import java.io.File;

/**
 * 设为本地铃声：来电、短信、闹钟、通知或指定联系人的来电铃声。
 * 铃声已下载时用下载的文件，否则用播放缓存，都没有时先下载再设置
 */
public class SetLocalRingDialog extends BaseDialog implements SetLocalRingOptAdapter.OnSetLocalRingListener,
        View.OnClickListener, com.iflytek.lib.http.listener.OnDownloadListener {

    /**
     * Request code for the contact picker, passed with the result task to BaseActivity.
     */
    public static final int REQUEST_CODE_PICK_CONTACT = 0x21;

    /**
     * 开始下载铃声时通知调用者
     */
    public interface OnDownloadListener {
        void onDownloadStart();
    }

    public int mType;
    public RingResItem mRingResItem;
    public OnDownloadListener mDownloadListener;
    public StatsRingBaseParams mStatsParams;
    public boolean mShowShare = true;

    private ListView mOptListView;
    private ProgressBar mProgressBar;
    private TextView mTipTv;
    private MultiFileDownloader mDownloader;
    /** 下载完成后要设置的类型（SetLocalRingOptAdapter的类型），-1为无 */
    private int mPendingSetType = -1;
    /**
     * Contact id for the pending option. setRing reads it only for the contact type.
     */
    private String mPendingContactId;

    public SetLocalRingDialog(Context context, int type, RingResItem ringResItem, OnDownloadListener listener) {
        super(context);
        mType = type;
        mRingResItem = ringResItem;
        mDownloadListener = listener;
    }

    public void setShowShare(boolean showShare) {
        mShowShare = showShare;
    }

    public void setStatsParams(StatsRingBaseParams statsParams) {
        mStatsParams = statsParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_rb_set_local_ring_dialog);
        TextView titleTv = (TextView) findViewById(R.id.biz_rb_set_local_title_tv);
        if (mRingResItem != null && !TextUtils.isEmpty(mRingResItem.title)) {
            titleTv.setText(mRingResItem.title);
        }
        mOptListView = (ListView) findViewById(R.id.biz_rb_set_local_lv);
        mOptListView.setAdapter(new SetLocalRingOptAdapter(getContext(), this, true));
        mProgressBar = (ProgressBar) findViewById(R.id.biz_rb_set_local_pb);
        mTipTv = (TextView) findViewById(R.id.biz_rb_set_local_tip_tv);
        findViewById(R.id.biz_rb_set_local_cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view registers this listener, so any click closes the dialog, which also
        // cancels a running download.
        dismiss();
    }

    @Override
    public void onClickSetLocalRing(int type) {
        // Taps are ignored when there is no ring or while a download runs, until it completes or
        // fails.
        if (mRingResItem == null || mDownloader != null) {
            return;
        }
        if (type == SetLocalRingOptAdapter.LOCAL_RING_SET_TYPE_CONTACTS) {
            pickContact();
            return;
        }
        setOrDownload(type, null);
    }

    private void pickContact() {
        Activity activity = ContextHelper.converseActivityContext(getContext());
        // The result comes back only through BaseActivity's callback. From any other context, the
        // contact option does nothing.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        ((BaseActivity) activity).startActivityForResult(intent, REQUEST_CODE_PICK_CONTACT, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // A cancelled picker or an empty result leaves the dialog unchanged.
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    return;
                }
                String contactId = queryContactId(data.getData());
                if (contactId != null) {
                    setOrDownload(SetLocalRingOptAdapter.LOCAL_RING_SET_TYPE_CONTACTS, contactId);
                }
            }
        });
    }

    private String queryContactId(Uri contactUri) {
        Cursor cursor = null;
        try {
            // Reads only the _ID column of the picked contact. The first row gives the id.
            cursor = getContext().getContentResolver().query(contactUri,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            // A refused read shows the failure toast and returns null, so nothing is set.
            Toast.makeText(getContext(), R.string.biz_rb_set_contact_fail, Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 有文件就设置，否则先下载
     */
    private void setOrDownload(int type, String contactId) {
        // A file already on the device is used directly, with no download and no progress UI.
        String path = getRingFilePath();
        if (path != null) {
            setRing(type, path, contactId);
            return;
        }
        mPendingSetType = type;
        mPendingContactId = contactId;
        // The option list stays disabled while downloading, and the progress bar starts at 0. The
        // download callbacks enable the list again.
        mOptListView.setEnabled(false);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        mTipTv.setText(R.string.biz_rb_set_local_downloading);
        mTipTv.setVisibility(View.VISIBLE);
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadStart();
        }
        // A non-null mDownloader marks the dialog as busy.
        mDownloader = FileLoadAPI.getInstance().downLoad(mRingResItem.id, this, mRingResItem);
    }

    /**
     * 已下载的文件，或有效的播放缓存；都没有时为null
     */
    private String getRingFilePath() {
        // The downloaded file is preferred. The play cache is used only if RingFileValid accepts
        // it.
        if (mRingResItem.hasDownloaded()) {
            return new File(mRingResItem.getDestFileSavePath(), mRingResItem.getDestFileSaveName()).getAbsolutePath();
        }
        String cachePath = mRingResItem.getCacheFilePath();
        if (RingResItem.RingFileValid(cachePath)) {
            return cachePath;
        }
        return null;
    }

    private void setRing(int type, String path, String contactId) {
        Context context = getContext();
        boolean done;
        // A contact set targets the picked contact. Other types are passed to SetLocalRingHelper
        // one higher, so type 2 becomes 3.
        if (type == SetLocalRingOptAdapter.LOCAL_RING_SET_TYPE_CONTACTS) {
            done = RingtoneManagerStanderd.setSpecifyRing(context, path, mRingResItem.title, contactId);
            if (done) {
                // A successful contact set also sends SetLocalRingRequestHelper's request for this
                // ring id with 1.
                new SetLocalRingRequestHelper().request(mRingResItem.id, 1);
            } else {
                Toast.makeText(context, R.string.biz_rb_set_contact_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            // SetLocalRingHelper numbers the types from 1 (来电 1, 短信 2, 闹钟 3, 通知 4)
            done = SetLocalRingHelper.setLocalRing(context, type + 1, path, mRingResItem.title, mRingResItem.id, false);
        }
        // On failure the dialog stays open, so another option can be tried.
        if (done) {
            Toast.makeText(context, R.string.biz_rb_set_local_done, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onDownloadComplete(String downloadId, IDownloadItem... items) {
        // Cleared before the showing check, so the busy flag never outlives the download.
        mDownloader = null;
        // If the dialog was closed meanwhile, no ring is set.
        if (!isShowing()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mTipTv.setVisibility(View.GONE);
        mOptListView.setEnabled(true);
        File file = new File(mRingResItem.getDestFileSavePath(), mRingResItem.getDestFileSaveName());
        // The downloaded file is added to the media store before it is set as a ring.
        MediaHelper.updateToMediaStore(getContext(), new String[]{file.getAbsolutePath()});
        int type = mPendingSetType;
        // The pending type is taken and reset before setRing, so one completion cannot apply it
        // twice.
        mPendingSetType = -1;
        if (type >= 0) {
            setRing(type, file.getAbsolutePath(), mPendingContactId);
        }
    }

    @Override
    public void onDownloadError(String downloadId, int errorCode, IDownloadItem... items) {
        mDownloader = null;
        // A failed download forgets the pending option, and the user must tap again.
        mPendingSetType = -1;
        if (!isShowing()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mTipTv.setVisibility(View.GONE);
        mOptListView.setEnabled(true);
        Toast.makeText(getContext(), R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadProgress(String downloadId, long currentSize, long totalSize, long speed, IDownloadItem... items) {
        if (totalSize > 0 && mProgressBar != null) {
            // The percentage is computed in long arithmetic: 3,000,000 of 4,000,000 bytes gives
            // 75. A total of 0 or less leaves the bar unchanged.
            mProgressBar.setProgress((int) (currentSize * 100L / totalSize));
        }
    }

    @Override
    public void dismiss() {
        // Closing during a download cancels it and clears the busy flag.
        if (mDownloader != null) {
            mDownloader.cancel();
            mDownloader = null;
        }
        super.dismiss();
    }
}
