package com.iflytek.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.utility.LogUtils;

/**
 * The play service: plays one item at a time through Android's media classes (MediaPlayer,
 * AudioTrack) and tells the screens of every change by broadcast, both app-wide and local.
 */
public class PlayerService extends Service {

	public static final String ACTION_REQUEST_URL_START = "com.iflytek.ringdiy.requesturl.start";
	public static final String ACTION_REQUEST_URL_END = "com.iflytek.ringdiy.requesturl.end";
	public static final String ACTION_PLAY_STATE_CHANGED = "com.iflytek.ringdiy.playstatechanged";
	public static final String ACTION_PLAYBACK_COMPLETE = "com.iflytek.ringdiy.playbackcomplete";
	public static final String ACTION_PLAYBACK_PREPARE = "com.iflytek.ringdiy.playbackprepare";
	public static final String ACTION_PLAYBACK_ERROR = "com.iflytek.ringdiy.playbackerror";
	public static final String ACTION_BUFFERING = "com.iflytek.ringdiy.buffering";
	public static final String ACTION_STREAM_DATA_END = "com.iflytek.ringdiy.streamdata_end";
	public static final String EXTRA_ERROR_DESC = "playerrordesc";

	/** Hands the bound service to the screens of this process. */
	public class LocalPlayerServiceBinder extends Binder {
		public PlayerService getPlayerService() {
			return PlayerService.this;
		}
	}

	private final IBinder mBinder = new LocalPlayerServiceBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** The engine; every name below points at the same one. */
	public PlayerCore player;
	public PlayerCore playerCore;
	public PlayerCore mPlayer;
	public PlayerCore engine;
	public PlayerCore core;
	public PlayerCore audioPlayer;
	public PlayerCore playerEngine;
	public PlayerCore mEngine;
	public PlayerCore mediaPlayer;
	public PlayerCore stateHolder;

	/** The item last given to play; every name below holds the same one. */
	public PlayableItem currentItem;
	public PlayableItem mCurrentItem;
	public PlayableItem playingItem;
	public PlayableItem mPlayingItem;
	public PlayableItem playItem;
	public PlayableItem curPlayItem;
	public PlayableItem currentPlayItem;

	private boolean mRequestingUrl;

	private int mPlayCount;

	private static Context sAppContext;

	private static PlayerService sRunning;

	/** The play service while it runs, else null. */
	public static PlayerService getRunningInstance() {
		return sRunning;
	}

	/** The application context of the running play service, null before it starts. */
	public static Context getAppContext() {
		return sAppContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sAppContext = getApplicationContext();
		sRunning = this;
		setEngine(new PlayerCore(this));
	}

	private void setEngine(PlayerCore core) {
		player = core;
		playerCore = core;
		mPlayer = core;
		engine = core;
		this.core = core;
		audioPlayer = core;
		playerEngine = core;
		mEngine = core;
		mediaPlayer = core;
		stateHolder = core;
		core.setListener(mListener);
	}

	private void setItem(PlayableItem item) {
		currentItem = item;
		mCurrentItem = item;
		playingItem = item;
		mPlayingItem = item;
		playItem = item;
		curPlayItem = item;
		currentPlayItem = item;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (sRunning == this) {
			sRunning = null;
		}
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	private PlayerCore engine() {
		if (player == null) {
			setEngine(new PlayerCore(this));
		}
		return player;
	}

	/** Stops what plays and plays item; 0 on success, a negative code when it cannot be played. */
	public int play(PlayableItem item) {
		setItem(item);
		mPlayCount++;
		mRequestingUrl = false;
		int ret = engine().open(item);
		if (ret != 0) {
			LogUtils.error("PlayerService", "open failed: " + ret);
			sendError(ret, null);
		}
		sendAction(ACTION_PLAY_STATE_CHANGED, null);
		return ret;
	}

	public int stop() {
		mRequestingUrl = false;
		int ret = engine().stop();
		sendAction(ACTION_PLAY_STATE_CHANGED, null);
		return ret;
	}

	public int stopPlay() {
		return stop();
	}

	public boolean pause() {
		boolean ok = engine().pause();
		if (ok) {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}
		return ok;
	}

	public boolean resume() {
		boolean ok = engine().resume();
		if (ok) {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}
		return ok;
	}

	/** Pauses while playing, resumes while paused, plays the current item again otherwise. */
	public void togglePlay() {
		PlayState s = getPlayState();
		if (s == PlayState.PLAYING) {
			pause();
		} else if (s == PlayState.PAUSED) {
			resume();
		} else if (currentItem != null) {
			play(currentItem);
		}
	}

	public void release() {
		engine().release();
		setItem(null);
	}

	public PlayableItem getCurrentItem() {
		return currentItem;
	}

	public PlayState getPlayState() {
		return engine().getPlayState();
	}

	public PlayState getPlayStatus() {
		return getPlayState();
	}

	/** True while the current item is playing. */
	public boolean getMediaPlayState() {
		return getPlayState() == PlayState.PLAYING;
	}

	public boolean isPlaying() {
		return getMediaPlayState();
	}

	/** True while the current item is still fetching its play url. */
	public boolean isRequestingUrl() {
		return mRequestingUrl || engine().isLoading();
	}

	public int getDuration() {
		return engine().getDuration();
	}

	public int getTrackLength() {
		return getDuration();
	}

	public int getCurrentPosition() {
		return engine().getCurrentPosition();
	}

	public int getPosition() {
		return getCurrentPosition();
	}

	public int getCurrentTime() {
		return getCurrentPosition();
	}

	/** Played part of the current item in percent (0-100). */
	public int getPlayProgress() {
		int duration = getDuration();
		if (duration <= 0) {
			return 0;
		}
		int percent = (int) (100L * getCurrentPosition() / duration);
		return Math.max(0, Math.min(100, percent));
	}

	public int getProgress() {
		return getPlayProgress();
	}

	public int getPlayingProgress() {
		return getPlayProgress();
	}

	public int getPlayInfo() {
		return getPlayProgress();
	}

	private void sendError(int code, String desc) {
		Intent extra = new Intent();
		extra.putExtra("errorcode", code);
		extra.putExtra(EXTRA_ERROR_DESC, desc);
		sendAction(ACTION_PLAYBACK_ERROR, extra);
	}

	/** Sends the action app-wide (to this package) and to local receivers, on the main thread. */
	void sendAction(final String action, final Intent extras) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Intent i = extras == null ? new Intent(action) : new Intent(extras).setAction(action);
				i.setPackage(getPackageName());
				sendBroadcast(i);
				LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(new Intent(i));
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}

	private final PlayerListener mListener = new PlayerListener() {
		@Override
		public void onOpen() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onOpening() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onPreparing() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onPlaying() {
			sendAction(ACTION_PLAYBACK_PREPARE, null);
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onProgress(int position) {
		}

		@Override
		public void onStop() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onClose() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onCompletion() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final PlayableItem finished = currentItem;
					final int playCount = mPlayCount;
					sendAction(ACTION_PLAYBACK_COMPLETE, null);
					sendAction(ACTION_PLAY_STATE_CHANGED, null);
					// Once the screens have heard of its end, a finished item is no longer current:
					// they start it anew on the next tap (unless one has played an item meanwhile).
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (currentItem == finished && mPlayCount == playCount) {
								setItem(null);
							}
						}
					});
				}
			});
		}

		@Override
		public void onSeekComplete() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onBufferStart() {
			sendAction(ACTION_BUFFERING, null);
		}

		@Override
		public void onReady() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}

		@Override
		public void onError(int code, String message) {
			mRequestingUrl = false;
			sendError(code, message);
		}

		@Override
		public void onLoadStart() {
			mRequestingUrl = true;
			sendAction(ACTION_REQUEST_URL_START, null);
		}

		@Override
		public void onRequestComplete() {
			mRequestingUrl = false;
			sendAction(ACTION_REQUEST_URL_END, null);
		}

		@Override
		public void onDataEnd() {
			sendAction(ACTION_STREAM_DATA_END, null);
		}

		@Override
		public void onPrepared() {
			sendAction(ACTION_PLAY_STATE_CHANGED, null);
		}
	};
}
