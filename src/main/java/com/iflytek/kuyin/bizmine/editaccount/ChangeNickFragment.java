package com.iflytek.kuyin.bizmine.editaccount;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * 修改昵称页面
 */
public class ChangeNickFragment extends BaseFragment implements View.OnClickListener, TitleRightAction, TitleTextProvider,
        KeyDownHandler {

    /**
     * 输入昵称编辑框
     */
    private EditText nickEdit;

    /**
     * 当前昵称
     */
    private String originalNick;

    /**
     * 修改昵称的Presenter
     */
    private NickPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NickPresenter(getContext(), this);
        Bundle bundle = getArguments();
        // Needs a "current_nick" argument. getArguments() returns null when no arguments were set,
        // and this line would then throw.
        originalNick = bundle.getString("current_nick");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mine_change_nick_layout, null);
        nickEdit = view.findViewById(R.id.edit_nick_edt);
        nickEdit.setSingleLine(true);
        nickEdit.setOnClickListener(this);
        // The 12 passed here must match the limit tip text on the next line; change both together.
        InputLengthFilter lengthFilter = new InputLengthFilter(nickEdit, getContext(), 3, 12);
        lengthFilter.setLimitTip("最多可输入12个字");
        lengthFilter.setStrictMode(false);
        nickEdit.setFilters(new InputFilter[]{lengthFilter});

        if (getActivity() != null && getActivity() instanceof BaseTitleFragmentActivity) {
            ((BaseTitleFragmentActivity) getActivity()).getTitleRightView().setTextColor(ColorUtil
                    .parseColor("#fa436f"));
        }

        // The nick is set after the filter is installed, so the prefilled text also goes through
        // the filter.
        nickEdit.setText(originalNick);
        return view;
    }


    @Override
    public String getTitleText() {
        return "昵称";
    }

    @Override
    public CharSequence getRightText() {
        return "确定";
    }

    @Override
    public void onRightClick() {
        // Blank or whitespace-only input is rejected. Trimming is used only for this check; the
        // untrimmed text is what gets sent.
        if (!TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
            // An unchanged nick sends no request and just reports success and closes the page.
            if(!nickEdit.getText().toString().equals(originalNick)) {
                presenter.modifyNick(nickEdit.getText().toString());
            }else{
                Toast.makeText(getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Toast.makeText(getContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean handleBackPressed() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), null, "确定不修改昵称？", "确定", "取消", true);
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
        // Only the first press acts, so a held key does not open the dialog repeatedly. Returning
        // false does not consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPressed();
        }
        return false;
    }

    @Override
    public void onRightIconClick() {

    }

    @Override
    public int getRightIconRes() {
        return 0;
    }

    @Override
    public void onClick(View v) {


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's outstanding request when the fragment is destroyed.
        presenter.cancelRequest();
    }
}
