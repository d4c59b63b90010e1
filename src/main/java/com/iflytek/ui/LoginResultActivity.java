/*
 * Drives the second login step: the user enters an SMS code sent to the phone number from the
 * launching intent, sometimes also a picture code drawn on the device, or switches to Weibo, QQ,
 * WeChat or Xiaomi sign-in. On creation, startCounterWork(3) starts two jobs at once. One fetches
 * per-number settings, from OptNodeCache or OptInfoLoader, that set the picture code's complexity.
 * The other requests an SMS code and runs a 60-second resend countdown. The loadFlags bitmask
 * records which job has settled, so the shared wait dialog closes only when both have. Successful
 * logins or binds arrive through onWbLoginSuccess and onWbBindSuccess, which finish the activity
 * with RESULT_OK.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.business.compat.PreloadManager;
import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.business.model.OptInfoLoader;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.control.dialog.InstallPromptDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RandomCodeRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.randomcode.RandomCodeParams;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.helper.SmsCodeManager;
import com.iflytek.ui.login.loginhelper.XiaomiLoginHelper;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.PageStatUtils;
import com.iflytek.utility.PicCodeGenerator;
import com.iflytek.utility.SmsMonitor;
import com.iflytek.utility.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LoginResultActivity extends BaseLoginActivity
  implements View.OnClickListener, QueryOptContracts.OptInfoListener, RandomCodeRequest.RandomCodeCallback, SmsCodeManager.SmsCodeListener, ShareHelper.ShareCallback
{
  private static final String LOG_TAG = "LoginResultActivity";
  private static final int MAX_SEC_COUNT = 60;
  /**
   * Seconds left before resend is offered. It starts at 60, or at what remains of a code requested
   * less than a minute ago. Each timer tick decrements it on the main thread.
   */
  int countdownSeconds = MAX_SEC_COUNT;
  /**
   * Shows the countdown. It is visible while the countdown runs and is hidden by reset() when the
   * resend view appears.
   */
  TextView countdownText;
  private TimerTask counterTask;
  protected Timer timer;
  private View clearImgCodeButton;
  private View clearPhoneButton;
  private EditText imgCodeEdit;
  private Bitmap imgCodeBitmap;
  private PicCodeGenerator imgCodeGenerator;
  private ImageView imgCodeView;
  private View imgCodeLayout;
  /**
   * Text drawn into the current picture code, compared case-insensitively at login. It is null
   * when no picture code is required, and the login check then skips the picture field.
   */
  private String imgCodeText;
  /**
   * Pixel size of the picture code. It is computed once from 71x30 dp on first use, and a value of
   * 0 means not yet computed.
   */
  private int imgCodeWidth = 0;
  private int imgCodeHeight = 0;
  /**
   * Created lazily on the first WeChat tap that needs it, then reused and shown again only when
   * not already showing.
   */
  private InstallPromptDialog installDialog;
  private WxAuthReceiver wxAuthReceiver;
  /**
   * Created during construction on the main thread, so Runnables posted from the Timer thread run
   * on the UI thread and can touch views.
   */
  Handler handler = new ActivityHandler(this);
  private View loginButton;
  /**
   * Bitmask of settled requests for the current startCounterWork call. Bit 1 means the
   * picture-code settings have arrived, failed or came from cache. Bit 2 means the SMS-code
   * request has finished or no request was needed. In mode 3 both bits must be set before the wait
   * dialog is dismissed.
   */
  private int loadFlags = 0;
  // 3: image code and sms code, 1: image code only, 2: sms code only
  private int requestMode = 3;
  private String phoneNumber = null;
  protected String randomCode = null;
  private View qqLoginView;
  private EditText randomCodeEditText;
  private View resendCodeView;
  private RandomCodeRequest randomCodeRequest = null;
  private ShareHelper shareHelper;
  private View sinaLoginView;
  private View xiaomiLoginView;
  /**
   * Shared by the SMS-code and picture-code fields, so any edit to either re-evaluates both clear
   * buttons and the login button's look.
   */
  private TextWatcher textWatcher = new TextWatcher()
  {
    @Override
    public final void afterTextChanged(Editable s)
    {
      Editable randomCodeEditable = randomCodeEditText.getEditableText();
      String str2;
      if (randomCodeEditable == null)
        str2 = "";
      else
        str2 = randomCodeEditable.toString();
      // Both branches show the clear button for any non-empty text and hide it (GONE) for empty
      // text. The length check does not change the outcome.
      if ((!TextUtils.isEmpty(str2)) && (str2.length() >= 4))
        clearPhoneButton.setVisibility(View.VISIBLE);
      else
        clearPhoneButton.setVisibility(TextUtils.isEmpty(str2) ? 8 : 0);
      Editable imgCodeEditable = imgCodeEdit.getEditableText();
      String str1;
      if (imgCodeEditable == null)
        str1 = "";
      else
        str1 = imgCodeEditable.toString();
      // The picture clear button is only updated while a picture code exists and its layout is
      // visible (0 is View.VISIBLE).
      if ((!TextUtils.isEmpty(imgCodeText)) && (imgCodeLayout.getVisibility() == 0))
      {
        if ((!TextUtils.isEmpty(str1)) && (str1.length() >= 4))
          clearImgCodeButton.setVisibility(View.VISIBLE);
        else
          clearImgCodeButton.setVisibility(!TextUtils.isEmpty(str1) ? 0 : 8);
      }
      // The login button looks enabled (alpha 1.0) only when the SMS code has at least 4
      // characters and the picture code is either hidden or also has at least 4. Example: SMS
      // "1234" with a visible picture field holding "ab" gives 0.2. This only changes the look,
      // because onClick does not read the alpha.
      if ((str2.length() >= 4) && ((imgCodeLayout.getVisibility() != 0) || (str1.length() >= 4)))
        loginButton.setAlpha(1.0F);
      else
        loginButton.setAlpha(0.2F);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
  };
  private View wxLoginView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The phone number is required. Without it the activity finishes at once, before any view or
    // request is set up.
    this.phoneNumber = getIntent().getStringExtra("loginingCaller");
    if (StringUtils.isEmpty(this.phoneNumber))
    {
      finish();
      return;
    }
    this.sinaLoginView = findViewById(R.id.login_bind_sina_tx);
    this.qqLoginView = findViewById(R.id.login_bind_qq_tx);
    this.wxLoginView = findViewById(R.id.login_bind_wx);
    this.wxLoginView.setVisibility(View.VISIBLE);
    TextView hintView = (TextView) findViewById(R.id.hint_number_textview);
    this.clearPhoneButton = findViewById(R.id.clear_edit);
    this.loginButton = findViewById(R.id.login_btn);
    this.randomCodeEditText = (EditText) findViewById(R.id.randomcode_editview);
    this.randomCodeEditText.addTextChangedListener(this.textWatcher);
    // Focus goes to the SMS field, since the code is the first thing to type.
    this.randomCodeEditText.requestFocus();
    this.countdownText = (TextView) findViewById(R.id.time_textview);
    this.resendCodeView = findViewById(R.id.get_randomcode_again_tv);
    String hint = String.format(getResources().getString(R.string.randomcode_sended_hint), this.phoneNumber);
    SpannableStringBuilder builder = new SpannableStringBuilder(hint);
    // The first seven characters of the formatted hint are grey and the rest, including the phone
    // number, are dark.
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 7, 17);
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), 7, hint.length(), 18);
    hintView.setText(builder);
    this.imgCodeLayout = findViewById(R.id.img_code_layout);
    this.imgCodeEdit = (EditText) findViewById(R.id.img_code_et);
    this.imgCodeView = (ImageView) findViewById(R.id.img_code_iv);
    this.imgCodeEdit.addTextChangedListener(this.textWatcher);
    this.clearImgCodeButton = findViewById(R.id.clear_img_code_edit);
    this.imgCodeView.setOnClickListener(this);
    this.clearPhoneButton.setOnClickListener(this);
    this.loginButton.setOnClickListener(this);
    this.resendCodeView.setOnClickListener(this);
    this.clearImgCodeButton.setOnClickListener(this);
    this.sinaLoginView.setOnClickListener(this);
    this.qqLoginView.setOnClickListener(this);
    this.wxLoginView.setOnClickListener(this);
    this.xiaomiLoginView = findViewById(R.id.login_bind_xm_tx);
    // The Xiaomi button is offered only on Xiaomi devices. Elsewhere it is hidden and its click
    // listener removed.
    if (DeviceUtils.isXiaomiDevice())
    {
      this.xiaomiLoginView.setVisibility(View.VISIBLE);
      this.xiaomiLoginView.setOnClickListener(this);
    }
    else
    {
      this.xiaomiLoginView.setVisibility(View.GONE);
      this.xiaomiLoginView.setOnClickListener(null);
    }
    // Clears any earlier SMS-code state in the singleton and registers this activity, so a code
    // read from incoming SMS reaches setRandomCode.
    SmsCodeManager.getInstance().clear();
    SmsCodeManager.getInstance().setListener(this);
    // Mode 3 starts both the picture-code settings lookup and the SMS-code request, with the
    // countdown.
    startCounterWork(3);
    this.shareHelper = new ShareHelper();
    // The stat location appends this screen's label to the caller-supplied location.
    this.mLoc = getIntent().getStringExtra("tag_loc") + "|登录输入验证码界面";
    this.mLocName = "登录输入验证码界面";
    analyseUserOptStat(this.mLoc, "登录输入验证码", null, "1", 0, null);
  }

  @Override
  public final String getTitleText()
  {
    return "登录";
  }

  @Override
  protected int getInitMode()
  {
    return 2;
  }

  @Override
  protected final int getLayoutId()
  {
    return R.layout.login_result_layout;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    PageStatUtils.onResume(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Detaches this activity from the SmsCodeManager singleton so later SMS matches do not call
    // into a destroyed activity.
    SmsCodeManager.getInstance().setListener(null);
    if (this.wxAuthReceiver != null)
      unregisterReceiver(this.wxAuthReceiver);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results so the QQ and Weibo authorization flows started through shareHelper can
    // complete.
    this.shareHelper.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    super.onCancel(dialog);
    // Cancelling a dialog also cancels the pending SMS-code request, if one was sent.
    if (this.randomCodeRequest != null)
      this.randomCodeRequest.cancel();
  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    if (view == this.clearPhoneButton)
    {
      this.randomCodeEditText.setText("");
    }
    else if (view == this.clearImgCodeButton)
    {
      this.imgCodeEdit.setText("");
    }
    else if (view == this.loginButton)
    {
      // The SMS code is trimmed before validation, so surrounding spaces are ignored.
      this.randomCode = this.randomCodeEditText.getText().toString().trim();
      // Only 11-character numbers are accepted. Anything else ends with a toast asking for a
      // correct number.
      if ((this.phoneNumber != null) && (this.phoneNumber.length() == 11))
      {
        if ((this.imgCodeText != null) && (this.imgCodeLayout.getVisibility() == 0))
        {
          String str2 = this.imgCodeEdit.getText().toString().trim();
          if (TextUtils.isEmpty(str2))
          {
            toast(R.string.input_pic_random_code);
            return;
          }
          // The comparison ignores case, so typing "ab3k" matches a generated "AB3K".
          if (!str2.equalsIgnoreCase(this.imgCodeText))
          {
            toast(R.string.input_correct_code);
            return;
          }
        }
        if ((this.randomCode != null) && (!"".equalsIgnoreCase(this.randomCode)))
        {
          ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
          // Logging in again with the number already logged in does not log in again. It shows a
          // masked number instead.
          if ((configInfo.isLogin()) && (this.phoneNumber.equals(configInfo.getCaller())))
          {
            String str1 = getResources().getString(R.string.login_with_the_same_phone_no);
            Object[] arrayOfObject = new Object[1];
            String str3 = AppSession.getInstance().getConfigInfo().getCaller();
            // Keeps the first three and last four digits of an 11-digit number. For example,
            // 13812345678 becomes 138****5678.
            arrayOfObject[0] = (str3.substring(0, 3) + "****" + str3.substring(7));
            Toast.makeText(this, String.format(str1, arrayOfObject), Toast.LENGTH_LONG).show();
          }
          else
          {
            // Hands over to the inherited login flow, whose result comes back through
            // onWbLoginSuccess.
            startLogin(false, this.phoneNumber, this.randomCode);
          }
        }
        else
        {
          Toast.makeText(this, String.format(getString(R.string.please_input_correct_randomcode), new Object[0]), Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        Toast.makeText(this, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
      }
    }
    else if (view == this.sinaLoginView)
    {
      this.shareHelper.authorizeSinaWeibo(this, this);
      analyseUserOptStat(this.mLoc, "新浪微博登录", "27", "501", 0, null);
    }
    else if (view == this.qqLoginView)
    {
      // On limited channels QQ sign-in needs the QQ app installed. Otherwise a toast replaces the
      // authorization attempt.
      if ((DeviceUtils.isLimitedChannel()) && (!AppUtils.isAppInstalled(this, "com.tencent.mobileqq")))
        toast(getString(R.string.not_install_mq));
      else
        this.shareHelper.authorizeQQ(this, this);
      analyseUserOptStat(this.mLoc, "QQ登录", "27", "501", 0, null);
    }
    else if (view == this.resendCodeView)
    {
      // Mode 2 resends only the SMS code and restarts the countdown, leaving the picture code
      // unchanged.
      startCounterWork(2);
      analyseUserOptStat(this.mLoc, "重新获取验证码", "27", "501", 0, null);
    }
    else if (view == this.wxLoginView)
    {
      String str4 = getString(R.string.share_WEIXIN_APP_ID);
      IWXAPI wxApi = WXAPIFactory.createWXAPI(this, str4, true);
      wxApi.registerApp(str4);
      // A missing WeChat app leads to a toast on limited channels and to an install prompt
      // elsewhere. An installed but too-old app gets the prompt as well.
      if (!wxApi.isWXAppInstalled())
      {
        if (DeviceUtils.isLimitedChannel())
        {
          toast(getString(R.string.not_install_wx));
        }
        else
        {
          if (this.installDialog == null)
            this.installDialog = new InstallPromptDialog(this, "", getString(R.string.share_weixin_uninstall), "安装", "取消");
          if (!this.installDialog.isShowing())
            this.installDialog.show();
        }
      }
      else if (wxApi.getWXAppSupportAPI() < 570425345)
      {
        if (this.installDialog == null)
          this.installDialog = new InstallPromptDialog(this, "", getString(R.string.share_weixin_version_limit), "安装", "取消");
        if (!this.installDialog.isShowing())
          this.installDialog.show();
      }
      else
      {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxApi.sendReq(req);
        // The auth code comes back as a "wx_authorize" broadcast, handled by WxAuthReceiver. The
        // receiver of an earlier tap is unregistered first, and onDestroy unregisters the last one.
        if (this.wxAuthReceiver != null)
          unregisterReceiver(this.wxAuthReceiver);
        this.wxAuthReceiver = new WxAuthReceiver();
        IntentFilter filter = new IntentFilter("wx_authorize");
        // From API 33 the receiver is registered as not exported, and below it with a permission
        // only this app holds, so only broadcasts sent from inside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
          registerReceiver(this.wxAuthReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
          registerReceiver(this.wxAuthReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
      }
      analyseUserOptStat(this.mLoc, "微信登录", "27", "501", 0, null);
    }
    else if (view == this.xiaomiLoginView)
    {
      XiaomiLoginHelper.getInstance().authorize(this, this);
      analyseUserOptStat(this.mLoc, "小米账号登录", "27", "501", 0, null);
    }
    else if (view == this.imgCodeView)
    {
      // Mode 1 regenerates only the picture code, using cached settings when present, without
      // touching the SMS countdown.
      startCounterWork(1);
      analyseUserOptStat(this.mLoc, "重新获取图形验证码", "27", "501", 0, null);
    }
  }

  @Override
  public void onHttpRequestCompleted(final BaseResult result, int requestType, ServerInfo serverInfo)
  {
    // The callback may arrive off the main thread, so all view and dialog work is posted to the UI
    // thread.
    runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        // Marks the SMS request as settled. In mode 3 the dialog stays until the picture-code
        // settings have also set bit 1.
        LoginResultActivity.this.loadFlags |= 2;
        if ((LoginResultActivity.this.requestMode != 3) || ((0x1 & LoginResultActivity.this.loadFlags) == 1))
          LoginResultActivity.this.dismissWaitDialog();
        if (result != null)
        {
          // A server-side failure stops the countdown so the user can resend at once, and shows
          // the server's message.
          if (!result.requestSuccess())
          {
            LoginResultActivity.this.reset();
            if (LoginResultActivity.this.timer != null)
              LoginResultActivity.this.timer.cancel();
            Toast.makeText(LoginResultActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            return;
          }
          // Records the number the SMS code was sent to on the application object. The login
          // itself only starts when the user presses the login button.
          MyApplication.getInstance().loginCaller = LoginResultActivity.this.phoneNumber;
          return;
        }
        // A null result is treated like a network error.
        LoginResultActivity.this.reset();
        if (LoginResultActivity.this.timer != null)
          LoginResultActivity.this.timer.cancel();
        Toast.makeText(LoginResultActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onHttpRequestError(int errorCode, int requestType, String errorMsg, ServerInfo serverInfo)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        LoginResultActivity.this.loadFlags |= 2;
        if ((LoginResultActivity.this.requestMode != 3) || ((0x1 & LoginResultActivity.this.loadFlags) == 1))
          LoginResultActivity.this.dismissWaitDialog();
        LoginResultActivity.this.reset();
        if (LoginResultActivity.this.timer != null)
          LoginResultActivity.this.timer.cancel();
        Toast.makeText(LoginResultActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void startCounterWork(int mode)
  {
    boolean samePreloadCaller = true;
    // The mode and both flag bits are reset on every call, so results of a previous call are not
    // counted twice.
    this.requestMode = mode;
    this.loadFlags = 0;
    if ((mode == 3) || (mode == 1))
    {
      // Cached settings make the picture code appear at once and set bit 1. Otherwise a wait
      // dialog is shown until onQueryOptInfoSuccess or onQueryOptInfoFailed runs.
      OptNodeV5 optNode = OptNodeCache.getInstance().get(this.phoneNumber);
      if (optNode == null)
      {
        showWaitDialog(0, true, 1);
        OptInfoLoader.getInstance().query(this.phoneNumber, this);
      }
      else
      {
        this.loadFlags |= 1;
        showImgCode(optNode);
      }
    }
    if ((mode == 3) || (mode == 2))
    {
      long elapsed = System.currentTimeMillis() - MyApplication.getInstance().randomCodeRequestTime;
      // a code was already sent to this number within the last minute: continue its countdown
      if ((elapsed <= 60000L) && (!StringUtils.isEmpty(MyApplication.getInstance().randomCodeCaller)) && (this.phoneNumber.equalsIgnoreCase(MyApplication.getInstance().randomCodeCaller)))
      {
        // Integer division drops partial seconds. For example, elapsed 23400 ms gives 23 and a
        // countdown of 37. Bit 2 is set because no request is sent.
        this.countdownSeconds = MAX_SEC_COUNT - Math.round(elapsed / 1000L);
        this.loadFlags |= 2;
      }
      else
      {
        // Time and number are stored on the application object, so a later screen for the same
        // number within 60 seconds continues this countdown instead of requesting another code.
        MyApplication.getInstance().randomCodeRequestTime = System.currentTimeMillis();
        MyApplication.getInstance().randomCodeCaller = this.phoneNumber;
        this.countdownSeconds = MAX_SEC_COUNT;
        SmsCodeManager smsCodeManager = SmsCodeManager.getInstance();
        // The SMS content observer is registered only once per SmsCodeManager instance. It matches
        // incoming messages through the manager.
        if (smsCodeManager.smsObserver == null)
        {
          smsCodeManager.smsObserver = new SmsMonitor();
          smsCodeManager.smsObserver.matcher = smsCodeManager;
          SmsMonitor smsObserver = smsCodeManager.smsObserver;
          if (this != null)
          {
            smsObserver.context = this;
            smsObserver.observer = smsObserver.new SmsChangeObserver(new Handler());
            getContentResolver().registerContentObserver(SmsMonitor.SMS_URI, true, smsObserver.observer);
          }
        }
        SmsCodeManager.getInstance().start();
        RandomCodeParams params = new RandomCodeParams();
        params.caller = this.phoneNumber;
        params.type = "login";
        params.operation = "getsm";
        // The random-code request reports back through onHttpRequestCompleted, onHttpRequestError
        // or onRequestTimeout.
        this.randomCodeRequest = new RandomCodeRequest(params, this).execute(this, false);
        showWaitDialog(-1, true, 0);
        PreloadManager preloadManager = PreloadManager.getInstance();
        String caller = this.phoneNumber;
        // A preload for a different number is always restarted. For the same number, it is started
        // only if it is neither loading nor ready.
        if (TextUtils.equals(caller, preloadManager.state.optId))
        {
          LogUtil.d("JSPreloadManager", "预加载号码和登录号码匹配！: ");
        }
        else
        {
          if ((!TextUtils.isEmpty(caller)) && (!TextUtils.isEmpty(preloadManager.state.optId)))
            LogUtil.d("JSPreloadManager", "预加载和登录号码不匹配: ");
          samePreloadCaller = false;
        }
        if ((!samePreloadCaller) || ((!preloadManager.isLoading()) && (!preloadManager.isReady())))
          preloadManager.preload(this.phoneNumber);
      }
      // Any old code is cleared whenever the countdown starts, whether a new SMS was requested or
      // an earlier one is still pending.
      this.randomCodeEditText.setText("");
      this.timer = new Timer();
      this.counterTask = new TimerTask()
      {
        @Override
        public final void run()
        {
          handler.post(new Runnable()
          {
            @Override
            public final void run()
            {
              // Shows the current value and then decrements it, so a start of 60 displays 60 down
              // to 1. The tick after 1 calls reset().
              if (countdownSeconds > 0)
              {
                countdownText.setText(String.valueOf(countdownSeconds));
                countdownSeconds--;
              }
              else
              {
                reset();
              }
            }
          });
        }
      };
      // The first tick runs immediately, then every second, on the Timer's own thread.
      this.timer.schedule(this.counterTask, 0L, 1000L);
      this.resendCodeView.setEnabled(false);
      this.countdownText.setVisibility(View.VISIBLE);
      this.resendCodeView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onQueryOptInfoFailed(boolean isNetError)
  {
    // Marks the settings as settled. In mode 3 the dialog waits until the SMS request has set bit
    // 2 too.
    this.loadFlags = (0x1 | this.loadFlags);
    if ((this.requestMode != 3) || ((0x2 & this.loadFlags) == 2))
      dismissWaitDialog();
    // On a network error no picture code is drawn, and the toast is shown only outside mode 3. A
    // non-network failure falls back to the default complexity.
    if (isNetError)
    {
      if (this.requestMode != 3)
        toast(R.string.player_controller_network_tip);
      return;
    }
    showImgCode(null);
  }

  @Override
  public void onQueryOptInfoSuccess(OptNodeV5 optNode, String caller)
  {
    this.loadFlags = (0x1 | this.loadFlags);
    if ((this.requestMode != 3) || ((0x2 & this.loadFlags) == 2))
      dismissWaitDialog();
    showImgCode(optNode);
  }

  private void showImgCode(OptNodeV5 optNode)
  {
    // Default complexity used when no settings exist or the setting is empty or not all digits. A
    // value of "0" from the settings turns the picture code off.
    int complexity = 3;
    if (optNode == null)
      LogUtil.d(LOG_TAG, "gainImgCode: 没有运营点信息 使用默认复杂度");
    else if ((!TextUtils.isEmpty(optNode.mImgCode)) && (TextUtils.isDigitsOnly(optNode.mImgCode)))
      complexity = Integer.valueOf(optNode.mImgCode);
    else
      LogUtil.d(LOG_TAG, "gainImgCode: 复杂度开关为空 使用默认复杂度");
    if (complexity > 0)
    {
      if ((this.imgCodeWidth <= 0) || (this.imgCodeHeight <= 0))
      {
        // The size comes from the application context and is computed only on the first use.
        this.imgCodeWidth = DensityUtils.dip2px(71.0F, MyApplication.getInstance());
        this.imgCodeHeight = DensityUtils.dip2px(30.0F, MyApplication.getInstance());
      }
      // The previous bitmap is recycled before a new one replaces it, freeing its pixels.
      if ((this.imgCodeBitmap != null) && (!this.imgCodeBitmap.isRecycled()))
        this.imgCodeBitmap.recycle();
      // The generator is built once with the first complexity seen. Later calls reuse it, so a
      // different complexity does not change it.
      if (this.imgCodeGenerator == null)
        this.imgCodeGenerator = new PicCodeGenerator(complexity);
      this.imgCodeBitmap = this.imgCodeGenerator.generate(this.imgCodeWidth, this.imgCodeHeight);
      this.imgCodeText = this.imgCodeGenerator.text;
      LogUtil.d(LOG_TAG, "gainImgCode: 图形验证码已经生成：" + this.imgCodeText + " 复杂度:" + complexity);
      if (this.imgCodeLayout.getVisibility() != 0)
        this.imgCodeLayout.setVisibility(View.VISIBLE);
      this.imgCodeView.setImageBitmap(this.imgCodeBitmap);
      // Clears earlier input so it is not compared against the new picture.
      this.imgCodeEdit.setText("");
    }
    else
    {
      if ((this.imgCodeBitmap != null) && (!this.imgCodeBitmap.isRecycled()))
        this.imgCodeBitmap.recycle();
      this.imgCodeBitmap = null;
      // With no picture code, imgCodeText is null and the layout is hidden, so the login check
      // skips the picture field.
      this.imgCodeText = null;
      LogUtil.d(LOG_TAG, "gainImgCode: 不需要生成图形验证码");
      this.imgCodeLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onRequestTimeout(int requestType)
  {
    // A timeout closes the wait dialog right away, whatever the flag bits hold.
    dismissWaitDialog();
    toast(R.string.network_timeout);
  }

  @Override
  public void onWbBindSuccess(String result)
  {
    setResult(RESULT_OK);
    Toast.makeText(this, R.string.bind_success, Toast.LENGTH_SHORT).show();
    finish();
  }

  @Override
  public void onWbLoginSuccess(String result)
  {
    setResult(RESULT_OK);
    Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
    ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
    // After logging in, the preload is pointed at the number now stored in the config.
    if (configInfo.hasCaller())
      PreloadManager.getInstance().preload(configInfo.getCaller());
    finish();
  }

  /**
   * Stops the countdown and shows the resend option. It is called when the countdown reaches 0 and
   * on request failure. The recorded request time is cleared, so a resend asks for a new code.
   */
  protected final void reset()
  {
    MyApplication.getInstance().randomCodeRequestTime = 0L;
    this.resendCodeView.setEnabled(true);
    this.resendCodeView.setVisibility(View.VISIBLE);
    this.countdownText.setVisibility(View.GONE);
    if (this.counterTask != null)
      this.counterTask.cancel();
    if (this.timer != null)
      this.timer.cancel();
  }

  @Override
  public final void setRandomCode(String code)
  {
    // Called by SmsCodeManager with a code read from SMS. Setting the text fires the shared
    // TextWatcher, which updates the login button's look.
    this.randomCodeEditText.setText(code);
  }

  private final class WxAuthReceiver extends BroadcastReceiver
  {
    private WxAuthReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Ignores broadcasts that have no non-empty "wx_code" extra.
      if (intent != null)
      {
        String str = intent.getStringExtra("wx_code");
        if (StringUtils.isNotEmpty(str))
        {
          // The helper is recreated if missing, then exchanges the WeChat code for a login. The
          // result comes back through this activity's callbacks.
          if (LoginResultActivity.this.shareHelper == null)
            LoginResultActivity.this.shareHelper = new ShareHelper();
          LoginResultActivity.this.shareHelper.authorizeWeixin(str, LoginResultActivity.this, LoginResultActivity.this);
        }
      }
    }
  }

  /**
   * Used only to post Runnables from the countdown timer. It handles no messages, and the weak
   * reference keeps it from holding the activity strongly.
   */
  private static final class ActivityHandler extends Handler
  {
    private WeakReference<LoginResultActivity> activity;

    public ActivityHandler(LoginResultActivity activity)
    {
      this.activity = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
    }
  }
}
