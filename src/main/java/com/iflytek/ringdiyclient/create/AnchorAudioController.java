/*
 * Plays audio for a voice anchor through the shared PlayerService, either the anchor's sample clip
 * or text synthesized in that anchor's voice, and keeps a local file cache of both. Each play
 * request toggles: if the same anchor's item is still current, it is stopped or restarted
 * depending on the player state, and any other request starts fresh. PlayerEventReceiver gets
 * player broadcasts, closes the buffering dialog, reports start and stop to the listener, and on
 * stream end moves the temp download to its cache path. mCurAnchor, mPlayItem and the two path
 * fields are shared by the play methods and the receiver.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.data.TTSUrlCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.IFlytekLog;

import java.io.File;

public class AnchorAudioController {
	private Activity mActivity;
	
	/**
	 * The item last handed to the player, compared with the player's current item to tell whether
	 * the player still holds what this controller started.
	 */
	private PlayableItem mPlayItem = null;
	private OnPlayStateChangeListener mListener;
	
	private AnchorItem mCurAnchor; 
	private String mScriptContent;
	
	/**
	 * The final cache path and its temp path while a stream is still downloading. Both are null
	 * when nothing needs moving at stream end.
	 */
	private String mFilePath;
	private String mFileTMPPath;

	private CustomProgressDialog mBufDialog = null;
	
	public static final int BUSSNESS_TYPE_ORDER_COLOR_RING = 1;
	public static final int BUSSNESS_TYPE_DOWNLOAD_RINGRING = 2; 
	public static final int BUSSNESS_TYPE_LISTEN = 3;

	public interface OnPlayStateChangeListener {
		public void onPlayStart(AnchorItem item);
		
		public void onPlayStop(AnchorItem item);
	}
	
	public AnchorAudioController(Activity activity) {
		mActivity = activity;
	}
	
	public void setListener(OnPlayStateChangeListener listener) {
		mListener = listener;
	}
	
	/**
	 * Plays the anchor's sample clip from its cached file if there is one, else streams it.
	 * Calling again for the same anchor stops it when paused or playing. Returns with no change
	 * when there is no audio url or no player.
	 */
	public void playAnchorVoice(AnchorItem item) {
		String url = item.mAudioUrl;
		if (url == null) {
			return;
		}
		
		PlayerService player = getPlayer();
		if (player == null) {
			return;
		}
		
		PlayableItem curItem = player.getCurrentItem();
		mFilePath = formatAnchorVoiceFileName(item);
		// The stream is cached at this .temp path and renamed to mFilePath by the streamdata_end
		// handler.
		mFileTMPPath = mFilePath + ".temp";
		
		File f = new File(mFilePath);
		boolean bExist = f.exists();
		
		// Here the player's current item must be the very object this controller created, compared
		// by reference.
		if (mCurAnchor == item && mPlayItem != null && mPlayItem == curItem) {
			PlayState state = player.getPlayState();
			switch (state) {
			// With the player idle, playback restarts from the cached file, or streams again if
			// there is none. States not listed here, such as PREPARE, leave playback as it is.
			case UNINIT:
			case READY:
				if (bExist) {
					player.stop();
					mPlayItem = new LocalMusicItem(mFilePath);
					player.play(mPlayItem);
				} else {
					mPlayItem = new NetUrlItem(url, mActivity);
					mPlayItem.setCacheFile(mFileTMPPath);
					showBufDialog();
					getPlayer().play(mPlayItem);
				}
				break;
			case PAUSED:
			case PLAYING:
				player.stop();
				onPlayerStopped();
				break;
			}
		} else {
			// play the new one.
			if (bExist) {
				mPlayItem = new LocalMusicItem(mFilePath);
				getPlayer().play(mPlayItem);
			} else {
				mPlayItem = new NetUrlItem(url, mActivity);
				mPlayItem.setCacheFile(mFileTMPPath);
				showBufDialog();
				getPlayer().play(mPlayItem);
			}
		}

		mCurAnchor = item;
	}
	
	/**
	 * Starts speech of scriptContent in the anchor's voice, or toggles it if it is already the
	 * current item. PAUSED or PLAYING stops it, UNINIT or READY restarts it, and any other state
	 * leaves the player alone.
	 */
	public void playOrStopTTS(AnchorItem anchorItem, String scriptContent) {
		PlayerService player = getPlayer();
		if (player == null) { 
			return;
		}
		PlayableItem curItem = player.getCurrentItem();
		
		if (!(mCurAnchor == anchorItem && mPlayItem != null && mPlayItem.isTheSameItem(curItem))) {
			player.stop();
			doPlayItem(anchorItem, scriptContent);
			return;
		}
			
		PlayState state = player.getPlayState();
		switch (state) {		
		case PAUSED:
		case PLAYING:
			player.stop();
			onPlayerStopped();
			break;
		case UNINIT:
		case READY:
			player.stop();
			doPlayItem(anchorItem, scriptContent);
			break;
		}
	}

	/**
	 * True only in the PLAYING state for this anchor's item. PREPARE and PAUSED count as not
	 * playing.
	 */
	public boolean isPlaying(AnchorItem anchorItem) {
		boolean bPlaying = false;
		PlayerService player = getPlayer();
		if (player == null) {
			return bPlaying;
		}
		PlayableItem curItem = player.getCurrentItem();
		if (mCurAnchor == anchorItem && mPlayItem != null && mPlayItem.isTheSameItem(curItem)) {
			PlayState state = player.getPlayState();
			if (state == PlayState.PLAYING) {
				bPlaying = true;
			}
		}
		
		return bPlaying;
	}
	
	/**
	 * Plays from the cache file when a non-empty one exists. Otherwise it synthesizes into path +
	 * .tmp and shows the buffering dialog.
	 */
	private void doPlayItem(AnchorItem anchorItem, String scriptContent) {
		mCurAnchor = anchorItem;
		mScriptContent = scriptContent;
		
		// 判断是否已缓存
		boolean bExist = false;
		String path = formatFileName(mCurAnchor, mScriptContent);
		if (path != null) {
			File file = new File(path);
			if (file.exists() && file.length() > 0) {
				bExist = true;
			} else {
				bExist = false;
			}
		}
		// Cleared first, so a playback from cache leaves nothing for the stream-end handler to
		// rename.
		mFilePath = null;
		mFileTMPPath = null;
		
		
		if (bExist) {
			mPlayItem = new LocalMusicItem(path);
			if (getPlayer() != null) {
				getPlayer().play(mPlayItem);
			}
		} else {
			mFilePath = path;
			mFileTMPPath = path + ".tmp";
			
			mPlayItem = new TTSPlayItem(mScriptContent, mCurAnchor.mId, null, null, mFileTMPPath);
			if (getPlayer() != null) {
				showBufDialog();
				getPlayer().play(mPlayItem);
			}
		}
		
	}
	
	/**
	 * The returned receiver must be kept and passed to unRegisterBroadcast. Its handlers act on
	 * this controller's fields.
	 */
	public PlayerEventReceiver registerBroadcast(Context context) {
		PlayerEventReceiver recv = new PlayerEventReceiver();
		IntentFilter f = new IntentFilter();
		
		f.addAction("com.iflytek.ringdiy.requesturl.start");
		f.addAction("com.iflytek.ringdiy.requesturl.end");
		f.addAction("com.iflytek.ringdiy.playstatechanged");
		f.addAction("com.iflytek.ringdiy.playbackcomplete");
		f.addAction("com.iflytek.ringdiy.playbackprepare");
		f.addAction("com.iflytek.ringdiy.playbackerror");
		f.addAction("com.iflytek.ringdiy.volchenged");
		f.addAction("com.iflytek.ringdiy.buffering");
		
		f.addAction("com.iflytek.ringdiy.streamdata_end");
		context.registerReceiver(recv, f);
		
		return recv;
	}
	
	public void unRegisterBroadcast(Context context, PlayerEventReceiver recv) {
		if (recv != null) {
			context.unregisterReceiver(recv);
		}
	}
	
	public class PlayerEventReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {	
			String action = intent.getAction();
			PlayerService player = getPlayer();
			// A missing player, action or item counts as a stop, which also closes the buffering
			// dialog.
			if (player == null || action == null) {
				onPlayerStopped();
				return;
			}
			
			PlayableItem curItem = player.getCurrentItem();
			if (mPlayItem == null || curItem == null) {
				onPlayerStopped();
				return;
			}
			
			if ("com.iflytek.ringdiy.requesturl.start".equals(action)
					|| "com.iflytek.ringdiy.requesturl.end".equals(action)) {
				
			} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				 PlayState state = player.getPlayState();
				 if (state == null) {
					 onPlayerStopped();
				 } else if (curItem.isTheSameItem(mPlayItem)){
					// PREPARE already counts as started, so the buffering dialog closes as soon as
					// preparation begins.
					if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
						onPlayerStarted();
					}
				 }
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				onPlayerStopped();
			} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
				// Only the item this controller started is moved, and only while paths are
				// pending. Cached playbacks have null paths.
				if (curItem != mPlayItem || mFilePath == null || mFileTMPPath == null) {
					return;
				}
				
				boolean succeeded = false;
				File f1 = new File(mFileTMPPath);
				File f2 = new File(mFilePath);
				// Any older final file is deleted before the rename. A missing or empty temp file
				// is not moved, and no url is saved.
				if (f2.exists()) {
					f2.delete();
				}
				if (f1.exists() && f1.length() > 0) {
					f1.renameTo(f2);
					succeeded = true;
				}
				
				// Save the play url item
				if (succeeded && curItem instanceof TTSPlayItem) {
					String playurl = ((TTSPlayItem)curItem).getUrl();
					IFlytekLog.e("TTS合成", "保存的path：" + mFilePath + "，保存的url：" + playurl);
					TTSUrlCache.getInstance().saveUrl(mFilePath, playurl);
				}
				
				// Cleared so that a repeated stream-end event does nothing.
				mFilePath = null;
				mFileTMPPath = null;
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				if (mPlayItem.isTheSameItem(curItem)) {
					onPlayerStarted();
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				// check whether the same one.
				if (mPlayItem.isTheSameItem(curItem)) {
					String desc = intent.getStringExtra("playerrordesc");
					if (desc == null || desc.trim().length() <= 0) {
						desc = "播放出错";
					}
					Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
					// mPlayItem is cleared only for this controller's item, so a later toggle
					// starts fresh. The stop callback runs for any error.
					mPlayItem = null;
				}
				
				onPlayerStopped();
			}
			
		}
		
	}
	
	/**
	 * Looks up the url saved when synthesis for this anchor and script last finished caching.
	 */
	public String getCurUrl(AnchorItem anchorItem, String scriptContent) {
		String path = formatFileName(anchorItem, scriptContent);
		String playurl = TTSUrlCache.getInstance().getUrl(path);
		return playurl;
	}
	
	
	public String getCacheFilePath(AnchorItem anchorItem, String scriptContent) {
		String path = formatFileName(anchorItem, scriptContent);
		return path;
	}
	
	private void showBufDialog() {
		// A new dialog is created only when none is showing, so repeated buffering does not stack
		// dialogs.
		if (mBufDialog == null || !mBufDialog.isShowing()) {
			
			mBufDialog = null;
			mBufDialog = new CustomProgressDialog(mActivity, 60000);
			// Cancelling stops playback and forgets the item, so the next request plays it anew.
			mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					PlayerService player = getPlayer();
					if (player != null) {
						player.stop();
						mPlayItem = null;
						onPlayerStopped();
					}
				}
			});
			mBufDialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener() {
				
				@Override
				public void onTimeout(CustomProgressDialog dlg, int flag) {
					PlayerService player = getPlayer();
					if (player != null) {
						Toast.makeText(mActivity, "播放超时", Toast.LENGTH_SHORT).show();
						player.stop();
					}
				}
			});
			mBufDialog.show();
		}
	}

	private void dismissBufDialog() {
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}
	private PlayerService getPlayer() {
		PlayerService player = MenuActivity.getStaticPlayer();
		return player;
	}
	
	private void onPlayerStopped() {
		if (mListener != null) {
			mListener.onPlayStop(mCurAnchor);
		}
		
		dismissBufDialog();
	}
	
	private void onPlayerStarted() {
		if (mListener != null) {
			mListener.onPlayStart(mCurAnchor);
		}
		
		dismissBufDialog();
	}

	/**
	 * The cache key is the anchor id, '@' and the script, so id 12 with script hello gives
	 * 12@hello, which FolderMgr maps to a .mp3 path. A null anchor gives null.
	 */
	private String formatFileName(AnchorItem anchorItem, String scriptContent) {
		String path = null;
		String url = null;
		if (anchorItem != null) {
			url = anchorItem.mId + "@" + scriptContent;
			
			path = FolderMgr.getInstance().getAudioCacheFilePath(url, ".mp3");
		}
		return path;
	}
	
	/**
	 * A null anchor falls back to mCurAnchor. The key is audio url '@' id, so sample clips and
	 * synthesized text get separate cache files.
	 */
	private String formatAnchorVoiceFileName(AnchorItem anchorItem) {
		String path = null;
		String url = null;
		if (anchorItem == null) {
			anchorItem = mCurAnchor;
		}
		if (anchorItem != null) {
			url = anchorItem.mAudioUrl + "@" + anchorItem.mId;
			path = FolderMgr.getInstance().getAudioCacheFilePath(url, ".mp3");
		}
		return path;
	}
	
}
