package com.iflytek.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the player for an item by its PlayerType and forwards the play commands to it. The
 * play service owns one.
 */
public final class PlayerCore {

	private final Context mContext;
	private final List<BasePlayer> mPlayers = new ArrayList<BasePlayer>();
	private final List<BasePlayer> mInited = new ArrayList<BasePlayer>();
	private BasePlayer mCurrent;
	private PlayerListener mListener;

	public PlayerCore(Context context) {
		mContext = context;
		mPlayers.add(new AudioPlayer());
		mPlayers.add(new AssetPlayer());
		mPlayers.add(new PcmPlayer());
		// Players whose items need the speech and stream modules are looked up by name, so the
		// core plays the other kinds even where those modules are absent.
		addByName("com.iflytek.player.CacheStreamPlayer");
		addByName("com.iflytek.player.StreamPlayer");
	}

	private void addByName(String className) {
		try {
			mPlayers.add((BasePlayer) Class.forName(className).getDeclaredConstructor().newInstance());
		} catch (Exception | LinkageError e) {
			com.iflytek.utility.LogUtils.info("PlayerCore", "player not available: " + className);
		}
	}

	public void setListener(PlayerListener listener) {
		mListener = listener;
		for (BasePlayer p : mInited) {
			p.setListener(listener);
		}
	}

	/** The player that plays this type, or null. */
	public BasePlayer findPlayer(PlayerType type) {
		for (BasePlayer p : mPlayers) {
			if (p.supports(type)) {
				return p;
			}
		}
		return null;
	}

	/** Stops what plays and opens item; 0 on success, -2 when no player takes it, else the player's code. */
	public int open(PlayableItem item) {
		stop();
		if (item == null) {
			return -1;
		}
		BasePlayer p = findPlayer(item.getPlayerType());
		if (p == null) {
			return -2;
		}
		if (!mInited.contains(p)) {
			p.setListener(mListener);
			p.init(mContext);
			p.setListener(mListener);
			mInited.add(p);
		}
		mCurrent = p;
		return p.open(item);
	}

	public int stop() {
		return mCurrent == null ? 0 : mCurrent.stop();
	}

	public boolean pause() {
		return mCurrent != null && mCurrent.pause();
	}

	public boolean resume() {
		return mCurrent != null && mCurrent.resume();
	}

	public boolean isLoading() {
		return mCurrent != null && mCurrent.isLoading();
	}

	public PlayState getPlayState() {
		return mCurrent == null ? PlayState.READY : mCurrent.getState();
	}

	public PlayState getState() {
		return getPlayState();
	}

	public PlayState getPlayStatus() {
		return getPlayState();
	}

	public int getCurrentPosition() {
		return mCurrent == null ? 0 : mCurrent.getPosition();
	}

	public int getDuration() {
		return mCurrent == null ? 0 : mCurrent.getDuration();
	}

	public void release() {
		for (BasePlayer p : mInited) {
			p.release();
		}
		mInited.clear();
		mCurrent = null;
	}
}
