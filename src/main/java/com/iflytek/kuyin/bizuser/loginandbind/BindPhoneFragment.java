/*
 * Phone-binding screen that reads its mode from fragment arguments, adjusts the host title bar to
 * match, and hands the entered account and password to BindAndUnbindPresenter. On bindSuccess it
 * closes the host activity with RESULT_OK, and activity results are forwarded to the presenter.
 * The arguments are read before super.onCreate, and createPresenter passes mNeedChangeAccount on
 * to the presenter.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.IClickRightButtonAble;
import com.iflytek.lib.view.stats.StatsLocInfo;

public class BindPhoneFragment extends BaseLoginFragment<BindAndUnbindPresenter>
        implements IBindView, IClickRightButtonAble {

    public static final String KEY_BIND_TYPE = "key_bind_type";
    public static final int BIND_TYPE_NORMAL = 0; // 普通的绑定类型，表示用第三方或者之前旧的手机号登录过了。
    public static final int BIND_TYPE_NEW_USER = 1; // 表示这是一个新用户首次登录，绑定之后才可进入应用首页。
    public static final String KEY_NEED_CHANGE_ACCOUNT = "need_change_account";

    /**
     * Both fields keep their defaults, BIND_TYPE_NORMAL (0) and false, when the fragment has no
     * arguments or a key is absent.
     */
    public int mBindType;
    public boolean mNeedChangeAccount;

    @Override
    public void loginOrBind(String account, String pwd) {
        String bindType;
        // The type sent to the presenter is always "1", whatever mBindType holds.
        bindType = "1";
        mPresenter.bind(bindType, account, false, null, null, pwd);
    }

    @Override
    public String getLoginBtnStr() {
        return getString(R.string.biz_user_bind_btn);
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_user_bind_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mBindType = args.getInt(KEY_BIND_TYPE, BIND_TYPE_NORMAL);
            mNeedChangeAccount = args.getBoolean(KEY_NEED_CHANGE_ACCOUNT, false);
        }
        super.onCreate(savedInstanceState);

        // New users get no navigation icon and a right-hand text instead, and onClickRightTv sends
        // the activity's onClickBack. Every other bind type gets the login back image.
        if (mBindType == BIND_TYPE_NEW_USER) {
            // Both branches cast the host to BaseTitleFragmentActivity, so any other host type
            // throws ClassCastException.
            if (getActivity() != null) {
                ((BaseTitleFragmentActivity) getActivity()).getToolbar().setNavigationIcon(null);
                ((BaseTitleFragmentActivity) getActivity())
                        .setRightTv(getString(R.string.biz_user_bind_right_tip));
            }

        } else {
            if (getActivity() != null) {
                ((BaseTitleFragmentActivity) getActivity())
                        .setBackBtnImg(R.mipmap.core_biz_login_back);
            }

        }
    }

    @Override
    public BindAndUnbindPresenter createPresenter(
            Bundle savedInstanceState, Bundle arguments, StatsLocInfo locInfo) {
        mPresenter = new BindAndUnbindPresenter(getContext(), this, this, arguments);
        mPresenter.setNeedChangeAccount(mNeedChangeAccount);
        return mPresenter;
    }

    @Override
    public void bindSuccess(String message) {
        // The message argument is not used.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public void bindFail() {
    }

    @Override
    public void unBindSuccess() {
        // 没有解绑操作
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getRightButtonImgId() {
        // Zero and null leave the right button without an image or text.
        return 0;
    }

    @Override
    public CharSequence getRightButtonTv() {
        return null;
    }

    @Override
    public void onClickRightBtn() {
    }

    @Override
    public void onClickRightTv() {
        ((BaseTitleFragmentActivity) getActivity()).onClickBack();
    }
}
