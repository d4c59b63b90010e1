/*
 * open reads the caller number from the session's ConfigInfo and makes sure the shared
 * DiyRingSender exists. It then registers this object as the sender's callback and sends the
 * request. Each outcome callback first unregisters this object from the sender, then moves to the
 * activity's UI thread. On success it stores the returned business info, sets both ring statuses
 * to "1" and tells the OpenDiyRingCallback. On error it shows the text as a toast.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.DiyRingtoneRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AppSession;

/**
 * 开通DIY彩铃：为当前号码发出开通请求（type 2：已是彩铃用户，3：连同彩铃一起开通），
 * 成功后记下业务信息和开通状态，再告诉回调；失败时提示原因。
 */
public class BusinessOpenFlow implements DiyRingCallback
{
	/**
	 * Set by open and read by the later callbacks, so open must run before any outcome arrives.
	 */
	private Activity mActivity;
	private OpenDiyRingCallback mCallback;

	/**
	 * @param packageType the package asked for (null: the default one)
	 * @param loc where the opening was started from, for statistics (null: "mypage")
	 */
	public void open(Activity activity, int type, String packageType, boolean fromDialog, String loc,
			OpenDiyRingCallback callback)
	{
		mActivity = activity;
		mCallback = callback;
		ConfigInfo config = AppSession.getInstance().getConfigInfo();
		String caller = config != null ? config.getCaller() : null;
		// Without a caller number nothing is sent, and neither callback hears anything.
		if (caller == null || caller.length() == 0)
		{
			return;
		}
		// prepare must run before getInstance, which returns null until the sender exists.
		DiyRingManager.prepare();
		DiyRingSender sender = DiyRingManager.getInstance();
		sender.callback = this;
		sender.send(activity, caller, type, packageType, loc != null ? loc : "mypage");
	}

	@Override
	public void onDiyRingtoneSuccess(int type, DiyRingtoneRequest request, final BaseResult result, RequestStat reqStat)
	{
		// Unregistering before the UI work means responses to a later request are not delivered to
		// this flow.
		releaseSender();
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ConfigInfo config = AppSession.getInstance().getConfigInfo();
				if (config != null)
				{
					// Only an OpenRingResult carries business info; the two status flags are set
					// for any successful result.
					if (result instanceof OpenRingResult)
					{
						config.setUserBussnessInfo(((OpenRingResult) result).getUserBussnessInfo());
					}
					config.setUserDIYRingStatus2("1", true, mActivity);
					config.setUserRingStatus2("1", true);
				}
				if (mCallback != null)
				{
					mCallback.onOpenDiyRingByCodeSuccess();
				}
			}
		});
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String caller)
	{
		// Only releases the sender; the OpenDiyRingCallback is not told anything here.
		releaseSender();
	}

	private void releaseSender()
	{
		DiyRingSender sender = DiyRingManager.getInstance();
		// Clears the callback only while it is still this object, so a flow that has since taken
		// over the sender keeps its registration.
		if (sender != null && sender.callback == this)
		{
			sender.callback = null;
		}
	}

	@Override
	public void onDiyTipError(final String errorDesc, RequestStat reqStat)
	{
		releaseSender();
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(mActivity, errorDesc, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
