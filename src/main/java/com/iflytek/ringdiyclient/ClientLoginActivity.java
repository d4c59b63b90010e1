/*
 * Has no layout of its own: onCreate shows a PhoneLoginDialog, and the dialog's status callbacks
 * decide how the activity ends. finishWith echoes back the caller's request code, which is -1 when
 * the starting intent had none.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.login.LoginResult;

/**
 * 客户端内登录：以号码与验证码登录的对话框。登录成功时以RESULT_OK结束，并带回请求码
 * （extra "tag_request_code"）；取消、跳过或对话框关闭都以RESULT_CANCELED结束。
 */
public class ClientLoginActivity extends Activity implements PhoneLoginDialog.PhoneLoginStatusListener {

	public static final String TAG_REQUEST_CODE = "tag_request_code";

	private PhoneLoginDialog mDialog;
	private boolean mFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new PhoneLoginDialog(this, PhoneLoginDialog.DIALOG_TYPE_NORMAL_LOGIN_INCLIENT, this);
		mDialog.show();
	}

	private void finishWith(int resultCode) {
		// Guards against a second callback, such as a cancel after success, overwriting the result
		// or finishing a second time.
		if (mFinished) {
			return;
		}
		mFinished = true;
		Intent data = new Intent();
		data.putExtra(TAG_REQUEST_CODE, getIntent().getIntExtra(TAG_REQUEST_CODE, -1));
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onSuccess() {
		finishWith(RESULT_OK);
	}

	@Override
	public void onFailed(LoginResult result) {
		// 登录失败时对话框留在界面上，可再次尝试
	}

	@Override
	public void onCancel() {
		finishWith(RESULT_CANCELED);
	}

	@Override
	public void onSkip() {
		finishWith(RESULT_CANCELED);
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			// The dialog is dismissed here so it does not outlive the activity when the activity
			// ends while the dialog is still showing.
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}
}
