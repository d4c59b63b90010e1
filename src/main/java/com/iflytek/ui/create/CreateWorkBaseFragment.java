/*
 * Base screen for creating works. It uploads one local file through a MultiFileUploader while an
 * UploadProgressDialog shows progress and offers retry or cancel. On success it stores the server
 * URL and passes it to the onUploadFileSuccess hook that subclasses override. It also builds the
 * ShareAudioDialog used for sharing. The mActive flag tracks whether the page is visible,
 * following onResume and onPause.
 */
package com.iflytek.ui.create;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.control.dialog.ShareAudioDialog;
import com.iflytek.control.dialog.UploadProgressDialog;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * <p>
 * <li>制作界面的基类,
 * <li>包含上传和分享等公共方法
 */
public abstract class CreateWorkBaseFragment extends BaseFragment implements
        UploadProgressDialog.UploadDialogListener, MultiFileUploader.UploadListener {
    public static final int OPERATE_TYPE_SET = 0;
    public static final int OPERATE_TYPE_SHARE = 1;
    /**
     * Matched in onCancel against WaitDialog.dialogId; only a dialog with this id cancels the
     * running upload.
     */
    public static final int WAITING_DIALOG_ID_UPLOADFILE = 230;
    /**
     * Throttles progress redraws. The tick cycles 1,2,3,4,0, so the dialog is updated on every
     * fifth progress callback.
     */
    private static final int PROGRESS_STEP = 5;
    
	protected String mServerAudioUrl; // 上传到服务器的音频地址

	protected ShareAudioDialog mShareDialog;// 分享dialog
	protected String mShareTitle;
	protected String mShareUrl;
	protected String mShareWorkNo;
	
    protected MultiFileUploader mUploader;
    
    /**
     * Starts at -1, which matches neither OPERATE_TYPE_SET nor OPERATE_TYPE_SHARE.
     */
    protected int mOperateType = -1;// 操作类型
    
    private UploadProgressDialog mUpLoadProgressDialog;
    private int mProgressTick = 0;
    /**
     * Path and request are kept so doUpload can restart the same upload when the user presses
     * retry.
     */
    private String mUploadPath;
    private UploadRequest mUploadRequest;
    
    protected boolean mActive = false;
    
    protected void uploadFile(String path,UploadRequest uploadRequester) {
    	// A blank path or a missing file only shows a toast; no dialog is shown and no upload
    	// starts.
    	if (StringUtils.isBlank(path)) {
    		toast("本地文件不存在");
    		return;
    	}
    	
    	File f = new File(path);
        if (!f.exists()) {
        	toast("本地文件不存在");
        	return;
        }
        
        mUploadPath = path;
        mUploadRequest = uploadRequester;
        
    	// Passing this as the listener routes the dialog's OK and Cancel buttons to
    	// onUploadClickOk and onUploadClickCancel.
    	mUpLoadProgressDialog = new UploadProgressDialog(mActivity,mActivity.getString(R.string.ringcheck_share_uploaderrortip),this);
        mUpLoadProgressDialog.show();
        doUpload();
    }
    
    private void doUpload() {
    	// Each attempt, including a retry, builds a fresh uploader that replaces the previous
    	// reference.
    	this.mUploader = new MultiFileUploader();
    	mUploader.addFile(mUploadPath);
    	mUploader.setUploadHelper(mUploadRequest);
    	mUploader.listener = this;
    	mUploader.start(mActivity);
    	
    	// Progress and tick are reset on every attempt, so a retry counts again from zero.
    	mUpLoadProgressDialog.resetProgress();
    	mProgressTick = 0;
    }
    
    private void cancelUpload() {
    	// The null check and the reset let cancelUpload run more than once without harm.
    	if (mUploader != null) {
        	mUploader.cancelUpload();
        	mUploader = null;
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		onPageStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		onPageEnd();
	}

    @Override
	public void onUploadError(int errorCode) {
		// Callbacks are posted to the UI thread before touching the dialog. Its error state lets
		// the user retry or cancel.
		LogUtils.log("yychai", "上传文件失败>>" + errorCode);
		if(mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mUpLoadProgressDialog.showError();
				}
			});
		}
	}

	@Override
	public void onUploadComplete(final UploadScriptResult result) {
	}
	
	@Override
	public void onUploadV5Complete(final UploadScriptResultV5 result) {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mUpLoadProgressDialog.dismiss();
                // Success needs both requestSuccess and a non-blank URL. The URL is saved in
                // mServerAudioUrl before the hook runs.
                if (result.requestSuccess()) {
                    String url = result.mUrl;
                    if (StringUtils.isBlank(url)) {
                        toast("作品上传失败，请稍后重试");
                    } else {
                    	mServerAudioUrl = url;
                        onUploadFileSuccess(url);
                    }
                } else {
                    toast(result.getReturnDesc());
                }
			}});
		
	}
	
	@Override
	public void onUploadProgress(final long completed, final long total) {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
				if (mProgressTick == 0) {					
					mUpLoadProgressDialog.updateProgress(completed, total);
				}
			}});		
	}

    /**
     * Hook that does nothing by default; subclasses override it to use the uploaded audio URL.
     */
    public void onUploadFileSuccess(String audioUrl) {
	}

    /**
     * 直接分享接口
     */
	protected void share(String title, String content, String desc,
			String audioUrl, String imgUrl, Bitmap bitmap, StatInfo info,
			SharePaneDialog.ShareDialogListener shareListener, SharePaneDialog.CancelShareListener listener) {
		// Any open share dialog is closed first, so at most one is held. If mActivity is null,
		// this returns after that cleanup.
		if (mShareDialog != null) {
			mShareDialog.closeDialog();
			mShareDialog = null;
		}

		if (mActivity == null) {
			return;
		}

		mShareDialog = new ShareAudioDialog(mActivity, shareListener,
				mAuthorizeManager);
		// Note the argument order: audioUrl is passed before desc.
		mShareDialog.setShareData(title, content, audioUrl, desc, imgUrl);
		mShareDialog.setThumbnail(bitmap);
		mShareDialog.setCancelShareListener(listener);
		mShareDialog.setAnalyseParam(info);
		mShareDialog.show();
	}
	
	public abstract void resetData();
	
	public abstract boolean needSaveData();
    
    @Override
	public void onPageStart() {
		mActive = true;
	}

    @Override
	public void onPageEnd() {
		mActive = false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The dialog must be a WaitDialog, or the cast fails.
		switch (((WaitDialog) dialog).dialogId) {
		case WAITING_DIALOG_ID_UPLOADFILE:
			// 上传文件过程中取消
			mUploader.cancelUpload();
	        mUploader = null;
			break;
		default:
			break;
		}
	}
    
    public void stopPlayer() {
		stopPlayerForce();
	}

	@Override
	public void onUploadClickOk() {
		// OK on the progress dialog retries with the stored path and request.
		doUpload();
	}
	
	@Override
	public void onUploadClickCancel() {
		cancelUpload();
	}
}
