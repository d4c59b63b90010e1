/*
 * Plays text read aloud by a remote TTS service: the constructor fills in a DiyRingTTSRequest,
 * requestUrl sends it through HttpRequestInvoker with this item as listener, and the two
 * HttpRequestListener callbacks turn the reply into one notifyRequestUrlResult call. The call
 * passes the audio URL with code 0 on success, or null with code -1 and a message on any failure.
 * requestUrl must run first: it stores the Context that logging, localized error text and the
 * network check in useSegmentedDownload all read.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.SMSHelperService;
import com.iflytek.ringdiyclient.data.ExceptionlogManager;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.TimeUtil;

public class TTSPlayItem extends UrlMusicItem implements HttpRequestListener {
	
	/**
	 * Built once in the constructor; its post content is both the HTTP body and the identity that
	 * isTheSame compares.
	 */
	private DiyRingTTSRequest mTTSRequest = null;
	/**
	 * Handle of the last request sent, kept so cancelReqeust can stop it; each requestUrl call
	 * replaces it.
	 */
	private BaseRequestHandler mTTSHandler = null;
	
	/**
	 * Stays null until requestUrl runs, and until then exception logging is skipped and error
	 * messages are null.
	 */
	private Context mContext;
	private String mUrl = null;

	public TTSPlayItem(String text, String anchorID, 
			String bgMusic,
			String volume, 
			String alias
			) {
		super(alias);
		
		mTTSRequest = new DiyRingTTSRequest();	

		mTTSRequest.setHandleUpgrate(false);		
		mTTSRequest.setTextContent(text);
		mTTSRequest.setAnchorId(anchorID);
		mTTSRequest.setBGMusicUrl(bgMusic);
		// The volume argument is carried in the request's id field.
		mTTSRequest.setId(volume);
	}

	/** Without a volume (id) for the request. */
	public TTSPlayItem(String text, String anchorID, String bgMusic, String alias) {
		this(text, anchorID, bgMusic, null, alias);
	}
	
	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeTTS;
	}

	@Override
	public void requestUrl(Context context, RequestUrlListener listener) {
		super.requestUrl(context, listener);
		// Stored before execute so that callbacks firing during or after the call can already log
		// and look up strings.
		this.mContext = context;
		if(mTTSRequest != null){
			String text = mTTSRequest.getPostContent();
			mTTSHandler = HttpRequestInvoker.execute(mTTSRequest, this, text, context);
		}
		
	}

	@Override
	public void cancelReqeust() {
		super.cancelReqeust();
		if(mTTSHandler != null){
			mTTSHandler.cancel();
		}
	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestType) {
		if(result != null){
			if(result.requestSuccess() == true){
				DiyRingTTSResult rst = (DiyRingTTSResult) result;
				mUrl = rst.getAudioUrl();
				// A successful reply with no audio URL still counts as a failure and is logged
				// with the server's own code and description.
				if(mUrl != null){
					notifyRequestUrlResult(mUrl, 0, null);
				} else {
					addExceptionLog(result.getReturnCode(), result.getReturnDesc());
					notifyRequestUrlResult(null, -1, result.getReturnDesc());
				}
			} else {
				addExceptionLog(result.getReturnCode(), result.getReturnDesc());
				notifyRequestUrlResult(null, -1, result.getReturnDesc());
			}
		} else {
			// A null result is treated as a network failure: it is logged under code "-100000" and
			// the user gets the localized retry message.
			String desc = null;
			if(mContext != null){
				desc = mContext.getString(R.string.network_exception_retry_later);
			}
			
			addExceptionLog("-100000", "tts result is null");
			notifyRequestUrlResult(null, -1, desc);
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestType,
			String exceptionDesc) {
		String desc = null;
		// The numeric error code is logged as a string, so 404 becomes "404".
		addExceptionLog(errorCode + "", exceptionDesc);
		if(mContext != null){
			desc = mContext.getString(R.string.network_exception_retry_later);
		}
		notifyRequestUrlResult(null, -1, desc);
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_TTS;
	}

	@Override
	public boolean isTheSame(PlayableItem item) {
		boolean ret = false;
		if(item != null && item instanceof TTSPlayItem)
		{
			TTSPlayItem ti = (TTSPlayItem) item;
			String txt1 = mTTSRequest.getPostContent();
			String txt2 = ti.mTTSRequest.getPostContent();
			// Matching ignores case, so requests whose post content is "Hello" and "HELLO" count
			// as the same item.
			ret = txt1.equalsIgnoreCase(txt2);
		}
		return ret;
	}
	
	private void addExceptionLog(String errorCode, String errorDesc){
		if(this.mContext != null){
			String action = "tts";
			String happenTime = TimeUtil.getCurrentYMDHms();
			ExceptionlogManager.Exceptionlog logData = new ExceptionlogManager.Exceptionlog(
					action, 
					happenTime,
					errorCode,
					errorDesc
				);
			SMSHelperService.addLog(mContext, logData);
		}
	}

	@Override
	public boolean useSegmentedDownload() {
		// Defaults to true when no Context is known yet; a null APN counts as "Wifi", so only a
		// non-Wifi APN keeps segmented download on.
		boolean useSegDwl = true;
		if(mContext != null){
			String type = ApnUtil.getApn(mContext);
			if(type == null){
				type = "Wifi";
			}
			if("Wifi".equalsIgnoreCase(type.trim()) == true){
				useSegDwl = false;
			} 
		}
		return useSegDwl;
	}

	@Override
	public boolean isSupportAudioCache() {
		return true;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

}
