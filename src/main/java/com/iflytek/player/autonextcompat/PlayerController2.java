/*
 * Plays a screen's list of entries through the running play service, one entry at a time.
 * playIndex starts an entry and registers a local broadcast receiver for the service's completion
 * and error events. onPlayerEvent reacts only to events for the item this controller started. It
 * asks the screen's canPlayNext, then onFinished checks the network and autoPlayNext, and playNext
 * starts the next entry that will play. Either an AutoNextCallback or an AutoNextListener receives
 * every notification, never both. A stop, whether chosen or reached, unregisters the receiver, and
 * the next play registers it again.
 */
package com.iflytek.player.autonextcompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.NetUtils;

import java.util.List;

/**
 * Plays a list screen's entries through the play service and, when one finishes, plays the next
 * (auto-play-next). On a mobile network the screen is asked once whether to go on
 * (askIsContinuallyPlayAtPhoneNet); continuePlay answers it. A finished entry is followed only as
 * long as the screen's canPlayNext allows the next one; a failing entry is skipped as long as it
 * allows.
 */
public final class PlayerController2 {

	/** The controller made last; settings update its autoPlayNext. */
	public static PlayerController2 instance;

	/** The list being played; every name holds the same list. */
	public List<? extends PlayItemInfo> playList;
	public List<? extends PlayItemInfo> mPlayList;
	public List<? extends PlayItemInfo> playItemList;
	public List<? extends PlayItemInfo> playingList;
	public List<? extends PlayItemInfo> items;
	public List<? extends PlayItemInfo> ringList;

	/** Whether a finished entry is followed by the next one. */
	public boolean autoPlayNext = true;

	/** Answer to the mobile-network question: 0 not asked, 1 go on, -1 stop. */
	public int continueState = 0;

	/** Hears the play service's completion and error broadcasts. */
	public BroadcastReceiver receiver;

	/**
	 * setPlaylist sets exactly one of these two and clears the other; every notification checks
	 * mCallback first.
	 */
	private AutoNextCallback mCallback;
	private AutoNextListener mListener;
	private int mCategory;
	/**
	 * -1 until an entry has played; playNext starts from mIndex + 1, so after a new list it begins
	 * at entry 0.
	 */
	private int mIndex = -1;
	private PlayableItem mPlayingItem;
	/**
	 * Counts consecutive failures. Completion and a play chosen by the user reset it; automatic
	 * moves do not.
	 */
	private int mErrorCount;
	private boolean mWaitingForAnswer;
	/**
	 * Kept so that unregister can reach the same LocalBroadcastManager the receiver was registered
	 * with.
	 */
	private Context mAppContext;

	private PlayerController2() {
	}

	/**
	 * The new controller gets its list before the previous instance's receiver is removed, so only
	 * the newest controller reacts to the service's broadcasts.
	 */
	public static PlayerController2 create(List<? extends PlayItemInfo> list, AutoNextCallback callback) {
		PlayerController2 c = new PlayerController2();
		c.setPlaylist(list, callback);
		if (instance != null) {
			instance.unregister();
		}
		instance = c;
		return c;
	}

	public static PlayerController2 create(List<? extends PlayItemInfo> list, AutoNextListener listener) {
		PlayerController2 c = new PlayerController2();
		c.setPlaylist(list, listener);
		if (instance != null) {
			instance.unregister();
		}
		instance = c;
		return c;
	}

	/** The controller made last, or an empty one. */
	public static PlayerController2 getInstance() {
		// Lazily makes a controller with no list and no listener; play on it returns 1 because
		// playList is null.
		if (instance == null) {
			instance = new PlayerController2();
		}
		return instance;
	}

	// ---- the list ----

	public void setPlaylist(List<? extends PlayItemInfo> list, AutoNextCallback callback) {
		setList(list);
		mCallback = callback;
		mListener = null;
	}

	public void setPlaylist(List<? extends PlayItemInfo> list, AutoNextListener listener) {
		setList(list);
		mListener = listener;
		mCallback = null;
	}

	/**
	 * Resets the position and the error count, so auto-play on a new list starts from its first
	 * entry.
	 */
	private void setList(List<? extends PlayItemInfo> list) {
		playList = list;
		mPlayList = list;
		playItemList = list;
		playingList = list;
		items = list;
		ringList = list;
		mIndex = -1;
		mErrorCount = 0;
	}

	public void setPlayList(List<? extends PlayItemInfo> list, AutoNextCallback callback) {
		setPlaylist(list, callback);
	}

	public void setPlayList(List<? extends PlayItemInfo> list, AutoNextListener listener) {
		setPlaylist(list, listener);
	}

	public void setList(List<? extends PlayItemInfo> list, AutoNextCallback callback) {
		setPlaylist(list, callback);
	}

	public void setList(List<? extends PlayItemInfo> list, AutoNextListener listener) {
		setPlaylist(list, listener);
	}

	public void setItems(List<? extends PlayItemInfo> list, AutoNextCallback callback) {
		setPlaylist(list, callback);
	}

	public void setItems(List<? extends PlayItemInfo> list, AutoNextListener listener) {
		setPlaylist(list, listener);
	}

	public void updateList(List<? extends PlayItemInfo> list, AutoNextCallback callback) {
		setPlaylist(list, callback);
	}

	public void updateList(List<? extends PlayItemInfo> list, AutoNextListener listener) {
		setPlaylist(list, listener);
	}

	public void reset(List<? extends PlayItemInfo> list, AutoNextCallback callback) {
		setPlaylist(list, callback);
	}

	public void reset(List<? extends PlayItemInfo> list, AutoNextListener listener) {
		setPlaylist(list, listener);
	}

	public void setAutoNext(boolean autoNext) {
		autoPlayNext = autoNext;
	}

	// ---- playing ----

	/** Plays entry index of the list, chosen by the user; 0 when it started, 1 when it could not. */
	public int play(int category, int index) {
		return playIndex(category, index, true);
	}

	public int playAt(int category, int index) {
		return play(category, index);
	}

	public int playItem(int category, int index) {
		return play(category, index);
	}

	/**
	 * Returns 1 when the list is missing, the index is out of range, the service is not running,
	 * the entry is null or makes no playable item, or service.play returns non-zero. The fields
	 * are set before service.play, so even a refused entry becomes mIndex.
	 */
	private int playIndex(int category, int index, boolean byUser) {
		List<? extends PlayItemInfo> list = playList;
		PlayerService service = PlayerService.getRunningInstance();
		if (list == null || index < 0 || index >= list.size() || service == null) {
			return 1;
		}
		PlayItemInfo info = list.get(index);
		PlayableItem item = info == null ? null : info.createPlayableItem();
		if (item == null) {
			return 1;
		}
		mCategory = category;
		mIndex = index;
		mPlayingItem = item;
		// Only a user's choice clears the count; automatic skips keep counting, so canPlayNext
		// sees a run of consecutive failures.
		if (byUser) {
			mErrorCount = 0;
		}
		// Registering before play ensures the new item's events are heard. If a receiver already
		// exists, this does nothing.
		register(service);
		if (service.play(item) != 0) {
			return 1;
		}
		if (mCallback != null) {
			mCallback.onPlayIndexChanged(info, category, index, item, byUser);
			mCallback.onPlayerStart(index);
		} else if (mListener != null) {
			// On the listener path the entry is cast to PlayListItem; any other PlayItemInfo
			// throws ClassCastException here.
			mListener.onPlayIndexChanged((PlayListItem) info, category, index, item, byUser);
			mListener.onPlayerStart(index);
		}
		return 0;
	}

	public void stop() {
		PlayerService service = PlayerService.getRunningInstance();
		// The service is stopped only while it still plays this controller's item, so playback
		// started elsewhere is left running. The stop notice and the unregister happen in every
		// case.
		if (service != null && mPlayingItem != null && service.getCurrentItem() == mPlayingItem) {
			service.stop();
		}
		mPlayingItem = null;
		mWaitingForAnswer = false;
		notifyStop();
	}

	/** Plays the entry after the current one once the user agreed to a mobile network. */
	public void continuePlay(boolean changedByUser) {
		// Does not read or set continueState; the screen records its answer there, and playback
		// then resumes from the entry after mIndex.
		mWaitingForAnswer = false;
		playNext(changedByUser);
	}

	// ---- the current item, as restored by a screen ----

	public void setCurrentItem(PlayableItem item) {
		mPlayingItem = item;
	}

	public void setPlayItem(PlayableItem item) {
		setCurrentItem(item);
	}

	public void setPlayingItem(PlayableItem item) {
		setCurrentItem(item);
	}

	public void syncPlayItem(PlayableItem item) {
		setCurrentItem(item);
	}

	public void updateCurrentItem(PlayableItem item) {
		setCurrentItem(item);
	}

	public int getPlayIndex() {
		return mIndex;
	}

	public int getCategory() {
		return mCategory;
	}

	// ---- auto next ----

	private void register(PlayerService service) {
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onPlayerEvent(context, intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(PlayerService.ACTION_PLAYBACK_COMPLETE);
		filter.addAction(PlayerService.ACTION_PLAYBACK_ERROR);
		mAppContext = service.getApplicationContext();
		LocalBroadcastManager.getInstance(mAppContext).registerReceiver(receiver, filter);
	}

	private void unregister() {
		if (receiver != null && mAppContext != null) {
			LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(receiver);
		}
		receiver = null;
	}

	private void onPlayerEvent(Context context, Intent intent) {
		PlayerService service = PlayerService.getRunningInstance();
		// The broadcasts reach every receiver in the app, so events for any item other than the
		// one started here are ignored.
		if (service == null || mPlayingItem == null || service.getCurrentItem() != mPlayingItem) {
			return;
		}
		String action = intent.getAction();
		if (PlayerService.ACTION_PLAYBACK_COMPLETE.equals(action)) {
			mErrorCount = 0;
			// On completion canPlayNext receives the next index: after entry 3 it is asked
			// canPlayNext(4). With neither receiver set, the result is false and playback stops.
			if (mCallback != null ? mCallback.canPlayNext(mIndex + 1) : mListener != null && mListener.canPlayNext(mIndex + 1)) {
				onFinished(context);
			} else {
				mPlayingItem = null;
				notifyStop();
			}
		} else if (PlayerService.ACTION_PLAYBACK_ERROR.equals(action)) {
			// On error canPlayNext receives the run length instead: a third failure in a row asks
			// canPlayNext(3).
			mErrorCount++;
			String msg = intent.getStringExtra(PlayerService.EXTRA_ERROR_DESC);
			if (mCallback != null) {
				mCallback.onPlayerError2(msg);
			} else if (mListener != null) {
				mListener.onPlayerError2(msg);
			}
			boolean next = mCallback != null ? mCallback.canPlayNext(mErrorCount)
					: mListener != null && mListener.canPlayNext(mErrorCount);
			if (next) {
				onFinished(context);
			} else {
				mPlayingItem = null;
				notifyStop();
			}
		}
	}

	private void onFinished(Context context) {
		// Stops when auto-play is off, there is no list, or the last entry finished: with mIndex 4
		// in a list of 5, 5 >= 5.
		if (!autoPlayNext || playList == null || mIndex + 1 >= playList.size()) {
			mPlayingItem = null;
			notifyStop();
			return;
		}
		// Mobile means connected but not on Wi-Fi, so with no network at all the next entry is
		// still tried.
		boolean mobile = NetUtils.isNetworkAvailable(context) && !NetUtils.isWifi(context);
		// While continueState is 0 the question is asked on every move and playback waits; only
		// continuePlay resumes it, because this class never sets continueState.
		if (mobile && continueState == 0) {
			mWaitingForAnswer = true;
			if (mCallback != null) {
				mCallback.askIsContinuallyPlayAtPhoneNet();
			} else if (mListener != null) {
				mListener.askIsContinuallyPlayAtPhoneNet();
			}
			return;
		}
		// An answer of -1 ends playback on mobile, and 1 falls through to playNext.
		if (mobile && continueState < 0) {
			mPlayingItem = null;
			notifyStop();
			return;
		}
		playNext(false);
	}

	private void playNext(boolean byUser) {
		// Tries entries in order until one starts: with mIndex 2, if entries 3 and 4 fail to
		// start, entry 5 plays. Entries skipped here do not add to mErrorCount; if none starts,
		// playback stops.
		int next = mIndex + 1;
		while (playList != null && next < playList.size()) {
			if (playIndex(mCategory, next, byUser) == 0) {
				return;
			}
			next++;
		}
		mPlayingItem = null;
		notifyStop();
	}

	private void notifyStop() {
		// Unregistering before the notice means no further events arrive after a stop.
		unregister();
		if (mCallback != null) {
			mCallback.onPlayerStop();
		} else if (mListener != null) {
			mListener.onPlayerStop();
		}
	}

	public boolean isWaitingForAnswer() {
		return mWaitingForAnswer;
	}
}
