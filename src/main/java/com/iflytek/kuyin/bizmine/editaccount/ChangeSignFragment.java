package com.iflytek.kuyin.bizmine.editaccount;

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

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.utility.ColorUtil;
import com.iflytek.lib.utility.InputLengthFilter;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.ConfirmDialog;
import com.iflytek.lib.view.inter.KeyDownHandler;
import com.iflytek.lib.view.inter.TitleRightAction;
import com.iflytek.lib.view.inter.TitleTextProvider;

/**
 * 修改签名页面
 */
public class ChangeSignFragment extends BaseFragment implements TitleRightAction, TitleTextProvider,
        KeyDownHandler {

    /**
     * 输入签名编辑框
     */
    private EditText signEdit;

    /**
     * 签名长度规则
     */
    private TextView ruleText;

    /**
     * 当前签名
     */
    private String originalSign;

    /**
     * 修改签名的Presenter
     */
    private SignPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SignPresenter(getContext(), this);
        Bundle bundle = getArguments();
        // Needs a "current_sign" argument. getArguments() returns null when no arguments were set,
        // and this line would then throw.
        originalSign = bundle.getString("current_sign");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the nick layout and its edit field id. Only the hint, the length limit and the
        // rule text differ from the nick page.
        View view = inflater.inflate(R.layout.biz_mine_change_nick_layout, null);
        signEdit = view.findViewById(R.id.edit_nick_edt);
        signEdit.setHint("好的签名会让大家记住你");
        // The 100 must stay in step with the limit tip on the next line and the rule text set
        // below.
        InputLengthFilter lengthFilter = new InputLengthFilter(signEdit, getContext(), 3, 100);
        lengthFilter.setLimitTip("最多可输入100个字");
        lengthFilter.setStrictMode(false);
        signEdit.setFilters(new InputFilter[]{lengthFilter});
        ruleText = view.findViewById(R.id.tv_nick_sign_rule_length);
        ruleText.setText("1. 签名长度为1~100个字。");


        if (getActivity() != null && getActivity() instanceof BaseTitleFragmentActivity) {
            ((BaseTitleFragmentActivity) getActivity()).getTitleRightView().setTextColor(ColorUtil
                    .parseColor("#fa436f"));
        }
        // Set after the filter is installed, so the prefilled signature also passes through it.
        signEdit.setText(originalSign);
        return view;
    }


    @Override
    public CharSequence getRightText() {
        return "确定";
    }

    @Override
    public void onRightClick() {
        // Blank or whitespace-only input is rejected. The untrimmed text is what gets sent.
        if (!TextUtils.isEmpty(signEdit.getText().toString().trim())) {
            // An unchanged signature sends no request and just reports success and closes the
            // page.
            if(!signEdit.getText().toString().equals(originalSign)){
                presenter.modifySign(signEdit.getText().toString());
            }else{
                Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Toast.makeText(getContext(), "签名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public int getRightIconRes() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return "一句话签名";
    }

    @Override
    public boolean handleBackPressed() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), null,"确定不修改签名？", "确定", "取消", true);
        confirmDialog.setDialogListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                getActivity().finish();
            }

            @Override
            public void onClickCancel() {

            }
        });
        confirmDialog.show();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press opens the confirm dialog. Returning false does not consume the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPressed();
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's outstanding request when the fragment is destroyed.
        presenter.cancelRequest();
    }
}
