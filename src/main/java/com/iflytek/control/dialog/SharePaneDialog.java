/*
 * Base for share panels. show registers a receiver for the share-success broadcast on the
 * application context and logs a stat event, and onDismiss unregisters that receiver. Clicks go to
 * paneDialog when it is set, otherwise to shareCallback when it is the nested ShareDialogCallback;
 * with neither, clicks do nothing. QQ shares go through the ui helper with qqShareCallback, whose
 * answer updates shared and sharing and notifies both receivers. onCreate calls the subclass's
 * initView or initContentView before sizing the window.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareInvoker;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.ShareHelper;

/**
 * 分享面板基类：子类在 initView（或 initContentView）中搭建面板，点击某个渠道时回调 paneDialog
 * （包内的 ShareDialogCallback），没有 paneDialog 时回调 shareCallback（本类的 ShareDialogCallback）；
 * 分享成功的广播（share_success_broadcast，KEY_SHARE_ID 为渠道名）交给 onShareResult / onChannelShared。
 * QQ 好友、QQ 空间的分享交给 QQ 的 SDK，其回答告知面板。
 */
public abstract class SharePaneDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	/** 分享成功的广播，由各平台的回调页发出，附带渠道名 */
	public static final String ACTION_SHARE_SUCCESS = "share_success_broadcast";
	/**
	 * Name of the extra that holds the channel name handed to onShareResult.
	 */
	public static final String KEY_SHARE_ID = "KEY_SHARE_ID";

	/** 面板外部的分享结果监听 */
	public interface ShareDialogListener {
		void onShareSuccess(int shareType);
	}

	/** 取消分享监听 */
	public interface CancelShareListener {
		void onCancelShare();
	}

	/** 面板外部的两个监听合在一起：分享成功交给构造时的 ShareDialogListener，取消交给 cancelListener */
	public interface ShareListener extends ShareDialogListener, CancelShareListener {
	}

	/** 面板上的点击及分享过程，由自己处理的面板子类实现（赋给 shareCallback） */
	public interface ShareDialogCallback extends ShareDialogListener {
		void onWeixinFriendShare();

		void onCancelClick();

		void onShareSucceeded(int shareType);

		void onShareError();

		void onShareStarted();

		void onShareFinished();

		/** 分享成功即 onShareSucceeded */
		@Override
		default void onShareSuccess(int shareType) {
			// Maps onShareSuccess to onShareSucceeded, so a pane set as shareCallback receives a
			// success through either name.
			onShareSucceeded(shareType);
		}
	}

	protected Context context;
	/**
	 * Fully qualified because, inside this class, the nested ShareDialogCallback hides the
	 * package-level interface of the same name.
	 */
	protected com.iflytek.control.dialog.ShareDialogCallback paneDialog;
	/** 分享成功的接收者：构造时的监听，或面板自己（ShareDialogCallback） */
	protected ShareDialogListener shareCallback;
	protected CancelShareListener cancelListener;
	/** 告知面板外部：onShareSuccess 交给构造时的监听，onCancelShare 交给 cancelListener */
	protected final ShareListener shareListener = new ShareListener() {
		@Override
		public void onShareSuccess(int shareType) {
			// Reports to resultListener, which is final. The constructor's listener is therefore
			// told even after a subclass reassigns shareCallback.
			if (resultListener != null) {
				resultListener.onShareSuccess(shareType);
			}
		}

		@Override
		public void onCancelShare() {
			if (cancelListener != null) {
				cancelListener.onCancelShare();
			}
		}
	};
	protected ShareHelper shareHelper;
	protected ShareInvoker shareInvoker;
	/** 已发出分享（如微信好友） */
	protected boolean shared = false;
	/** 已发出分享（如微信好友、短信） */
	protected boolean sharing = false;
	protected StatInfo statInfo;

	private final ShareDialogListener resultListener;

	private final int marginDp;
	/**
	 * Guards against registering twice when show is called again, and against unregistering a
	 * receiver that is not registered, which Android rejects with an exception.
	 */
	private boolean receiverRegistered = false;

	private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The action is checked again, so any other intent delivered here is ignored.
			if (intent != null && ACTION_SHARE_SUCCESS.equals(intent.getAction())) {
				onShareResult(intent.getStringExtra(KEY_SHARE_ID));
			}
		}
	};

	/**
	 * @param marginDp 窗口左右边距（dp）
	 */
	public SharePaneDialog(Context context, int marginDp, ShareDialogListener listener, ShareHelper shareHelper) {
		super(context, R.style.dialog_pop_anim);
		this.context = context;
		this.marginDp = marginDp;
		this.shareCallback = listener;
		this.resultListener = listener;
		this.shareHelper = shareHelper;
		// Must run before any content is set. The constructor runs before onCreate, where initView
		// builds the panel.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before the window is sized, so the subclass's layout is already in place
		// when the width is applied.
		initView();
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			int margin = (int) (marginDp * context.getResources().getDisplayMetrics().density);
			// Example: marginDp 16 at density 3 on a 1080-pixel-wide screen gives a margin of 48
			// and a window width of 1080 - 96 = 984.
			int width = context.getResources().getDisplayMetrics().widthPixels - 2 * margin;
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/** 搭建面板（首次显示前调用） */
	protected void initView() {
		initContentView();
	}

	/** 搭建面板：未覆盖 initView 的子类在此搭建 */
	protected void initContentView() {
	}

	/** 设置默认渠道的点击监听（同 setClickListeners） */
	protected void setupShareViews(View rootView) {
		setClickListeners(rootView);
	}

	/** 默认渠道：微信朋友圈、微信好友、新浪微博（若有）及取消 */
	protected void setClickListeners(View rootView) {
		setListener(rootView, R.id.share_circel_view);
		setListener(rootView, R.id.share_weixin_view);
		setListener(rootView, R.id.share_sina_view);
		setListener(rootView, R.id.cancel_btn_view);
	}

	private void setListener(View rootView, int id) {
		View v = rootView.findViewById(id);
		if (v != null) {
			v.setOnClickListener(this);
		}
	}

	public void setCancelListener(CancelShareListener listener) {
		cancelListener = listener;
	}

	public void setCancelShareListener(CancelShareListener listener) {
		cancelListener = listener;
	}

	public void setAnalyseParam(StatInfo statInfo) {
		this.statInfo = statInfo;
	}

	@Override
	public void show() {
		if (!receiverRegistered) {
			// Registered on the application context, and onDismiss unregisters on that same
			// context, which must match.
			context.getApplicationContext().registerReceiver(shareReceiver, new IntentFilter(ACTION_SHARE_SUCCESS));
			receiverRegistered = true;
		}
		super.show();
		// Reported after super.show. reportChannelClick does nothing until setAnalyseParam has
		// provided a StatInfo.
		reportChannelClick("301");
	}

	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	/** 返回键关闭面板前调用 */
	protected void onKeyBackDown() {
	}

	@Override
	public void onBackPressed() {
		// Hook for subclasses, run before the default back handling closes the dialog.
		onKeyBackDown();
		super.onBackPressed();
	}

	/** 自己处理点击的面板（shareCallback 为 ShareDialogCallback 时），否则 null */
	private ShareDialogCallback paneCallback() {
		// The instanceof check makes a plain ShareDialogListener give null, so it never receives
		// clicks.
		return shareCallback instanceof ShareDialogCallback ? (ShareDialogCallback) shareCallback : null;
	}

	@Override
	public void onClick(View v) {
		ShareDialogCallback callback = paneCallback();
		// With no receiver at all, every click is ignored, including cancel and background taps,
		// and no stat is sent.
		if (paneDialog == null && callback == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.share_circel_view:
			reportChannelClick("305");
			// With only shareCallback, a moments or Weibo click reports the stat but calls
			// nothing, because the nested interface has no methods for these channels.
			if (paneDialog != null) {
				paneDialog.onWeixinCircleSelected();
			}
			break;
		case R.id.share_weixin_view:
			reportChannelClick("303");
			if (paneDialog != null) {
				paneDialog.onWeixinFriendSelected();
			} else {
				callback.onWeixinFriendShare();
			}
			break;
		case R.id.share_sina_view:
			reportChannelClick("311");
			if (paneDialog != null) {
				paneDialog.onWeiboSelected();
			}
			break;
		case R.id.cancel_btn_view:
			reportChannelClick("15");
			if (paneDialog != null) {
				paneDialog.onCancel();
			} else {
				callback.onCancelClick();
			}
			break;
		// These channels do nothing here and are handled by subclasses that override onClick.
		case R.id.share_qqfriends_view:
		case R.id.share_qqzone_view:
		case R.id.share_sms_view:
			// 由子类处理
			break;
		case R.id.title:
			// 点在面板上，不关闭
			break;
		// Any other view that has this listener, such as the panel background, closes the dialog.
		default:
			// 点击面板背景时关闭
			dismiss();
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Unregisters only when show registered the receiver, and clears the flag so a later show
		// registers again.
		if (receiverRegistered) {
			context.getApplicationContext().unregisterReceiver(shareReceiver);
			receiverRegistered = false;
		}
	}

	/** 分享成功的广播：type 为渠道名，默认交给 onChannelShared */
	protected void onShareResult(String type) {
		onChannelShared(type);
	}

	/** 分享结果广播对应的渠道（sina_weibo、tencent_weibo、renren、weixin_circle） */
	protected void onChannelShared(String channel) {
	}

	/** 统计分享面板上的操作（同 reportChannelClick） */
	protected void reportClickStat(String pos) {
		reportChannelClick(pos);
	}

	/** 统计分享面板上的操作 */
	protected void reportChannelClick(String pos) {
		// With a null statInfo no event is sent. pos fills the event's position argument, and
		// statInfo.pos goes into a later argument.
		if (statInfo != null) {
			StatHelper.getInstance().reportEvent(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType,
					statInfo.obj, statInfo.objtype, pos, statInfo.pos, statInfo.ext);
		}
	}

	/** 分享网页到 QQ 好友（标题、图片地址、链接、摘要） */
	protected void shareToQQFriends(String title, String picUrl, String text, String summary) {
		// A new helper is created for each share, built with the picture url.
		new com.iflytek.ui.helper.ShareHelper(context, picUrl).shareToQq(title, picUrl, text, summary, qqShareCallback);
	}

	/** 分享网页到 QQ 空间（标题、图片地址、链接、摘要） */
	protected void shareToQzone(String title, String picUrl, String text, String summary) {
		new com.iflytek.ui.helper.ShareHelper(context, picUrl).shareToQzone(title, picUrl, text, summary, qqShareCallback);
	}

	/** 分享网页到 QQ 好友（标题、图片地址、链接、摘要） */
	protected void shareToQQ(String title, String imageUrl, String targetUrl, String summary) {
		shareToQQFriends(title, imageUrl, targetUrl, summary);
	}

	/** QQ 的回答告知面板 */
	private final com.iflytek.ui.helper.ShareHelper.ShareCallback qqShareCallback = new com.iflytek.ui.helper.ShareHelper.ShareCallback() {
		@Override
		public void onShareSuccess(int channel) {
			onQqAnswer(true, channel);
		}

		@Override
		public void onShareFailed(int channel) {
			onQqAnswer(false, channel);
		}
	};

	private void onQqAnswer(boolean ok, int channel) {
		// shared takes the outcome, and sharing is cleared whether QQ succeeded or failed.
		shared = ok;
		sharing = false;
		if (paneDialog != null) {
			if (ok) {
				paneDialog.onShareSuccess(channel);
			} else {
				paneDialog.onShareFailed();
			}
		}
		ShareDialogCallback callback = paneCallback();
		if (callback != null) {
			// The pane callback gets started, then the result, then finished, all together once QQ
			// has answered.
			callback.onShareStarted();
			if (ok) {
				callback.onShareSucceeded(channel);
			} else {
				callback.onShareError();
			}
			callback.onShareFinished();
		}
	}

	/** 按 1/scale 缩小图片（作分享缩略图） */
	protected Bitmap scaleBitmap(Bitmap bitmap, int scale) {
		// A null bitmap or a scale of 1 or less returns the same bitmap unchanged.
		if (bitmap == null || scale <= 1) {
			return bitmap;
		}
		// Example: 300x200 at scale 4 becomes 75x50. 3x3 at scale 4 would give 0, which Math.max
		// raises to 1 so createScaledBitmap gets a valid size.
		int w = Math.max(1, bitmap.getWidth() / scale);
		int h = Math.max(1, bitmap.getHeight() / scale);
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	protected void toast(int msgID) {
		Toast.makeText(context, msgID, Toast.LENGTH_SHORT).show();
	}

	protected void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
