package com.iflytek.player.item;

import com.iflytek.player.AbstractPlayableItem;

/**
 * A synthesized-speech item: the audio to play and the key of its speech file (the TTS file path,
 * also the cache key of online synthesis).
 */
public abstract class SpeechItem extends AbstractPlayableItem
{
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
