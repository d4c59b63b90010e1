/*
 * A square frame view that plays a phone-show theme: either a muted, looping video on a
 * TextureView or a rotating set of images in a flipper, plus a separate MediaPlayer for a ringtone
 * track that only plays in preview mode. Content arrives through initAndPlay, showNetShowBean or
 * showThemeWithDir/showThemeWithConfigFile. Each of these rebuilds the shared files list and sets
 * playType before starting playback. In call-show mode it overlays a formatted number, a location,
 * a close button and a watermark, and rescales them on layout. Call setMode first, because the
 * setters and show methods branch on mMode.
 */
package com.iflytek.phoneshow.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.netshow.DisplayNetShowFetcher;
import com.iflytek.phoneshow.netshow.NetPhoneShowStatus;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phoneshow.type.ThemeType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.views.flipper.PhoneShowEnViewFlipper;
import com.iflytek.phoneshow.views.flipper.PhoneShowViewFlipperController;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.FileNameUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.FileSuffixUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeShowView extends SquareFrameLayout {
	/**
	 * Raised from playAudio when setting up the audio player throws.
	 */
	public interface OnPlayErrListener {
		public void onPlayErr();
	}

	private static final String TAG = "ThemeShowView";
	public static final int MODE_PREVIEW = 1;
	public static final int MODE_CALL_SHOW = 2;

	/** 显示方式，取值同 MODE_PREVIEW / MODE_CALL_SHOW，交给 setMode */
	public interface Mode {
		int MODE_PREVIEW = ThemeShowView.MODE_PREVIEW;
		int MODE_CALL_SHOW = ThemeShowView.MODE_CALL_SHOW;
	}

	/**
	 * Values for playType; initAndPlay and showTheme assign VIDEO or PICS.
	 */
	public static final int PLAY_TYPE_NONE = 0;
	public static final int PLAY_TYPE_VIDEO = 1;
	public static final int PLAY_TYPE_PICS = 2;
	public static final int PLAY_TYPE_GIF = 3;

	private OnPlayErrListener mOnPlayErrListener;

	private PhoneShowViewFlipperController mViewFlipperCtrl;
	private Theme mCurTheme;
	private MediaPlayer mAudioPlayer;
	private View shadeView;
	public void setOnPlayErrListener(OnPlayErrListener l) {
		mOnPlayErrListener = l;
	}

	/**
	 * Runs after every layout pass, so the call-show text follows the current width;
	 * updateWidgetUI skips repeated widths itself.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateWidgetUI();
	}

	/**
	 * Defaults to preview, the only mode in which playAudio produces sound.
	 */
	private int mMode = MODE_PREVIEW;
	private TextureView mVideoView;

	private PhoneShowEnViewFlipper mViewFlipper;

	private LinearLayout mViewFlipperLayout;

	/**
	 * Created lazily in onSurfaceTextureAvailable and set to null when the surface is destroyed or
	 * the view detaches, so each use checks for null.
	 */
	private MediaPlayer mMediaPlayer;

	private TextView mPhoneNumberTxv;

	private TextView mPhoneNumberLocationTxv;

	private ImageButton mCloseBtn;

	private ImageView mWatereMark;

	/**
	 * Pairs resumeAudio with pauseAudio, so repeated resumes start the audio only once.
	 */
	private boolean auidoStarted;

	/**
	 * True when the audio player has no prepared source for the current state; onDetailShow then
	 * prepares it again instead of calling start().
	 */
	private boolean isStreamPlayer;

	/**
	 * Counts error retries in playVideo's error listener; the completion listener resets it to 0.
	 */
	private int time = 0;

	private MyBR myBR;
	private String audioFile;
	/**
	 * Set by onPhoneRing when it actually paused playing audio, telling onPhoneOff to resume
	 * rather than re-prepare.
	 */
	private boolean needResume = false;
	/**
	 * Paths or URLs for the current content, rebuilt on every initAndPlay and showTheme; video
	 * uses only the first entry.
	 */
	private List<String> files = null;

	private boolean isPhoneOn = false;
	/**
	 * Limits the video failure toast to once per view.
	 */
	private boolean hasToast = false;
	/**
	 * -1 never matches a real width, so the first call-show layout always rescales.
	 */
	private int lastWidth = -1;
	/**
	 * Set by onDetailBack; initAndPlay then skips starting audio.
	 */
	private boolean isViewBack = false;

	/**
	 * mInitedAutoPlay records that playback was requested, so a surface that becomes available
	 * later starts it; mVideoPaused records a stop or pause and makes the surface callback call
	 * start().
	 */
	private boolean mInitedAutoPlay, mVideoPaused;
	private int playType;
	private SimpleDraweeView mGifImageView;
	private SurfaceHolder surfaceHolder;

	public ThemeShowView(Context context) {
		super(context);
	}

	public ThemeShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThemeShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Forwards the two phone broadcast actions to onPhoneRing and onPhoneOff on the view it holds.
	 */
	private static class MyBR extends BroadcastReceiver {
		private ThemeShowView view;

		public MyBR(ThemeShowView view) {
			this.view = view;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or action is ignored.
			boolean valid = intent != null && intent.getAction() != null;
			if (valid) {
				String action = intent.getAction();

				if ("kyls.action.phone.ring".equals(action)) {
					view.onPhoneRing();
				} else if ("kyls.action.phone.ring.off".equals(action)) {
					view.onPhoneOff();
				}
			}
		}
	}

	/**
	 * Pauses the ringtone when a call rings and notes in needResume whether it was playing. A
	 * second ring while isPhoneOn is still true is ignored. Exceptions from a player in a bad
	 * state are swallowed.
	 */
	public void onPhoneRing() {
		if (isPhoneOn) {
			return;
		}
		needResume = false;
		isPhoneOn = true;
		try {
			if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
				mAudioPlayer.pause();
				needResume = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Leaves audio silent if the video was paused. Otherwise it resumes the paused audio, and if
	 * start() throws it falls back to preparing audioFile again. playAudio returns early outside
	 * preview mode or when the audio is already playing.
	 */
	public void onPhoneOff() {
		isPhoneOn = false;
		if (mVideoPaused) {
			return;
		}
		if (needResume) {
			needResume = false;
			try {
				mAudioPlayer.start();
			} catch (Exception e) {
				playAudio(audioFile);
			}
		} else {
			playAudio(audioFile);
		}
	}


	private void registerReceiver(Context context, int mode, String fileName) {
	}

	private void unRegisterReceiver(Context context) {
	}

	/**
	 * Scales the number and location text sizes and bottom margins by view width over screen
	 * width. For example, a 540 px view on a 1080 px screen gives scale 0.5: the number becomes 14
	 * sp with a 24 dp margin, and the location 8 sp with a 12 dp margin. Needs the overlay views
	 * from addCallShowViews.
	 */
	private void updateWidgetUI() {
		if (mMode == MODE_CALL_SHOW) {

			int w = getWidth();
			float scale = w / (float) AppTools.getScreenWidth(getContext());
			// !(scale > 0) also rejects a zero width before measurement and a NaN ratio.
			if (!(scale > 0) || lastWidth == w) {
				return;
			}
			lastWidth = w;

			mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28 * scale);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPhoneNumberTxv
					.getLayoutParams();

			lp.bottomMargin = AppTools.dip2px(getContext(), 48 * scale);
			mPhoneNumberTxv.setLayoutParams(lp);

			mPhoneNumberLocationTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					16 * scale);
			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mPhoneNumberLocationTxv
					.getLayoutParams();
			lp1.bottomMargin = AppTools.dip2px(getContext(), 24 * scale);

			mPhoneNumberLocationTxv.setLayoutParams(lp1);
		}
	}

	/**
	 * Builds a new controller each time, over the mViewFlipper from the latest
	 * addViewFlipperLayout.
	 */
	private void initViewFlipper(List<String> photolist) {
		mViewFlipperCtrl = new PhoneShowViewFlipperController(getContext(),
				mViewFlipper, photolist);
	}

	/**
	 * Only reveals the overlays. In preview mode the close button and watermark keep the INVISIBLE
	 * state they were created with.
	 */
	private void updateUIWithMode() {
		if (mMode == MODE_CALL_SHOW) {
			mCloseBtn.setVisibility(View.VISIBLE);
			mPhoneNumberTxv.setVisibility(View.VISIBLE);
			mPhoneNumberLocationTxv.setVisibility(View.VISIBLE);
			mWatereMark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the video, shade and flipper, then shows only the first path as a still image and
	 * starts the audio if a path is given. Returns false for an empty list without touching any
	 * view.
	 */
	private boolean playSingleImage(List<String> photolist, String audioPath) {
		boolean ret = false;
		if (!CollectionUtils.isEmpty(photolist)) {
			updateUIWithMode();
			stopVideo();
			mVideoView.setVisibility(View.INVISIBLE);
			shadeView.setVisibility(View.GONE);
			stopMultiImage();
			if (mViewFlipperLayout != null) {
				mViewFlipperLayout.setVisibility(View.INVISIBLE);
			}
			mGifImageView.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(mGifImageView, new File(photolist.get(0)));
			if (!TextUtils.isEmpty(audioPath)) {
				playAudio(audioPath);
			}
			ret = true;
		}
		return ret;
	}

	private void stopSingleImage() {
		try {
			mGifImageView.setImageDrawable(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a fresh flipper controller and starts local flipping, then starts the audio when its
	 * path is not blank. An empty list returns false and changes nothing.
	 */
	private boolean playMultiImage(List<String> photolist, String audioPath) {
		if (!CollectionUtils.isEmpty(photolist)) {
			LogUtils.log(TAG, "playMultiImage");
			updateUIWithMode();
			initViewFlipper(photolist);
			startMultImage();
			if (StringUtils.isNotBlank(audioPath)) {
				playAudio(audioPath);
			}
			return true;
		}
		return false;
	}

	/**
	 * Needs both the layout and the controller; it stops flipping and also removes the flipper's
	 * children.
	 */
	private void stopMultiImage() {
		if (mViewFlipperLayout != null && mViewFlipperCtrl != null) {
			mViewFlipperCtrl.stopLocalFlipping();
			mViewFlipper.removeAllViews();
		}
	}

	/**
	 * If the player exists, it starts at once with the cached-file lookup. Otherwise the surface
	 * is not ready yet, so it only sets mInitedAutoPlay and hides the shade;
	 * onSurfaceTextureAvailable creates the player and calls back here.
	 */
	private boolean playVideo(final String videoFile) {
		updateUIWithMode();
		shadeView.setVisibility(View.VISIBLE);
		if (mMediaPlayer != null) {
			return playVideo(videoFile, true);

		}
		this.mInitedAutoPlay = true;
		this.shadeView.setVisibility(View.GONE);
		return true;
	}

	/**
	 * Resets and prepares the player asynchronously, muted because sound comes from mAudioPlayer.
	 * Returns true once preparation is queued, and false if reset or setDataSource throws.
	 */
	private boolean playVideo(final String videoFile, boolean isCache) {
		try {
			mMediaPlayer.reset();
			String path = videoFile;
			if (isCache && FileSuffixUtils.isNetUrl(videoFile)) {
				String vn = FileNameUtils.getBaseName(videoFile) + ".mp4";
				// The returned instance is not kept; the directory comes from the static getter.
				StoragePaths.getInstance();
				String vf = StoragePaths.getSmartCallDownloadDir();
				File from = new File(vf, vn);
				if (from.exists() && from.isFile() && from.length() > 100
						&& from.canRead()) {
					path = from.getAbsolutePath();
				}
			}
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setVolume(0, 0);
			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							// The shade covers the view from playVideo until the first frame can
							// play.
							mMediaPlayer.start();
							shadeView.setVisibility(View.GONE);
						}
					});
			mMediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// retry up to five times, otherwise toast once
							// except for the (-38, 0) and (1, -19) errors
							if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
									&& extra == Integer.MIN_VALUE && time < 5) {
								try {
									time++;
									playVideo(videoFile, false);
								} catch (Exception e) {
								}
							} else if (!(what == -38 && extra == 0)
									&& !(what == 1 && extra == -19)
									&& !hasToast) {
								Toast.makeText(getContext(), "视频播放失败!",
										Toast.LENGTH_SHORT).show();
								hasToast = true;
							}
							// The shade is hidden on every error, so the view is never left
							// covered.
							shadeView.setVisibility(View.GONE);
							// Returning true keeps MediaPlayer from calling the completion
							// listener, so an error does not reset the retry counter or restart
							// from the cached file.
							return true;
						}
					});
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Looping works by re-preparing the same source on each completion,
							// with the cache lookup, and reattaching the listeners each pass.
							time = 0;
							try {
								playVideo(videoFile, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			mMediaPlayer.prepareAsync();
			// From here onPhoneOff and the surface callback treat the video as running.
			mVideoPaused = false;
			this.mInitedAutoPlay = true;
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Acts only while the video is playing. A stopped player must be reset and prepared again,
	 * which playVideo does. The outer catch absorbs isPlaying throwing on a released player.
	 */
	public void stopVideo() {
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mVideoPaused = true;
				try {
					mMediaPlayer.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same as stopVideo, but pause keeps the playback position for a later start().
	 */
	public void pauseVideo() {
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mVideoPaused = true;
				try {
					mMediaPlayer.pause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Clearing auidoStarted lets the next resumeAudio start the audio again.
	 */
	public void pauseAudio() {
		auidoStarted = false;
		if (mAudioPlayer != null) {
			mAudioPlayer.pause();
		}
	}

	public void resumeAudio() {
		if (!auidoStarted) {
			auidoStarted = true;
			if (mAudioPlayer != null && !mAudioPlayer.isPlaying()) {
				mAudioPlayer.start();
			}
		}
	}

	/**
	 * Prepares path and starts it once prepared. Does nothing for a blank path, outside preview
	 * mode, or while audio is playing. On completion it stops, resets and calls itself with the
	 * same path, so the track loops by re-preparing. Any setup exception is reported to
	 * mOnPlayErrListener.
	 */
	private void playAudio(final String path) {
		if (StringUtils.isBlank(path) || mMode != MODE_PREVIEW) {
			return;
		}
		try {
			if (mAudioPlayer != null) {
				if (mAudioPlayer.isPlaying()) {
					return;
				}
				mAudioPlayer.reset();
			}
			// Marks that mAudioPlayer now holds this source, so onDetailShow may call start()
			// directly.
			isStreamPlayer = false;
			mAudioPlayer.setDataSource(path);
			mAudioPlayer.setLooping(false);

			mAudioPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer arg0) {
							mAudioPlayer.start();
						}
					});

			mAudioPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							try {
								if (mAudioPlayer != null) {
									mAudioPlayer.stop();
									mAudioPlayer.reset();
								}
								playAudio(path);
							} catch (IllegalStateException e) {
							}
						}
					});
			mAudioPlayer.prepareAsync();
		} catch (Exception e) {
			if (mOnPlayErrListener != null) {
				mOnPlayErrListener.onPlayErr();
			}
		}
	}

	/**
	 * A stopped player needs preparing again before it can play; the IllegalStateException from a
	 * never-prepared player is only logged.
	 */
	public void stopAudio() {
		try {
			if (mAudioPlayer != null) {
				mAudioPlayer.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes spaces, then inserts a space after index 2 and after every fourth character that
	 * follows (indices 6, 10, ...). For example, 13812345678 becomes 138 1234 5678, and trim drops
	 * the trailing space. Null or empty input is returned unchanged.
	 */
	private String formatPhoneNumber(String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			StringBuffer sb = new StringBuffer();
			phoneNumber = phoneNumber.replaceAll(" ", "");
			String t = phoneNumber;
			int len = t.length();
			for (int i = 0; i < len; i++) {
				char c = t.charAt(i);
				sb.append(c);
				if (i == 2 || (i - 2) % 4 == 0) {
					sb.append(" ");
				}
			}
			phoneNumber = sb.toString().trim();
		}
		return phoneNumber;
	}

	/**
	 * 来电秀方式的号码、归属地、关闭按钮和水印，加在已有内容之上
	 */
	private void addCallShowViews(Context context, OnClickListener listener) {
		// Padding enlarges the close button's touch area.
		int padding = AppTools.dip2px(context, 12);
		mPhoneNumberTxv = new TextView(context);
		mPhoneNumberTxv.setTextColor(Color.WHITE);
		mPhoneNumberTxv.setShadowLayer(2.0f, 2.0f, 5.0f, Color.BLACK);
		mPhoneNumberTxv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		lp.bottomMargin = AppTools.dip2px(context, 48);
		addView(mPhoneNumberTxv, lp);

		mPhoneNumberLocationTxv = new TextView(context);
		mPhoneNumberLocationTxv.setTextColor(Color.WHITE);
		mPhoneNumberLocationTxv
				.setShadowLayer(2.0f, 2.0f, 3.0f, Color.BLACK);
		mPhoneNumberLocationTxv
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		lp.bottomMargin = AppTools.dip2px(context, 24);
		addView(mPhoneNumberLocationTxv, lp);

		mCloseBtn = new ImageButton(context);
		// Starts hidden; updateUIWithMode shows it in call-show mode.
		mCloseBtn.setVisibility(View.INVISIBLE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mCloseBtn.setBackgroundDrawable(null);
		mCloseBtn.setImageResource(R.drawable.phoneshow_ic_fork_nomal);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		mCloseBtn.setPadding(padding, padding, padding, padding);
		mCloseBtn.setOnClickListener(listener);
		addView(mCloseBtn, lp);
		mWatereMark = new ImageView(context);
		mWatereMark.setVisibility(View.INVISIBLE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = AppTools.dip2px(14);
		lp.leftMargin = AppTools.dip2px(14);
		mWatereMark.setImageResource(R.drawable.phoneshow_watermark);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		addView(mWatereMark, lp);
	}

	/**
	 * Ignored in preview mode. A number that is blank after formatting clears the text.
	 */
	public void setPhoneNumber(String phoneNumber) {
		if (mMode == MODE_CALL_SHOW) {
			// 先设方式和号码、后显示主题时（来电秀服务）号码等还没有加上
			if (mPhoneNumberTxv == null) {
				addCallShowViews(getContext(), null);
			}
			String t = formatPhoneNumber(phoneNumber);
			if (StringUtils.isNotBlank(t)) {
				mPhoneNumberTxv.setText(t);
			} else {
				mPhoneNumberTxv.setText("");
			}
		}
	}

	/**
	 * Uses the overlay created by setPhoneNumber or initAndPlay; ignored in preview mode.
	 */
	public void setPhoneNumberLocation(String phoneNumberLocation) {
		if (mMode == MODE_CALL_SHOW) {
			if (StringUtils.isNotBlank(phoneNumberLocation)) {
				mPhoneNumberLocationTxv.setText(phoneNumberLocation);
			} else {
				mPhoneNumberLocationTxv.setText("");
			}
		}
	}

	/**
	 * In call-show mode it creates the overlays on demand. In preview mode the listener is applied
	 * only if the overlays already exist.
	 */
	public void setCloseBtnOnClickListener(OnClickListener listener) {
		if (mMode == MODE_CALL_SHOW && mCloseBtn == null) {
			addCallShowViews(getContext(), null);
		}
		if (mCloseBtn != null) {
			mCloseBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Resolves the show, picks the audio and content kind, fills files and starts playback. Audio
	 * is chosen only in preview mode: audioUrl first, then ringPath, then ringurl. resType "1"
	 * means video; any other value means the image flipper. Returns false with no bean or no
	 * files; otherwise it returns the player's start result.
	 */
	public boolean initAndPlay(int mode, String audioUrl, NetShowBean nb,
			String number, String location, OnClickListener listener) {

		Context context = getContext();
		if (nb == null && mode == MODE_CALL_SHOW) {
			NetPhoneShowStatus dn = DisplayNetShowFetcher.queryNetShow(context,
					number);
			 // Only errorCode 0 takes the fetched bean; otherwise it falls back to the current
			 // local show when that setting is on.
			 if (dn.errorCode == 0) {
				 nb = dn.netShowBean;
			 }
			 if (nb == null) {
				 if(PhoneShowSettings.getInstance(context).isLocalShowOn()) {
					 nb = PhoneShowAPI.getCurrentNetShowBean();
				 }
			 }
		}
		if (nb == null)
			return false;

		setMode(mode);
		registerReceiver(context, mode, audioUrl);
		if (mode == MODE_PREVIEW) {
			audioFile = audioUrl;
			if (StringUtils.isBlank(audioFile)) {
				audioFile = nb.ringPath;
				if (StringUtils.isBlank(audioFile)) {
					audioFile = nb.ringurl;
				}
			}
			if (mAudioPlayer == null) {
				mAudioPlayer = new MediaPlayer();
			}
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		files = new ArrayList<String>();
		if ("1".equals(nb.resType)) {//videos
			playType = PLAY_TYPE_VIDEO;
			initVideo(context, params);
		} else {//multi images
			playType = PLAY_TYPE_PICS;
			addViewFlipperLayout();
		}
		// Names from fileName win; the bean's url list is used only when there are none.
		String[] names = NetShowBean.splitFileName2(nb.fileName);
		if (CollectionUtils.isNotEmpty(names)) {
			for (String file : names) {
				files.add(file);
			}
		} else if (nb.url != null) {
			files.addAll(nb.url);
		}
		int padding = AppTools.dip2px(context, 12);
		AppTools.dip2px(context, 75);

		if (mode == MODE_CALL_SHOW) {
			addCallShowViews(context, listener);
			setPhoneNumber(number);
			setPhoneNumberLocation(location);
		}
		if (CollectionUtils.isEmpty(files)) {
			return false;
		} else if (playType == PLAY_TYPE_VIDEO) {
			// After onDetailBack, audio is not started; isStreamPlayer tells onDetailShow to
			// prepare it again.
			if (!isViewBack) {
				playAudio(audioFile);
			} else {
				isStreamPlayer = true;
			}
			return playVideo(files.get(0));
		} else if (playType == PLAY_TYPE_PICS) {
			// A single picture is listed twice so the flipper has two entries to switch between;
			// ["a.jpg"] becomes ["a.jpg", "a.jpg"].
			if (files.size() == 1) {
				String pic = files.get(0);
				files.add("" + pic);
			}
			return playMultiImage(files, audioFile);
		} else if (playType == PLAY_TYPE_GIF) {
			return playSingleImage(files, audioFile);
		}
		return false;
	}

	/**
	 * Adds the TextureView, then the shade on top of it. The video player is created or rebound
	 * when the surface becomes available and released when it is destroyed.
	 */
	private void initVideo(final Context context,
			final ViewGroup.LayoutParams params) {
		mVideoView = new TextureView(context);
		mVideoView
				.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
					@Override
					public void onSurfaceTextureAvailable(
							SurfaceTexture surface, int width, int height) {
						try {
							if (mMediaPlayer != null) {
								mMediaPlayer.setSurface(new Surface(surface));
								if (mVideoPaused) {
									mMediaPlayer.start();
								}
							} else {
								mMediaPlayer = new MediaPlayer();
								mMediaPlayer.setSurface(new Surface(surface));
							}

							// Reads the first entry of files, which the caller fills in the same
							// pass that adds this view.
							String path = files.get(0);
							// Replays only if playback was already requested; otherwise the player
							// just holds the surface.
							if (mInitedAutoPlay) {
								playVideo(path);
							}
						} catch (Throwable tr) {
						}
					}

					@Override
					public void onSurfaceTextureSizeChanged(
							SurfaceTexture surface, int width, int height) {

					}

					@Override
					public boolean onSurfaceTextureDestroyed(
							SurfaceTexture surface) {
						if (mMediaPlayer != null) {
							try {
								mMediaPlayer.reset();
								mMediaPlayer.release();
								mMediaPlayer = null;
							} catch (Exception e) {
							}

						}
						// Returning true lets the framework release the SurfaceTexture.
						return true;
					}

					@Override
					public void onSurfaceTextureUpdated(SurfaceTexture surface) {

					}
				});
		addView(mVideoView, params);
		shadeView = LayoutInflater.from(context).inflate(
				R.layout.phoneshow_video_shadow, null);
		addView(shadeView, params);

	}

	/**
	 * Turns a bean into a looping Theme: resType "2" gives a multi-image theme with every name,
	 * and anything else gives a video theme using only the first name. An empty themeDir leaves
	 * relative names as given.
	 */
	public boolean showNetShowBean(NetShowBean nb, String ringUrl) {
		Theme theme = new Theme();

		if ("2".equals(nb.resType)) {
			Theme.ThemeMultiImageInfo info = new Theme.ThemeMultiImageInfo();
			List<String> files = NetShowBean.splitFileName1(nb.fileName);
			info.fileList.addAll(files);
			theme.setInfoMultiImage(info);
			theme.setType(ThemeType.MULTI_IMAGE);
		} else {
			List<String> files = NetShowBean.splitFileName1(nb.fileName);
			Theme.ThemeVideoInfo info1 = new Theme.ThemeVideoInfo();
			info1.file = files.get(0);
			theme.setInfoVideo(info1);
			theme.setType(ThemeType.VIDEO);
		}
		theme.setIsLoop(true);
		theme.setAudioFile(ringUrl);
		return showTheme("", theme);
	}

	/**
	 * Expects the config at res/theme.json under the directory; any exception yields false.
	 */
	public boolean showThemeWithDir(String themeDir) {
		boolean ret = false;
		try {
			ret = showThemeWithConfigFile(themeDir + "/res/theme.json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads the whole file with fastjson, parses it as a Theme and resolves relative names against
	 * the config file's directory; /sd/t1/res/theme.json gives /sd/t1/res/. Returns false for an
	 * empty path, a non-file or any exception. The reader is closed in finally.
	 */
	public boolean showThemeWithConfigFile(String configPath) {
		LogUtils.log(TAG, "showThemeWithConfigFile");

		boolean ret = false;
		updateUIWithMode();
		Theme theme = null;
		if (!TextUtils.isEmpty(configPath)) {
			File configFile = new File(configPath);
			if (configFile.isFile()) {
				String themeDir = configFile.getParent() + "/";
				JSONReader jsonReader = null;
				try {
					jsonReader = new JSONReader(new FileReader(configFile));
					String text = jsonReader.readString();
					theme = JSON.parseObject(text, Theme.class);
					LogUtils.log(TAG,
							"showThemeWithConfigFile theme type:"
									+ theme.getType());
					ret = showTheme(themeDir, theme);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (jsonReader != null) {
						jsonReader.close();
					}
				}
			} else {
				LogUtils.log(TAG, "showThemeWithConfigFile is not file:"
						+ configPath);
			}
		} else {
			LogUtils.log(TAG, "showThemeWithConfigFile file path is empty");
		}
		return ret;
	}

	/** 图片轮播的布局，换掉上一次加的 */
	private void addViewFlipperLayout() {
		// The earlier layout is removed only if it is still attached. A fresh one is inflated
		// every call, so mViewFlipper always belongs to the current layout.
		if (mViewFlipperLayout != null
				&& mViewFlipperLayout.getParent() != null) {
			removeView(mViewFlipperLayout);
		}
		mViewFlipperLayout = (LinearLayout) View.inflate(getContext(),
				R.layout.phoneshow_theme_viewflipper, null);

		mViewFlipper = (PhoneShowEnViewFlipper) mViewFlipperLayout
				.findViewById(R.id.viewflipper_multiimg);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		addView(mViewFlipperLayout, lp);
	}

	/** 主题中的文件：相对名接在主题目录后，绝对路径和网址照用；没有文件名时用网址列表 */
	private void addThemeFiles(String themeDir, List<String> names, List<String> urls) {
		if (names != null) {
			for (String name : names) {
				// Blank names are skipped. With themeDir /sd/t1/res/, the name a.jpg becomes
				// /sd/t1/res/a.jpg.
				if (StringUtils.isNotBlank(name)) {
					files.add(name.startsWith("/") || FileSuffixUtils.isNetUrl(name) ? name : themeDir + name);
				}
			}
		}
		// Relies on the caller having just reset files; URLs are used only when no name was added.
		if (files.isEmpty() && urls != null) {
			files.addAll(urls);
		}
	}

	/**
	 * 放一个主题：视频主题放视频，单图和多图主题放图片轮播（单图列两次，轮播才有两项可换），
	 * 来电秀方式下号码、归属地和关闭按钮叠在上面。主题中没有可放的文件时返回 false。
	 */
	private boolean showTheme(String themeDir, Theme theme) {
		if (theme == null) {
			return false;
		}
		// Kept even when the method later returns false, so getCurThemeType still reports this
		// theme.
		mCurTheme = theme;
		files = new ArrayList<String>();
		if (theme.getType() == ThemeType.VIDEO && theme.getInfoVideo() != null) {
			List<String> names = new ArrayList<String>();
			names.add(theme.getInfoVideo().file);
			addThemeFiles(themeDir, names, theme.getInfoVideo().urls);
		} else if (theme.getType() == ThemeType.MULTI_IMAGE && theme.getInfoMultiImage() != null) {
			addThemeFiles(themeDir, theme.getInfoMultiImage().fileList, theme.getInfoMultiImage().urls);
		} else if (theme.getType() == ThemeType.SIGNLE_IMAGE && theme.getInfoSingleImage() != null) {
			List<String> names = new ArrayList<String>();
			names.add(theme.getInfoSingleImage().file);
			addThemeFiles(themeDir, names, theme.getInfoSingleImage().urls);
		}
		if (files.isEmpty()) {
			return false;
		}
		audioFile = theme.getAudioFile();
		// The audio player exists only in preview mode; playAudio does nothing in the other mode.
		if (mMode == MODE_PREVIEW && mAudioPlayer == null) {
			mAudioPlayer = new MediaPlayer();
		}
		boolean ret;
		if (theme.getType() == ThemeType.VIDEO) {
			playType = PLAY_TYPE_VIDEO;
			initVideo(getContext(), new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			// Overlays added earlier are moved above the newly added video and shade.
			bringCallShowViewsToFront();
			playAudio(audioFile);
			ret = playVideo(files.get(0));
		} else {
			// SIGNLE_IMAGE themes go through the flipper like multi-image themes.
			playType = PLAY_TYPE_PICS;
			if (files.size() == 1) {
				files.add("" + files.get(0));
			}
			addViewFlipperLayout();
			bringCallShowViewsToFront();
			ret = playMultiImage(files, audioFile);
		}
		return ret;
	}

	/** 来电秀方式的号码等先于主题内容加上时，移到内容上面 */
	private void bringCallShowViewsToFront() {
		View[] views = {mPhoneNumberTxv, mPhoneNumberLocationTxv, mCloseBtn, mWatereMark};
		for (View v : views) {
			// Overlays never added are skipped.
			if (v != null) {
				v.bringToFront();
			}
		}
	}

	/**
	 * Reports UNKNOW until a Theme has been shown; initAndPlay does not set mCurTheme.
	 */
	public ThemeType getCurThemeType() {
		return mCurTheme != null ? mCurTheme.getType() : ThemeType.UNKNOW;
	}

	public int getMode() {
		return mMode;
	}

	/**
	 * Set this before setPhoneNumber, setCloseBtnOnClickListener and the show methods, since they
	 * read mMode.
	 */
	public void setMode(int mode) {
		this.mMode = mode;
	}

	/**
	 * Stops and releases the video player and clears the surface listener, so a later surface
	 * callback cannot create a new player. Then it stops the flipper, stops and releases the audio
	 * player, and finally calls super.
	 */
	@Override
	protected void onDetachedFromWindow() {
		stopVideo();
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.release();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					mVideoView.setSurfaceTextureListener(null);
				}
				mMediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopMultiImage();
		stopAudio();
		unRegisterReceiver(getContext());
		if (mAudioPlayer != null) {
			try {
				mAudioPlayer.release();
				mAudioPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDetachedFromWindow();
	}

	public void onDestroy() {
		unRegisterReceiver(getContext());
	}

	/**
	 * Reports video playback only; an exception from a released player gives false.
	 */
	public boolean isPlaying() {
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Like stopVideo but also releases and nulls the player, and only while it plays. A later
	 * surface callback creates a new player.
	 */
	public void stopVideo1() {
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mVideoPaused = true;
				try {
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Restarts audio when the detail page returns. With isStreamPlayer set it re-prepares;
	 * otherwise it calls start(), and re-prepares if that throws.
	 */
	public void onDetailShow() {
		isViewBack = false;
		if (isStreamPlayer) {
			playAudio(audioFile);
		} else {
			try {
				mAudioPlayer.start();
			} catch (Exception e) {
				playAudio(audioFile);
			}
		}
	}

	/**
	 * Stops rather than pauses the audio, so onDetailShow may need to prepare it again.
	 */
	public void onDetailBack() {
		isViewBack = true;
		try {
			if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
				mAudioPlayer.stop();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike stopMultiImage, this keeps the flipper's children, so startMultImage can resume the
	 * same images.
	 */
	public void stopMultImage() {
		if (mViewFlipperCtrl != null) {
			mViewFlipperCtrl.stopLocalFlipping();
		}
	}

	public void startMultImage() {
		if (mViewFlipperCtrl != null) {
			mViewFlipperCtrl.startLocalFlipping();
		}
	}
}
