/*
 * Collects a name, an optional description and a visibility choice for an audio work, then saves
 * it to the server. On confirm, submit checks the name and the login state. If saveType is 1 or 2
 * and no remote file URL is known yet, it uploads the local file through MultiFileUploader, and
 * the upload callback then calls saveWork once it has a URL. saveWork sends the save request under
 * a WaitDialog, and onVolleyResponse passes the result to handleSaveResult, which notifies the
 * SaveWorkListener and logs stats. The setters must run before the user confirms, because saveWork
 * reads the script info, URLs and stat info at send time.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ads.AdInfo;
import com.iflytek.ads.AdManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.savework.SaveWorkProtocol;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.uploadscript.UploadPicRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.ChineseWidthCounter;
import com.iflytek.utility.InputLimitFilter;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.SoftInputUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewShaker;

/**
 * 保存作品弹出对话框
 */
@SuppressLint("InflateParams")
public final class SaveWorkDialog extends Dialog
		implements DialogInterface.OnDismissListener,
		View.OnClickListener,
		WaitDialog.TimeoutListener,
		UploadProgressDialog.UploadDialogListener,
		ProtocolCallbacks.ResponseListener,
		MultiFileUploader.UploadListener {
	public static interface SaveWorkListener {
		/**
		 * 作品保存成功回调
		 * 
		 * @param workId
		 *            作品id，保存到服务器上的作品的id
		 * @param fileUrl
		 *            文件地址
		 * @param amount
		 *            本次增加的金额
		 */
		void onSaveWorkSuccess(String workId, final String fileUrl,
				int amount, boolean ifPrivate);

		/**
		 * 作品保存失败
		 */
		void onSaveWorkFailed();
	}

	/**
	 * Because this is a compile-time constant it can serve as a case label in onTimeout and
	 * CancelListener, where a wait dialog whose dialogId equals it leads to cancelUpload; submit
	 * starts login with 1003 instead.
	 */
	protected final int loginRequestCode = 1002;

	/**
	 * Starts false and is flipped by the visibility icon; saveWork sends "1" when it is true and
	 * "2" when it is false.
	 */
	protected boolean visible;
	/**
	 * With 0, fileUrl must already be set; with 1 or 2, localFilePath may be uploaded first, and 2
	 * also picks the upload type from the file extension; with any other value, submit returns
	 * without saving.
	 */
	protected int saveType = -1;
	protected View okButton;
	protected View cancelButton;
	protected View visibilityView;
	protected ImageView visibilityIcon;

	protected Context context;
	protected Handler handler;
	protected SaveWorkListener listener;
	protected MultiFileUploader fileUploader;
	private UploadProgressDialog uploadDialog;
	protected WaitDialog requestDialog;
	private Fragment fragment;
	protected String workSource;
	protected String localFilePath;// 音频文件的本地路径，只针对本地铃声，录音有效
	protected String workName;
	protected String thumbUrl;
	protected String coverUrl;
	/**
	 * Remote audio URL, set by setFileUrl or by a successful upload; saveWork sends nothing while
	 * it is blank.
	 */
	protected String fileUrl;
	protected String scriptCode;
	protected String scriptType;
	protected String scriptGroup;
	private String scriptSpec;
	protected boolean visibilityEnabled;//是否可以修改可见性标志
	
	protected View clearButton;
	
	private TextView titleView;
	private TextView nameTipSample;
	private String title;
	
	protected EditText descEdit;
	protected EditText workNameEdit;

	/**
	 * Holds a private copy with a location suffix; while it is null, reportClick and reportStat do
	 * nothing.
	 */
	protected StatInfo statInfo;

	/**
	 * The upload dialog's OK button calls this, and a retry starts a fresh uploader for the same
	 * local file.
	 */
	@Override
	public final void onUploadClickOk() {
		startUpload();
	}

	/**
	 * Stops the running uploader and drops it, so later progress from it has no uploader to cancel
	 * again.
	 */
	@Override
	public final void onUploadClickCancel() {
		cancelUpload();
	}

	public SaveWorkDialog(Context context, BaseFragment fragment, String title,
			String source, String workName,
			String localFilePath, int saveType, boolean visibilityEnabled,
			Handler handler, SaveWorkListener listener) {
		super(context);
		this.context = context;
		this.fragment = fragment;
		this.title = title;
		this.workSource = source;
		this.workName = workName;
		this.localFilePath = localFilePath;
		this.saveType = saveType;
		this.visibilityEnabled = visibilityEnabled;
		this.handler = handler;
		this.listener = listener;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		View contentView = LayoutInflater.from(MyApplication.getContext()).inflate(
				R.layout.save_work_layout, null);
		cancelButton = contentView.findViewById(R.id.dlg_cancel);
		visibilityView = contentView.findViewById(R.id.select_visibility);
		titleView = (TextView)contentView.findViewById(R.id.title);
		
		workNameEdit = (EditText) contentView
				.findViewById(R.id.edit_work_name);
		descEdit = (EditText) contentView
				.findViewById(R.id.edit_work_desc);
		visibilityIcon = (ImageView) contentView
				.findViewById(R.id.visibility_select_iv);
		okButton = contentView.findViewById(R.id.dlg_ok);
		
		/*布局调整*/
		if(visibilityEnabled){
			visibilityView.setVisibility(View.VISIBLE);
		}else{
			visibilityView.setVisibility(View.GONE);
		}
				
		// 点击事件
		cancelButton.setOnClickListener(this);
		visibilityIcon.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		// 保存作品名称
		titleView.setText(this.title);
		clearButton = contentView.findViewById(R.id.clear_edit);
		
		workNameEdit.addTextChangedListener(new TextWatcher() {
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
				// Shows the clear button only while the name field holds text.
				if (s != null && !s.toString().equalsIgnoreCase("")) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		clearButton.setOnClickListener(this);

		// A second watcher enforces the name width limit after each edit.
		this.workNameEdit
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (null != s) {
							// Measures the text with the CJK range passed as the pattern; past 26,
							// the tail beyond the prefix returned by truncateToWidth is deleted,
							// so if that prefix has 20 chars of a 28-char name, delete(20, 28)
							// keeps the first 20.
							int length = ChineseWidthCounter.widthByPattern(
									s.toString(),
									"[\\u4e00-\\u9fa5]");
							if(length>26)
							{
									showToast("您最多输入26个字");
									s.delete(StringUtils.truncateToWidth(s.toString()).length(), s.length());
									workNameEdit.setTextKeepState(s);
							}
						}
					}
				});
		
		InputLimitFilter descFilter = new InputLimitFilter(this.context);
		descFilter.setPrefix("");
		descFilter.setMaxLength(30);

		// setFilters replaces the whole filter array, so any filters the layout put on descEdit
		// are dropped in favor of this one.
		descEdit.setFilters(new InputFilter[] { descFilter });

		updateVisibilityIcon();//更新可视标志

		// SaveWorkDialog is not a WaitDialog, so canceling this dialog matches no branch in
		// CancelListener.
		setOnCancelListener(new CancelListener());

		// Prefills the name, cutting it with truncateToWidth when chineseWidth exceeds 26; the
		// append also passes through both watchers above.
		if (StringUtils.isNotBlank(this.workName)) {
			workNameEdit.setText("");
			if(ChineseWidthCounter.chineseWidth(this.workName)>26)
			{
				workNameEdit.append(StringUtils.truncateToWidth(this.workName));
			}
			else
			{
				workNameEdit.append(this.workName);
			}
		}
		nameTipSample = (TextView)contentView.findViewById(R.id.name_tip_sample);
		// 根据不同的保存对话框类型，显示相应的Layout
		if(saveType == 2)
		{
			nameTipSample.setText(this.context.getResources().getString(R.string.save_work_name_tip_sample_local));
			workNameEdit.setHint(R.string.save_work_name_tip_hint_local);
		}
		else if(saveType == 1)
		{
			nameTipSample.setText(this.context.getResources().getString(R.string.save_work_name_tip_sample_record));
			workNameEdit.setHint(R.string.save_work_name_tip_hint_record);
		}

		// 显示view
		setContentView(contentView);

		// Back-key down logs click "15", the same code as the cancel button; returning false
		// leaves the normal back handling in place, so the dialog still cancels.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					reportClick("15");
				}
				return false;
			}
		});

		// Each dismissal, including the one after a successful save or before an upload, refreshes
		// adInfo.
		setOnDismissListener(this);
	}

	/**
	 * These values are copied into the save request; spec goes into its constructor and the rest
	 * into its fields.
	 */
	public void setScriptInfo(String code, String type, String group, String spec) {
		this.scriptCode = code;
		this.scriptType = type;
		this.scriptGroup = group;
		this.scriptSpec = spec;
	}

	/**
	 * Blank URLs are turned into "", so the request never carries null for them.
	 */
	public void setUrls(String thumb, String cover) {
		this.thumbUrl = thumb;
		this.coverUrl = cover;
		if (StringUtils.isBlank(thumbUrl))
			thumbUrl = "";
		if (StringUtils.isBlank(coverUrl))
			coverUrl = "";
	}

	public void setFileUrl(String url) {
		this.fileUrl = url;
	}

	private void updateVisibilityIcon() {
		if (null != visibilityIcon) {
			if(visible) {
				visibilityIcon.setImageResource(R.drawable.visibility_true);
			} else {
				visibilityIcon.setImageResource(R.drawable.visibility_false);
			}
		}
	}

	/**
	 * Cancel dismisses before it logs "15"; OK logs "16" and then runs submit.
	 */
	@Override
	public void onClick(View v) {
		if (v == visibilityIcon) {
			visible = !visible;
			updateVisibilityIcon();
		} else if (v == cancelButton) {
			this.dismiss();
			reportClick("15");
		} else if (v == okButton) {
			reportClick("16");
			submit();
		} else if(v == clearButton) {
			workNameEdit.setText("");
		}
	}

	/**
	 * A blank name shakes the field and shows a toast. If not logged in, it opens the login screen
	 * with request code 1003 and keeps the dialog open; the host must forward the result to
	 * onLoginResult, which runs submit again. If logged in, it saves at once or uploads first,
	 * depending on saveType.
	 */
	private void submit() {
		String name = workNameEdit.getText().toString();
		if (StringUtils.isBlank(name)) {
			ViewShaker.shakeView(workNameEdit);
			this.showToast("你的作品还没命名呢");
		} else {
			ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
			if (null == configInfo || !configInfo.isLogin()) {
				// 请先登录
				Intent loginAndBindIntent = new Intent(
						this.context,
						LoginAndBindActivity.class);
				loginAndBindIntent
						.putExtra("login_bind_type", 0);
				loginAndBindIntent.putExtra(
						"r_finish_anim_id",
						R.anim.push_right_out);
				// A fragment is used as a BaseFragment; without one, the context must be an
				// AnimationActivity or the cast fails.
				if (fragment != null) {
					((BaseFragment) this.fragment).startActivityForResult(
							loginAndBindIntent,
							1003,
							R.anim.push_left_in,
							R.anim.ani_none);
				} else {
					((AnimationActivity) this.context).startActivityForResult(
							loginAndBindIntent,
							1003,
							R.anim.push_left_in,
							R.anim.ani_none);
				}
			} else {
				// workName takes the typed name only after the login check passes, and saveWork
				// then reads it.
				this.workName = name;
				SoftInputUtil.hideSoftInput(workNameEdit);
				switch (this.saveType) {
				case 0: {
					// 上传作品不需要上传录音扬带言，所以无需处理文件上传逻辑
					if (!StringUtils.isNotBlank(this.fileUrl)) {
						showToast("为你代言出错，请重新制作保存");
						return;
					}
				}
					break;
				case 1:
				case 2: {
					// 如果当前的文件fileurl为空
					if (StringUtils.isBlank(this.fileUrl)) {
						// 先判断本地地址是否为空。
						if(StringUtils.isBlank(this.localFilePath)){
							showToast("本地文件不存在,请重新制作保存");
							return;
						} else {
							// 弹出Dialog，然后上传录音。
							uploadDialog = new UploadProgressDialog(context,
									context.getString(R.string.uploadfile_error_tip), this);
							uploadDialog.show();
							// 上传文件
							startUpload();
							dismiss();
							return;
						}
					}
				}
					break;
				default:
					return;
				}
				saveWork("0");
			}
		}
	}

	/**
	 * Only a RESULT_OK from the 1003 login request runs submit again.
	 */
	public void onLoginResult(int resultCode, int requestCode) {
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == 1003) {
				submit();
			}
	}

	/**
	 * The shown callers always pass "0". The method returns quietly when fileUrl is blank, so no
	 * wait dialog or request appears in that case.
	 */
	private void saveWork(String shareDiyRingMode) {
		if (StringUtils.isBlank(fileUrl)) {
			LogUtils.e("jsmith", "必传参数为空");
			return;
		}
		SaveWorkProtocol request = null;
		// 可见时传1，否则传2
		if (visible) {
			request = new SaveWorkProtocol(fileUrl, this.workName,
					shareDiyRingMode, "1", scriptSpec);
		} else {
			request = new SaveWorkProtocol(fileUrl, this.workName,
					shareDiyRingMode, "2", scriptSpec);
		}
		request.coverUrl = this.coverUrl;
		request.thumbUrl = this.thumbUrl;
		request.extraUrl = "";
		request.source = this.workSource;
		
		request.scriptCode = this.scriptCode;
		request.scriptGroup = this.scriptGroup;
		request.scriptType = this.scriptType;
		
		String desc = descEdit.getText().toString();
		if (StringUtils.isNotBlank(desc)) {
			request.description = desc;
		}

		// A wait dialog that is still showing is reused: its timer restarts and it is retagged
		// with this request's type. Otherwise a new cancelable one is made with a 30000 ms
		// timeout.
		if (null != requestDialog && requestDialog.isShowing()) {
			requestDialog.restartTimer();
			requestDialog.dialogId = request.getRequestType();
		} else {
			int requestType = request.getRequestType();
			dismissRequestDialog();
			requestDialog = new WaitDialog(context);
			requestDialog.dialogId = requestType;
			requestDialog.setCancelable(true);
			requestDialog.setTimeout(30000);
			requestDialog.setOnCancelListener(new CancelListener());
			requestDialog.timeoutListener = this;
			requestDialog.show();
		}
		// The response arrives at onVolleyResponse because this dialog is the ResponseListener.
		ProtocolCallbacks.send(request, this).start();
	}

	/**
	 * Needs a non-null localFilePath and the uploadDialog made in submit. For type 2, "song.mp3"
	 * gets UploadPicRequest("mp3"), while an extension other than mp3 or aac sets no helper.
	 * progressCounter is reset so that throttling starts fresh.
	 */
	private void startUpload() {
		fileUploader = new MultiFileUploader();
		// 获取文件地址
		fileUploader.addFile(this.localFilePath);
		if (saveType == 2) {
			if (localFilePath.endsWith("mp3")) { 
				fileUploader.setUploadHelper(new UploadPicRequest("mp3"));
			}else if (localFilePath.endsWith("aac")) {
				fileUploader.setUploadHelper(new UploadPicRequest("aac"));
			}
		} else if (saveType == 1) {
			fileUploader.setUploadHelper(new UploadPicRequest("aac"));
		}
		fileUploader.listener = this;
		//开始上传。。。
		fileUploader.start(context);
		// 显示上传进度Dialog
		uploadDialog.startProgress();

		progressCounter = 0;
	}

	/**
	 * Null-safe and safe to call twice, since the field is cleared after cancelling.
	 */
	protected final void cancelUpload() {
		if (fileUploader != null) {
			fileUploader.cancelUpload();
			fileUploader = null;
		}

	}

	private void dismissRequestDialog() {
		if (null != requestDialog) {
			requestDialog.dismiss();
			requestDialog = null;
		}
	}

	
	@Override
	public void onDismiss(DialogInterface dialog) {
		adInfo = AdManager.getAdInfo();
	}

	/**
	 * Any timeout closes the wait dialog and shows a toast. Requests of types 229 and 234 are also
	 * cancelled.
	 */
	@Override
	public final void onTimeout(WaitDialog dialog, int requestType) {
		// A wait dialog tagged with loginRequestCode stops the file upload instead of cancelling
		// queued requests.
		dismissRequestDialog();
		showResToast(R.string.network_timeout);
		if(dialog instanceof WaitDialog){
			switch (dialog.dialogId) {
			case 229:
				RequestManager.requestQueue.cancelAll(229);
				break;
			case 234:
				RequestManager.requestQueue.cancelAll(234);
				break;
			case loginRequestCode:
				cancelUpload();
				break;
			}
		}
	}

	@Override
	public final void onUploadComplete(UploadScriptResult result) {

	}

	@Override
	public final void onUploadV5Complete(final UploadScriptResultV5 result) {
		// Runs on the handler's thread and closes the upload dialog first. Only a non-failed
		// result with a non-blank mUrl stores fileUrl, sets the LikeStatManager report flag and
		// goes on to saveWork.
		handler.post(new Runnable() {

			@Override
			public void run() {
				uploadDialog.dismiss();
				if (null == result) {
					showResToast(R.string.network_exception_retry_later);
				} else if (result.requestFailed()) {
					showToast(result.getReturnDesc());
				} else {
					fileUrl = result.mUrl;
					if(StringUtils.isBlank(fileUrl)) {
						showToast("作品上传失败，请稍后重试");
						return;
					}
					LikeStatManager.getInstance().shouldReport = true;
					saveWork("0");
				}
			}
		});
	}

	@Override
	public final void onUploadError(int error) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uploadDialog.showError();
			}
		});
	}

	/**
	 * Throttles progress redraws: after a reset, calls 1 to 4 give counter values 1 to 4 and are
	 * skipped, and the fifth wraps to 0 and updates the dialog, so only every fifth callback
	 * redraws.
	 */
	private int progressCounter = 0;

	@Override
	public final void onUploadProgress(final long now, final long total) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressCounter = (progressCounter + 1) % 5;
				if (progressCounter == 0) {
					uploadDialog.updateProgress(now, total);
				}
			}
		});
	}

	/**
	 * When true, a failed save skips the error toast but still notifies the listener.
	 */
	private boolean suppressErrorToast;
	private AdInfo adInfo;

	/**
	 * A null result covers a network failure and a cached or missing response. On success it
	 * dismisses the dialog and reports mWorkNo, fileUrl and mAddMoney, plus a flag that is true
	 * when workSource is blank.
	 */
	private void handleSaveResult(SaveWorkResult result, ServerInfo serverInfo) {
		if (result == null || result.requestFailed()) {
			if (!suppressErrorToast) {
				if (result != null) {
					showToast(result.getReturnDesc());
				} else {
					showResToast(R.string.network_exception_retry_later);
				}
			}
			if (listener != null) {
				listener.onSaveWorkFailed();
			}
			// 埋点统计，上报操作状态log
			if(result != null)
			reportStat("14",
					"0",
					result != null ? result.getReturnDesc() : "",
					result != null ? result.getReturnCode() : "",
					serverInfo);
		} else {
			this.dismiss();
			if (listener != null) {
				listener.onSaveWorkSuccess(result.mWorkNo,
						fileUrl,
						result.mAddMoney,
						StringUtils.isBlank(this.workSource));
			}
			reportStat("14",
					"1",
					"成功",
					result.mWorkNo,
					serverInfo);
		}
	}

	@Override
	public final void onVolleyResponse(BaseResult data,
			int requestType, boolean isCached, ServerInfo serverInfo) {
		// The wait dialog is closed for every response, before the type is checked.
		dismissRequestDialog();
		SaveWorkResult result = null;
		switch (requestType) {
		case 229:
			// Cached or null data is handled as a failure with a null result.
			if (data != null && !isCached) {
				result = (SaveWorkResult) data;
			}
			handleSaveResult(result, serverInfo);
			break;
		}
	}

	private Toast toast = null;

	/**
	 * 显示Toast信息
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		// A single Toast is reused, so a new message replaces the text on screen rather than
		// queuing behind it.
		if (toast == null)
			toast = Toast.makeText(context, " ", Toast.LENGTH_LONG);
		toast.setText(msg);
		toast.show();
	}

	/**
	 * 显示toast
	 * 
	 * @param resId
	 */
	public void showResToast(int resId) {
		if (toast == null)
			toast = Toast.makeText(context, " ", Toast.LENGTH_LONG);
		String msg = context.getResources().getString(resId);
		toast.setText(msg);
		toast.show();
	}

	/**
	 * Mirrors the cancellation in onTimeout for a wait dialog cancelled by the user, without the
	 * timeout toast.
	 */
	private final class CancelListener implements
			DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			if(dialog instanceof WaitDialog){
				switch (((WaitDialog) dialog).dialogId) {
					case 229:
						RequestManager.requestQueue.cancelAll(229);
						break;
					case 234:
						RequestManager.requestQueue.cancelAll(234);
						break;
					case loginRequestCode:
						cancelUpload();
						break;
				}
			}
		}
	}

	/**
	 * Works on a clone, so the appended loc suffix does not reach the caller's object; a null
	 * argument leaves earlier stat info in place.
	 */
	public void setStatInfo(StatInfo statInfo) {
		if (statInfo != null) {
			this.statInfo = (StatInfo) statInfo.clone();
			this.statInfo.loc += "|保存作品框";
		}
	}

	protected void reportClick(String click) {
		if (statInfo != null) {
			StatHelper.getInstance().logClick(statInfo.loc,
					statInfo.locId,
					statInfo.locName,
					statInfo.locType,
					statInfo.obj,
					statInfo.objtype,
					click,
					statInfo.pos,
					statInfo.ext);
		}
	}

	/**
	 * Logs the outcome of a save attempt with its result flag, message and code; it does nothing
	 * while statInfo is null.
	 */
	private void reportStat(String clk, String result, String msg, String code,
			ServerInfo serverInfo) {
		if (statInfo != null) {
			StatHelper.getInstance().logStat(statInfo.loc,
					statInfo.locId,
					statInfo.locName,
					statInfo.locType,
					statInfo.obj,
					statInfo.objtype,
					clk,
					result,
					msg,
					code,
					serverInfo,
					statInfo.pos,
					statInfo.ext);
		}
	}
}
