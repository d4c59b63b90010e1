/*
 * Builds a form in code with a single-line box of at most 12 characters and a save button, filled
 * with the current nickname. A click accepts only a trimmed, non-empty name that differs from the
 * stored one. It then sends a ModifyUserInfoRequest with the user id and disables the button until
 * an answer arrives. Both callbacks post to a main-thread handler. On success the returned account
 * info goes into the config, which is saved, and the activity closes with RESULT_OK. On failure
 * the button is re-enabled and a toast is shown.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.ringdiyclient.R;

import java.io.IOException;

/**
 * 修改昵称：保存成功后把新的帐号信息存进配置，以 RESULT_OK 返回。
 */
public class ModifyNickNameActivity extends Activity implements View.OnClickListener, HttpRequestListener {

    /**
     * LengthFilter stops typing or pasting past 12 characters; trimming on save can only make the
     * name shorter.
     */
    private static final int MAXLENGTH = 12;

    private EditText mEditText;
    private Button mSaveButton;
    /**
     * Callbacks are posted through this handler so views and toasts are touched on the main
     * thread, whatever thread the invoker answers on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改昵称");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mEditText = new EditText(this);
        mEditText.setSingleLine(true);
        mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAXLENGTH)});
        mSaveButton = new Button(this);
        mSaveButton.setText("保存");
        mSaveButton.setOnClickListener(this);
        root.addView(mEditText);
        root.addView(mSaveButton);
        setContentView(root);

        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        // A null nickname leaves the box empty.
        String nickName = config.getNickName();
        if (nickName != null) {
            mEditText.setText(nickName);
            // Puts the cursor after the last character.
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        // Trimming turns "  abc " into "abc"; a name of only spaces becomes empty and is rejected.
        String nickName = mEditText.getText().toString().trim();
        if (nickName.length() == 0) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        // When no name is stored, equals is false, so any non-empty name is sent.
        if (nickName.equals(config.getNickName())) {
            Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        ModifyUserInfoRequest request = new ModifyUserInfoRequest();
        request.setUserId(config.getUserId());
        request.setNickName(nickName);
        // Prevents a second request while one is pending; each callback enables the button again.
        mSaveButton.setEnabled(false);
        HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, no toast or result is produced.
                if (isFinishing()) {
                    return;
                }
                mSaveButton.setEnabled(true);
                if (result == null) {
                    Toast.makeText(ModifyNickNameActivity.this, R.string.network_exception_retry_later,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's description is shown whether the change succeeded or not.
                Toast.makeText(ModifyNickNameActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                if (result.requestSuccess()) {
                    ConfigInfo config = AppSession.getInstance().getConfigInfo();
                    // Account info is replaced only when the result carries one; otherwise the
                    // config keeps its old account info.
                    if (result instanceof ModifyUserInfoResult
                            && ((ModifyUserInfoResult) result).getAccountInfo() != null) {
                        config.setAccountInfo(((ModifyUserInfoResult) result).getAccountInfo());
                    }
                    // A failed save is only logged; the session keeps the new name.
                    try {
                        ConfigInfo.save(config);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // RESULT_OK tells the caller that a new name was saved.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestType, String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-enabled so the user can try again.
                mSaveButton.setEnabled(true);
                Toast.makeText(ModifyNickNameActivity.this, R.string.network_exception_retry_later,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
