/*
 * A speech item with local paths, routed to the TypeLOCALTTS player (CacheStreamPlayer), which
 * plays getPath as the primary audio alongside the TTS file.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

public final class LocalTtsItem extends SpeechItem
{
	
	public LocalTtsItem(String audioPath, String ttsFilePath)
	{
		super(audioPath, ttsFilePath);
	}
	
	
	@Override
	public PlayerType getPlayerType()
	{
		return PlayerType.TypeLOCALTTS;
	}
	
	@Override
	public PlayableItemType getItemType()
	{
		return PlayableItemType.Type_Local_TTS;
	}
	
	/**
	 * Matches another LocalTtsItem only when audioPath and cacheKey are each equal, with two nulls
	 * counting as equal.
	 */
	@Override
	public boolean isSameItem(PlayableItem item)
	{
		boolean result = false;
		if (item instanceof LocalTtsItem)
		{
			result = true;
			if (this.audioPath == null)
			{
				result &= ((LocalTtsItem) item).audioPath == null;
			}
			else
			{
				result &= this.audioPath.equals(((LocalTtsItem) item).audioPath);
			}
			if (this.cacheKey == null)
			{
				result &= ((LocalTtsItem) item).cacheKey == null;
			}
			else
			{
				result &= this.cacheKey.equals(((LocalTtsItem) item).cacheKey);
			}
		}
		return result;
	}
	
	@Override
	public boolean isLocal()
	{
		return true;
	}
	
	@Override
	public String getPath()
	{
		return audioPath;
	}
	
}
