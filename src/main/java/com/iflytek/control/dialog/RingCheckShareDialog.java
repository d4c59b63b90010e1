/*
 * Share dialog that uploads a local audio file, asks the server for a short share link, then sends
 * it to the chosen channel. Each click stores shareType and calls startShare, which reuses
 * shortUrl or uploadedUrl when either is set, and otherwise checks the network and, off Wi-Fi,
 * asks the user to confirm the upload size first. The upload runs in MultiFileUploader; its
 * callbacks switch to the UI thread, and on success requestShareUrl sends a RingCheckShareRequest
 * behind a 30-second wait dialog. onVolleyResponse stores the short link, shares by type and
 * passes the link to listener2.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.bli.NetworkUtils;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.ringcheckshare.RingCheckShareRequest;
import com.iflytek.http.protocol.ringcheckshare.RingCheckShareResult;
import com.iflytek.http.protocol.uploadscript.UploadPicRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.NetUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.text.DecimalFormat;

public final class RingCheckShareDialog extends BaseShareDialog implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener, UploadProgressDialog.UploadDialogListener, ProtocolCallbacks.ResponseListener, MultiFileUploader.UploadListener
{
	public static interface ShareUrlListener
	{
		/**
		 * 上传返回URL
		 */
		public void onUploadUrl(String url);
		/**
		 * 分享返回URL
		 */
		public void onShareUrl(String url);
	}
	
	/**
	 * 0 WeChat friend, 1 WeChat circle, 2 Sina Weibo, 3 QQ, 4 Qzone; stays -1 until a click, and
	 * shareByType does nothing for it.
	 */
	private int shareType = -1;
	
	private ShareUrlListener listener2;
	/**
	 * audioFilePath, songId, userId, shareTitle and shareDesc are not assigned in this class;
	 * uploadAudio and requestShareUrl read them as they stand.
	 */
	String audioFilePath;
	String ringName;
	String artistName;
	String songId;

	/**
	 * Both links persist across clicks, so a second channel reuses the upload and the short link.
	 */
	String uploadedUrl;
	String shortUrl;
	
	private MultiFileUploader uploader;
	String userId;
	String shareTitle;
	String shareDesc;
	
	@Override
	public void onVolleyResponse(BaseResult results, int id, boolean isExpired, ServerInfo serverInfo)
	{
		// The wait dialog closes first, whatever the outcome.
		if(requestDialog != null)
		{
			requestDialog.dismiss();
			requestDialog = null;
		}
		
		// An expired or null response is treated as a network error.
		if(isExpired || results == null)
		{
			toast(R.string.network_exception_retry_later);
		}
		else
		{
			if(results.requestSuccess())
			{
				RingCheckShareResult result = (RingCheckShareResult) results;
				// Stored before sharing, so later clicks skip both the upload and the request.
				shortUrl = result.shrurl;
				
				shareByType();
				
				if(listener2 != null)
				{
					listener2.onShareUrl(result.shrurl);
				}
			}
			else
			{
				toast(results.getReturnDesc());
			}
		}
	}

	private WaitDialog requestDialog;
	
	@Override
	public void onUploadClickOk()
	{
		// The OK choice of the progress dialog runs the upload again with the same file.
		uploadAudio();
	}

	@Override
	public void onUploadClickCancel()
	{
		// Cancelling stops and drops the uploader; a later upload builds a new one.
		if(uploader != null)
		{
			uploader.cancelUpload();
			uploader = null;
		}
	}
	
	@Override
	public void onUploadComplete(UploadScriptResult result)
	{
	}
	
	@Override
	public void onUploadV5Complete(final UploadScriptResultV5 result)
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				uploadDialog.dismiss();
				
				if(result != null)
				{
					if(result.requestSuccess())
					{
						// The upload URL is kept and reported to listener2 before the short link
						// is requested.
						uploadedUrl = result.mUrl;
						
						if(listener2 != null)
						{
							listener2.onUploadUrl(uploadedUrl);
						}
						
						requestShareUrl();
					}
					else
					{
						toast(result.getReturnDesc());
					}
				}
				else
				{
					toast(R.string.network_exception_retry_later);
				}
			}
		});
	}

	@Override
	public void onUploadError(int errorCode)
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				uploadDialog.showUploadError();
			}
		});
	}
	
	@Override
	public void onUploadProgress(final long uploadSize, final long totalSize)
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The counter cycles 1, 2, 3, 4, 0, so the dialog redraws on every fifth callback;
				// e.g. callbacks 5 and 10 redraw.
				uploadProgressCount = (uploadProgressCount + 1) % 5;
				if (uploadProgressCount == 0)
				{
					uploadDialog.updateProgress(uploadSize, totalSize);
				}
			}
		});
	}
	
	private int uploadProgressCount = 0;
	
	private UploadProgressDialog uploadDialog;

	public RingCheckShareDialog(Context context, ShareListener listener,
			ShareUrlListener listener2, String title)
	{
		super(context, listener, title);

		this.listener2 = listener2;
	}
	
	@Override
	public void onWeixinCircleClick()
	{
		shareType = 1;

		startShare();
	}
	
	@Override
	public void onWeixinFriendClick()
	{
		shareType = 0;
	
		startShare();
	}
	
	@Override
	public void onSinaWeiboClick()
	{
		shareType = 2;
		startShare();
	}
	
	@Override
	public void onQqClick()
	{
		shareType = 3;
	
		startShare();
	}
	
	@Override
	public void onQzoneClick()
	{
		shareType = 4;
		
		startShare();
	}
	
	@Override
	public void onShareSuccess(int shareChannelType)
	{
		
	}
	
	@Override
	public void onShareFailed(int errCode)
	{
		
	}
	
	private void startShare()
	{
		// Reuse order: with a short link share at once, with only an upload URL request the link,
		// otherwise start a new upload.
		if(StringUtils.isNotBlank(shortUrl))
		{
			shareByType();
		}
		else if(StringUtils.isNotBlank(uploadedUrl))
		{
			requestShareUrl();
		}
		else if(NetUtils.isNetworkAvailable(context) == false)
		{
			toast(R.string.network_exception_retry_later);
		}
		else if(NetworkUtils.isWifi() == false)
		{
			// Off Wi-Fi the file size is shown in a confirm dialog; cancelling it hides this share
			// dialog.
			File file = new File(audioFilePath);
			if(file.exists() && file.length() > 0)
			{
				long length = file.length();
				String sizeText;
				// Size text is whole K under 1 MiB, else M with up to two decimals; e.g. 524288
				// bytes gives "512K" and 1572864 gives "1.5M".
				if(length <= 0L)
				{
					sizeText = null;
				}
				else if(length < 1048576L)
				{
					sizeText = length / 1024L + "K";
				}
				else
				{
					DecimalFormat format = new DecimalFormat();
					format.setMaximumFractionDigits(2);
					sizeText = format.format(length / 1.048576E06F) + "M";
				}
				
				ConfirmDialog dialog = new ConfirmDialog(context, String.format(
						context.getString(R.string.ringcheck_share_uploadtip)
						, sizeText)
						, null, "分享", "取消", true);
				
				dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
				{
					@Override
					public void onClickOk()
					{
						showUploadDialog();
					}
					
					@Override
					public void onClickCancel()
					{
						hide();
					}
				});
				
				dialog.show();
			}
			else
			{
				toast("本地音频文件不存在");
			}
		}
		else
		{
			showUploadDialog();
		}
	}

	/**
	 * Picks the helper call by shareType; WeChat and Weibo get both URLs, while QQ and Qzone get
	 * shortUrl and shareDesc.
	 */
	private void shareByType()
	{
		String appName = context.getString(R.string.app_name);
		switch(shareType)
		{
		// 微信
		case 0:
		{
			if(shareHelper != null) shareHelper.shareToWeixinFriend(context.getString(R.string.ringcheck_share_wx_title)
					, context.getString(R.string.ringcheck_share_wx_desc)
					, uploadedUrl, shortUrl, this);
			break;
		}
		
		// 朋友圈
		case 1:
		{
			if(shareHelper != null) shareHelper.shareToWeixinCircle(context.getString(R.string.ringcheck_share_wx_title)
					, context.getString(R.string.ringcheck_share_wx_desc)
					, uploadedUrl, shortUrl, this);
			break;
		}
		
		// 新浪微博
		case 2:
		{
			if(shareHelper != null) shareHelper.shareToSinaWeibo(context.getString(R.string.ringcheck_share_wx_title)
					, context.getString(R.string.ringcheck_share_wx_desc)
					, context.getString(R.string.ringcheck_share_wx_desc)
					, uploadedUrl, shortUrl, this);
			break;
		}
		
		// QQ
		case 3:
		{
			if(shareHelper != null) shareHelper.shareToQq(context.getString(R.string.ringcheck_share_qq_title)
					, this.shareDesc, shortUrl, context.getString(R.string.ringcheck_share_wx_desc), this);
			break;
		}
		
		// QQ空间
		case 4:
		{
			if(shareHelper != null) shareHelper.shareToQzone(context.getString(R.string.ringcheck_share_qq_title)
					, this.shareDesc, shortUrl, context.getString(R.string.ringcheck_share_wx_desc), this);
			break;
		}
			
		default:
			break;
		}
	}
	
	/**
	 * A fresh progress dialog is made each time before the upload, because uploadAudio and the
	 * upload callbacks use uploadDialog.
	 */
	final void showUploadDialog()
	{
		uploadDialog = new UploadProgressDialog(context, context.getString(R.string.ringcheck_share_uploaderrortip), this);
		uploadDialog.show();
		
		uploadAudio();
	}
	
	private void requestShareUrl()
	{
		RingCheckShareRequest request = new RingCheckShareRequest(this.songId, this.ringName, this.userId, 
				this.uploadedUrl, this.shareTitle, this.artistName, this.shareDesc);

		// The request starts before the wait dialog, which then takes its id and a 30000 ms
		// timeout; cancel or timeout reports error 260.
		ProtocolCallbacks.createRequest(request, this).execute();

		int id = request.getRequestId();
		
		requestDialog = new WaitDialog(context);
		requestDialog.requestId = id;
		requestDialog.timeout = 30000;
		requestDialog.setOnCancelListener(this);
		requestDialog.timeoutListener = this;
		requestDialog.show();
	}
	
	private static void logError()
	{
		RequestManager.ErrorReporter.report(Integer.valueOf(260));
	}

	private void uploadAudio()
	{
		// A blank path or missing file ends the attempt with a toast and closes the progress
		// dialog.
		if(StringUtils.isBlank(audioFilePath))
		{
			toast("本地音频文件不存在");
			uploadDialog.dismiss();
			return;
		}
		
		File itemFile = new File(audioFilePath);
		if (!itemFile.exists())
		{
			toast("本地音频文件不存在");
			uploadDialog.dismiss();
			return;
		}
		
		uploader = new MultiFileUploader();
		uploader.addFile(audioFilePath);

		// The audio is sent through UploadPicRequest with the "aac" type.
		UploadPicRequest request = new UploadPicRequest("aac");
		uploader.setUploadHelper(request);
		
		uploader.listener = this;
		uploader.start(context);
		
		uploadDialog.showUploading();
		// The progress counter restarts with each upload.
		uploadProgressCount = 0;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Only a cancelled WaitDialog is reported; other dialogs using this listener are ignored.
		if(dialog != null && dialog instanceof WaitDialog)
		{
			logError();
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int id)
	{
		logError();
		toast(R.string.network_timeout);
	}
}
