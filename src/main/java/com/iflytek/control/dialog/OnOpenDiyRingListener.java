package com.iflytek.control.dialog;

import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;

/** Told the steps of a DIY ring opening offered by {@link OpenDiyRingOption}; mType is its type. */
public interface OnOpenDiyRingListener
{
	/** The DIY ring was opened. */
	void onOpenDiyRingSuccess(int flag);

	/** The user agreed to open it. */
	void onOpenDiyRingClickOK(int mType);

	/** The user turned the offer down. */
	void onOpenDiyRingClickCancel(int mType);

	/** The offer was shown. */
	void onOpenDiyRingEnter(int mType);

	/** A task tied to the opening (taskType) was synchronised. */
	void onOpenDiyRingTaskSuccess(S_task_syncResult result, int taskType);
}
