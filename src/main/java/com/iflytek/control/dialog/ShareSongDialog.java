/*
 * Bottom-anchored pane that shares one song to Weixin friends, the Weixin circle, Weibo, QQ
 * friends, Qzone or an SMS draft. setShareData must run before initView, which starts downloading
 * imageUrl into scaledThumbnail. Picking a channel sets shareType and calls dispatchShare, which
 * builds that channel's text from shareText, the app name and the stored title, summary and URLs.
 * It logs click events for Weixin and QQ and then hands off to ShareInvoker, the inherited QQ
 * helpers or an SMS intent. Success codes go to shareCallback, and scaledThumbnail is recycled
 * after each Weixin or Weibo send and on dismiss.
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

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareDataManager;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

/**
 * 分享歌曲到微信，短信
 */
public final class ShareSongDialog extends SharePaneDialog implements
		ShareDialogCallback, ShareInvoker.ShareToWeixinListener {
	protected Handler handler = new Handler();
	protected AlertTipDialog alertDialog;

	/**
	 * Last channel picked: 0 Weixin friend, 1 circle, 2 Weibo, 4 SMS, 6 QQ friends, 7 Qzone. It
	 * stays -1 until a pick, and -1 falls to the default case.
	 */
	protected int shareType = -1;

	protected String previewUrl;
	/**
	 * Only scaledThumbnail is sent and recycled. When scaledThumbnail is null, thumbnail is scaled
	 * to refill it, and without thumbnail the bundled logo is decoded.
	 */
	protected Bitmap thumbnail = null;
	protected Bitmap scaledThumbnail = null;
	protected int layoutId = -1;
	
	protected LinearLayout contentLayout;
	protected String songName;
	protected String singerName;
	protected String ownerName;
	protected String musicUrl;
	protected String shareText;
	protected String shareTitle;
	protected String shareSummary;
	protected String imageUrl;
	protected String extraText;
	protected String extraUrl;
	protected String extraInfo;

	public ShareSongDialog(Context context, ShareDialogListener listener,
			ShareHelper shareHelper) {
		super(context, 8, listener,
				shareHelper);
		paneDialog = this;
	}

	public void setShareData(String songName, String singerName,
			String musicUrl, String shareTitle, String imageUrl, String extraText,
			String extraUrl, String extraInfo, String shareText, String shareSummary,
			String extra) {
		// Eleven positional strings, so argument order matters. extra lands in ownerName,
		// previewUrl is reset to null, and shareText becomes the extra text that every channel
		// sends.
		this.songName = songName;
		this.previewUrl = null;
		this.singerName = singerName;
		this.musicUrl = musicUrl;
		this.shareTitle = shareTitle;
		this.shareSummary = shareSummary;
		this.imageUrl =  imageUrl;
		this.extraText = extraText;
		this.extraUrl = extraUrl;
		this.extraInfo = extraInfo;
		this.shareText = shareText;
		this.ownerName = extra;
	}

	/**
	 * 构造分享面板界面
	 */
	@Override
	protected void initView() {
		// Inflated with a null parent. Its params are read only after addView below gives rootView
		// default LinearLayout params, which is what lets the cast succeed.
		layoutId = R.layout.send_song_channel_select_layout;
		View rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(
				layoutId, null);
		setClickListeners(rootView);

		contentLayout = new LinearLayout(context);
		contentLayout.setOnClickListener(this);
		contentLayout.addView(rootView);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView
				.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		rootView.setLayoutParams(params);

		setContentView(contentLayout);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Dismissal reaches onDismiss, which recycles scaledThumbnail.
		setOnDismissListener(this);

		// Without an imageUrl, sends scale thumbnail or fall back to the logo.
		if(imageUrl == null || StringUtils.isBlank((CharSequence) imageUrl)) return;
		
		ImageLoader.loadImage(imageUrl, context, new ImageLoader.ImageLoadCallback() {

			@Override
			public void onImageLoaded(Bitmap bitmap) {
				if(bitmap != null){
					// Replaces any earlier scaledThumbnail without recycling it.
					scaledThumbnail = scaleBitmap(bitmap, 3);
				}
			}
		});
	}
	
	/**
	 * 设置事件监听
	 */
	@Override
	protected void setClickListeners(View rootView) {
		// 微信朋友圈
		rootView.findViewById(R.id.share_circel_view).setOnClickListener(this);
		// 微信好友
		rootView.findViewById(R.id.share_weixin_view).setOnClickListener(this);
		// 取消
		rootView.findViewById(R.id.cancel_btn_view).setOnClickListener(this);
		// The superclass is not called, so only these five views use this dialog as their
		// listener.
		rootView.findViewById(R.id.share_qqfriends_view).setOnClickListener(this);
		rootView.findViewById(R.id.share_qqzone_view).setOnClickListener(this);
	}

	@Override
	public void onWeixinCircleSelected() {
		// Code 1 routes to Weixin scene 2, and code 0 below routes to scene 1.
		shareType = 1;
		dispatchShare();
	}

	@Override
	public void onWeixinFriendSelected() {
		shareType = 0;
		dispatchShare();
	}
	
	@Override
	public void onWeiboSelected() {
		shareType = 2;
		dispatchShare();
	}
	
	/**
	 * 取消分享
	 */
	@Override
	public void onCancel() {
		// Dismisses the pane before notifying the listener.
		dismiss();
		if (shareListener != null) {
			shareListener.onCancelShare();
		}
	}

	/**
	 * 分发分享请求
	 */
	private void dispatchShare() {
		// shareText supplies every channel's extra text, and the app name fills the Weibo and SMS
		// templates.
		String additionalText = shareText;
		String defaultText = context.getString(R.string.app_name);
		switch (shareType) {
		case 2: // 新浪微博
			String content = String.format(context
					.getString(R.string.share_new_work_to_sinawb),
					defaultText);
			String title = shareTitle;
			String summary = shareSummary;
			// musicUrl fills the picture-URL slot of shareAudioToWb, and shareSummary is the
			// summary.
			String picUrl = musicUrl;
			ShareDataManager.init(context);
			if (shareInvoker == null) {
				shareInvoker = new ShareInvoker(context);
			}
			// Prefers the downloaded bitmap, then a scaled copy of thumbnail, then the logo.
			if (scaledThumbnail == null) {
				if (thumbnail != null) {
					scaledThumbnail = scaleBitmap(thumbnail, 3);
				} else {
					scaledThumbnail = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.weixinlogo);
				}
			}
			shareInvoker.shareAudioToWb(title, summary, content, picUrl,
					additionalText, scaledThumbnail);
			// Only scaledThumbnail is recycled, so thumbnail stays available to rebuild it for the
			// next send.
			if (scaledThumbnail != null) {
				scaledThumbnail.recycle();
				scaledThumbnail = null;
			}
			break;

		case 1: // 微信朋友圈
			// The event is logged before the send, even when shareMusicToWeixin then skips a blank
			// musicUrl.
			EventLogger.onEvent(context, "click_send_wx_circle");
			shareMusicToWeixin(2, shareTitle,
					shareSummary, musicUrl, additionalText);
			break;

		case 0: // 微信好友
			EventLogger.onEvent(context, "click_send_wx_friend");
			shareMusicToWeixin(1, shareTitle,
					shareSummary, musicUrl, additionalText);
			break;
		case 4: // 短信
			String smsbody = String.format(context
					.getString(R.string.share_new_work_to_sms),
					defaultText, additionalText);
			// ACTION_VIEW on a bare smsto: URI with an sms_body extra opens a message draft. No
			// result comes back, so the share counts as done and code 4 is reported at once.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
			intent.putExtra("sms_body", smsbody);
			context.startActivity(intent);
			shared = true;
			if (shareCallback != null) {
				shareCallback.onShareSuccess(4);
			}
			break;
		case 6: // QQ好友
			EventLogger.onEvent(context, "click_send_qq");
			// title, picUrl and summary were declared in the Weibo case. Variables declared in one
			// case of a switch are in scope for the whole switch block, so they are reassigned
			// here before use.
			title = shareTitle;
			picUrl = imageUrl;
			summary = shareSummary;
			shareToQQFriends(title, picUrl, additionalText, summary);
			break;

		case 7: // QQ空间
			EventLogger.onEvent(context, "click_send_qqzone");
			title = shareTitle;
			picUrl = imageUrl;
			summary = shareSummary;
			shareToQzone(title, picUrl, additionalText, summary);
			break;
		default:
			shared = true;
			break;
		}
	}
	
	/**
	 * 分享音频到微信朋友或者朋友圈
	 */
	private void shareMusicToWeixin(int scene, final String title,
			final String singerName, final String musicUrl, String shareSong) {
		final String content = shareSong;
		// With a null or whitespace-only musicUrl, it returns before anything is sent, with no
		// toast and no callback.
		if(musicUrl == null || "".equals(musicUrl.trim())) return;
		
		ShareDataManager.init(context);
		if (shareInvoker == null) {
			shareInvoker = new ShareInvoker(context);
		}

		if (scaledThumbnail == null) {
			if (thumbnail != null) {
				scaledThumbnail = scaleBitmap(thumbnail, 3);
			} else {
				scaledThumbnail = BitmapFactory.decodeResource(context
						.getResources(), R.drawable.weixinlogo);
			}
		}
		shareInvoker.shareToWeixinMusic(title, singerName, musicUrl, content,
				scaledThumbnail, scene, this);
		// 分享给微信好友时直接视为已分享
		if (1 == scene) {
			shared = true;
		}
		// Recycled as soon as shareToWeixinMusic returns, so the next send rebuilds it.
		if (scaledThumbnail != null) {
			scaledThumbnail.recycle();
			scaledThumbnail = null;
		}
	}
	
	/**
	 * 处理分享到微信的结果
	 */
	@Override
	public void onShareToWeixinResult(final int errorCode) {
		// Codes -4 and -5 clear shared, undoing the friend-share mark, and offer an install tip.
		// Code -6 posts an empty-content toast, and any other code is ignored.
		switch (errorCode) {
		case -4: // 未安装微信
			shared = false;
			showInstallTip(context
					.getString(R.string.share_weixin_uninstall));
			break;
		case -5: // 微信版本过低
			shared = false;
			showInstallTip(context
					.getString(R.string.share_weixin_version_limit));
			break;
		case -6: // 分享内容为空
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					toast(R.string.sharecontent_empty_tip);
				}
			});
			break;
		}
	}
	
	
	private void showInstallTip(String tip) {
		// Created once with the first tip and reused; later tips are never passed to it.
		if (alertDialog == null) {
			alertDialog = new AlertTipDialog(context, "", tip, "安装", "取消");
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
	
	/**
	 * 弹出提示
	 */
	@Override
	protected void toast(int msgID) {
		Toast.makeText(context, msgID, Toast.LENGTH_LONG).show();
	}

	/**
	 * 弹出提示
	 */
	@Override
	protected void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 分享成功回调
	 */
	@Override
	public void onShareSuccess(int shareType) {
		// Shows the toast, then forwards the same code when shareCallback is set.
		Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG)
				.show();
			if (shareCallback != null) {
				shareCallback.onShareSuccess(shareType);
			}
	}

	@Override
	public void onShareFailed() {
		// Shows a toast only; shareCallback hears nothing of failures.
		Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG)
				.show();
	}
	
	/**
	 * 分享点击事件监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 手机QQ好友
		case R.id.share_qqfriends_view:
			// Dismisses the pane, which recycles scaledThumbnail, before dispatching the QQ share
			// that does not use it.
			dismiss();
			shareType = 6;
			dispatchShare();
			break;
		case R.id.share_qqzone_view:
			dismiss();
			shareType = 7;
			dispatchShare();
			break;
		}
	}
	
	/**
	 * 分享面板消失时回收分享内容的缩略图所占资源
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Only scaledThumbnail is recycled here; thumbnail is left untouched.
		if (scaledThumbnail != null) {
			scaledThumbnail.recycle();
			scaledThumbnail = null;
		}
	}

	@Override
	protected void onChannelShared(String channel) {
		// Maps each reported channel string to the code passed to shareCallback. For the circle
		// string, 1 is reported only when shareType is 1, otherwise 0. Strings that are not listed
		// report nothing.
		if ("sina_weibo".equals(channel)) {
			if (shareCallback != null) {
				shareCallback
						.onShareSuccess(2);
			}
		} else if ("tencent_weibo".equals(channel)) {
			if (shareCallback != null) {
				shareCallback
						.onShareSuccess(3);
			}
		} else if ("renren".equals(channel)) {
			if (shareCallback != null) {
				shareCallback
						.onShareSuccess(5);
			}
		} else if ("weixin_circle".equals(channel)) {
			if (shareCallback != null) {
				if(shareType==1)
					shareCallback
					.onShareSuccess(1);
				else
					shareCallback
					.onShareSuccess(0);
			}
		}
	}
	

}
