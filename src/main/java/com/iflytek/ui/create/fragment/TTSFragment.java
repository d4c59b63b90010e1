/*
 * Text-to-speech page built in code: a row of speaker buttons, a text box, and listen and save
 * buttons. Speaker templates are shown from the cache at once, and again when TTSTemplateLoader
 * reports the server's list; both paths go through onSuccess. Listen plays the text through
 * TTSController. Save posts an m_tts request and, on a good reply, opens SaveCreateActivity with
 * the returned play URL. mDefaultText holds the sample text last filled in, and the page counts as
 * edited only while the box differs from it.
 */
package com.iflytek.ui.create.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.diyringbytts.m_tts;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateLoader;
import com.iflytek.http.protocol.ttstemplate.TTSTemplateResult;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.create.CreateWorkBaseFragment;
import com.iflytek.ui.create.SaveCreateActivity;
import com.iflytek.ui.create.TTSController;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字转语音页：发音人模板先显示缓存的，再向服务端请求（q_ttstpl）并缓存；选一个发音人，输入文字后试听
 * （服务端合成，经 TTSController 播放）；保存时请服务端合成（m_tts），把合成的铃声交给保存作品页。
 * 没有模板时提示暂无发音人。
 */
public class TTSFragment extends CreateWorkBaseFragment implements View.OnClickListener,
		TTSTemplateLoader.TTSTemplateLoaderListener, HttpListener {

	/**
	 * Holds only templates that have a speaker number, in server order; each speaker button's tag
	 * is its index in this list.
	 */
	private final List<TTSTemplate> mTemplates = new ArrayList<TTSTemplate>();
	private final List<Button> mSpeakerButtons = new ArrayList<Button>();
	/**
	 * Stays -1 until onSuccess finds a template, then selectSpeaker sets it.
	 */
	private int mSelected = -1;
	/**
	 * Compared with the text box to tell edited text from a filled-in sample; it starts empty, so
	 * an empty box counts as unedited.
	 */
	private String mDefaultText = "";
	private EditText mTextEdit;
	private Button mPlayButton;
	private Button mSaveButton;
	private LinearLayout mSpeakers;
	private TextView mEmptyView;
	private TTSController mController;
	/** 保存时的合成请求 */
	private KuyinPostRequest<DiyRingTTSResult> mSynthesis;
	private ConfirmDialog mExitDlg;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		mEmptyView = new TextView(mActivity);
		mEmptyView.setText(R.string.uicc_tts_no_speaker);
		root.addView(mEmptyView);
		mSpeakers = new LinearLayout(mActivity);
		mSpeakers.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(mSpeakers);

		mTextEdit = new EditText(mActivity);
		mTextEdit.setMinLines(3);
		mTextEdit.setHint(R.string.uicc_tts_hint);
		root.addView(mTextEdit);

		mPlayButton = new Button(mActivity);
		mPlayButton.setText(R.string.uicc_tts_listen);
		mPlayButton.setOnClickListener(this);
		root.addView(mPlayButton);

		mSaveButton = new Button(mActivity);
		mSaveButton.setText(R.string.save);
		mSaveButton.setOnClickListener(this);
		root.addView(mSaveButton);

		mController = new TTSController(mActivity);
		// Shows cached templates before the network answers; a null cache result just leaves the
		// no-speaker hint showing.
		onSuccess(CacheForEverHelper.getTtsTemplates());
		new TTSTemplateLoader(mActivity, this).load(true);
		return root;
	}

	@Override
	public void onLoading() {
	}

	/** 显示模板里的发音人 */
	@Override
	public void onSuccess(TTSTemplateResult result) {
		mTemplates.clear();
		mSpeakerButtons.clear();
		// Old buttons are removed so that the second call, first from the cache and then from the
		// server, does not double the row.
		mSpeakers.removeAllViews();
		if (result != null && result.data != null) {
			for (TTSTemplate t : result.data) {
				if (t != null && t.speakerNo != null) {
					mTemplates.add(t);
				}
			}
		}
		for (int i = 0; i < mTemplates.size(); i++) {
			Button b = new Button(mActivity);
			b.setText(mTemplates.get(i).name);
			b.setTag(Integer.valueOf(i));
			b.setOnClickListener(this);
			mSpeakers.addView(b);
			mSpeakerButtons.add(b);
		}
		mEmptyView.setVisibility(mTemplates.isEmpty() ? View.VISIBLE : View.GONE);
		// With no template, listen and save are disabled, so their clicks cannot reach
		// mTemplates.get with an empty list.
		mPlayButton.setEnabled(!mTemplates.isEmpty());
		mSaveButton.setEnabled(!mTemplates.isEmpty());
		// The first template is selected on each load, even if another was picked before.
		if (!mTemplates.isEmpty()) {
			selectSpeaker(0);
		}
	}

	@Override
	public void onFailure() {
	}

	private void selectSpeaker(int index) {
		mSelected = index;
		for (int i = 0; i < mSpeakerButtons.size(); i++) {
			mSpeakerButtons.get(i).setSelected(i == index);
		}
		TTSTemplate t = mTemplates.get(index);
		// 未改过的文字换成该发音人的示例文字
		if (mTextEdit.getText().toString().equals(mDefaultText)) {
			// Prefers a random sample, then the first in the list, then empty text; the chosen
			// text becomes the new default, so the box still counts as unedited.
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
		if (v == mPlayButton || v == mSaveButton) {
			// The text is trimmed, so spaces alone count as empty and only show the hint.
			String text = mTextEdit.getText().toString().trim();
			if (text.length() == 0) {
				toast(R.string.uicc_tts_hint);
				return;
			}
			TTSTemplate t = mTemplates.get(mSelected);
			if (v == mSaveButton) {
				m_tts params = new m_tts();
				KuyinReqParamsUtils.setCommonParams(params, mActivity);
				params.ttstext = text;
				params.speakerNo = t.speakerNo;
				// The request is kept so that onRequestResponse can drop replies to any other
				// request.
				mSynthesis = new KuyinPostRequest<DiyRingTTSResult>(DeviceInfo.getInstance().uuid, this, params);
				mSynthesis.startRequest(mActivity);
				return;
			}
			// Plays with the selected speaker's number, name and background and the current
			// trimmed text.
			mController.playOrStopTTS(false, t.speakerNo, text, t.name, t.background);
		} else if (v.getTag() instanceof Integer) {
			// Speaker buttons carry their template index as an Integer tag; a view without one is
			// ignored.
			selectSpeaker((Integer) v.getTag());
		}
	}

	/** 合成好了去保存作品页，不成时提示原因 */
	@Override
	public void onRequestResponse(HttpResponse response, int code) {
		// Only the latest save request counts; a reply to an earlier one is dropped.
		if (response.getHttpRequest() != mSynthesis) {
			return;
		}
		DiyRingTTSResult result = (DiyRingTTSResult) response;
		if (code != 0 || !result.requestSuc() || result.returl == null || result.returl.length() == 0) {
			// With code 0, the server's description is shown if there is one; any other case shows
			// the generic retry message.
			toast(code == 0 && result.retdesc != null ? result.retdesc : getString(R.string.network_exception_retry_later));
			return;
		}
		Intent intent = new Intent(mActivity, SaveCreateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("work_type", "1");
		// The text box is read again here, so edits made while waiting for the reply go into the
		// name.
		bundle.putString("tts_file_name", mTextEdit.getText().toString().trim());
		bundle.putString("key_tts_play_url", result.returl);
		intent.putExtra(SaveCreateActivity.KEY_PARAMS_BUNDLE, bundle);
		startActivity(intent);
	}

	/** 文字改过时先问是否退出；显示了询问框返回 true */
	public boolean showExitDialog() {
		// With unedited text this returns false and shows nothing; the dialog is built once and
		// reused after that.
		boolean needSave = needSaveData();
		if (needSave) {
			if (mExitDlg == null) {
				mExitDlg = new ConfirmDialog(mActivity, mActivity.getString(R.string.create_work_exit_tip), null, "确定", null, false);
				mExitDlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onClickOk() {
						// Playback is stopped before the activity finishes.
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
			// Restores the last filled-in sample, which makes needSaveData return false.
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
