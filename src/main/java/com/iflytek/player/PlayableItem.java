package com.iflytek.player;

import java.io.Serializable;

/**
 * Base of everything the play service accepts. getPlayerType decides which player plays the item;
 * an item without a path fetches its url first and reports it through PlayableItemListener.
 */
public abstract class PlayableItem implements Serializable {

	/** Kind of item. */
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
		/** 合成（第二版接口） */
		Type_TTS2,
	}

	/** Told the result of fetching an item's play url. */
	public interface PlayableItemListener {
		/** resultCode 0 means url is the address to play; otherwise errorMsg says why not. */
		void onUrlResult(String url, int resultCode, String errorMsg);

		/** Same as onUrlResult. */
		default void onResult(String url, int resultCode, String errorMsg) {
			onUrlResult(url, resultCode, errorMsg);
		}
	}

	/** Told the progress of fetching an item's play url. */
	public interface RequestUrlListener {
		void onReqeustUrlStart();

		void onRequestUrlComplete(String url, int error, String msg);

		void onReqeustUrlCancel();
	}

	/** Position in milliseconds where playback starts; players pass it as the seek position. */
	public int retryCount = 0;

	private String mUrl;

	private String mCacheFilePath;

	private Object mTag;

	public abstract PlayableItemType getItemType();

	public abstract PlayerType getPlayerType();

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Local path or address to play; null while the item still has to fetch it. */
	public String getPath() {
		return getUrl();
	}

	/** Items that fetch their url keep the listener to report it; plain items have nothing to fetch. */
	public void setListener(PlayableItemListener listener) {
		if (listener != null && getPath() != null) {
			listener.onUrlResult(getPath(), 0, null);
		}
	}

	/** Stops fetching the url; items that fetch one override it. */
	public void cancelRequest() {
		LogHolder.log("cancelRequest " + getClass().getSimpleName());
	}

	public boolean isLocal() {
		String path = getPath();
		return path != null && !path.toLowerCase().startsWith("http");
	}

	public boolean isCacheable() {
		return false;
	}

	public boolean isStreaming() {
		return false;
	}

	public boolean isWapNetwork() {
		return false;
	}

	/** File a streaming player saves the audio to while it plays. */
	public void setCacheFilePath(String path) {
		mCacheFilePath = path;
	}

	public void setCacheFile(String path) {
		setCacheFilePath(path);
	}

	public void setTempFilePath(String path) {
		setCacheFilePath(path);
	}

	public String getCacheFilePath() {
		return mCacheFilePath;
	}

	/** The caller's own mark of the item. */
	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public boolean needBuffering() {
		return isBufferingEnabled();
	}

	/** Whether a streaming player should buffer before it starts. */
	public boolean isBufferingEnabled() {
		return isStreaming();
	}

	/** Audio format code; 0 means unknown. */
	public int getFormat() {
		return 0;
	}

	/** Frees what the item holds open (file descriptors, streams); plain items hold nothing. */
	public void close() throws java.io.IOException {
	}

	/**
	 * True when item stands for the same audio: the same object, or the same class with the same
	 * path (or url).
	 */
	public boolean isSameItem(PlayableItem item) {
		if (item == this) {
			return true;
		}
		if (item == null || item.getClass() != getClass()) {
			return false;
		}
		String a = getPath() != null ? getPath() : getUrl();
		String b = item.getPath() != null ? item.getPath() : item.getUrl();
		return a != null && a.equals(b);
	}

	public boolean isTheSameItem(PlayableItem item) {
		return isSameItem(item);
	}

	public boolean isTheSame(PlayableItem item) {
		return isSameItem(item);
	}

	private static final class LogHolder {
		static void log(String msg) {
			com.iflytek.utility.LogUtils.debug("PlayableItem", msg);
		}
	}
}
