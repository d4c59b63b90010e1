/*
 * Main login screen: its login type, read from arguments before super.onCreate, decides whether
 * the third-party row is shown, and all submissions go to LoginPresenter. On success it may open
 * the phone-binding flow for a new user without a phone number. It then closes the host activity
 * with RESULT_OK, unless the activity is already gone.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;

public class LoginFragment extends BaseLoginFragment<LoginPresenter> implements ILoginView {

    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final int LOGIN_TYPE_NORMAL = 0; // 有第三方方式。
    public static final int LOGIN_TYPE_ONLY_PHONE = 1; // 仅仅是手机号和密码登录。
    /**
     * Stays LOGIN_TYPE_NORMAL (0) when there are no arguments or the key is missing.
     */
    public int mLoginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle extras = getArguments();
        if (extras != null) {
            mLoginType = extras.getInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NORMAL);
        }
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((BaseTitleFragmentActivity) activity)
                    .setBackBtnImg(R.mipmap.core_biz_login_back);
        }

    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // Only LOGIN_TYPE_ONLY_PHONE (1) skips this; 0 or any other value makes the row visible,
        // otherwise the layout's own visibility stands.
        if (mLoginType != LOGIN_TYPE_ONLY_PHONE) {
            mOtherLoginView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public LoginPresenter createPresenter(
            Bundle savedInstanceState, Bundle arguments, StatsLocInfo locInfo) {
        return new LoginPresenter(getContext(), this, this, arguments);
    }

    @Override
    public void loginOrBind(String account, String pwd) {
        mPresenter.login(false, account, pwd);
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_user_login_title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mQQView) {
            mPresenter.loginQQ();
        } else if (view == mWxView) {
            mPresenter.loginWX();
        } else if (view == mSinaView) {
            mPresenter.loginSina();
        }
    }

    @Override
    public void loginFail(boolean needRetry) {
    }

    @Override
    public void loginSuccess() {
        FragmentActivity activity = getActivity();
        // With no host activity there is nothing to bind from or finish, so the method returns
        // early.
        if (activity == null) {
            return;
        }

        // 新手用户登录，应强制绑定
        if (!UserMgr.getInstance().hasPhoneNumber()
                && UserMgr.getInstance().getUser().isNew
                && Router.getInstance().getUserImpl() != null) {

            // All three conditions must hold: no phone number, a user flagged isNew, and a
            // registered user implementation. Starting the bind flow does not return early, so the
            // login activity still sets RESULT_OK and finishes right after.
            Router.getInstance().getUserImpl().goBindPhone(
                    (BaseTitleFragmentActivity) activity,
                    true,
                    false,
                    2,
                    null);
        }

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

}
