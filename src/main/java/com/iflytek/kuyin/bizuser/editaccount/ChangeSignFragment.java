/*
 * Lets the user edit the one-line signature, reusing the nickname layout with its own hint, rule
 * text and a 100-character limit. The current signature comes from the CURRENT_SIGN argument. The
 * right text button sends a non-empty, changed value to ChangeSignPresenter; an unchanged value
 * only toasts success and finishes the activity. A back press asks for confirmation, and onDestroy
 * cancels the pending request.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.utility.EditTextFilter;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.inter.IClickRightButtonAble;
import com.iflytek.lib.view.inter.IOnBackEvent;
import com.iflytek.lib.view.inter.IOnKeyDownEvent;

/**
 * 一句话签名修改Fragment
 */
public class ChangeSignFragment extends BaseFragment
        implements IClickRightButtonAble, IOnBackEvent, IOnKeyDownEvent {
    // 修改签名的输入框
    public EditText mSignEdt;
    // 规则提示
    public TextView mRuleShowTv;
    public ChangeSignPresenter mPresenter;
    /**
     * Argument key read in onCreate; the caller must supply arguments, or getArguments returns
     * null there.
     */
    public static final String CURRENT_SIGN = "current_sign";
    public String mCurSign;

    public ChangeSignFragment() {
        super();
    }
    @Override
    public boolean onBackEvent() {
        // The activity finishes only on confirm; returning true stops the default back handling.
        CustomAskDialog dialog = new CustomAskDialog(getContext(), null, "确定不修改签名？", "确定", "取消", true);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                getActivity().finish();
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public int getRightButtonImgId() {
        return 0;
    }

    @Override
    public CharSequence getRightButtonTv() {
        return "确定";
    }

    @Override
    public void onClickRightBtn() {

    }

    @Override
    public void onClickRightTv() {
        // A blank or spaces-only signature is rejected, while an unchanged one counts as success
        // without calling the presenter.
        if (!TextUtils.isEmpty(mSignEdt.getText().toString().trim())) {
            if (!mSignEdt.getText().toString().equals(mCurSign)) {
                mPresenter.setSign(mSignEdt.getText().toString());
            } else {
                Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Toast.makeText(getContext(), "签名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getTitle() {
        return "一句话签名";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ChangeSignPresenter(getContext(), this);
        mCurSign = getArguments().getString(CURRENT_SIGN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the nickname layout and its view IDs; unlike the nick screen, this field is not
        // forced to a single line.
        View view = inflater.inflate(R.layout.biz_user_change_nick_layout, null);
        mSignEdt = (EditText) view.findViewById(R.id.edit_nick_edt);
        mSignEdt.setHint("好的签名会让大家记住你");
        // Length is capped by the filter, and its tip names 100 characters, matching the rule text
        // set below.
        EditTextFilter filter = new EditTextFilter(mSignEdt, getContext(), 3, 100);
        filter.setMaxTips("最多可输入100个字");
        filter.setDoReg(false);
        mSignEdt.setFilters(new InputFilter[]{filter});
        // Replaces the layout's rule label with the signature rule of 1 to 100 characters.
        mRuleShowTv = (TextView) view.findViewById(R.id.tv_nick_sign_rule_length);
        mRuleShowTv.setText("1. 签名长度为1~100个字。");
        if (getActivity() != null && getActivity() instanceof BaseTitleFragmentActivity) {
            ((BaseTitleFragmentActivity) getActivity()).getRightBtnTv().setTextColor(getResources().getColor(R.color.lib_view_theme_color));
        }
        // Set after the filter is installed, so the initial signature is filtered like typed
        // input.
        mSignEdt.setText(mCurSign);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any presenter request still pending when the fragment is destroyed.
        mPresenter.cancelRequest();
    }

    @Override
    public boolean onKeyDownEvent(int keyCode, KeyEvent event) {
        // Reacts only to the first back key-down and returns false, so the key event is not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackEvent();
        }
        return false;
    }
}
