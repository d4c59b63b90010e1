/*
 * Base for screens that add, reply to and delete leave-words, leaving subclasses to react through
 * onAddLeaveWordSuccess and onDelWordSuccess. startAddLeaveWord checks the text, sends the user to
 * login if no account is signed in (onActivityResult resubmits the saved text on success), fills
 * mCommentParam and sends an add request with this object as listener. Deleting goes through one
 * or two confirmation dialogs before a delete request is sent. onVolleyResponse dispatches replies
 * by request type 296 or 298, and timeouts or a cancelled wait dialog cancel pending requests of
 * that type. createLeaveWord and createReLeaveWord build local objects from mCommentParam and the
 * account.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.control.dialog.DeleteConfirmDialog;
import com.iflytek.control.dialog.DeleteConfirmDialogListener;
import com.iflytek.control.dialog.PopupDialog;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.leaveword.AddLeaveWordRequest;
import com.iflytek.http.protocol.leaveword.DeleteLeaveWordRequest;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.http.protocol.leaveword.S_leaveword_Result;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.StringUtils;

/**
 * 留言基类
 * 
 */
public class LeaveWordBaseEntity extends BaseViewEntity implements VolleyResponseListener {

	private static final int REQUESTCODE_LOGIN = 1;

	protected String mUserId; // 作者id

	protected LeaveWord mCurDelword; // 要删除的留言

	protected ReLeaveWord mCurDelReword; // 要删除的回复
	/**
	 * Recorded just before the delete request is sent, so it is available when onDelWordSuccess
	 * runs, which takes no arguments.
	 */
	protected String mDelWordType;

	protected CommentParam mCommentParam; // 回复 或者 评论 的参数

	/**
	 * What a new leave-word or reply is: the word replied to (mWordid) and its root word
	 * (mRootwordid), the reply type (mRptype: "1" a reply to the word, "2" a reply to a reply),
	 * whether it is public, the text, and the user replied to.
	 */
	public class CommentParam {
		public String mWordid;
		public String mRootwordid;
		public String mRptype;
		public boolean mVisible;
		public String mContent;
		public String mBelvdusid;
		public String mBelvdusnm;
	}

	/**
	 * Last text given to startAddLeaveWord, kept so it can be resubmitted after login.
	 */
	private String mCommentCt;

	protected LeaveWord mCurLeaveWord;

	/**
	 * Applied only when startAddLeaveWord creates mCommentParam; an existing parameter keeps its
	 * own mVisible.
	 */
	protected boolean mPrivate = false; // 私密

	public LeaveWordBaseEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	protected View createView() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_LOGIN:
			// A cancelled or failed login drops the pending text without a message.
			if (resultCode == Activity.RESULT_OK) {
				startAddLeaveWord(mCommentCt);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {

		// The wait dialog's dialogId is used as the request type whose requests are cancelled.
		int requestType = ((WaitDialog) dialog).dialogId;
		HttpRequestManager.cancelRequests(Integer.valueOf(requestType));
	}

	@Override
	public void onTimeout(final WaitDialog dialog, final int requestType) {
		// Requests of the timed-out type are cancelled first; a toast appears only for the two
		// types handled in onVolleyResponse.
		HttpRequestManager.cancelRequests(Integer.valueOf(requestType));

		switch (requestType) {
		case 296:
		case 298:

			toast(2131493295);
			break;
		default:
			break;
		}
	}

	@Override
	public void onVolleyResponse(final BaseResult result, final int requestType, boolean requestDone, RequestStat curStat) {

		if (requestType == 296) {
			dismissWaitDialog();

			// Only a non-null result with requestDone false counts as a reply; anything else gets
			// the generic failure toast. An add also needs a non-empty wordid, otherwise the
			// server's description is shown.
			if (result != null && !requestDone) {
				S_leaveword_Result leaveWordResult = (S_leaveword_Result) result;
				if (result.requestSuccess() && StringUtils.isNotEmpty(leaveWordResult.wordid)) {
					onAddLeaveWordSuccess(leaveWordResult);
				} else {
					this.toast(result.getReturnDesc());
				}
			} else {
				this.toast(2131493294);
			}

		} else if (requestType == 298) {
			dismissWaitDialog();

			if (result != null && !requestDone) {
				if (result.requestSuccess()) {
					onDelWordSuccess();
				} else {
					toast(result.getReturnDesc());
				}
			} else {
				toast(2131493294);
			}

		}

	}

	protected void startAddLeaveWord(final String comment) {

		// Empty text is rejected with a toast and not saved; a non-empty one is saved before the
		// login check so the login result can resubmit it.
		if (StringUtils.isEmpty(comment)) {
			toast(2131493307);
			return;
		}
		mCommentCt = comment;
		if (AppSession.getInstance().getAccountInfo() == null) {
			login();
		} else {
			if (mCommentParam == null) {
				mCommentParam = new CommentParam();
				mCommentParam.mVisible = !mPrivate;
			}
			mCommentParam.mContent = comment;
			addLeaveWordRequest();
		}
	}

	// 发起添加留言请求
	private void addLeaveWordRequest() {

		// The request is addressed to mUserId with the word, root word and reply type from
		// mCommentParam; the wait dialog is tied to its request type id.
		AddLeaveWordRequest ar = new AddLeaveWordRequest(mUserId, mCommentParam.mWordid, mCommentParam.mRootwordid, mCommentParam.mRptype,
				mCommentParam.mVisible, mCommentParam.mContent);
		RequestSender.create(ar, this).execute();

		showWaitDialog(0, true, ar.mRequestTypeId);
	}

	/**
	 * 添加成功后的回调
	 * 
	 * @param result
	 */
	protected void onAddLeaveWordSuccess(S_leaveword_Result result) {

	}

	/**
	 * Visibility is "1" for public and "2" for private; account fields stay unset when accoutinfo
	 * is null, and usvip becomes "1" or "0".
	 */
	public LeaveWord createLeaveWord(AccountInfo accoutinfo, String wordid) {
		LeaveWord lw = new LeaveWord();
		lw.cnt = mCommentParam.mContent;
		lw.ctime = DateUtil.nowDateTime();
		if (accoutinfo != null) {
			lw.usid = accoutinfo.mId;
			lw.uspic = accoutinfo.mHeadPicUrl;
			lw.usnm = accoutinfo.formatNickName();
			lw.usvip = accoutinfo.isDiyRingUser2() ? "1" : "0";
			lw.usex = accoutinfo.mSex;
		}
		lw.visible = mCommentParam.mVisible ? "1" : "2";
		lw.wordid = wordid;
		return lw;
	}

	/**
	 * Same as createLeaveWord, plus the replied-to user's id and name from mCommentParam.
	 */
	public ReLeaveWord createReLeaveWord(AccountInfo accoutinfo, String wordid) {
		ReLeaveWord rlw = new ReLeaveWord();
		rlw.cnt = mCommentParam.mContent;
		rlw.ctime = DateUtil.nowDateTime();
		if (accoutinfo != null) {
			rlw.usid = accoutinfo.mId;
			rlw.usnm = accoutinfo.formatNickName();
		}
		rlw.visible = mCommentParam.mVisible ? "1" : "2";
		rlw.wordid = wordid;
		rlw.belvdusid = mCommentParam.mBelvdusid;
		rlw.belvdusnm = mCommentParam.mBelvdusnm;
		return rlw;
	}

	protected void login() {
		Intent intent = new Intent(mContext, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 0);
		mActivity.startActivityForResult(intent, REQUESTCODE_LOGIN);
	}

	public void deleteRequest(final String wordid, final String wordType, boolean isEmpty) {
		final String wordtype = wordType;
		// With isEmpty true a DeleteConfirmDialog is shown first and its delete button leads to
		// the ConfirmDialog in doDeleteRequest, so the user confirms twice; otherwise only the
		// second dialog appears.
		if (isEmpty) {
			DeleteConfirmDialog mdialog = new DeleteConfirmDialog(this.mContext, new DeleteConfirmDialogListener() {

				@Override
				public void deleteClicked() {
					doDeleteRequest(wordid, wordtype);
				}
			});
			// 首次显示时创建对话框内容
			if (mdialog.mDialog == null) {
				// The dialog content is built here when the dialog has none yet, with both buttons
				// using the dialog as click listener.
				View view = LayoutInflater.from(MyApplication.getInstance()).inflate(2130968644, null);
				mdialog.mConfirmView = view.findViewById(2131624528);
				mdialog.mConfirmView.setOnClickListener(mdialog);
				mdialog.mCancelView = view.findViewById(2131624223);
				mdialog.mCancelView.setOnClickListener(mdialog);
				mdialog.mDialog = new PopupDialog(mdialog.mContext);
				mdialog.mDialog.setContentView(view);
			}
			mdialog.mDialog.show();
		} else {
			doDeleteRequest(wordid, wordtype);
		}

	}

	final void doDeleteRequest(final String wordid, final String wordtype) {
		ConfirmDialog delDialog = new ConfirmDialog(this.mContext, "确定删除这条留言？", null, false);
		delDialog.setListener(new ConfirmDialogListener() {
			@Override
			public void onClickOk() {
				// The delete request is sent only on OK; cancelling the dialog sends nothing.
				mDelWordType = wordtype;
				DeleteLeaveWordRequest ddacr = new DeleteLeaveWordRequest(wordid, wordtype);
				RequestSender.create(ddacr, LeaveWordBaseEntity.this).execute();

				showWaitDialog(0, true, ddacr.mRequestTypeId);
			}

			@Override
			public void onClickCancel() {
			}
		});
		delDialog.show();
	}

	public void onDelWordSuccess() {

	}

	/**
	 * 跳转作者主页
	 * 
	 * @param userid
	 */
	public void goToAuthor(String userid) {
		// Only the author id is set on the AccountInfo passed to the profile page, and isme is
		// false.
		AccountInfo cInfo = new AccountInfo();
		cInfo.mId = userid;
		Intent intent = new Intent(mActivity, UserMainPageActivity.class);
		intent.putExtra("bindinfo", cInfo);
		intent.putExtra("isme", false);
		mActivity.startActivity(intent, 2131034177, 2131034180);

	}

}
