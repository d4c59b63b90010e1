package com.iflytek.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.sina.AsyncWeiboRunner;
import com.iflytek.share.sina.StatusesAPI;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;

/**
 * Binds social accounts (Sina and Tencent Weibo, Renren, Kaixin) and shares to Sina Weibo and
 * WeChat. Weibo shares are posted through the bound Sina account and the user is told how they
 * ended. No other social platform SDK is present in this build: every sign-in reports that it could
 * not sign in, every name lookup fails and every WeChat share reports ERR_NOT_AVAILABLE; the
 * listeners hear it on the main thread.
 */
public class ShareInvoker {

	public static final String TYPE_SINA = "sina";
	public static final String TYPE_TENCENT = "tencent";
	public static final String TYPE_RENREN = "renren";
	public static final String TYPE_KAIXIN = "kaixin";

	/** WeChat share result: WeChat cannot be reached from this build. */
	public static final int ERR_NOT_AVAILABLE = -5;

	/** Told the outcome of a sign-in. */
	public interface AuthorizeResultListener {
		void onAuthorizeComplete(String shareType);

		void onAuthorizeError(String shareType);
	}

	/** Told the outcome of reading the bound account's name. */
	public interface GetUserNameListener {
		void onGetUserNameStart(String shareType);

		void onGetUserNameSuccess(ShareAccountInfo info, String shareType);

		void onGetUserNameFailed(String shareType);
	}

	/** Told the result code of a WeChat share (0 = shared). */
	public interface ShareToWeixinListener {
		void onShareToWeixinResult(int errorCode);
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AuthorizeResultListener mAuthorizeResultListener;
	private GetUserNameListener mGetUserNameListener;

	public ShareInvoker(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setAuthorizeResultListener(AuthorizeResultListener listener) {
		mAuthorizeResultListener = listener;
	}

	public void setGetUserNameListener(GetUserNameListener listener) {
		mGetUserNameListener = listener;
	}

	// ---- sign-in ----

	private void authorizeFailed(final String type) {
		final AuthorizeResultListener l = mAuthorizeResultListener;
		if (l != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					l.onAuthorizeError(type);
				}
			});
		}
	}

	public void authorizeSinaWeibo() {
		authorizeFailed(TYPE_SINA);
	}

	/** The single-sign-on handler of the Sina SDK is not used: no SDK is present. */
	public void authorizeSinaWeiboWithSso(Object ssoHandler) {
		authorizeFailed(TYPE_SINA);
	}

	public void authorizeTencentWeibo() {
		authorizeFailed(TYPE_TENCENT);
	}

	public void authorizeRenren() {
		authorizeFailed(TYPE_RENREN);
	}

	public void authorizeKaixin() {
		authorizeFailed(TYPE_KAIXIN);
	}

	/**
	 * Cancels the sign-in in progress: results this invoker has not yet delivered are dropped; the
	 * listeners stay for the next sign-in. Bound accounts are kept.
	 */
	public void cancelBind() {
		mHandler.removeCallbacksAndMessages(null);
	}

	// ---- names ----

	private void nameFailed(final String type) {
		final GetUserNameListener l = mGetUserNameListener;
		if (l != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					l.onGetUserNameStart(type);
					l.onGetUserNameFailed(type);
				}
			});
		}
	}

	public void getSinaUserName() {
		nameFailed(TYPE_SINA);
	}

	public void getTencentUserName() {
		nameFailed(TYPE_TENCENT);
	}

	public void getRenrenUserName() {
		nameFailed(TYPE_RENREN);
	}

	public void getKaixinUserName() {
		nameFailed(TYPE_KAIXIN);
	}

	/** The stored Tencent Weibo authorization, null when none is stored. */
	public OAuthV2 getTencentOAuth() {
		TencentWeibo twb = new TencentWeibo();
		if (!twb.loadStorage(mContext)) {
			return null;
		}
		return twb.getTencentWeiboUserInfo().getOAuth();
	}

	/** Id of the bound Sina account (its stored session), null when none is bound. */
	public String getSinaUserId() {
		Weibo weibo = Weibo.getInstance();
		return weibo.loadStorage(mContext) ? weibo.getUid() : null;
	}

	/** Shares a ring to Sina Weibo: the content, the title and the link (text) are posted with the thumbnail. */
	public void shareAudioToWb(String title, String summary, String content, String audioUrl, String text, Bitmap thumb) {
		String status = content + " " + title + " " + text;
		new StatusesAPI(Weibo.getInstance()).upload(mContext, status, thumb, new AsyncWeiboRunner.RequestListener() {
			@Override
			public void onComplete(String response) {
				mContext.sendBroadcast(new Intent("share_success_broadcast").putExtra("KEY_SHARE_ID", "sina_weibo"));
				toast(R.string.share_success);
			}

			@Override
			public void onIOException(IOException e) {
				toast(R.string.share_failed);
			}

			@Override
			public void onError(WeiboException e) {
				toast(R.string.share_failed);
			}
		});
	}

	private void toast(final int msgId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shares a web page link to Sina Weibo. */
	public void shareWebToWb(String title, String content, String text, String url, Bitmap thumb) {
		shareAudioToWb(title, content, text, url, url, thumb);
	}

	// ---- WeChat ----

	private void weixinFailed(final ShareToWeixinListener listener) {
		if (listener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onShareToWeixinResult(ERR_NOT_AVAILABLE);
				}
			});
		}
	}

	/** Shares a music link (title, singer, url, description, thumbnail) to a WeChat scene. */
	public void shareToWeixinMusic(String title, String singer, String musicUrl, String content, Bitmap thumb,
			int scene, ShareToWeixinListener listener) {
		weixinFailed(listener);
	}

	/** Shares a web page (title, description, url, thumbnail) to a WeChat scene. */
	public void shareToWeixinWebPage(String title, String description, String url, Bitmap thumb, int scene,
			ShareToWeixinListener listener) {
		weixinFailed(listener);
	}

	/** Shares a music link (title, description, url, thumbnail) to a WeChat scene. */
	public void shareToWeixinMusic(String title, String content, String musicUrl, Bitmap thumb, int scene,
			ShareToWeixinListener listener) {
		weixinFailed(listener);
	}
}
