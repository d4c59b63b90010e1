/*
 * Drives a phone-number login or bind dialog in two steps: first it sends an SMS code and waits
 * for two request results, then it checks the entered codes and starts a login or a bind. Bit
 * flags in completeFlags record which of the two requests has finished. Only when both are in does
 * it build the optional picture code, switch step to 2 and start a 60-second resend countdown on
 * the main thread. Results come back through listener callbacks that close the shared wait dialog
 * and notify the caller. Along the way, stat events are reported with a cloned StatInfo.
 */
package com.iflytek.ui.login.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.RandomCodeHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.login.LoginBindHelper;
import com.iflytek.ui.login.LoginTask;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.vipexpand.VipExpandUtil;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.PicCodeGenerator;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过手机号登录过程中P层
 */
public final class PhoneLoginPresenter implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener, 
													LoginContract.PhoneLoginActions, 
													LoginContract.LoginPresenter {
	/**
	 * Drives the resend countdown on the main looper. It holds the presenter through a weak
	 * reference, so a pending message does not keep a discarded presenter alive.
	 */
	private static final class MainHandler extends Handler {
		private WeakReference<PhoneLoginPresenter> presenterRef;

		public MainHandler(PhoneLoginPresenter presenter) {
			super(Looper.getMainLooper());
			presenterRef = new WeakReference<PhoneLoginPresenter>(presenter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After the presenter is collected, queued ticks are ignored and the countdown stops.
			if (presenterRef != null && presenterRef.get() != null) {
				switch (msg.what) {
				case 100:
					PhoneLoginPresenter presenter = presenterRef.get();
					// Each message 100 is one tick: it lowers countdown by one, then
					// startCountdown schedules the next tick until countdown reaches 0.
					presenter.countdown--;
					presenter.startCountdown();
					break;
				}
			}
		}
    }

    /**
     * V层调用者
     */
	private LoginContract.CallerView view;
	/** 登录回调 */
	private LoginContract.LoginListener callback;

	/** 帐号密码登录 */
	private LoginBindHelper accountLoginTask;
	/**通过手机号登录*/
	private LoginTask phoneLoginTask;

	/**
	 * Bound to the main looper, so posted callbacks and countdown ticks all run on the UI thread.
	 */
	private Handler handler;
	private PicCodeGenerator imageCodeGenerator;
	private Bitmap imageCodeBitmap;
	/**
	 * Expected answer for the picture code; null or empty means the step-2 login skips the
	 * picture-code check.
	 */
	private String imageCodeText;
	/**
	 * The one dialog shared by code sending (id 0) and login (id 1); onCancel reads its dialogId
	 * to know what to cancel.
	 */
	private WaitDialog waitDialog;
	private StatInfo statInfo;

	/**登录手机号*/
	private String phoneNumber;
	/*账户登录密码*/
	private String password;
    /** 获得验证码流程 */
    private LoginContract.VerifyCodeSender verifyCodeSender;

    protected Context context;
    /**绑定请求类型，确认重新绑定时为"2"*/
    private String loginType = "1";
	/** 登录方式 1 验证码登录 2 账户密码登录 */
	private int loginMode = 1;
	/**当前步骤 1 输入手机号 2 输入验证码*/
	private int step = 1;		
	/**获取验证码完成标识 */		
	private int completeFlags = 0;		
	/**图像宽度*/	
	private int imageWidth = 0;		
	/**图像高度*/	
	private int imageHeight = 0;	
	/**倒计时发送验证码时间 */	
	private int countdown = 60;
	/**生成图形验证码,默认生成 */	
	private boolean needImageCode = true;
	/**显示验证码成功提示语 */	
	private boolean showSuccessToast = true;

	/**
	 * 构造方法
	 * @param context 用来显示提示语，对话框等的context
	 * @param view 绑定手机界面
     * @param callback 回调方法
	 */
	public PhoneLoginPresenter(Context context, LoginContract.CallerView view, LoginContract.LoginListener callback) {
		this.context = context;
		this.view = view;
		// Registers this presenter with the view so view events come back to the PhoneLoginActions
		// methods.
		view.setPresenter(this);
		this.callback = callback;

		verifyCodeSender = new VerifyCodeSenderImpl(this);

		handler = new MainHandler(this);
	}

	@Override
	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	//==================================步骤1 获取验证码===========================

	/**
	 * V层生命周期，打开对话框，获得验证码,
	 * 这个步骤有两个可选流程
	 * 1）一分钟内已向同一手机号发送过验证码, 直接进入输入验证码步骤
	 * 2）否则只上报统计，等待用户输入手机号
     */
	@Override
	public void onRequestCode() {
		// A phone still pending from an unfinished attempt takes priority over the last used phone
		// when prefilling the field.
		String lastPhoneNumber = MyApplication.getInstance().pendingPhone;
		if (TextUtils.isEmpty(lastPhoneNumber)) {
			lastPhoneNumber = MyApplication.getInstance().lastPhone;
		}
		view.fillCallerNumber(lastPhoneNumber);

		// Elapsed milliseconds since the last successful SMS send, which onRandomCodeComplete
		// records together with the phone it went to.
		long interval = System.currentTimeMillis() - MyApplication.getInstance().randomCodeTime;
		String phone = MyApplication.getInstance().randomCodeSentPhone;
		//a.一分钟内已向该手机号发送过验证码
		if (interval < 60*1000 && !StringUtils.isBlank(phone) && phone.equalsIgnoreCase(lastPhoneNumber)) {
			// Resumes the remaining countdown instead of sending again: with interval 12500 ms,
			// 12500/1000 is 12 in integer division, so countdown becomes 48.
			countdown = 60 - Math.round(interval/1000);
			startCountdown();
			//复位随机码
			RandomCodeHelper.getInstance().reset();

			// Marks both requests as done so checkBothRequestComplete below moves straight to step
			// 2 without any network call. The success toast is suppressed because no new code was
			// sent.
			completeFlags |= 0x00000002;
			completeFlags |= 0x00000001;
			showSuccessToast = false;

			phoneNumber = lastPhoneNumber;

			checkBothRequestComplete();
		} else {//b.手动发验证码
			ConfigInfo info = SdkManager.getInstance().getConfigInfo();
			if(info.isLogin() && info.hasCaller()) {
				if (statInfo != null) {
					statInfo.loc += "|去广告vip拓展框";
				}
				reportStat("33", "去广告vip拓展框");
			} else {
				if(statInfo != null){
					statInfo.loc += "|输入手机号框";
				}
				reportStat("33", "输入手机号框");
			}
		}
	}

	//=====================================步骤2 获取验证码完成===========================

	/**
	 * 接口回调，发请求完成
	 */
	@Override
	public void onRandomCodeComplete(final boolean success, final String msg) {
		LogUtils.info("PhoneLoginPresenterImpl", "onRequestRandomCodeComplete: success:"+success
				+" httpError:false");
		// Posted to the main handler so the flag update, the toast and the view calls run on the
		// UI thread.
		handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							// Only a successful send sets the SMS bit. On failure the bit stays
							// clear and step 2 is not reached.
							completeFlags |= 0x00000002;
							//短信验证码发送成功
							MyApplication.getInstance().randomCodeSentPhone = phoneNumber;
							MyApplication.getInstance().randomCodeTime = System.currentTimeMillis();

							checkBothRequestComplete();
						} else {
							dismissWaitDialog();

							if (TextUtils.isEmpty(msg)) {
								showToast(R.string.get_random_code_failed);
							} else {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}


	/**
	 * OptNode是否完成
	 * @param hasError 是否有错误
	 * @param newOptNode 新的运营点信息
	 */
	@Override
	public void onOptNodeComplete(boolean hasError, OptNodeV5 newOptNode) {
		LogUtils.info("PhoneLoginPresenterImpl", "onRequestOptNodeComplete: "
				+ "http error:"+hasError+" has node:"+(newOptNode!=null));
		// The bit is set whether or not the request had an error, so a failed request for the
		// operator node never blocks step 2.
		completeFlags |= 0x00000001;
		checkBothRequestComplete();
	}

	/**
     * 两个请求都完成后显示图形验证码
     */
    private void checkBothRequestComplete() {
		LogUtils.info("PhoneLoginPresenterImpl", "checkBothRequestComplete: status:"+completeFlags);
        //运营点和短信验证码请求都已完成
        if ((completeFlags & 0x00000001) == 0x00000001 && (completeFlags & 0x00000002) == 0x00000002) {

			//需要时生成图形验证码
			if(needImageCode){
				generateImageCode();
			}else{
				LogUtils.info("PhoneLoginPresenterImpl", "checkBothRequestComplete: 不需要生成图形验证码");
			}

			view.showPicCode(imageCodeBitmap, needImageCode);
			if(showSuccessToast){
				showToast(R.string.get_randomcode_success);
			}
			step = 2;

			dismissWaitDialog();

			startCountdown();
			if(statInfo != null){
				statInfo.loc += "|输入验证码框";
			}
			reportStat("33", "输入验证码框");
        }
    }


	//================================ 获取图形验证码 =============================

	/**
	 *生成图形验证码
	 */
	private void generateImageCode() {
		//没有运营点配置或没有图形验证码复杂度时使用默认复杂度
		int onlyNumber = 3;

		// The picture-code complexity comes from the operator node for the current phone. A
		// missing node or a non-numeric mImgCode keeps the default of 3.
		OptNodeV5 optNode = OptAndRingStatusManager.getInstance().getOptNode(phoneNumber);
		if (optNode == null) {
			LogUtils.info("PhoneLoginPresenterImpl", "gainImgCode: 没有运营点信息 使用默认复杂度");
		} else if (!TextUtils.isEmpty(optNode.mImgCode) && TextUtils.isDigitsOnly(optNode.mImgCode)) {
			onlyNumber = Integer.valueOf(optNode.mImgCode);
		} else {
			LogUtils.info("PhoneLoginPresenterImpl", "gainImgCode: 复杂度开关为空 使用默认复杂度");
		}

		// mImgCode passes isDigitsOnly, so it can never be negative. A value of "0" is the only
		// way to turn the picture code off, which clears imageCodeText so login skips the check.
		if(onlyNumber > 0){
			if (imageWidth <= 0 || imageHeight <= 0) {
				// The default size is 70 x 32 dp, converted to pixels once and reused on later
				// calls.
				imageWidth = DensityUtils.dipToPx(70.0F, MyApplication.getInstance());
				imageHeight = DensityUtils.dipToPx(32.0F, MyApplication.getInstance());
			}
			// The old bitmap is recycled before it is replaced so its pixel memory is freed right
			// away.
			if (imageCodeBitmap != null && !imageCodeBitmap.isRecycled()) {
				imageCodeBitmap.recycle();
			}
			// The generator is created once, with the complexity in force at that first call, and
			// reused afterwards.
			if (imageCodeGenerator == null) {
				imageCodeGenerator = new PicCodeGenerator(onlyNumber);
			}
			imageCodeBitmap = imageCodeGenerator.generate(imageWidth, imageHeight);
			imageCodeText = imageCodeGenerator.text;

			LogUtils.info("PhoneLoginPresenterImpl", "gainImgCode: 图形验证码已经生成："+imageCodeText+" 复杂度:"+onlyNumber);
		 }else{
			if (imageCodeBitmap != null && !imageCodeBitmap.isRecycled()) {
				imageCodeBitmap.recycle();
			}
			imageCodeBitmap = null;
			imageCodeText = null;
			LogUtils.info("PhoneLoginPresenterImpl", "gainImgCode: 不需要生成图形验证码");
		}
	}

	/**
	 * 更新倒计时，调用当前方法者
	 * a）倒计时正常流程
	 * b）获取短信验证码成功
	 */
	private void startCountdown() {
		// Clears any pending tick first, so repeated calls (for example from onRequestCode and
		// then checkBothRequestComplete) never run two countdowns at once.
		handler.removeCallbacksAndMessages(null);
		if (countdown > 0) {
			handler.sendEmptyMessageDelayed(100, 1000);
		}
		view.updateCountdown(countdown);
	}

	//=======================================获取验证码结束==============================

	//======================================步骤2 输入手机号完成,进行登录 ===========================

	/**
	 * 登录
	 * @param phone 手机号
	 * @param imgCode 图形验证码
     * @param password 密码
     */
	@Override
	public void onLoginClicked(String phone, String imgCode, String password) {
		// On step 1, a valid phone sends the SMS code. On step 2, it checks the picture code and
		// the non-empty password argument, then logs in (loginMode 1) or binds (loginMode 2).
		if (!isValidPhone(phone)) {
			Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
		} else {
			// Remembered so onRequestCode can prefill this phone if the dialog is reopened before
			// the login finishes.
			MyApplication.getInstance().pendingPhone = phone;
			//a）step_phone 输入手机号界面 发验证码
			//b)step_veric 验证码界面 判断验证码是否一致。如果有图片验证码需要先判断，如果没有图形验证码直接去执行登录
			if (step == 1) {
				phoneNumber = phone;
				this.password = password;

				needImageCode = true;
				showSuccessToast = true;
				// Resets the countdown to a full 60 seconds for a fresh send. Wait dialog type 0
				// marks this as the code-sending phase for timeout and cancel handling.
				countdown = 60;
				verifyCodeSender.sendCode(phone);
				verifyCodeSender.resendCode(phone);
				showWaitDialog(0);

				reportStat("16", "输入手机号框");
			} else {
				phoneNumber = phone;
				this.password = password;

				boolean canLogin = true;
				//需要验证图形验证码
				if (!TextUtils.isEmpty(imageCodeText)) {
					if (TextUtils.isEmpty(imgCode)) {
						canLogin = false;
						showToast(R.string.input_pic_random_code);
					} else if (!imageCodeText.equalsIgnoreCase(imgCode)) {
						canLogin = false;
						showToast(R.string.input_correct_code);
					}
				}
				if(canLogin && (password == null || "".equalsIgnoreCase(password))){
					showToast(R.string.please_input_correct_randomcode);
					canLogin = false;
				}
				if (canLogin) {
					ConfigInfo info = SdkManager.getInstance().getConfigInfo();
					// Logging in again with the phone already logged in only shows a toast.
					// isValidPhone guarantees 11 digits, so 13812345678 is shown as 138****5678.
					if (info.isLogin() && phone.equals(info.getCaller())) {
						String hidden = phone.substring(0, 3) + "****" + phone.substring(7);
						String msg = context.getString(R.string.login_with_the_same_phone_no, hidden);
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
					} else {
						if(loginMode == 1){
							//a.登录
							phoneLoginTask = new LoginTask();
							phoneLoginTask.needConfirm = false;
							// Wait dialog type 1 is shown from the listener's onStart, not here.
							phoneLoginTask.execute(context,"1",phone,null,null,password,new VipExpandLoginListener());
						}else if(loginMode == 2){
							//b.绑定手机号
							accountLoginTask = new LoginBindHelper();
							// loginType is "1" unless an earlier 2108 reply was confirmed through
							// onRelogin, which leaves it at "2" for later binds.
							accountLoginTask.bind(context,info.getUserId(),password,"1",phone,null,null,loginType,new BindListener());
						}
					}
				}
				// Reported on every step-2 click, even when validation failed or no request was
				// sent.
				reportStat("16", "输入验证码框");
			}
		}
	}

	private void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	//===========================================步骤2输入手机号结束,登录结束=============================

	/**
	 * 关闭页面
     */
	@Override
	public void onClose() {
		// Releases the picture bitmap and stops the countdown so no tick reaches the view after it
		// closes.
		if (imageCodeBitmap != null && !imageCodeBitmap.isRecycled()) {
			imageCodeBitmap.recycle();
		}

		handler.removeCallbacksAndMessages(null);

		reportStat("15", "登陆框");
	}

	/**
	 * 重新发送短信验证码
     */
	@Override
	public void onResendCode(String phone) {
		if (!isValidPhone(phone)) {
            showToast(R.string.please_input_correct_phonenum);
		} else {  
			// Goes back to step 1 so that sending a new code follows the step-1 path.
			step = 1;
			countdown = 60;
			if (!phone.equals(phoneNumber)) {
				//a.手机号变更 重新生成验证码
				completeFlags = 0;
                onLoginClicked(phone, null, null);
			} else {
				// The same phone keeps its current picture code. The operator-node bit is set in
				// advance, so only the SMS result is needed before checkBothRequestComplete
				// reaches step 2 again.
				needImageCode = false;
				showSuccessToast = true;
				//b.短信验证码过期,直接重发,不用再重新生成图片验证码
				completeFlags |= 0x00000001;
				verifyCodeSender.resendCode(phone);
				
				showWaitDialog(0);
			}

			reportStat("501", "重新获取验证码");
		}
	}

	/**
	 * 随机换图形验证码
     */
	@Override
	public void onRefreshImageCode() {
		generateImageCode();
		view.updatePicCode(imageCodeBitmap);
		reportStat("501", "更换图形验证码");
	}

	/**
	 *等待对话框超时
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int type) {
		if (dialog != null) {
			dialog.cancel();
		}
		// Type 1 is the login phase, whose task is cancelled. Type 0 is code sending: setting bit
		// 0x2 and reporting a failure closes the dialog and shows the failure toast before the
		// sender is cancelled.
		if (type == 1) {
			if (phoneLoginTask != null) {
				phoneLoginTask.cancel();
			}
		} else if(type == 0){
			completeFlags |= 0x00000002;
			onRandomCodeComplete(false,null);
			
			verifyCodeSender.cancel();
		}

		// This network-timeout toast is shown for both types, on top of any toast from the failure
		// path.
		Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 等待对话框取消回调
     */
	@Override
	public void onCancel(DialogInterface dialog) {
		// A user cancel stops whichever request the current wait dialog belongs to, using the id
		// set in showWaitDialog.
		if(waitDialog != null){
			if(waitDialog.dialogId == 0){
				verifyCodeSender.cancel();
			}else if(waitDialog.dialogId == 1){
				if (phoneLoginTask != null) {
					phoneLoginTask.cancel();
				}
			}
		}
	}
	
	/**
	 * Accepts exactly 11 digits starting with 1: 13800000000 passes and 23800000000 fails.
	 */
	private static boolean isValidPhone(String phone) {
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(phone);
		return !TextUtils.isEmpty(phone) && phone.length() == 11
				&& TextUtils.isDigitsOnly(phone) && matcher.matches();
	}

	/**
	 * @param type 0 获取验证码 1 登录
	 */
	private void showWaitDialog(int type) {
		// Does not create a second dialog while one is showing, so the first dialog's id stays in
		// force. 30000 is passed as the WaitDialog timeout, and onTimeout is called when it
		// expires.
		if (waitDialog == null || !waitDialog.isShowing()) {
			waitDialog = new WaitDialog(context, 30000);
			waitDialog.dialogId = type;
			waitDialog.setCancelable(true);
			waitDialog.setOnCancelListener(this);
			waitDialog.timeoutListener = this;
			waitDialog.show();
		}
	}

	private void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			// Clearing the field lets the next showWaitDialog create a new dialog.
			waitDialog = null;
		}
	}
	
	@Override
	public void setStatInfo(StatInfo stat) {
		if (stat != null) {
			// Stores a clone, so the loc suffixes appended during the steps do not change the
			// caller's object.
			this.statInfo = (StatInfo) stat.clone();
		}
	}
	
	@Override
	public StatInfo getStatInfo() {
		return statInfo;
	}
	
	/**
	 * type is the event code ("33" shown, "16" click, "15" close, "501" resend or refresh) and
	 * objtype names the dialog stage. Nothing is reported until setStatInfo has been called.
	 */
	private void reportStat(String type, String objtype) {
		if (statInfo != null) {
			StatHelper.getInstance().report(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType,
					objtype, statInfo.objtype, type, statInfo.pos, statInfo.ext);
		}
	}

    /**
     * 登录绑定回调
     */
    private final class BindListener implements ConfirmDialog.ConfirmCallback, LoginBindHelper.BindCallback {
	        // ===========================实现绑定回调=========================
	        @Override
	        public void onStart() {
	            showWaitDialog(1);
	        }
	
	        @Override
	        public void onSuccess(String json) {
	        	dismissWaitDialog();

				view.closeDialog();
				
				if(callback != null){
					callback.onLoginSuccess(loginMode, phoneNumber);
				}
				
				MyApplication.getInstance().pendingPhone = null;
	        }
	
	        @Override
	        public void onFailed(LoginResult result) {
	        	dismissWaitDialog();

	        	String returnCode = null;
	        	if(result != null){
	        		returnCode = result.getReturnCode();
	        	}
	        	// Return code 2108 does not end the flow. It asks the user to confirm, and a
	        	// confirm arrives in onRelogin on this same listener.
	        	if(returnCode != null && "2108".equals(returnCode)){
					ConfirmDialog dialog = new ConfirmDialog(context, 
												context.getString(R.string.app_name),
												result.getReturnDesc());
					dialog.listener = this;
					dialog.show();
	        	}else{
	        		String message = "绑定失败";
	        		if(result != null){
	        			message = result.getReturnDesc();
	        		}
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();

					//回调	        			
					if(callback != null){
						callback.onLoginFailed(loginMode, message);
					}
	        	}
				
			}
	
	        @Override
			public void onError() {
	        	dismissWaitDialog();

	        	Toast.makeText(MyApplication.getInstance(), R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	        }
	
	        //============================实现确认对话框===========================
			@Override
	        public void onRelogin() {
				ConfigInfo info = SdkManager.getInstance().getConfigInfo();
				// Binding again needs a logged-in account because the bind request uses its user
				// id.
				if(info != null && !info.isNotLogin()){
					// The flow reuses the phone and password from the last login click. loginType
					// "2" marks the request as a confirmed rebind.
					loginType = "2";
					accountLoginTask = new LoginBindHelper();
					accountLoginTask.bind(context,
										info.getUserId(),
										password,"1",phoneNumber,null,null,loginType, new BindListener());
				}
	        }
	
			@Override
			public void onCancelled() {
				//清空正在登录的手机号
				MyApplication.getInstance().pendingPhone = null;
			}
			//===================================结束================================
    }

    /**
     *通过手机号码登录
     */
    private final class VipExpandLoginListener implements LoginTask.LoginCallback {

		@Override
		public void onStart() {
			showWaitDialog(1);
		}

		@Override
		public void onSuccess(LoginResult result, String json) {
			LogUtils.info("VipExpandUtil",  "onSuccess()");			
			// Reset before reading, so a reply without user or business info leaves the user
			// marked as non-VIP.
			VipExpandUtil.isVip = false;
			if(result != null) {
				UserBussnessInfo userBussnessInfo = result.getUserBussnessInfo();
				if(userBussnessInfo != null) {
					UserInfo userInfo = userBussnessInfo.getUserInfo();
					if(userInfo != null) {
						VipExpandUtil.isVip = userInfo.isPayDiyRingtoneUser();	
					}
				}
			}
			
        	dismissWaitDialog();

			view.closeDialog();
			
			if(callback != null){
				callback.onLoginSuccess(loginMode, phoneNumber);
			}
			
			// A finished login clears the pending phone so the next dialog prefills the last phone
			// instead.
			MyApplication.getInstance().pendingPhone = null;
		}

		@Override
		public void onFailed(LoginResult result) {
			dismissWaitDialog();

			if (callback != null) {
				callback.onLoginFailed(loginMode, result.getReturnDesc());
			}
		}

		@Override
		public void onError() {
        	dismissWaitDialog();

        	Toast.makeText(MyApplication.getInstance(), R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
    }
}
