/*
 * Base fragment for the phone-number-plus-SMS-code form that login and binding screens share.
 * initView looks up the views and sends every click to onClick, which hands it to the presenter P.
 * The presenter answers through the IRandomCodeView methods: the caller dropdown, the image-code
 * panel and the resend countdown. Subclasses supply loginOrBind and may replace getLayoutId or
 * getLoginBtnStr. showPicCodeView sets mNeedImgCode, and it is passed back to the presenter on
 * every login tap. The timer callbacks come from another thread, so they post their view updates
 * to the button.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号加短信验证码的登录/绑定页：号码（带用过号码的下拉）、验证码与倒计时、图形验证码、
 * 隐私协议勾选和第三方登录入口。点击按钮且输入合格时由子类 loginOrBind 登录或绑定。
 */
public abstract class BaseLoginFragment<P extends BaseLoginAndBindPresenter> extends BaseFragment<P>
        implements IRandomCodeView, View.OnClickListener {

    /**
     * These public view references are filled in initView and stay null until onCreateView runs,
     * which is why the callbacks below check them.
     */
    public AutoCompleteTextView mPhoneEt;
    public EditText mRandomCodeEt;
    public TextView mGetRandomCodeTv;
    public View mImgCodeView;
    public EditText mImgCodeEt;
    public ImageView mImgCodeIv;
    public Button mLoginBtn;
    public CheckBox mPrivacyCb;
    public TextView mPrivacyTv;
    public View mOtherLoginView;
    public TextView mQQView;
    public TextView mWxView;
    public TextView mSinaView;
    /**
     * 是否显示了图形验证码（登录时需要校验）
     */
    public boolean mNeedImgCode;

    /**
     * A subclass layout must contain every id that initView looks up.
     */
    public int getLayoutId() {
        return R.layout.biz_user_login_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), null);
        initView(contentView);
        return contentView;
    }

    public void initView(View contentView) {
        mPhoneEt = contentView.findViewById(R.id.biz_user_phone_et);
        mRandomCodeEt = contentView.findViewById(R.id.biz_user_randomcode_et);
        mGetRandomCodeTv = contentView.findViewById(R.id.biz_user_get_randomcode_tv);
        mImgCodeView = contentView.findViewById(R.id.biz_user_imgcode_view);
        mImgCodeEt = contentView.findViewById(R.id.biz_user_imgcode_et);
        mImgCodeIv = contentView.findViewById(R.id.biz_user_imgcode_iv);
        mLoginBtn = contentView.findViewById(R.id.biz_user_login_btn);
        mPrivacyCb = contentView.findViewById(R.id.biz_user_privacy_cb);
        mPrivacyTv = contentView.findViewById(R.id.biz_user_privacy_tv);
        mOtherLoginView = contentView.findViewById(R.id.biz_user_other_login_view);
        mQQView = contentView.findViewById(R.id.biz_user_login_qq_tv);
        mWxView = contentView.findViewById(R.id.biz_user_login_wx_tv);
        mSinaView = contentView.findViewById(R.id.biz_user_login_sina_tv);

        // findViewById returns null for a missing id, so a layout without any of the clicked views
        // throws here.
        mGetRandomCodeTv.setOnClickListener(this);
        mImgCodeIv.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mWxView.setOnClickListener(this);
        mSinaView.setOnClickListener(this);
        mLoginBtn.setText(getLoginBtnStr());
        // If the presenter does not exist yet when the view is created, the agreement text, the
        // dropdown and the restored number all stay unset.
        if (mPresenter != null) {
            mPrivacyTv.setText(mPresenter.getAgreeClauseContent());
            // LinkMovementMethod makes the clickable spans in the agreement text respond to taps.
            mPrivacyTv.setMovementMethod(LinkMovementMethod.getInstance());
            updateAdapter(mPresenter.mOldCallers);
            // Puts back the number typed last time, so the field is not empty when the page is
            // reopened.
            if (mPresenter.mLastInputCaller != null) {
                mPhoneEt.setText(mPresenter.mLastInputCaller);
            }
        }
    }

    /**
     * 号码与验证码都合格后登录或绑定
     */
    public abstract void loginOrBind(String account, String pwd);

    public String getLoginBtnStr() {
        return getString(R.string.biz_user_login_title);
    }

    private String getPhone() {
        return mPhoneEt.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before the presenter exists are ignored.
        if (mPresenter == null) {
            return;
        }
        if (view == mGetRandomCodeTv) {
            mPresenter.clickGetSmsCode(BaseLoginAndBindPresenter.GET_CODE_TYPE_ALL, getPhone());
        } else if (view == mImgCodeIv) {
            mPresenter.checkAndShowImgCode(BaseLoginAndBindPresenter.GET_CODE_TYPE_IMG, getPhone());
        } else if (view == mLoginBtn) {
            String phone = getPhone();
            String code = mRandomCodeEt.getText().toString().trim();
            // The presenter validates the number, the SMS code and, when mNeedImgCode is set, the
            // image code. Only on true do the number and SMS code go to loginOrBind; the image
            // code is used only for the check. The QQ, WeChat and Weibo views have no branch in
            // this method.
            if (mPresenter.clickLoginBtn(phone, code, mNeedImgCode, mImgCodeEt.getText().toString().trim())) {
                loginOrBind(phone, code);
            }
        }
    }

    @Override
    public boolean isPrivacySelected() {
        // Returns false before the views exist, so the box counts as unchecked then.
        return mPrivacyCb != null && mPrivacyCb.isChecked();
    }

    @Override
    public void updateAdapter(List<String> callers) {
        if (mPhoneEt == null || getContext() == null) {
            return;
        }
        // The adapter gets its own copy of callers. It is skipped when the view is gone or the
        // fragment has no context.
        mPhoneEt.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(callers)));
    }

    @Override
    public void showPicCodeView(boolean show, Bitmap bitmap, String code, boolean isNum) {
        // This is set before the null check, so the login check knows whether an image code is
        // required even when the panel cannot be shown.
        mNeedImgCode = show;
        if (mImgCodeView == null) {
            return;
        }
        if (show) {
            mImgCodeView.setVisibility(View.VISIBLE);
            mImgCodeIv.setImageBitmap(bitmap);
            // Clears the old input, so text typed for the previous image is not checked against
            // the new one.
            mImgCodeEt.setText("");
            // Numeric codes get a number keyboard; other codes get a text keyboard.
            mImgCodeEt.setInputType(isNum ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        } else {
            mImgCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startGetRandomCode() {
        if (mGetRandomCodeTv != null) {
            // The button is disabled at once, which blocks repeated taps until updateTimer or
            // resetRandomCode changes it.
            mGetRandomCodeTv.setEnabled(false);
        }
    }

    @Override
    public void getRandomCodeSuccess() {
        toast(R.string.biz_user_randomcode_sent);
        if (mRandomCodeEt != null) {
            mRandomCodeEt.requestFocus();
        }
    }

    @Override
    public void updateTimer(final int seconds) {
        if (mGetRandomCodeTv == null) {
            return;
        }
        // Posting moves the update from the timer thread to the UI thread. The getContext check
        // skips the update after the fragment is detached, where getString would throw.
        mGetRandomCodeTv.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    mGetRandomCodeTv.setEnabled(false);
                    // For example, seconds 45 is formatted into the timer string, and the button
                    // stays disabled while the countdown runs.
                    mGetRandomCodeTv.setText(getString(R.string.biz_user_randomcode_timer, seconds));
                }
            }
        });
    }

    @Override
    public void resetRandomCode() {
        if (mGetRandomCodeTv == null) {
            return;
        }
        mGetRandomCodeTv.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    // Re-enables the button and restores the normal get-code label.
                    mGetRandomCodeTv.setEnabled(true);
                    mGetRandomCodeTv.setText(R.string.core_biz_login_get_code_btn);
                }
            }
        });
    }
}
