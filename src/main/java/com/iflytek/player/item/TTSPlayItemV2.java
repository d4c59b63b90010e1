/*
 * Fetches an audio URL from the second TTS service and reports it to the player, following the
 * same request, callback and notify sequence as the first TTS item. The constructor sets only the
 * anchor id and the volume (sent as the id) on a DiyRingTTSRequestV2, and requestUrl posts its
 * content. The reply is read as a DiyRingTTSResult, and its audio URL or a failure goes out
 * through notifyRequestUrlResult. The Context saved by requestUrl gates exception logging and
 * error text, and decides segmented download from the current APN.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.diyringbytts2.DiyRingTTSRequestV2;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.SMSHelperService;
import com.iflytek.ringdiyclient.data.ExceptionlogManager;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.TimeUtil;

public class TTSPlayItemV2 extends UrlMusicItem implements HttpRequestListener {
	
	/**
	 * Holds only the anchor id and id; no text or background music is set, so its post content is
	 * built from those two values alone.
	 */
	private DiyRingTTSRequestV2 mTTSRequest = null;
	private BaseRequestHandler mTTSHandler = null;
	
	
	private Context mContext;
	
	/**
	 * Filled only when a successful reply has a non-null audio URL; getUrl returns null before
	 * that.
	 */
	private String mUrl = null;

	public TTSPlayItemV2(
			String anchorID, 
			String volume, 
			String alias
			) {
		super(alias);
		
		mTTSRequest = new DiyRingTTSRequestV2();	

		mTTSRequest.setHandleUpgrate(false);		
		mTTSRequest.setAnchorId(anchorID);
		mTTSRequest.setId(volume);
	}
	
	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeTTS;
	}

	@Override
	public void requestUrl(Context context, RequestUrlListener listener) {
		super.requestUrl(context, listener);
		// The context is saved first so that early callbacks can already log and read resources.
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
				// The V2 reply is parsed into the same result type as the first TTS request.
				DiyRingTTSResult rst = (DiyRingTTSResult) result;
				mUrl = rst.getAudioUrl();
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
			// With no result at all the message falls back to the localized network text, and
			// stays null if requestUrl never supplied a context.
			String desc = null;
			if(mContext != null){
				desc = mContext.getString(R.string.network_exception_retry_later);
			}
			
			// Logged under the same "tts" action as the first item, told apart only by this
			// description.
			addExceptionLog("-100000", "tts2 result is null");
			notifyRequestUrlResult(null, -1, desc);
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestType,
			String exceptionDesc) {
		String desc = null;
		addExceptionLog(errorCode + "", exceptionDesc);
		if(mContext != null){
			desc = mContext.getString(R.string.network_exception_retry_later);
		}
		notifyRequestUrlResult(null, -1, desc);
	}

	@Override
	public PlayableItemType getItemType() {
		// Differs from the first TTS item's item type, though getPlayerID returns the same player
		// type.
		return PlayableItemType.Type_TTS2;
	}

	@Override
	public boolean isTheSame(PlayableItem item) {
		boolean ret = false;
		if(item != null && item instanceof TTSPlayItemV2)
		{
			TTSPlayItemV2 ti = (TTSPlayItemV2) item;
			String txt1 = mTTSRequest.getPostContent();
			String txt2 = ti.mTTSRequest.getPostContent();
			// Two V2 items match when their request contents are equal ignoring case, which here
			// means the same anchor and volume.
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
		// Wifi, or an unknown APN, turns segmented download off; any other APN, or no context yet,
		// leaves it on.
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
