/*
 * Screen where the user types ring text, can pull in a sample text, and posts it. Samples come
 * through handleExamples: from the ReferenceTextManager cache, or else from a two-step HTTP
 * request (category list, then the first category's contents) before ReferenceTextActivity opens.
 * The picked sample comes back in onActivityResult. Posting goes through postText, which checks
 * the text, then posts directly for a logged-in user or offers login or anonymous posting. mCmd
 * and mBussnessCondition carry a pending post across a login or registration screen so
 * onActivityResult can retry it.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.ringdiyclient.bussness.AnchorListDialogHelper;
import com.iflytek.ringdiyclient.bussness.AnonymouslyPostHelper;
import com.iflytek.ringdiyclient.bussness.PostScriptHelper;
import com.iflytek.ringdiyclient.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ringdiyclient.data.ReferenceTextManager;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.LoginHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyClickableSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateTextActivity extends CustomBaseActivity implements View.OnClickListener, PostScriptHelper.OnPostScriptEventListener {

	public static final int CMD_NONE = -1;
	public static final int CMD_RELEASE_TEXT = 1;
	public static final int CMD_DOWNLOAD_RINGRING = 2;
	public static final int CMD_ORDER_COLORRING = 3;
	public static final int CMD_GETEXAMPLES=4;
	
	public static final int BUSSNESS_CONDITION_NONE = -1;
	
	public static final String TAG_DEFAULT_TEXT = "tag_default_text";
	
	public static final String TAG_EXAMPLE = "example";
	
	private EditText mEditText;
	private TextView mTextCountTV;
	private View mClearLayout;
	private ImageView mPostButton;
	private ImageView mListenIV;
	private ImageView mSetRingringIV;
	private ImageView mSetColorRingIV;
	private TextView mExamples = null;
	/**
	 * Set before another screen is started (login, registration, samples) and read and reset in
	 * onActivityResult.
	 */
	private int mCmd = CMD_NONE; //!< the active task
	/**
	 * Holds the value passed to regBussness while its registration screen is open;
	 * onActivityResult maps it to the check that must pass before the post is retried.
	 */
	private int mBussnessCondition = BUSSNESS_CONDITION_NONE; //!<bussiness
	private ReferenceTextManager mTextManager = null;
	private QueryTextCategoryListResult mCatgoryResult = null;
	
	private AnchorListDialogHelper mAnchorListHelper;
	private AnchorListDialogHelper.PlayerEventReceiver mPlayEventRecver;
	
	private CreatTextFilter mFilter  	= new CreatTextFilter();
	/**
	 * Texts already posted successfully in this activity, added in onPostSuccess; postText refuses
	 * an exact repeat.
	 */
	private List<String> mPostList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	

		super.onCreate(savedInstanceState);
		setCenterView(R.layout.create_new_text);
		mEditText = (EditText) findViewById(R.id.edit_tts_ring);
		mTextCountTV = (TextView) findViewById(R.id.words_count_tv);
		
		Intent intent = getIntent();
		String defText = intent.getStringExtra(TAG_DEFAULT_TEXT);
		
		// The filter and watcher are installed before setText, so the default text from the intent
		// goes through them like typed text.
		mEditText.setFilters(new InputFilter[] { new EditTextFilter(mEditText, this, CreateTextActivity.CMD_RELEASE_TEXT) });
		
		int max = ClientVersion.getInstance().getMaxInputWords(CreateTextActivity.this);
		mEditText.addTextChangedListener(new MyTextWatcher(mTextCountTV, CreateTextActivity.this, max, CreateTextActivity.CMD_RELEASE_TEXT));
	
		mEditText.setText(defText);
		
		// Fixed heights apply only to short screens: 400 px gets 180, 320 px or less gets 130, and
		// anything taller than 480 keeps the layout's height.
		int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		if (screenHeight > 320 && screenHeight <= 480) {
			mEditText.setHeight(180);
		}
		
		if(screenHeight<=320){
			mEditText.setHeight(130);
		}
		
		mExamples = (TextView) findViewById(R.id.reference_examples);
		
		String getcode = "精彩示例";
		SpannableString spannable = new SpannableString(getcode);
		// The clickable span covers the whole label, so a tap anywhere on it starts
		// handleExamples.
		spannable.setSpan(new MyClickableSpan() {

			@Override
			public void onClick(View widget) {
				
				handleExamples();				
			}
			
		}, 0, getcode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mExamples.setText(spannable);
		
		int flags = mExamples.getPaint().getFlags();

		/*underline*/
		mExamples.getPaint().setFlags(flags|Paint.UNDERLINE_TEXT_FLAG );

		
		//listen
		mExamples.setOnClickListener(this);
		setMenuActTitle(R.string.create_text_title);
		
		mAnchorListHelper = new AnchorListDialogHelper();
		
		// Paired with unRegisterBroadcast in onDestroy, which uses the receiver returned here.
		mPlayEventRecver = mAnchorListHelper.registerBroadcast(CreateTextActivity.this);
		
		mTextManager = ReferenceTextManager.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAnchorListHelper!=null)
		{
			mAnchorListHelper.update();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAnchorListHelper.unRegisterBroadcast(CreateTextActivity.this, mPlayEventRecver);
	}

	private void initView(){
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Keeps the soft keyboard hidden when the window comes back.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}	
	
	@Override
	public void onClick(View v) {
		
		String msg = mEditText.getText().toString();
		
		switch (v.getId()) {
		default:
			break;
		}
		
	}
	
	private boolean isInputValid(String msg) {
		boolean ret = true;
		
		// Null, empty or whitespace-only text fails and shows a tip toast.
		if (msg == null || "".equals(msg.trim())) {

			ret = false;
			Toast.makeText(this, R.string.input_some_text_tip, Toast.LENGTH_SHORT).show();
		}
		
		return ret;
	}
	
	private void handleExamples()
	{
		
		// The cache is used only when the first category has at least one content item. Any
		// missing level (no category result, no categories, null id, no stored content, empty
		// list) falls through to a network request.
		if (mTextManager.getTextCategoryListResult() != null)
		{
			List<QueryTextCategoryListResult.TextCategoryItem> catgoryList = mTextManager.getTextCategoryListResult().getTextList();
			if (catgoryList.size() > 0)
			{
				QueryTextCategoryListResult.TextCategoryItem item = catgoryList.get(0);
				if (item != null && item.mId != null)
				{
					QueryTextContentListResult result = mTextManager.getContentListResult(item.mId);
					int size = 0;
					if (result != null)
					{
						List<QueryTextContentListResult.TextContentItem> contents = result.getTextContentList();
						size = contents.size();
					}
					if (size>0)
					{
						gotoReferenceTextActivity();
						return;
					}
				}
			}
		}
		
		requestExamples();
	}
	
	private void requestExamples() {
		
		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		request.setStart(0);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, CreateTextActivity.this, request.getPostContent(), CreateTextActivity.this);

		// The dialog's time is 30000 more than the invoker's own timeout, and it stays up through
		// both requests. It is dismissed by the content response, an error, an empty category list
		// or a failed result.
		showWaitDlg(invoker.getTimeout() + 30000, true);
		
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		
		if (result != null) {
			
			if (result.requestSuccess()) {
				
				switch (requestTypeId) {
				
				    case 73: // text category list
				    	
				    	// Kept in a field because the content response below needs the first
				    	// category id again to key its cache entry.
				    	mCatgoryResult = (QueryTextCategoryListResult) result;
				    	mTextManager.setCatgorys(mCatgoryResult);
				    	
				    	// With no categories there is nothing to fetch, so only the dialog is
				    	// closed and no sample screen opens.
				    	if (mCatgoryResult.getTextList().isEmpty()) {
				    		runOnUiThread(new Runnable() {

				    			@Override
				    			public void run() {

				    				dismissWaitDlg();
				    			}
				    		});
				    		break;
				    	}
				    	// Only the first category is fetched, from offset 0; its id becomes the
				    	// content request's name.
				    	String expName = mCatgoryResult.getTextList().get(0).mId;
				    	QueryTextContentListRequest contentRequest = new QueryTextContentListRequest();
				    	contentRequest.setName(expName);
						contentRequest.setStart(0);
						
						mRequestHandler = HttpRequestInvoker.execute(contentRequest, CreateTextActivity.this, contentRequest.getPostContent(), CreateTextActivity.this);
				    	
				    	break;
				    	
				    case 74: // text content list
				    	
				    	runOnUiThread(new Runnable() {

				    		@Override
				    		public void run() {

				    			dismissWaitDlg();
				    		}
				    	});
				    	
				    	QueryTextContentListResult contentResult = (QueryTextContentListResult) result;
				    	int contentSize = contentResult.getTextContentList().size();
						if (contentSize > 0) {

							// Relies on mCatgoryResult from the category response of the same
							// flow; the cached entry is what handleExamples finds on the next tap.
							String id = mCatgoryResult.getTextList().get(0).mId;
							mTextManager.put(id, contentResult);

							gotoReferenceTextActivity();
						} else {

							IFlytekLog.e("devuser", "服务器返回包有问题");
						}
				    	
				    	break;
				    	
				    default:
				    	
				    	break;
				    
				}
			} else {
				
				// A failed result closes the dialog and shows the server's description. A null
				// result is ignored, which leaves the dialog up until its timeout or a cancel.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						dismissWaitDlg();
						Toast.makeText(CreateTextActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
	}

	@Override
	public void onHttpRequestError(final int errorCode, int requestTypeId, final String err) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				dismissWaitDlg();

				Toast.makeText(CreateTextActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void gotoReferenceTextActivity() {
		
		// Marks the sample request, so onActivityResult sees CMD_GETEXAMPLES as the request code
		// and fills the editor with the returned text.
		mCmd = CreateTextActivity.CMD_GETEXAMPLES;
		
		Intent intent = new Intent(this, ReferenceTextActivity.class);
		startActivityForResult(intent, CreateTextActivity.CMD_GETEXAMPLES);
	}
	
	public void postText(String text) {

		if (isInputValid(text))
		{
			// An exact match with any earlier successful post is refused, so posting the same text
			// twice sends it only once.
			int size = mPostList.size();
			for(int i=0;i<size;i++)
			{
				String cur = mPostList.get(i);
				if (text.equals(cur))
				{
					Toast.makeText(this,
							R.string.post_content_cannot_repeat, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			
			// The text must differ from the sample last picked; an unedited sample is refused with
			// a prompt to change it.
			if (text.equals(mExampleText))
			{
				Toast.makeText(this,
						R.string.post_content_modify, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			// Kept in a field because the anonymous dialog's continue callback runs later and
			// posts this value.
			mPostContent = text;
			
			// users who are not logged in may log in or post anonymously
			ConfigInfo info = App.getInstance().getConfig();
			
			// A null config counts as not logged in and leads to the login-or-anonymous dialog.
			if(info != null&& !info.isNotLogin())
			{
			
				doPostText(text, false);
			}
			else
			{
				
				AnonymouslyPostHelper.showDialog(this, getString(R.string.anonymously_post_dialog_title), getString(R.string.anonymously_post_dialog_msg), new AnonymouslyPostHelper.AnonymouslyPostActionListener() {
					
					@Override
					public void onLogin() {
						
						login(CMD_RELEASE_TEXT);
					}
					
					@Override
					public void onContinue() {
						
						doPostText(mPostContent, true);
					}
				});
				
				return ;
			}
		}
	}
	
	private String mPostContent;
	
	private void doPostText(String text, boolean anonymouslyPost) {
		
		// The helper is created once and reused; its listener is set on every post so results come
		// back to this activity.
		if (mPostHelper == null) {
			
			mPostHelper = new PostScriptHelper(this);
		}
		
		mPostHelper.setPostListener(this);
		
		// sharePY is true only when the text equals the picked sample.
		boolean sharePY = text.equals(mExampleText);
		
		mPostHelper.postText(text, null, null, sharePY, anonymouslyPost);
	}
	private void login(int cmd) {
		
		// The cmd is remembered for onActivityResult, but both login intents always carry
		// CMD_RELEASE_TEXT as their request code.
		mCmd = cmd;
		
		Intent mclient = new Intent(this, ClientLoginActivity.class);
		mclient.putExtra("tag_request_code", CMD_RELEASE_TEXT);
		
		Intent mo = new Intent(this, MOLoginActivity.class);
		mo.putExtra("tag_request_code", CMD_RELEASE_TEXT);
		
		LoginHelper helper = new LoginHelper();
		
		helper.login(this, mclient, mo, CMD_RELEASE_TEXT);
	}
	
	private void regBussness(int which, int id) {
		
		// On a return of 0, the pending command and condition are kept for onActivityResult; any
		// other value clears both.
		int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(this, which);
		if (ret == 0) {

			mCmd = id;
			mBussnessCondition = which;
		} else {
			
			mCmd = CMD_NONE;
			mBussnessCondition = BUSSNESS_CONDITION_NONE;
		}
	} 
	
	private String mExampleText = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every other result code is ignored entirely, including super.onActivityResult and the
		// anchor list helper.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			mAnchorListHelper.onActivityResult();
			if(requestCode == CreateTextActivity.CMD_GETEXAMPLES)
			{
				if (data!=null)
				{
					mExampleText = data.getStringExtra(TAG_EXAMPLE);
					mEditText.setText("");
					mEditText.setText(mExampleText);
				}
			
			}
			
			// mCmd is also set after the sample screen returns. There, with a logged-in user and
			// no pending condition, canInvoke is true, but CMD_GETEXAMPLES reaches the default
			// branch, so nothing is posted.
			if (mCmd != CMD_NONE) {
				
				int cmd = mCmd;
				mCmd = CMD_NONE; 
				
				ConfigInfo info = App.getInstance().getConfig();
				if (info != null && info.isLogin()) {

					boolean orderColor = false;
					boolean canInvoke = false; 
					
					// Condition none needs only login; 3 needs both isDiyRingUser and
					// isRingtoneUser; 2 needs isDiyRingUser; 1 needs isRingtoneUser. For 1 and 3,
					// a user who is not a ringtone user but for whom isNeedOpenOnOfficeWebsite is
					// true gets the open-ring description instead. Any other value leaves
					// canInvoke false.
					if (mBussnessCondition == BUSSNESS_CONDITION_NONE) {
						
						canInvoke = info.isLogin();
					} else if (mBussnessCondition == 3) {
						
						canInvoke = info.isDiyRingUser() && info.isRingtoneUser();
						orderColor = info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser();
					} else if (mBussnessCondition == 2) {
						
						canInvoke = info.isDiyRingUser();
					} else if (mBussnessCondition == 1) {
						
						canInvoke = info.isRingtoneUser();
						orderColor = info.isNeedOpenOnOfficeWebsite() && !info.isRingtoneUser();
					}
					
					if (canInvoke) {

						switch (cmd) {
						case CMD_RELEASE_TEXT:
							// Re-posts whatever the editor holds now, which passes through all of
							// postText's checks again.
							postText(mEditText.getText().toString());
							break;
						default:
							break;
						}
					}else if(orderColor){
						Toast.makeText(this, info.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			// Reset on every OK result whatever branch ran, so a stale command cannot fire on a
			// later result.
			mCmd = CMD_NONE;
			mBussnessCondition = BUSSNESS_CONDITION_NONE;
		}
	} 
	
	private PostScriptHelper mPostHelper = null;
	
	@Override
	public void onPostLogin(Object tag) {
		
		login(CMD_RELEASE_TEXT);
	}

	@Override
	public void onPostRegBussness(int event, Object tag) {
		
		regBussness(event, CMD_RELEASE_TEXT);
	}

	@Override
	public void onPostTipError(String err, Object tag) {
		
		Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPostSuccess(BaseResult result, Object tag) {
		
		Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		// Records the text that was posted, making postText refuse it from now on.
		mPostList.add(mPostContent);
	}

	/**
	 * Blanks the whole inserted chunk when it contains any listed ASCII or full-width punctuation
	 * character.
	 */
	private class CreatTextFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			String tmp = source.toString();
			
			// reject special characters, and any input once the text reaches 150 characters
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？%]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(tmp);
			if (m.find()) {
				
				source = "";
			} 
			else if (mEditText.getText().toString().length() == 150) {

				source = "";
			}
			
			return source;
		}
	}
}
