/*
 * Describes one network audio URL for the net-music player. The item is network-dependent and
 * cache-capable, so PlayerManager sends it to the cache-stream player when that player exists.
 * Constructors given a URL set the format to 4 when the URL ends in .aac or .m4a; otherwise it
 * stays 0. The APN decides segmented download.
 */
package com.iflytek.lib.audioplayer.item;

import android.content.Context;

import com.iflytek.lib.audioplayer.PlayerType;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.ApnUtil;

public class NetUrlItem extends UrlMusicItem{

	/** 音频url地址 */
	private String mUrl;

	/** 条目id */
	private int mId = -1;

	/** 音频地址格式 */
	private int mFormat = 0;
	
	private Context mContext = null;

	public NetUrlItem(Context context)
	{
		mContext = context;
	}

	public NetUrlItem(String url, Context context) {
		mUrl = url;
		Logger.log().e("kuyin", "play audio url:" + mUrl);
		mContext = context;

		// The suffix check is case-sensitive: ".AAC" leaves the format at 0.
		if (mUrl.endsWith(".aac") || mUrl.endsWith(".m4a")) {
			setFormat(4);
		}
	}

	public NetUrlItem(String url, int id, Context context) {
		mUrl = url;
		mId = id;
		mContext = context;

		if (mUrl.endsWith(".aac") || mUrl.endsWith(".m4a")) {
			setFormat(4);
		}
	}

	@Override
	public boolean isDependonNetwork() {
		return true;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Url;
	}

	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeNetMusic;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public int getFormat() {
		return mFormat;
	}

	@Override
	public boolean isTheSame(PlayableItem item) {
		// Ids must match, and two unset ids (-1, -1) count as a match. The URLs are then compared
		// ignoring case, and a null own URL gives false.
		boolean result = false;
		if (item != null && item instanceof NetUrlItem) {
			NetUrlItem other = (NetUrlItem) item;
			if (mId != other.mId) {
				return false;
			}

			if (mUrl != null && mUrl.equalsIgnoreCase(other.mUrl)) {
				result = true;
			}
		}
		
		return result;
	}

	public void setFormat(int format) {
		this.mFormat = format;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	public void setItemId(int id){
		this.mId= id;
	}
	
	/**
	 * 获取条目id
	 * @return 条目id，未设置时为-1
	 */
	public int getItemId(){
		return this.mId;
	}
	
	@Override
	public  boolean isSupportAudioCache(){
		return true;
	}
	
	@Override
	public boolean useSegmentedDownload() {
		// With no Context the result is true, the same as the base default.
		if(mContext == null){
			return true;
		}
		String key = null;
		// 当前接入点名称
		key = ApnUtil.getApn(mContext);
		// A null APN becomes "Wifi", which contains no "wap", so the result is false. Example: "
		// CMWAP" trims and lowers to "cmwap" and returns true.
		if(key == null){
			key = "Wifi";
		}
		key = key.trim().toLowerCase();
		if(key.contains("wap")){
			// wap网络下使用片段下载
			return true;
		}
		return false;
	}
}
