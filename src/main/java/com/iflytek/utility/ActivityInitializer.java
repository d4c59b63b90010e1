package com.iflytek.utility;

import android.app.Activity;

import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingManagerService;

/**
 * Run before an activity's onCreate: an activity started on its own (e.g. restored after the
 * process was ended) has the session and config loaded first.
 */
public final class ActivityInitializer
{
	private ActivityInitializer()
	{
	}

	public static void init(Activity activity)
	{
		if (AppSession.getInstance().getConfigInfo() == null)
		{
			KuRingManagerService.initialize(activity);
		}
	}
}
