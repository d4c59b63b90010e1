/*
 * Base fragment for ring list pages. It ties together list playback through the shared
 * PlayerService, setting a ring as a color ring (logging in or binding a phone number first when
 * needed), setting or downloading a local ring, the ring detail page, sharing and stat reports.
 * Receivers registered in onCreate pass player broadcasts to onReceivePlayerEvent, which reacts
 * only when the player's current item is the very object this page started (mCurPlayItem).
 * Subclasses fill in the list-specific hooks: cache file names, item creation and comparison,
 * adapter refresh and download. mBLIType records which operation waits on a login, so the login
 * and bind callbacks can resume it.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.iflytek.business.BusinessFactory;
import com.iflytek.business.command.Command;
import com.iflytek.business.compat.PreloadManager;
import com.iflytek.business.contract.OptContracts;
import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.BaseShareDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.base.ActivityResultCallback;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.login.impl.InputCallerDialog;
import com.iflytek.ui.login.impl.PhoneLoginPresenter;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.ContactFetcher;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 处理铃音业务逻辑、播放逻辑、统计逻辑的基Fragment
 * @see BaseFragment
 */
@SuppressLint("InflateParams")
public abstract class BaseBLIVFragment extends BaseFragment implements ShareHelper.ShareCallback {
	/**
	 * The item this page last handed to the player. Player events are matched against it by object
	 * identity, and it is cleared after a playback error for this item.
	 */
	protected PlayableItem mCurPlayItem = null;
	/**
	 * Category and index of the row that owns mCurPlayItem, written by playOrStop. The
	 * two-argument playOrStop stores category -1.
	 */
	protected int mCurPlayCategory = -1;
	protected int mCurPlayIndex = -1;
	/** The ring of the list that the page plays, set by the page when it starts it. */
	protected RingResItem mCurPlayRingResItem = null;
	/**
	 * Null while not registered. registerReceiver creates it only when null, and
	 * unRegisterReceiver nulls it, so it is never registered twice.
	 */
	private PlayerEventReceiver mPlayerEventListener = null;
	private PlayNotificationClickReceiver mPlayNotificationClickReceiver;
	/**
	 * Compared with RingPlayAtNotificationManager's curRingItem to decide whether the play
	 * notification shows this page's ring.
	 */
	protected RingPlayAtNotificationManager.NotificationRingItem mCurNotificationRingItem;
	
	public static final int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 101;
	
	/**
	 * These CMD_ values are stored in mBLIType while a login or binding is pending.
	 * CMD_SET_COLORRING is resumed by onPhoneLoginSuccess and bindCallerSuccess.
	 * CMD_SET_LOCAL_RING is replayed by onLoginResult. onLoginResult passes every other value to
	 * handleOtherCommand.
	 */
	public static final int CMD_SET_COLORRING = 1;
	public static final int CMD_SET_LOCAL_RING = 2;
	public static final int CMD_LOGIN_REQUEST_MAKEWORK = 20;
	public static final int CMD_LOGIN_REQUEST_LIKEWORK = 21;
	public static final int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;
	public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 23;
	public static final int CMD_LOGIN_SEEKRING_ABOUTME = 24;
	public static final int CMD_LOGIN_ANSWER_SEEKRING = 25;
	public static final int CMD_LOGIN_REQUEST_SETHIS = 27;
	public static final int CMD_LOGIN_REQUEST_MSG = 30;
	
	public static final int CMD_LOGIN_GET_USERINFO1 = 15;//获取用户信息
	public static final int CMD_ENJOY_OR_CANCEL_RING2 =14;//喜欢不喜欢操作
	
	
	/**
	 * Pending command from the CMD_ set; -1 means nothing waits on a login.
	 */
	protected int mBLIType = -1;
	protected RingResItem mSetColoRingInfo = null;	//正在为哪一首铃音设彩铃
	/**
	 * The catPos passed to setColorRing, reported as the index in getSetColorringStatInfo.
	 */
	protected int mCurSetColorringIndex;
	protected boolean mIsUserWork = false;	//好炫的铃音来默认是false
	protected RingResItem mSetLocalRing = null; 

	/**
	 * Request code used by login(...) when it starts LoginAndBindActivity.
	 */
	public static final int REQUEST_CODE_LOGIN = 1;
	public static final int REQUEST_CODE_SET_SPECIAL = 102;
	
	/**
	 * Wait dialog id for contact fetching. Cancel or timeout of that dialog marks
	 * mContactsFetcherHelper as cancelled and drops it.
	 */
	private static final int GET_CONTACTS_DIALOGID = 123;
	private ContactFetcher mContactsFetcherHelper;
	/**
	 * mAudioUrl, mWorkId and mWorkType (with mSetType) keep the arguments of the last setLocalRing
	 * call, so onLoginResult can replay it for CMD_SET_LOCAL_RING.
	 */
	private String mAudioUrl;
	private String mWorkId;
	private String mWorkType;
	protected String mDymId;
	protected String mDymType;
	protected String mComentContent;
	protected String mCommentWorkId;
	protected String mName;
	protected String mSetType;
	/**
	 * mAudioFilePath is the final cache path and mTempFilePath is its ".tmp" twin while a streamed
	 * item plays. On streamdata_end the temp file is renamed onto the final path. Both are null
	 * when no rename is pending.
	 */
	protected String mAudioFilePath;
	protected String mTempFilePath; 
	protected String mLocalRingName;
	/**
	 * Ring type of the color ring being set, kept so the login and bind success callbacks can call
	 * setColorRing again with the same value.
	 */
	private boolean mIsNormlCR;
	
	/**
	 * Listener and handle for the request with id 134. cancelReq and cancelAllRequest cancel the
	 * handle.
	 */
	private HttpReqListener mReqListener = new HttpReqListener();
	private RequestHandle mReqHandler = null;
	public boolean mRequestMoreIng = false;
	
    /**
     * Registered on the activity as a normal broadcast receiver, not through
     * LocalBroadcastManager. When a ring is set or unset, it refreshes the list through
     * notifySetColorRingAdapter.
     */
    private BroadcastReceiver mBliReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (KuRingManagerService.ACTION_RING_SET_CHANGED.equals(action)) {
				notifySetColorRingAdapter();
			}
		}
	};
    
    /**
     * Time of the last error toast shown by onPlayerError, used to drop errors that come in
     * bursts.
     */
    private long mLastErrToastTime = 0; 
    /**
     * Command for the pending color ring order, passed to setColorRing again after login or
     * binding.
     */
    private Command mCommend;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receivers stay registered from creation until onDestroy, so player events keep arriving
		// while the page is paused.
		registerReceiver();
	}
	
	@Override
	public void onDestroy() {
		// stopPlayer2 stops the player only if it still plays this page's item, so leaving the
		// page does not stop playback that another page started.
		unRegisterReceiver();
		stopPlayer2();
		super.onDestroy();
	}
	
	/**
	 * 注册接收Receiver
	 */
	private void registerReceiver() {
		//设置铃音，取消设置铃音广播
		IntentFilter filter = new IntentFilter(KuRingManagerService.ACTION_RING_SET_CHANGED);
		// This receiver goes through the activity while the two player receivers go through
		// LocalBroadcastManager. unRegisterReceiver must undo each one the same way.
		mActivity.registerReceiver(mBliReceiver,filter);
		
		//播放器事件监听器
        if (mPlayerEventListener == null) {
        	mPlayerEventListener = new PlayerEventReceiver();  //全局播放控件广播接收
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.iflytek.ringdiy.requesturl.start");
            intentFilter.addAction("com.iflytek.ringdiy.requesturl.end");
            intentFilter.addAction("com.iflytek.ringdiy.playstatechanged");
            intentFilter.addAction("com.iflytek.ringdiy.playbackcomplete");
            intentFilter.addAction("com.iflytek.ringdiy.playbackprepare");
            intentFilter.addAction("com.iflytek.ringdiy.playbackerror");
            intentFilter.addAction("com.iflytek.ringdiy.volchenged");
            intentFilter.addAction("com.iflytek.ringdiy.buffering");
            intentFilter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerEventListener, intentFilter);
        }
		
        //播放条点击事件
        if (mPlayNotificationClickReceiver == null) {
        	mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
        	IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction(RingPlayNotificationReceiver.ACTION_PLAY_NOTIFICATION_CLICK);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayNotificationClickReceiver, intentFilter);
        }
	}
	
	/**
	 * 卸载Receiver
	 */
	/**
	 * Whether a list last refreshed at refreshTime (a label holding "yyyy-MM-dd ...", e.g.
	 * "更新时间：2024-05-01 10:00:00") is refreshed on return: with no such label, or when it was
	 * refreshed on another day.
	 */
	protected boolean needRefresh(String refreshTime) {
		if (refreshTime == null) {
			return true;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(refreshTime);
		// Only the first date-shaped substring counts. For example, "2024-05-01 10:00" seen on
		// 2024-05-02 returns true. A label with no date, such as "never", also returns true, the
		// same as null.
		return !m.find() || !m.group().equals(com.iflytek.utility.TimeUtil.getCurrentYMD());
	}

	protected void unRegisterReceiver() {
		// Each receiver is unregistered only when non-null and is then nulled, so a second call
		// does nothing.
		if (mPlayerEventListener != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }
		
		if (mPlayNotificationClickReceiver != null) {
        	LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayNotificationClickReceiver);
        	mPlayNotificationClickReceiver = null;
        }
		
		if (mBliReceiver != null) {
			mActivity.unregisterReceiver(mBliReceiver);
			mBliReceiver = null;
		}
	}
	
	public final PlayerService getPlayer() {
        // The application-wide player service. It may be null, and every caller here checks for
        // that.
        return MyApplication.getInstance().getPlayerService();
    }
	
	protected void onPlayerStarted() {
        
    }
    
    /**
     * Errors are throttled to one toast per 500 ms, measured from the last toast shown. For
     * example, errors at t=1000, 1300 and 1600 give toasts at 1000 and 1600 only, since 1300-1000
     * < 500 and 1600-1000 = 600.
     */
    protected void onPlayerError(String errorDesc) {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastErrToastTime < 500) {
            return;
        }
        
        mLastErrToastTime = System.currentTimeMillis();
        if (errorDesc != null) {
            toast(errorDesc);
        } else {
            // With no description in the broadcast, a generic playback error string is shown.
            toast(R.string.playback_error, "BaseBLIFragment::2");
        }
    }
    
    protected void onPlayerStopped() {
		
	}
    
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerService player = getPlayer();
        // Events are dropped when the player is missing, when the action is null, or when either
        // item is null.
        if (player == null) {
            return;
        }
        
        if (action == null) {
        	return;
        }

        PlayableItem item = player.currentItem;
        if (mCurPlayItem == null || item == null) {
            return;
        }
        // Identity check: events for playback that another page or list started leave this page
        // unchanged.
        if (item != mCurPlayItem) {
            return;
        }

        // The URL-request start and end events are deliberately ignored.
        if ("com.iflytek.ringdiy.requesturl.start".equals(action)
                || "com.iflytek.ringdiy.requesturl.end".equals(action)) {
            //请求播放地址的事件不处理
        } else  if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            PlayState state = player.playerCore.getPlayState();
            // A null state is treated the same as a stop.
            if (state == null) {
            	onPlayerStopped();
            	 return;
            }
            
            // Only PLAYING triggers onPlayerStarted. Pause and other states call no hook here.
            switch(state) {
            	case PLAYING:
            		if (mCurPlayItem.isSameItem(item)) {
            			onPlayerStarted();
            		}
            		break;
            	default:
            		break;
            }
        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            onPlayerStopped();
        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
        	if (mCurPlayItem.isSameItem(item)) {
                onPlayerStarted();
            }
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            // Debug log only, with a fixed tag and message.
            LogUtils.debug("liangma", "\u64ad\u653e\u51fa\u9519");
            if (mCurPlayItem.isSameItem(item)) {
                onPlayerError(intent.getStringExtra("playerrordesc"));
                // Clearing it detaches the page from this item, so later events for it are ignored
                // and stopPlayer2 leaves it alone.
                mCurPlayItem = null;
            }
        } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
        	// Fires once the stream has been fully written to mTempFilePath. Any old file at the
        	// final path is deleted, the temp file is renamed onto it, and that path's
        	// CacheManager entry is removed. Both paths are then nulled so this runs once per
        	// playback.
        	if (mAudioFilePath != null && mTempFilePath != null) {   
        		File file = new File(mAudioFilePath); 
        		if (file.exists()) {
        			file.delete();
        		}
        		
        		file = new File(mTempFilePath);
        		if (file.exists()) {
        			file.renameTo(new File(mAudioFilePath));
        			CacheManager.remove(mAudioFilePath);
        		}
        		
        		mAudioFilePath = null;
        		mTempFilePath = null;
        	}
		}
    }
    
    protected int playOrStop(Object obj, int index) {
    	// List pages without categories use category -1.
    	return playOrStop(obj, -1, index);
    }
    
    /**
     * 点击播放按钮后列表播放控制
     */
	protected int playOrStop(Object obj, int category, int index) {
		// Returns -1 when obj is null, when there is no player, or when no playable item can be
		// created. Returns 0 when the click stopped the current row. Returns 1 when playback of a
		// cached file or a stream started.
		int end = 0;
		
		// The do-while(false) lets each failure break out to the single return.
		do {
			if (obj == null) {
				end = -1;  
				break;
			}
			
			PlayerService player = getPlayer();
			if (player == null) {
				end = -1; 
				break;
			}
			
			PlayState playerState = player.playerCore.getPlayState();
			// Toggle: if the player's current item is this row (as judged by the subclass) and is
			// preparing or playing, the click stops it; otherwise the row starts. The base
			// isTheSamePlayableItem returns false, so without an override every click starts
			// playback.
			if(isTheSamePlayableItem(player.currentItem, mCurPlayItem, category, index)
                    && (playerState == PlayState.PREPARE || playerState == PlayState.PLAYING)) { 
				player.stop();
				onPlayerStopped();
			} else {
				// Old paths are cleared first so a later streamdata_end renames only files that
				// belong to this item.
				mAudioFilePath = null;
				mTempFilePath = null;
				// The base method returns null. end then stays 0, the stream branch runs, and both
				// cache paths end up null.
				String ringpath = formatAudioCacheFileName(obj);
				if (ringpath != null) {
					File file = new File(ringpath);
					// A missing file or a zero-length file counts as not cached and is streamed
					// instead. For example, an empty file left by a failed download is treated as
					// absent.
					if (!(file.exists() && file.length() > 0)) {
						end = 0;
					} else {
						end = 1;
					}
				}
				
				// Recorded before playback starts. gotoRingDetailActivity, stopPlayer and
				// scrollListView use these values to locate the playing row.
				mCurPlayIndex = index;
				mCurPlayCategory = category;
				switch (end) {
					case 1: 
						// A complete cached file plays as a local item, with no temp file or
						// rename.
						mCurPlayItem = new LocalMusicItem(ringpath);
						CacheManager.remove(ringpath);
						player.play(mCurPlayItem);
						break;
						
					default:
						// The temp path is the cache path plus ".tmp", e.g. "/r/a.mp3" becomes
						// "/r/a.mp3.tmp"; a null cache path gives null.
						String fmtStr = formatAudioTempFileName(ringpath);
						mAudioFilePath = ringpath;
						mTempFilePath = fmtStr;
						if (mTempFilePath != null) { // 删除垃圾文件
							File file = new File(mTempFilePath);
							if (file.exists()) {
								file.delete();
							}
						}
						
						mCurPlayItem = createPlayableItem(obj, fmtStr);
						// The base createPlayableItem returns null, so a subclass that does not
						// override it ends here. The player is stopped and -1 is returned, while
						// mCurPlayIndex and mCurPlayCategory already hold the new row.
						if (mCurPlayItem == null) {
							player.stop();
							onPlayerStopped();
							return -1;
						}
						
						// The cache path is set before play, so streamed data lands in the temp
						// file that streamdata_end later renames.
						mCurPlayItem.setCacheFilePath(mTempFilePath);
						player.play(mCurPlayItem);
						// The buffering hook runs only for items that report they need buffering.
						if(mCurPlayItem.needBuffering()){
							onPlayerBufferStarted(obj, category, index, mCurPlayItem);
						}
						end = 1;
						break;
				}
			}
		} while (false);
		return end;
	}
	
	protected String formatAudioTempFileName(String str) {
		// A null path stays null rather than becoming "null.tmp".
		if (str != null) {
			str = str + ".tmp";
		}
		
		return str;
	}
	
	protected void onPlayerBufferStarted(Object obj, int category, int index, PlayableItem item) {
		
	}
	
	/**
	 * 子类重写，返回音频缓存文件路径
	 * @param obj
	 * @return
	 */
	@Deprecated
	protected String formatAudioCacheFileName(Object obj) {
		return null;
	}
	
	/**
	 * 子类重写，格式化mCurPlayItem
	 * @param obj
	 * @param fmtStr
	 */
	@Deprecated
	protected PlayableItem createPlayableItem(Object obj, String fmtStr) {
		return null;
	}
    
	/**
	 * 子类重写，播放列表比较
	 * @param item
	 * @param other
	 * @param category
	 * @param index
	 * @return
	 */
	@Deprecated
	protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem other, int category, int index) {
		return false;
	}
	
	/**
	 * 只停止歌曲列表里点击后的歌曲播放
	 */
	protected final void stopPlayer() {
		// Stops only when the subclass comparison says the player's current item is the row at
		// mCurPlayCategory/mCurPlayIndex. With the base comparison it never stops.
		PlayerService player = getPlayer();
		if (player != null && isTheSamePlayableItem(player.currentItem, mCurPlayItem, mCurPlayCategory, mCurPlayIndex)) {
            player.stop();
        }
	}
	
	/**
	 * unInit的时候停止播放
	 */
	protected void stopPlayer2() {
	    // Uses object identity with mCurPlayItem instead of the subclass comparison, so it works
	    // even without an override.
	    if (mCurPlayItem != null) {
	        PlayerService player = getPlayer();
	        if (player != null && player.currentItem == mCurPlayItem) {
	            player.stop();
	        }
	    }
	}
	
	
	
	protected final PlayableItem createPlayableItemByRingItem(RingResItem ring, String audioFilePath) {
		// With no AAC URL: a blank audio URL gives null, an existing ring-dir file for the audio
		// URL gives a LocalMusicItem, and otherwise the audio URL is streamed. With an AAC URL,
		// the order is a local file for the audio URL, then a local file for the AAC URL, then
		// streaming the AAC URL. For example, when only the AAC file was downloaded, its local
		// path is played.
		PlayableItem playableItem = null;
		
		do {
			String audioUrl = ring.getAudioUrl();
			
			String audioAACUrl = ring.getAACUrl();
			if (StringUtils.isBlank(audioAACUrl)) {
				if (StringUtils.isBlank(audioUrl)) {
					playableItem = null;
					break;
				}
				
				String ringpath = getRingPath(ring, audioUrl);
				if (ringpath != null && new File(ringpath).exists()) {
					playableItem = new LocalMusicItem(ringpath);
				} else {
					// The host is replaced only on URLs that will be streamed; local files play as
					// they are.
					audioUrl = FreeFlowHelper.replaceHost(mActivity, audioUrl);
					playableItem = new NetUrlItem(audioUrl);
					((NetUrlItem) playableItem).setCacheFilePath(audioFilePath);
				}
			} else {
				if (StringUtils.isNotBlank(audioUrl)) {
					String ringpath = getRingPath(ring, audioUrl);
					if (ringpath != null && new File(ringpath).exists()) {
						playableItem = new LocalMusicItem(ringpath);
						break;
					}
					
				}
				
				String ringpath = getRingPath(ring, audioAACUrl);
				if (ringpath != null && new File(ringpath).exists()) {
					playableItem = new LocalMusicItem(ringpath);
				}else{
					audioAACUrl = FreeFlowHelper.replaceHost(mActivity,
							audioAACUrl);
					playableItem = new NetUrlItem(audioAACUrl);
					((NetUrlItem) playableItem).setCacheFilePath(audioFilePath);
					((NetUrlItem) playableItem).codec = 4;
				}
			}
		} while (false);
		
		return playableItem;
	}
	
	/**
	 * 设置彩铃
	 */
	protected final void setColorRing(RingResItem ring, boolean isMustring, int catPos) {
		// Shorthand overloads: no command, tip dialog shown, and stats not skipped.
		this.setColorRing(ring, isMustring, catPos, null, true);
	}
	
	protected final void setColorRing(RingResItem ring, boolean isMustring, int catPos, boolean showTipDialog) {
		this.setColorRing(ring, isMustring, catPos, null, showTipDialog);
	}
	
	protected final void setColorRing(RingResItem ring, boolean isMustring, int catPos, Command command, boolean showTipDialog) {
		this.setColorRing(ring, isMustring, catPos, false, command, showTipDialog);
	}
	
	/**
	 * @param ring          铃音信息
	 * @param isMustring    是否来自用户创建
	 * @param catPos        统计参数
	 * @param skipStat      是否忽略统计
	 * @param showTipDialog 是否显示设置铃音提示Dialog
	 */
	protected final void setColorRing(RingResItem ring, boolean isMustring, int catPos, boolean skipStat, Command command, boolean showTipDialog) {
		do {
			if (ring == null) {
				break;
			}
			
			if (!skipStat) {
				// The stat event code depends on whether the ring is a normal color ring: "205"
				// for normal rings and "201" for others.
				if (ring.isNormalCR()) {
					analyseRingOptStat(ring, "205", catPos); 
				} else {
					analyseRingOptStat(ring, "201", catPos); 
				}
			}
			
			// Saved in fields because the login, bind and opt-info callbacks finish the order
			// later and read these values then.
			mCurSetColorringIndex = catPos;
			mSetColoRingInfo = ring;
			mIsUserWork = isMustring;
			mShowSetCRTipDialog = showTipDialog;
			setColorRing(mSetColoRingInfo.isNormalCR(), command);
		} while (false);
	}
	
	/**
	 * 已登录且有手机号时直接订购，否则先登录或绑定手机号
	 * @param isNormalCR
	 * @param command
	 */
	private void setColorRing(boolean isNormalCR, Command command) {
		// A stale pending command is cleared before a new login or bind may set CMD_SET_COLORRING
		// again.
		mBLIType = -1;
		mIsNormlCR = isNormalCR;
		mCommend = command;
		
		ConfigInfo config = SdkManager.getInstance().getConfigInfo();
		// If not logged in, the order waits for login. onPhoneLoginSuccess calls this method
		// again. The tip dialog is switched off on this path, so the order that runs after login
		// shows none.
		if (config == null || config.isNotLogin()) { //未登录，先登录
			mShowSetCRTipDialog = false;
			loginWithCallerAtSetColorring(CMD_SET_COLORRING, -1); 
			return;
		}
		
		if (config != null) {
			if (config.hasCaller()) {
				String caller = config.getCaller();
				orderColorring(caller, command, mShowSetCRTipDialog);
			} else {
				// Logged in but without a phone number: binding comes first, and bindCallerSuccess
				// resumes the order.
				mShowSetCRTipDialog = false;
				bindCallerAtSetColorring(CMD_SET_COLORRING, -1); 
			}
		}
	}

	private void orderColorring(String caller, Command command, boolean showTipDialog){
		// A cached opt node for the caller lets the order start at once. The presenter is reused
		// when it supports the node's opt type and is created otherwise. Without a cached node the
		// opt info is requested and a wait dialog is shown, and optInfoListener finishes the
		// order.
		OptNodeV5 optNode = OptAndRingStatusManager.getInstance().getOptNode(caller);
		mSetCRCommand = command;
		if (optNode != null) {
					if (setCRPresenter == null || !setCRPresenter.isOptSupported(optNode.mOptType)) {
						setCRPresenter = BusinessFactory.createPresenter(getContext(), this, optNode.mOptType ,false);
					}
					
					setCRPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger));
					setCRPresenter.startRingOpt(caller, mSetColoRingInfo, mSetCRCommand, showTipDialog);
			} else {
				DataRequestHelper.getInstance().requestOptInfo(caller, optInfoListener);
				showWaitDialog(false, 0, 319);
			}			
	}
	
	/**
	 * Also receives onActivityResult for request codes 2001 and 2002 with RESULT_OK.
	 */
	public OptContracts.OptPresenter setCRPresenter;
	private Command mSetCRCommand;
	
	/**
	 * 查询开关状态是否成功监听
	 */
	private QueryOptContracts.OptInfoListener optInfoListener = new QueryOptContracts.OptInfoListener(){
		
			@Override
			public void onQueryOptInfoFailed(boolean isNetError) {
				dismissWaitDialog();
				if (isNetError) {
					// On a network error only a tip is shown and nothing is ordered.
					toast(R.string.player_controller_network_tip);
				} else {
					//走默认订购接口
					setCRPresenter = BusinessFactory.createPresenter(getContext(), BaseBLIVFragment.this, 0, false);
					setCRPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger));
					// The caller is read from the config at callback time, not from the query.
					setCRPresenter.startRingOpt(SdkManager.getInstance().getConfigInfo().getCaller(), mSetColoRingInfo, mSetCRCommand, mShowSetCRTipDialog);
				}		
			}

			@Override
			public void onQueryOptInfoSuccess(OptNodeV5 optNode , String caller) {
				dismissWaitDialog();
				
				// Same rule as in orderColorring: the presenter is replaced only when missing or
				// when it does not support the returned opt type.
				if (setCRPresenter == null || !setCRPresenter.isOptSupported(optNode.mOptType)) {
					setCRPresenter = BusinessFactory.createPresenter(getContext(), BaseBLIVFragment.this, optNode.mOptType ,false);
				}
				
				setCRPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger));
				setCRPresenter.startRingOpt(caller, mSetColoRingInfo, mSetCRCommand, mShowSetCRTipDialog);
			}
	};
	
	public final void loginWithCaller(int commandType, int operation) {
	    this.mBLIType = commandType;
        mBLIType = commandType;
        // Login mode 1 with a titled input dialog. The stat info is attached only while a color
        // ring is being set.
        loginPresenter = new PhoneLoginPresenter(getContext(), new InputCallerDialog(getContext(), "\u767b\u5f55"), phoneLoginListener);
        loginPresenter.setLoginMode(1);
        if (mSetColoRingInfo != null) {
        	loginPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger));
        }
        loginPresenter.onRequestCode();
    }
	
	private LoginContract.LoginPresenter loginPresenter;
    /**
     * Scene 1 goes to onPhoneLoginSuccess and scene 2 to bindCallerSuccess. A failure shows a
     * toast only for scene 1, and other scenes are ignored.
     */
    private LoginContract.LoginListener phoneLoginListener = new LoginContract.LoginListener() {
		
		@Override
		public void onLoginSuccess(int scene, String loginName) {
			if (scene == 1) {
				onPhoneLoginSuccess();
			} else if (scene == 2) {
				bindCallerSuccess();
			}
		}
		
		@Override
		public void onLoginFailed(int scene, String reason) {
			if (scene == 1) {      
				if (StringUtils.isNotBlank(reason)) {
					toast(reason);
				} else {
					toast(R.string.login_failed);
				}
			}
		}
		
		public void onCancel(int scene) {
			
		}
	};
	
	/**
     * 仅绑定运营商手机号
     */
	protected final void bindCaller(int commandType, int operation) {
	    this.mBLIType = commandType;
        // Same flow as loginWithCaller but in mode 2 and with a binding title on the dialog.
        loginPresenter = new PhoneLoginPresenter(getContext(), new InputCallerDialog(getContext(), "\u7ed1\u5b9a\u624b\u673a\u53f7"), phoneLoginListener);
        loginPresenter.setLoginMode(2);
        if (mSetColoRingInfo != null) {
        	loginPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger));
        }
        loginPresenter.onRequestCode();
    }

	
	/**
	 * Whether the presenter shows its tip dialog for the current order. Each setColorRing call
	 * sets it, and it is cleared before a login or bind detour.
	 */
	private boolean mShowSetCRTipDialog = true;
	
    /**
     * 设彩铃前的登录
     * */
	public final void loginWithCallerAtSetColorring(int commandType, int operation) {
        this.mBLIType = commandType;
        // Same as loginWithCaller except that the input dialog gets a null title.
        loginPresenter = new PhoneLoginPresenter(getContext(), new InputCallerDialog(getContext(), null), phoneLoginListener);
        loginPresenter.setLoginMode(1);
        if (mSetColoRingInfo != null) {
        	loginPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger));
        }
        loginPresenter.onRequestCode();
    }
	
	/**
     * 设彩铃前的登录成功
     * */
	protected void onPhoneLoginSuccess() {
	    // Acts only when a color ring order is pending. mBLIType is reset before setColorRing runs
	    // again, so a repeated success callback cannot order twice.
	    if (mBLIType == CMD_SET_COLORRING) {
	        mBLIType = -1;
	        if (!mIsNormlCR) {
	            EventLogger.onEvent(mActivity, "click_lvzuan_loginsuccess");
	        }
	        // The list is refreshed before the order resumes with the saved ring type and command.
	        notifySetColorRingAdapter();
	        setColorRing(mIsNormlCR, mCommend);
	    }
    }

	/**
     * 设彩铃前的绑定登录
     * */
	protected final void bindCallerAtSetColorring(int commandType, int operation) {
	   this.mBLIType = commandType;
	   // The bind-mode counterpart of loginWithCallerAtSetColorring, also with a null dialog
	   // title.
	   loginPresenter = new PhoneLoginPresenter(getContext(), new InputCallerDialog(getContext(), null), phoneLoginListener);
	   loginPresenter.setLoginMode(2);
	   if (mSetColoRingInfo != null) {
	       loginPresenter.setStatInfo(getSetColorringStatInfo(mSetColoRingInfo.getId(), mSetColoRingInfo.getTitle(), mSetColoRingInfo.mSinger));
	   }
	   loginPresenter.onRequestCode();
    }
	
	/** 
	 * 子类重写  绑定成功回调
	 */
	protected void bindCallerSuccess() {
        // Mirrors onPhoneLoginSuccess for the binding path, and has the same pending-command check
        // and reset.
        if (mBLIType == CMD_SET_COLORRING) {
            mBLIType = -1;
            if (!mIsNormlCR) {
                EventLogger.onEvent(mActivity, "click_lvzuan_loginsuccess");
            }
            notifySetColorRingAdapter();
            setColorRing(mIsNormlCR, mCommend);
        }
    }
	
	/**
	 * 子类重载，界面刷新方法
	 */
	public abstract void notifySetColorRingAdapter();
	
	/**
	 * 子类重写，下载铃音
	 * @param audioUrl
	 */
	protected void onDownloadRingring(String audioUrl) {
		
	}
	
	protected final void setLocalRing(String DymId, RingResItem ring) {
		do {
			// Both the title and the audio URL must be non-blank, or nothing happens.
			if (ring == null || StringUtils.isBlank(ring.getTitle()) || StringUtils.isBlank(ring.getAudioUrl())) {
				break;
			}
			
			mSetLocalRing = ring;
			mLocalRingName = ring.getTitle();
			// Each '*' in the title becomes 'x', e.g. "a*b" becomes "axb".
			mLocalRingName = mLocalRingName.replaceAll("[*]", "x");
			// Passes true for skipStat, which is the value that logs the click_set_localring
			// event.
			setLocalRing(ring.getId(), ring.getType(), DymId, ring.getAudioUrl(), true);
		} while (false);
	}
	
	protected final void setLocalRing(String dymId, RingResItem ring, int statPos) {
	    do {
            // Unlike the two-argument form, this one checks only for a null title and does not set
            // mSetLocalRing.
            if (ring == null || ring.getTitle() == null) {
                break;
            }
            
            mLocalRingName = ring.getTitle();
            mLocalRingName = mLocalRingName.replaceAll("[*]", "x");
            setLocalRing(ring.getId(), ring.getType(), dymId, ring.getAudioUrl(), true);
        } while (false);
	}
	
	protected final void setLocalRing(String workId, String workType, String dymId, String audioUrl, boolean skipStat) {
		// The click event is logged only when skipStat is true, so the replay from onLoginResult
		// (false) is not counted a second time.
		if (skipStat) {
			EventLogger.onEvent(mActivity, "click_set_localring");
		}
		
		StoragePaths.getInstance();
		// Without external storage only a tip is shown and no state changes.
		if (!StoragePaths.isExternalStorageAvailable()) {
			toast(R.string.sd_inexistence_tips, "BaseBLIFragment::8");
		} else {
			// Arguments are saved so onLoginResult can replay this call, and then the download
			// hook is invoked.
			mBLIType = -1;
			mWorkId = workId;
			mWorkType = workType;
			mSetType = dymId;
			mAudioUrl = audioUrl;
			
			onDownloadRingring(mAudioUrl);
		}
	}
	
	public static String getRingPath(String title, String singer, String audioUrl) {
		String filepath = null;
		do {
			// Returns null only when both title and singer are blank. Otherwise the result is the
			// ring directory followed by a cache name built from title, singer, app name and URL.
			if (StringUtils.isBlank(title) && StringUtils.isBlank(singer)) {
				break;
			}
			
			StoragePaths.getInstance();
			filepath = StoragePaths.getRingDir() + StoragePaths.buildCacheFileName(title, singer, MyApplication.getInstance().getString(R.string.app_name), audioUrl);
		} while (false);
		
		return filepath;
	}
	
	protected final String getRingPath(RingResItem ring, String audioUrl) {
		// Returns null only when the cache-name builder returns null.
		String filepath = null;
		do {
			String ringname = getRingTitle(ring, audioUrl);
			if (ringname == null) {
				break;
			}
			
			StoragePaths.getInstance();
			filepath = StoragePaths.getRingDir() + ringname;
		} while (false);
		
		return filepath;
	}
	
	protected final String getRingTitle(RingResItem ring, String audioUrl) {
		return StoragePaths.buildCacheFileName(ring.getTitle(), ring.mSinger, MyApplication.getInstance().getString(R.string.app_name), audioUrl);
	}
	
	
	public static final int ACTIVITYRESULT_QUERY_DETAIL = 101;
	
	protected void onAddCommentOK() {

	}
	
	protected void gotoRingDetailActivity(RingResItem item, int pTag, int currentTag, 
			boolean requestCommentFocus,
			String from_type, String from_actid, String from_actname, String from_pid,
			StatInfo staticInfo) {
		do {
			// Does nothing without an activity or an item. The detail page returns under
			// REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL.
			if (mActivity == null || item == null) {
				break;
			}
			
			String workid = item.getId();
			Intent intent = new Intent(mActivity, RingDetailActivity.class);
			intent.putExtra("workid", workid);
			intent.putExtra("from_type", from_type);
			intent.putExtra("from_actid", from_actid);
			intent.putExtra("from_actname", from_actname);
			intent.putExtra("from_pid", from_pid);
			intent.putExtra("statinfo", staticInfo);
			if (requestCommentFocus) {
				intent.putExtra("reqforcomment", true);
			}
			
			PlayerService player = getPlayer();
			if (player != null) {
				PlayState playState = player.playerCore.getPlayState();
				PlayableItem item2 = player.currentItem;
				// "is_play" is set only when the requested row is the one this page plays and the
				// player is playing this page's exact item.
				if (mCurPlayCategory == pTag && mCurPlayIndex == currentTag 
						&& playState == PlayState.PLAYING
						&& item2 != null && item2 == mCurPlayItem) {
					intent.putExtra("is_play", true);
				}
			}
			
			this.startActivityForResult(intent, REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,
                    R.anim.push_left_in, R.anim.push_right_out);
		} while (false);
	}
	
	protected void gotoRingDetailActivity(String WorkId, String workType, 
	        boolean requestCommentFocus,  String from_type, String from_actid, String from_actname, String from_pid, int ptag,  int currentItem,
            StatInfo staticInfo) {
	    	// Same extras and play check as the other overload, but there is no activity check and
	    	// the row is given by id, ptag and currentItem.
	    	Intent intent = new Intent(mActivity, RingDetailActivity.class);
			intent.putExtra("workid", WorkId);
			intent.putExtra("from_type", from_type);
			intent.putExtra("from_actid", from_actid);
			intent.putExtra("from_actname", from_actname);
			intent.putExtra("from_pid", from_pid);
			intent.putExtra("statinfo", staticInfo);
			if (requestCommentFocus) {
				intent.putExtra("reqforcomment", true);
			}
			
			PlayerService player = getPlayer();
			if (player != null) {
				PlayState playState = player.playerCore.getPlayState();
				PlayableItem item2 = player.currentItem;
				if (mCurPlayCategory == ptag && mCurPlayIndex == currentItem 
						&& playState == PlayState.PLAYING
						&& item2 == mCurPlayItem) {
					intent.putExtra("is_play", true);
				}
			}
			
			this.startActivityForResult(intent, REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL,
	                R.anim.push_left_in, R.anim.push_right_out);
    }
	
	protected final void login(int commandType) {
	    // The result callback runs onLoginResult only on RESULT_OK. If the user is already logged
	    // in, nothing happens, since callbackWhenLogined is false.
	    ActivityResultCallback callback = new ActivityResultCallback() {

            @Override
            public void execute(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    onLoginResult();
                }
            }
        };
	    login(commandType, callback , false);
	}
	
	/**
	 * 
	 * @param commandType 此登陆返回后需要做的操作（以CMD_开头的命令）
	 * @param callback 登陆成功后的回调。
	 * @param callbackWhenLogined 如果传入true，当用户本已登陆，不弹出登陆界面，且callback回调
	 */
	protected final void login(int commandType, ActivityResultCallback callback , boolean callbackWhenLogined) {
		ConfigInfo config = SdkManager.getInstance().getConfigInfo();
		// mBLIType is set only when the login page is actually opened. If the user is logged in
		// and callbackWhenLogined is false, the call does nothing.
		if (config == null || !config.isLogin()) {
			this.mBLIType = commandType;
			Intent loginIntent = new Intent(mActivity, LoginAndBindActivity.class);
			loginIntent.putExtra("login_bind_type", 0);
			loginIntent.putExtra("tag_loc", mLoc);
			// SINGLE_TOP reuses a login page already on top instead of stacking another one.
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(loginIntent, callback, REQUEST_CODE_LOGIN, R.anim.push_left_in, R.anim.push_right_out);
		} else if (callbackWhenLogined) {
			callback.execute(Activity.RESULT_OK, new Intent());
		}
	}
	
	
	public void authorizeQQ() {
	    // Does nothing without an authorize manager. This fragment is passed as the callback.
	    if (mAuthorizeManager != null) {
	        mAuthorizeManager.authorizeQQ(mActivity, this);
	    }
    }
	
	public void authorizeSinaWeibo() {
	    if (mAuthorizeManager != null) {
	        mAuthorizeManager.authorizeSinaWeibo(mActivity, this);
	    }
	}
    
    @Override
    public void onWbLoginSuccess(String accessToken) {
        
    }
    
    @Override
    public void onWbBindSuccess(String accessToken) {
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with codes 2001 or 2002 are passed on to the color ring
        // presenter.
        if (resultCode == Activity.RESULT_OK) {
        	switch (requestCode) {
						case 2001:
						case 2002:
							if (setCRPresenter != null) {
								setCRPresenter.onActivityResult(requestCode, data);
							}
							break;
						default:
							break;
			        }
        	}
        }
    
    /**
     * 登录页返回后按mBLIType执行对应操作
     */
    private void onLoginResult() {
		// The command is copied and cleared first, so a handler that starts a new login can record
		// its own command.
		int temp = mBLIType;
		mBLIType = -1;
		ConfigInfo config = SdkManager.getInstance().getConfigInfo();
		// If the user is still not logged in, the pending command is dropped.
		if (!config.isLogin()) {
			return;
		}
		
		if (temp == CMD_SET_LOCAL_RING) {
			setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
		} else {
		    handleOtherCommand(temp);
		}
		
		// After the command runs, data is preloaded for the bound phone number when there is one.
		if (config.hasCaller()) {
			PreloadManager.getInstance().preload(config.getCaller());
		}
	}
	
	/**
	 * 登陆界面成功后，会调用到这个方法，子类重写
	 * @param commandType
	 */
	protected void handleOtherCommand(int commandType) {
	    
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	    // Only cancellations of WaitDialog instances are handled; other dialogs fall through.
	    do {
	        if (dialog == null || !(dialog instanceof WaitDialog)) {
	            break;
	        }
	        
	        // The wait dialog id doubles as the request id. 134 is the request held in
	        // mReqHandler, and 229 and 234 are cancelled through HttpRequestManager by that id.
	        int dialogId = ((WaitDialog)dialog).dialogId;
	        switch (dialogId) {
                case 134:
                    cancelReq();
                    break;
                
                case GET_CONTACTS_DIALOGID:
                    if (mContactsFetcherHelper != null) {
                        mContactsFetcherHelper.cancelled = true;
                        mContactsFetcherHelper = null;
                    }
                    break;
                    
                case 229:
                case 234:
                    HttpRequestManager.cancelRequest(dialogId);
                    break;
                default:
                    break;
            }
            
            
	    } while (false);
	}
	
	@Override
	public void onTimeout(WaitDialog dialog, int dialogId) {
	    // Same ids as onCancel, but each case also shows a timeout or failure toast.
	    switch (dialogId) {
            case 229:
            case 234:
                HttpRequestManager.cancelRequest(dialogId);
                toast(R.string.network_timeout);
                break;
                
            case 134:
                cancelReq();
                toast(R.string.network_timeout, "BaseBLIFragment::9");
                break;
            
            case GET_CONTACTS_DIALOGID:
                if (mContactsFetcherHelper != null) {
                    mContactsFetcherHelper.cancelled = true;
                    mContactsFetcherHelper = null;
                }
                
                toast(R.string.getcontacts_failed);
                break;
            default:
                break;
        }
	}
	
	private void cancelReq() {
		// Safe to call repeatedly, since the handle is nulled after cancel.
		if (mReqHandler != null) {
	    	mReqHandler.cancel();
	    	mReqHandler = null;
		}
	}
	
	@Override 
	protected void cancelAllRequest() {
		// Besides the base requests, also cancels the request held in mReqHandler.
		super.cancelAllRequest();
		
		if (mReqHandler != null) {
	    	mReqHandler.cancel();
	    	mReqHandler = null;
		}
	}
	
	private class HttpReqListener implements HttpRequestListener {
		@Override
		public void onHttpRequestCompleted(BaseResult baseresult,
				final int requestId, ServerInfo serverInfo) {
			final BaseResult result = baseresult;
			// A null result is reported through the error path with error code -1.
			if (result == null) {
	            onHttpRequestError(-1, 
	            		requestId, null, null);
	            return;
	        }

			// Handling is posted through mHandler, not run on the thread that delivered the
			// result.
			mHandler.postEvent(new Runnable() {    
				@Override
				public void run() {
					if (result.requestSuccess()) {
						// Only request 134 has success handling here, and it closes the wait
						// dialog before calling onAddCommentOK.
						switch (requestId) {
	                        case 134: /*提交自己的评论*/
	                        	dismissWaitDialog();
                                onAddCommentOK();
                                break;
                            default:
                                break;
                        }
					} else {
						// Any failed result shows the server's description.
						toast(result.getReturnDesc());
					}
				}
			});
		}
		
		@Override
		public void onHttpRequestError(int errorCode, int requestId, 
				String errorDesc, ServerInfo serverInfo) {
		    mHandler.postEvent(new Runnable() {
                @Override
                public void run() {        
                    // Every error closes the wait dialog and shows the same retry tip, whatever
                    // the request id.
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later, "BaseBLIFragment::1");
                }
            });
		}
	}
	
	protected final String formatPlayCacheFileByRingItem(RingResItem ring) {
		// Returns "" for a null ring. Without an AAC URL it returns the audio URL's cache path.
		// With one, it returns the AAC cache path if that file exists, else the other URL's cache
		// path if that exists, else the AAC cache path. For example, with only the MP3 cached, the
		// MP3 path is returned.
		String ringpath = "";
		do {
			if (ring == null) {
				break;
			}
			
			String audioUrl = ring.getAudioUrl();
			String audioAACUrl = ring.getAACUrl();
			if (StringUtils.isBlank(audioAACUrl)) { 
				StoragePaths.getInstance();
				ringpath = StoragePaths.getAudioCachePath(audioUrl, "");
			} else {
				//一条音频有两个地址
				StoragePaths.getInstance();
				ringpath = StoragePaths.getAudioCachePath(audioAACUrl, "");
				StoragePaths.getInstance();
				String ringpath2 = StoragePaths.getAudioCachePath(audioUrl, "");
				//当有两张播放地址的时候，得优先判断其中的一个地址
				if (!new File(ringpath).exists()) {
					if (new File(ringpath2).exists()) {
						ringpath = ringpath2;
					} else {
						StoragePaths.getInstance();
						ringpath = StoragePaths.getAudioCachePath(audioAACUrl, "");
					}
				}
			}
		} while (false);
		
		return ringpath;
	}
	
	protected final String getDownloadUrl(RingResItem ring) {
		// Returns null for a null ring and the audio URL when there is no AAC URL. Otherwise it
		// returns the AAC URL when its cache file or mp3RingPath exists, the audio URL when its
		// cache file or aacRingPath exists, and the AAC URL when none of these exist.
		String audioUrl = null;
		do {
			if (ring == null) {
				break;
			}
			
			audioUrl = ring.getAudioUrl();
			String audioAACUrl = ring.getAACUrl();
			if (!StringUtils.isBlank(audioAACUrl)) { 
				String aacRingPath = getRingPath(ring, audioUrl);
				String mp3RingPath = getRingPath(ring, audioAACUrl);
				StoragePaths.getInstance();
				String ringpath = StoragePaths.getAudioCachePath(audioAACUrl, "");
				StoragePaths.getInstance();
				String ringpath2 = StoragePaths.getAudioCachePath(audioUrl, "");
				if (!(new File(ringpath).exists() || new File(mp3RingPath).exists())) {
					if (!(new File(ringpath2).exists() || new File(aacRingPath).exists())) {
						audioUrl = audioAACUrl;
					}
				} else {
					audioUrl = audioAACUrl;
				}
			}
		} while (false);
		
		return audioUrl;
	}

	protected PlayDetailData mCurPlayDetailData;
	
	/**
	 * Holds a playing row's category, index, adapter and notification item together.
	 */
	public static class PlayDetailData {
    	
        public int mCurPlayCat;
        public int mCurPlayIndex;
        public BaseAdapter mCurPlayAdatper;
        public RingPlayAtNotificationManager.NotificationRingItem mPlayNotiItem;

        public PlayDetailData(int mCurPlayCat, int mCurPlayIndex, BaseAdapter mCurPlayAdatper,
                RingPlayAtNotificationManager.NotificationRingItem mPlayNotiItem) {
            super();
            this.mCurPlayCat = mCurPlayCat;
            this.mCurPlayIndex = mCurPlayIndex;
            this.mCurPlayAdatper = mCurPlayAdatper;
            this.mPlayNotiItem = mPlayNotiItem;
        }
    }
    
    /**
     * onReceive is final, so subclasses change player handling by overriding onReceivePlayerEvent.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            onReceivePlayerEvent(context, intent);
        }
    }
    
    private class PlayNotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            do {
                String action = intent.getAction();
                // A click on the notification for this page's ring calls onClickNotificationPlay;
                // any other click calls onGlobalNotificationClick. Both hooks are empty here.
                if (RingPlayNotificationReceiver.ACTION_PLAY_NOTIFICATION_CLICK.equals(action)) {
                    if (isTheCurNotifiRingItem()) {
                        onClickNotificationPlay();
                    } else {
                        onGlobalNotificationClick();
                    }
                }
                
            } while (false);
        }
    } 
    
    public void onClickNotificationPlay() {
        
    }
    
    protected void onGlobalNotificationClick() {
    	
    }
    
    public void setPlayNotifiExitSecPgFlag() {
        // When the notification shows this page's ring, it sets the manager's exitSecondPageFlag
        // and forgets mCurNotificationRingItem, so later checks no longer treat that notification
        // as this page's.
        do {
            RingPlayAtNotificationManager.NotificationRingItem curNotifiItem = RingPlayAtNotificationManager.getInstance().curRingItem;
            if (curNotifiItem == null) {
                break;
            }
            
            if (curNotifiItem.isSameItem(mCurNotificationRingItem)) {
            	RingPlayAtNotificationManager.getInstance().exitSecondPageFlag = true;
                mCurNotificationRingItem = null;
            }
            
        } while (false);
        
    }
	
	public void uninitPlayNotification() {
	    // Dismisses the notification only when it shows this page's ring, leaving other pages'
	    // notifications alone.
	    do {
            RingPlayAtNotificationManager.NotificationRingItem curNotifiItem = RingPlayAtNotificationManager.getInstance().curRingItem;
            if (curNotifiItem == null) {
                break;
            }
            
            if (curNotifiItem.isSameItem(mCurNotificationRingItem)) {
                RingPlayAtNotificationManager.dismiss();
            }
        } while (false);
    }
	
	public boolean isTheCurNotifiRingItem() {
        // Returns false when no notification item exists; otherwise compares it with this page's
        // item using isSameItem.
        RingPlayAtNotificationManager.NotificationRingItem curNotifiItem = RingPlayAtNotificationManager.getInstance().curRingItem;
	    if (curNotifiItem == null) {
	        return false;
	    }
	    
	    return curNotifiItem.isSameItem(mCurNotificationRingItem);
	}

	protected void analyseRingOptStat(RingResItem ring, String rptEvent, int index) {
	    do {
            // Nothing is reported when the ring is null or the page has no stat location mLoc.
            if (ring == null || StringUtils.isBlank(mLoc)) {
                break;
            }
            
            RingResExt ringext = new RingResExt();
            ringext.ringname = ring.getTitle();
            ringext.audiourl = ring.getAudioUrl();
            ringext.singername = ring.mSinger;
            ringext.desc = ring.mRingResDesc;
            RecommendRingHelper.getInstance();
            // Sends "1" or "0" depending on whether RecommendRingHelper says the ring can be a
            // color ring.
            ringext.cansetcolorring = RecommendRingHelper.canSetAsColorRing(ring) ? "1" : "0";
            ringext.cansetlocal = ring.mSetLocal;
            ringext.canshare = ring.mCanShare;
            StatHelper.getInstance().analyseOpt(mLoc, mLocId, mLocName, mLocType, 
                    ring.getId(), NewStat.OBJTYPE_RING, rptEvent, index, ringext);
        } while (false);
	}
	
	protected StatInfo getSetColorringStatInfo(String workid, String ringname, String singername) {
		// Returns null without a stat location. Otherwise the index is the catPos saved by
		// setColorRing.
		if (StringUtils.isNotBlank(mLoc)) {
			StatInfo statInfo = new StatInfo(mLoc, mLocId, mLocName, mLocType, 
					workid, NewStat.OBJTYPE_RING, mCurSetColorringIndex);
			
			RingResExt ringext = new RingResExt();
			ringext.ringname = ringname;
			ringext.singername = singername;
            statInfo.ext = ringext;
			return statInfo;
		}
		
		return null;
	}
	
	protected void shareRingItem(RingResItem ring, StatInfo statinfo, BaseShareDialog.ShareListener sl) {
        // A null ring opens nothing.
        if (ring == null) {
            return;
        }
        
        RingShareDialog dialog = new RingShareDialog(mActivity, sl, ring.getPicUrl());
        dialog.setShareInfo(ring.getId(), ring.getType(), ring.getAudioUrl(), ring.getTitle(), ring.mSinger);
        dialog.setCenterTitle(false);
        dialog.setAnalyseParam(statinfo);
        dialog.show();
    }

	@Override
	public void onResume() {
	    super.onResume();
	    refreshPlayListIfNecessary();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    syncPausePlayState();
	}
	
	@Override
	public void onPageStart() {
	    super.onPageStart();
	    refreshPlayListIfNecessary();
	}
	
	@Override
	public void onPageEnd() {
	    super.onPageEnd();
	    syncPausePlayState();
	}
	
	/**
	 * True when this page's own item was playing at the last pause or page end.
	 */
	protected boolean mIsPlayingWhenPause = false;
	
	public void refreshPlayListIfNecessary() {
	    do {
    	    // Runs only when this page's item was playing at pause. If the player now holds a
    	    // different item, or none, onPlayerStopped resets the list. For example, if another
    	    // page started a song meanwhile, the old row stops showing as playing.
    	    if (mIsPlayingWhenPause) {
    	        mIsPlayingWhenPause = false;
                PlayerService player = getPlayer();
                if (player != null) {
                    PlayableItem item = player.currentItem;
                    if (mCurPlayItem != null && item != null && mCurPlayItem == item) {
                        break;  
                    }
                }
                
                onPlayerStopped();
    	    }
    	} while (false);
	}
	
	/**
	 * Sets mIsPlayingWhenPause to true only when the player is PLAYING and its current item is
	 * exactly mCurPlayItem.
	 */
	private void syncPausePlayState() {
	    do {
            PlayerService player = getPlayer();
            if (player == null) {
                mIsPlayingWhenPause = false;
                break;
            }
            
            PlayState playerState = player.playerCore.getPlayState();
            if (playerState == PlayState.PLAYING) {
            	PlayableItem item = player.currentItem;
            	if (mCurPlayItem != null && item != null && mCurPlayItem == item) {
            		mIsPlayingWhenPause = true;
            	} else {
            		mIsPlayingWhenPause = false;
            	}
            } else {
                mIsPlayingWhenPause = false;
            }
        } while (false);
	}
	
	/**
     * 判断当前播放的铃音是否在显示范围，不在显示范围的情况下自动滑动
     * @param listView
     * @param heightLimit
     */
    protected void scrollListView(ListView listView, int heightLimit) {
        scrollListView(listView, heightLimit, 124);
    }

	protected void scrollListView(ListView listView, int heightLimit, int dpLimit) {
	    // Header views shift list positions, so the playing row's position is mCurPlayIndex plus
	    // the header count. A row that is visible but ends below heightLimit is lifted so its
	    // bottom meets that limit. For example, with top 700, height 150 and limit 800, it is
	    // placed at 650. A row below the last visible one is placed at heightLimit minus dpLimit
	    // in pixels. A row above the first visible one is left alone.
	    int firstpos = listView.getFirstVisiblePosition();
        int lastpos = listView.getLastVisiblePosition();
        final int playpos = mCurPlayIndex + listView.getHeaderViewsCount();
        if (playpos >= firstpos && playpos <= lastpos) {	//在显示范围内
            View visiblechild = listView.getChildAt(playpos - firstpos);
            float startY = visiblechild.getY();
            int viewHeight = visiblechild.getHeight();
            float bottomHeight = startY + viewHeight;
            if (bottomHeight > heightLimit) {
                listView.setSelectionFromTop(playpos, heightLimit - viewHeight);
            }
        } else if (playpos > lastpos) {
            dpLimit = DensityUtils.dip2px(dpLimit, mActivity);
            listView.setSelectionFromTop(playpos, heightLimit - dpLimit);
        }
	}
	
	public static String formatRefreshTime(){
		// The fixed label prefix is followed by the current time from DateUtil.nowToMinute().
		String str = "\u66f4\u65b0\u65f6\u95f4\uff1a" + DateUtil.nowToMinute() + "";
		return str;
	}
	
}
