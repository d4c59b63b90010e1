/*
 * Offers a bare screen for logging in with a phone number alone, reached from the debug-only test
 * button on the main login screen. A click checks that the field is non-empty and exactly 11
 * characters, then passes the number to LoginHelper and reports the outcome with a toast; the
 * screen neither finishes nor returns a result.
 */
package com.iflytek.corebusiness.loginandbind;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.helper.LoginHelper;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;

/**
 * 测试用手机号登录界面
 */
public class TestLoginActivity extends BaseActivity implements View.OnClickListener
{
    private EditText phoneEt;
    private View loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_biz_activity_test_login);

        phoneEt = (EditText) findViewById(R.id.phone_et);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == loginBtn)
        {
            // Empty input is rejected first, then anything other than 11 characters, each with its
            // own toast.
            if(StringUtils.isNotEmpty((CharSequence) phoneEt.getText().toString()))
            {
                if(phoneEt.getText().length() == 11)
                {
                    LoginHelper.getInstance().login(this, phoneEt.getText().toString(), new OnRequestListener()
                    {
                        @Override
                        public void onResponse(Object data)
                        {
                            // The response is cast to BaseResult; a null result or one whose
                            // requestSuccess is false counts as an interface failure.
                            handleLoginResult((BaseResult)data);
                        }

                        public void handleLoginResult(BaseResult result)
                        {
                            if (result != null && result.requestSuccess())
                            {
                                Toast.makeText(TestLoginActivity.this, "登录成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(TestLoginActivity.this, "接口异常、登录失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestFailed(int code, String message)
                        {
                            // Transport failures get a separate network error toast; code and
                            // message are not shown.
                            Toast.makeText(TestLoginActivity.this, "网络异常、登录失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    Toast.makeText(this, "手机号不是11位", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
