/*
 * Shows a phone-number login or bind dialog in one of two modes: a form where the user requests a
 * verification code and submits it, or a one-tap mode that sends an uplink SMS and waits for a
 * broadcast with the outcome. Code requests go through an HTTP invoker whose callbacks return to
 * this object, while login and bind go through the login and bind managers, with inner listeners
 * that report to the caller's status listeners. A single progress dialog, tagged with an id,
 * decides what a cancel or timeout aborts. Previously entered numbers are kept in shared
 * preferences and fill the number field's dropdown. The context must be an Activity, and calling
 * show() after dismiss() rebuilds the whole view.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.Base64;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeParams;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.SMSHelperService;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.SMSInterceptManager;
import com.iflytek.ringdiyclient.login.BindManager;
import com.iflytek.ringdiyclient.login.LoginManager;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.SmsSender;
import com.iflytek.utility.SoftInputManager;
import com.iflytek.utility.TextCounter;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginDialog implements HttpRequestListener, DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener, DialogInterface.OnDismissListener, View.OnClickListener, SMSInterceptManager.OnRandomCodeInterceptListener {
	
	/**
	 * These ids tag the progress dialog so that onCancel and onTimeout know whether to abort the
	 * code request or the login/bind call.
	 */
	private static final int GETCODE_DIALOG_ID = 0;
	private static final int LOGIN_DIALOG_ID = 1;
	
	/**
	 * Types 0 to 2 show the code form and types 3 to 5 the one-tap SMS mode; onClick maps each
	 * type to its partner in the other mode (0 and 3, 1 and 4, 2 and 5).
	 */
	public static final int DIALOG_TYPE_NORMAL_LOGIN_SPLASH 	= 0;
	public static final int DIALOG_TYPE_NORMAL_BIND 			= 1;
	public static final int DIALOG_TYPE_NORMAL_LOGIN_INCLIENT 	= 2;
	public static final int DIALOG_TYPE_SMS_LOGIN_SPLASH 		= 3;
	public static final int DIALOG_TYPE_SMS_BIND 				= 4;
	public static final int DIALOG_TYPE_SMS_LOGIN_INCLIENT 		= 5;
	
	public interface PhoneLoginStatusListener {
		public void onFailed(LoginResult result);
			
		public void onSuccess();
		
		public void onCancel();
		
		public void onSkip();
	}
	
	public interface PhoneBindStatusListener {
		public void onFailed();
		
		public void onSuccess();
		
		public void onCancel();
		
		public void onCallerChanged();
	}
	
	private class MyTextWatcher implements TextWatcher {

		private Context mContext;
		
		private int mMax;
		
		private int mType;
		
		public MyTextWatcher(Context context, int max, int type) {
			mContext = context;
			mMax = max;
			mType = type;
		}	

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Types 1 and 2 count through TextCounter, and any other type counts raw characters. The
		 * only instance is built with max 11 and type 3, so typing the 11th digit leaves left at 0
		 * and moves focus to the code field.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			int cnt = 0;
			if (mType == 1) {
				cnt = TextCounter.countTextLength(text);
			}
			else if (mType == 2) {
				cnt = TextCounter.countTextLengthCN(text);
			}
			else {
				cnt = s.length();
			}
			
			int left = mMax - cnt;
			if (left == 0) {
				mCodeEditer.requestFocus();
			}
		}	
	}
	
	private Context mContext;
	private int mDialogType = 0;
	private MyDialog mDialog;
	private LayoutInflater mLayoutInf;
	private LinearLayout mRootLayout;
	private LinearLayout mCenterLayout;
	private LinearLayout mChangeTypeLayout;
	private Button mNormalTypeTv;
	private Button mSmsTypeTv;
	private RelativeLayout mNormalLoginLayout;
	private Button mLoginOkBtn;
	private Button mCancelBtn;
	private AutoCompleteTextView mNumEditer;
	private EditText mCodeEditer;
	private RelativeLayout mSmsLoginLayout;
	private Button mSmsLoginBtn;
	private TextView mSkipTip2;
	private LinearLayout mGetCodeLayout;
	private PhoneLoginStatusListener mLoginStatusListener;
	private PhoneBindStatusListener mBindStatusListener;
	private CustomProgressDialog mWaitDlg = null;
	private String mIMSI;
	private String mIMEI;
	private SMSEventListener mSMSEventListener;
	private TextView mLoginDescTv;
	private TextView mTitle;
	/**
	 * mCaller and mToken keep the last submitted number and code so that a force-bind retry from
	 * the confirm dialog can send them again.
	 */
	private String mCaller = null;
	private String mToken = null;
	/**
	 * Holds previously entered 11-character numbers. The constructor loads them, addCaller appends
	 * to the list, save writes it back, and the list backs the number field's dropdown.
	 */
	private List<String> mOldCallers = new ArrayList<String>();
	/**
	 * Handle of the pending code request, kept so that a cancel or timeout of the GETCODE wait
	 * dialog can abort it.
	 */
	private BaseRequestHandler mRequestHandler = null;
	
	/**
	 * Starts as "1" for a normal bind. It becomes "2" once the user confirms a force bind and
	 * stays "2" for any later bind from this instance.
	 */
	private String mBindType = "1";
	
	/**
	 * A bind failure with this return code triggers the force-bind confirmation in
	 * PhoneBindListener.onFailed.
	 */
	public static final String ERROR_NEED_FORCE_BIND = "2108";

	public PhoneLoginDialog(Context context, int dialogType, PhoneLoginStatusListener lsn) {
		mContext = context;
		mLayoutInf = LayoutInflater.from(mContext);
		mDialogType = dialogType;
		mLoginStatusListener = lsn;
		// Reads keys CALLER0 through CALLER(SIZE-1); an entry that is missing, or not 11
		// characters after trimming, is skipped.
		SharedPreferences sp = mContext.getSharedPreferences("com.iflytek.ringdiyclient.oldcallers", Context.MODE_PRIVATE);
		int savedSize = sp.getInt("SIZE", 0);
		for (int i = 0; i < savedSize; i++) {
			String caller = sp.getString("CALLER" + i, null);
			if (caller != null && caller.trim().length() == 11) {
				mOldCallers.add(caller);
			}
		}

		createDialog();
		
		// The cast requires the context to be an Activity. Top padding is a fifth of the display
		// height, for example 384 px on a 1920 px display; each side gets 32 dip scaled by the
		// font scale.
		int height = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
		float fontScale = DeviceInformation.getFontScale(mContext);
		int hspan = DisplayUtil.dip2px(32.0f, fontScale);
		mRootLayout.setPadding(hspan, height*1/5, hspan, 0);
		
		// Interception starts closed and opens only when a code is requested; this instance
		// receives any code it delivers.
		SMSInterceptManager.getInstance().close();
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(this);
	}
	
	public void setBindStatusListener(PhoneBindStatusListener lsn) {
		mBindStatusListener = lsn;
	}

	/**
	 * Inflates and wires the views. initView runs before the dialog object exists, so mDialog
	 * stays null until the chosen mode's layout is set up.
	 */
	private void createDialog() {
		mDialog = null;
		View view = mLayoutInf.inflate(R.layout.phone_login_dialog_layout, null);
		mRootLayout = (LinearLayout) view.findViewById(R.id.phone_login_root_layout);
		mCenterLayout = (LinearLayout) view.findViewById(R.id.phone_login_center_layout);
		mTitle = (TextView) view.findViewById(R.id.phone_login_title);
		mChangeTypeLayout = (LinearLayout) view.findViewById(R.id.phone_login_change_type_layout);
		mNormalTypeTv = (Button) view.findViewById(R.id.phone_login_change_to_normal_btn);
		mSmsTypeTv = (Button) view.findViewById(R.id.phone_login_change_to_sms_btn);
		
		mNormalLoginLayout = (RelativeLayout) view.findViewById(R.id.phone_login_normal_login_layout);
		mGetCodeLayout = (LinearLayout) view.findViewById(R.id.phone_login_get_code_layout);
		mLoginOkBtn = (Button) view.findViewById(R.id.phone_login_ok_btn);
		mNumEditer = (AutoCompleteTextView) view.findViewById(R.id.phone_login_numedit);
		mCodeEditer = (EditText) view.findViewById(R.id.phone_login_codeedit);
		mCancelBtn = (Button) view.findViewById(R.id.phone_login_ok_cancel);
		
		mSmsLoginLayout = (RelativeLayout) view.findViewById(R.id.phone_login_sms_login_layout);
		mSmsLoginBtn = (Button) view.findViewById(R.id.phone_login_sms_login_btn);	
		mSkipTip2 = (TextView) view.findViewById(R.id.phone_login_skip2);
		mLoginDescTv = (TextView) view.findViewById(R.id.phone_login_sms_login_desc);
		
		mGetCodeLayout.setOnClickListener(this);
		mLoginOkBtn.setOnClickListener(this);
		mSmsLoginBtn.setOnClickListener(this);
		mNormalTypeTv.setOnClickListener(this);
		mSmsTypeTv.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mSkipTip2.setOnClickListener(this);
		
		mSkipTip2.setText(Html.fromHtml("<u>取消</u>"));
		
		initView();
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(this);
		mDialog.setOnDismissListener(this);
		
		mNumEditer.addTextChangedListener(new MyTextWatcher(mContext, 11, 3));
	}
	
	public void setNormalTypeTip(String tip) {
		mNormalTypeTv.setText(tip);
	}

	/**
	 * Normal types hide the mode switcher, so they stay in the code form. SMS types show the
	 * switcher with the SMS tab highlighted and start listening for the outcome broadcasts.
	 */
	private void initView() {
		if (mDialogType == DIALOG_TYPE_NORMAL_LOGIN_SPLASH 
				|| mDialogType == DIALOG_TYPE_NORMAL_LOGIN_INCLIENT 
				|| mDialogType == DIALOG_TYPE_NORMAL_BIND) {
			mChangeTypeLayout.setVisibility(View.GONE);
			mNormalLoginLayout.setVisibility(View.VISIBLE);
			mSmsLoginLayout.setVisibility(View.GONE);
			
			SoftInputManager.showSoftInput(mContext);
			
			if (mDialogType == DIALOG_TYPE_NORMAL_BIND) {
				mTitle.setText(R.string.phone_bind_title);
			}
		}
		else if (mDialogType == DIALOG_TYPE_SMS_LOGIN_SPLASH 
				|| mDialogType == DIALOG_TYPE_SMS_LOGIN_INCLIENT
				|| mDialogType == DIALOG_TYPE_SMS_BIND) {
			mChangeTypeLayout.setVisibility(View.VISIBLE);
			mNormalLoginLayout.setVisibility(View.GONE);
			mSmsLoginLayout.setVisibility(View.VISIBLE);
			
			mTitle.setVisibility(View.GONE);
			
			mNormalTypeTv.setBackgroundResource(R.drawable.phone_login_type_bg_normal);
			mSmsTypeTv.setBackgroundResource(R.drawable.phone_login_type_bg_select);
			mNormalTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			mSmsTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			
			if (mDialogType == DIALOG_TYPE_SMS_BIND) {
				mLoginDescTv.setText(R.string.phone_login_smsbind_desc);
			}
			
			registerSMSReceiver();
		}
	}

	/**
	 * Runs after onClick has flipped mDialogType. Unlike initView, it leaves the switcher visible
	 * and only swaps the layouts and the tab highlighting.
	 */
	private void changeView() {
		if (mDialogType == DIALOG_TYPE_NORMAL_LOGIN_SPLASH 
				|| mDialogType == DIALOG_TYPE_NORMAL_LOGIN_INCLIENT
				|| mDialogType == DIALOG_TYPE_NORMAL_BIND) {
			mNormalLoginLayout.setVisibility(View.VISIBLE);
			mSmsLoginLayout.setVisibility(View.GONE);
			
			mNormalTypeTv.setBackgroundResource(R.drawable.phone_login_type_bg_select);
			mSmsTypeTv.setBackgroundResource(R.drawable.phone_login_type_bg_normal);
			mNormalTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			mSmsTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
		}
		else if (mDialogType == DIALOG_TYPE_SMS_LOGIN_SPLASH 
				|| mDialogType == DIALOG_TYPE_SMS_LOGIN_INCLIENT
				|| mDialogType == DIALOG_TYPE_SMS_BIND) {
			mNormalLoginLayout.setVisibility(View.GONE);
			mSmsLoginLayout.setVisibility(View.VISIBLE);
			
			mNormalTypeTv.setBackgroundResource(R.drawable.phone_login_type_bg_normal);
			mSmsTypeTv.setBackgroundResource(R.drawable.phone_login_type_bg_select);
			mNormalTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			mSmsTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			
			if (mDialogType == DIALOG_TYPE_SMS_BIND) {
				mLoginDescTv.setText(R.string.phone_login_smsbind_desc);
			}
			
			registerSMSReceiver();
		}
	}

	/**
	 * dismiss() drops mDialog, so this rebuilds the view and reapplies the padding. The intercept
	 * listener is set again because onDismiss cleared it.
	 */
	public void show() {
		if (mDialog == null) {
			createDialog();
			int height = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
			int hspan = DisplayUtil.dip2px(32.0f, DeviceInformation.getFontScale(mContext));
			mRootLayout.setPadding(hspan, height*1/5, hspan, 0);
		}
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(this);
		mDialog.show();
	}
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Nulling the field makes the next show() rebuild the dialog; onDismiss still runs
			// through the dialog's dismiss listener.
			mDialog = null;
		}
	}
	
	private void getSmscode() {
		// Clears any earlier code so that a stale code is not submitted with the new request.
		mCodeEditer.setText("");
		mCaller = mNumEditer.getText().toString().trim();
		// Only a trimmed number of exactly 11 characters is accepted; anything else shows a toast
		// and sends nothing.
		if (mCaller != null && mCaller.length() == 11) {
			
			SMSInterceptManager.getInstance().open();
			
			// The dropdown adapter is rebuilt only when the number is new, since addCaller returns
			// false for a duplicate.
			if (addCaller(mCaller)) {
				setAdapter();
			}
			
			RandomCodeParams req = new RandomCodeParams();
			req.caller = mCaller;
			req.type = "login";
			req.operation = "getsm";
			
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
			mRequestHandler = invoker.execute(req, this, req.getPostContent(), mContext);
			
			// The GETCODE id makes a cancel or timeout abort mRequestHandler; the response arrives
			// in onHttpRequestCompleted.
			showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true, GETCODE_DIALOG_ID);
		}
		else {
			Toast.makeText(mContext, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Submits the number and code from the form, and an empty code only shows a toast. The two
	 * normal login types call LoginManager; every other type calls BindManager with the current
	 * mBindType.
	 */
	private void login() {
		mCaller = mNumEditer.getText().toString().trim();
		mToken = mCodeEditer.getText().toString().trim();
		if (mToken != null && !"".equalsIgnoreCase(mToken)) {
			ConfigInfo info = App.getInstance().getConfig();
			// Logging in again with the number that is already logged in is refused, and the toast
			// shows that number masked.
			if (info.isLogin() && mCaller.equals(info.getCaller())) {
				String tip = String.format(
						mContext.getString(R.string.login_with_the_same_phone_no), 
						formatPhoneNum(App.getInstance().getConfig().getCaller()));
				Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
			}
			else {
				if (mDialogType == DIALOG_TYPE_NORMAL_LOGIN_SPLASH || mDialogType == DIALOG_TYPE_NORMAL_LOGIN_INCLIENT) {
					LoginManager.getInstance().login(mContext, 
							"1", 
							mCaller, 
							null, 
							null, 
							mToken, 
							new PhoneLoginListener());
				}
				else {
					BindManager.getInstance().bind(mContext, 
							info.getUserId(), 
							mToken, 
							"1", 
							mCaller, 
							null, null, 
							mBindType,
							new PhoneBindListener());
				}
			}
		}
		else {
			String tip = String.format(
					mContext.getString(R.string.please_input_correct_randomcode));
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sends the uplink SMS and asks SMSHelperService to await the result, which comes back as a
	 * broadcast to SMSEventListener. IMSI and IMEI are read once and cached in their fields.
	 */
	private void loginSms() {
		ConfigInfo info = App.getInstance().getConfig();
		SmsSender sender = new SmsSender();
		if (mIMSI == null) {
			TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			mIMSI = telMgr.getSubscriberId();
			mIMEI = telMgr.getDeviceId();
		}
		String appid = mContext.getString(R.string.app_id);
		String body = formatSMSBody(appid, mIMSI, mIMEI);
		// The destination is the uplink number taken from the app config.
		sender.sendSMS(mContext, null, body, info.getSMSUpLinkNo());
		
		// Both SMS login types start the service with "login"; the other types start it with
		// "bind_force".
		if (mDialogType == DIALOG_TYPE_SMS_LOGIN_SPLASH || mDialogType == DIALOG_TYPE_SMS_LOGIN_INCLIENT) {
			SMSHelperService.startLogin(mContext, "login");
		}
		else {
			SMSHelperService.startLogin(mContext, "bind_force");
		}
		// id matches neither request, so cancel or timeout only closes the wait dialog
		showWaitDlg(30000, true, 1000);
	}
	
	/**
	 * Keeps the first three characters and everything from index 7, so "12345678901" becomes
	 * "123****8901". A string shorter than 7 characters throws StringIndexOutOfBoundsException.
	 */
	private String formatPhoneNum(String phoneNum) {
		String middle = "****";
		String prefix = phoneNum.substring(0, 3);
		String postfix = phoneNum.substring(7);
		return prefix+middle+postfix;
	}
	
	/**
	 * Returns true only when a valid 11-character number was not yet in the list; the number is
	 * then appended and persisted at once. Invalid or duplicate input returns false and changes
	 * nothing.
	 */
	private boolean addCaller(String caller) {
		if (caller != null && caller.trim().length() == 11) {
			int size = mOldCallers.size();
			for (int i = 0; i < size; i++) {
				if (mOldCallers.get(i).equals(caller)) {
					return false;
				}
			}
			
			mOldCallers.add(caller);
			
			save();
			
			return true;
		}
		return false;
	}
	
	private void setAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.textsearchitem, mOldCallers);
		mNumEditer.setAdapter(adapter);
	}
	
	/**
	 * Writes SIZE as the list length and each valid entry under CALLER plus its list index, which
	 * matches the keys the constructor reads. commit writes synchronously.
	 */
	public void save() {
		SharedPreferences sp = mContext.getSharedPreferences("com.iflytek.ringdiyclient.oldcallers", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		int size = mOldCallers.size();
		editor.putInt("SIZE", size);
		for (int i = 0; i < size; i++) {
			String caller = mOldCallers.get(i);
			if (caller == null || caller.trim().length() != 11) {
				continue;
			}
			editor.putString("CALLER" + i, caller);
		}
		editor.commit();
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				if (result != null) {
					if (!result.requestSuccess()) {
						Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(mContext, R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * A new progress dialog is created only when none is showing. While one is up, later calls are
	 * ignored and the earlier id is kept, and this object handles its cancel and timeout events.
	 */
	private void showWaitDlg(int timeout, boolean cancelable, int id) {
		if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mWaitDlg = new CustomProgressDialog(mContext, timeout);
			mWaitDlg.setDialogId(id);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
			mWaitDlg.show();
		}
	}
	
	private void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		if (dlg != null) {
			dlg.cancel();
		}
		if (id == LOGIN_DIALOG_ID) {
			LoginManager.getInstance().cancelLogin();
		}
		else if (id == GETCODE_DIALOG_ID && mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mWaitDlg != null) {
			if (mWaitDlg.getDialogId() == GETCODE_DIALOG_ID) {
				if (mRequestHandler != null) {
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			}
			else if (mWaitDlg.getDialogId() == LOGIN_DIALOG_ID) {
				LoginManager.getInstance().cancelLogin();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mDialogType == DIALOG_TYPE_SMS_BIND 
				|| mDialogType == DIALOG_TYPE_SMS_LOGIN_INCLIENT 
				|| mDialogType == DIALOG_TYPE_SMS_LOGIN_SPLASH) {
			unregisterSMSReceiver();
		}
		
		SMSInterceptManager.getInstance().close();
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v == mGetCodeLayout) {
			getSmscode();
		}
		else if (v == mLoginOkBtn) {
			login();
		}
		else if (v == mCancelBtn || v == mSkipTip2) {
			dismiss();
		}
		else if (v == mSmsLoginBtn) {
			loginSms();
		}
		else if (v == mNormalTypeTv) {
			if (mDialogType == DIALOG_TYPE_SMS_LOGIN_SPLASH) {
				mDialogType = DIALOG_TYPE_NORMAL_LOGIN_SPLASH;
			}
			else if (mDialogType == DIALOG_TYPE_SMS_LOGIN_INCLIENT) {
				mDialogType = DIALOG_TYPE_NORMAL_LOGIN_INCLIENT;
			}
			else if (mDialogType == DIALOG_TYPE_SMS_BIND) {
				mDialogType = DIALOG_TYPE_NORMAL_BIND;
			}
			unregisterSMSReceiver();
			changeView();
		}
		else if (v == mSmsTypeTv) {
			if (mDialogType == DIALOG_TYPE_NORMAL_LOGIN_SPLASH) {
				mDialogType = DIALOG_TYPE_SMS_LOGIN_SPLASH;
			}
			else if (mDialogType == DIALOG_TYPE_NORMAL_LOGIN_INCLIENT) {
				mDialogType = DIALOG_TYPE_SMS_LOGIN_INCLIENT;
			}
			else if (mDialogType == DIALOG_TYPE_NORMAL_BIND) {
				mDialogType = DIALOG_TYPE_SMS_BIND;
			}
			changeView();
		}
	}
	
	/**
	 * The plaintext is the IMSI, or empty if the IMSI is null. It is DES-encrypted with a key
	 * derived from a fresh time key, Base64-encoded, and packed as p=<cipher>|t=<time key>|s=1
	 * into the uplink format string, so the time key travels with the cipher.
	 */
	private String formatSMSBody(String appid, String imsi, String imei) {
		StringBuilder sb = new StringBuilder();
		if (imsi != null) {
			sb.append(imsi);
		}
		String timeKey = ProductClientKey.generateTime();
		byte[] key = ProductClientKey.productClientKey(mContext, timeKey);
		String src = sb.toString();
		byte[] encrypt = DESEncrypter.desEncrypt(src.getBytes(), key);
		String enc = Base64.encode(encrypt);
		String format = "p=" + enc + "|t=" + timeKey + "|s=1";
		return String.format(mContext.getString(R.string.mo_login_sms_uplink_format), format);
	}
	
	/**
	 * The null guard means repeated initView or changeView calls register the receiver at most
	 * once.
	 */
	private void registerSMSReceiver() {
		if (mSMSEventListener == null) {
			mSMSEventListener = new SMSEventListener();
			IntentFilter inf = new IntentFilter();
			inf.addAction("com.iflytek.ringdiyclient.login.success");
			inf.addAction("com.iflytek.ringdiyclient.login.failed");
			// From API 33 the receiver is registered as not exported, so broadcasts from other
			// apps are not delivered to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mSMSEventListener, inf, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mSMSEventListener, inf);
			}
		}
	}
	
	private void unregisterSMSReceiver() {
		// unregisterReceiver throws for a receiver that is not registered, which the null check
		// avoids; nulling the field lets a later switch to SMS mode register again.
		if (mSMSEventListener != null) {
			mContext.unregisterReceiver(mSMSEventListener);
			mSMSEventListener = null;
		}
	}
	
	private class SMSEventListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.iflytek.ringdiyclient.login.success".equals(action)) {
					dismissWaitDlg();
					if (mLoginStatusListener != null) {
						mLoginStatusListener.onSuccess();
					}
					else if (mBindStatusListener != null) {
						mBindStatusListener.onSuccess();
					}
					dismiss();
				}
				else if ("com.iflytek.ringdiyclient.login.failed".equals(action)) {
					dismissWaitDlg();
				}
			}
		}
	}
	
	/**
	 * Routes LoginManager callbacks. onStart shows the LOGIN wait dialog so that back or a timeout
	 * cancels the login, and success closes both dialogs before notifying.
	 */
	private class PhoneLoginListener implements LoginManager.LoginListener {

		@Override
		public void onError() {
			dismissWaitDlg();
		}

		@Override
		public void onFailed(LoginResult result) {
			dismissWaitDlg();
			if (mLoginStatusListener != null) {
				mLoginStatusListener.onFailed(result);
			}
		}

		@Override
		public void onStart() {
			showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true, LOGIN_DIALOG_ID);
		}

		@Override
		public void onSuccess(LoginResult result, String type) {
			dismissWaitDlg();
			dismiss();
			
			if (mLoginStatusListener != null) {
				mLoginStatusListener.onSuccess();
			}
		}
		
	}
	
	/**
	 * Routes BindManager callbacks and also serves as the listener for the force-bind confirmation
	 * dialog.
	 */
	private class PhoneBindListener implements BindManager.BindListener, AskDialog.OnAskDialogClickListener {

		@Override
		public void onAskDialogCancel() {
		}

		@Override
		public void onAskDialogConfirm() {
			ConfigInfo info = App.getInstance().getConfig();
			if (info != null && !info.isNotLogin()) {
				mBindType = "2";
				BindManager.getInstance().bind(mContext, 
						info.getUserId(), 
						mToken, 
						"1", 
						mCaller,
						null, 
						null, 
						mBindType,
						new PhoneBindListener());
			}
		}

		@Override
		public void onBindAccountChanged() {
			if (mBindStatusListener != null) {
				mBindStatusListener.onCallerChanged();
			}
		}

		@Override
		public void onError() {
			dismissWaitDlg();
		}

		@Override
		public void onFailed(LoginResult result) {
			dismissWaitDlg();
			String retcode = null;
			if (result != null) {
				retcode = result.getReturnCode();
			}
			
			if (retcode != null && ERROR_NEED_FORCE_BIND.equals(retcode)) {
				AskDialog dlg = new AskDialog(mContext, 
						mContext.getString(R.string.app_name), 
						result.getReturnDesc());
				dlg.setListener(this);
				dlg.show();
			}
			else {
				if (result != null) {
					Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
				}
				if (mBindStatusListener != null) {
					mBindStatusListener.onFailed();
				}
			}
		}

		@Override
		public void onStart() {
			showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true, LOGIN_DIALOG_ID);
		}

		@Override
		public void onSuccess(LoginResult result, String acctype) {
			dismissWaitDlg();
			dismiss();
			if (mBindStatusListener != null) {
				mBindStatusListener.onSuccess();
			}
		}
		
	}

	@Override
	public void onRandomCodeIntercept(String code) {
		mCodeEditer.setText(code);
	}
}
