/*
 * A share pane for a VIP exchange that needs share text and a URL from the server before it can
 * share. Choosing Weixin friend, QQ or SMS sets shareType and calls requestExchangeShare. If a
 * result is already held, it shares at once. Otherwise it sends ExchangeVipShareRequest behind a
 * WaitDialog, and onVolleyResponse stores the answer, passes it to the query listener and shares
 * with the chosen type. The dialog is also its own share callback and WaitDialog cancel and
 * timeout listener, and it reports Weixin problems and outcomes to the user through toasts and an
 * install dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.exchangevipshare.ExchangeVipShareRequest;
import com.iflytek.http.protocol.exchangevipshare.ExchangeVipShareResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareDataManager;
import com.iflytek.ui.sharehelper.ShareHelper;

public final class ExchangeVipShareDialog extends SharePaneDialog implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener,
		SharePaneDialog.ShareDialogCallback, ProtocolCallbacks.ResponseListener, ShareInvoker.ShareToWeixinListener
{
	private ShareQueryListener queryListener;
	private Handler handler = new Handler();
	private WaitDialog progressDialog;
	/**
	 * Stays -1 until a share button is chosen; shareByType acts on 0 (Weixin friend), 6 (QQ) and 4
	 * (SMS) and ignores any other value.
	 */
	private int shareType = -1;
	private String shareWord;
	private String shareUrl;
	private String userId;
	private String exchangeId;
	private String deviceId;
	/**
	 * Null until the server answers, unless the caller passes one in; once it is set, later shares
	 * skip the request.
	 */
	private ExchangeVipShareResult shareResult;
	private AlertTipDialog installDialog;

	public ExchangeVipShareDialog(Context context, ShareQueryListener aListener, SharePaneDialog.ShareDialogListener shareListener, ShareHelper shareHelper, ExchangeVipShareResult result,
			String nuserId, String nexchangeId, String ndeviceId)
	{
		super(context, 0, shareListener, shareHelper);

		shareCallback = this;
		queryListener = aListener;
		shareResult = result;
		userId = nuserId;
		exchangeId = nexchangeId;
		deviceId = ndeviceId;

		// A result passed in supplies the text and URL now, so the first share needs no request.
		if (shareResult != null)
		{
			shareWord = shareResult.shwd;
			shareUrl = shareResult.shrurl;
		}
	}

	@Override
	protected final void initContentView()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(MyApplication.getInstance());

		View v = layoutInflater.inflate(R.layout.share_exchangevip_layout, null);
		v.findViewById(R.id.title).setOnClickListener(this);
		setupShareViews(v);

		LinearLayout content = new LinearLayout(context);
		content.setOnClickListener(this);
		content.addView(v);

		// The cast relies on the addView call just above having given v LinearLayout params;
		// BOTTOM gravity keeps the pane at the bottom of the full-window wrapper.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		v.setLayoutParams(params);

		this.setContentView(content);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		this.setOnDismissListener(this);
	}

	@Override
	protected final void onKeyBackDown()
	{
		reportClickStat("15");// 统计点击取消按钮
	}

	@Override
	protected final void setupShareViews(View aView)
	{
		// The base class wires its views first; the QQ friend and SMS buttons are added here if
		// the layout has them, and this class's onClick handles them.
		super.setupShareViews(aView);
		View qqFriendsView = aView.findViewById(R.id.share_qqfriends_view);
		if (qqFriendsView != null)
			qqFriendsView.setOnClickListener(this);

		View smsView = aView.findViewById(R.id.share_sms_view);
		if (smsView != null)
			smsView.setOnClickListener(this);
	}

	@Override
	public final void onWeixinFriendShare()
	{
		// 微信好友分享
		shareType = 0;
		requestExchangeShare();
	}

	@Override
	public final void onCancelClick()
	{
		dismiss();

		if (cancelListener != null)
		{
			cancelListener.onCancelShare();
		}
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// Only a WaitDialog carries a request id, so cancelling the wait dialog aborts the pending
		// share query.
		if (dialog != null && dialog instanceof WaitDialog)
		{
			WaitDialog progressDialog = (WaitDialog) dialog;
			Integer requestId = progressDialog.requestId;
			RequestManager.instance.cancelRequest(requestId);
		}
	}

	@Override
	public final void onTimeout(WaitDialog dialog, int protocalType)
	{
		// The protocol type reported by the WaitDialog is passed to cancelRequest as the request
		// id.
		Integer requestId = protocalType;
		RequestManager.instance.cancelRequest(requestId);
		Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_LONG).show();
	}

	// 尚无分享内容时先请求，否则直接分享
	private void requestExchangeShare()
	{
		// Each call without a held result sends a new request and shows a new WaitDialog; the
		// request id is stored on the wait dialog so onCancel can cancel that same request.
		if (shareResult == null)
		{
			ExchangeVipShareRequest protocol = new ExchangeVipShareRequest(userId, exchangeId, deviceId);
			ProtocolCallbacks.createRequest(protocol, this).start();
			int requestId = protocol.getRequestId();
			progressDialog = new WaitDialog(context);
			progressDialog.requestId = requestId;
			progressDialog.waitMode = 0;
			progressDialog.setOnCancelListener(this);
			progressDialog.timeoutListener = this;
			progressDialog.show();
		}
		else
		{
			// With a result already held, the share goes out at once for the stored shareType.
			shareByType(shareUrl);
		}
	}

	private void shareByType(String urlStr)
	{
		switch (shareType)
		{
			case 0:// 微信好友
			{
				// The invoker is created on first use and kept; the thumbnail is decoded from
				// resources on each share and recycled once the call returns.
				ShareDataManager.init(context);
				if (shareInvoker == null)
					shareInvoker = new ShareInvoker(context);

				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.vip_share);
				shareInvoker.shareToWeixinWebPage("送你一个VIP", shareWord, shareUrl, thumb, 1, this);
				// Set right after the call; onShareToWeixinResult clears it again for the
				// not-installed and version-too-low results.
				sharing = true;

				if (thumb != null)
					thumb.recycle();

				break;
			}

			case 6:
			{
				String title = "送你一个VIP";
				// The QQ share uses an image path read from a string resource instead of a bitmap.
				String imgPath = MyApplication.getInstance().getString(R.string.exchange_vip_share_png);

				// qq分享
				shareToQQ(title, imgPath, urlStr, shareWord);
				break;
			}

			case 4:
			{
				// 分享到短信
				String smsMsg = shareWord + shareUrl;
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
				mIntent.putExtra("sms_body", smsMsg);
				context.startActivity(mIntent);
				sharing = true;
				
				if (shareListener != null)
				{
					// Success is reported as soon as the SMS app is opened, without any result
					// coming back from it.
					shareListener.onShareSuccess(4);
				}
				
				break;
			}

			default:
		}
	}

	@Override
	public final void onShareToWeixinResult(int result)
	{
		// Result -6 posts the empty-content toast through the handler, so it runs on the thread
		// that created the dialog; codes without a case do nothing here.
		switch (result)
		{
			case -4:// 微信未安装
			{
				sharing = false;
				showInstallDialog(context.getString(R.string.share_weixin_uninstall));
				break;
			}

			case -5:// 微信版本过低
			{
				sharing = false;
				showInstallDialog(context.getString(R.string.share_weixin_version_limit));
				break;
			}

			case -6:// 分享内容为空
			{
				handler.post(new Runnable() {
					@Override
					public void run()
					{
						toast(R.string.sharecontent_empty_tip);
					}
				});
				break;
			}

			default:
				break;
		}
	}

	private void showInstallDialog(String aWording)
	{
		// Created on the first call and reused, so later calls keep the first wording; it is shown
		// only when not already visible.
		if (installDialog == null)
		{
			installDialog = new AlertTipDialog(context, "", aWording, "安装", "取消");
		}

		if (!installDialog.isShowing())
		{
			installDialog.show();
		}
	}

	@Override
	public final void onShareSucceeded(int type)
	{
		// On failure, onShareError only shows a toast, so the share listener hears only of
		// successes from this callback pair.
		Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG).show();
		if (shareListener != null)
		{
			shareListener.onShareSuccess(type);
		}
	}

	@Override
	public final void onShareError()
	{
		Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onShareStarted()
	{

	}

	@Override
	public final void onShareFinished()
	{

	}

	@Override
	public final void onClick(View view)
	{
		// The base handles its own views first; this switch then handles QQ friend and SMS, each
		// of which dismisses the pane before the request or the share starts.
		super.onClick(view);
		switch (view.getId())
		{
			case R.id.share_qqfriends_view:// qq 好友
				reportClickStat("307");
				dismiss();
				shareType = 6;
				requestExchangeShare();
				break;

			case R.id.share_sms_view:
			{
				reportClickStat("313");
				dismiss();
				shareType = 4;
				requestExchangeShare();
				break;
			}

			default:
			{
				break;
			}
		}
	}

	public interface ShareQueryListener
	{
		public void onQueryShareResult(ExchangeVipShareResult result);
	}

	@Override
	protected final void onShareResult(String type)
	{
		// 正常分享
		if ("weixin_circle".equals(type))
		{
			// A "weixin_circle" result is split by shareType: 1 reports position 306 and success
			// type 1, and any other value reports 304 and success type 0; other result types do
			// nothing.
			if (shareType == 1)
			{
				// 分享到微信朋友圈成功统计
				reportClickStat("306");

				if (shareListener != null)
				{
					shareListener.onShareSuccess(1);
				}
			}
			else
			{
				// 分享到微信好友成功统计
				reportClickStat("304");

				if (shareListener != null)
				{
					shareListener.onShareSuccess(0);
				}
			}
		}
	}

	// response------------------
	private void handleQueryResult(BaseResult aResult)
	{
		// A null result toasts a network error, and a failed request toasts the server's
		// description. On success the held result is replaced, the query listener is told before
		// sharing, and the text and URL are refreshed.
		if (aResult == null)
		{
			toast(R.string.network_exception_retry_later);
		}
		else if (aResult.requestSuccess())
		{
			shareResult = (ExchangeVipShareResult) aResult;
			if (queryListener != null)
			{
				queryListener.onQueryShareResult(shareResult);
			}

			shareWord = shareResult.shwd;
			shareUrl = shareResult.shrurl;

			shareByType(shareUrl);
		}
		else
		{
			toast(aResult.getReturnDesc());
		}
	}

	@Override
	public final void onVolleyResponse(BaseResult aResult, int aRequestID, boolean isCache, ServerInfo aServerInfo)
	{
		// The wait dialog is closed and dropped before the result is handled, whatever the
		// outcome.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		// A cached response is treated like a missing one, so only a fresh answer from the server
		// leads to a share.
		if (aResult == null || isCache)
		{
			handleQueryResult((BaseResult) null);
		}
		else
		{
			handleQueryResult(aResult);
		}
	}
}
