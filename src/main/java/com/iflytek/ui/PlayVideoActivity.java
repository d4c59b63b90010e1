/*
 * Plays one video, whose path arrives in the launching intent's "path" extra, on a SurfaceView
 * through a VideoPlayer, and switches loading, control, paused and network-error views around it.
 * The first surfaceCreated starts preparation; onPrepared pauses the application's PlayerService
 * and starts playback, and losing the surface later pauses playback or abandons preparation. A
 * one-second timer posts to uiHandler, which refreshes the time text and seek bar on the main
 * thread. The same handler carries a 60-second prepare timeout (what 1) and a 5-second control
 * hide (what 2), which many paths cancel or re-arm. Screen and connectivity receivers pause
 * playback or stop a stalled prepare, and a wake lock keeps the screen bright while the activity
 * is resumed.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.player.PlayerService;
import com.iflytek.player.VideoPlayer;
import com.iflytek.player.VideoPlayer.PlayerListener;
import com.iflytek.player.VideoPlayer.VideoPlayState;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.NetUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoActivity extends Activity implements SurfaceHolder.Callback,OnClickListener,
		OnSeekBarChangeListener, PlayerListener {

	/**
	 * Kept so a retry from the ERROR or IDLE state can hand the same source to the player again.
	 */
	private String videoPath;

	private SurfaceView surfaceView;
	private View controlProgressLayout;
	private ImageView playButton;
	private SeekBar progressBar;
	private TextView timeText;
	private View loadingView;
	private View videoLayout;
	private View playVideoView;
	private View networkErrorTip;

	private VideoPlayer player;

	/**
	 * Started in onCreate and cancelled in onDestroy; its task runs off the main thread, so it
	 * only posts messages.
	 */
	private Timer progressTimer = new Timer();

	/**
	 * Reset to true when the surface dies during preparation, so the next surfaceCreated prepares
	 * again instead of only showing the controls.
	 */
	private boolean firstPlay = true;

	/**
	 * Seek target in milliseconds, updated while the bar moves and applied only when the touch
	 * ends.
	 */
	private int seekPosition;

	/**
	 * Total length in milliseconds, cached by the progress tick for the completion and seek texts.
	 */
	private int duration;
	
	private ScreenStateReceiver screenReceiver = new ScreenStateReceiver();
	
	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();
	
	/**
	 * Both start null, so the first connectivity broadcast always counts as a change.
	 */
	private State lastWifiState;
	private State lastMobileState;
	
	/**
	 * Suppresses the wifi toast for the first change handled, such as the state reported right
	 * after registration.
	 */
	private boolean networkInitialized = true;
	
	private PowerManager powerManager;
	private WakeLock wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video_layout);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		controlProgressLayout = findViewById(R.id.video_control_progress_layout);
		playButton = (ImageView) findViewById(R.id.play);
		progressBar = (SeekBar) findViewById(R.id.progress);
		timeText = (TextView) findViewById(R.id.time_playcount_tv);
		loadingView = findViewById(R.id.loading);
		videoLayout = findViewById(R.id.play_video_layout);
		playVideoView = findViewById(R.id.play_video);
		networkErrorTip = findViewById(R.id.network_error_tip);

		progressBar.setOnSeekBarChangeListener(this);
		playButton.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		playVideoView.setOnClickListener(this);

		videoPath = getIntent().getStringExtra("path");
		player = new VideoPlayer();
		// Routes the player's prepared, completion, error and buffering callbacks back to this
		// activity.
		player.listener = this;
		player.setVideoPath(videoPath);
		// Preparation waits for surfaceCreated, so a display exists before the player starts.
		surfaceView.getHolder().addCallback(PlayVideoActivity.this);

		
		// Ticks start at once; the task skips its work unless the player is playing.
		progressTimer.schedule(progressTask, 0, 1000);
		
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON); 
     	screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
     	registerReceiver(screenReceiver, screenFilter);
     	
     	IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, networkFilter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A new lock is made on each resume; with reference counting off, the single release in
        // onPause fully drops it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
			// Cleared so onPause does nothing if it runs again, and the next onResume builds a
			// fresh lock.
			powerManager = null;
			wakeLock = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != player) {
			player.release();
		}
		progressTimer.cancel();
		
		unregisterReceiver(screenReceiver);
		unregisterReceiver(networkReceiver);
	}


	private TimerTask progressTask = new TimerTask() {

		@Override
		public void run() {
			if (null != player) {
				// Skipped while the seek bar is held, so ticks do not drag the thumb out from
				// under the user's finger.
				if (player.isPlaying() && !progressBar.isPressed()) {
					uiHandler.sendEmptyMessage(0);
				}
			}
		}
	};

	/**
	 * Runs on the main thread. Code 0 refreshes progress, 1 is the prepare timeout, 2 hides the
	 * controls.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (null != player && player.isPlaying()) {
					int current = player.getCurrentPosition();
					int total = player.getDuration();

					timeText.setText(formatTime(current) + "/" + formatTime(total));

					if (total > 0) {
						// Multiplies before dividing, so integer math keeps precision: with max
						// 100, current 30000 and total 120000 this gives 100*30000/120000 = 25.
						long pos = progressBar.getMax() * current / total;
						progressBar.setProgress((int) pos);
						duration = total;
					}
				}
				break;
			}
			
			// preparing took too long
			case 1: {
				// Reached 60 s after a prepare began, unless onPrepared, onError or surface loss
				// removed the message first.
				player.stop();
				loadingView.setVisibility(View.GONE);
				controlProgressLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.VISIBLE);
				networkErrorTip.setVisibility(View.GONE);
				Toast.makeText(PlayVideoActivity.this, R.string.video_play_timeout, Toast.LENGTH_SHORT).show();
				break;
			}
			
			// hide the controls
			case 2 : {
				controlProgressLayout.setVisibility(View.GONE);
				break;
			}
			
			}
		}
	};

	public void surfaceCreated(SurfaceHolder holder) {
		if (null != player) {
			// Later creations, such as after returning to the activity, only show the controls and
			// cancel the pending hide.
			if (firstPlay) {
				firstPlay = false;
				player.prepare();
				loadingView.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				uiHandler.sendEmptyMessageDelayed(1, 60*1000);
			} else {
				uiHandler.removeMessages(2);
				controlProgressLayout.setVisibility(View.VISIBLE);
			}
			// Attached on every creation because the previous surface no longer exists.
			player.setDisplay(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// A playing video is paused with the paused UI shown. A video still preparing is stopped,
		// with firstPlay reset so the next surface restarts it.
		if (null != player && player.isPlaying()) {
			player.pause();
			playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
			videoLayout.setVisibility(View.VISIBLE);
			networkErrorTip.setVisibility(View.GONE);
			uiHandler.removeMessages(1);
		} else if (null != player && player.playState == VideoPlayState.PREPARING) {
			player.stop();
			uiHandler.removeMessages(1);
			firstPlay = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
		controlProgressLayout.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.VISIBLE);
		networkErrorTip.setVisibility(View.GONE);
		
		progressBar.setProgress(0);
		// Uses the cached duration because the tick stops updating once playback ends.
		timeText.setText("00:00" + "/" + formatTime(duration));
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		
		PlayerService audioPlayer = MyApplication.getInstance().getPlayerService();
		if (null != audioPlayer) {
			// Keeps the service from playing alongside the video.
			audioPlayer.pause();
		}
		
		if (null != player) {
			player.start();

			playButton.setImageResource(R.drawable.kuring_detail_video_play_pause);
			loadingView.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			// Clears the timeout and any stale hide, then hides the controls 5 s after playback
			// starts.
			uiHandler.removeMessages(1);
			uiHandler.removeMessages(2);
			uiHandler.sendEmptyMessageDelayed(2, 5000);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		progressBar.setSecondaryProgress(percent);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		VideoPlayState state = player.playState;
		if (state == VideoPlayState.PAUSED || state == VideoPlayState.PLAYING
				|| state == VideoPlayState.COMPLETED) {
			// Also fires for programmatic setProgress calls, but this only records a target.
			// Example: duration 120000, progress 25, max 100 gives 30000 ms.
			seekPosition = player.getDuration() * progress / seekBar.getMax();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		VideoPlayState state = player.playState;
		// A drag in any other state, such as PREPARING, is ignored.
		if (state == VideoPlayState.PAUSED || state == VideoPlayState.PLAYING
				|| state == VideoPlayState.COMPLETED) {
			player.seekTo(seekPosition);
			timeText.setText(formatTime(player.getCurrentPosition()) + "/" + formatTime(duration));
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
		controlProgressLayout.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.VISIBLE);
		networkErrorTip.setVisibility(View.GONE);
		// When offline, only the network tip is shown; otherwise a toast reports the error.
		if (!NetUtils.isNetworkAvailable(this)) {
			networkErrorTip.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, R.string.video_play_error, Toast.LENGTH_SHORT).show();
		}
		loadingView.setVisibility(View.GONE);
		uiHandler.removeMessages(1);
		return false;
	}

	@Override
	public void onClick(View v) {
		if (playButton == v || playVideoView == v) {
			// Taps during PREPARING fall through every branch and do nothing.
			VideoPlayState state = player.playState;
			if (state == VideoPlayState.INIT || state == VideoPlayState.STOP) {
				player.prepare();
				loadingView.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				uiHandler.removeMessages(1);
				uiHandler.sendEmptyMessageDelayed(1, 60*1000);
			} else if (state == VideoPlayState.ERROR || state == VideoPlayState.IDLE) {
				player.setVideoPath(videoPath);
				player.prepare();
				loadingView.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				uiHandler.removeMessages(1);
				uiHandler.sendEmptyMessageDelayed(1, 60*1000);
			} else if (state == VideoPlayState.PLAYING) {
				player.pause();
				playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
				videoLayout.setVisibility(View.VISIBLE);
				networkErrorTip.setVisibility(View.GONE);
			} else if (state == VideoPlayState.PAUSED || state == VideoPlayState.COMPLETED) {
				player.start();
				playButton.setImageResource(R.drawable.kuring_detail_video_play_pause);
				videoLayout.setVisibility(View.GONE);
				uiHandler.removeMessages(2);
				uiHandler.sendEmptyMessageDelayed(2, 5000);
			}
		} else if (v == surfaceView) {
			if (controlProgressLayout.getVisibility() == View.VISIBLE) {
				controlProgressLayout.setVisibility(View.GONE);
			} else {
				controlProgressLayout.setVisibility(View.VISIBLE);
				uiHandler.removeMessages(2);
				uiHandler.sendEmptyMessageDelayed(2, 5000);
			}
		}
	}

	// formats milliseconds as mm:ss, rounding to the nearest second
	public static String formatTime(int time) {
		String fen = null;
		String miao = null;

		// Zero yields "00:00"; it is the only input that can show zero seconds.
		if (time == 0) {
			fen = "0";
			miao = "0";
		} else {
			float totalSecond = time / 1000f;
			fen = String.valueOf((int)(totalSecond / 60f));
			float miaof = (totalSecond % 60f);
			// Rounds to the nearest second: 59600 ms gives 59.6, which rounds to 60 and carries
			// below to "01:00".
			if (miaof % 1f < 0.5) {
				miao = String.valueOf((int)miaof);
			} else {
				miao = String.valueOf((int)miaof + 1);
			}

			// Any nonzero time under half a second would round to 0:00, so it is shown as one
			// second, for example 400 ms gives "00:01".
			if (Integer.valueOf(miao) == 0 && Integer.valueOf(fen) == 0) {
				miao = "1";
			} else if (Integer.valueOf(miao) == 60) {
				fen = String.valueOf(Integer.valueOf(fen) + 1);
				miao = "00";
			}
		}

		// Pads minutes to two digits; from 100 minutes on, three digits appear.
		if (Integer.valueOf(fen) < 10) {
			fen = "0" + fen;
		} else {
			fen = String.valueOf(fen);
		}

		miao = String.valueOf(miao);

		// The length check keeps the carried "00" from becoming "000".
		if (Integer.valueOf(miao) < 10 && miao.length() == 1) {
			miao = "0" + miao;
		}

		return fen + ":" + miao;
	}

	/**
	 * On screen-off, a playing video is paused and the timeout cleared. Screen-on does nothing, so
	 * the user resumes with a tap.
	 */
	private final class ScreenStateReceiver extends BroadcastReceiver {
		
		private String action = null;
		@Override
		public void onReceive(Context context, Intent intent) {
		
			action = intent.getAction();
			if(Intent.ACTION_SCREEN_ON.equals(action)){
			}
			else if(Intent.ACTION_SCREEN_OFF.equals(action)){
				if (null != player && player.isPlaying()) {
					player.pause();
					playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
					uiHandler.removeMessages(1);
				}
			} 
		}
	}
	
	
	private final class NetworkChangeReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A missing NetworkInfo counts as DISCONNECTED, so devices without that network
				// type still compare cleanly.
				State wifiState = stateOf(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
				State mobileState = stateOf(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
				
				// Identical repeated broadcasts are ignored, so each toast appears once per real
				// change.
				if (wifiState != lastWifiState || mobileState != lastMobileState) {
					lastWifiState = wifiState;
					lastMobileState = mobileState;
				
					if (wifiState != null && mobileState != null && State.CONNECTED != wifiState && State.CONNECTED == mobileState) {
				
						Toast.makeText(PlayVideoActivity.this, R.string.cur_network_mobile_net, Toast.LENGTH_SHORT).show();
				
					} else if (wifiState != null && mobileState != null && State.CONNECTED != wifiState && State.CONNECTED != mobileState) {
				
						Toast.makeText(PlayVideoActivity.this, R.string.cur_network_no_net, Toast.LENGTH_SHORT).show();
				
						// Only a pending prepare is abandoned here, with the error tip shown; a
						// video already playing keeps running on its buffer.
						if (player.playState == VideoPlayState.PREPARING) {
							player.stop();
							loadingView.setVisibility(View.GONE);
							playButton.setImageResource(R.drawable.kuring_detail_video_play_start);
							videoLayout.setVisibility(View.VISIBLE);
							networkErrorTip.setVisibility(View.VISIBLE);
						}
					} else if (wifiState != null && State.CONNECTED == wifiState) {
						
						if (!networkInitialized) {
							Toast.makeText(PlayVideoActivity.this, R.string.cur_network_wifi, Toast.LENGTH_SHORT).show();
						}
					}
					
					// Cleared after the first handled change, so later wifi connections do show
					// their toast.
					networkInitialized = false;
				}
			
		}

		private State stateOf(NetworkInfo info) {
			return info != null ? info.getState() : State.DISCONNECTED;
		}
	}
}
