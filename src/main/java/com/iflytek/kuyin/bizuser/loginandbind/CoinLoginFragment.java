/*
 * Login screen that always shows the third-party row, sets the labels of its QQ, WeChat and Weibo
 * entries in code, and routes each tap or the account form to LoginPresenter. A successful login
 * closes the host activity with RESULT_OK, and activity results go straight to the presenter.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.stats.StatsLocInfo;

/** 充值酷币时使用的登录界面 */
public class CoinLoginFragment extends BaseLoginFragment<LoginPresenter> implements ILoginView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.biz_user_coin_login_layout;
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // Unlike LoginFragment, visibility here does not depend on any argument.
        mOtherLoginView.setVisibility(View.VISIBLE);
        mQQView.setText("QQ");
        mWxView.setText("微信");
        mSinaView.setText("新浪微博");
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
        return getString(R.string.biz_user_coin_login_title);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; views are then matched by identity, and any other view
        // falls through with no presenter call.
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
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
