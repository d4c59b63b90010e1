/*
 * Runs the shared phone-number login and bind flow. It checks the privacy checkbox and the number,
 * requests an SMS code, can show a picture code made on the device, and passes social-login
 * callbacks to a helper. A click goes from clickGetSmsCode to checkAndShowImgCode, which may query
 * operator info, and then to getSmsCode. The two replies meet through the bit flags in
 * mRequestStatus, so when both codes are asked for, the picture appears only after both have
 * finished and the SMS request has succeeded. The last SMS time and number and the past numbers
 * are kept in SharedPreferences, so a resend for the same number within 60 seconds reuses the
 * countdown.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.H5PrivacyHelper;
import com.iflytek.corebusiness.helper.QueryOpInfoHelper;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.biz.QueryOpInfoResult;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.IBasePresenter;
import com.iflytek.lib.view.custom.RanPicCode;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;
import com.iflytek.lib.view.span.KuyinClickSpan;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录及绑定的Presenter基类
 */
public abstract class BaseLoginAndBindPresenter implements IBasePresenter, OnSocialLoginListener {
	public static final String TAG = "BaseLoginAndBindPresent";
	public Context mContext;
	public IRandomCodeView mViewImpl;

	/**
	 * 获取校验码类型
	 **/
	public int mGetCodeType = GET_CODE_TYPE_ALL;
	/**
	 * 获取图形验证码
	 */
	public static final int GET_CODE_TYPE_IMG = 0x01;
	/**
	 * 获取短信验证码
	 */
	public static final int GET_CODE_TYPE_SMS = 0x02;
	/**
	 * 图形短信一起获取
	 */
	public static final int GET_CODE_TYPE_ALL = GET_CODE_TYPE_IMG | GET_CODE_TYPE_SMS;
	/**
	 * Number for the current code request, set in checkAndShowImgCode; the asynchronous callbacks
	 * and getSmsCode read it rather than their own arguments.
	 */
	public String mCaller;
	/**保存请求状态值 REQUEST_STATUS_OPT_COMPLETE REQUEST_STATUS_SMS_COMPLETE**/
	public int mRequestStatus = 0;
	/**运营点请求成功**/
	public static final int REQUEST_STATUS_OPT_COMPLETE = 0x01;
	/**短信验证码请求成功**/
	public static final int REQUEST_STATUS_SMS_COMPLETE = 0x02;
	/**
	 * Set true only when an SMS code was fetched or reused within 60 seconds; with
	 * GET_CODE_TYPE_ALL the picture code is drawn only while this is true.
	 */
	public boolean mGetSmsCodeSuc;
	public SocialLoginAndBindHelper mSocialLoginHelper;
	/**
	 * Passed unchanged to LoginAndBindHelper; stays null unless initListener or a subclass assigns
	 * it.
	 */
	public OnRequestListener mLoginListener;
	public OnBindRequestListener mBindListener;
	/**等待对话框**/
	public KuyinWaitingDialog mWaitingDialog;

	/**获取验证码倒计时**/
	public Timer mTimer;
	/**获取验证码倒计点**/
	public int mTimeCount = 60;
	/**获取验证码任务**/
	public TimerTask mTimerTask;

	// 登录接口帮助类
	public LoginAndBindHelper mLoginHelper;
	// 页面统计信息
	public StatsEntryInfo mStatsEntryInfo;
	/**图形验证码**/
	public String mImgCode;
	/**SharedPreferences**/
	public SharedPreferencesUtils mSp;

	/** 历史查询登录/绑定 sp **/
	public static final String KEY_SP_OLDER_CALLER = "sp_older_caller";
	/**
	 * Holds the count of saved numbers; each number is stored under KEY_SP_OLDER_CALLER followed
	 * by its index, starting at 0.
	 */
	public static final String KEY_SP_OLDER_CALLER_SIZE = "sp_older_caller_size";
	/** 最后成功获取校验码时间  caller **/
	public static final String KEY_SP_LAST_SMS_CODE_TIME = "key_sp_last_sms_code_time";
	/**
	 * Milliseconds from System.currentTimeMillis of the last successful SMS request;
	 * resetLastSmsCodeTime sets it to 0.
	 */
	public long mLastSmsCodeTime;
	public static final String KEY_SP_LAST_SMS_CODE_CALLER = "key_sp_last_sms_code_caller";
	public String mLastSmsCodeCaller;
	public static final String KEY_SP_LAST_INPUT_CALLER = "key_sp_last_input_caller";
	public String mLastInputCaller;
	/**
	 * In-memory list of past 11-character numbers with no exact duplicates, filled by
	 * loadOldCallers and extended only through addCaller.
	 */
	public List<String> mOldCallers = new ArrayList<>();

	/**图片宽**/
	public int mPicWidth = 0;
	/**图片高**/
	public int mPicHeight = 0; 

	/**记录点击获取验证码时的号码**/
	public String mLastShowSmsCodeCaller;

	/** 生成图片 **/
	public RanPicCode mPicCodeFac;
	/** 生成图片所用复杂度 **/
	private int mPicCodeLevel;
	/**缓存验证码图片**/
	public Bitmap mLastBmp;

	/**
	 * Reads the persisted SMS state and number list before calling initListener. Because
	 * initListener runs inside this constructor, a subclass override runs before that subclass's
	 * own field initializers.
	 */
	public BaseLoginAndBindPresenter(Context context, IRandomCodeView viewImpl, Bundle params) {
		this.mContext = context;
		mViewImpl = viewImpl;
		mLoginHelper = new LoginAndBindHelper();
		if (params != null) {
			// If the bundle lacks this entry the field stays null, and gainImgCode then leaves out
			// the three source fields.
			this.mStatsEntryInfo = (StatsEntryInfo) params.getSerializable("statsentryinfo");
		}
		mSp = new SharedPreferencesUtils(mContext);
		mLastSmsCodeTime = mSp.getLong(KEY_SP_LAST_SMS_CODE_TIME);
		mLastSmsCodeCaller = mSp.getString(KEY_SP_LAST_SMS_CODE_CALLER);
		mLastInputCaller = mSp.getString(KEY_SP_LAST_INPUT_CALLER);
		loadOldCallers();
		initListener();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void cancelRequest() {
		mLoginHelper.cancelGetRandomCode();
		QueryOpInfoHelper.getInstance().cancel();
	}

	/**
	 * Releases the social helper first, then stops the countdown, cancels both pending requests
	 * and closes the waiting dialog.
	 */
	@Override
	public void destroy() {
		if (mSocialLoginHelper != null) {
			mSocialLoginHelper.onDestroy();
			mSocialLoginHelper = null;
		}
		cancelTimer();
		cancelRequest();
		dismissWaitingDialog();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSocialLoginHelper != null) {
			mSocialLoginHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化监听
	 */
	public void initListener(){
	}

	/**
	 * 获取用户手机对应运营点图验证码开关
	 */
	private void gainImgCode(OperateNode operateNode) {
		// Picks the picture-code level, draws or hides the picture, and logs the outcome. The
		// level is operateNode.imgcode when it is all digits, otherwise 3. For example, imgcode
		// "2" gives level 2, "abc" gives 3, and a null node gives 3 with d_obtainresult "1". Any
		// level of 1 or more draws a bitmap; 0 hides the picture view and clears mImgCode, so
		// clickLoginBtn skips the picture check.
		Map<String, String> logParams = new HashMap<String, String>();
		if (mStatsEntryInfo != null) {
			logParams.put("d_srcpage", mStatsEntryInfo.d_srcpage);
			logParams.put("d_srcentry", mStatsEntryInfo.d_srcentry);
			logParams.put("d_srcentryid", mStatsEntryInfo.d_srcentryid);
		}
		String imageCodeStatus = null;
		int imageCodeLevel = 3;

		if (operateNode == null) {
			Logger.log().e(TAG, "gainImgCode: 没有运营点信息 使用默认复杂度");
			logParams.put("d_obtainresult", "1");
		} else {

			if (!TextUtils.isEmpty(operateNode.imgcode) && TextUtils.isDigitsOnly(operateNode.imgcode)) {
				imageCodeStatus = operateNode.imgcode;
				imageCodeLevel = Integer.valueOf(imageCodeStatus);
			} else {
				Logger.log().e(TAG, "gainImgCode: 复杂度开关为空 使用默认复杂度");
			}
			logParams.put("d_obtainresult", "0");
			logParams.put("d_isptype", operateNode.ct);
		}

		if (imageCodeLevel >= 1) {
			// The 65 by 23 dp default applies only when no size was set before.
			if (mPicWidth <= 0 || mPicHeight <= 0) {
				mPicWidth = DisplayUtil.dip2px(65, mContext);
				mPicHeight = DisplayUtil.dip2px(23, mContext);
			}
			// The previous bitmap is recycled because each call replaces it with a new one.
			if (mLastBmp != null && !mLastBmp.isRecycled()) {
				mLastBmp.recycle();
			}
			// The generator is rebuilt only when the level changes; otherwise the same instance
			// draws a new code.
			if (mPicCodeFac == null || mPicCodeLevel != imageCodeLevel) {
				mPicCodeFac = new RanPicCode(imageCodeLevel);
				mPicCodeLevel = imageCodeLevel;
			}

			mLastBmp = mPicCodeFac.createBitmap(mPicWidth, mPicHeight);
			mImgCode = mPicCodeFac.getCode();
			Logger.log().e(TAG, "gainImgCode: 图形验证码已经生成 复杂度:" + imageCodeLevel);
			// The last argument is true only at level 1.
			mViewImpl.showPicCodeView(true, mLastBmp, mImgCode, imageCodeLevel == 1);
		} else {
			if (mLastBmp != null && !mLastBmp.isRecycled()) {
				mLastBmp.recycle();
			}
			mLastBmp = null;
			mImgCode = null;
			Logger.log().e(TAG, "gainImgCode: 不需要生成图形验证码");
			mViewImpl.showPicCodeView(false, null, null, false);
		}

		logParams.put("d_opetype", getLoginType());
		StatsHelper.onOptEvent("FT32003", logParams);
	}

	/**
	 * 点击获取验证码按钮
	 */
	public void clickGetSmsCode(int getCodeType, String caller) {
		// Does nothing but show a toast until the privacy box is ticked. The number is checked
		// only for a length of exactly 11 characters, not for digits. The saved-number list in the
		// view is refreshed only when addCaller actually added a new entry.
		if (mViewImpl.isPrivacySelected()) {
			if (caller.length() != 11) {
				mViewImpl.toast(com.iflytek.kuyin.bizuser.R.string.biz_user_please_input_correct_phonenum);
				return;
			}

			if (addCaller(caller)) {
				mViewImpl.updateAdapter(mOldCallers);
			}

			checkAndShowImgCode(getCodeType, caller);
		}else {
			Toast.makeText(mContext.getApplicationContext(), getAgreeTips(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets the per-click flags and then handles three cases: picture only, SMS only, or both.
	 * With a cached operator node the operator step counts as finished at once. In picture-only
	 * mode the picture is drawn immediately; in both mode it is left to getSmsCode or its reply.
	 * The operator part runs first so that flag is already set when getSmsCode checks it.
	 */
	public void checkAndShowImgCode(int codeType, String caller){
		mGetSmsCodeSuc = false;
		mGetCodeType = codeType;
		mCaller = caller;
		mRequestStatus = 0;
		if (mGetCodeType == GET_CODE_TYPE_ALL || mGetCodeType == GET_CODE_TYPE_IMG) {
			OperateNode operateNode = UserBizInfo.getInstance().getOperateNode(mCaller);
			if (operateNode == null) {
				showWaitingDialog();
				QueryOpInfoHelper.getInstance().start(mContext, mCaller, new OnRequestListener<BaseResult>() {
					@Override
					public void onRequestFailed(int code, String msg) {
						// Ignores a reply that arrives after the view has detached.
						if (mViewImpl == null || !mViewImpl.isViewAttached()) {
							return;
						}
						dismissWaitingDialog();
						mRequestStatus |= REQUEST_STATUS_OPT_COMPLETE;
						if (mGetCodeType == GET_CODE_TYPE_ALL) {
							// In both mode the picture is drawn here only if the SMS reply already
							// came back successful; otherwise the SMS side draws it later from the
							// node held by UserBizInfo.
							if ((mRequestStatus & REQUEST_STATUS_SMS_COMPLETE) == REQUEST_STATUS_SMS_COMPLETE && mGetSmsCodeSuc) {
								gainImgCode(null);
							}
						} else {
							// In picture-only mode a failed query still draws a picture at the
							// default level 3.
							gainImgCode(null);
						}
					}

					@Override
					public void onResponse(BaseResult result) {
						if (mViewImpl == null || !mViewImpl.isViewAttached()) {
							return;
						}
						dismissWaitingDialog();
						mRequestStatus |= REQUEST_STATUS_OPT_COMPLETE;
						if (mGetCodeType == GET_CODE_TYPE_ALL) {
							if ((mRequestStatus & REQUEST_STATUS_SMS_COMPLETE) == REQUEST_STATUS_SMS_COMPLETE && mGetSmsCodeSuc) {
								if (result != null && result.requestSuccess()) {
									QueryOpInfoResult queryOpInfoResult = (QueryOpInfoResult) result;
									gainImgCode(queryOpInfoResult.operateNode);
								} else {
									gainImgCode(null);
								}
							}
						} else {
							if (result != null && result.requestSuccess()) {
								QueryOpInfoResult queryOpInfoResult = (QueryOpInfoResult) result;
								gainImgCode(queryOpInfoResult.operateNode);
							} else {
								gainImgCode(null);
							}
						}
					}
				});
			} else {
				// 使用已缓存的运营点信息
				mRequestStatus |= REQUEST_STATUS_OPT_COMPLETE;
				if (mGetCodeType == GET_CODE_TYPE_IMG) {
					gainImgCode(operateNode);
				}
			}
		}

		if (mGetCodeType == GET_CODE_TYPE_ALL || mGetCodeType == GET_CODE_TYPE_SMS) {
			getSmsCode(mCaller);
		}
	}

	/**
	 * Reuses a code sent to the same number less than 60 s ago instead of asking for a new one.
	 * Example: last code at T, now T plus 25 999 ms, so subTime divided by 1000 is 25 and the
	 * countdown resumes at 35. The comparison uses mCaller, not the caller argument, so mCaller
	 * must already be set as checkAndShowImgCode does.
	 */
	public void getSmsCode(String caller){

		// 记录最后一次调用
		mLastShowSmsCodeCaller = caller;

		long subTime = System.currentTimeMillis() - mLastSmsCodeTime;
		if (subTime <= 60000 && !StringUtil.isEmptyOrWhiteBlack(mLastSmsCodeCaller) && mCaller.equalsIgnoreCase(mLastSmsCodeCaller)) {
			// 60s内不需要重新获取验证码，使用原验证码
			mTimeCount = 60 - Math.round(subTime / 1000L);
			mRequestStatus |= REQUEST_STATUS_SMS_COMPLETE;
			mViewImpl.startGetRandomCode();
			mViewImpl.getRandomCodeSuccess();

			mGetSmsCodeSuc = true;
			if (mGetCodeType == GET_CODE_TYPE_ALL && (mRequestStatus & REQUEST_STATUS_OPT_COMPLETE) == REQUEST_STATUS_OPT_COMPLETE) {
				gainImgCode(UserBizInfo.getInstance().getOperateNode(mCaller));
			}
		} else {
			// 超时或换电话号码，重新调接口验证码接口
			mLastInputCaller = mCaller;
			// The typed number is saved only when a new request is made.
			mSp.put(KEY_SP_LAST_INPUT_CALLER, mLastInputCaller);

			mTimeCount = 60;
			getRandomCode(caller);
			mViewImpl.startGetRandomCode();
		}

		// 启动获取验证码倒计时
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				if (mTimeCount > 0) {
					mViewImpl.updateTimer(mTimeCount);
					mTimeCount--;
				} else if (mTimeCount == 0) {
					resetCodeBtn();
				}

			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * 获取随机码（短信验证码）
	 */
	private void getRandomCode(final String caller) {
		// In both mode the dialog is closed here only if the operator query has also finished;
		// otherwise that query's callback closes it. Failure codes -2 and -1 get network-error and
		// timeout toasts, and any other code gets the generic failure text.
		mLoginHelper.getRandomCode(caller, new OnRequestListener<BaseResult>() {

			@Override
			public void onRequestFailed(int code, String msg) {
				mRequestStatus |= REQUEST_STATUS_SMS_COMPLETE;
				if (mGetCodeType == GET_CODE_TYPE_ALL) {
					if ((mRequestStatus & REQUEST_STATUS_OPT_COMPLETE) == REQUEST_STATUS_OPT_COMPLETE) {
						dismissWaitingDialog();
					}
				} else {
					dismissWaitingDialog();
				}
				resetCodeBtn();
				if (code == -2) {
					Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
				} else if (code == -1) {
					Toast.makeText(mContext, R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getString(com.iflytek.kuyin.bizuser.R.string.biz_user_get_randomcode_fail), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(BaseResult result) {
				mRequestStatus |= REQUEST_STATUS_SMS_COMPLETE;
				if (mGetCodeType == GET_CODE_TYPE_ALL) {
					if ((mRequestStatus & REQUEST_STATUS_OPT_COMPLETE) == REQUEST_STATUS_OPT_COMPLETE) {
						dismissWaitingDialog();
					}
				} else {
					dismissWaitingDialog();
				}
				if (result != null) {
					if (result.requestSuccess()) {

						// The number and time are saved only on success, which lets the 60 s reuse
						// in getSmsCode work even after the app restarts.
						mLastSmsCodeCaller = mCaller;
						mSp.put(KEY_SP_LAST_SMS_CODE_CALLER, mCaller);

						// 记录获取时间
						mLastSmsCodeTime = System.currentTimeMillis();
						mSp.put(KEY_SP_LAST_SMS_CODE_TIME, mLastSmsCodeTime);

						mViewImpl.getRandomCodeSuccess();

						mGetSmsCodeSuc = true;
						if (mGetCodeType == GET_CODE_TYPE_ALL && (mRequestStatus & REQUEST_STATUS_OPT_COMPLETE) == REQUEST_STATUS_OPT_COMPLETE) {
							gainImgCode(UserBizInfo.getInstance().getOperateNode(mCaller));
						}
					} else {
						// A blacklisted number resets the button and opens the blacklist dialog
						// instead of showing a toast.
						if (result.isBlackList()) {
							resetCodeBtn();
							UserMgr.showUserBlackListDialog(mContext);
						} else {
							resetCodeBtn();
							if (StringUtil.isNotEmpty(result.retdesc)) {
								Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, mContext.getString(com.iflytek.kuyin.bizuser.R.string.biz_user_get_randomcode_fail), Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					resetCodeBtn();
					Toast.makeText(mContext, mContext.getString(com.iflytek.kuyin.bizuser.R.string.biz_user_get_randomcode_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
		showWaitingDialog();
	}

	/**
	 * 重置获取验证码按钮状态和定时器
	 */
	private void resetCodeBtn() {
		// Resets the button in the view and stops the countdown. It is also called from the timer
		// thread when the count reaches 0.
		mViewImpl.resetRandomCode();
		if(mTimerTask != null){
			mTimerTask.cancel();
		}
		if(mTimer != null) {
			mTimer.cancel();
		}
	}


	/**
	 * The dialog is created lazily and shown only if it is not already visible.
	 */
	public void showWaitingDialog(){
		if (mWaitingDialog == null) {
			mWaitingDialog = new KuyinWaitingDialog(mContext);
		}
		if (!mWaitingDialog.isShowing()) {
			mWaitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		// The reference is dropped after dismiss, so the next showWaitingDialog builds a new
		// dialog; nothing happens if the dialog is not showing.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	/**
	 * 点击登录、绑定按钮
	 */
	public boolean clickLoginBtn(String phoneNum, String randomCode, boolean needImgCode, String inputImgCode) {
		// Only checks the input and returns true when everything passes; the caller performs the
		// actual login or bind. Order: privacy box, 11-character number, picture code
		// (case-insensitive, only when one was generated and needImgCode is set), non-empty SMS
		// code, then a differing logged-in number.
		if (!mViewImpl.isPrivacySelected()) {
			Toast.makeText(mContext.getApplicationContext(), getAgreeTips(), Toast.LENGTH_SHORT).show();
			return false;
		}
		if(phoneNum == null || phoneNum.length() != 11){
			mViewImpl.toast(com.iflytek.kuyin.bizuser.R.string.biz_user_please_input_correct_phonenum);
			return false;
		}

		if (mImgCode != null && needImgCode) {
			if (TextUtils.isEmpty(inputImgCode)) {
				mViewImpl.toast(com.iflytek.kuyin.bizuser.R.string.biz_user_input_pic_random_code);
				return false;
			}

			if (!inputImgCode.equalsIgnoreCase(mImgCode)) {
				mViewImpl.toast(com.iflytek.kuyin.bizuser.R.string.biz_user_input_correct_code);
				return false;
			}
		}

		if(randomCode == null || "".equalsIgnoreCase(randomCode)){
			mViewImpl.toast(com.iflytek.kuyin.bizuser.R.string.biz_user_please_input_correct_randomcode);
			return false;
		}
		// 判断是否与当前登录号码相同
		UserMgr userMgr = UserMgr.getInstance();
		if (userMgr.isLogin() && phoneNum.equals(userMgr.getPhoneNumber())) {
			// The number in the message is masked by formatPhoneNum.
			String tip = String.format(mContext.getString(com.iflytek.kuyin.bizuser.R.string.biz_user_login_with_the_same_phone_no),
					formatPhoneNum(userMgr.getPhoneNumber()));
			mViewImpl.toast(tip);
			return false;
		}
		return true;
	}

	/**
	 * 手机号码格式化
	 */
	private String formatPhoneNum(String original) {
		// Keeps the first 3 and the last characters from index 7 on, for example "12345678901"
		// becomes "123****8901"; the string needs at least 7 characters, which the 11-character
		// check in clickLoginBtn ensures.
		return original.substring(0, 3) + "****" + original.substring(7);
	}
	/**
	 * 重置短信计时器
	 */
	public void resetLastSmsCodeTime() {
		// A zero time makes the elapsed time exceed 60 000 ms, so the next getSmsCode always sends
		// a new request.
		mLastSmsCodeTime = 0l;
		mSp.put(KEY_SP_LAST_SMS_CODE_TIME, mLastSmsCodeTime);
	}

	/**
	 * 重置短信计时器
	 */
	public void changePhoneNum(){
		// Stops the countdown only; the stored time is kept, but a different number already fails
		// the same-number test in getSmsCode.
		resetCodeBtn();
	}

	/**
	 * 第三方登录调用开始
	 * @param acctp 账号类型
	 * @param acc 社交账号id
	 * @param nick 昵称
	 * @param head 头像url
	 */
	@Override
	public void onLoginStart(String acctp, String acc, String nick, String head, boolean flag, String accname) {
		// Forwards the social account to the login request with mLoginListener and shows the
		// waiting dialog.
		mLoginHelper.login(acctp, acc, nick, head, flag, accname, mLoginListener);
		showWaitingDialog();
	}

	@Override
	public void onBindStart(String acctp, String acc, String nick, String head, boolean flag, String accname) {

		// Records the bind details on the listener before the request. acctp must be a decimal
		// integer string, or Integer.parseInt throws NumberFormatException.
		if (mBindListener != null) {
			UserBind userBind = new UserBind();
			userBind.nick = nick;
			userBind.acc = acc;
			userBind.acctp = Integer.parseInt(acctp);
			userBind.head = head;
			mBindListener.addBindInfo(userBind);
		}

		// 绑定
		mLoginHelper.bind(acctp, acc, flag, nick, head, accname, mBindListener);
		showWaitingDialog();
	}

	/**
	 * 获取登录方式
	 */
	public String getLoginType() {
		// Sent as d_opetype in the picture-code event; subclasses may return another value.
		return "1";
	}

	/**
	 * load缓存号码列表
	 */
	private void loadOldCallers() {
		// Reads the stored count, then each indexed entry, skipping missing ones (default "") and
		// any whose trimmed length is not 11.
		int size = mSp.getInt(KEY_SP_OLDER_CALLER_SIZE, 0);
		String caller;
		for (int i = 0; i < size; i++) {
			caller = mSp.getString(KEY_SP_OLDER_CALLER + i, "");
			if (caller != null && caller.trim().length() == 11) {
				mOldCallers.add(caller);
			}
		}
	}

	/**
	 * 添加到缓存列表
	 *
	 * @return true:添加成功，false:添加失败
	 */
	public boolean addCaller(String caller) {
		// Returns false for null, for a trimmed length other than 11, or for an exact duplicate;
		// otherwise it appends the number and saves the whole list.
		if (caller == null || caller.trim().length() != 11) {
			return false;
		}
		int oldSize = mOldCallers.size();
		for (int i = 0; i < oldSize; i++) {
			if (mOldCallers.get(i).equals(caller)) {
				return false;
			}
		}
		mOldCallers.add(caller);
		saveCaller();
		return true;
	}

	/**
	 * 保存号码缓存列表
	 */
	private void saveCaller() {
		// Rewrites the count and every index in one editor; apply writes asynchronously.
		SharedPreferences.Editor editor = mSp.getSp().edit();
		int size = mOldCallers.size();
		editor.putInt(KEY_SP_OLDER_CALLER_SIZE, size);
		String caller;
		for (int i = 0; i < size; i++) {
			caller = mOldCallers.get(i);
			if (caller != null && caller.trim().length() == 11) {
				editor.putString(KEY_SP_OLDER_CALLER + i, caller);
			}
		}
		editor.apply();
	}

	/**
	 * Builds the consent line with three titles, each clickable and coloured in the theme colour,
	 * opening the terms, privacy or child-protection page. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
	 * typed at a span's edge outside that span.
	 */
	public SpannableStringBuilder getAgreeClauseContent() {
		String appName = mContext.getString(com.iflytek.kuyin.bizuser.R.string.app_name);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("我已阅读并同意")
				.append("《" + mContext.getString(com.iflytek.kuyin.bizuser.R.string.core_biz_clause_tip, appName) + "》",
						new KuyinClickSpan(v -> {
							H5PrivacyHelper.goClausePage(mContext);
							return Unit.INSTANCE;
						}, mContext.getResources().getColor(com.iflytek.kuyin.bizuser.R.color.lib_view_theme_color), false), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				.append("、\n")
				.append("《" + mContext.getString(com.iflytek.kuyin.bizuser.R.string.core_biz_privacy_tip, appName) + "》",
						new KuyinClickSpan(v -> {
							H5PrivacyHelper.goPrivacyPage(mContext);
							return Unit.INSTANCE;
								}, mContext.getResources().getColor(com.iflytek.kuyin.bizuser.R.color.lib_view_theme_color), false), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				.append("及")
				.append("《" + mContext.getString(com.iflytek.kuyin.bizuser.R.string.core_biz_privacy_child_tip, "") + "》",
						new KuyinClickSpan(v -> {
							H5PrivacyHelper.goChildProtectPage(mContext);
							return Unit.INSTANCE;
							}, mContext.getResources().getColor(com.iflytek.kuyin.bizuser.R.color.lib_view_theme_color), false), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
	/**
	 * Plain-text toast listing the same three titles as getAgreeClauseContent, so the two should
	 * change together.
	 */
	public String getAgreeTips() {
		String appName = mContext.getString(com.iflytek.kuyin.bizuser.R.string.app_name);
		return "请勾选同意" + "《" + mContext.getString(com.iflytek.kuyin.bizuser.R.string.core_biz_clause_tip, appName) + "》" + "、\n"
				+ "《" + mContext.getString(com.iflytek.kuyin.bizuser.R.string.core_biz_privacy_tip, appName) + "》" + "\n" + "及《"
				+ mContext.getString(com.iflytek.kuyin.bizuser.R.string.core_biz_privacy_child_tip, "") + "》";

	}

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		// Timer.cancel also drops the scheduled countdown task, so no later tick runs.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
}
