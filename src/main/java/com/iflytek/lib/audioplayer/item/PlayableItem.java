package com.iflytek.lib.audioplayer.item;

import com.iflytek.lib.audioplayer.PlayerType;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base for everything the players accept. getPlayerID decides which player handles the item.
 */
public abstract class PlayableItem implements Serializable {
	
	/** 标识 */
	private String mId;
	/** 外加标识的东西，不同的Item类型，标识不同 */
	private Object mTag;
	
	/**
	 * Item的具体类型
	 *
	 */
	public enum PlayableItemType {
		/** TTS来源 */
		Type_TTS, 
		/** 资源来源 */
		Type_Res, 
		/** 下载后的语音 */
		Type_Network, 
		/** URL地址 */
		Type_Url, 
		/** 本地 */
		Type_Local, 
		/** PCM */
		Type_PCM, 
		/** MULTI PCM */
		Type_MultiPCM, 
		/** 资源文件 */
		Type_Assets,
		/** 网络合成 */
		Type_Net_TTS,
		/** 本地合成 */
		Type_Local_TTS,
	}
	
	/**
	 * 请求url地址的回调
	 *
	 */
	public interface RequestUrlListener {
		void onReqeustUrlStart();
		
		void onRequestUrlComplete(String url, int error, String msg);
		
		/** 请求地址被取消 */
		void onReqeustUrlCancel();
	}

	/**
	 * Item类型
	 * @return item类型
	 */
	public abstract PlayableItemType getItemType();

	/**
	 * 对应播放器的标识
	 * @return 播放器标识
	 */
	public abstract PlayerType getPlayerID();
	
	/**
	 * 能否支持音频缓存，默认不支持
	 * @return 支持缓存返回真
	 */
	public boolean isSupportAudioCache() {
		// With the default false, PlayerManager skips the cache player for this item.
		return false;
	}

	/**
	 * 是否使用sdcard的存储
	 * @return 如果使用了sdcard，需要检测sdcard是否存在
	 */
	public boolean isDependonSDCard() {
		return false;
	}
	
	/**
	 * 是否使用网络
	 * @return 如果使用网络，需要检测网络是否联通
	 */
	public boolean isDependonNetwork() {
		return false;
	}

	/**
	 * 是否使用片段下载，默认使用
	 * @return 使用片段下载返回真
	 */
	public boolean useSegmentedDownload() {
		return true;
	}
	
	/** 
	 * 是否是同样的item项
	 * @param item PlayableItem
	 * @return 判断结果
	 */
	public boolean isTheSameItem(PlayableItem item){
		// Types are compared first, so isTheSame implementations may cast their argument.
		if (item == null || getItemType() != item.getItemType()) {
			return false;
		}

		return isTheSame(item);
	}

	public abstract boolean isTheSame(PlayableItem item);

	/**
	 * 关闭使用的资源，网络、文件等
	 * @throws IOException
	 */
	public void close() throws IOException {
		
	}
	
	/**
	 * 获取节目文件大小
	 * @return 返回文件大小的描述，例如3.7M
	 */
	public String getFileSize()
	{
		// An empty string means the size is unknown.
		return "" ;
	}
	
	/**
	 * 获取音频总时长
	 * @return 返回时长的描述，例如3:30
	 */
	public String getDuration()
	{
		// An empty string means the duration is unknown.
		return "" ;
	}

	public void setId(String id) {
		mId = id;
	}
	
	/**
	 * 获取标识
	 * @return 标识
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 获取TAG
	 * @return TAG值
	 */
	public Object getTag() { 
		return mTag; 
	}
	
	/**
	 * 设置TAG值
	 * @param tag TAG值
	 */
	public void setTag(Object tag) { 
		this.mTag = tag; 
	}
	
	/**
	 * 获取缓存文件
	 * @return null代表无效
	 */
	public String getCacheFile() {
		return null;
	}

	/**
	 * Ignored here. Subclasses that keep a cache path override it.
	 */
	public void setCacheFile(String cache) {
	}
	
}
