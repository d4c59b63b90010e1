/*
 * Shows a full-width VIP offer dialog that either opens VIP right away or first collects a phone
 * number, an SMS code and, when required, an image code for login. It acts as the view side of a
 * login contract. The presenter given to setPresenter drives the widgets through fillCallerNumber,
 * showPicCode, updatePicCode, updateCountdown and the clear methods, and onClick passes the typed
 * values back to it. Widgets are bound only in onCreate, which the first show() runs, so presenter
 * calls that touch widgets need the dialog to have been shown. Eleven-character phone numbers are
 * loaded from SharedPreferences in the constructor, saved again when a new one is submitted, and
 * offered as autocomplete suggestions.
 */
package com.iflytek.ui.vipexpand;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.login.contract.LoginContract.CallerView;
import com.iflytek.ui.login.contract.LoginContract.LoginPresenter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.ScreenInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * VIP窗口
 *
 */
public final class VipExpandDialog extends BaseDialog implements View.OnClickListener, CallerView {
    /**
     * Handler
     */
    private VipExpandHandler handler;
    /**
     * Context
     */
    private Context context;
    /**
     * 标题控件
     */
    private TextView titleText;
    /**
     * 手机号提示
     */
    private RelativeLayout phoneNumLayout;
    /**
     * banner图片
     */
    private ImageView bannerImage;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;
    /**
     * 手机号输入框
     */
    private AutoCompleteTextView callerNumberEdit;
    /**
     * 清除手机号输入框按钮
     */
    private View clearEditButton;
    /**
     * 获取验证码按钮
     */
    private TextView getCodeButton;
    /**
     * 验证码输入框
     */
    private EditText codeEdit;
    /**
     * 验证码输入框布局
     */
    private View codeEditLayout;
    /**
     * 验证码操作块
     */
    private View checkCodeLayout;
    /**
     * 图片验证码布局
     */
    private View picCodeLayout;
    /**
     * 图片验证码输入框
     */
    private EditText picCodeEdit;
    /**
     * 图片验证码切换按钮
     */
    private View changePicCodeButton;
    /**
     * 图片验证码图片
     */
    private ImageView picCodeImage;
    /**
     * 立即开通按钮
     */
    private TextView getItNowButton;
    /**
     * 登录处理者接口
     */
    private LoginPresenter loginPresenter;
    /**
     * 历史输入的手机号
     */
    private List<String> oldCallers = new ArrayList<String>();
    /**
     * 是否直接开通, 默认否
     */
    private boolean directOpen;
    /**
     * 开通VIP类型
     */
    private int vipType;
    /**
     * VIP开通图片
     */
    private static final int[] vipImages = {
            R.drawable.open_vip_first_start,
            R.drawable.open_vip_remove_ads,
            R.drawable.open_vip_remove_ads_banner
    };

    /**
     * The presenter is cast without a check, so any object that is not a LoginPresenter throws
     * ClassCastException. Its stat info carries the current vipType, which the constructor sets to
     * 0. This must be called before any click that reaches loginPresenter or statUserOpt.
     */
    @Override
    public void setPresenter(Object presenter) {
        loginPresenter = (LoginPresenter) presenter;
        loginPresenter.setStatInfo(new StatInfo("", "", "", "", "", "", vipType));
    }

    @Override
    public void fillCallerNumber(String callerNumber) {
        // The first show() runs onCreate and binds callerNumberEdit, so the field exists before it
        // is written below.
        if (!isShowing()) {
            show();
        }
        callerNumberEdit.setText("");
        // A null number leaves the field empty instead of appending the text "null".
        if (null != callerNumber) {
            callerNumberEdit.append(callerNumber);
        }
        // With the threshold set to 1, putting text into the field can open the history
        // suggestions, so the list is closed explicitly.
        callerNumberEdit.dismissDropDown();
    }

    @Override
    public void showPicCode(Bitmap picCodeBm, boolean isClearCode) {
        if (!isShowing()) {
            show();
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.input_caller_anim);
        int codeLayoutVisibility = codeEditLayout.getVisibility();
        int picCodeLayoutVisibility = picCodeLayout.getVisibility();
        // First reveal: the SMS row always appears, the image row only if a bitmap came, and focus
        // goes to the first field the user must fill. The whole check-code block animates in.
        if (codeLayoutVisibility == View.GONE && picCodeLayoutVisibility == View.GONE) {
            if (picCodeBm == null) {
                picCodeLayout.setVisibility(View.GONE);
                codeEdit.requestFocus();
            } else {
                picCodeLayout.setVisibility(View.VISIBLE);
                picCodeImage.setImageBitmap(picCodeBm);
                picCodeEdit.setText("");
                picCodeEdit.requestFocus();
            }
            codeEditLayout.setVisibility(View.VISIBLE);
            checkCodeLayout.startAnimation(animation);
        } else if (codeLayoutVisibility == View.GONE) {
            codeEditLayout.setVisibility(View.VISIBLE);
            codeEdit.requestFocus();
            codeEditLayout.startAnimation(animation);
        } else if (picCodeLayoutVisibility == View.GONE) {
            if (picCodeBm != null) {
                picCodeImage.setImageBitmap(picCodeBm);
                picCodeEdit.setText("");
                picCodeEdit.requestFocus();
                picCodeLayout.setVisibility(View.VISIBLE);
                picCodeLayout.startAnimation(animation);
            }
        } else {
            if (picCodeBm != null) {
                picCodeImage.setImageBitmap(picCodeBm);
                if (isClearCode) {
                    picCodeEdit.setText("");
                }
                if (TextUtils.isEmpty(picCodeEdit.getText().toString())) {
                    picCodeEdit.requestFocus();
                } else {
                    codeEdit.requestFocus();
                }
            } else {
                codeEdit.requestFocus();
            }
        }
        // Every branch ends with the SMS field cleared, because a new code request makes the old
        // code stale.
        codeEdit.setText("");
    }

    @Override
    public void updateCountdown(int time) {
        // Positive values show the remaining seconds and block taps. Zero or less re-enables the
        // button with the resend label, so 60, 59, … 1 is followed by 0.
        if (time > 0) {
            getCodeButton.setClickable(false);
            getCodeButton.setText(String.valueOf(time));
        } else {
            getCodeButton.setClickable(true);
            getCodeButton.setText("重新获取");
        }
    }

    @Override
    public void updatePicCode(Bitmap picCodeBm) {
        if (!isShowing()) {
            show();
        }
        // A null bitmap hides the image row. Otherwise the picture is replaced and the typed value
        // is cleared, because it matched the old picture.
        if (null == picCodeBm) {
            picCodeLayout.setVisibility(View.GONE);
        } else {
            if (picCodeLayout.getVisibility() != View.VISIBLE) {
                picCodeLayout.setVisibility(View.VISIBLE);
            }
            picCodeImage.setImageBitmap(picCodeBm);
            picCodeEdit.setText("");
        }
    }

    @Override
    public void clearCodeInput() {
        codeEdit.setText("");
    }

    @Override
    public void clearPicCode() {
        picCodeEdit.setText("");
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    /**
     * 构建VipExpandDialog
     *
     * @param context    Context
     * @param directOpen 是否直接开通, true表示是, false表示否
     */
    public VipExpandDialog(Context context, boolean directOpen) {
        // The constructor runs before onCreate, so only the fields that don't need views are set
        // here.
        super(context, 26, 0);
        this.context = context;
        // vipType is fixed at 0 here. That selects the first-start title, the first-start banner
        // and vipImages[0] in onCreate.
        this.vipType = 0;
        this.directOpen = directOpen;
        handler = new VipExpandHandler(this);
        // Loading the history here means oldCallers is filled before onCreate attaches it to the
        // adapter.
        loadOldCallers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key closes the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.vip_expand_dialog_layout);
        titleText = (TextView) findViewById(R.id.input_caller_title);
        Window win = this.getWindow();
        // Removing the decor padding and using MATCH_PARENT width lets the dialog span the full
        // screen width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.rl_phonenum);
        // In direct-open mode the phone row is hidden, because the open button then skips login.
        if (directOpen) {
            phoneNumLayout.setVisibility(View.GONE);
        }
        if (vipType == 0) {
            titleText.setText(context.getResources().getString(R.string.first_start_app_show));
            bannerImage = (ImageView) findViewById(R.id.iv_expand_show_start_app);
        } else {
            titleText.setText(context.getResources().getString(R.string.remove_ads_show));
            bannerImage = (ImageView) findViewById(R.id.iv_expand_show_ads);
            // The banner width is the screen width minus 92dp, and its height follows a fixed
            // ratio per type. Example: a 1080 px screen where 92dp converts to 276 px gives a
            // width of 804; for vipType 1 the height is (int)(804 / 3.01) = 267.
            int padding80 = ScreenInfo.get(context).width - DensityUtils.dip2px(92.0F, context);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int imageHeight = vipType == 1 ? (int) (padding80 / 3.01) : (int) (padding80 / 2.96);
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(padding80, imageHeight));
        }
        // vipType indexes vipImages, so it must stay between 0 and 2.
        bannerImage.setImageResource(vipImages[vipType]);
        bannerImage.setVisibility(View.VISIBLE);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        callerNumberEdit = (AutoCompleteTextView) findViewById(R.id.input_caller_numedit);
        callerNumberEdit.setThreshold(1);
        callerNumberEdit.addTextChangedListener(callerTextWatcher);
        clearEditButton = findViewById(R.id.clear_edit);
        clearEditButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.input_caller_codeedit);
        codeEditLayout = findViewById(R.id.input_caller_codeedit_layout);
        checkCodeLayout = findViewById(R.id.check_code_layout);
        picCodeLayout = findViewById(R.id.pic_code_layout);
        getCodeButton = (TextView) findViewById(R.id.getcode);
        // The get-code button starts unclickable. Only updateCountdown with a value of 0 or less
        // makes it clickable.
        getCodeButton.setClickable(false);
        getCodeButton.setOnClickListener(this);
        picCodeEdit = (EditText) findViewById(R.id.pic_code_et);
        picCodeImage = (ImageView) findViewById(R.id.ran_code_pic);
        changePicCodeButton = findViewById(R.id.change_pic_random_code);
        changePicCodeButton.setOnClickListener(this);
        picCodeImage.setOnClickListener(this);
        getItNowButton = (TextView) findViewById(R.id.btn_get_it_right_now);
        getItNowButton.setOnClickListener(this);
        refreshCallerAdapter();
        // The delayed GET_CALLER_ONLY message reaches VipExpandHandler, which takes no action for
        // it.
        handler.sendEmptyMessageDelayed(VipExpandHandler.GET_CALLER_ONLY, 10L);
    }

    @Override
    public void onClick(View v) {
        // All three inputs are read for every click, including clicks that ignore them.
        Editable callerNumber = callerNumberEdit.getEditableText();
        String callerNumberStr = callerNumber.toString();
        Editable picCode = picCodeEdit.getEditableText();
        String picCodeStr = picCode.toString();
        Editable code = codeEdit.getEditableText();
        String codeStr = code.toString();
        switch (v.getId()) {
            case R.id.clear_edit://清除已输入内容
                LogUtils.debug("VipExpandViewImpl", callerNumberEdit.getEditableText().toString());
                callerNumberEdit.setText("");
                codeEdit.setText("");
                picCodeEdit.setText("");
                callerNumberEdit.requestFocus();
                break;
            case R.id.change_pic_random_code://切换图片验证码
            case R.id.ran_code_pic://切换图片验证码
                loginPresenter.onRefreshImageCode();
                break;
            case R.id.getcode://获取验证码
                loginPresenter.onResendCode(callerNumberStr);
                break;
            case R.id.btn_get_it_right_now://立即开通、领取
                // Direct open bypasses the login presenter: VIP is opened through a new
                // VipExpandUtil, the tap is recorded and the dialog closes. The break inside the
                // if keeps the login path from running.
                if (directOpen) {
                    VipExpandUtil vipUtil = new VipExpandUtil(context);
                    vipUtil.openVip();
                    statUserOpt("立即领取", "501");
                    this.dismiss();
                    break;
                }
                boolean added = false;
                // 保存新输入的手机号
                if (null != callerNumberStr && 11 == callerNumberStr.trim().length()) {
                    int fistSize = oldCallers.size();
                    int i = 0;
                    for (; i < fistSize; i++) {
                        // 如果有相同的就不添加了
                        if (oldCallers.get(i).equals(callerNumberStr)) {
                            break;
                        }
                    }

                    // i reaches fistSize only when the scan found no match.
                    if (i == fistSize) {
                        oldCallers.add(callerNumberStr);
                        // The whole list is rewritten as SIZE plus the keys CALLER0 to
                        // CALLER(n-1), the same keys that loadOldCallers reads back.
                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        int secondSize = oldCallers.size();
                        editor.putInt("SIZE", secondSize);
                        String caller;
                        for (i = 0; i < secondSize; i++) {
                            caller = oldCallers.get(i);
                            if (null != caller && 11 == caller.trim().length()) {
                                editor.putString("CALLER" + i, caller);
                            }
                        }
                        editor.apply();
                        added = true;
                    }
                }

                // The adapter is rebuilt only after a new number was added, so the new number
                // shows in the suggestions.
                if (added) {
                    refreshCallerAdapter();
                }
                statUserOpt("立即领取", "501");
                // Login is requested even when the number was not saved. The presenter checks the
                // inputs itself.
                loginPresenter.onLoginClicked(callerNumberStr, picCodeStr, codeStr);
                break;
            case R.id.iv_close://关闭窗口
                // The presenter is told about the close before the dialog is dismissed.
                loginPresenter.onClose();
                dismiss();
                statUserOpt("关闭窗口", "501");
                break;
            default:
                break;
        }
    }

    private void refreshCallerAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.textsearchitem, oldCallers);
        callerNumberEdit.setAdapter(adapter);
    }

    /**
     * Reads SIZE and then each CALLERi key. Missing or wrong-length entries read as "" or fail the
     * length check and are skipped. Example: SIZE 3 with CALLER1 missing yields two numbers.
     */
    private void loadOldCallers() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
        int secondSize = sharedPreferences.getInt("SIZE", 0);
        for (int i = 0; i < secondSize; i++) {
            String caller = sharedPreferences.getString("CALLER" + i, "");
            if (11 == caller.trim().length()) {
                oldCallers.add(caller);
            }
        }
    }

    /**
     * 输入手机号监听者
     */
    private TextWatcher callerTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 默认空实现
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 默认空实现
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE hides the clear button without freeing its space, so the input row keeps
            // its layout while the field is empty.
            if (s == null || s.toString().equalsIgnoreCase("")) {
                clearEditButton.setVisibility(View.INVISIBLE);
            } else {
                clearEditButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 统计
     *
     * @param obj    统计对象
     * @param source 来源
     */
    private void statUserOpt(String obj, String source) {
        // Nothing is recorded until the presenter holds stat info. The shared StatInfo object has
        // its obj overwritten for each action.
        StatInfo statInfo = loginPresenter.getStatInfo();
        if (null != statInfo) {
            statInfo.obj = obj;
            analyseUserOptStatSafe(statInfo, source);
        }
    }

    /**
     * VipExpandHandler
     *
     */
    private static final class VipExpandHandler extends Handler {
        /**
         * 界面创建后延迟发送的消息
         */
        private static final int GET_CALLER_ONLY = 1024;
        /**
         * VipExpandDialog弱引用
         */
        private WeakReference<VipExpandDialog> dialogRef;

        /**
         * 构造
         *
         * @param dialog VipExpandDialog
         */
        public VipExpandHandler(VipExpandDialog dialog) {
            // A weak reference lets a pending delayed message outlive the dialog without keeping
            // the dialog in memory.
            this.dialogRef = new WeakReference<VipExpandDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the dialog has been garbage-collected are dropped.
            if (null != dialogRef && null != dialogRef.get()) {
                switch (msg.what) {
                    case GET_CALLER_ONLY:
                        // 无需处理
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
