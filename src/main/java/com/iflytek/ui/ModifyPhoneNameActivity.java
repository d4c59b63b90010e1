/*
 * Lets the user choose whether the phone model shows on works, and edit the text placed before it.
 * The flag lives in "ring_config" through ConfigEditor, and each access opens and closes it. The
 * text is kept in the logged-in account's mDiyPhoneDesc. The preview is rebuilt on every checkbox
 * or text change. Save writes both and returns RESULT_OK.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.config.ConfigEditor;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;

/**
 * 自定义机型：是否在作品上显示机型，以及机型前显示的文字（账号的 cuspm，登录后才有）。
 * 显示开关存在 ring_config 里；文字存进本机保存的账号配置。
 */
public class ModifyPhoneNameActivity extends Activity implements View.OnClickListener {

	/** 打开本页的请求码，返回时调用方重新读取设置 */
	public static final int REQUEST_CODE = 222;

	private static final String KEY_SHOW_PHONE_MODEL = "show_phone_model";

	private CheckBox mShowBox;
	private EditText mNameEdit;
	private TextView mPreview;
	private AccountInfo mAccountInfo;

	public static void start(Activity activity, String loc) {
		Intent intent = new Intent(activity, ModifyPhoneNameActivity.class);
		intent.putExtra("tag_loc", loc);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** 是否显示机型（默认显示） */
	public static boolean isPhoneNameEnabled() {
		ConfigEditor config = ConfigEditor.getInstance();
		// The getBoolean below is only valid between this open and the close.
		config.open("ring_config");
		// True when the key has never been written, so the model shows by default.
		boolean show = config.getBoolean(KEY_SHOW_PHONE_MODEL, true);
		ConfigEditor.close();
		return show;
	}

	/** 同 isPhoneNameEnabled */
	public static boolean getPhoneName() {
		return isPhoneNameEnabled();
	}

	public static void setShowPhoneModel(boolean show) {
		ConfigEditor config = ConfigEditor.getInstance();
		config.open("ring_config");
		config.putBoolean(KEY_SHOW_PHONE_MODEL, show);
		// Commit comes before close so the write is stored.
		ConfigEditor.commit();
		ConfigEditor.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.uicc_phone_name_title);
		setContentView(R.layout.modify_phone_name_layout);
		mShowBox = (CheckBox) findViewById(R.id.modify_phone_name_show);
		mNameEdit = (EditText) findViewById(R.id.modify_phone_name_edit);
		mPreview = (TextView) findViewById(R.id.modify_phone_name_preview);
		findViewById(R.id.modify_phone_name_save).setOnClickListener(this);

		ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
		// Without a login mAccountInfo is null, the text box is disabled, and only the flag can
		// change.
		mAccountInfo = configInfo.isLogin() ? configInfo.getAccountInfo() : null;
		mShowBox.setChecked(isPhoneNameEnabled());
		if (mAccountInfo != null) {
			mNameEdit.setText(mAccountInfo.mDiyPhoneDesc);
		} else {
			mNameEdit.setEnabled(false);
		}
		mShowBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshPreview();
			}
		});
		mNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshPreview();
			}
		});
		refreshPreview();
	}

	private void refreshPreview() {
		// Unchecked gives an empty preview. Logged in gives the typed text followed by the real
		// phone model, for example "My " + model. Otherwise the platform name is shown.
		if (!mShowBox.isChecked()) {
			mPreview.setText("");
		} else if (mAccountInfo != null) {
			mPreview.setText(mNameEdit.getText().toString() + mAccountInfo.getRealPhoneModel());
		} else {
			mPreview.setText(com.iflytek.bli.DeviceInfo.getPlatformName());
		}
	}

	@Override
	public void onClick(View v) {
		// The flag is saved even when no one is logged in.
		setShowPhoneModel(mShowBox.isChecked());
		ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
		if (mAccountInfo != null) {
			// The trimmed text is set on mAccountInfo, then the config from SdkManager is saved
			// with saveSilent.
			mAccountInfo.mDiyPhoneDesc = mNameEdit.getText().toString().trim();
			ConfigInfo.saveSilent(configInfo);
		}
		// The caller, started through start() with REQUEST_CODE, reads the settings again.
		setResult(RESULT_OK);
		finish();
	}
}
