/*
 * Shows a dialog where the user types a phone number, an SMS code and, when asked, a picture code,
 * and hands those inputs to the login presenter rather than logging in itself. The presenter is
 * set through setPresenter and drives the view back through fillCallerNumber, showPicCode,
 * updatePicCode and updateCountdown; the first three show the dialog if it is hidden. Numbers used
 * before are read from a private preferences file when the dialog is built and feed the
 * autocomplete list. A new valid number is appended and the whole list rewritten when OK is
 * pressed. A delayed handler message toggles the soft keyboard just after the layout is set.
 */
package com.iflytek.ui.login.impl;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机号输入界面，将登录信息提交给登录器处理。
 */
public final class InputCallerDialog extends BaseDialog implements View.OnClickListener, LoginContract.CallerView {
    /**
     * Receives every user action and must be set through setPresenter before any button is
     * clicked, since onClick calls it without a null check.
     */
    private LoginContract.LoginPresenter presenter;

    /**
     * Title text from the constructor; onCreate falls back to a string resource when it is blank.
     */
    private String title;
    private AutoCompleteTextView callerNumEdit = null;
    /**
     * Rows managed by showPicCode and updatePicCode; their current visibility decides which branch
     * showPicCode takes.
     */
    private View checkCodeLayout, codeEditLayout, picCodeLayout;
    private EditText codeEdit = null;

    private View clearButton;
    private View okButton;
    private View cancelButton;
    /**
     * Doubles as the countdown display: updateCountdown writes the remaining count here and makes
     * it clickable again only once the count reaches zero.
     */
    private TextView getCodeButton;

    private ImageView picCodeImage;
    private View changePicButton;
    private EditText picCodeEdit;

    // 历史手机号码，自动完成用到
    private List<String> oldCallers = new ArrayList<String>();

    /**
     * Shows the clear button only while the number field has text; empty text hides it with
     * INVISIBLE, which keeps its layout space.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || s.toString().equalsIgnoreCase("")) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Holds the dialog weakly, so a pending keyboard message does not keep a dismissed dialog
     * reachable.
     */
    private Handler handler = new CallerHandler(this);

    // 传递过来的字符串为标题栏信息
    public InputCallerDialog(Context context, String title) {
        super(context, 26, 0);
        this.title = title;
        // History is loaded before onCreate runs, so refreshCallerAdapter there already sees the
        // stored numbers.
        loadOldCallers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // Back can cancel the dialog, but a tap outside leaves the half-filled form open.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.input_caller_dialog_layout);

        TextView titleView = (TextView) findViewById(R.id.input_caller_title);

        if (StringUtils.isNotBlank(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(R.string.phone_bind_setcoloringtitle);
        }

        callerNumEdit = (AutoCompleteTextView) findViewById(R.id.input_caller_numedit);
        // Suggestions from the stored numbers open after a single typed character.
        callerNumEdit.setThreshold(1);
        clearButton = findViewById(R.id.clear_edit);
        callerNumEdit.addTextChangedListener(textWatcher);

        checkCodeLayout = findViewById(R.id.check_code_layout);
        codeEditLayout = findViewById(R.id.input_caller_codeedit_layout);

        codeEdit = (EditText) findViewById(R.id.input_caller_codeedit);
        getCodeButton = (TextView) findViewById(R.id.getcode);
        // Get-code starts unclickable and becomes clickable only through updateCountdown.
        getCodeButton.setClickable(false);
        getCodeButton.setOnClickListener(this);

        okButton = findViewById(R.id.dlg_ok);
        cancelButton = findViewById(R.id.dlg_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        picCodeLayout = findViewById(R.id.pic_code_layout);
        changePicButton = findViewById(R.id.change_pic_random_code);
        picCodeImage = (ImageView) findViewById(R.id.ran_code_pic);
        picCodeEdit = (EditText) findViewById(R.id.pic_code_et);
        changePicButton.setOnClickListener(this);
        picCodeImage.setOnClickListener(this);

        refreshCallerAdapter();

        // Message 1024 reaches CallerHandler 10 ms later, after the content view is in place, and
        // toggles the soft keyboard.
        handler.sendEmptyMessageDelayed(1024, 10);
    }

    /**
     * 向自动完成中加入新的手机号
     */
    private void refreshCallerAdapter() {

        // Builds a fresh adapter over the same oldCallers list each time; it is called again after
        // OK adds a number so the dropdown includes it.
        ArrayAdapter<String> callerAdapter = new ArrayAdapter<String>(getContext(), R.layout.textsearchitem, oldCallers);
        callerNumEdit.setAdapter(callerAdapter);
    }

    /**
     * 读取旧的手机号码，并填充到自动填充列表中
     */
    private void loadOldCallers() {

        // Numbers are stored as SIZE plus keys CALLER0 to CALLER(SIZE-1), the same layout the OK
        // branch writes.
        SharedPreferences preferences = getContext().getSharedPreferences("com.iflytek.ui.oldcallers",
                Context.MODE_PRIVATE);
        int size = preferences.getInt("SIZE", 0);
        for (int i = 0; i < size; i++) {
            String phone = preferences.getString("CALLER" + i, "");
            // Entries whose trimmed length is not 11 are skipped, including absent keys that
            // return the empty default; e.g. SIZE 3 with CALLER1 missing yields two entries.
            if (phone.trim().length() == 11) {
                oldCallers.add(phone);
            }
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // Casts without a check, so any object that is not a LoginPresenter throws
        // ClassCastException here.
        this.presenter = (LoginContract.LoginPresenter) presenter;
    }

    @Override
    public void fillCallerNumber(String caller) {
        if (!this.isShowing()) {
            show();
        }

        // Clearing then appending leaves the cursor after the filled number; dismissDropDown then
        // closes any suggestion popup the text change opened.
        callerNumEdit.setText("");
        if (caller != null) {
            callerNumEdit.append(caller);
        }

        callerNumEdit.dismissDropDown();
    }

    @Override
    public void showPicCode(Bitmap bitmap, boolean clearInputCode) {
        if (!isShowing()) {
            show();
        }

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.input_caller_anim);
        // Branches on which rows already show: neither, only the picture row, only the SMS code
        // row, or both.
        int codeVisibility = codeEditLayout.getVisibility();
        int imageVisibility = picCodeLayout.getVisibility();
        // First display: the code row always appears and the whole area animates in; the picture
        // row appears only with a bitmap, which also decides which field gets focus.
        if (codeVisibility == View.GONE && imageVisibility == View.GONE) {
            if (bitmap == null) {
                picCodeLayout.setVisibility(View.GONE);
                codeEdit.requestFocus();
            } else {
                picCodeLayout.setVisibility(View.VISIBLE);
                picCodeImage.setImageBitmap(bitmap);
                picCodeEdit.setText("");
                picCodeEdit.requestFocus();
            }

            codeEditLayout.setVisibility(View.VISIBLE);
            checkCodeLayout.startAnimation(anim);
        } else if (codeVisibility == View.GONE) {
            codeEditLayout.setVisibility(View.VISIBLE);
            codeEdit.requestFocus();
            codeEditLayout.startAnimation(anim);
        } else if (imageVisibility == View.GONE) {
            // 输入框已经显示的情况，图片需要刷新
            if (bitmap != null) {
                picCodeImage.setImageBitmap(bitmap);
                picCodeEdit.setText("");
                picCodeEdit.requestFocus();
                picCodeLayout.setVisibility(View.VISIBLE);
                picCodeLayout.startAnimation(anim);
            }
        } else {
            // 图片和输入框都已经显示的情况，需要刷新图片
            if (bitmap != null) {
                picCodeImage.setImageBitmap(bitmap);
                // clearInputCode decides whether a typed picture code survives the new image;
                // focus then goes to the picture field if it is empty, else to the SMS code field.
                if (clearInputCode) {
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
        // Every branch ends by clearing the SMS code field.
        codeEdit.setText("");
    }

    @Override
    public void updatePicCode(Bitmap bitmap) {
        if (!isShowing()) {
            show();
        }

        // Unlike showPicCode, a null bitmap here hides the picture row, and a new bitmap always
        // clears the typed picture code without changing focus or animating.
        if (bitmap == null) {
            picCodeLayout.setVisibility(View.GONE);
        } else {
            if (picCodeLayout.getVisibility() != View.VISIBLE) {
                picCodeLayout.setVisibility(View.VISIBLE);
            }

            picCodeImage.setImageBitmap(bitmap);
            picCodeEdit.setText("");
        }
    }

    @Override
    public void updateCountdown(int countdown) {
        // A positive count disables the button and shows the number, e.g. 30 shows "30"; zero or a
        // negative count re-enables it with the retry label.
        if (countdown > 0) {
            getCodeButton.setClickable(false);
            getCodeButton.setText(String.valueOf(countdown));
        } else {
            getCodeButton.setClickable(true);
            getCodeButton.setText("重新获取");
        }
    }

    @Override
    public void clearCodeInput() {
    }

    @Override
    public void clearPicCode() {
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // All three fields are read before dispatch, so each branch gets the text as it stands at
        // click time.
        String caller = callerNumEdit.getEditableText().toString();
        String picCode = picCodeEdit.getEditableText().toString();
        String code = codeEdit.getEditableText().toString();

        // Clear empties all three inputs, not just the number, and returns focus to the number
        // field.
        if (v == clearButton) {

            callerNumEdit.setText("");
            codeEdit.setText("");
            picCodeEdit.setText("");
            callerNumEdit.requestFocus();

        } else if (v == okButton) {

            boolean found = false;
            boolean added = false;
            // 判断当前号码是否已经存在于列表中。
            if (caller != null && caller.trim().length() == 11) {
                int size = oldCallers.size();
                for (int i = 0; i < size; i++) {
                    // The match is exact on the untrimmed text, while the length check above
                    // trims.
                    if (oldCallers.get(i).equals(caller)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // The number is appended in memory and then the whole list is rewritten so
                    // SIZE matches the list length; e.g. with 2 stored numbers, adding one writes
                    // SIZE 3 and CALLER0 to CALLER2.
                    oldCallers.add(caller);
                    SharedPreferences preferences = getContext().getSharedPreferences(
                            "com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    size = oldCallers.size();
                    editor.putInt("SIZE", size);
                    for (int i = 0; i < size; i++) {
                        String phone = oldCallers.get(i);
                        if (phone != null && phone.trim().length() == 11) {
                            editor.putString("CALLER" + i, phone);
                        }
                    }
                    // apply writes to disk asynchronously, so the click does not wait on file I/O.
                    editor.apply();
                    added = true;
                }
            }

            if (added) {
                refreshCallerAdapter();
            }

            // The presenter gets the attempt whether or not the number was saved; checking the
            // number, picture code and SMS code is left to it.
            presenter.onLoginClicked(caller, picCode, code);

        } else if (v == cancelButton) {
            // The presenter is notified before the dialog dismisses itself.
            presenter.onClose();
            dismiss();
        } else if (v == getCodeButton) {
            // Only the number is passed when a new SMS code is requested.
            presenter.onResendCode(caller);
        } else if (v == changePicButton || v == picCodeImage) {
            presenter.onRefreshImageCode();
        }
    }

    /**
     * Delivers delayed messages on the thread that created the dialog and reaches it through a
     * weak reference, dropping messages once the dialog is collected.
     */
    private static final class CallerHandler extends Handler {
        private WeakReference<InputCallerDialog> ownerRef;

        public CallerHandler(InputCallerDialog owner) {
            ownerRef = new WeakReference<InputCallerDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }

            switch (msg.what) {

                case 1024:

                    InputCallerDialog inputCallerDialog = ownerRef.get();

                    // 切换软键盘的显示状态
                    InputMethodManager inputMethodManager = (InputMethodManager) inputCallerDialog.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the current keyboard state rather than forcing it
                    // open, so a keyboard that is already showing gets hidden.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    break;
            }
        }
    }
}
