/*
 * Collects a feedback message and an optional contact field, then submits them through
 * SaveUserAdvicesProtocol. createView fills the contact field with the config's caller when the
 * user is logged in and has one, puts a length filter on the message box, and keeps the submit
 * button enabled only while the message is non-blank. commit sends the request through a
 * RequestTask and shows a wait dialog. onVolleyResponse dismisses that dialog, then either
 * finishes the host activity on success or shows the error; any request still pending is cancelled
 * in onDestroy.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.InputLengthFilter;
import com.iflytek.utility.SoftInputUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewShaker;

/**
 * 意见反馈
 */
public class FeedBackFragment extends BaseFragment implements
		View.OnClickListener, ProtocolCallbacks.ResponseListener {
	public static final String KEY_HINT = "hint";
	public static final String KEY_PREFIX = "prefix";

	private EditText mAddressText;
	private EditText mFeedContent;
	private WaitDialog mWaitDlg = null;
	/**
	 * Kept so onDestroy can cancel a request that is still running; each commit replaces it.
	 */
	private RequestTask commitHelper;
	/**
	 * Optional text from the KEY_PREFIX argument that is put in front of the message on submit,
	 * e.g. prefix "[A]" with message "hi" sends "[A]hi".
	 */
	private String mPreFix;
	private View mCommit;
	private TextView mSurveyTv;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView;
		convertView = LayoutInflater.from(mActivity).inflate(
				R.layout.feedback, null);
		mAddressText = (EditText) convertView
				.findViewById(R.id.editfeedbackaddress);
		mFeedContent = (EditText) convertView
				.findViewById(R.id.editfeedbackcontent);
		ConfigInfo cfg = SdkManager.getInstance().getConfigInfo();
		InputLengthFilter filter = new InputLengthFilter(mFeedContent, mActivity, 1);
        // The filter's maxLength is set to 100 before the filter is attached to the message box.
        filter.maxLength = 100;
        mFeedContent.setFilters(new InputFilter[]{filter});
		mCommit = convertView.findViewById(R.id.feedbackcommit);
		mCommit.setOnClickListener(this);
		// Starts disabled because the message box is empty; only the TextWatcher below enables it.
		mCommit.setEnabled(false);
		// Focus goes to the contact field unless a logged-in config already supplies the caller;
		// then that value is filled in and focus moves to the message.
		if (cfg == null || !cfg.isLogin() || !cfg.hasCaller()) {
			mAddressText.requestFocus();
		} else {
			mAddressText.setText(cfg.getCaller());
			mFeedContent.requestFocus();
		}
		SoftInputUtil.toggleSoftInputDelayed(mActivity);
		mSurveyTv = (TextView) convertView.findViewById(R.id.survey);
		mSurveyTv.setOnClickListener(this);
		Bundle args = getArguments();
		if (args != null) {
			String hint = args.getString(KEY_HINT);
			mPreFix = args.getString(KEY_PREFIX);
			if (StringUtils.isNotBlank(hint)) {
				mFeedContent.setHint(hint);
			}
		}
		// The stat location is the "tag_loc" argument joined with "|意见反馈", or just "意见反馈" when
		// that argument is missing or blank.
		mLoc = args != null && StringUtils.isNotBlank(args.getString("tag_loc"))? args.getString("tag_loc")+"|意见反馈" : "意见反馈";
		mLocName = "意见反馈";
		analyseUserOptStat(mLoc, mLocName, "", "1", 0, null);
		mFeedContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNotBlank(s.toString())) {
					mCommit.setEnabled(true);
				}else{
					mCommit.setEnabled(false);
				}
			}
		});
		return convertView;
	}
	@Override
	public CharSequence getTitle() {
		return getString(R.string.feedback);
	}

	@Override
	public void onClick(View v) {
		if (v == mCommit) {
			commit();
		} else if (v == mSurveyTv) {
			gotoSurvey();
		}
	}

	private void gotoSurvey() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (commitHelper != null) {
			commitHelper.cancel();
		}
	}

	private void commit() {

		String phone = mAddressText.getText().toString();
		String feedback = mFeedContent.getText().toString();
		// Checked again although the button is disabled on blank text; a blank message shakes the
		// box and sends nothing.
		if (StringUtils.isBlank(feedback)) {
			ViewShaker.shakeView(mFeedContent);
		} else {
			if (StringUtils.isNotBlank(mPreFix)) {
				feedback = mPreFix + feedback;
			}
			SaveUserAdvicesProtocol protocol = new SaveUserAdvicesProtocol(
					feedback, "0", phone);
			commitHelper = new RequestTask(protocol, this).execute(null);
			showWaitDlg();
		}
	}

	@Override
	public void onVolleyResponse(BaseResult pResult, int pRequestCode,
			boolean isCached, ServerInfo serverInfo) {
		dismissWaitDlg();
		switch (pRequestCode) {
		case 241:
		{
			// A missing or cached result is treated as a network failure, so the user is asked to
			// retry rather than told it succeeded.
			if (pResult == null || isCached) {
				toast(R.string.network_exception_retry_later);
				break;
			}
			if (pResult.requestSuccess()) {
				Toast.makeText(MyApplication.getInstance(), R.string.commitsuccess,
						Toast.LENGTH_LONG).show();
				if (mActivity != null) {
					mActivity.finish();
				}
			} else {
				toast(pResult.getReturnDesc());
			}

		}
			break;
		default:
			break;
		}
	}

	protected void showWaitDlg(int msgId, boolean cancelable) {
		// A new dialog is built only when none exists or the current one is hidden; a dialog
		// already showing is reused as is.
		if (mWaitDlg == null || mWaitDlg != null && !mWaitDlg.isShowing()) {
			mWaitDlg = new WaitDialog(mActivity, msgId);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.timeoutListener = this;
		}
		mWaitDlg.show();
	}

	protected void showWaitDlg() {
		showWaitDlg(true);
	}

	protected void showWaitDlg(boolean cancelable) {
		showWaitDlg(0, cancelable);
	}

	protected void dismissWaitDlg() {
		// Set to null after dismissing so the next showWaitDlg builds a fresh dialog.
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}
}
