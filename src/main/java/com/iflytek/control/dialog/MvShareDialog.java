/*
 * Share pane for a ringtone MV that builds a web-page link at click time and sends it to WeChat
 * friend or circle, Sina Weibo, QQ or Qzone. Each selection callback or QQ/Qzone click sets
 * shareMode, tells shareListener, then calls dispatchShare, which reads the current account and
 * server config, formats the share URL with ringId and userId, fills in a default title and
 * content, and picks the channel from shareMode. initContentView starts loading the cover into
 * logoBitmap; the WeChat and Weibo senders use it or fall back to a bundled logo and then recycle
 * it, as onDismiss also does. The shared flag read by isSharePending is set on WeChat friend
 * shares and cleared when WeChat reports it is missing or too old.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.data.ShareDataManager;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

public final class MvShareDialog extends SharePaneDialog implements ShareInvoker.ShareToWeixinListener, ShareDialogCallback
{
	private String coverUrl;
	private String songName;
	
	private String ownerUserId;
	
	private String singerName;
	private String ringId;
	private String shareContent;
	private String shareUrl;
	private String shareTitle;
	
	/**
	 * Scaled cover image once loaded; null until then, and null again after each WeChat or Weibo
	 * share and on dismiss.
	 */
	Bitmap logoBitmap = null;
	private String titleText;
	private String userId;
	/**
	 * Codes read by dispatchShare: 0 WeChat friend, 1 WeChat circle, 2 Sina Weibo, 6 QQ friend, 7
	 * Qzone. It stays -1 until a channel is picked; any other value only sets shared.
	 */
	private int shareMode = -1;
	/**
	 * Created with the dialog, so posted work runs on the looper of the thread that built it.
	 */
	private Handler handler = new Handler();
	private LinearLayout contentLayout;

	private TextView titleView;

	private AlertTipDialog installDialog;
	public ShareChoiceListener shareListener;
	
	private String userNickName;
	
	public interface ShareChoiceListener
	{
		public void onShareTypeChosen();
	}
	/**
	 * Only stores the share data; the title, URL and default content are built later in
	 * dispatchShare.
	 */
	public MvShareDialog(Context context, 
			String ringId, String songName, String ownerUserId, String singerName,
			String shareContent, String cover,
			ShareDialogListener listener, ShareHelper shareHelper)
	{
		super(context, 0, listener, shareHelper);
		this.paneDialog = this;
		
		this.ringId = ringId;
		this.songName = songName;
		this.ownerUserId = ownerUserId;
		this.singerName = singerName;
		this.shareContent = shareContent;
		this.coverUrl = cover;
	}

	@Override
	protected void initContentView()
	{
		View contentView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.share_pane_layout4, null);
		titleView = (TextView) contentView.findViewById(R.id.title);
		titleView.setOnClickListener(this);
		setupShareViews(contentView);
		
		// titleText is applied only if it was set before the content view is built.
		if(StringUtils.isNotBlank(titleText))
		{
			titleView.setText(titleText);
		}
		
		contentLayout = new LinearLayout(this.context);
		contentLayout.setOnClickListener(this);
		contentLayout.addView(contentView);
		
		// addView gave contentView default LinearLayout params, so the cast holds; BOTTOM gravity
		// keeps the pane at the foot of the wrapper.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		contentView.setLayoutParams(params);
		
		setContentView(contentLayout);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The dialog is its own dismiss listener, so onDismiss below recycles the cover bitmap.
		super.setOnDismissListener(this);
		
		// 下载封面图，处理后作为分享图标
		if(coverUrl != null && !StringUtils.isBlank(coverUrl))
		{
			// Loading is asynchronous: a WeChat or Weibo share made before this callback fires
			// uses the bundled logo instead.
			ImageLoader.loadBitmap(coverUrl, context, new ImageLoader.ImageLoadCallback()
			{
				@Override
				public void onBitmapLoaded(Bitmap bitmap)
				{
					if (bitmap != null)
					{
						logoBitmap = scaleBitmap(bitmap, 4);
					}
				}
			});
		}
	}
	
	/**
	 * Returns shared, which dispatchShare and shareWebPage set and onShareToWeixinResult clears.
	 */
	public boolean isSharePending()
	{
		return shared;
	}

	@Override
	protected void setupShareViews(final View contentView)
	{
		super.setupShareViews(contentView);
		
		final View qqFriendsView = contentView.findViewById(R.id.share_qqfriends_view);
		qqFriendsView.setOnClickListener(this);
		
		final View qqZoneView = contentView.findViewById(R.id.share_qqzone_view);
		qqZoneView.setOnClickListener(this);
	}

	@Override
	public void onWeixinCircleSelected()
	{
		shareMode = 1;
		
		if(shareListener != null)
		{
			shareListener.onShareTypeChosen();
		}
		
		dispatchShare();
	}
	@Override
	public void onWeixinFriendSelected()
	{
		shareMode = 0;

		if(shareListener != null)
		{
			shareListener.onShareTypeChosen();
		}
		
		dispatchShare();
	}
	@Override
	public void onWeiboSelected()
	{
		shareMode = 2;
		
		if(shareListener != null)
		{
			shareListener.onShareTypeChosen();
		}
		
		dispatchShare();
	}
	@Override
	public void onCancel()
	{
		this.dismiss();
		if (cancelListener != null)
		{
			cancelListener.onCancelShare();
		}
	}
	
	private void dispatchShare()
	{
		// Reset on each call so that, with no account, userId and nickname are empty rather than
		// left from an earlier share.
		shareUrl = "";
		this.userId = "";
		this.userNickName = "";
		
		// 分享发起者
		AccountInfo account = SdkManager.getInstance().getConfigInfo().getAccountInfo();
		if(account != null)
		{
			this.userId = account.mId;
			this.userNickName = account.mNickName;
		}
		
		// Config comes from memory first, then from the permanent cache if display info is
		// missing; the share_ringshow_url string covers a blank or absent URL.
		QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
		if (result == null || result.mDisplayInfo == null)
		{
			result = CacheForEverHelper.getServerConfigs();
		}
		
		if(result != null && result.mDisplayInfo != null)
		{
			shareUrl = result.mDisplayInfo.mShareUrl;
			if(StringUtils.isBlank(shareUrl)) shareUrl = context.getString(R.string.share_ringshow_url);
		}
		else
		{
			shareUrl = context.getString(R.string.share_ringshow_url);
		}
		
		// The template takes ringId then userId as its format arguments; e.g. a template ending
		// "?id=%s&uid=%s" with ringId "12" and no account gives "?id=12&uid=".
		shareUrl = String.format(shareUrl, ringId, userId);
		
		shareTitle = songName + "-" + singerName + "的MV";

		// Default content only when none was given: the own-MV text when a signed-in userId
		// matches ownerUserId, otherwise text naming the singer.
		if(StringUtils.isBlank(shareContent))
		{
			if(StringUtils.isNotBlank(userId) && StringUtils.isSameOrBothEmpty(userId, ownerUserId))
			{
				shareContent = "我自己的来电MV 火速围观！";
			}
			else
			{
				shareContent = "分享" + singerName + "的来电MV";
			}
		}
		
		// Mode 0 sends WeChat mode 1 with the content as description; mode 1 sends WeChat mode 2
		// with the title as both title and description.
		switch(shareMode)
		{
		case 0:
			shareWebPage(1, shareTitle, shareContent, shareUrl);
			break;
		case 1:
			shareWebPage(2, shareTitle, shareTitle, shareUrl);
			break;
			
		case 2:
			shareWebToWb(shareTitle, shareContent, shareContent, shareUrl); 

			break;
			
		case 6:
			shareToQQ(shareTitle, coverUrl, shareUrl, shareContent);
			break;
		case 7:
			shareToQzone(shareTitle, coverUrl, shareUrl, shareContent);
			break;
			
		// -1 or any unlisted mode sends nothing and only marks shared.
		default:
			shared = true;
			break;
		}
	}

	private void shareWebToWb(String title, String content, String text, final String url)
	{
		// The ShareInvoker is created on first use and reused by later shares.
		ShareDataManager.init(context);

		if(shareInvoker == null)
		{
			shareInvoker = new ShareInvoker(context);
		}
		
		if(logoBitmap == null)
		{
			logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixinlogo);
		}
		
		// The bitmap is recycled right after the call, so the next share in the same session
		// decodes the bundled logo.
		shareInvoker.shareWebToWb(title, content + "分享一首话题的歌", text, url, logoBitmap);
		
		if(logoBitmap != null)
		{
			logoBitmap.recycle();
			logoBitmap = null;
		}
	}

	private void shareWebPage(int mode, String title, String description, final String url)
	{
		// A blank URL stops the WeChat share before any invoker or bitmap work.
		if (url == null || "".equals(url.trim())) {
			return;
		}
		
		ShareDataManager.init(context);

		if(shareInvoker == null)
		{
			shareInvoker = new ShareInvoker(context);
		}
		
		if(logoBitmap == null)
		{
			logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixinlogo);
		}
		
		shareInvoker.shareToWeixinWebPage(title, description, url, logoBitmap, mode, this);
		
		// Only WeChat mode 1, the friend share from dispatch mode 0, marks shared here.
		if(1 == mode)
		{
			shared = true;
		}
		
		if(logoBitmap != null)
		{
			logoBitmap.recycle();
			logoBitmap = null;
		}
	}


	
	@Override
	public void onShareToWeixinResult(int errcode)
	{
		// -6 posts the empty-content tip through handler; -5 and -4 clear shared and open the
		// install dialog with the matching message; other codes do nothing.
		switch (errcode)
		{
		case -6:
		{
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					MvShareDialog.this.toast(R.string.sharecontent_empty_tip);
				}
			});
			break;
		}
		case -5:
		{
			shared = false;
			showInstallDialog(context.getString(R.string.share_weixin_version_limit));
			break;
		}
		case -4:
		{
			shared = false;
			showInstallDialog(context.getString(R.string.share_weixin_uninstall));
			break;
		}

		default:
		{
			break;
		}
		}
	}
	
	private void showInstallDialog(String msg)
	{
		// The install dialog is created once and reused, keeping the message it was first built
		// with.
		if (installDialog == null)
		{
			installDialog = new AlertTipDialog(context, "", msg, "安装", "取消");
		}
		if (!installDialog.isShowing())
		{
			installDialog.show();
		}
	}
	
	@Override
	public void onShareSuccess(int shareChannelType)
	{
		Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG).show();
		
		if (shareCallback != null)
		{
			shareCallback.onShareSuccess(shareChannelType);
		}
	}
	
	@Override
	public void onShareFailed()
	{
		Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v)
	{
		// The superclass handles its own views first; the QQ cases then report a click stat,
		// dismiss, set shareMode 6 or 7 and dispatch.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.share_qqfriends_view:
			
			this.reportClickStat("307");
			
			// Dismissing first runs onDismiss and recycles the cover; the QQ senders take
			// coverUrl, not the bitmap.
			this.dismiss();
			shareMode = 6;		
			if(shareListener != null)
			{
				shareListener.onShareTypeChosen();
			}
			dispatchShare();
			
			break;

		case R.id.share_qqzone_view:

			this.reportClickStat("309");
			
			this.dismiss();
			shareMode = 7;		
			if(shareListener != null)
			{
				shareListener.onShareTypeChosen();
			}
			dispatchShare();
			
			break;
			
		default:
			break;
		}	
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Frees the cover bitmap; any later WeChat or Weibo share falls back to the bundled logo.
		if(logoBitmap != null)
		{
			logoBitmap.recycle();
			logoBitmap = null;
		}
	}
	
	@Override
	protected void onChannelShared(String type)
	{
		// 新浪微博
		if("sina_weibo".equals(type))
		{
			this.reportClickStat("312");
			
			if(shareCallback != null)
			{
				shareCallback.onShareSuccess(2);
			}
		}
		// 微信
		else if("weixin_circle".equals(type))
		{
			if(shareMode == 1)
			{
				this.reportClickStat("306");
				
				if(shareCallback != null)
				{
					shareCallback.onShareSuccess(1);
				}
			}
			else
			{
				this.reportClickStat("304");
				
				if(shareCallback != null)
				{
					shareCallback.onShareSuccess(0);
				}
			}
		}
		
	}
	
}
