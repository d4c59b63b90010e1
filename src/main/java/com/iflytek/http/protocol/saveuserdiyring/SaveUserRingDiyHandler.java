/*
 * Handles saving a user's DIY ring or setting a default ring, chosen once by the constructor flag.
 * getUrl picks the matching address from the URL builder and writes it to both the file log and
 * the debug log. Both cases parse the reply with SaveUserDiyRingParser.
 */
package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SaveUserRingDiyHandler extends BaseRequestHandler{

	/**
	 * Fixed at construction; it selects between the two endpoints on every getUrl call.
	 */
	private boolean mIsSetDefault;

	public SaveUserRingDiyHandler(boolean isSetDefault){
		mIsSetDefault = isSetDefault;
	}

	@Override
	protected String getUrl(BaseRequest request, String pack){

		String url;
		// False gives the save-ring address and true gives the set-default address; both receive
		// the same packed data.
		if(!mIsSetDefault){
			url = App.getInstance().getUrlBuilder().getSaveUserRingDiyUrl(pack);
			FileLogger.log("save user ring: url = " + url);
		}
		else{
			url = App.getInstance().getUrlBuilder().getSetUserDefaultRingUrl(pack);
			FileLogger.log("set user default ring: url = " + url);
		}

		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		// Both endpoints share this parser; a failure leaves the result null.
		BaseResult result = null;
		try{
			result = new SaveUserDiyRingParser().parse(bos);
		}
		catch(XmlPullParserException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return result;
	}

}
