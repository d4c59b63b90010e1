/*
 * Posts a body stream over an HttpURLConnection on its own thread, reporting progress, errors and
 * the response through a RecordingUploader.HttpPostListener. Callers call open(), setRequestData()
 * and setHttpPostListener() before start(). run() then writes the body in 4096-byte chunks, reads
 * the status, and either maps it to an error code or hands the response stream to the listener.
 * stopRequest() sets a cancelled flag that run() checks between chunks and before reporting, and
 * it disconnects the connection. run() disconnects and clears the connection when it ends, so each
 * instance sends one request.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.utility.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 可上传文件或者流
 * 
 */

public final class HttpUploader extends Thread {

	public RecordingUploader.HttpPostListener listener = null;// 回调监听

	public HttpURLConnection connection = null;// http连接

	public InputStream bodyStream;
	public InputStream responseStream;// http返回信息
	public int contentLength;
	/**
	 * Set by stopRequest() from another thread; run() checks it before each chunk and before
	 * reporting an error or a result.
	 */
	public boolean cancelled = false;
	/**
	 * 构造函数.
	 * 
	 * @param context
	 */
	public HttpUploader(final Context context) {
		super();
		this.context = context;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		OutputStream output = null;
		try {
			// With no body or a length of zero or less, nothing is sent and no callback fires, but
			// finally still disconnects.
			if (bodyStream != null && contentLength > 0) {
				connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
				connection.setRequestProperty("Accept-Encoding", "identity");
				output = connection.getOutputStream();
				byte[] buf = new byte[4096];
				int length = 0;
				while ((length = bodyStream.read(buf)) > 0) {
					if (cancelled) {
						break;
					}
					LogUtils.log("HttpUploader", "读取数据量："+length);
					output.write(buf, 0, length);
					if (listener != null) {
						// Reports the size of this chunk, not a running total: a 10000-byte body
						// gives (4096, 10000), (4096, 10000), (1808, 10000).
						listener.onHttpPostProgress(length, contentLength);
					}
				}
				output.flush();
				output.close();
				connection.connect();
				bodyStream.close();
				// Cleared so that finally does not close the body a second time.
				bodyStream = null;
				final int statuscode = connection.getResponseCode();
				LogUtils.log("HttpUploader", "执行到此处：" + statuscode);
				// 408 maps to code 2, 404 to code 1 and any other non-200 status to 0; after a
				// cancel the method returns silently.
				if (statuscode != HttpURLConnection.HTTP_OK) {
					if (cancelled) {
						return;
					}
					if (statuscode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
						listener.onHttpPostError(2);
					} else if (statuscode == HttpURLConnection.HTTP_NOT_FOUND) {
						listener.onHttpPostError(1);
					} else {
						listener.onHttpPostError(0);
					}
					LogUtils.log("somusic", "StatusCode:"+statuscode);
					return;
				}
				responseStream = connection.getInputStream();
				LogUtils.log("somusic", "服务器数据："+responseStream.toString());
				if (listener != null && responseStream != null
						&& !cancelled) {// 通知外界处理数据

					// The listener must finish reading the stream before returning, because
					// finally disconnects the connection as soon as this call returns.
					listener.onHttpPostResult(responseStream);
				}
			}

		} catch (final IOException e) {
			LogUtils.log("voicesearch", "IO异常：" + e.getMessage());
			notifyError();
			e.printStackTrace();
		} catch (final Exception e) {
			LogUtils.log("voicesearch", "异常：" + e.getMessage());
			notifyError();
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			// Only reached with an open body when run() left early, for example on a write error.
			if (bodyStream != null && contentLength > 0) {
				try {
					bodyStream.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
				bodyStream = null;
			}
			if (connection != null) {// 断开链接
				connection.disconnect();
				connection = null;
			}
		}

	}

	public Context context;

	/**
	 * 通知出错
	 */
	public final void notifyError() {
		if (cancelled) {
			return;
		}
		if (listener != null) {
			listener.onHttpPostError(0);
		}
	}

	public final void setHttpPostListener(RecordingUploader.HttpPostListener listener) {
		this.listener = listener;
	}

	/** The body to post and its length in bytes. */
	public final void setRequestData(InputStream body, int length) {
		this.bodyStream = body;
		this.contentLength = length;
	}

	/** Opens the POST connection to url for a body of contentType; run() sends it. */
	public final void open(String url, String contentType) throws IOException {
		// Only configures the request; no data is sent until run(). Connect and read timeouts are
		// 30 seconds each.
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		if (contentType != null) {
			connection.setRequestProperty("Content-Type", contentType);
		}
	}

	/** Cancels: nothing more is sent nor reported. */
	public final void stopRequest() {
		// The flag is set before disconnecting so that any failure this causes in run() goes
		// unreported.
		cancelled = true;
		if (connection != null) {
			connection.disconnect();
		}
	}
}
