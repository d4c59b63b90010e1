/*
 * Drives the free VIP exchange screen: the user enters an 11-character phone number and a code,
 * onClickExchange validates them, requestExchange sends an ExchangeVipRequest behind a wait
 * dialog, and onVolleyResponse hands the reply to onExchangeResult. On success the input pane is
 * swapped for an info pane showing the number, the free days and a reformatted end date. On
 * failure the server return code picks a dialog or a toast. The last result, caller, code and
 * mIsMe stay in fields so the OK button and later share dialogs can reuse them, and each outcome
 * is reported through the stat helpers.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ExchangeFriendAdapter;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.control.dialog.ExchangeVipShareDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.control.dialog.TipOkListener;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.exchangevip.ExchangeVipRequest;
import com.iflytek.http.protocol.exchangevip.ExchangeVipResult;
import com.iflytek.http.protocol.exchangevipshare.ExchangeVipShareResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * VIP兑换
 */
@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class ExchangeVipEntity extends BaseViewEntity implements
		View.OnClickListener, ExchangeVipShareDialog.ShareQueryListener, SharePaneDialog.ShareDialogListener,		// 回调
		VolleyResponseListener {

	private ExchangeVipResult mExchangeVipResult;	// 兑换请求返回结果
	private ExchangeVipShareResult mExchangeVipShareResult;	// 分享页请求返回结果
	EditText mCallerEt;	// 被赠送人编辑框
	EditText mCodeEt;	// 兑换码编辑框
	
	private ListView mDesListView;	// 活动简介
	private View mInputView;	// 输入页
	private View mInfoView;	// 开通页
	private View mExChangeBtn;	// 兑换按钮
	
	private TextView mInfoTv;	// 开通时间
	private TextView mSubInfoTv;// 可享受多少天服务
	private TextView mOkBtn;	// 确定按钮
	private TextView mShareBtn;	// 分享好友按钮
	
	// Set by a successful exchange when the device has a number configured: true if the entered
	// number matches it. The OK button reads it to choose between sharing and closing.
	private boolean mIsMe;	// 排队音乐对象是否为本人
	private String mCaller;	// 排队音乐开通号码
	private String mCode;	// 兑换码
	
	// Stat extension that carries the exchange code as its advance info, attached to the exchange
	// stats and to the share dialog's stat.
	private class VipCodeExt extends Ext implements IColExt {
		String code;
		
		@Override
		public String getAdvanceInfo() {
			return code;
		}
	}
	
	// Sets the stat location string, location type and name that every stat call in this class
	// reports.
	public ExchangeVipEntity(Context context, Application app, AnimationActivity activity) {
		super(context, app, activity);
		mLoc = "我的|VIP兑换";
		mLocType = NewStat.LOCTYPE_EXCHANGEVIP;
		mLocName = "VIP兑换";
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.exchangevip_main, null);
		mInputView = view.findViewById(R.id.exchange_vip_input);
		mCallerEt = (EditText) view.findViewById(R.id.exchange_vip_caller);
		mCodeEt = (EditText) view.findViewById(R.id.exchange_vip_code);
		mExChangeBtn = view.findViewById(R.id.exchange_vip_exchange);
		mExChangeBtn.setOnClickListener(this);
		
		mDesListView = (ListView) view.findViewById(R.id.exchange_vip_des);
		ExchangeFriendAdapter desAdapter = new ExchangeFriendAdapter(mContext);
		mDesListView.setAdapter(desAdapter);
		
		mInfoView = view.findViewById(R.id.exchange_vip_info);
		mInfoView.setVisibility(View.GONE);
		mInfoTv = (TextView) view.findViewById(R.id.exchange_vip_info_tv);
		mSubInfoTv = (TextView) view.findViewById(R.id.exchange_vip_subinfo_tv);
		mOkBtn = (TextView) view.findViewById(R.id.exchange_vip_ok);
		mOkBtn.setOnClickListener(this);
		mShareBtn = (TextView) view.findViewById(R.id.exchange_vip_share);
		mShareBtn.setOnClickListener(this);
		
		// 预填本机号码
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		// Prefills the number only when the config has one and its isDiyRingUser2 flag is off;
		// otherwise the field starts empty.
		if (info != null && info.hasCaller() && !info.isDiyRingUser2()) {
			String caller = info.getCaller();
			mCallerEt.append(caller);
		}
		return view;
	}
	
	@Override
	public CharSequence getTitle() {
		return "免费兑换VIP";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	// 已取消显示对话框
	@Override
	public void onCancel(DialogInterface dialog) {
		// The wait dialog carries the request's type id, so cancelling the dialog aborts that HTTP
		// request.
		HttpRequestManager.cancelRequest(((WaitDialog)dialog).dialogId);
	}

	// 对话框超时监听
	@Override
	public void onTimeout(WaitDialog dialog, int s) {
		// s is the id of the request whose wait timed out.
		HttpRequestManager.cancelRequest(s);	// 取消请求
	}
	
	@Override
	public void onClick(View view) {
		if (view == mExChangeBtn) {	// 立即兑换
			onClickExchange();
		} else if (view == mOkBtn) {
			// 确定
			ConfigInfo info = AppSession.getInstance().getConfigInfo();
			// After a successful exchange for another number, the OK button (relabelled in
			// onExchangeResult) opens the share dialog. For the device's own number, or when no
			// number is configured, it closes the activity.
			if (info != null && info.hasCaller() && !mIsMe) {
				onClickShare();
			} else {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		} else if (view == mShareBtn) {
			onClickShare();
		}
	}
	
	// 点击事件,兑换
	private void onClickExchange() {
		String caller = mCallerEt.getText().toString();
		String code = mCodeEt.getText().toString();
		// Only the length is checked: exactly 11 characters, digits or not.
		if (caller == null || caller.length() != 11) {
			toast(R.string.exchangevip_caller_error);
			return;
		}
		if (StringUtils.isEmpty((CharSequence) code)) {
			toast("请输入兑换码");
			return;
		}
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		// Entering the device's own number while its isDiyRingUser2 flag is set sends no request;
		// the confirm dialog instead offers to open VIP for a friend through onClickShare.
		if (info != null && info.hasCaller()
				&& info.getCaller().equalsIgnoreCase(caller)
				&& info.isDiyRingUser2()) {
			String tip = String.format(MyApplication.getInstance().getString(R.string.exchangevip_already_open), caller);
			ConfirmDialog dialog = new ConfirmDialog(mActivity, null, tip, "为好友开通", "稍后再来", true);
			dialog.setListener(new ICommListener() {
				@Override
				public void onDiyRingStatusChanged(String status2) {
					onClickShare();
				}
			});
			dialog.show();
			return;
		}
		requestExchange(caller, code);
	}
	
	// 发送请求
	private void requestExchange(String caller, String code) {
		// Kept for the result handler, the share dialog and the stats; a new request overwrites
		// them before its reply arrives.
		mCaller = caller;
		mCode = code;
		
		ExchangeVipRequest req = new ExchangeVipRequest(caller, code);
		RequestSender.create(req, this).start();

		// The wait dialog is tagged with the request type id, which onCancel later passes to
		// cancelRequest.
		showWaitDialog(0, true, req.getRequestTypeId());
	}
	
	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean timeout, RequestStat reqStat) {
		switch (requestId) {
		// Only request id 272 is handled. A null result and a timeout both reach onExchangeResult
		// as null, which shows the generic failure toast.
		case 272:
			dismissWaitDialog();
			if (result == null || timeout) {
				onExchangeResult(null, reqStat);
			} else {
				onExchangeResult(result, reqStat);
			}
			break;
		default:
			break;
		}
	}
	
	// 兑换结果
	// 首先判断请求结果,是否成功
	// 成功,则显示开通信息及到期时间.
	// 失败,则根据后台返回码,判断错误类型,给出相应提示
	private void onExchangeResult(BaseResult data, RequestStat reqStat) {
		if (data == null) {
			toast(R.string.exchangevip_fail_other);
			return;
		}
		
		ExchangeVipResult result = (ExchangeVipResult) data;
		mExchangeVipResult = result;
		// Stored before the success check, so onClickShare also gets free days and end date from a
		// failed reply.
		if (result.requestSuccess()) {
			ConfigInfo info = AppSession.getInstance().getConfigInfo();
			if (info != null && info.hasCaller()) {
				// The number comparison ignores case. On a match, the local account status is
				// updated and the share button is hidden; otherwise the OK button is relabelled to
				// tell the friend. With no configured number neither branch runs, and mIsMe keeps
				// its previous value.
				if (info.getCaller().equalsIgnoreCase(mCaller)) {
					mIsMe = true;
					AccountInfo accountInfo = info.getAccountInfo();
					if (accountInfo != null) {
						accountInfo.setUserDIYRingStatus2("1", true, mActivity);
					}
					mShareBtn.setVisibility(View.GONE);
				} else {
					mIsMe = false;
					mShareBtn.setVisibility(View.GONE);
					mOkBtn.setText("马上告诉好友");
				}
			}

			String endDate = result.mEndDate;
			// If parsing throws, the empty catch leaves endDate as the raw server string, which is
			// then shown and coloured as it is.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
			try {
				Date d = format.parse(endDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				// Calendar months are zero-based, so one is added; for example, month index 2
				// prints as 3月. The text ends with the full stop 。.
				endDate = String.format("%1$s年%2$s月%3$s日",
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)) + "。";
			} catch (ParseException e) {
			}
			
			String days = result.mFreeDays;
			mInputView.setVisibility(View.GONE);
			mInfoView.setVisibility(View.VISIBLE);
			
			String oustr = String.format(MyApplication.getInstance().getString(R.string.exchangevip_open_success), mCaller, days, AppSession.getInstance().getConfigInfo().getColoringStr(mContext));
			mInfoTv.append(oustr);
			SpannableString endStr = new SpannableString(endDate);
			// The span runs from 0 to length minus one, so the final character (the full stop
			// after a successful parse) keeps the default colour.
			endStr.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_42a6da)),
					0, endDate.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			mInfoTv.append(endStr);
			
			oustr = String.format(MyApplication.getInstance().getString(R.string.exchangevip_cansee), days, days);
			mSubInfoTv.setText(oustr);
			
			// Both branches report the exchange under stat code 222, with "1" and 成功 on success,
			// or with "0" plus the server's description and return code on failure. Each carries
			// the code through VipCodeExt.
			VipCodeExt ext = new VipCodeExt();
			ext.code = mCode;
			analyseServerStat(mLoc, mCaller, NewStat.OBJTYPE_EXCHANGEVIP_CALLER, 
					"222", "1", "成功", null, reqStat, 0, ext);
		} else {
			VipCodeExt ext = new VipCodeExt();
			ext.code = mCode;
			analyseServerStat(mLoc, mCaller, NewStat.OBJTYPE_EXCHANGEVIP_CALLER, 
					"222", "0", 
					result != null ? result.getReturnDesc() : null, 
							result != null ? result.getReturnCode() : null, reqStat, 0, ext);
			String code = result.getReturnCode();
			// Return codes are compared ignoring case. 50000 shows the server text with an OK that
			// does nothing, and 50001 shows it and clears the code field on OK. 50002 offers
			// sharing, as an already-open local number does. Any other code is toasted.
			if (code.equalsIgnoreCase("50000")) {
				MessageDialog dialog = new MessageDialog(mActivity, null, result.getReturnDesc(), false);
				dialog.mTipOkListener = new DoNothingTipOkListener();
				dialog.showTip();
			} else if (code.equalsIgnoreCase("50001")) {
				MessageDialog dialog = new MessageDialog(mActivity, null, result.getReturnDesc(), false);
				dialog.mTipOkListener = new ClearCodeTipOkListener();
				dialog.showTip();
			} else if (code.equalsIgnoreCase("50002")) {
				String tip = String.format(MyApplication.getInstance().getString(R.string.exchangevip_already_open), mCaller);
				ConfirmDialog dialog = new ConfirmDialog(mActivity, null, tip, "为好友开通", "稍后再来", true);
				dialog.setListener(new ICommListener() {
					@Override
					public void onDiyRingStatusChanged(String status2) {
						onClickShare();
					}
				});
				dialog.show();
			} else {
				toast(result.getReturnDesc());
			}
		}
	}
	
	// Listener for tip dialogs whose OK only dismisses them.
	private static class DoNothingTipOkListener implements TipOkListener {
		@Override
		public void onTipOk() {
		}
	}
	
	// Empties the code field so the user can type another code.
	private class ClearCodeTipOkListener implements TipOkListener {
		@Override
		public void onTipOk() {
			mCodeEt.setText("");
		}
	}

	// 分享给好友
	private void onClickShare() {
		analyseUserOptStat(mLoc, mCaller, NewStat.OBJTYPE_EXCHANGEVIP_CALLER, "301", 0, null);
		// Free days and end date come from the last exchange result, and are null when no exchange
		// has returned yet. The share result stays null until onQueryShareResult has delivered one.
		ExchangeVipShareDialog dialog = new ExchangeVipShareDialog(mActivity, ExchangeVipEntity.this, ExchangeVipEntity.this, 
				mAuthorizeManager, mExchangeVipShareResult, mCaller,
				mExchangeVipResult != null ? mExchangeVipResult.mFreeDays : null,
				mExchangeVipResult != null ? mExchangeVipResult.mEndDate : null);
		// The share dialog's stats reuse this screen's location and the caller, with the code
		// attached.
		StatInfo stat = new StatInfo(mLoc, null, null, NewStat.LOCTYPE_EXCHANGEVIP, 
				mCaller, NewStat.OBJTYPE_EXCHANGEVIP_CALLER, 0);
		VipCodeExt ext = new VipCodeExt();
		ext.code = mCode;
		stat.ext = ext;
		dialog.setAnalyseParam(stat);
		dialog.show();
	}

	@Override
	public void onShareSuccess(int type) {
	}

	@Override
	public void onQueryShareResult(ExchangeVipShareResult data) {
		// Cached so the next onClickShare passes this share result into its dialog.
		mExchangeVipShareResult = data;
	}
}
