/*
 * Uploads the queued files one at a time as numbered chunks of one work: upload starts at index 0,
 * and each successful onUploadResult advances mIndex and starts the next file until the last one
 * reports. Files and the listener must be set before upload, and cancel silences every later
 * callback. Example with three files as a new work: file 0 goes with path null as chunk 0 of 3,
 * and its result gives path P; files 1 and 2 go to P as chunks 1 and 2 of 3, and the final result
 * is reported with path P.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.ProductClientKey;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把一个作品的几个文件依次上传到服务器的同一个路径：第一个文件的结果给出路径，其后的文件
 * 以块序号（0开始）与块数上传到该路径。全部成功后以最后的结果（路径为该作品的路径）回调，
 * 服务器报错时以该结果回调，网络或文件错误时回调错误码。
 */
public class MultiFileUploader implements UploadScriptRequest.OnUploadScriptEventListener {

	public interface OnMultiFileUploaderEventListener {
		void onUploadError(int err);

		void onUploadComplete(UploadScriptResult result);
	}

	/** 文件打不开或上传不能开始 */
	public static final int ERROR_IO = -2;

	private static final String CONTENT_TYPE = "audio/mpeg";

	private final List<String> mFiles = new ArrayList<String>();
	private OnMultiFileUploaderEventListener mListener;
	private Context mContext;
	private int mIndex;
	private String mServerPath;
	private UploadScriptRequest mRequest;
	private InputStream mStream;
	private boolean mCanceled;

	public void addFile(String path) {
		mFiles.add(path);
	}

	public void setListener(OnMultiFileUploaderEventListener listener) {
		mListener = listener;
	}

	/**
	 * @param newWork true时作为新作品上传（服务器新建路径），false时接着上次得到的路径上传
	 */
	public void upload(boolean newWork, Context context) throws IOException {
		mContext = context;
		mCanceled = false;
		mIndex = 0;
		// When newWork is false the previous mServerPath is kept, so even the first file goes to
		// the earlier path and its result's path is not taken.
		if (newWork) {
			mServerPath = null;
		}
		if (mFiles.isEmpty()) {
			throw new IOException("no file to upload");
		}
		uploadCurrent();
	}

	private void uploadCurrent() throws IOException {
		closeStream();
		ConfigInfo config = App.getInstance().getConfig();
		// A file that cannot be opened throws here; for the first file the exception escapes
		// upload, and for later files onUploadResult turns it into ERROR_IO.
		mStream = new FileInputStream(mFiles.get(mIndex));
		mRequest = new UploadScriptRequest();
		mRequest.setListener(this);
		mRequest.setInputStream(mStream);
		mRequest.setContentType(CONTENT_TYPE);
		mRequest.upload(mContext, config == null ? null : config.getBaseUrl(), ProductClientKey.generateTime(),
				DeviceInfo.getInstance().getAppId(), config == null ? null : config.getUid(), mServerPath, mIndex,
				mFiles.size());
	}

	private void closeStream() {
		if (mStream != null) {
			try {
				mStream.close();
			} catch (IOException e) {
				// ignore
			}
			mStream = null;
		}
	}

	public void cancel() {
		mCanceled = true;
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
		closeStream();
	}

	@Override
	public void onUploadError(int errorCode) {
		closeStream();
		if (!mCanceled && mListener != null) {
			mListener.onUploadError(errorCode);
		}
	}

	@Override
	public void onUploadResult(UploadScriptResult result) {
		closeStream();
		if (mCanceled) {
			return;
		}
		// A server failure ends the run and is still passed to onUploadComplete, so the listener
		// must check requestSuccess.
		if (!result.requestSuccess()) {
			if (mListener != null) {
				mListener.onUploadComplete(result);
			}
			return;
		}
		if (mServerPath == null) {
			mServerPath = result.getPath();
		}
		mIndex++;
		if (mIndex < mFiles.size()) {
			try {
				uploadCurrent();
			} catch (IOException e) {
				onUploadError(ERROR_IO);
			}
			return;
		}
		result.setPath(mServerPath);
		if (mListener != null) {
			mListener.onUploadComplete(result);
		}
	}
}
