/*
 * Bottom-anchored share pane that sends one audio item to Weixin friends, the Weixin circle,
 * Weibo, QQ friends or Qzone. setShareData, and optionally setThumbnail, must run before the view
 * is built, because initView starts the cover download from imageUrl. Picking a channel, through
 * the inherited callbacks or the QQ clicks in onClick, stores a code in shareType and calls
 * dispatchShare. dispatchShare routes the stored fields to ShareInvoker or to the inherited QQ
 * helpers. Results come back through the Weixin, HTTP and success callbacks, which show toasts or
 * an install tip and forward codes to shareCallback.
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
import android.widget.Toast;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ShareDataManager;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

/**
 * 分享音频到微博、微信或QQ
 */
public final class ShareAudioDialog extends SharePaneDialog implements
		DialogInterface.OnCancelListener, WaitDialog.TimeoutListener, ShareDialogCallback, HttpRequestListener, ShareInvoker.ShareToWeixinListener  {
	/**
	 * No method in this class assigns it, so releaseProgress checks for null before dismissing.
	 */
	protected WaitDialog progressDialog;
	/**
	 * Created on the constructing thread, so every posted Runnable, such as a toast or
	 * releaseProgress, runs on that thread's looper.
	 */
	protected Handler handler = new Handler();
	protected AlertTipDialog alertDialog;

	/**
	 * Code of the last channel picked: 0 Weixin friend, 1 Weixin circle, 2 Weibo, 6 QQ friends, 7
	 * Qzone. It stays -1 until a pick, and dispatchShare sends -1 to its default case.
	 */
	protected int shareType = -1;

	protected String singerName;
	protected String ownerName;
	protected String imageUrl;
	protected String songName;
	private String shareTitle;
	/**
	 * Bitmap sent with Weixin and Weibo shares. It is recycled and set to null after each such
	 * send and on dismiss, so a later send decodes the bundled logo instead.
	 */
	protected Bitmap thumbnail = null;
	protected int layoutId = -1;
	
	protected LinearLayout contentLayout;

	public ShareAudioDialog(Context context, ShareDialogListener listener,
			ShareHelper shareHelper) {
		super(context, 0, listener, shareHelper);
		paneDialog = this;
	}

	/**
	 * 设置分享到微信的内容
	 */
	public void setShareData(String title, String singerName,
			String url, String imageUrl, String songName) {
		// The url argument is kept in ownerName, which dispatchShare later passes as the Weixin
		// music URL and as the Weibo picture URL. imageUrl is used only as the cover download and
		// the QQ picture.
		this.shareTitle = title;
		this.singerName = singerName;
		this.ownerName = url;
		this.imageUrl = imageUrl;
		this.songName = songName;
	}

	public void setThumbnail(Bitmap bitmap) {
		// Replaces the thumbnail without recycling any earlier bitmap.
		thumbnail = bitmap;
	}

	/**
	 * 构造分享面板界面
	 */
	@Override
	protected void initView() {
		View rootView = null;
		// Inflating with a null parent leaves rootView without layout params until it is added to
		// contentLayout below.
		layoutId = R.layout.share_pane_layout4;
			rootView = LayoutInflater.from(MyApplication.getInstance()).inflate(
					R.layout.share_pane_layout4, null);
		
		rootView.findViewById(R.id.title).setOnClickListener(this);
		
		setClickListeners(rootView);

		// The full-size wrapper also sends its clicks to onClick, which passes them to the
		// superclass first.
		contentLayout = new LinearLayout(context);
		contentLayout.setOnClickListener(this);
		contentLayout.addView(rootView);

		// addView above gave rootView default LinearLayout params, which is why this cast works.
		// Reading them before addView returns null and throws at params.gravity.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView
				.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		rootView.setLayoutParams(params);

		setContentView(contentLayout);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(this);
		
		// A null or blank imageUrl skips the download and keeps any bitmap from setThumbnail.
		if(imageUrl == null || StringUtils.isBlank((CharSequence) imageUrl)) return;
		
		ImageLoader.loadImage(imageUrl, context, new ImageLoader.ImageLoadCallback() {
			
			@Override
			public void onImageLoaded(Bitmap bitmap) {
				if(bitmap != null){
					// Replaces any bitmap from setThumbnail without recycling it. A load that
					// finishes after a send still supplies the next send.
					thumbnail = scaleBitmap(bitmap, 3);
				}
			}
		});
	}

	/**
	 * 设置事件监听
	 */
	@Override
	protected void setClickListeners(View rootView) {
		// Keeps the inherited channel listeners and adds the two QQ entries that onClick handles.
		super.setClickListeners(rootView);
		// 手机QQ好友
		rootView.findViewById(R.id.share_qqfriends_view)
				.setOnClickListener(this);
		rootView.findViewById(R.id.share_qqzone_view).setOnClickListener(this);
	}

	@Override
	public void onWeixinCircleSelected() {
		// Code 1 reaches shareMusicToWeixin with scene 2, and code 0 below uses scene 1.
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
		// Dismisses and then notifies, whereas onCancel(DialogInterface) only notifies because the
		// dialog is already closing.
		dismiss();
		if (shareListener != null) {
			shareListener.onCancelShare();
		}
	}

	/**
	 * 网络请求回包<br>
	 * 请求失败时弹出提示
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, int reqType,
			ServerInfo info) {
		// A null result goes down the error path with code -1, so the user still sees the retry
		// toast.
		if (result == null) {
			onHttpRequestError(-1, reqType, null, null);
		} else {
			// A successful result only closes the progress dialog. A failed one also shows its
			// return description.
			handler.post(new Runnable() {

				public void run() {
					releaseProgress();
					if (!result.requestSuccess()) {
						toast(result.getReturnDesc());
					}
				}
			});
		}
	}

	@Override
	public void onHttpRequestError(int e, int reqType, String content,
			ServerInfo info) {
		handler.post(new Runnable() {

			public void run() {
				releaseProgress();
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	protected void releaseProgress() {
		// Clearing the field turns later calls into no-ops, for example when both an error and a
		// completion arrive.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 取消时通知监听者
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
		if (shareListener != null) {
			shareListener.onCancelShare();
		}
	}

	/**
	 * 超时提示
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int reqType) {
		Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 分发分享请求
	 */
	private void dispatchShare() {
		// Each branch reads the fields set by setShareData. A code with no branch, including -1,
		// only sets shared.
		switch (shareType) {
		case 1: // 微信朋友圈
			shareMusicToWeixin(2, shareTitle,
					singerName, ownerName, songName);
			break;
		case 0: // 微信好友
			shareMusicToWeixin(1, shareTitle,
					singerName, ownerName, songName);
			break;
		case 2: // 新浪微博
			// For Weibo, the text is shareTitle plus a fixed suffix, singerName is the summary and
			// ownerName is the picture URL.
			String content = shareTitle + " " + "点开看看>>";
			String title = shareTitle;
			String summary = singerName;
			String picUrl = ownerName;
			String inner = songName;
			// The invoker is created on first use and reused for later shares.
			ShareDataManager.init(context);
			if (shareInvoker == null) {
				shareInvoker = new ShareInvoker(context);
			}

			if (thumbnail == null) {
				thumbnail = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.weixinlogo);
			}
			shareInvoker.shareAudioToWb(title, summary, content, picUrl,
					inner, thumbnail);
			// Recycled as soon as shareAudioToWb returns, so the next send decodes the logo again
			// unless a new image has loaded.
			if (thumbnail != null) {
				thumbnail.recycle();
				thumbnail = null;
			}
			break;
		case 3: // 腾讯微博
			String twcontent = shareTitle
					+ " "
					+ String.format(context.getString(R.string.share_wb_end),
							songName);
			shared = true;
			break;
		case 6: // QQ好友
			// QQ shares take imageUrl, not ownerName, as the picture. The helper receives title,
			// picture, songName and singerName in that order.
			String title1 = shareTitle;
			String summary1 = singerName;
			String picUrl1 = imageUrl;
			String inner1 = songName;
			shareToQQFriends(title1, picUrl1, inner1, summary1);
			break;
		case 7: // QQ空间
			String title2 = shareTitle;
			String summary2 = singerName;
			String picUrl2 = imageUrl;
			String inner2 = songName;
			shareToQzone(title2, picUrl2, inner2, summary2);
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
			final String singerName, final String ownerName, String songName) {
		// songName becomes the description. When ownerName is null or only whitespace, nothing is
		// sent and no toast or callback follows.
		final String content = songName;
		if (ownerName != null && !"".equals(ownerName.trim())) {
			ShareDataManager.init(context);
			if (shareInvoker == null) {
				shareInvoker = new ShareInvoker(context);
			}

			if (thumbnail == null) {
				thumbnail = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.weixinlogo);
			}
			shareInvoker.shareToWeixinMusic(title, singerName, ownerName,
					content, thumbnail, scene, this);
			// 分享给微信好友时直接视为已分享
			if (1 == scene) {
				shared = true;
			}
			if (thumbnail != null) {
				thumbnail.recycle();
				thumbnail = null;
			}
		}

	}

	/**
	 * 处理分享到微信的结果
	 */
	@Override
	public void onShareToWeixinResult(final int errorCode) {
		// Codes -4 and -5 clear shared, undoing the mark set for friend shares, and offer an
		// install tip. Code -6 posts an empty-content toast, and any other code is ignored.
		switch (errorCode) {
		case -4: // 未安装微信
			shared = false;
			showInstallTip(context.getString(R.string.share_weixin_uninstall));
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

	/**
	 * 显示安装客户端提示
	 */
	private void showInstallTip(String tip) {
		// Created once with the first tip and then reused, so later tips are never passed to it.
		if (alertDialog == null) {
			alertDialog = new AlertTipDialog(context, "", tip, "安装", "取消");
		}
		// Showing is skipped while the dialog is visible, so repeated error results do not stack
		// dialogs.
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
		// Shows a toast only; shareCallback is not told of the failure.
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
			// Dismisses first, so onDismiss recycles thumbnail before the QQ share, which does not
			// use it. The quoted code is reported before dispatching.
			dismiss();
			reportChannelClick("307");
			shareType = 6;
			dispatchShare();
			break;
		case R.id.share_qqzone_view:
			dismiss();
			reportChannelClick("309");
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
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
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
