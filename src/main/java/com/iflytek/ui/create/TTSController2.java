/*
 * Plays previews of synthesized speech, anchor voice samples and sample mp3 URLs through the
 * app-wide PlayerService, and repeating the same request toggles between playing and stopping.
 * Each play call builds a cache file path from the anchor id, the text and the background URL. An
 * existing local file is played directly, a URL already known for that path is streamed through a
 * proxy, and otherwise a TTSPlayableItem synthesizes the audio and reports its URL back through
 * onRequestUrlComplete. The controller keeps the item it started in mPlayItem and compares it with
 * the service's current item, so player events for any other item count as a stop.
 * PlayerEventReceiver, added with registerBroadcast and removed with unRegisterBroadcast, turns
 * local broadcasts into listener callbacks and, when a stream ends, moves the temporary cache file
 * to its final path.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.FileCache;
import com.iflytek.control.WaitDialog;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.FilePlayableItem;
import com.iflytek.player.item.OnRequestUrlListener;
import com.iflytek.player.item.TTSPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.TTSUrlCache;
import com.iflytek.ui.helper.DownloadDirHelper;
import com.iflytek.ui.helper.PageStatHelper;
import com.iflytek.ui.helper.UrlProxyHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringHelper;

import java.io.File;

public class TTSController2 implements OnRequestUrlListener {
	/**
	 * Used for proxy URLs, analytics events and error toasts.
	 */
	Activity mActivity;
	/**
	 * The item this controller last gave to the player; when it is the same object as
	 * PlayerService.playItem, the player is playing this controller's audio.
	 */
	PlayableItem mPlayItem = null;
	public static final int BUSSNESS_TYPE_ORDER_COLOR_RING = 1;// 订购彩铃
	public static final int BUSSNESS_TYPE_DOWNLOAD_RINGRING = 2;// 下载彩铃
	public static final int BUSSNESS_TYPE_LISTEN = 3;// 试听主播
	/**
	 * Key of the last request, compared on the next call to decide between toggling and starting
	 * new playback.
	 */
	private String mCurAnchorId, mScriptContent, mCurBgaUrl;
	private WaitDialog mBufDialog = null;
	/**
	 * Final cache path and the temporary path that streamed data is written to; the receiver
	 * renames the temporary file to the final one when the stream ends, then clears both.
	 */
	String mFilePath, mFileTMPPath;
	private String mName;
	/**
	 * Passed into each new TTSPlayableItem.
	 */
	private String mTTsErrDesc;
	private String mWorkName;
	private String mWorkNo;
	/**
	 * Set to false for each synthesis request and to true once onRequestUrlComplete runs.
	 */
	private boolean mGetTTsUrlSuccess = false;

	public TTSController2(Activity aActivity) {
		mActivity = aActivity;
	}

	/**
	 * After this, the next play call is handled as a new request rather than as a toggle.
	 */
	public void resetPlayItem() {
		mPlayItem = null;
	}

	OnPlayStateChangeListener mListener;

	public void setListener(OnPlayStateChangeListener l) {
		mListener = l;
	}

	/**
	 * Work number and name are sent with each play statistics report.
	 */
	public void setParam(String workNo, String workName) {
		mWorkNo = workNo;
		mWorkName = workName;
	}

	public void SetErrDesc(String desc) {
		mTTsErrDesc = desc;
	}

	/**
	 * Plays an anchor's sample voice, caching it under a name built from sampleUrl and anchorId; a
	 * null sampleUrl or a missing player service does nothing.
	 */
	@Deprecated
	public void playAnchorVoice(String anchorId, String sampleUrl) {
		if (sampleUrl != null) {
			PlayerService player = getPlayer();
			if (player != null) {
				PlayableItem curItem = player.playItem;
				mFilePath = formatAnchorVoiceFileName(anchorId, sampleUrl);
				// Streamed data is cached under the temporary path and only renamed to mFilePath
				// when the stream ends.
				mFileTMPPath = mFilePath == null ? null : mFilePath + ".temp";
				File file = mFilePath == null ? null : new File(mFilePath);
				boolean localFileExist = file != null && file.exists();
				// Same anchor and the player still holds our item: in UNINIT or READY the item is
				// rebuilt and replayed; in PLAYING or PAUSED the call acts as a stop.
				if (isSameAnchor(anchorId) && mPlayItem != null
						&& mPlayItem == curItem) {
					PlayState state = player.engine.getPlayState();
					switch (state) {
					case UNINIT:
					case READY:
						// 已经就绪，切换item然后播放
						if (localFileExist) {
							player.stop();
							mPlayItem = new FilePlayableItem(mFilePath);
							player.play(mPlayItem);
						} else {
							String proxyUrl = UrlProxyHelper.getProxyUrl(
									mActivity, sampleUrl);
							mPlayItem = new UrlPlayableItem(
									proxyUrl);
							mPlayItem.setCacheFilePath(mFileTMPPath);
							showBufDialog();
							getPlayer().play(mPlayItem);
						}
						break;
					case PLAYING:
					case PAUSED:
						player.stop();
						onPlayerStopped();
						break;
					default:
						break;
					}
				} else {
					if (localFileExist) {
						mPlayItem = new FilePlayableItem(mFilePath);
						getPlayer().play(mPlayItem);
					} else {
						String proxyUrl = UrlProxyHelper.getProxyUrl(mActivity,
								sampleUrl);
						mPlayItem = new UrlPlayableItem(proxyUrl);
						mPlayItem.setCacheFilePath(mFileTMPPath);
						showBufDialog();
						getPlayer().play(mPlayItem);
					}
				}
				// Recorded on every branch so the next call can detect a repeat.
				mCurAnchorId = anchorId;
			}
		}
	}

	/**
	 * Any sampleUrl that is empty or does not end in ".mp3" (for example "a.wav") falls back to
	 * synthesis through playOrStopTTS. The cache key uses anchorId, scriptContent and bgaUrl,
	 * which is the same path doPlayItem would use.
	 */
	public void playTTSSampleUrl(String anchorId, String scriptContent,
								 String _name, String bgaUrl, String sampleUrl) {
		if (StringHelper.isEmpty(sampleUrl) || !sampleUrl.endsWith(".mp3")) {
			playOrStopTTS(anchorId, scriptContent, _name, bgaUrl);
			return;
		}
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem curItem = player.playItem;
			mFilePath = formatFileName(anchorId, scriptContent, bgaUrl);
			LogUtil.log("yychai", anchorId + scriptContent + bgaUrl + "path>>"
					+ mFilePath);
			mFileTMPPath = mFilePath == null ? null : mFilePath + ".temp";
			File file = mFilePath == null ? null : new File(mFilePath);
			boolean localFileExist = file != null && file.exists();
			// 如果是同一个anchor的话，播放将会提供
			if (isSameAnchor(anchorId) && mPlayItem != null
					&& mPlayItem == curItem) {
				PlayState state = player.engine.getPlayState();
				switch (state) {
				case UNINIT:
				case READY:
					// 已经就绪，切换item然后播放
					if (localFileExist) {
						player.stop();
						mPlayItem = new FilePlayableItem(mFilePath);
						player.play(mPlayItem);

						// Only the local-file branch reports the sample URL and path to the
						// listener here.
						if (mListener != null) {
							mListener.onTTSUrlChanged(sampleUrl, mFilePath);
						}
					} else {
						String proxyUrl = UrlProxyHelper.getProxyUrl(mActivity,
								sampleUrl);
						mPlayItem = new UrlPlayableItem(proxyUrl);
						mPlayItem.setCacheFilePath(mFileTMPPath);
						showBufDialog();
						getPlayer().play(mPlayItem);
					}
					// 对播放进行统计
					FlowerCollector.onEvent(mActivity, "click_play_on_tts");
					// 上传，播放tts的统计数据
					PageStatHelper.getInstance().reportTTSPlay("1", anchorId, _name, mWorkNo,
							sampleUrl, mWorkName, "1");
					break;
				case PLAYING:
				case PAUSED:
					player.stop();
					onPlayerStopped();
					break;
				default:
					break;
				}
			} else {
				if (localFileExist) {
					mPlayItem = new FilePlayableItem(mFilePath);
					getPlayer().play(mPlayItem);
					if (mListener != null) {
						mListener.onTTSUrlChanged(sampleUrl, mFilePath);
					}
				} else {
					String proxyUrl = UrlProxyHelper.getProxyUrl(mActivity,
							sampleUrl);
					mPlayItem = new UrlPlayableItem(proxyUrl);
					mPlayItem.setCacheFilePath(mFileTMPPath);
					showBufDialog();
					getPlayer().play(mPlayItem);
				}
				// 对播放进行统计
				FlowerCollector.onEvent(mActivity, "click_play_on_tts");
				// 上传，播放tts的统计数据
				PageStatHelper.getInstance().reportTTSPlay("1", anchorId, _name, mWorkNo,
						sampleUrl, mWorkName, "1");
			}
			mCurAnchorId = anchorId;
		}
	}

	/**
	 * Two nulls count as the same anchor; one null against a non-null id does not.
	 */
	private boolean isSameAnchor(String anchorId) {
		if (mCurAnchorId == null && anchorId == null) {
			return true;
		} else if (mCurAnchorId != null && anchorId != null) {
			return mCurAnchorId.equals(anchorId);
		}
		return false;
	}

	/**
	 * 播放指定合成项目的文本
	 * 
	 * @param anchorId
	 *            播放主播项目的id
	 * @param content
	 *            合成的文本
	 */
	public void playOrStopTTS(String anchorId, String content, String _name,
			String bgaUrl) {
		mName = _name;
		PlayerService player = getPlayer();
		// Empty text or no player service returns without even stopping current playback.
		if (player == null || StringHelper.isEmpty(content)) {
			return;
		}
		PlayableItem curItem = player.playItem;
		// 如果是同一个anchor的话，播放将会提供
		if (isSameAnchor(anchorId) && mPlayItem != null
				&& mPlayItem.isSameItem(curItem) && isTheSameBgaUrl(bgaUrl)
				&& content.equalsIgnoreCase(mScriptContent)) {
			PlayState state = player.engine.getPlayState();
			switch (state) {
			case UNINIT:
			case READY:
				// 已经就绪，切换item然后播放
				player.stop();
				doPlayItem(anchorId, content, bgaUrl);
				break;
			case PLAYING:
			case PAUSED:
				player.stop();
				onPlayerStopped();
				break;
			// Every other state is also handled as a stop.
			default:
				player.stop();
				onPlayerStopped();
				break;
			}
		} else {
			player.stop();
			doPlayItem(anchorId, content, bgaUrl);
		}
	}

	/**
	 * Null and empty are treated as equal here, so "" matches null, unlike isSameAnchor.
	 */
	private boolean isTheSameBgaUrl(String url) {
		if (StringHelper.isEmpty(url) && StringHelper.isEmpty(mCurBgaUrl)) {
			return true;
		} else if (StringHelper.isNotEmpty(url) && StringHelper.isNotEmpty(mCurBgaUrl)) {
			return mCurBgaUrl.equals(url);
		}
		return false;
	}

	/**
	 * True only while this controller's own item is in PLAYING for that anchor; PAUSED returns
	 * false.
	 */
	public boolean isPlaying(String anchorId) {
		PlayerService playerService = getPlayer();
		if (playerService == null) {
			return false;
		}
		PlayableItem curItem = playerService.playItem;
		// 如果是同一个anchor的话
		if (isSameAnchor(anchorId) && mPlayItem != null && mPlayItem == curItem
				&& playerService.engine.getPlayState() == PlayState.PLAYING) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Records the request as current, then picks a source. A cached URL with a non-empty local
	 * file plays the file. A cached URL alone streams it through the proxy, so a zero-length file
	 * is streamed. With no URL, the audio is synthesized.
	 */
	private void doPlayItem(String anchorId, String content, String bgaUrl) {
		mCurAnchorId = anchorId;
		mScriptContent = content;
		mCurBgaUrl = bgaUrl;
		final String path = formatFileName(mCurAnchorId, mScriptContent,
				bgaUrl);// 本地缓存文件
		// TTSUrlCache maps a cache path to the URL stored by onRequestUrlComplete.
		String url = TTSUrlCache.getInstance().getUrl(path);// 通过缓存得到资源路径，如果不为null缓存到本地
		boolean isLocalFileExist;
		if (path != null) {
			File file = new File(path);
			boolean isExist = file.exists();
			isLocalFileExist = isExist && file.length() > 0;
		} else {
			isLocalFileExist = false;
		}

		// With both paths null, the stream-end handler skips the rename for URL-based playback.
		mFilePath = null;
		mFileTMPPath = null;
		if (StringHelper.isNotEmpty(url)) {
			if (mListener != null) {
				mListener.onTTSUrlChanged(url, path);
			}
			if (isLocalFileExist) {
				mPlayItem = new FilePlayableItem(path);
				if (getPlayer() != null) {
					getPlayer().play(mPlayItem);
				}
			} else {
				String proxyUrl = UrlProxyHelper.getProxyUrl(mActivity, url);
				mPlayItem = new UrlPlayableItem(proxyUrl);
				mPlayItem.setCacheFilePath(mFileTMPPath);
				showBufDialog();
				getPlayer().play(mPlayItem);
			}
			// 对播放进行统计
			FlowerCollector.onEvent(mActivity, "click_play_on_tts");
			// 上传，播放tts的统计数据
			PageStatHelper.getInstance().reportTTSPlay("1", mCurAnchorId, mName, mWorkNo, url,
					mWorkName, "1");
		} else {
			// Synthesis branch: the flag stays false until onRequestUrlComplete, and the temporary
			// path lets the receiver move the result to path when the stream ends.
			mGetTTsUrlSuccess = false;
			mFilePath = path;
			mFileTMPPath = path + ".tmp";
			// This controller is passed as the OnRequestUrlListener, so the synthesis result comes
			// back through onRequestUrlComplete.
			mPlayItem = new TTSPlayableItem(mScriptContent, mCurAnchorId,
					mFileTMPPath, this, mTTsErrDesc);
			if (getPlayer() != null) {
				showBufDialog();
				LogUtil.log("yychai", "\u5f00\u59cb\u64ad\u653etts");
				getPlayer().play(mPlayItem);
			}

		}
	}

	public void cancelRequestTTS() {
		// Only a TTSPlayableItem has a request that can be cancelled.
		if (mPlayItem != null && (mPlayItem instanceof TTSPlayableItem)) {
			((TTSPlayableItem) mPlayItem).cancelRequest();
		}
	}

	/**
	 * The returned receiver must be kept and passed to unRegisterBroadcast. Registration goes
	 * through LocalBroadcastManager, so only broadcasts from inside the app process reach it.
	 */
	public PlayerEventReceiver registerBroadcast(Context context) {
		PlayerEventReceiver receiver = new PlayerEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.ringdiy.requesturl.start");
		filter.addAction("com.iflytek.ringdiy.requesturl.end");
		filter.addAction("com.iflytek.ringdiy.playstatechanged");
		filter.addAction("com.iflytek.ringdiy.playbackcomplete");
		filter.addAction("com.iflytek.ringdiy.playbackprepare");
		filter.addAction("com.iflytek.ringdiy.playbackerror");
		filter.addAction("com.iflytek.ringdiy.volchenged");
		filter.addAction("com.iflytek.ringdiy.buffering");
		filter.addAction("com.iflytek.ringdiy.streamdata_end");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				filter);
		return receiver;
	}

	public void unRegisterBroadcast(Context context, PlayerEventReceiver recber) {
		if (recber != null) {
			LocalBroadcastManager.getInstance(context)
					.unregisterReceiver(recber);
		}
	}

	public String getCurUrl(String anchorId, String content) {
		// The key leaves out the background URL, so this finds only URLs cached for requests that
		// had none.
		String path = formatFileName(anchorId, content, null);// 本地缓存文件
		String url = TTSUrlCache.getInstance().getUrl(path);// 通过缓存得到资源路径，如果不为null缓存到本地
		return url;
	}

	public String getCacheFilePath(String anchorId, String content) {
		return formatFileName(anchorId, content, null);
	}

	/**
	 * Compares with the service's playItem by identity.
	 */
	public boolean isSelfPalyItemPlaying() {
		return mPlayItem != null
				&& mPlayItem == MyApplication.getInstance().getPlayerService().playItem;
	}

	/**
	 * Compares with the service's downloadItem by identity.
	 */
	public boolean isCurrentPlayItem() {
		return mPlayItem != null
				&& mPlayItem == MyApplication.getInstance().getPlayerService().downloadItem;
	}

	/**
	 * Buffering is reported to the listener rather than shown as a dialog here.
	 */
	private void showBufDialog() {
		if (mListener != null) {
			mListener.onTTSBuffering();
		}
	}

	private void dismissBufDialog() {
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	final PlayerService getPlayer() {
		return MyApplication.getInstance().getPlayerService();
	}

	/**
	 * Both callbacks pass the anchor id of the current request and dismiss any buffering dialog.
	 */
	final void onPlayerStopped() {
		if (mListener != null) {
			mListener.onPlayStop(mCurAnchorId);
		}
		dismissBufDialog();
	}

	final void onPlayerStarted() {
		if (mListener != null) {
			mListener.onPlayStart(mCurAnchorId);
		}
		dismissBufDialog();
	}

	/**
	 * The key is "anchorId@content" with a non-empty bgaUrl appended directly; for example "a1",
	 * "hi", null gives "a1@hi". A null or empty anchorId returns null, and callers then skip the
	 * local file. A null content becomes the text "null" through string concatenation.
	 */
	public static String formatFileName(String anchorId, String content,
			String bgaUrl) {
		String fileName = null;
		if (StringHelper.isNotEmpty(anchorId)) {
			String behindAnchorId = anchorId
					+ "@"
					+ content
					+ (StringHelper.isEmpty(bgaUrl) ? "" : bgaUrl);
			DownloadDirHelper.getInstance();
			fileName = DownloadDirHelper.getFilePath(behindAnchorId,".");
		}
		return fileName;
	}

	// 文件名：voiceName@anchorId
	private String formatAnchorVoiceFileName(String anchorId, String voiceName) {
		// Both parts are required, and otherwise null is returned, which makes the caller stream.
		String fileName = null;
		if (StringHelper.isNotEmpty(anchorId) && StringHelper.isNotEmpty(voiceName)) {
			String behindAnchorName = voiceName + "@" + anchorId;
			DownloadDirHelper.getInstance();
			fileName = DownloadDirHelper.getFilePath(behindAnchorName,".");
		}
		return fileName;
	}

	public boolean getTTsUrlSuccess() {
		return mGetTTsUrlSuccess;
	}

	/**
	 * Runs when synthesis yields a URL. Storing it under mFilePath lets a later doPlayItem with
	 * the same key stream or play the file instead of synthesizing again.
	 */
	@Override
	public void onRequestUrlComplete(String url, String time) {
		mGetTTsUrlSuccess = true;
		LogUtil.log("yychai", "\u91cd\u65b0\u5408\u6210tts\u5b8c\u6210" + url);
		if (mListener != null) {
			mListener.onTTSUrlChanged(url, mFilePath);
			mListener.onPlayDuration(time);
		}
		// 缓存本地的文件
		TTSUrlCache.getInstance().putUrl(mFilePath, url);

		// 对播放进行统计
		FlowerCollector.onEvent(mActivity, "click_play_on_tts");
		// 上传，播放tts的统计数据
		PageStatHelper.getInstance().reportTTSPlay("1", mCurAnchorId, mName, mWorkNo, url, mWorkName,
				"1");
	}

	/**
	 * Callbacks through which the UI follows playback; anchor ids passed are the controller's
	 * current anchor id.
	 */
	public interface OnPlayStateChangeListener {

		public void onPlayStart(String anchorId);

		public void onPlayStop(String anchorId);

		public void onTTSBuffering();

		public void onTTSUrlChanged(String url,String path);

		public void onPlayDuration(String time);

		public void onTTSPlayError();
	}

	/**
	 * Keeps a strong reference to its controller for as long as it is registered.
	 */
	public static class PlayerEventReceiver extends BroadcastReceiver {
		final TTSController2 controller;

		public PlayerEventReceiver(TTSController2 controller) {
			this.controller = controller;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService service = controller.getPlayer();

			// A missing service or action is treated as a stop.
			if (service == null || action == null) {
				controller.onPlayerStopped();
				return;
			}
			PlayableItem playDownLoadItem = service.playItem;
			// 服务的播放状态和本活动的播放项状态一致
			if (controller.mPlayItem == null || playDownLoadItem == null
					|| controller.mPlayItem != playDownLoadItem) {
				controller.onPlayerStopped();
			} else {
				// Request start and end events are received but not acted on.
				if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {

				} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {

				} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
					PlayState state = service.engine.getPlayState();
					if (state == null) {
						controller.onPlayerStopped();
					} else if (playDownLoadItem.isSameItem(controller.mPlayItem)) {
						// PREPARE also counts as started, so the UI switches state before audio is
						// heard.
						if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
							controller.onPlayerStarted();
						}
					}
				} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
					controller.onPlayerStopped();
				} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
					if (playDownLoadItem == controller.mPlayItem) {
						if (controller.mFilePath != null
								&& controller.mFileTMPPath != null) {
							File svr = new File(controller.mFileTMPPath);
							File dest = new File(controller.mFilePath);
							// The old destination is deleted first so the rename can replace it.
							// Only a non-empty temporary file is moved, and only synthesized
							// output is added to FileCache.
							if (dest.exists()) {
								dest.delete();
							}
							boolean b = svr.exists() && svr.length() > 0;
							if (b) {
								svr.renameTo(dest);
							}
							if (b && (playDownLoadItem instanceof TTSPlayableItem)) {
								FileCache.add(controller.mFilePath);
							}
							// Cleared even when nothing was renamed, so each request moves its
							// file at most once.
							controller.mFilePath = null;
							controller.mFileTMPPath = null;
						}
					}
				} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
					if (controller.mPlayItem.isSameItem(playDownLoadItem)) {
						controller.onPlayerStarted();
					}
				} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
					if (controller.mPlayItem.isSameItem(playDownLoadItem)) {
						String desc = intent
								.getStringExtra("playerrordesc");
						// A missing or blank description is replaced with a default message.
						if (desc == null || desc.trim().length() <= 0) {
							desc = "\u64ad\u653e\u51fa\u9519";
						}
						Toast.makeText(controller.mActivity, desc,
								Toast.LENGTH_SHORT).show();
						// Dropping our item makes the next play call a new request instead of a
						// toggle.
						controller.mPlayItem = null;
					}
					// The listener hears about the error even when isSameItem rejects the item.
					if (controller.mListener != null) {
						controller.mListener.onTTSPlayError();
					}
				}
			}

		}
	}
}
