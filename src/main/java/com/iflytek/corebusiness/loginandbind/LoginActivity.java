/*
 * Drives a phone-number login screen that moves through up to three steps: phone number only, then
 * an SMS code, then an SMS code plus an image code. The activity collects input and hands requests
 * to a LoginPresenter, which reports back through the LoginView callbacks (code sent, timer ticks,
 * image code, login success); those callbacks switch the step and refresh the button. loginStep is
 * the shared state. switchLoginStep sets it, and updateSubmitState, onClick and the text watchers
 * read it to decide whether the login button is enabled and whether a click requests a code or
 * submits. Entered numbers are remembered in preferences and offered as auto-complete suggestions.
 */
package com.iflytek.corebusiness.loginandbind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.lib.utility.KeyboardUtils;
import com.iflytek.lib.utility.PreferenceHelper;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.OnActivityResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName LoginActivity
 * @Description |登录主界面|多种登录模式（手机号、手机号+验证码、手机号+验证码+图形验证码）
 */
public class LoginActivity extends BaseTitleFragmentActivity implements LoginView
{
    /**
     * Created in onCreate before the views, since restorePhoneNum reads its phoneNum and
     * lastCodeTime; destroyed and set to null in onDestroy.
     */
    private LoginPresenter presenter;
    //  0:手机号 1.手机号+验证码 2:手机号+验证码+图形验证码
    private int loginType;
    /**
     * Current step, 0, 1 or 2, as set by switchLoginStep; at step 0 the login button requests a
     * code, at any other step it submits the login.
     */
    private int loginStep;
    // 是否刚刚请求发送了验证码，释放了能用验证码
    private boolean recentlySent = false;

    // 手机号（输入框）
    private AutoCompleteTextView phoneEt;
    // 清除手机号按钮
    private View phoneCleanView;
    // 输入过的手机号历史
    private List<String> olderCallers = new ArrayList<String>();
    // 验证码区域
    private View randomCodeView;
    // 验证码（输入框）
    private EditText randomCodeEt;
    // 验证码提示
    private TextView randomCodeTimerTv;
    // 重新发送验证码（文本按钮）
    private View randomCodeAgainTv;

    // 图形验证码区域
    private View imgCodeView;
    // 图片验证码
    private ImageView imgCodeIv;
    // 验证码（输入框）
    private EditText imgCodeEt;
    // 重新获取图片验证码按钮
    private View imgCodeAgainIv;

    // 其它登录方式区域
    private View otherLoginView;
    // 登录按钮
    private Button loginBtn;
    // 测试登录（仅开发模式显示）
    private Button testLoginBtn;

    // 第三方登录区域
    private View qqLoginTv;
    private View wxLoginTv;
    private View sinaLoginTv;

    // 当前输入的手机号
    private String phoneNum;
    // 当前的手机验证码
    private String randomCode;
    // 后端返回的图形验证码
    private String imgCodeText;

    /**
     * Opens the screen with key_login_type 1, which initViews uses to hide the third-party login
     * area; the result goes to callback under requestCode.
     */
    public static void startLoginWithCode(BaseActivity activity, int requestCode, OnActivityResultListener callback)
    {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("key_login_type", 1);
        activity.startForResult(intent, requestCode, callback);
    }

    /**
     * Opens with key_login_type 0, the same value onCreate falls back to when the extra is
     * missing, so the third-party login area stays visible.
     */
    public static void startLoginPhoneOnly(BaseActivity activity, int requestCode, OnActivityResultListener callback)
    {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("key_login_type", 0);
        activity.startForResult(intent, requestCode, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setBackIcon(R.mipmap.core_biz_login_back);

        // Read before initViews, which hides the other login options only when this is 1.
        loginType = getIntent().getIntExtra("key_login_type", 0);

        // The presenter must exist before initViews, because restorePhoneNum reads the number and
        // last code time kept by it.
        initPresenter();

        // Filled before initViews so the auto-complete adapter built in restorePhoneNum starts
        // with the saved numbers.
        loadOlderCallers();

        initViews();

        // Runs last: recentlySent is only set by restorePhoneNum during initViews, and the click
        // needs loginBtn to exist.
        triggerRecentLogin();
    }

    /**
     * 再次进入登录页，如果不足1分钟，直接触发登录按钮
     */
    private void triggerRecentLogin()
    {
        if (recentlySent)
        {
            // At this point loginStep is 0, so the click goes through onClick to requestCode(3),
            // sending a new code for the restored number if it is 11 characters.
            loginBtn.performClick();
        }
    }

    private void initPresenter()
    {
        presenter = new LoginPresenter(this);
        presenter.setView(this);
    }

    /**
     * 从本地读取上次已经输入的手机号
     */
    private void loadOlderCallers()
    {
        PreferenceHelper utilSP = new PreferenceHelper(this);
        // The count is stored separately; each number sits under sp_older_caller followed by its
        // index, e.g. sp_older_caller0, sp_older_caller1.
        int size = utilSP.getInt("sp_older_caller_size", 0);
        for (int i = 0; i < size; i++)
        {
            String number = utilSP.getString("sp_older_caller" + i, "");
            // Only entries whose trimmed length is 11 are kept; missing keys come back as the
            // empty default and are dropped here.
            if (number != null && number.trim().length() == 11)
            {
                olderCallers.add(number);
            }
        }
    }

    /**
     * Writes the whole in-memory list back: the size first, then each 11-character entry under its
     * index, committed asynchronously with apply.
     */
    public void saveOlderCallers()
    {
        SharedPreferences sp = new PreferenceHelper(this).getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        int size = olderCallers.size();
        editor.putInt("sp_older_caller_size", size);
        String number;
        for (int i = 0; i < size; i++)
        {
            number = olderCallers.get(i);
            if (number != null && number.trim().length() == 11)
            {
                editor.putString("sp_older_caller" + i, number);
            }
        }
        editor.apply();
    }

    /**
     * Appends phoneNum only if its trimmed length is 11 and no exact equal is already in the list,
     * saving right away; returns true only in that case, which tells requestCode to rebuild the
     * dropdown adapter.
     */
    private boolean addOlderCaller(String phoneNum)
    {
        if (phoneNum != null && phoneNum.trim().length() == 11)
        {
            boolean isNew = true;
            int size = olderCallers.size();
            for (int i = 0; i < size; i++)
            {
                if (olderCallers.get(i).equals(phoneNum))
                {
                    isNew = false;
                    break;
                }
            }
            if (isNew)
            {
                olderCallers.add(phoneNum);
                saveOlderCallers();
                return true;
            }
        }
        return false;
    }

    private void initViews()
    {
        otherLoginView = findViewById(R.id.other_login_view);

        phoneCleanView = findViewById(R.id.login_phone_num_clean_iv);
        phoneCleanView.setOnClickListener(this);
        phoneEt = (AutoCompleteTextView) findViewById(R.id.login_phone_num_et);

        randomCodeView = findViewById(R.id.login_randomcode_view);
        randomCodeAgainTv = findViewById(R.id.login_randomcode_again_tv);
        randomCodeAgainTv.setOnClickListener(this);
        randomCodeEt = (EditText) findViewById(R.id.login_randomcode_et);
        randomCodeTimerTv = (TextView) findViewById(R.id.login_randomcode_timer_tv);

        imgCodeView = findViewById(R.id.login_imgcode_view);
        imgCodeEt = (EditText) findViewById(R.id.login_imgcode_et);

        imgCodeIv = (ImageView) findViewById(R.id.img_code_iv);
        imgCodeIv.setOnClickListener(this);
        imgCodeAgainIv = findViewById(R.id.img_code_again_iv);
        imgCodeAgainIv.setOnClickListener(this);

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        testLoginBtn = (Button) findViewById(R.id.test_login_btn);
        // The test login button is wired up only in debug builds; otherwise it is hidden and never
        // gets a click listener.
        if (AppConfig.DEBUG)
        {
            testLoginBtn.setVisibility(View.VISIBLE);
            testLoginBtn.setOnClickListener(this);
        }
        else
        {
            testLoginBtn.setVisibility(View.GONE);
        }

        qqLoginTv = findViewById(R.id.login_qq_tv);
        qqLoginTv.setOnClickListener(this);
        wxLoginTv = findViewById(R.id.login_wx_tv);
        wxLoginTv.setOnClickListener(this);
        sinaLoginTv = findViewById(R.id.login_sina_tv);
        sinaLoginTv.setOnClickListener(this);

        if (loginType == 1)
        {
            otherLoginView.setVisibility(View.GONE);
        }

        // Every start begins at step 0, with only the phone field shown and the button labelled
        // for getting a code.
        switchLoginStep(0);

        // Called last because it needs loginBtn, phoneCleanView and both code fields already
        // looked up.
        restorePhoneNum();
    }

    /**
     * change the step of login
     *
     * @param step int
     */
    public void switchLoginStep(int step)
    {
        // Only step 0 hides both code areas; steps 1 and 2 only show areas and never hide one.
        loginStep = step;
        if (step == 1)
        {
            // step1,showing the user phone header and randomCode
            randomCodeView.setVisibility(View.VISIBLE);
            loginBtn.setText(getString(R.string.core_biz_login_btn));
        }
        else if (step == 2)
        {
            // step2,showing the user phone header and randomCode and imgCode
            randomCodeView.setVisibility(View.VISIBLE);
            imgCodeView.setVisibility(View.VISIBLE);
            loginBtn.setText(getString(R.string.core_biz_login_btn));
        }
        else
        {
            // step0,only user phone header for submit
            randomCodeView.setVisibility(View.GONE);
            imgCodeView.setVisibility(View.GONE);
            loginBtn.setText(getString(R.string.core_biz_login_get_code_btn));
        }
    }

    private void restorePhoneNum()
    {
        // The button and clear icon start off and are switched on only when a number is restored;
        // later the phone watcher keeps them in step with the text.
        loginBtn.setEnabled(false);
        phoneCleanView.setVisibility(View.INVISIBLE);

        String restoredPhoneNum = presenter.phoneNum;
        if (StringUtils.isNotEmpty((CharSequence) restoredPhoneNum))
        {
            phoneEt.setText(restoredPhoneNum);
            loginBtn.setEnabled(true);
            phoneCleanView.setVisibility(View.VISIBLE);
            long lastSentTime = presenter.lastCodeTime;
            long currentTime = System.currentTimeMillis();
            // A code counts as recently sent for 60 seconds: e.g. last sent 45 s ago gives 45000 <
            // 60000, so recentlySent becomes true and onCreate re-clicks login.
            if (currentTime - lastSentTime < 60 * 1000)
            {
                recentlySent = true;
            }
        }
        // Watchers are attached after the restored text is set, so restoring does not fire the
        // phone watcher or a number check; a threshold of 1 shows suggestions after the first
        // typed character.
        phoneEt.setThreshold(1);
        phoneEt.addTextChangedListener(new PhoneTextWatcher(this, 11, 3));
        randomCodeEt.addTextChangedListener(textWatcher);
        imgCodeEt.addTextChangedListener(textWatcher);
        refreshCallerAdapter();
    }

    private void refreshCallerAdapter()
    {
        // A fresh adapter is built over the list each time, so newly added numbers appear in the
        // dropdown.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.core_biz_auto_dropdown_item, olderCallers);
        phoneEt.setAdapter(adapter);
    }

    /**
     * Tracks the phone field: the clear icon shows whenever there is text, and the button can be
     * enabled only when the text is exactly 11 characters. Arguments are passed as maximum then
     * minimum, here 11 and 3.
     */
    public class PhoneTextWatcher implements TextWatcher
    {
        protected Context context;
        private int minLength;
        private int maxLength;

        public PhoneTextWatcher(Context context, int maxLength, int minLength)
        {
            this.context = context;
            this.minLength = minLength;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (StringUtils.isEmpty(s))
            {
                phoneCleanView.setVisibility(View.INVISIBLE);
                loginBtn.setEnabled(false);
            }
            else if (s.toString().length() == 11)
            {
                phoneCleanView.setVisibility(View.VISIBLE);
                // Exactly 11 characters still needs the step's other fields: at step 1 an empty
                // code keeps the button disabled.
                updateSubmitState();
                // The presenter is asked to check the number only when it differs from the last
                // one it checked, so retyping the same 11 digits does not repeat the request.
                if (!StringUtils.isEqual(s.toString(), presenter.lastCheckedPhoneNum))
                {
                    presenter.checkPhoneNum();
                }
            }
            else
            {
                phoneCleanView.setVisibility(View.VISIBLE);
                loginBtn.setEnabled(false);
            }
        }
    }

    /**
     * Enables the button from the current step's fields: step 0 needs at least 11 phone
     * characters, step 1 adds a code of at least one character, step 2 also needs at least 4 image
     * code characters. Any other step value leaves the button as it is.
     */
    private void updateSubmitState()
    {
        if (loginStep == 0)
        {
            if (phoneEt.getText().toString().length() >= 11)
            {
                loginBtn.setEnabled(true);
            }
            else
            {
                loginBtn.setEnabled(false);
            }
        }
        else if (loginStep == 1)
        {
            if (randomCodeEt.getText().toString().length() >= 1 && phoneEt.getText().toString().length() >= 11)
            {
                loginBtn.setEnabled(true);
            }
            else
            {
                loginBtn.setEnabled(false);
            }
        }
        else if (loginStep == 2)
        {
            if (randomCodeEt.getText().toString().length() >= 1 && phoneEt.getText().toString().length() >= 11
                    && imgCodeEt.getText().toString().length() >= 4)
            {
                loginBtn.setEnabled(true);
            }
            else
            {
                loginBtn.setEnabled(false);
            }
        }
    }

    /**
     * Shared by both code fields; at step 0 only the phone number matters, which the phone watcher
     * already handles, so nothing is done then.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (loginStep != 0)
            {
                updateSubmitState();
            }
        }
    };

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.core_biz_login_result_layout;
    }

    @Override
    protected int getTitleType()
    {
        return 2;
    }

    @Override
    public String getTitleText()
    {
        return getString(R.string.core_biz_login_title);
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles its own views first; then v is matched by identity against this
        // screen's views.
        super.onClick(v);
        if (v == loginBtn)
        {
            if (loginStep == 0)
            {
                // Step 0 asks for a code of type 3 after checking the number; the resend link uses
                // type 2 and the image code views type 1.
                requestCode(3);
            }
            else
            {
                submitLogin();
            }
        }
        else if (v == testLoginBtn)
        {
            startActivity(new Intent(this, TestLoginActivity.class));
        }
        else if (v == imgCodeAgainIv || v == imgCodeIv)
        {
            // Refreshing the image code clears the old answer and asks the presenter directly,
            // without the length check or history update that requestCode does.
            imgCodeEt.setText("");
            phoneNum = phoneEt.getText().toString().trim();
            presenter.sendCode(1, phoneNum);
        }
        else if (v == randomCodeAgainTv)
        {
            requestCode(2);
        }
        else if (v == phoneCleanView)
        {
            // Clearing fires the phone watcher, which hides the clear icon and disables the
            // button; focus is then returned to the field.
            phoneEt.setText("");
            focusAndShowKeyboard(phoneEt);
        }
        else if (v == qqLoginTv)
        {
            presenter.loginByQQ();
        }
        else if (v == wxLoginTv)
        {
            presenter.loginByWeixin();
        }
        else if (v == sinaLoginTv)
        {
            presenter.loginBySina();
        }
    }

    /**
     * Needs exactly 11 characters after trimming, else only a toast is shown. A valid number is
     * added to the history, and the dropdown rebuilt if it was new, before the presenter sends the
     * code.
     */
    private void requestCode(int codeType)
    {
        phoneNum = phoneEt.getText().toString().trim();
        if (phoneNum.length() != 11)
        {
            Toast.makeText(this, R.string.core_biz_please_input_correct_phonenum, Toast.LENGTH_LONG).show();
        }
        else
        {
            if (addOlderCaller(phoneNum))
            {
                refreshCallerAdapter();
            }
            presenter.sendCode(codeType, phoneNum);
        }
    }

    /**
     * Checks run in the order phone, image code, SMS code, same account; each failure shows a
     * toast and stops.
     */
    private void submitLogin()
    {
        randomCode = randomCodeEt.getText().toString().trim();
        phoneNum = phoneEt.getText().toString().trim();
        if (phoneNum == null || phoneNum.length() != 11)
        {
            Toast.makeText(this, R.string.core_biz_please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }
        else if (null != imgCodeText && imgCodeView.getVisibility() == View.VISIBLE)
        {
            String imgCode = imgCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(imgCode))
            {
                Toast.makeText(this, R.string.core_biz_input_pic_random_code, Toast.LENGTH_LONG).show();
                return;
            }
            if (!imgCode.equalsIgnoreCase(imgCodeText))
            {
                Toast.makeText(this, R.string.core_biz_input_correct_code, Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (randomCode == null || "".equalsIgnoreCase(randomCode))
        {
            Toast.makeText(this, String.format(getString(R.string.core_biz_please_input_correct_randomcode)), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 这里进行最后的检查，是否已经登录您的帐号，如果已经登录，再次点击登录，进行提示提前
            AccountManager accountManager = AccountManager.getInstance();
            // Logging in again with the number of the account already signed in is refused with a
            // toast instead of calling the presenter.
            if (accountManager.isLogin() && phoneNum.equals(accountManager.getPhoneNum()))
            {
                String message = String.format(getResources().getString(R.string.core_biz_login_with_the_same_phone_no), maskPhoneNum(accountManager.getPhoneNum()));
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
            else
            {
                presenter.login(false, phoneNum, randomCode);
            }
        }
    }

    /**
     * Keeps the first 3 characters and those from index 7 on: 13812345678 becomes 138****5678.
     * Needs at least 7 characters, or substring throws.
     */
    private String maskPhoneNum(String phoneNum)
    {
        return phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
    }

    @Override
    public void onLoginSuccess()
    {
        // A new account without a bound phone is sent on to binding; the result is set and the
        // screen finished in either case.
        if (!AccountManager.getInstance().isPhoneBound() && AccountManager.getInstance().getAccountInfo().isNew)
        {
            BindPhoneActivity.launchForBinding(this, 1, null);
        }

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onRandomCodeSent()
    {
        // After a code is sent the screen moves to step 1 and re-evaluates the button, which stays
        // off until a code is typed.
        switchLoginStep(1);
        updateSubmitState();
        focusAndShowKeyboard(randomCodeEt);
    }

    private void focusAndShowKeyboard(final EditText editText)
    {
        /**
         * focusable and show soft keyboard automatically
         */
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Focus and keyboard are deferred 500 ms on the main looper, e.g. so a field just made
        // visible by switchLoginStep can take focus.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                editText.requestFocus();
                KeyboardUtils.showSoftInput(LoginActivity.this, editText);
            }
        }, 500);
    }

    @Override
    public void onTimerTick(final int seconds)
    {
        // Posted to the UI thread, so the presenter may call this from another thread; seconds
        // fills the placeholder in the timer string.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                randomCodeTimerTv.setText(String.format(getString(R.string.core_biz_get_randomcode_timer), "" + seconds));
            }
        });
    }

    @Override
    public void onTimerStart()
    {
        // Unlike the tick and finish callbacks this touches views directly, so it must be called
        // on the UI thread; it also clears any previous code entry.
        randomCodeAgainTv.setVisibility(View.GONE);
        randomCodeTimerTv.setVisibility(View.VISIBLE);
        randomCodeEt.setText("");
    }

    @Override
    public void onTimerFinish()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                randomCodeAgainTv.setEnabled(true);
                randomCodeAgainTv.setVisibility(View.VISIBLE);
                randomCodeTimerTv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showImgCode(boolean needInputCode, Bitmap bitmap, String randomCodeText, boolean isNum)
    {
        // imgCodeText is stored even when no input is needed; submitLogin then skips the image
        // check because the image area is hidden.
        imgCodeText = randomCodeText;
        if (needInputCode)
        {
            switchLoginStep(2);
            imgCodeIv.setImageBitmap(bitmap);
            imgCodeEt.setText("");
            // The button stays off until updateSubmitState sees at least 4 image code characters
            // together with the phone number and SMS code.
            loginBtn.setEnabled(false);
            // Numeric image codes get a number keyboard; otherwise a text keyboard is used.
            int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            if (isNum)
            {
                type = InputType.TYPE_CLASS_NUMBER;
            }
            imgCodeEt.setInputType(type);
        }
        else
        {
            imgCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to the presenter, which may already be null after onDestroy.
        if (presenter != null)
        {
            presenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (presenter != null)
        {
            // The presenter is released before the base class is destroyed and set to null so
            // later callbacks here skip it.
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }
}
