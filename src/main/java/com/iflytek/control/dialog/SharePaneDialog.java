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
 * 分享面板基类：子类在 initView 中搭建面板，点击某个渠道时回调 paneDialog（ShareDialogCallback）；
 * 分享成功的广播（share_success_broadcast，KEY_SHARE_ID 为渠道名）交给 onChannelShared。
 * QQ 好友、QQ 空间的分享需要 QQ 的 SDK，本构建没有：分享一律告知失败。
 */
public abstract class SharePaneDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	/** 分享成功的广播，由各平台的回调页发出，附带渠道名 */
	public static final String ACTION_SHARE_SUCCESS = "share_success_broadcast";
	public static final String KEY_SHARE_ID = "KEY_SHARE_ID";

	/** 面板外部的分享结果监听 */
	public interface ShareDialogListener {
		void onShareSuccess(int shareType);
	}

	/** 取消分享监听 */
	public interface CancelShareListener {
		void onCancelShare();
	}

	protected Context context;
	protected ShareDialogCallback paneDialog;
	protected ShareDialogListener shareCallback;
	protected CancelShareListener shareListener;
	protected ShareHelper shareHelper;
	protected ShareInvoker shareInvoker;
	/** 已发出分享（如微信好友） */
	protected boolean shared = false;
	protected StatInfo statInfo;

	private final int marginDp;
	private boolean receiverRegistered = false;

	private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent != null && ACTION_SHARE_SUCCESS.equals(intent.getAction())) {
				onChannelShared(intent.getStringExtra(KEY_SHARE_ID));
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
		this.shareHelper = shareHelper;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			int margin = (int) (marginDp * context.getResources().getDisplayMetrics().density);
			int width = context.getResources().getDisplayMetrics().widthPixels - 2 * margin;
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/** 搭建面板（首次显示前调用） */
	protected abstract void initView();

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
		shareListener = listener;
	}

	public void setCancelShareListener(CancelShareListener listener) {
		shareListener = listener;
	}

	public void setAnalyseParam(StatInfo statInfo) {
		this.statInfo = statInfo;
	}

	@Override
	public void show() {
		if (!receiverRegistered) {
			context.getApplicationContext().registerReceiver(shareReceiver, new IntentFilter(ACTION_SHARE_SUCCESS));
			receiverRegistered = true;
		}
		super.show();
		reportChannelClick("301");
	}

	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (paneDialog == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.share_circel_view:
			reportChannelClick("305");
			paneDialog.onWeixinCircleSelected();
			break;
		case R.id.share_weixin_view:
			reportChannelClick("303");
			paneDialog.onWeixinFriendSelected();
			break;
		case R.id.share_sina_view:
			reportChannelClick("311");
			paneDialog.onWeiboSelected();
			break;
		case R.id.cancel_btn_view:
			reportChannelClick("15");
			paneDialog.onCancel();
			break;
		case R.id.share_qqfriends_view:
		case R.id.share_qqzone_view:
			// 由子类处理
			break;
		default:
			// 点击面板背景时关闭
			dismiss();
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (receiverRegistered) {
			context.getApplicationContext().unregisterReceiver(shareReceiver);
			receiverRegistered = false;
		}
	}

	/** 分享结果广播对应的渠道（sina_weibo、tencent_weibo、renren、weixin_circle） */
	protected void onChannelShared(String channel) {
	}

	/** 统计分享面板上的操作 */
	protected void reportChannelClick(String pos) {
		if (statInfo != null) {
			StatHelper.getInstance().reportEvent(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType,
					statInfo.obj, statInfo.objtype, pos, statInfo.pos, statInfo.ext);
		}
	}

	/** 分享网页到 QQ 好友：没有 QQ 的 SDK，告知分享失败 */
	protected void shareToQQFriends(String title, String picUrl, String text, String summary) {
		reportQqUnavailable();
	}

	/** 分享网页到 QQ 空间：没有 QQ 的 SDK，告知分享失败 */
	protected void shareToQzone(String title, String picUrl, String text, String summary) {
		reportQqUnavailable();
	}

	private void reportQqUnavailable() {
		shared = false;
		if (paneDialog != null) {
			paneDialog.onShareFailed();
		}
	}

	/** 按 1/scale 缩小图片（作分享缩略图） */
	protected Bitmap scaleBitmap(Bitmap bitmap, int scale) {
		if (bitmap == null || scale <= 1) {
			return bitmap;
		}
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
