package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.RingtoneManagerStanderd;

import java.io.File;

/**
 * Sets a downloaded ring file as the call ringtone, the SMS sound or the alarm. The pick is
 * applied at once and reported back through {@link SetLocalRingListener}. A ring of a page's list
 * set as the call ringtone is remembered for the ring checkup (RingCheckupDialog).
 */
public class SetLocalRingDialog extends Dialog implements View.OnClickListener {

	/** Type codes passed to the listener: 1 call ringtone, 2 alarm, 3 SMS sound. */
	public static final int TYPE_RINGTONE = 1;
	public static final int TYPE_ALARM = 2;
	public static final int TYPE_SMS = 3;
	/** The call ringtone of one contact (see setContact). */
	public static final int TYPE_CONTACT = 4;

	public static interface SetLocalRingListener {
		public void onSetSuccess(int type);

		public void onSetFailed(int type);

		public void onCancelSet();
	}

	public static interface OnDownloadListener {
		public void onDownloadStart();
	}

	private Context mContext;
	private String mFilePath;
	private String mRingName;
	private StatInfo mStatInfo;
	private boolean mShowShare = true;
	private OnDownloadListener mDownloadListener;
	private ContactInfo mContact;
	private boolean mContactApplied;
	private String mRingId;

	public SetLocalRingListener listener;

	public SetLocalRingDialog(Context context, int from, RingResItem item, OnDownloadListener downloadListener) {
		this(context, item == null ? null : item.getCacheFilePath(), item == null ? null : item.title);
		mDownloadListener = downloadListener;
	}

	/**
	 * The dialog of the older list pages, for the downloaded file at filePath (fileName its name).
	 * The ring's id is kept; the page's handler and the page (told when a dialog of the flow plays)
	 * are taken as they give them; this dialog does not play, and the result goes to {@link #listener}.
	 */
	public SetLocalRingDialog(Activity activity, Fragment page, Object ringItem, String filePath, String fileName,
			Handler handler, Object callback) {
		this(activity, filePath, fileName);
		mRingId = ringItem instanceof com.iflytek.http.protocol.queryringreslist.RingResItem
				? ((com.iflytek.http.protocol.queryringreslist.RingResItem) ringItem).getId() : null;
	}

	/** The same, for a page that names the request code its contact pick comes back under. */
	public SetLocalRingDialog(Activity activity, Fragment page, int requestCode, Object ringItem, String filePath,
			String fileName, Handler handler, Object callback) {
		this(activity, page, ringItem, filePath, fileName, handler, callback);
	}

	private SetLocalRingDialog(Context context, String filePath, String fileName) {
		super(context);
		mContext = context;
		mFilePath = filePath;
		mRingName = fileName;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(R.layout.uicc_set_local_ring_dialog, null);
		view.findViewById(R.id.uicc_set_local_call).setOnClickListener(this);
		view.findViewById(R.id.uicc_set_local_sms).setOnClickListener(this);
		view.findViewById(R.id.uicc_set_local_alarm).setOnClickListener(this);
		view.findViewById(R.id.uicc_set_local_cancel).setOnClickListener(this);
		setContentView(view);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				if (listener != null) {
					listener.onCancelSet();
				}
			}
		});
	}

	public void setStatInfo(StatInfo info) {
		mStatInfo = info;
	}

	public void setShowShare(boolean showShare) {
		mShowShare = showShare;
	}

	/** The contact picked for TYPE_CONTACT; refresh applies it. */
	public void setContact(ContactInfo contact) {
		mContact = contact;
		mContactApplied = false;
	}

	public void setContactInfo(ContactInfo contact) {
		setContact(contact);
	}

	/** Sets the ring as the picked contact's call ringtone and tells the listener. */
	public boolean setContactRing() {
		boolean ok = mContact != null && mFilePath != null && new File(mFilePath).exists()
				&& RingtoneManagerStanderd.setSpecifyRing(mContext, mFilePath,
						mRingName == null ? new File(mFilePath).getName() : mRingName, mContact.mId);
		mContactApplied = true;
		if (listener != null) {
			if (ok) {
				listener.onSetSuccess(TYPE_CONTACT);
			} else {
				listener.onSetFailed(TYPE_CONTACT);
			}
		}
		return ok;
	}

	/** Brings the dialog up to date: a contact picked since the last refresh gets the ring. */
	public void refresh() {
		if (mContact != null && !mContactApplied) {
			setContactRing();
		}
	}

	/** The page's contact pick set the ring for a contact: the listener is told of it. */
	public void onContactSet() {
		mContactApplied = true;
		if (listener != null) {
			listener.onSetSuccess(TYPE_CONTACT);
		}
	}

	/** Forgets the picked contact, so the dialog can be used again. */
	public void reset() {
		mContact = null;
		mContactApplied = false;
	}

	public void dismissProgress() {
		// Setting runs synchronously on the click, so no progress view is left to close.
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.uicc_set_local_cancel) {
			dismiss();
			if (listener != null) {
				listener.onCancelSet();
			}
			return;
		}
		int type;
		if (id == R.id.uicc_set_local_call) {
			type = TYPE_RINGTONE;
		} else if (id == R.id.uicc_set_local_sms) {
			type = TYPE_SMS;
		} else if (id == R.id.uicc_set_local_alarm) {
			type = TYPE_ALARM;
		} else {
			return;
		}
		boolean ok = applyRing(type);
		if (ok && type == TYPE_RINGTONE) {
			RingCheckupDialog.rememberRing(mContext, new AudioInfo(mFilePath).mName, mRingId);
		}
		dismiss();
		if (listener != null) {
			if (ok) {
				listener.onSetSuccess(type);
			} else {
				listener.onSetFailed(type);
			}
		}
	}

	private boolean applyRing(int type) {
		if (mFilePath == null || !new File(mFilePath).exists()) {
			return false;
		}
		String title = mRingName == null ? new File(mFilePath).getName() : mRingName;
		switch (type) {
			case TYPE_RINGTONE:
				return RingtoneManagerEnhanced.setRingtone(mContext, mFilePath, title);
			case TYPE_SMS:
				return RingtoneManagerEnhanced.setSmsAudio(mContext, mFilePath, title);
			case TYPE_ALARM:
				return RingtoneManagerEnhanced.setAlarm(mContext, mFilePath, title);
			default:
				return false;
		}
	}
}
