package com.iflytek.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

/**
 * 上传文件：setPostData 给出地址和内容类型，start 后在自己的线程里发出 filePath 的文件。
 */
public class HttpUploadTask extends UploadHttpPost
{
	public HttpUploadTask(Context context)
	{
		super(context);
	}

	/** Opens the POST connection to url with the given body type. */
	public void setPostData(String url, String contentType) throws IOException
	{
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		connection.setConnectTimeout(300000);
		connection.setReadTimeout(300000);
		connection.setRequestProperty("Content-type", contentType);
	}
}
