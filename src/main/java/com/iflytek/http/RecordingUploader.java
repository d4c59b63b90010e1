/*
 * Uploads a recorded file by POST on its own thread and reports the outcome through the nested
 * HttpPostListener, which HttpUploader also uses. Callers set connection, filePath and listener
 * before start(). run() sets Content-Length from the file size and streams the file in 1024-byte
 * chunks. It then maps a non-200 status to an error code, or hands the response to
 * onHttpPostResult and closes it afterwards. A missing file and I/O failures are both reported as
 * code 0, and no progress callbacks are sent from here.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 录音文件上传线程
 * 
 */
public final class RecordingUploader extends Thread {

	/**
	 * 录音上传事件监听
	 */
	public interface HttpPostListener {

		/**
		 * 返回结果
		 * 
		 * @param stream
		 *            数据流,记得用完后关闭
		 */
		public void onHttpPostResult(final InputStream stream);

		/**
		 * 错误事件
		 * 
		 * @param err
		 *            错误码,0代表未知错误.
		 */
		public void onHttpPostError(final int err);
		
		/**
		 * 进度回调
		 * @param readedsize 已读取字节
		 * @param totalLength 文件总长度
		 */
		public void onHttpPostProgress(long readedsize,long totalLength);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
    @Override
	public final void run() {
		try {
			LogUtils.log("tester", "录音文件"+filePath);
			final File file = new File(filePath);
			if (file.exists()) {
				LogUtils.log("tester", "录音文件存在");
			}
			LogUtils.log("tester", "文件长度："+file.length());
			// For a missing file, File.length() returns 0.
			connection.setRequestProperty("Content-Length", String.valueOf(file.length()));
			connection.connect();
			// If the file is missing, nothing is sent and the listener is told of error code 0.
			if (file.exists()) {
				final OutputStream output = connection.getOutputStream();
				try {
					final FileInputStream input = new FileInputStream(filePath);
					try {
						final byte[] buf = new byte[1024];
						int length = 0;
						while ((length = input.read(buf)) > 0) {
							LogUtils.log("tester", String.valueOf(length));
							output.write(buf, 0, length);
						}
						output.flush();
					} finally {
						input.close();
					}
				} finally {
					output.close();
				}
				// 408 maps to code 2, 404 to code 1 and any other non-200 status to 0.
				final int statuscode = connection.getResponseCode();
				LogUtils.log("voicesearch", "执行到此处：" + statuscode);
				if (statuscode != HttpURLConnection.HTTP_OK) {
					if (statuscode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
						listener.onHttpPostError(2);
					else if (statuscode == HttpURLConnection.HTTP_NOT_FOUND)
						listener.onHttpPostError(1);
					else
						listener.onHttpPostError(0);
					return;
				}
				// The listener must read the stream during onHttpPostResult, since it is closed
				// right after the call returns.
				responseStream = connection.getInputStream();
				LogUtils.log("aaaaaaaaaaaaaaa", "bbbbbbb" + responseStream.toString());
				if (listener != null && responseStream != null)// 通知外界处理数据
					listener.onHttpPostResult(responseStream);

				try {
					responseStream.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			} else {
				// The file was not there, so nothing was written and the listener gets code 0.
				notifyError();
			}
		} catch (final IOException e) {
			LogUtils.log("voicesearch", "异常：" + e.getMessage());
			notifyError();
			e.printStackTrace();
		}

	}

	/**
	 * 关闭http返回的数据流
	 */
	public final void closeResponseStream() {
		// Does nothing once the field is null, so repeated calls close the stream at most once.
		try {
			if (responseStream != null) {
				responseStream.close();
				responseStream = null;
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private InputStream responseStream;// http返回信息
	public Context context;
	/**
	 * run() uses filePath and connection without null checks, so both must be set before start().
	 */
	public String filePath = null;
	public HttpPostListener listener = null;
	public HttpURLConnection connection = null;

	/**
	 * 构造函数.
	 * 
	 * @param context
	 */
	public RecordingUploader(final Context context) {
		super();
		this.context = context;
	}

	/**
	 * 通知出错
	 */
	public final void notifyError() {
		// There is no cancel flag here, so every error reaches a set listener.
		if (this.listener != null)
			this.listener.onHttpPostError(0);
	}


}
