/*
 * Builds the comment screen for one friends-activity entry, keeps its draft, and sends the
 * comment. createView inflates the layout, installs a 200-character input filter and a TextWatcher
 * that shows the remaining count, sets an author hint, and restores the saved draft; it must run
 * before comment(), which reads mEditText. comment() saves the draft and stores the text in
 * mComentContent, then calls the inherited addComment. On success, onAddCommentOK builds a local
 * CommentInfo from that text, returns it as the activity result, clears the draft and closes the
 * activity.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.querycomment.QueryCommentResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.TimeUtil;

/**
 * 评论视图控制类。
 */
public class CommentViewEntity extends BaseBLIViewEntity implements
		View.OnClickListener, TextWatcher {
	// 输入框
	private EditText mEditText;
	// 字数统计框
	private TextView mTextView;
	// 清除按钮
	private View mClearView;

	/**
	 * The entry being commented on; comment() sends its mId and mType, and createView builds the
	 * hint from its author.
	 */
	private FriendsDymInfo mDymInfo;

	/**
	 * 初始化数据。
	 * 
	 * @param c
	 *            上下文。
	 * @param app
	 *            应用对象。
	 * @param ac
	 *            Activity对象。
	 * @param dymInfo
	 *            被评论的动态。
	 */
	public CommentViewEntity(Context c, Application app, Activity ac,
			FriendsDymInfo dymInfo) {
		super(c, app, ac);

		mDymInfo = dymInfo;
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.comment_layout, null);
		mEditText = (EditText) view.findViewById(R.id.edit_tts_ring);
		// setFilters replaces any filters from the layout, so CreatTextFilter is the only one and
		// enforces the 200-character cap.
		mEditText.setFilters(new InputFilter[] { new CreatTextFilter(mEditText) });

		// Registering before the draft is restored means the setText below also updates the
		// remaining-count label.
		mEditText.addTextChangedListener(this);

		mTextView = (TextView) view.findViewById(R.id.words_count_tv);
		mClearView = view.findViewById(R.id.words_count_and_clear_layout);
		mClearView.setOnClickListener(this);

		// 更新Hint
		if (mDymInfo != null && mDymInfo.mAuthor != null) {
			String authorName = mDymInfo.mAuthor.formatNickName();
			if (authorName != null && !"".equals(authorName.trim())) {
				// Names longer than 11 characters are cut to their first 11 plus "...", so a
				// 15-character name loses its last 4; blank names keep the layout's own hint.
				if (authorName.length() > 11) {
					authorName = authorName.substring(0, 11) + "...";
				}
				mEditText.setHint("评论" + authorName + ":");
			}
		}

		// Restores the draft that comment() saved; loadDefaultComment returns null when none has
		// been stored.
		String defaultComment = loadDefaultComment();
		mEditText.setText(defaultComment);

		return view;
	}

	@Override
	public String getTitle() {
		return "评论";
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void pullTitleBtn(View v) {
	}

	@Override
	public void onGetContactsSuccess() {
	}

	@Override
	protected String formatAudioCacheFileName(Object srcParam) {
		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object srcParam, String filePath) {
		return null;
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem dstItem,
			PlayableItem srcItem, int param) {
		return false;
	}

	@Override
	protected boolean requestMoreDym() {
		return false;
	}

	@Override
	protected void refreshDymList() {
	}

	/**
	 * Holds the text sent by comment() until onAddCommentOK puts it into the returned comment; it
	 * is reset to null afterwards.
	 */
	private String mComentContent;

	public void comment() {
		String content = mEditText.getText().toString();

		// Whitespace-only input is rejected with a toast, and no request is sent.
		if ("".equals(content.trim())) {
			Toast.makeText(mContext, "您还未输入评论内容", Toast.LENGTH_LONG).show();
			return;
		}

		// The draft is saved before the request and stays saved unless onAddCommentOK runs and
		// clears it.
		saveDefaultComment(content);

		mComentContent = content;

		FriendsDymInfo dym = mDymInfo;

		String dymId = dym.mId;
		String dymType = dym.mType;
		// Inherited call that posts the comment; this class handles success in onAddCommentOK.
		addComment(dymId, dymType, content);
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	protected void onAddCommentOK() {
		super.onAddCommentOK();
		dismissWaitDialog();

		Toast.makeText(mContext, "评论成功", Toast.LENGTH_LONG).show();

		// Builds a local copy of the new comment for the caller: current account as author, empty
		// id, the time now in yyyy-M-d HH:mm:ss, and the text kept from comment().
		QueryCommentResult.CommentInfo comment = new QueryCommentResult.CommentInfo();
		// 以当前账户信息作为评论作者
		comment.mAuthor = App.getInstance().getConfig().getAccountInfo();
		comment.mId = "";
		String formatStr = "yyyy-M-d HH:mm:ss";
		comment.mTime = TimeUtil.getCurrentFormatTime(formatStr);
		comment.mContent = mComentContent;

		Intent intent = new Intent();
		intent.putExtra("comment", comment);
		// The starting activity receives the comment under the extra "comment" with RESULT_OK.
		mActivity.setResult(Activity.RESULT_OK, intent);

		// 清空文本
		mComentContent = null;
		saveDefaultComment("");

		mActivity.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mClearView) {
			// 清空文本
			mEditText.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = s.toString();

		int alreadyCount = content.length();

		// Uses the same 200 cap as the filter: 37 characters show 163.
		int newLeft = 200 - alreadyCount;

		mTextView.setText(newLeft + "");
	}

	/**
	 * 系统输入最多200个字符
	 */
	private class CreatTextFilter implements InputFilter {
		EditText mEditText;

		public CreatTextFilter(EditText editText) {
			mEditText = editText;
		}

		/**
		 * Examples with no selection being replaced: at 200 characters, any input returns "" with
		 * a toast. At 195, a 10-character paste gives count 5, so only its first 5 characters go
		 * in. At 190, a 10-character paste totals exactly 200 and is kept whole, though the toast
		 * still shows.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// The length is taken from the whole current text minus the range being replaced.
			// Once that reaches 200, every insertion is rejected.
			int desLength = mEditText.getText().toString().length() - (dend - dstart);
			// 达到文字输入最大量,禁止输入
			if (desLength >= 200) {
				Toast.makeText(mContext, "您最多只能输入200字", Toast.LENGTH_LONG)
						.show();
				return "";
			}
			String strTemp = source.toString();
			int Templength = strTemp.length();
			// 对追加的字符串中的字符数做限制判断，总长度=输入+追加
			if (Templength > 0 && (Templength + desLength >= 200)) {
				int count = 200 - desLength;
				if (count > 0) {
					Toast.makeText(mContext, "您最多只能输入200字",
							Toast.LENGTH_LONG).show();
					return strTemp.substring(0, count);
				} else {
					Toast.makeText(mContext, "您最多只能输入200字",
							Toast.LENGTH_LONG).show();
					return "";
				}
			}
			return source;
		}
	}

	/**
	 * Writes with a synchronous commit; null or whitespace-only content is stored as an empty
	 * string, which is how onAddCommentOK clears the draft.
	 */
	private void saveDefaultComment(String content) {
		String fileName = "com.iflytek.voiceshow.comment.xml";
		// The file name and key must match loadDefaultComment.
		SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		String tmp = content;
		if (tmp == null || "".equals(tmp.trim())) {
			tmp = "";
		}

		String comment_key = "comment";
		editor.putString(comment_key, tmp);
		editor.commit();
	}

	/**
	 * Reads the same file and key that saveDefaultComment writes; returns null if nothing has been
	 * stored.
	 */
	private String loadDefaultComment() {
		String fileName = "com.iflytek.voiceshow.comment.xml";
		SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);

		String comment_key = "comment";
		String defaultComment = sp.getString(comment_key, null);
		return defaultComment;
	}
}
