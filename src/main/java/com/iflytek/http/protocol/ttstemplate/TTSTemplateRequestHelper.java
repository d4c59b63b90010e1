package com.iflytek.http.protocol.ttstemplate;

import android.content.Context;

/**
 * Asks the TTS templates (through TTSTemplateLoader) and tells a TTSTemplateListener: started,
 * the templates, or the error.
 */
public class TTSTemplateRequestHelper implements TTSTemplateLoader.TTSTemplateLoaderListener
{
	/** The id the start is told under (the wait dialog's id). */
	public static final int REQUEST_ID = 225;

	private final TTSTemplateListener mListener;
	private final TTSTemplateLoader mLoader;

	public TTSTemplateRequestHelper(Context context, TTSTemplateListener listener)
	{
		mListener = listener;
		mLoader = new TTSTemplateLoader(context, this);
	}

	/**
	 * @param cacheFallback a failed request answers with the cached templates
	 * @param pageSize the templates asked at most (the loader asks its own page)
	 */
	public void requestTemplates(boolean cacheFallback, String pageSize)
	{
		mLoader.load(cacheFallback);
	}

	@Override
	public void onLoading()
	{
		mListener.onTemplateRequestStart(REQUEST_ID, false);
	}

	@Override
	public void onSuccess(TTSTemplateResult result)
	{
		mListener.onTemplateRequestComplte(result);
	}

	@Override
	public void onFailure()
	{
		mListener.onTemplateRequestError(null, null);
	}
}
