/*
 * Screen that takes a phone number and logs in through LoginHelper, reporting every outcome with a
 * toast. A tap on the login button checks the input first: empty text or any length other than 11
 * characters stops before a request is made. Otherwise the listener shows the success toast only
 * for a non-null BaseResult whose requestSuccess() is true, and a failure toast for a bad result
 * or a failed request.
 */
package com.iflytek.ringres;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.corebusiness.helper.LoginHelper;
import com.iflytek.lib.http.listener.HttpResponseListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;

public class TestLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private View loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_ring_activity_user_select);

        phoneInput = (EditText) findViewById(R.id.phone_et);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            if (!StringUtils.isNotEmpty(phoneInput.getText().toString())) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Counts raw characters, so spaces or dashes count toward the 11.
            if(phoneInput.getText().length()!=11){
                Toast.makeText(this, "手机号不是11位", Toast.LENGTH_SHORT).show();
                return;
            }
            LoginHelper.getInstance().login(this, phoneInput.getText().toString(), new HttpResponseListener() {
                @Override
                public void onResponse(Object response) {
                    // Assumes the response is a BaseResult; any other type throws
                    // ClassCastException here.
                    BaseResult result = (BaseResult) response;
                    handleLoginResult(result);
                }

                @Override
                public void onRequestFailed(int stateCode, String requestMsg) {
                    Toast.makeText(TestLoginActivity.this, "网络异常、登录失败", Toast.LENGTH_SHORT).show();
                }

                public void handleLoginResult(BaseResult result) {
                    if (result != null && result.requestSuccess()) {
                        Toast.makeText(TestLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TestLoginActivity.this, "接口异常、登录失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
