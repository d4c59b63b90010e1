/*
 * Lets the user edit text before sharing one piece of content to one destination, and then sends
 * it. The launching Intent supplies the destination id, the title and a bundle whose
 * share_content_type says what is being shared. initContentAndTv picks a length limit and a
 * counting mode for that destination, and initShareContent formats the starting text from the
 * bundle within that limit. When the title tip is pressed, share() passes the edited text to
 * ShareInvoker for the two weixin ids, or to a share task queued in a ShareQueueTaskPool for the
 * other ids. The task reports back through the ShareContentListener callbacks, which drive the
 * progress dialog, the toasts and closing the activity.
 */
package com.iflytek.ringdiyclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.TipShowDialog;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.sharehelper.FormatShareContentHelper;
import com.iflytek.share.ShareInvoker;
import com.iflytek.lib.share.ShareQueueTaskPool;
import com.iflytek.share.ShareTask;
import com.iflytek.share.ShareToKaixinTask;
import com.iflytek.share.ShareToRenrenTask;
import com.iflytek.share.ShareToSinaweiboTask;
import com.iflytek.share.ShareToTencentWeiboTask;
import com.iflytek.utility.TextCounter;
import com.iflytek.utility.UmengManager;

import java.io.InputStream;

/**
 * 新版分享编辑Activity
 */
public class ShareNewEditActivity extends CustomBaseActivity implements
		ShareTask.ShareContentListener, ShareInvoker.ShareToWeixinListener, TipShowDialog.TipShowDialogListener{

	private ImageView mShareImageview;
	private EditText mShareEdit;
	private Bitmap mDisplayBitmap;
	private String mShareId;
	private String mShareTitle;
	private String mShareContent;
	/**
	 * Holds all Intent extras; when the Intent carries none, no content type, script, item or URL
	 * is read.
	 */
	private Bundle mShareBundle;
	private TextView mTextCountTv;
	private InputStream mShareInputStream;
	/**
	 * Set only for the create type; it is used in the formatted text and as the audio URL for
	 * weixin.
	 */
	private String mPlayUrl;
	private String mWebUrl;
	/**
	 * Compared ignoring case against script, kaixin, youtu and create; it chooses both the
	 * formatter for the starting text and the audio URL sent for weixin.
	 */
	private String mShareContentType;
	/**
	 * When non-null, it is handed to every queued task as its photo.
	 */
	private Bitmap mShareBitmap;
	private ScriptInfoV2 mShareScript;
	private QueryKxTemplateResult.TextModItem mShareKxItem;
	//分享队列任务池
	private ShareQueueTaskPool mShareQueueTaskPool;
	private ProgressDialog mProgressDialog;
	/**
	 * Created on first need and reused for both the not-installed and the version-too-low
	 * messages.
	 */
	private TipShowDialog mInstallWXAppDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.share_edit);
		setTitleTipVisibility(View.VISIBLE);
		setTitleTipText("发布");
		init();
		//恢复时重新初始化分享配置
		if(savedInstanceState != null) 
		{
			ShareAccountManager.initAppShareConfig(this);
		}
		// Opens the keyboard on entry and resizes the layout so the edit box and the counter stay
		// visible above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}

	/**
	 * The views must be found before initContentAndTv runs, because it attaches the watcher and
	 * the filter to mShareEdit and the counter view.
	 */
	private void init()
	{
		Intent i = getIntent();
		mShareBundle = i.getExtras();
		mShareTitle = i.getStringExtra("key_share_title");
		mShareId = i.getStringExtra("key_share_id");
		if(mShareBundle !=  null)
		{
			mShareContentType = mShareBundle.getString("share_content_type");
		}
		//设置分享标题
		setMenuActTitle(String.format(getString(R.string.share_to), mShareTitle));
		mShareEdit    = (EditText)findViewById(R.id.share_edit);
		mShareImageview = (ImageView)findViewById(R.id.share_imageview);
        mTextCountTv = (TextView)findViewById(R.id.textcount_tv);
		// Fills mShareContent, which the next two lines read; the cursor is then placed at the end
		// of the text.
		initContentAndTv();
		// The watcher is already attached at this point, so setting the text fires onTextChanged
		// once and the counter shows what is left for the starting text.
		mShareEdit.setText(mShareContent);
		mShareEdit.setSelection(mShareContent.length());
		initImageView();
	}
	
	
	private void initImageView()
	{
		if("youtu".equalsIgnoreCase(mShareContentType))
		{
		}
	}
    
	
	/**
	 * 初始化分享内容
	 */
	private void initShareContent(int maxContentNum, int type)
	{
		if(mShareBundle !=  null)
		{
			if("script".equalsIgnoreCase(mShareContentType))
			{
				//MV
				mShareScript = (ScriptInfoV2)mShareBundle.getSerializable("key_share_script");
				if(mShareScript != null)
				{
					if("weixin_friends".equalsIgnoreCase(mShareId) || 
							"weixin_circle".equalsIgnoreCase(mShareId))
					{
						
						mShareContent = FormatShareContentHelper.formatWxShareScript(this, mShareScript, maxContentNum, type);
						
					}else{
						
						mShareContent = FormatShareContentHelper.formatShareScript(ShareNewEditActivity.this, mShareScript, maxContentNum, type);
					}
					
				}
				
			}else if("kaixin".equalsIgnoreCase(mShareContentType))
			{
				//开心网
				mShareKxItem = (QueryKxTemplateResult.TextModItem)mShareBundle.getSerializable("key_share_kxitem");
				if(mShareKxItem != null)
				{
					if("weixin_friends".equalsIgnoreCase(mShareId) || 
							"weixin_circle".equalsIgnoreCase(mShareId))
					{
						
						mShareContent = FormatShareContentHelper.formatKxItemWxContent(this, mShareKxItem, maxContentNum, type);
						
					}else{
						
						mShareContent = FormatShareContentHelper.formatKxItemContent(ShareNewEditActivity.this, mShareKxItem, maxContentNum, type);
					}
				}
				
			}else if("youtu".equalsIgnoreCase(mShareContentType))
			{
				//悠兔
				mWebUrl = mShareBundle.getString("key_share_content");
				
				if("weixin_friends".equalsIgnoreCase(mShareId) || 
						"weixin_circle".equalsIgnoreCase(mShareId))
				{
					mShareContent = FormatShareContentHelper.formatYoutuWxContent(this);
					
				}else{
					
					mShareContent = FormatShareContentHelper.formatYoutuContent(ShareNewEditActivity.this, mWebUrl);
				}
				
			}else if("create".equalsIgnoreCase(mShareContentType))
			{
				//DIY
				mPlayUrl = mShareBundle.getString("key_share_content");
				// mPlayUrl is kept in a field because shareToWeixin later sends it as the audio
				// URL.
				if("weixin_friends".equalsIgnoreCase(mShareId) || 
						"weixin_circle".equalsIgnoreCase(mShareId)){
					mShareContent = FormatShareContentHelper.formatMyCreateWxContent(this);
				}else{
					mShareContent = FormatShareContentHelper.formatMyCreateContent(ShareNewEditActivity.this, mPlayUrl);
				}
				
			}
		}
	}
	
	/**
	 * Stops and drops the pool so that queued tasks are cancelled, and closes both dialogs before
	 * the window goes away.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		stopShareTask();
		dismissProgressDialog();
		if(mInstallWXAppDialog != null && mInstallWXAppDialog.isShowing())
		{
			mInstallWXAppDialog.dismiss();
		}
		if(mDisplayBitmap != null){
			mDisplayBitmap.recycle();
			mDisplayBitmap = null;
		}
	}
	
	/**
	 * 初始化EditText和字数限制TextView, 
	 */
	private void initContentAndTv()
	{
		int max = 0;
		TextWatcher textWatcher = null;
		if("weixin_friends".equalsIgnoreCase(mShareId) ||
				"weixin_circle".equalsIgnoreCase(mShareId))
		{
			max = 512;
				// The constructor takes its default limit from ClientVersion, and setMaxLength
				// below replaces it with 512 at once; type 0 makes the filter count plain length.
				MyEditTextFilter filter = new MyEditTextFilter(mShareEdit, this, 0);
				textWatcher = new ShareTextWatcher(mTextCountTv, ShareNewEditActivity.this, max, 0); 
				initShareContent(max, 0);
				if(filter != null)
				{
					filter.setMaxLength(max);
					mShareEdit.setFilters(new InputFilter[]{filter});
				}
		
		}else if("sina_weibo".equalsIgnoreCase(mShareId))
		{
			max = 140;
			textWatcher = new ShareTextWatcher(mTextCountTv, ShareNewEditActivity.this, max, 2);
			initShareContent(max, 1);
			
		}else if("tencent_weibo".equalsIgnoreCase(mShareId))
		{
			max = 140;
			textWatcher = new ShareTextWatcher(mTextCountTv, ShareNewEditActivity.this, max, 2);
			initShareContent(max, 1);
			
		}else if("renren".equalsIgnoreCase(mShareId))
		{
			if(!"youtu".equalsIgnoreCase(mShareContentType)){
				//非悠兔的人人分享
				max = 240;
				textWatcher = new ShareTextWatcher(mTextCountTv, ShareNewEditActivity.this, max, 2);
				initShareContent(max, 1);
				
			}else{
				//悠兔的人人分享
				max = 255;
				textWatcher = new ShareTextWatcher(mTextCountTv, ShareNewEditActivity.this, max, 3);
				initShareContent(max, 0);
			}
			
		}else if("kaixin".equalsIgnoreCase(mShareId))
		{
			//分享到开心
			max = 260;
			if(!"youtu".equalsIgnoreCase(mShareContentType)){
				textWatcher = new ShareTextWatcher(mTextCountTv, ShareNewEditActivity.this, max, 2);
				initShareContent(max, 1);
				
			}else{
				textWatcher = new ShareTextWatcher(mTextCountTv, ShareNewEditActivity.this, max, 3);
				initShareContent(max, 0);
			}
		}
		
		if(textWatcher != null)
		{
			mShareEdit.addTextChangedListener(textWatcher);
		}
	}
	
	
	/**
     * 输入框变化监听器
     */
	private class ShareTextWatcher implements TextWatcher
	{
		private TextView mTextView;
		private Context mContext;
		private int mMax;
		/**
		 * 字符计数方式：1、2 使用TextCounter计数，其他按字符串长度计数
		 */
		private int mType;
		public ShareTextWatcher(TextView tv, Context c, int max, int type)
		{
			mTextView = tv;
			mContext = c;
			mMax = max;
			mType = type;
		}
		@Override
		public void afterTextChanged(Editable s) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Recounts the whole text on each change and shows max minus count, so the value turns
		 * negative and red once the text is over the limit. Example: with max 140 and a count of
		 * 150 it shows -10 in red; at 140 it shows 0 in gray. The watcher only reports and never
		 * blocks input.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) 
		{
			String text = s.toString();
			int cnt = 0;
			if(mType == 1)
			{
				cnt = TextCounter.countTextLength(text);
				
			}else if(mType == 2)
			{
				cnt = TextCounter.countTextLengthCN(text);
				
			}else{
				
				cnt = text.length();
			}
			int left = mMax - cnt;
			String str = left + "";
			if(left < 0)
			{
				mTextView.setTextColor(Color.RED);
			}else{
				mTextView.setTextColor(Color.GRAY);
			}
			mTextView.setText(str);
		}
	}

	/**
	 * Pressing the title tip set up in onCreate starts the share with whatever text is in the box.
	 */
	@Override
	public void onTip() {
		super.onTip();
		share();
	}

	/**
	 * Reads the trimmed text back into mShareContent, so the formatted text is replaced by what
	 * the user typed; empty text stops here with a toast. weixin_friends passes 1 and
	 * weixin_circle passes 2 to shareToWeixin. Each of the four other ids queues one task.
	 */
	private void share()
	{
		mShareContent = mShareEdit.getText().toString().trim();
		if("".equals(mShareContent))
		{
			showToast(R.string.sharecontent_empty_tip);
			return;
		}
		
		if(mShareId != null)
		{
			//友盟统计
			UmengManager.analyseEventCount(this, "share_script");
			if("weixin_friends".equalsIgnoreCase(mShareId))
			{
				shareToWeixin(1);
				
			}else if("weixin_circle".equalsIgnoreCase(mShareId))
			{
				shareToWeixin(2);
				
			}else{
				
				if (mShareQueueTaskPool == null ) {
					mShareQueueTaskPool = new ShareQueueTaskPool();
				}
				if(mShareId.equalsIgnoreCase("sina_weibo")){
					addTaskToTaskPool(new ShareToSinaweiboTask(this));
					
				}else if(mShareId.equalsIgnoreCase("tencent_weibo")){
					
					addTaskToTaskPool(new ShareToTencentWeiboTask(this));
					
				}else if(mShareId.equalsIgnoreCase("renren")){
					addTaskToTaskPool(new ShareToRenrenTask(this));
					
				}else if(mShareId.equalsIgnoreCase("kaixin")){
					addTaskToTaskPool(new ShareToKaixinTask(this));
				}
				
				// Starting only when the pool is not alive lets a second press add a task to the
				// running pool instead of starting it twice.
				if(!mShareQueueTaskPool.isAlive()){
					mShareQueueTaskPool.start();
				}
			}
			
		}
	}
	
	/**
	 * Gives the task the current text and this activity as its listener before queuing it, so its
	 * results come back to the onShareContent callbacks; nothing is queued if the pool is null.
	 */
	private void addTaskToTaskPool(ShareTask task)
	{
		if(mShareBitmap != null){
			task.setPhotoBitmap(mShareBitmap);
		}
		
		task.setShareContent(mShareContent);
		task.setShareContentListener(this);
		if(mShareQueueTaskPool != null)
		{
			mShareQueueTaskPool.addTask(task);
		}
	}
	
	
	/**
	 * 分享音乐到微信
	 */
	private void shareToWeixin(int weixinShareType)
	{
		ShareInvoker mShareInvoker = new ShareInvoker(this);
		Bitmap mWxMusicIcon = null;
		if("script".equalsIgnoreCase(mShareContentType))
		{
			//MV 设置声音URL
			mShareInvoker.shareToWeixinMusic(mShareContent, null, mShareScript.getAudioUrl(), mWxMusicIcon, weixinShareType, this);
			
		}else if("youtu".equalsIgnoreCase(mShareContentType))
		{
			
		}else if("create".equalsIgnoreCase(mShareContentType))
		{
			//我的创作
			mShareInvoker.shareToWeixinMusic(mShareContent, null, mPlayUrl, mWxMusicIcon, weixinShareType, this);
			
		}else{
			
			//开心网 设置声音URL
			mShareInvoker.shareToWeixinMusic(mShareContent, null, mShareKxItem.getAudioUrl(), mWxMusicIcon, weixinShareType, this);
		}
	}
	
	/**
	 * Both showToast overloads post to the UI thread, so the share callbacks and the input filter
	 * can call them.
	 */
	private void showToast(final int id)
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				Toast.makeText(ShareNewEditActivity.this, getResources().getString(id), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private void showToast(final String toast)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Toast.makeText(ShareNewEditActivity.this, toast, Toast.LENGTH_LONG).show();
			}
		});
		
	}
	
	/**
	 * Stops the pool, has ShareAccountManager update the items for shareType on the UI thread,
	 * tells the user the account has expired and closes the activity.
	 */
	@Override
	public void onShareAccessTokenExpired(final String shareType)
	{
		/**
		 * accesstoken过期，更新分享账户
		 */
		dismissProgressDialog();
		stopShareTask();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				ShareAccountManager.getInstance()
									.updateShareItems(ShareNewEditActivity.this, shareType, 
								    null, null, null, false);
			}
		});
		
		showToast(String.format(getString(R.string.share_account_expired), mShareTitle));
		//账号过期了，关闭Activity
		finish();
	}

	/**
	 * Unlike success and expiry, a failure keeps the activity open so the user can edit and press
	 * again; stopShareTask has cleared the pool, so the next share builds a new one.
	 */
	@Override
	public void onShareContentFailed(String shareType) {
		dismissProgressDialog();
		stopShareTask();
		showToast(String.format(getString(R.string.share_to_failed), mShareTitle));
	}

	/**
	 * The dialog is posted to the UI thread; cancelling it stops and drops the pool.
	 */
	@Override
	public void onShareContentStart(final String shareType) {
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				showProgressDialog(R.string.sharing, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						stopShareTask();
					}
				});
			}
		});
	}

	@Override
	public void onShareContentSuccess(String shareType) 
	{
		dismissProgressDialog();
		stopShareTask();
		showToast(String.format(getString(R.string.share_to_success), mShareTitle));
		finish();
	}
	
	/**
	 * Stops the pool, cancels its queued tasks and forgets it; the null check makes a repeated
	 * call do nothing. It is called from each result callback, from the progress dialog's cancel
	 * and from onDestroy.
	 */
	private void stopShareTask()
	{
		if(mShareQueueTaskPool != null)
		{
			mShareQueueTaskPool.stopPool();
			mShareQueueTaskPool.cancelAllTasks();
			mShareQueueTaskPool = null;
		}
	}
	
	/**
	 * Builds a dialog only when none is showing, so repeated start callbacks show a single dialog.
	 */
	private void showProgressDialog(int resId, DialogInterface.OnCancelListener l)
	{
	    if (mProgressDialog == null || !mProgressDialog.isShowing()) 
	    {
	    	mProgressDialog = new ProgressDialog(this);
	    	mProgressDialog.setOnCancelListener(l);
	    	mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	mProgressDialog.setCanceledOnTouchOutside(false);
	    	mProgressDialog.setMessage(getResources().getString(resId));
	    	mProgressDialog.show();
	    }
	}
	
	/**
	 * Clearing the field makes the next showProgressDialog build a fresh dialog.
	 */
	private void dismissProgressDialog()
	{
	    if (mProgressDialog != null) 
	    {
	    	mProgressDialog.dismiss();
	    	mProgressDialog = null;
	    }
	}

	/**
	 * -4 and -5 both open the install dialog with different messages, -6 repeats the empty-content
	 * toast, and every other code is ignored.
	 */
	@Override
	public void onShareToWeixinResult(int resultCode) 
	{
		switch (resultCode)
		{
			case -4:
			{
				//未安装微信，提示安装微信
				showInstallWXAppDialog(getString(R.string.share_weixin_uninstall));
				
			}
			break;
			case -6:
			{
				showToast(R.string.sharecontent_empty_tip);
			}break;
			case -5:
			{
				//显示微信版本过低
				showInstallWXAppDialog(getString(R.string.share_weixin_version_limit));
			}break;
			default:
			{
				
			}
		}
		
	}
	
	
	/**
	 * Reuses one dialog; if it is already showing it is dismissed first, then shown again with the
	 * app name as its title and the new message.
	 */
	private void showInstallWXAppDialog(String msg)
	{
		if(mInstallWXAppDialog == null)
		{
			mInstallWXAppDialog = new TipShowDialog(this, 100, 2, null, "安装", "取消", this);
		}
		if(mInstallWXAppDialog.isShowing())
		{
			mInstallWXAppDialog.dismiss();
		}
		mInstallWXAppDialog.setTitle(getString(R.string.app_name));
		mInstallWXAppDialog.setMessage(msg);
		mInstallWXAppDialog.show();
	}
	
	
	

	/**
	 * The id argument is ignored because only the install dialog uses this listener.
	 */
	@Override
	public void tipDlgNegative(int arg0) {
		
		mInstallWXAppDialog.dismiss();
	}

	@Override
	public void tipDlgOk(int arg0) {
		
	}

	/**
	 * Opens the web page through ACTION_VIEW, then closes the dialog.
	 */
	@Override
	public void tipDlgPositive(int arg0) {
		
		//前往微信官方网站
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
		startActivity(intent);
		mInstallWXAppDialog.dismiss();
	}
	
	
    /**
     * 分享编辑框输入过滤器，用于限制输入长度
     */
    private class MyEditTextFilter implements InputFilter
    {
    	private EditText mEditText;
    	private Context mContext;
    	private int mMaxLength;
    	/**
    	 * 字符计数方式：1、2 使用TextCounter计数，其他按字符串长度计数
    	 */
    	private int mType;
    	/**
    	 * Rejects a null EditText or Context, and starts with the limit from ClientVersion until
    	 * setMaxLength replaces it.
    	 */
    	public MyEditTextFilter(EditText et, Context c, int type)
    	{
    		this.mEditText = et;
    		this.mContext = c;
    		
    		if(mEditText == null || mContext == null)
    		{
    			throw new IllegalArgumentException("EditText和Context都不能为空");
    		}
    		
    		mMaxLength = ClientVersion.getInstance().getMaxInputWords(mContext);
    		mType = type;
    	}
    	
    	public void setMaxLength(int len)
    	{
    		mMaxLength = len;
    	}
    	
    	/**
    	 * Builds the text as it would be after the edit by splicing the new part into dest between
    	 * dstart and dend, then counts it by mType. Over the limit, the whole insertion is dropped
    	 * and a toast is shown; otherwise source is returned and the edit stands. Example: with
    	 * limit 512, 510 characters present and a 5-character paste, the total would be 515, so
    	 * nothing is inserted, not even the first 2 characters. A deletion has an empty source, so
    	 * it always goes through.
    	 */
    	@Override
    	public CharSequence filter(CharSequence source, int start, int end,
    			Spanned dest, int dstart, int dend) 
    	{
    		String tmp = source.subSequence(start, end).toString();
    		String text = dest.toString();
    		if(text != null)
    			tmp = text.substring(0, dstart) + tmp + text.substring(dend);
    		
    		//统计字数
    		int length = 0;
    		if(mType == 1)
    		{
    			length = TextCounter.countTextLength(tmp);
    		}else if(mType == 2)
    		{
    			length = TextCounter.countTextLengthCN(tmp);
    		}else{
    			length = tmp.length();
    		}
    		if(length > mMaxLength)
    		{
    			//toast提示
    			showToast(String.format(getString(R.string.sharecontent_lengthtip), mMaxLength));
    			source = "";
    		}
    		return source;
    	}
    }
}
