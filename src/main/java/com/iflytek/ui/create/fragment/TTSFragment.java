package com.iflytek.ui.create.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.create.CreateWorkBaseFragment;
import com.iflytek.ui.create.TTSController;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字转语音页：从缓存的发音人模板里选一个发音人，输入文字后试听（服务端合成，经 TTSController 播放）。
 * 没有缓存的模板时提示暂无发音人。
 */
public class TTSFragment extends CreateWorkBaseFragment implements View.OnClickListener {

	private final List<TTSTemplate> mTemplates = new ArrayList<TTSTemplate>();
	private final List<Button> mSpeakerButtons = new ArrayList<Button>();
	private int mSelected = -1;
	private String mDefaultText = "";
	private EditText mTextEdit;
	private Button mPlayButton;
	private TTSController mController;
	private ConfirmDialog mExitDlg;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		TTSTemplateResult result = CacheForEverHelper.getTtsTemplates();
		if (result != null && result.data != null) {
			for (TTSTemplate t : result.data) {
				if (t != null && t.speakerNo != null) {
					mTemplates.add(t);
				}
			}
		}
		if (mTemplates.isEmpty()) {
			TextView empty = new TextView(mActivity);
			empty.setText(R.string.uicc_tts_no_speaker);
			root.addView(empty);
		}
		LinearLayout speakers = new LinearLayout(mActivity);
		speakers.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < mTemplates.size(); i++) {
			Button b = new Button(mActivity);
			b.setText(mTemplates.get(i).name);
			b.setTag(Integer.valueOf(i));
			b.setOnClickListener(this);
			speakers.addView(b);
			mSpeakerButtons.add(b);
		}
		root.addView(speakers);

		mTextEdit = new EditText(mActivity);
		mTextEdit.setMinLines(3);
		mTextEdit.setHint(R.string.uicc_tts_hint);
		root.addView(mTextEdit);

		mPlayButton = new Button(mActivity);
		mPlayButton.setText(R.string.uicc_tts_listen);
		mPlayButton.setOnClickListener(this);
		mPlayButton.setEnabled(!mTemplates.isEmpty());
		root.addView(mPlayButton);

		mController = new TTSController(mActivity);
		if (!mTemplates.isEmpty()) {
			selectSpeaker(0);
		}
		return root;
	}

	private void selectSpeaker(int index) {
		mSelected = index;
		for (int i = 0; i < mSpeakerButtons.size(); i++) {
			mSpeakerButtons.get(i).setSelected(i == index);
		}
		TTSTemplate t = mTemplates.get(index);
		// 未改过的文字换成该发音人的示例文字
		if (mTextEdit.getText().toString().equals(mDefaultText)) {
			TTSSample sample = t.getRandomSample();
			if (sample == null && t.sampleList != null && !t.sampleList.isEmpty()) {
				sample = t.sampleList.get(0);
			}
			mDefaultText = sample != null && sample.sampleContent != null ? sample.sampleContent : "";
			mTextEdit.setText(mDefaultText);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayButton) {
			String text = mTextEdit.getText().toString().trim();
			if (text.length() == 0) {
				toast(R.string.uicc_tts_hint);
				return;
			}
			TTSTemplate t = mTemplates.get(mSelected);
			mController.playOrStopTTS(false, t.speakerNo, text, t.name, t.background);
		} else if (v.getTag() instanceof Integer) {
			selectSpeaker((Integer) v.getTag());
		}
	}

	/** 文字改过时先问是否退出；显示了询问框返回 true */
	public boolean showExitDialog() {
		boolean needSave = needSaveData();
		if (needSave) {
			if (mExitDlg == null) {
				mExitDlg = new ConfirmDialog(mActivity, mActivity.getString(R.string.create_work_exit_tip), null, "确定", null, false);
				mExitDlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onClickOk() {
						mController.stop();
						mActivity.finish();
					}

					@Override
					public void onClickCancel() {
					}
				});
			}
			if (!mExitDlg.isShowing()) {
				mExitDlg.show();
			}
		}
		return needSave;
	}

	@Override
	public void resetData() {
		if (mController != null) {
			mController.stop();
		}
		if (mTextEdit != null) {
			mTextEdit.setText(mDefaultText);
		}
	}

	@Override
	public boolean needSaveData() {
		return mTextEdit != null && !mTextEdit.getText().toString().equals(mDefaultText);
	}

	@Override
	public void onPageEnd() {
		super.onPageEnd();
		if (mController != null) {
			mController.stop();
		}
	}
}
