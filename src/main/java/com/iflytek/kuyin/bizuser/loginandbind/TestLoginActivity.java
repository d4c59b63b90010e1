/*
 * Test screen that looks up a user by phone number through QueryUserHelper and reports the outcome
 * only with toasts. The button click checks the input in order: not empty, then exactly 11
 * characters, and only then starts the query. The activity itself stores nothing from the result.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.helper.QueryUserHelper;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;

/** TestLoginActivity 此接口只用于测试 */
public class TestLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone input and login button, bound from the corebusiness layout in onCreate.
     */
    public EditText mPhoneEt;
    public View mLoginBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R here is the corebusiness resource class, so the layout and view ids come from that
        // module.
        setContentView(R.layout.core_biz_activity_test_login);
        mPhoneEt = (EditText) findViewById(R.id.phone_et);
        mLoginBtn = findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the login button is handled; other clicks do nothing.
        if (view == mLoginBtn) {
            if (StringUtil.isNotEmpty(mPhoneEt.getText().toString())) {
                // The check counts characters, not digits: "12345" gets the length toast, while
                // any 11-character text passes.
                if (mPhoneEt.getText().length() == 11) {
                    // The activity is passed as the context, and the listener's toasts use it as
                    // well.
                    QueryUserHelper.getInstance()
                            .startQueryByPhone(
                                    this,
                                    mPhoneEt.getText().toString(),
                                    new OnRequestListener<BaseResult>() {
                                        @Override
                                        public void onRequestFailed(int failType, String errorMsg) {
                                            Toast.makeText(
                                                    TestLoginActivity.this,
                                                    "网络异常、登录失败",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        @Override
                                        public void onResponse(BaseResult baseResult) {
                                            // A null result or one whose requestSuccess is false
                                            // gets the interface-error toast.
                                            if (baseResult != null && baseResult.requestSuccess()) {
                                                Toast.makeText(
                                                        TestLoginActivity.this,
                                                        "登录成功",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            } else {
                                                Toast.makeText(
                                                        TestLoginActivity.this,
                                                        "接口异常、登录失败",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    });

                } else {
                    Toast.makeText(TestLoginActivity.this, "手机号不是11位", Toast.LENGTH_SHORT).show();
                }

            } else {
                // An empty field stops here before the length check.
                Toast.makeText(TestLoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
