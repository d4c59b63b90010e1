/*
 * A subclass that starts a request keeps its handler in mRequestHandler. The result arrives in
 * onHttpRequestCompleted, which moves to the UI thread and routes a null result to
 * onHttpRequestError, a failed result to a toast, and a good one to onHttpRequestSucc. Each of
 * those paths clears the handler. Cancelling the wait dialog, or its timeout, cancels the current
 * handler.
 */
package com.iflytek.ringdiyclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.tabframework.TabContentActivity;

import java.io.IOException;

/**
 * 铃音框架（RingFrameActivityGroup）各选项卡页面的基类：等待框（显示在最外层界面上）、
 * 请求的取消与超时，以及把请求结果转到界面线程的onHttpRequestSucc / onHttpRequestError。
 */
public class RingBaseActivity extends TabContentActivity implements DialogInterface.OnCancelListener,
		CustomProgressDialog.OnTimeoutListener, HttpRequestListener {

	/** 当前请求，等待框取消或超时时取消它 */
	protected BaseRequestHandler mRequestHandler = null;

	private CustomProgressDialog mWaitDlg = null;

	/**
	 * 显示等待框；已有等待框显示时不再新建
	 * @param time 超时（毫秒），0为不超时
	 */
	protected void showWaitDlg(int time) {
		// While a wait dialog is showing, a second call keeps it and ignores the new timeout.
		if (mWaitDlg == null || !mWaitDlg.isShowing()) {
			mWaitDlg = new CustomProgressDialog(getContext(), time);
			mWaitDlg.setCancelable(true);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
			mWaitDlg.show();
		}
	}

	protected void showWaitDlg() {
		showWaitDlg(0);
	}

	protected void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	protected void cancelRequest() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		onWaitDlgCancel();
	}

	protected void onWaitDlgCancel() {
		cancelRequest();
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		onTimeout(dlg);
	}

	/**
	 * 等待框超时：关闭它；是当前等待框时取消当前请求并提示网络超时
	 */
	public void onTimeout(CustomProgressDialog dlg) {
		if (dlg != null) {
			dlg.dismiss();
		}
		// Only the timeout of the current dialog cancels the request. A replaced dialog that times
		// out later is just closed.
		if (dlg == mWaitDlg) {
			mWaitDlg = null;
			cancelRequest();
			Toast.makeText(getContext(), getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == null) {
					// A null result becomes an error with code -1. Unlike the failure branch
					// below, this path does not dismiss the wait dialog here; that is left to the
					// override.
					onHttpRequestError(-1, requestTypeId);
				} else if (!result.requestSuccess()) {
					dismissWaitDlg();
					mRequestHandler = null;
					// A requestTypeId of 0 or less fails without a toast; only positive ids show
					// the server's description.
					if (requestTypeId > 0) {
						Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				} else {
					onHttpRequestSucc(result, requestTypeId);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		// The message text is dropped here and the two-argument form does the work, so subclasses
		// only need to override that one.
		onHttpRequestError(errorCode, requestTypeId);
	}

	/**
	 * 请求失败（网络错误或没有结果）；子类覆盖时先调用它，再自行提示
	 */
	public void onHttpRequestError(int errorCode, int requestTypeId) {
		mRequestHandler = null;
	}

	/**
	 * 请求成功，在界面线程调用；子类覆盖时先调用它
	 */
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
		mRequestHandler = null;
	}

	/**
	 * 打开另一个页面（id为它在选项卡中的标识）；嵌在选项卡栈里的页面覆盖它，把页面压入栈中
	 */
	protected void startMyActivity(String id, Intent i) {
		startActivity(i);
	}

	/**
	 * 注销：清除账号与用户业务信息并保存配置，再广播 broadcast_logout，各界面据此清掉用户的状态
	 */
	protected void requestLogout() {
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null) {
			// The account and business info are cleared in memory first, so the config held by App
			// loses the user even if saving fails.
			config.setAccountInfo(null);
			config.setUserBussnessInfo(null);
			try {
				ConfigInfo.save(getContext(), config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The broadcast is sent even when there is no config to clear.
		getContext().sendBroadcast(new Intent("broadcast_logout"));
	}
}
