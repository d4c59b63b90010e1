/*
 * Links saving a work with setting it as the call ringtone. show either opens SaveWorkDialog,
 * which has this object as its SaveWorkListener, or goes straight to setRing. A save success comes
 * back through onSaveWorkSuccess into setRing. setRing checks the local file, sets it through
 * RingtoneSetter, shows a toast and tells SaveAndSetListener. A save failure passes on to the
 * caller's SaveWorkListener, and login results must be forwarded through onActivityResult for the
 * save to continue.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.RingtoneSetter;

import java.io.File;

/**
 * 保存作品并设为来电铃声：先用 SaveWorkDialog 把作品保存到服务器（需要时先上传、先登录），
 * 保存成功后把本地文件设为手机来电铃声，再通知 SaveAndSetListener。
 * 不保存作品时（setSaveEnabled(false)）直接设铃声。保存失败交给调用方的 SaveWorkListener。
 */
public final class SaveAndSetDialog implements SaveWorkDialog.SaveWorkListener {

	public interface SaveAndSetListener {
		void onWorkSaveAndSetSuccess(String workNo, String fileUrl);

		/** 本地文件已不在，需先从 fileUrl 下载才能设铃声 */
		void onNeedDownload(String fileUrl);
	}

	private final Context mContext;
	private final String mFileUrl;
	private final String mWorkNo;
	private final String mLocalFilePath;
	private final String mWorkName;
	private final SaveWorkDialog.SaveWorkListener mSaveListener;
	private final SaveAndSetListener mListener;
	private final SaveWorkDialog mSaveDialog;
	/**
	 * Defaults to true, so the save step runs first unless setSaveEnabled(false) is called before
	 * show.
	 */
	private boolean mSaveEnabled = true;

	/**
	 * @param saveType 1 录音作品，2 本地音乐剪辑（同 SaveWorkDialog）
	 * @param fileUrl 已上传时的服务器文件地址，可为空
	 * @param source 作品来源，交给 SaveWorkDialog
	 * @param playListener 不用：设铃声后不试听
	 */
	public SaveAndSetDialog(Context context, BaseFragment fragment, int saveType, String fileUrl, String workNo,
			String source, String localFilePath, String workName, Handler handler,
			SaveWorkDialog.SaveWorkListener saveListener, SetRingtoneSuccessDialog.DialogPlayListener playListener,
			boolean visibilityEnabled, SaveAndSetListener listener) {
		mContext = context;
		mFileUrl = fileUrl;
		mWorkNo = workNo;
		mLocalFilePath = localFilePath;
		mWorkName = workName;
		mSaveListener = saveListener;
		mListener = listener;
		// Built in the constructor so that setStatInfo, setScriptInfo and setUrls called before
		// show configure the save dialog that show opens.
		mSaveDialog = new SaveWorkDialog(context, fragment, context.getString(R.string.save_title1), source,
				workName, localFilePath, saveType, visibilityEnabled, handler, this);
		// Only a non-null url is forwarded. With null, SaveWorkDialog gets no url from here.
		if (fileUrl != null) {
			mSaveDialog.setFileUrl(fileUrl);
		}
	}

	public void setSaveEnabled(boolean enabled) {
		mSaveEnabled = enabled;
	}

	public void setStatInfo(StatInfo statInfo) {
		mSaveDialog.setStatInfo(statInfo);
	}

	/**
	 * 作品的脚本信息，前四项交给保存请求；后两项（附加说明、时长）保存请求不带。
	 */
	public void setScriptInfo(String code, String type, String group, String spec, String extra, String duration) {
		mSaveDialog.setScriptInfo(code, type, group, spec);
	}

	/** 活动与主题的 id */
	public void setUrls(String actId, String themeId) {
		mSaveDialog.setUrls(actId, themeId);
	}

	public void show() {
		if (mSaveEnabled) {
			mSaveDialog.show();
		} else {
			// Without saving, the workNo and fileUrl given to the constructor are reported, and
			// fileUrl may be null.
			setRing(mWorkNo, mFileUrl);
		}
	}

	/** 登录页（1003）返回后继续保存 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mSaveDialog.onLoginResult(resultCode, requestCode);
	}

	@Override
	public void onSaveWorkSuccess(String workId, String fileUrl, int amount, boolean ifPrivate) {
		// The workId and fileUrl returned by the save replace the constructor's values. amount and
		// ifPrivate are not used.
		setRing(workId, fileUrl);
	}

	@Override
	public void onSaveWorkFailed() {
		if (mSaveListener != null) {
			mSaveListener.onSaveWorkFailed();
		}
	}

	private void setRing(String workNo, String fileUrl) {
		// With no local file, nothing is set and no toast appears. The listener is asked to
		// download from fileUrl exactly as given.
		if (mLocalFilePath == null || !new File(mLocalFilePath).exists()) {
			if (mListener != null) {
				mListener.onNeedDownload(fileUrl);
			}
			return;
		}
		// On success a toast is shown and then the listener is told. On failure only the toast
		// appears, and SaveAndSetListener is not called.
		if (RingtoneSetter.setRingtone(mContext, mLocalFilePath, mWorkName, true)) {
			Toast.makeText(mContext, R.string.uicc_set_ring_success, Toast.LENGTH_SHORT).show();
			if (mListener != null) {
				mListener.onWorkSaveAndSetSuccess(workNo, fileUrl);
			}
		} else {
			Toast.makeText(mContext, R.string.uicc_set_ring_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
