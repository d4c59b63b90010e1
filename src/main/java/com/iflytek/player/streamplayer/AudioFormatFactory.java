/*
 * Picks the decoder and parser for an audio stream by its file extension or MIME type. A lazily
 * created single instance holds a fixed table of AudioFormatItem entries, and getFormatInfo
 * returns the first entry listing the given name.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

public class AudioFormatFactory {

	private AudioFormatItem[] mItems = null;
	
	private static AudioFormatFactory mInstance = null;
	
	public static AudioFormatFactory getInstance(){
		if (mInstance == null){
			mInstance = new AudioFormatFactory();
		}
		return mInstance;
	}
	
	
	private AudioFormatFactory(){
		mItems = new AudioFormatItem[]{
				new AudioFormatItem(
						new String[]{
								"mp3",
								"audio/mpeg",
								"audio/mp3"	
						}, new MP3DecoderGenerator(), new MP3FileParser()
				)
		};
	}
	
	/**
	 * Walks the table in order and returns the first entry whose names match ignoring case, e.g.
	 * "Audio/MPEG" finds the mp3 entry, while an unlisted type or null returns null.
	 */
	public AudioFormatItem getFormatInfo(String type){
		int cnt = mItems.length;
		
		AudioFormatItem ret = null;
		
		for (int i = 0; i < cnt; i++){
			AudioFormatItem item = mItems[i];
			if(item.isCompatible(type)){
				ret = item;
				break;
			}
		}
		
		return ret;
	}
	
	public static class AudioFormatItem{
		private String[] mName;
		private BaseDecoderGenerator mGenerator;
		private BaseAudioParser mParser;
		
		public AudioFormatItem(String[] name, BaseDecoderGenerator generator, BaseAudioParser parser){
			mName = name;
			mGenerator = generator;
			mParser = parser;
		}
		
		public boolean isCompatible(String type){
			boolean ret = false;
			if(type != null && mName != null){
				int count = mName.length;
				for(int i =0;i < count;i++){
					if(mName[i].equalsIgnoreCase(type)){
						ret = true;
						break;
					}
				}
			}
			return ret;
		}
		
		/**
		 * Each call asks the generator for a new decoder, while getParser hands back the one
		 * parser instance shared by every caller.
		 */
		public BaseAudioDecoder generate(){
			return mGenerator.newDecoder();
		}
		
		public BaseAudioParser getParser(){
			return mParser;
		}
	}
}
