package com.iflytek.player.item;

import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.stat.ServerInfo;

/**
 * A synthesized-speech item: the audio to play and the key of its speech file (the TTS file path,
 * also the cache key of online synthesis).
 */
public abstract class SpeechItem extends AbstractPlayableItem
{
	/** Told the outcome of an online synthesis request. */
	public interface SpeechItemCallback
	{
		/** The synthesized audio is at url; duration and result are what the server returned. */
		void onRequestUrlComplete(String url, String duration, DiyRingTTSResult result, ServerInfo serverInfo);

		/** Synthesis failed; url carries the server's description. */
		void onRequestUrlError(String url, ServerInfo serverInfo);
	}

	/** The callback under the name the speech screens implement. */
	public interface SppechItemCallback extends SpeechItemCallback
	{
	}

	protected String audioPath;

	protected String cacheKey;

	public SpeechItem(String audioPath, String cacheKey)
	{
		this.audioPath = audioPath;
		this.cacheKey = cacheKey;
	}

	/** The speech (TTS) file played beside the audio. */
	public String getTtsFilePath()
	{
		return cacheKey;
	}

	public String getAudioPath()
	{
		return audioPath;
	}
}
