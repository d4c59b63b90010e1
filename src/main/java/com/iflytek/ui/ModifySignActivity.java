/*
 * Builds a form in code with a box of at most 30 characters and a save button, filled with the
 * account's current sign. A click on an unchanged sign just closes the page. Any other text, empty
 * included, is sent in a ModifyUserInfoRequest with the button disabled. Both callbacks post to a
 * main-thread handler. On success the sign held in mNewSign is written to the account info, the
 * config is saved, and the activity closes with RESULT_OK. On failure the button comes back and a
 * toast is shown.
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
import com.iflytek.http.protocol.m_usr.ModifyUserInfoRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;

import java.io.IOException;

/**
 * 修改签名：保存成功后把新签名存进配置，以 RESULT_OK 返回。
 */
public class ModifySignActivity extends Activity implements View.OnClickListener, HttpRequestListener {

    /**
     * LengthFilter stops typing or pasting past 30 characters.
     */
    private static final int MAXLENGTH = 30;

    private EditText mEditText;
    private Button mSaveButton;
    private String mNewSign;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改签名");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mEditText = new EditText(this);
        mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MAXLENGTH)});
        mSaveButton = new Button(this);
        mSaveButton.setText("保存");
        mSaveButton.setOnClickListener(this);
        root.addView(mEditText);
        root.addView(mSaveButton);
        setContentView(root);

        // No account info or no sign leaves the box empty.
        AccountInfo info = AppSession.getInstance().getConfigInfo().getAccountInfo();
        if (info != null && info.getSign() != null) {
            mEditText.setText(info.getSign());
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        String sign = mEditText.getText().toString().trim();
        AccountInfo info = AppSession.getInstance().getConfigInfo().getAccountInfo();
        // Without account info the request is sent anyway; an empty trimmed sign is also sent.
        if (info != null && sign.equals(info.getSign())) {
            finish();
            return;
        }
        // Kept so the success callback stores the text that was sent, not whatever the box holds
        // by then.
        mNewSign = sign;
        ModifyUserInfoRequest request = new ModifyUserInfoRequest(null, sign);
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
                    Toast.makeText(ModifySignActivity.this, R.string.network_exception_retry_later,
                            Toast.LENGTH_SHORT).show();
                } else if (!result.requestSuccess()) {
                    // The server's description explains the failure.
                    Toast.makeText(ModifySignActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                } else {
                    ConfigInfo config = AppSession.getInstance().getConfigInfo();
                    AccountInfo info = config.getAccountInfo();
                    // With no account info nothing is changed locally, yet the config is still
                    // saved and RESULT_OK returned.
                    if (info != null) {
                        info.setSign(mNewSign);
                    }
                    // A failed save is only logged; the session keeps the new sign.
                    try {
                        ConfigInfo.save(config);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // RESULT_OK tells the caller that a new sign was saved.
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
                Toast.makeText(ModifySignActivity.this, R.string.network_exception_retry_later,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
