/*
 * Offers a free short ring in a dialog-style page built from a FreeTips extra. onCreate finishes
 * when the tips or the caller number are missing; otherwise it composes the tip text and loads a
 * background bitmap. Confirm sends a FreeDiyRingRequest and shows a 30-second WaitDialog. Cancel,
 * timeout and onDestroy all end the request through cancelRequest. HTTP results and errors are
 * posted with runOnUiThread to FreeDiyringResultTask and FreeDiyringErrorTask, each given this
 * activity.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.BitmapMgr.EBitmap;
import com.iflytek.control.WaitDialog.TimeoutListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.takefreeusediyring.FreeDiyRingRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.UserLevelHelper;
import com.iflytek.utility.ActivityInitializer;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtil;

/**
 * 领取短铃声免费优惠
 * 
 */
public class TakeShortFreeDiyringActivity extends AnimationActivity implements DialogInterface.OnCancelListener, View.OnClickListener, TimeoutListener, HttpResponseListener
{
	private View				dialogView;
	private TextView			tipsText;								// 提示信息内容
	private View				confirmButton;							// 立即领取按钮
	private View				closeButton;							// 关闭按钮
	
	private FreeTips			freeTips;								// 活动信息
	/**
	 * Handle of the request in flight; cancelRequest cancels it and clears it.
	 */
	private RequestHandle		requestHandle;
	WaitDialog					progressDialog	= null;
	
	private Bitmap				dialogBackground	= null;		// 背景图片
	
	/**
	 * Dismisses the wait dialog and nulls it, so the next confirm builds a new one. With no dialog
	 * present, it does nothing.
	 */
	static void dismissProgressDialog(TakeShortFreeDiyringActivity activity)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate.
		ActivityInitializer.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_short_free_diyring);
		freeTips = (FreeTips) getIntent().getSerializableExtra("freetips");
		if (freeTips == null)
		{
			LogUtil.log("", "freetips is null");
			finish();
		}
		else
		{
			ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
			// The request needs the caller number, so the page closes without it.
			if (configInfo != null && configInfo.getCaller() != null)
			{
				dialogView = findViewById(R.id.dialog_view);
				tipsText = (TextView) findViewById(R.id.tips_one_text);
				confirmButton = findViewById(R.id.confirm_btn);
				closeButton = findViewById(R.id.close_btn);
				confirmButton.setOnClickListener(this);
				closeButton.setOnClickListener(this);
				
				// 修改正文布局
				Drawable bg = this.getResources().getDrawable(R.drawable.tips_one_bg);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipsText.getLayoutParams();
				final int CONTENT_PADDING = 30;
				float density = ScreenUtil.getDensity(this);
				// Converts a 30dp padding to pixels, rounding half up. For example, density 2.0
				// gives 60 px, and a 200 px wide background then gives a left margin of 140.
				int diff = (int) (density * CONTENT_PADDING + 0.5f);
				lp.leftMargin = bg.getIntrinsicWidth() - diff;
				// The text is built in order: first content, the user level name, then the
				// highlighted part.
				String content = getString(R.string.tips_one_free_diyring_content);
				tipsText.append(content);
				String level = UserLevelHelper.getInstance().getLevelName();// 用户等级
				tipsText.append(level);
				String content3 = getString(R.string.tips_one_free_diyring_content_2);// 和具体内容相关，改内容后注意修改下面内容
				final String spanKey = "免费";
				SpannableString ss = new SpannableString(content3);
				// Only the last occurrence of spanKey is coloured red; if it is absent, the text
				// stays plain.
				int index = content3.lastIndexOf(spanKey);
				if (-1 != index)
				{
					int len = spanKey.length();
					ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_red)), index, index + len,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tipsText.append(ss);
				
				// Kept in a field so onDestroy can recycle it.
				dialogBackground = BitmapMgr.loadBitmap(this, "drawable/short_freeact_dialog_bg.png", EBitmap.RGB_565);
				ViewCompat.setBackground(dialogView, new BitmapDrawable(getResources(), dialogBackground));
			}
			else
			{
				LogUtil.log("", "caller is null");
				finish();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		FlowerCollector.onPageStart(getPageName());
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		FlowerCollector.onPageEnd(getPageName());
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// An outstanding request is cancelled when the page is destroyed.
		cancelRequest();
		if (null != dialogBackground)
		{
			dialogBackground.recycle();
			dialogBackground = null;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == confirmButton)
		{
			ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
			// The caller number is read again at click time, and the request is sent only if it is
			// non-null.
			String caller = configInfo.getCaller();
			if (null != caller)
			{
				FreeDiyRingRequest shortFreeRequest = new FreeDiyRingRequest(caller, freeTips.mActId, freeTips.mFreeType);
				// The returned handle is what cancel, timeout and destroy use to stop the request.
				requestHandle = HttpRequestSender.send(shortFreeRequest, this, shortFreeRequest.getRequestContent());
				int id = shortFreeRequest.requestId;
				// A wait dialog that is already showing is left alone; only a missing or hidden
				// one is replaced.
				if (progressDialog == null || !progressDialog.isShowing())
				{
					// After 30000 ms without dismissal, onTimeout fires.
					progressDialog = new WaitDialog(this, 30000);
					progressDialog.setCancelable(true);
					progressDialog.dialogId = id;
					progressDialog.setOnCancelListener(this);
					progressDialog.timeoutListener = this;
					progressDialog.show();
				}
			}
		}
		else if (v == closeButton)
		{
			finish();
		}
	}
	
	private void cancelRequest()
	{
		if (requestHandle != null)
		{
			requestHandle.cancel();
			requestHandle = null;
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancelling the wait dialog also cancels the request.
		cancelRequest();
	}
	
	@Override
	public void onTimeout(WaitDialog dialog, int waitTag)
	{
		cancelRequest();
		// On timeout the request is cancelled and a long toast is shown.
		Toast.makeText(this, R.string.hint_request_timeout, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult baseResult, int requestID, RequestStat rs)
	{
		if (baseResult == null)
		{
			// A null result is sent to the error path.
			onHttpRequestError(-1, requestID, null, null);
		}
		else
		{
			runOnUiThread(new FreeDiyringResultTask(this, baseResult));
		}
	}
	
	@Override
	public void onHttpRequestError(int request, int errorNo, String errorMsg, RequestStat rs)
	{
		// The error arguments are not used; the same error task is posted in every case.
		runOnUiThread(new FreeDiyringErrorTask(this));
	}
}
