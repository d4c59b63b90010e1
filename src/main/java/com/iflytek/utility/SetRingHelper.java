/*
 * Assigns one ringtone to a list of contacts on a background thread and reports once through
 * OnSetRingCompleteListener. set stores the job in fields and starts a new Thread that runs run.
 * run calls RingtoneManagerStanderd.setSpecifyRing with each contact id until the list ends or
 * cancel sets the flag. mIsSetting blocks a second set while a job runs.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.List;

public class SetRingHelper implements Runnable {
	// 联系人列表
	private List<ContactInfo> mContactList;
	// 上下文
	private Context mContext;
	// 回调接口
	private OnSetRingCompleteListener mListener;
	// 是否取消设置
	private volatile boolean mCancel = false;
	// 是否正在设置
	private volatile boolean mIsSetting = false;
	// 设置线程
	private Thread mSetThread;
	// 铃声路径
	private String mRingPath;
	// 铃声名称
	private String mRingName;

	/**
	 * 设置铃声
	 * 
	 * @param context
	 * @param contactList
	 *            联系人列表
	 * @param ringPath
	 *            铃声路径
	 * @param ringName
	 *            铃声名称
	 * @param listener
	 */

	public void set(Context context, List<ContactInfo> contactList,
			String ringPath, String ringName, OnSetRingCompleteListener listener) {
		// Ignored while a job runs or when there is nothing to set; no callback fires in that
		// case.
		if (mIsSetting || context == null || contactList == null
				|| contactList.isEmpty()) {
			return;
		}
		mListener = listener;
		mRingPath = ringPath;
		mRingName = ringName;
		mCancel = false;
		mIsSetting = true;
		mContext = context;
		mContactList = contactList;
		mSetThread = new Thread(this);
		mSetThread.start();

	}

	public void cancel() {
		mCancel = true;
	}

	@Override
	public void run() {
		final int size = mContactList.size();
		int i = 0;
		// Cancel is checked before each contact, so a contact in progress finishes. The listener
		// is skipped once cancelled, but mIsSetting is cleared either way so set works again.
		while (!mCancel && i < size) {
			ContactInfo contact = mContactList.get(i);
			doSet(contact);
			i++;
		}
		if (!mCancel && mListener != null) {
			mListener.OnSetRingComplete(mContactList);
		}
		mIsSetting = false;
	}

	private void doSet(ContactInfo contact) {
		RingtoneManagerStanderd.setSpecifyRing(mContext, mRingPath, mRingName,
				contact.getId());
	}

	// 设置回调接口
	public static interface OnSetRingCompleteListener {
		public void OnSetRingComplete(List<ContactInfo> contactList);
	}

}
