/*
 * Applies a voice skin. onCreate reads the VoiceSkinItem extra, finishing at once if it is absent,
 * then builds three file names and their paths from FolderMgr in the fixed order call, SMS, alarm,
 * and shows each sound with whether its file exists. Pressing apply checks the files again and
 * sets all three system sounds; only when every setter succeeds does it return RESULT_OK and
 * finish. Cancel just finishes. mFileNames and mPaths share the same index order, and showSound
 * and apply depend on it.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult.VoiceSkinItem;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;

import java.io.File;

/**
 * 声音皮肤的应用页：由列表以"voice_apply"传入一个皮肤，显示它的来电、短信、闹钟三段铃声。
 * 三段铃声的文件都在铃声目录里时，点应用把它们分别设为来电铃声、短信铃声和闹钟铃声，
 * 三项都成功才以RESULT_OK返回，列表据此把该皮肤标为使用中；否则留在本页并提示。
 * 文件名与列表判断"是否使用中"时的相同：皮肤名_类型_铃声名加mp3后缀。
 */
public class VoiceSkinItemActivity extends Activity implements View.OnClickListener {

	public static final String INTENT_KEY_ITEM = "voice_apply";

	private VoiceSkinItem mItem;

	private String[] mFileNames;

	private String[] mPaths;

	private Button mApplyBtn;

	private Button mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mItem = (VoiceSkinItem) getIntent().getSerializableExtra(INTENT_KEY_ITEM);
		// Returning here stops onCreate before setContentView and any view lookups, since there is
		// no skin to show.
		if (mItem == null) {
			finish();
			return;
		}
		setContentView(R.layout.voice_skin_apply);

		// 顺序：来电、短信、闹钟
		mFileNames = new String[] {
				formatFileName(mItem.mSkinName, getString(R.string.ringtone), mItem.mRingName),
				formatFileName(mItem.mSkinName, getString(R.string.notification), mItem.mSmsName),
				formatFileName(mItem.mSkinName, getString(R.string.alarmaudio), mItem.mAlarmName) };
		// mPaths[i] is the path for mFileNames[i]; indices 0, 1 and 2 mean call, SMS and alarm
		// below.
		mPaths = new String[mFileNames.length];
		for (int i = 0; i < mFileNames.length; i++) {
			mPaths[i] = FolderMgr.getInstance().getRingringName(mFileNames[i]);
		}

		((TextView) findViewById(R.id.voice_skin_apply_name)).setText(mItem.mSkinName);
		showSound(R.id.voice_skin_apply_ring, R.string.ringtone, mItem.mRingName, mPaths[0]);
		showSound(R.id.voice_skin_apply_sms, R.string.notification, mItem.mSmsName, mPaths[1]);
		showSound(R.id.voice_skin_apply_alarm, R.string.alarmaudio, mItem.mAlarmName, mPaths[2]);

		mApplyBtn = (Button) findViewById(R.id.voice_skin_apply_btn);
		mCancelBtn = (Button) findViewById(R.id.voice_skin_apply_cancel);
		mApplyBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	private void showSound(int viewId, int typeRes, String soundName, String path) {
		// Existence is checked only once, at creation, so the label is not refreshed if a file
		// appears later.
		String state = getString(new File(path).exists() ? R.string.voice_skin_sound_ready
				: R.string.voice_skin_sound_missing);
		((TextView) findViewById(viewId)).setText(getString(typeRes) + "：" + soundName + "（" + state + "）");
	}

	@Override
	public void onClick(View v) {
		if (v == mApplyBtn) {
			apply();
		} else if (v == mCancelBtn) {
			finish();
		}
	}

	private void apply() {
		// All three files must exist before any sound is changed, so one missing file leaves every
		// current setting as it was.
		for (String path : mPaths) {
			if (!new File(path).exists()) {
				Toast.makeText(this, R.string.voice_skin_apply_missing, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Each setter runs before "&& ok" is evaluated, so every setter is called even after a
		// failure. For example, if setRingtone fails, setSmsAudio and setAlarm still run, ok stays
		// false, and the failure toast is shown.
		boolean ok = RingtoneManagerEnhanced.setRingtone(this, mPaths[0], mFileNames[0]);
		ok = RingtoneManagerEnhanced.setSmsAudio(this, mPaths[1], mFileNames[1]) && ok;
		ok = RingtoneManagerEnhanced.setAlarm(this, mPaths[2], mFileNames[2]) && ok;
		if (!ok) {
			Toast.makeText(this, R.string.voice_skin_apply_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, R.string.voice_skin_apply_success, Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * For skin "A" and sound "B" this gives "A_" + type + "_B" followed by the mp3sufix string.
	 * The name must match the one the list builds to decide whether a skin is in use.
	 */
	private String formatFileName(String skinName, String type, String soundName) {
		return skinName + "_" + type + "_" + soundName + getString(R.string.mp3sufix);
	}
}
