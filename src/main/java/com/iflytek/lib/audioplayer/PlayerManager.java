/*
 * Routes playback calls to one concrete player chosen per item. play() prefers the cache-stream
 * player for items that support audio caching, otherwise tries the multi-URL no-cache player, and
 * then falls back to the first compatible player in the list. When the choice changes, the
 * previous player is released. Context, listener and volume are stored here and applied to a
 * player when it is selected, so create(), setPlayerListener() and setVolume() should come before
 * play(). Query and control calls go to the current player and return defaults (0, false, UNINIT)
 * when there is none or when the call throws.
 */
package com.iflytek.lib.audioplayer;

import android.content.Context;
import android.os.Handler;

import com.iflytek.lib.audioplayer.item.PlayableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerManager 播放器的管理类。调用具体的播放器进行相关的播放接口
 *
 */
public class PlayerManager extends BasePlayer
{
	/** 播放器列表 */
	private List<ConcretePlayer> mPlayerList = new ArrayList<>();
	/** 支持缓存的播放器 */
	private CacheStreamPlayer mCachePlayer = null;
	/** 多url播放器，无缓存 */
	private MultiUrlNoCacheStreamPlayer mMultiUrlStreamPlayer = null;
	/** 当前具体播放器 */
	private ConcretePlayer mCurPlayer = null;

	/**
	 * Set only by create(). It is null until then and is handed to each player as that player is
	 * selected.
	 */
	private Context mContext;
	private PlayerEventListener mListener;

	/**
	 * The players build android.os.Handler objects with no Looper argument, so the calling thread
	 * must have a Looper.
	 */
	public PlayerManager(boolean useCache)
	{
		registerPlayer(mPlayerList, useCache);
	}

	/** 音量大小 */
	private int mVolume = -1;
	private int mMaxVolume = -1;

	/**
	 * 从列表中，找到兼容的播放器
	 * @return 播放器；可能为null
	 */
	private ConcretePlayer findPlayer(PlayerType type)
	{
		// Each call re-runs create(), the listener and the volume on the matched player, so a
		// reused player picks up the latest settings.
		ConcretePlayer p = null;
		int size = mPlayerList.size();
		for (int i = 0; i < size; ++i) {
			p = mPlayerList.get(i);
			if (p.isCompatible(type)) {
				p.create(mContext);
				p.setPlayerListener(mListener);
				if (mVolume >= 0 && mMaxVolume > 0) {
					p.setVolume(mVolume, mMaxVolume);
				}
				return p;
			}
		}
		return null;
	}

	/**
	 * 添加播放器，按链排序
	 * @param player 播放器
	 * @param identification 插入列表的位置
	 */
	public void addPlayer(ConcretePlayer player, int identification)
	{
		// Valid positions are 0..size inclusive, and size appends. A null player or an
		// out-of-range index is ignored without error.
		if (player != null && identification >= 0 && identification <= mPlayerList.size()) {
			mPlayerList.add(identification, player);
		}
	}

	/**
	 * 追加到队列末尾
	 * @param player 播放器具体实现类
	 */
	public void appendPlayer(ConcretePlayer player)
	{
		if (player != null) {
			mPlayerList.add(player);
		}
	}

	@Override
	public void create(Context context) {
		mContext = context;
	}

	@Override
	public int getCurrentTime() {
		int time = 0;
		try {
			if (mCurPlayer != null) {
				time = mCurPlayer.getCurrentTime();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return time;
	}

	@Override
	public int getDuration() {
		int duration = 0;
		try {
			if (mCurPlayer != null) {
				duration = mCurPlayer.getDuration();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return duration;
	}

	@Override
	public PlayState getState() {
		PlayState state = PlayState.UNINIT;
		try {
			if (mCurPlayer != null) {
				state = mCurPlayer.getState();
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		return state;
	}

	@Override
	public boolean isCompatible(PlayerType type) {
		boolean result = false;

		for (int i = 0; i < mPlayerList.size(); ++i) {
			ConcretePlayer player = mPlayerList.get(i);
			if (player.isCompatible(type)) {
				result = true;
				break;
			}
		}

		return result;
	}

	@Override
	public boolean isFetchingRealUrl()
	{
		boolean result = false;

		if (mCurPlayer != null) {
			result = mCurPlayer.isFetchingRealUrl();
		}

		return result;
	}

	@Override
	public boolean isPlaying() {
		boolean result = false;
		try {
			if (mCurPlayer != null) {
				result = mCurPlayer.isPlaying();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public boolean pause() {
		boolean result = false;
		try {
			if (mCurPlayer != null) {
				result = mCurPlayer.pause();
			}
		}catch (Exception e ){
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int play(PlayableItem item) {
		if (item == null) {
			return -1;
		}
		try {
			// The old player is kept so it can be released only after the new one is chosen.
			ConcretePlayer tmpPlayer = mCurPlayer;
			mCurPlayer = null;

			// 缓存播放优先
			if (mCachePlayer != null && item.isSupportAudioCache()) {
				boolean r = mCachePlayer.isCompatible(item.getPlayerID());
				if (r) {
					mCachePlayer.create(mContext);
					mCachePlayer.setPlayerListener(mListener);
					if (mVolume >= 0 && mMaxVolume > 0) {
						mCachePlayer.setVolume(mVolume, mMaxVolume);
					}
					mCurPlayer = mCachePlayer;
				}
			} else {
				if (mMultiUrlStreamPlayer != null && mMultiUrlStreamPlayer.isCompatible(item.getPlayerID())) {
					mMultiUrlStreamPlayer.create(mContext);
					mMultiUrlStreamPlayer.setPlayerListener(mListener);
					if (mVolume >= 0 && mMaxVolume > 0) {
						mMultiUrlStreamPlayer.setVolume(mVolume, mMaxVolume);
					}
					mCurPlayer = mMultiUrlStreamPlayer;
				}
			}

			if (mCurPlayer == null) {
				mCurPlayer = findPlayer(item.getPlayerID());
			}

			// A player reused for the next item is not released. Only one that was replaced is
			// released.
			if (tmpPlayer != null && mCurPlayer != tmpPlayer) {
				tmpPlayer.release();
			}

			if (mCurPlayer == null) {
				return -1;
			}

			return mCurPlayer.play(item);

		}catch (Exception e){
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 注册播放器
	 * @param playerList 要加入播放器的列表
	 * @param useCache 是否使用缓存播放器
	 */
	public void registerPlayer(List<ConcretePlayer> playerList, boolean useCache)
	{
		if (useCache) {
			mCachePlayer = new CacheStreamPlayer(new Handler());
		}
		mMultiUrlStreamPlayer = new MultiUrlNoCacheStreamPlayer(new Handler());
		playerList.add(new AudioPlayer());
		playerList.add(new PCMPlayer());
		playerList.add(new AssetsPlayer());
	}

	@Override
	public void release() {
		try {
			if (mCurPlayer != null) {
				mCurPlayer.release();
				mCurPlayer = null;
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean resume() {
		boolean result = false;
		try {
			if (mCurPlayer != null) {
				result = mCurPlayer.resume();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int seekTo(int pos) {
		// Returns 0 whether or not a player exists.
		if (mCurPlayer != null) {
			mCurPlayer.seekTo(pos);
		}
		return 0;
	}

	@Override
	public void setPlayerListener(PlayerEventListener l) {
		// Stored so that players selected later also receive it.
		mListener = l;
		try {
			if (mCurPlayer != null) {
				mCurPlayer.setPlayerListener(l);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setVolume(int volume, int maxVolume) {
		// Only stored. The current player keeps its old volume until play() selects a player
		// again.
		mVolume = volume;
		mMaxVolume = maxVolume;
	}

	@Override
	public int stop() {
		try {
			if (mCurPlayer != null) {
				mCurPlayer.stop();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return 0;
	}
}
