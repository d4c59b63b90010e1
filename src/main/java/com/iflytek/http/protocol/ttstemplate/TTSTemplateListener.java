package com.iflytek.http.protocol.ttstemplate;

/** Told the course of a TTS template request made by TTSTemplateRequestHelper. */
public interface TTSTemplateListener
{
	/** The request started; canceled: it was cancelled at once. */
	void onTemplateRequestStart(int requestId, boolean canceled);

	/** (Spelled as its callers do.) The templates came. */
	void onTemplateRequestComplte(TTSTemplateResult result);

	void onTemplateRequestError(String code, String errDesc);

	/** No further page of templates. */
	void onTemplateNoMore();

	void onTemplateRequestMoreComplete(TTSTemplateResult result);
}
