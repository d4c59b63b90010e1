/*
 * Runs a phone-binding screen that asks for a number, requests a verification code and submits the
 * number plus code to a presenter. Control moves through bind steps: step 0 shows only the phone
 * field, and submit requests a code. The presenter's showCodeInput callback switches to step 1. A
 * loaded image code switches to step 2, where submit validates the inputs and calls bindPhone.
 * Success sets RESULT_OK and finishes. Previously entered numbers are kept in shared preferences
 * under indexed keys and feed the phone field's autocomplete dropdown. Countdown callbacks toggle
 * between the timer text and the resend link.
 */
package com.iflytek.corebusiness.loginandbind;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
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
import com.iflytek.lib.utility.KeyboardUtil;
import com.iflytek.lib.utility.SharedPreferencesUtil;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BindView so the presenter can drive the screen through callbacks; each clickable view
 * registers this activity as its listener, and all clicks arrive in onClick.
 */
public class BindPhoneActivity extends BaseTitleFragmentActivity implements BindView {

    /**
     * Created in onCreate and destroyed and nulled in onDestroy, so the lifecycle methods below
     * check it for null.
     */
    private BindPresenter presenter;
    /**
     * Attached to both the verification-code and image-code fields; it recomputes the submit
     * button only once a code step is showing, because in step 0 the phone field's own watcher
     * decides the button state.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (bindStep != 0) updateSubmitButton();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };
    /**
     * Backs the autocomplete dropdown; only 11-character entries are loaded, and addOlderCaller
     * refuses exact duplicates.
     */
    private List<String> olderCallers = new ArrayList<String>();
    // 强制绑定或可选绑定
    private int bindType;
    /**
     * Comes from the need_change_account extra and is handed to the presenter in initPresenter.
     */
    private boolean needChangeAccount;
    // 60秒内发送过验证码时自动点击提交按钮
    private boolean recentlySent;
    /**
     * Captured from the inputs when a request is made; imgCodeText holds the string delivered with
     * the last image code and is compared in submitBind.
     */
    private String phoneNumber, randomCode, imgCodeText;

    private View clearPhoneButton;
    private View randomCodeLayout, imgCodeLayout, imgCodeRefreshView;
    private View qqLoginView, wxLoginView, sinaLoginView, otherLoginView;
    private Button submitButton;
    private TextView randomCodeTimerText;
    private View resendCodeText;
    private AutoCompleteTextView phoneEdit;
    private EditText randomCodeEdit, imgCodeEdit;
    private ImageView imgCodeImage;

    /**
     * Every launcher sets key_bind_type; this one uses 0 and returns the result to the fragment
     * rather than the activity.
     */
    public static void launchFromFragment(Fragment fragment, Context context, int requestCode) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("key_bind_type", 0);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void launchForResult(BaseActivity activity, int requestCode, ActivityResultCallback callback) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("key_bind_type", 0);
        activity.startActivityForResult(intent, requestCode, callback);
    }

    public static void launchForResultWithAccountChange(BaseActivity activity, int requestCode,
                                                        ActivityResultCallback callback, boolean finishCurrent) {
        // The value stored under need_change_account is the finishCurrent argument.
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("key_bind_type", 0);
        intent.putExtra("need_change_account", finishCurrent);
        activity.startActivityForResult(intent, requestCode, callback);
    }

    /**
     * 强制绑定
     */
    public static void launchForBinding(BaseActivity activity, int requestCode, ActivityResultCallback callback) {
        // Type 1 makes onCreate remove the back icon, so the user must complete binding or use the
        // right-side action.
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("key_bind_type", 1);
        activity.startActivityForResult(intent, requestCode, callback);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.core_biz_login_result_layout;
    }

    @Override
    protected int getTitleStyle() {
        return 2;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.core_biz_bind_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, the non-forced layout.
        bindType = getIntent().getIntExtra("key_bind_type", 0);
        if (bindType == 1) {
            // 强制绑定
            setBackIcon(0);
            setRightText(getString(R.string.core_biz_bind_right_tip));
        } else {
            setBackIcon(R.drawable.core_biz_login_back);
        }
        needChangeAccount = getIntent().getBooleanExtra("need_change_account", false);
        // Order matters: the presenter must exist before initViews reads its lastPhoneNumber and
        // lastCodeSentTime, and the views must exist before autoClickIfPending clicks the button.
        initPresenter();
        loadOlderCallers();
        initViews();
        autoClickIfPending();
    }

    private void autoClickIfPending() {
        // bindStep is still 0 here, so the click goes to sendVerifyCode(3) for the prefilled
        // number.
        if (recentlySent) submitButton.performClick();
    }

    private void initPresenter() {
        presenter = new BindPresenter(this);
        presenter.attachView(this);
        presenter.setNeedChangeAccount(needChangeAccount);
    }

    private void loadOlderCallers() {
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this);
        // The count is stored at sp_older_caller_size and the numbers at sp_older_caller0 to N-1;
        // with a count of 3 and a blank second entry, two numbers load.
        int callerCount = spUtil.getInt("sp_older_caller_size", 0);
        for (int i = 0; i < callerCount; i++) {
            String numberValue = spUtil.getString("sp_older_caller" + i, "");
            if (numberValue != null && numberValue.trim().length() == 11) {
                olderCallers.add(numberValue);
            }
        }
    }

    public void saveOlderCallers() {
        // 保存历史号码
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this);
        SharedPreferences preferences = spUtil.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Writes the size and then each valid entry at its list index, so a reload keeps the list
        // order; apply saves in the background.
        int callerCount = olderCallers.size();
        editor.putInt("sp_older_caller_size", callerCount);
        for (int i = 0; i < callerCount; i++) {
            String numberValue = olderCallers.get(i);
            if (numberValue != null && numberValue.trim().length() == 11)
                editor.putString("sp_older_caller" + i, numberValue);
        }
        editor.apply();
    }

    /**
     * 将新的号码添加到日志，添加成功后返回true
     */
    private boolean addOlderCaller(String newCallerPhoneNum) {
        // Null numbers and numbers whose trimmed length isn't 11 are rejected; the duplicate check
        // compares the untrimmed string exactly.
        if (newCallerPhoneNum != null && newCallerPhoneNum.trim().length() == 11) {
            int callerCount = olderCallers.size();
            for (int i = 0; i < callerCount; i++) {
                if (olderCallers.get(i).equals(newCallerPhoneNum)) {
                    return false;
                }
            }
            // Persisted immediately; callers rebuild the adapter only when this returns true.
            olderCallers.add(newCallerPhoneNum);
            saveOlderCallers();
            return true;
        }
        return false;
    }

    private void initViews() {
        otherLoginView = findViewById(R.id.other_login_view);
        // The third-party login area is hidden, though its buttons still get listeners below.
        otherLoginView.setVisibility(View.GONE);
        clearPhoneButton = findViewById(R.id.login_phone_num_clean_iv);
        clearPhoneButton.setOnClickListener(this);
        phoneEdit = (AutoCompleteTextView) findViewById(R.id.login_phone_num_et);
        randomCodeLayout = findViewById(R.id.login_randomcode_view);
        resendCodeText = findViewById(R.id.login_randomcode_again_tv);
        resendCodeText.setOnClickListener(this);
        randomCodeEdit = (EditText) findViewById(R.id.login_randomcode_et);
        randomCodeTimerText = (TextView) findViewById(R.id.login_randomcode_timer_tv);

        imgCodeLayout = findViewById(R.id.login_imgcode_view);
        imgCodeEdit = (EditText) findViewById(R.id.login_imgcode_et);
        imgCodeImage = (ImageView) findViewById(R.id.img_code_iv);
        imgCodeImage.setOnClickListener(this);
        imgCodeRefreshView = findViewById(R.id.img_code_again_iv);
        imgCodeRefreshView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.login_btn);
        submitButton.setOnClickListener(this);
        qqLoginView = findViewById(R.id.login_qq_tv);
        qqLoginView.setOnClickListener(this);
        wxLoginView = findViewById(R.id.login_wx_tv);
        wxLoginView.setOnClickListener(this);
        sinaLoginView = findViewById(R.id.login_sina_tv);
        sinaLoginView.setOnClickListener(this);
        // Starts at the phone-entry step before any text listener is attached.
        setBindStep(0);
        initInputListeners();
    }

    /**
     * Step 1 reveals the code field and step 2 also reveals the image code; any other value gets
     * the step 0 layout.
     */
    public void setBindStep(int step) {
        bindStep = step;
        if (bindStep == 1) {
            // 输入验证码阶段
            randomCodeLayout.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.core_biz_bind_btn));
        } else if (bindStep == 2) {
            randomCodeLayout.setVisibility(View.VISIBLE);
            imgCodeLayout.setVisibility(View.VISIBLE);
            submitButton.setText(getString(R.string.core_biz_bind_btn));
        } else {
            // 首次默认登录阶段
            imgCodeLayout.setVisibility(View.GONE);
            randomCodeLayout.setVisibility(View.GONE);
            submitButton.setText(getString(R.string.core_biz_login_get_code_btn));
        }
    }

    /**
     * Current step, written only by setBindStep and read by the watchers, updateSubmitButton and
     * onClick.
     */
    private int bindStep;

    private void initInputListeners() {
        // The button stays disabled unless the presenter supplies a previous number.
        submitButton.setEnabled(false);
        clearPhoneButton.setVisibility(View.INVISIBLE);// 初始的时候clean按钮需要隐藏
        // 读取已有的手机号码，设置为当前手机号
        String callIdFromLogin = presenter.lastPhoneNumber;
        if (StringUtils.isNotEmpty(callIdFromLogin)) {
            // Set before the phone watcher is attached below, so prefilling doesn't trigger a
            // number check.
            phoneEdit.setText(callIdFromLogin);
            submitButton.setEnabled(true);
            clearPhoneButton.setVisibility(View.VISIBLE);
            recentlySent = (System.currentTimeMillis() - presenter.lastCodeSentTime) < 60000;
        }
        // 设置自动补齐的条件的
        phoneEdit.setThreshold(1);
        // With maxLength 11, a full-length number triggers the presenter check.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this, 11, 3));
        randomCodeEdit.addTextChangedListener(phoneWatcher);
        imgCodeEdit.addTextChangedListener(phoneWatcher);
        bindCallerAdapter();
    }

    private void bindCallerAdapter() {
        ArrayAdapter<String> olderCallerAdapter = new ArrayAdapter<String>(this,
                R.layout.core_biz_auto_dropdown_item, olderCallers);
        phoneEdit.setAdapter(olderCallerAdapter);
    }

    /**
     * On empty text it hides the clear button and disables submit; at exactly maxLength it defers
     * to updateSubmitButton and may ask the presenter to check the number; any other length shows
     * the clear button and disables submit.
     */
    public class PhoneTextWatcher implements TextWatcher {
        private int maxLength, minLength;
        protected Context context;

        public PhoneTextWatcher(Context context, int maxLength, int minLength) {
            this.context = context;
            this.maxLength = maxLength;
            this.minLength = minLength;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.isEmpty(s)) {
                clearPhoneButton.setVisibility(View.INVISIBLE);
                submitButton.setEnabled(false);
            } else {
                if (s.toString().length() == maxLength) {
                    updateSubmitButton();
                    // 凑齐11位
                    if (!StringUtils.isEqual(s.toString(), presenter.checkedPhoneNumber)) {
                        // Skipped when the text equals presenter.checkedPhoneNumber, so retyping
                        // the same 11 digits does not check again.
                        presenter.checkPhoneNumber();
                    }
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void updateSubmitButton() {
        // 根据输入状态切换是否可按钮
        if (bindStep == 0) {
            if (phoneEdit.getText().toString().length() >= 11) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else if (bindStep == 1) {
            if (randomCodeEdit.getText().toString().length() >= 1 && phoneEdit.getText().toString().length() >= 11) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else if (bindStep == 2) {
            if (randomCodeEdit.getText().toString().length() >= 1
                    && phoneEdit.getText().toString().length() >= 11
                    && imgCodeEdit.getText().toString().length() >= 4) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base-class handler runs first, then the views are matched by identity.
        super.onClick(v);
        if (v == submitButton) {
            if (bindStep == 0) {
                // The code-request type depends on the trigger: 3 for the first request, 2 for a
                // resend and 1 for an image refresh.
                sendVerifyCode(3);
            } else {
                submitBind();
            }
        } else if (v == imgCodeRefreshView || v == imgCodeImage) {
            // Clears the previous image answer; unlike sendVerifyCode, this path requests without
            // checking the phone length.
            imgCodeEdit.setText("");
            // 重发图片验证码
            phoneNumber = phoneEdit.getText().toString().trim();
            presenter.requestVerifyCode(1, phoneNumber);
        } else if (v == resendCodeText) {
            // 重发验证码
            sendVerifyCode(2);
        } else if (v == clearPhoneButton) {
            phoneEdit.setText("");
            // Focus and keyboard come after focusInput's delay.
            focusInput(phoneEdit);
        }
    }

    /**
     * 获取验证码
     *
     * @param verifyCodeType 重发验证码的类型
     */
    private void sendVerifyCode(int verifyCodeType) {
        // Only a trimmed length of 11 is checked; a new number is added to the history and the
        // adapter rebuilt before the request.
        phoneNumber = phoneEdit.getText().toString().trim();
        if (phoneNumber.length() != 11) {
            Toast.makeText(this, R.string.core_biz_please_input_correct_phonenum, Toast.LENGTH_LONG).show();
        } else {
            if (addOlderCaller(phoneNumber)) {
                bindCallerAdapter();
            }
            presenter.requestVerifyCode(verifyCodeType, phoneNumber);
        }
    }

    /**
     * Checks run in order: phone length, then the image code when it is shown, then a non-empty
     * code, then a same-number guard; only after all pass is bindPhone called.
     */
    private void submitBind() {
        randomCode = randomCodeEdit.getText().toString().trim();
        phoneNumber = phoneEdit.getText().toString().trim();
        if (phoneNumber == null || phoneNumber.length() != 11) {
            Toast.makeText(this, R.string.core_biz_please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }
        // The image check applies only while its layout is visible and a string was received; case
        // is ignored, so "aB3d" matches "AB3D".
        if (imgCodeText != null && this.imgCodeLayout.getVisibility() == View.VISIBLE) {
            String inputImgCode = imgCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(inputImgCode)) {
                Toast.makeText(this, R.string.core_biz_input_pic_random_code, Toast.LENGTH_LONG).show();
                return;
            }
            if (!inputImgCode.equalsIgnoreCase(imgCodeText)) {
                Toast.makeText(this, R.string.core_biz_input_correct_code, Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (randomCode == null || "".equalsIgnoreCase(randomCode)) {
            Toast.makeText(this, String.format(getString(R.string.core_biz_please_input_correct_randomcode)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        // If the logged-in account already has this number, a toast shows the masked number and no
        // bind request is sent.
        if ( accountManager.isLogin() && phoneNumber.equals( accountManager.getPhoneNumber() ) ) {
            Toast.makeText(
                    this,
                    String.format(getResources().getString(R.string.core_biz_login_with_the_same_phone_no),
                            maskPhoneNumber( accountManager.getPhoneNumber() ) ),
                    Toast.LENGTH_LONG).show();
        } else {
            presenter.bindPhone("1", phoneNumber, false,
                      null, null,randomCode);
        }
    }

    private String maskPhoneNumber(String phone) {
        // Keeps the first 3 characters and everything from index 7, so 12345678901 becomes
        // 123****8901; the input needs at least 7 characters.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Override
    public void onBindSuccess(String phone) {
        // Reports RESULT_OK to whichever launcher started the screen, then closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindFinished() {

    }

    @Override
    public void showCodeInput() {
        // 展示出输入验证码框，并弹出键盘
        setBindStep(1);
        updateSubmitButton();
        focusInput(randomCodeEdit);
    }

    /**
     * 延迟获取焦点并弹出键盘
     */
    private void focusInput(final EditText editText) {
        // Posting to the main looper lets this be called from any thread; focus and keyboard
        // follow 500 ms later.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                KeyboardUtil.showKeyboard(BindPhoneActivity.this, editText);
            }
        }, 500);
    }

    @Override
    public void updateCountdown(final int counter) {
        // The text update is moved to the UI thread, so the countdown may tick on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                randomCodeTimerText.setText(String.format(
                        getString(R.string.core_biz_get_randomcode_timer), counter + ""));
            }
        });
    }

    @Override
    public void onCountdownStart() {
        // Touches views directly, so it must be called on the UI thread; it also clears any code
        // typed earlier.
        resendCodeText.setVisibility(View.GONE);
        randomCodeTimerText.setVisibility(View.VISIBLE);
        randomCodeEdit.setText("");
    }

    @Override
    public void onCountdownFinished() {
        // Also re-enables the resend link.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resendCodeText.setEnabled(true);
                resendCodeText.setVisibility(View.VISIBLE);
                randomCodeTimerText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onImageCodeLoaded(boolean success, Bitmap bitmap, String bitmapString,
                                  boolean needRandomNumber) {
        // Stored even when loading fails; the layout is then hidden, so submitBind's visibility
        // check skips the image comparison.
        imgCodeText = bitmapString;
        if (success) {
            setBindStep(2);
            imgCodeImage.setImageBitmap(bitmap);
            imgCodeEdit.setText("");
            // Disabled because the image field was just cleared and step 2 needs at least 4
            // characters.
            submitButton.setEnabled(false);
            // A numeric keyboard when digits are needed, otherwise text input with the
            // email-address variation.
            imgCodeEdit.setInputType(needRandomNumber ? InputType.TYPE_CLASS_NUMBER : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        } else {
            imgCodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRetry() {
        // Delegates to the inherited retry.
        retry();
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and nulled before the base teardown, so later callbacks see
        // null.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            // Every result is forwarded to the presenter while it is still alive.
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
