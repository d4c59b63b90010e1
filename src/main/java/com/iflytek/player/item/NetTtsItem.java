/*
 * Supplies audio for online speech. It is built either from a ready audio path, or from text and a
 * speaker number, in which case it prepares a synthesis request. Setting a listener sends that
 * request. Only a response to the current request handle is used: its returned URL becomes
 * audioPath and is reported through notifyListener and the optional callback, or an error message
 * is reported instead. cancelRequest drops the handle, so a late response is ignored.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.diyringbytts.m_tts;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.StringUtils;

/**
 * 在线TTS（语音合成）
 */
public final class NetTtsItem extends SpeechItem implements HttpListener {
	public String text;
	
	/**
	 * Kept separately from the base class URL; setUrl and getUrl use this field.
	 */
	public String url;
	
	private Context context;
	
	 /**
	  * Non-null only for items built from text; setListener sends a request only when it is set.
	  */
	 private m_tts ttsRequest = null;
	 private KuyinPostRequest requestHandle = null;
	
	/** 网络播放 */
	public NetTtsItem(String audioPath, String ttsFilePath) {
		super(audioPath, ttsFilePath);
	}
	
	/** 在线合成 */
	public NetTtsItem(String text, String speakerNo, SpeechItemCallback callback, String errorMessage, String cacheKey) {
		// audioPath stays null until a synthesis response supplies it.
		super(null, cacheKey);
		
		ttsRequest = new m_tts();
		KuyinReqParamsUtils.setCommonParams(ttsRequest, MyApplication
				.getInstance());
		
		ttsRequest.ttstext = text;
		ttsRequest.speakerNo = speakerNo;
		this.callback = callback;
		this.errorMessage = errorMessage;
	}
	
	/**
	 * 生成tts的回调
	 */
	private SpeechItemCallback callback;
	private  String errorMessage;

	@Override
	public void setUrl(String url)
	{
		this.url=url;
	}
	
	@Override
	public String getUrl()
	{
		return url;
	}
	
	@Override
	public boolean isSameItem(PlayableItem item)
	{
		boolean result = false;
		if (item instanceof NetTtsItem)
		{
			result = true;
			if (this.audioPath == null)
			{
				result &= ((NetTtsItem) item).audioPath == null;
			}
			else
			{
				result &= this.audioPath.equals(((NetTtsItem) item).audioPath);
			}
			if (this.cacheKey == null)
			{
				result &= ((NetTtsItem) item).cacheKey == null;
			}
			else
			{
				result &= this.cacheKey.equals(((NetTtsItem) item).cacheKey);
			}
		}
		return result;
	}
	
	@Override
	public PlayerType getPlayerType()
	{
		return PlayerType.TypeNETTTS;
	}
	
	@Override
	public PlayableItemType getItemType()
	{
		return PlayableItemType.Type_Net_TTS;
	}
	
	@Override
	public boolean isCacheable()
	{
		return true;
	}
	
	@Override
	public boolean isWapNetwork()
	{
		
		return super.isWapNetwork();
	}
	
	
	/**
	 * Each call sends a new request when a synthesis request exists. The application context is
	 * stored first because the response handler needs it for error text.
	 */
	@Override
	public void setListener(PlayableItemListener litener)
	{
		context = MyApplication.getInstance();
		
		super.setListener(litener);
		
		if (ttsRequest != null) {
			requestHandle = new KuyinPostRequest(DeviceInfo
					.getInstance().uuid, this, ttsRequest);
			requestHandle.startRequest(context, 120000);
		}
	}
	@Override
	public void cancelRequest()
	{
		super.cancelRequest();
		if (requestHandle != null) {
			requestHandle.cancelReq();
			requestHandle = null;
		}	
	}
	
	/**
	 * Responses to any other request, including one cancelled earlier, are ignored, as are event
	 * codes other than 0, 1 and 2.
	 */
	@Override
	public void onRequestResponse(HttpResponse response, int eventCode) {
		HttpRequest request = response.getHttpRequest();
		if (requestHandle == request) {
			if (eventCode == 0) {
				DiyRingTTSResult ttsResult = (DiyRingTTSResult) response;
				if (ttsResult.requestSuc()) {
					String returl = ttsResult.returl;
					if (StringUtils.isNotBlank(returl)) {
						// On success the callback receives the raw URL before its host is
						// rewritten, while the listener receives the rewritten audioPath with code
						// 0.
						if (callback != null) {
							callback.onRequestUrlComplete(returl, null,
									ttsResult, null);
						}
						
						audioPath = FreeFlowHelper.replaceHost(context, returl);
						
						notifyListener(audioPath,0, null);
					} else {
						// Failures report code -1 with the server's description, to the listener
						// first and then to the callback.
						notifyListener(null,-1, ttsResult.retdesc);

						if (callback != null) {
							callback.onRequestUrlError(ttsResult.retdesc, null);
						}
					}
				} else {
					notifyListener(null,-1, ttsResult.retdesc);

					if (callback != null) {
						callback.onRequestUrlError(ttsResult.retdesc, null);
					}
				}
			} else if (eventCode == 2) {
				// The message given at construction takes priority; otherwise a string resource is
				// used, or null when no context is set.
				String message = StringUtils.isNotBlank(errorMessage) ? errorMessage : context != null ? context
						.getString(R.string.network_exception_retry_later) : null;
				notifyListener(null,-1, message);

				if (callback != null) {
					callback.onRequestUrlError(message, null);
				}
			} else if (eventCode == 1) {
				String message = StringUtils.isNotBlank(errorMessage) ? errorMessage : context != null ? context
						.getString(R.string.network_exception_retry_later) : null;
				notifyListener(null,-1, message);

				if (callback != null) {
					callback.onRequestUrlError(message, null);
				}
			}
		}
	}

	@Override
	public String getPath() {
		return audioPath;
	}

	@Override
	public int getFormat() {
		return 1;
	}
	
}
