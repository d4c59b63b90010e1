/*
 * Supplies the exception-log upload address from the app's URL builder, stamped with the call time
 * and logged. It parses the reply with the generic BaseResultParser, so the reply is read only
 * into the common BaseResult.
 */
package com.iflytek.http.protocol.uploadexceptionlog;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 上传异常日志处理器
 * 
 */
public class UploadExceptionlogHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String callTime) {
		String url = App.getInstance().getUrlBuilder()
				.getUploadExceptionlogUrl(callTime);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		BaseResult result = null;
		try {
			result = new BaseResultParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when parsing throws, because the exceptions are printed and not rethrown.
		return result;
	}

}
