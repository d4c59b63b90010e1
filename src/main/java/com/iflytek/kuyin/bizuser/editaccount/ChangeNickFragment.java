/*
 * Lets the user edit the nickname. The current nick comes from the CURRENT_NICK argument and is
 * placed in a single-line field, and the title bar's right text button confirms. A non-empty,
 * changed nick goes to ChangeNickPresenter; an unchanged one only shows a success toast and
 * finishes the activity. A back press asks for confirmation before leaving, and onDestroy cancels
 * the presenter's request.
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
 * 修改昵称界面
 */
public class ChangeNickFragment extends BaseFragment
        implements IClickRightButtonAble, View.OnClickListener, IOnBackEvent, IOnKeyDownEvent {
    // 修改昵称的输入框
    public EditText mNickEdt;
    public ChangeNickPresenter mPresenter;
    /**
     * Argument key the caller must set; onCreate reads it straight from getArguments, so the
     * fragment must be created with arguments.
     */
    public static final String CURRENT_NICK = "current_nick";
    public String mCurNick;

    public ChangeNickFragment() {
        super();
    }

    @Override
    public boolean onBackEvent() {
        // The activity finishes only if the user confirms; returning true marks the back event as
        // handled either way.
        CustomAskDialog dialog = new CustomAskDialog(getContext(), null, "确定不修改昵称？", "确定", "取消", true);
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
        // Emptiness is tested on the trimmed text, but the comparison and the submitted value use
        // the raw text, so " a " differs from "a" and is sent with its spaces.
        if (!TextUtils.isEmpty(mNickEdt.getText().toString().trim())) {
            if (!mNickEdt.getText().toString().equals(mCurNick)) {
                mPresenter.finiNickSet(mNickEdt.getText().toString());
            } else {
                Toast.makeText(getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Toast.makeText(getContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getTitle() {
        return "昵称";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ChangeNickPresenter(getContext(), this);
        mCurNick = getArguments().getString(CURRENT_NICK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_user_change_nick_layout, null);
        mNickEdt = (EditText) view.findViewById(R.id.edit_nick_edt);
        mNickEdt.setSingleLine(true);
        mNickEdt.setOnClickListener(this);
        // The input filter caps the length, and its tip names 12 characters as the limit.
        EditTextFilter filter = new EditTextFilter(mNickEdt, getContext(), 3, 12);
        filter.setMaxTips("最多可输入12个字");
        filter.setDoReg(false);
        mNickEdt.setFilters(new InputFilter[]{filter});
        // The right text button is recolored only when the host is a BaseTitleFragmentActivity;
        // other hosts keep its default color.
        if (getActivity() != null && getActivity() instanceof BaseTitleFragmentActivity) {
            ((BaseTitleFragmentActivity) getActivity()).getRightBtnTv().setTextColor(getResources().getColor(R.color.lib_view_theme_color));
        }
        // The text is set after the filter is installed, so the initial nick also passes through
        // the filter.
        mNickEdt.setText(mCurNick);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.cancelRequest();
    }

    @Override
    public boolean onKeyDownEvent(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press opens the dialog, so holding the key does not
        // stack dialogs; returning false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackEvent();
        }
        return false;
    }
}
