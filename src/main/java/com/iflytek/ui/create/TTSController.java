/*
 * Plays and stops text-to-speech previews for one Activity through the application-wide
 * PlayerService. It picks one of four sources: a cached local file, a cached synthesis URL, a
 * sample MP3 URL or a fresh network synthesis request. A play request may first download an .mp3
 * background track through DownloadManager2; either the download callbacks or the caller then
 * reach doPlayItem, which builds the playable item and starts it. Player events arrive as local
 * broadcasts on PlayerEventReceiver, registered through registerBroadcast, and become
 * OnPlayStateChangeListener callbacks, including renaming the streamed temporary file once the
 * stream ends. The anchor, script, background and path fields carry one request's state between
 * these steps, so each controller tracks a single request at a time.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.download.DownloadListener;
import com.iflytek.download.DownloadManager2;
import com.iflytek.download.downloaditem.DownloadItem;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.LocalTtsItem;
import com.iflytek.player.item.NetTtsItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.SpeechItem;
import com.iflytek.ringitemdownload.DownloadCallbackInfo;
import com.iflytek.stat.DiyExt;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ringdiyclient.data.TTSUrlCache;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;

/** 
 * TTS 播放合成录音的控制器<br>
 * 1.处理TTS的网络请求和播放<br>
 * 2.处理播放状态<br>
 * 3.播放开始、停止要通知调用者<br>
 */
public class TTSController implements DownloadListener, SpeechItem.SppechItemCallback
{
    /** 播放状态改变监听器 */
    private OnPlayStateChangeListener mListener = null;
    /** 当前播放项 */
    private PlayableItem mPlayItem = null;
    /**
     * Used for host replacement, event logging, posting download callbacks to the UI thread and
     * showing error toasts.
     */
    private Activity mActivity;
    /**
     * Read only by dismissBufDialog; showBufDialog reports buffering through the listener instead
     * of showing this dialog.
     */
    private WaitDialog mBufDialog = null;
    /**
     * Chooses the cache directory in formatFileName and the minimum size a cached file needs in
     * doPlayItem.
     */
    private int mPlayType = PLAY_TTS_TYPE_NORMAL;
    /**
     * Final cache path of the current request's audio; set to null once the stream-end broadcast
     * has been handled.
     */
    private String mFilePath;
    /**
     * Temporary path handed to streaming items; the receiver renames it to mFilePath on
     * streamdata_end. Sample URLs use the ".temp" suffix and doPlayItem uses ".tmp".
     */
    private String mFileTMPPath;
    /**
     * isPlaying compares against this to decide whether a click means stop; it is also the id
     * reported in onPlayStart and onPlayStop.
     */
    private String mCurAnchorId;
    private String mCurBgUrl;
    /**
     * Kept, with mCurAnchorId and mCurBgUrl, so the download callbacks can replay the request
     * through doPlayItem.
     */
    private String mScriptContent;
    private String mWorkNo;
    private String mWorkName;
    /**
     * Set when onRequestUrlComplete runs and cleared each time doPlayItem starts a new network
     * synthesis; read through getTTsUrlSuccess.
     */
    private boolean mGetTTsUrlSuccess = false;
    private String mTTSErrDesc;
    /**
     * When non-blank, overwrites the text field of each new synthesis NetTtsItem.
     */
    private String mIshasdur;
    private String mName;
    /**
     * Non-null while a background download started by downloadBgMusic is pending; cleared on
     * completion, error or stopDownload.
     */
    private DownloadItem mDownloadItem;
    /**
     * Local background track passed to the play items; null when no usable track exists.
     */
    private String mBgFilePath;

    /** 播放普通的TTS片段 */
    public static final int PLAY_TTS_TYPE_NORMAL = 1;
    /** 播放天气预报里面用到的TTS */
    public static final int PLAY_TTS_TYPE_WEATHER = 2;

    public TTSController(Activity activity)
    {
        this.mActivity = activity;
    }
    
    /**
     * pType should be PLAY_TTS_TYPE_NORMAL or PLAY_TTS_TYPE_WEATHER; for any other value
     * formatFileName returns null and no cache path is built.
     */
    public TTSController(Activity activity,int pType)
    {
        this.mActivity = activity;
        this.mPlayType = pType;
    }

    /**
     * 播放状态改变时的监听器
     */
    public interface OnPlayStateChangeListener
    {
        /** 播放请求已发出 */
        public void onTTSClickPlay();

        /** 播放请求 url 成功 */
        public void onTTSPlayRequestUrlSuccess(String url, DiyRingTTSResult result, ServerInfo serverInfo);

        /** 播放请求 url 失败 */
        public void onTTSPlayRequestUrlError(String url, ServerInfo serverInfo);

        /** 播放已经开始 */
        public void onPlayStart(String anchorId);

        /** URL 被更新 */
        public void onTTSUrlChanged(String url, String localFileUrl);

        /** 停止播放 */
        public void onPlayStop(String anchorId);

        /** 播放出错 */
        public void onTTSPlayError();

        /** 主动停止播放 */
        public void onTTSClickStop();

        /** 播放器正在缓冲 */
        public void onTTSBuffering();
        
        /**
         * Receives the duration string that arrives with the synthesis result in
         * onRequestUrlComplete.
         */
        public void onPlayDuration(String duration);
        
    }

    public void setListener(OnPlayStateChangeListener listener)
    {
        mListener = listener;
    }

    public void setParam(String workNo, String workName)
    {
        mWorkNo = workNo;
        mWorkName = workName;
    }

    /**
     * 设置TTS错误描述
     * 
     * @param ttserrdesc
     */
    public void SetErrDesc(String ttserrdesc)
    {
        this.mTTSErrDesc = ttserrdesc;
    }

    public void setIsHasdur(String isdur)
    {
        this.mIshasdur = isdur;
    }

    /**
     * 播放合成试听<br>
     * 有试听url时播放试听url，否则播放合成流<br>
     * 
     * @param anchorId 锚点id
     * @param scriptContent 待合成文本
     * @param name 合成人名字
     * @param bgUrl 背景音乐url
     * @param ttsSampleUrl 试听url
     */
    public void playTTSSampleUrl(String anchorId, String scriptContent, String name, String bgUrl, String ttsSampleUrl)
    {
        // 第一步,试听
        if (!StringUtils.isBlank(ttsSampleUrl) && ttsSampleUrl.endsWith(".mp3"))
        {
            // A click on the anchor that is already opening, preparing or playing acts as stop.
            // analyse records op "3" for a stop and "2" for a play.
            if (isPlaying(anchorId))
            {
                stopPlayer();
                this.onPlayerStopped();
                analyse("3", ttsSampleUrl);
            }
            else
            {
                PlayerService ps = getPlayer();
                if (ps == null)
                {
                    return;
                }
                boolean isFileExist = false; // 缓存是否已经存在
                // The cache path depends on the anchor, script and background URL, so changing any
                // one of them misses the cache.
                mFilePath = formatFileName(mPlayType, anchorId, scriptContent, bgUrl);
                LogUtils.log("tts_dev", anchorId + scriptContent + bgUrl+ "path>>" + mFilePath);
                // 对于合成的临时文件，用.temp，等合成结束后再改名
                mFileTMPPath = mFilePath + ".temp";
                // 合成文件存在且大于0
                if (!TextUtils.isEmpty(mFilePath))
                {
                    File file = new File(mFilePath);
                    isFileExist = file.exists() && file.length() > 0;
                    
                }
                // Whatever the service was playing is stopped before the new item starts.
                ps.stop();
                // A non-empty cached file is played locally and the sample URL is not fetched.
                if (isFileExist)
                {
                    mPlayItem = new LocalMusicItem(mFilePath);
                    ps.play(mPlayItem);
                    if (mListener != null)
                    {
                        mListener.onTTSUrlChanged(ttsSampleUrl, mFilePath);
                    }
                }
                else
                {
                    String tempUrl = FreeFlowHelper.replaceHost(mActivity, ttsSampleUrl);
                    mPlayItem=new NetUrlItem(tempUrl);
                    ((NetUrlItem)mPlayItem).codec=1;
                    // The item gets the temporary path; PlayerEventReceiver renames the file there
                    // to mFilePath when streamdata_end arrives.
                    mPlayItem.setUrl(mFileTMPPath);
                    showBufDialog();
                    getPlayer().play(mPlayItem);
                }
                EventLogger.onEvent(mActivity, "click_play_on_tts");
                analyse("2", ttsSampleUrl);
            }
            // Set in both branches so that the next call for this anchor is treated as stop.
            mCurAnchorId = anchorId;
        }
        else
        {
            // 调用TTS合成接口
            playOrStopTTS(false, anchorId, scriptContent, name, bgUrl);
        }
    }

    /**
     * 试听主播：播放主播自己的声音样例；该主播的样例正在播放时停止
     *
     * @param anchorId 主播id
     * @param sampleUrl 主播声音样例的地址
     */
    public void playAnchorVoice(String anchorId, String sampleUrl)
    {
        // With a blank sample URL nothing happens and no listener is called.
        if (StringUtils.isBlank(sampleUrl))
        {
            return;
        }
        if (isPlaying(anchorId))
        {
            stopPlayer();
            this.onPlayerStopped();
            analyse("3", sampleUrl);
            return;
        }
        PlayerService ps = getPlayer();
        if (ps == null)
        {
            return;
        }
        ps.stop();
        // Set before playing so that isPlaying recognises the next click on this anchor as stop;
        // this path builds no cache file.
        mCurAnchorId = anchorId;
        mPlayItem = new NetUrlItem(FreeFlowHelper.replaceHost(mActivity, sampleUrl));
        showBufDialog();
        ps.play(mPlayItem);
        analyse("2", sampleUrl);
    }

    /**
     * 播放或停止TTS片段（不做快速点击监控）
     *
     * @return true表示播放，false表示停止
     */
    public boolean playOrStopTTS(String anchorId, String scriptContent, String name, String bgUrl)
    {
        return playOrStopTTS(false, anchorId, scriptContent, name, bgUrl);
    }

    /**
     * 根据当前anchorid是否跟播放器中的一致且播放状态是PLAYING,PREPARE,OPENING
     * 
     * @param anchorId anchorId
     * @return 是否播放
     */
    private boolean isPlaying(String anchorId)
    {
        // Three conditions must all hold: same anchor, the service plays this controller's item,
        // and an active state. PAUSED does not count, so a click on a paused item starts a new
        // play request.
        boolean mPlaying = false;
        PlayerService ps = MyApplication.getInstance().getPlayerService();
        if (isSameAnchor(anchorId) && ps != null && mPlayItem != null && mPlayItem.isSameItem(ps.playingItem))
        {
            // 正在播放
            PlayState playState = ps.player.getState();
            if (playState == PlayState.OPENING || playState == PlayState.PLAYING || playState == PlayState.PREPARE)
            {
                mPlaying = true;
            }
        }
        return mPlaying;
    }

    private void stopPlayer()
    {
        PlayerService ps = MyApplication.getInstance().getPlayerService();
        // 获取当前播放对象的状态,处于播放、暂停等状态时停止
        if (ps != null && mPlayItem != null && mPlayItem.isSameItem(ps.playingItem))
        {
            PlayState playState = ps.player.getState();
            if (playState == PlayState.OPENING || playState == PlayState.PLAYING || playState == PlayState.PREPARE
                    || playState == PlayState.PAUSED)
            {
                ps.stop();
            }
        }
    }

    private boolean isSameAnchor(String anchorId)
    {
        // 都是null
        if (mCurAnchorId == null && anchorId == null)
        {
            return true;
        }
        // 都不为null
        else if (mCurAnchorId != null && anchorId != null)
        {
            return mCurAnchorId.equals(anchorId);
        }
        return false;
    }

    /**
     * 播放或停止whole TTS片段<br>
     * 
     * @param fastClick 对fast click监控
     * @param anchorId 锚点id
     * @param scriptContent 待合成文本
     * @param name 合成人名字
     * @param bgUrl 背景音乐url
     * @return true表示播放，false表示停止
     */
    public boolean playOrStopTTS(final boolean fastClick, String anchorId, String scriptContent, String name, String bgUrl)
    {
        return playOrStopTTS(fastClick, anchorId, scriptContent, name, bgUrl, true);
    }

    /**
     * 播放或停止whole TTS片段<br>
     * 
     * @param fastClick 对fast click监控
     * @param anchorId 锚点id
     * @param scriptContent 待合成文本
     * @param name 合成人名字
     * @param bgUrl 背景音乐url
     * @param allowDownloadBg 传给播放处理
     * @return true表示播放，false表示停止
     */
    public boolean playOrStopTTS(final boolean fastClick, String anchorId, String scriptContent, String name, String bgUrl, boolean allowDownloadBg)
    {
        // Stays false both for a stop and for cancelling a pending background download.
        boolean preResult = false;
        mName = name;
        if (isPlaying(anchorId))
        {
            // With fastClick true the player keeps running and only the stop op is recorded.
            if (!fastClick)
            {
                stopPlayer();
                this.onPlayerStopped();// 手动调用回调
                if (null != mListener)
                    mListener.onTTSClickStop();
            }
            analyse("3", "");
        }
        else
        {
            // 背景音乐可能需要先下载，如果存在下载则停止下载
            if (null != mDownloadItem)
            {
                // Cancelled only when some task is still queued in the manager; the second click
                // then reports a stop instead of starting playback.
                DownloadManager2 mManager2 = DownloadManager2.getInstance();
                boolean needStop = mManager2.tasks != null && !mManager2.tasks.isEmpty();
                if (needStop)
                {
                    stopDownload();
                    this.onPlayerStopped();// 手动停止下载
                    analyse("3", "");
                    return preResult;
                }
            }
            // These fields must be set before downloadBgMusic and doPlayItem run: synthesis and
            // the download callbacks read the fields rather than the arguments.
            mCurAnchorId = anchorId;
            mScriptContent = scriptContent;
            mCurBgUrl = bgUrl;
            // 背景音乐可能需要先下载
            if (!downloadBgMusic(this))
            {
                doPlayItem(anchorId, scriptContent, bgUrl, allowDownloadBg);
            }
            EventLogger.onEvent(mActivity, "click_play_on_tts");
            analyse("2", "");
            preResult = true;
        }
        return preResult;
    }

    /**
     * 判断是否是同一个背景音乐url<br>
     * 
     * @param bgUrl 当前url
     * @return 是否是同一个
     */
    private boolean isTheSameBgaUrl(String bgUrl)
    {
        // Two blank URLs count as the same, exactly one blank counts as different, and otherwise
        // plain string equality decides.
        boolean isSameUrl = false;
        if (StringUtils.isBlank(bgUrl) && StringUtils.isBlank(mCurBgUrl))
        {
            isSameUrl = true;
        }
        else if (StringUtils.isNotBlank(bgUrl) && StringUtils.isNotBlank(mCurBgUrl))
        {
            isSameUrl = mCurBgUrl.equals(bgUrl);
        }
        return isSameUrl;
    }

    /**
     * 播放TTS：本地已有合成文件则播放本地，已有合成url则播放该url，否则请求网络合成
     */
    private void doPlayItem(String anchorId, String scriptContent, String bgUrl, boolean fastClick)
    {
        // 判断旧的合成， 是否本地存在
        mFilePath = formatFileName(mPlayType, anchorId, scriptContent, bgUrl);
        mFileTMPPath = mFilePath + ".tmp";
        boolean isFileExist = false;
        // 合成文件判断是否存在
        if (!TextUtils.isEmpty(mFilePath))
        {
            File file = new File(mFilePath);
            // A weather clip must exceed 50*1024 = 51200 bytes to count as cached, while a normal
            // clip needs only one byte; a 30 KB weather file is therefore synthesized again.
            isFileExist = file.exists() && file.length() > (mPlayType == PLAY_TTS_TYPE_NORMAL?0:50*1024);
        }
        // 合成文件对应的url是否已缓存
        TTSUrlCache mUrlCache = TTSUrlCache.getInstance();
        // onRequestUrlComplete stores the URL under the same cache path, so repeating an earlier
        // request skips synthesis even when the file is gone.
        String audiourl = mUrlCache.getUrl(mFilePath);
        mPlayLocal = false;
        // Neither a local file nor a cached URL exists, so a synthesis request is made.
        if (!isFileExist && !StringUtils.isNotBlank(audiourl))
        {
            mGetTTsUrlSuccess = false;
            // 本地不存在的,进行网络合成播放
            mPlayItem = new NetTtsItem(mScriptContent, mCurAnchorId, this,mTTSErrDesc,mBgFilePath);
            mPlayItem.setUrl(mFileTMPPath);
            if (StringUtils.isNotBlank(mIshasdur)&&mPlayItem instanceof NetTtsItem)
            {                
                ((NetTtsItem)mPlayItem).text=mIshasdur;
            }
            // Without a PlayerService the item is built but not played, and the listener still
            // receives onTTSClickPlay.
            if (getPlayer() != null)
            {
                getPlayer().stop();
                this.showBufDialog();
                LogUtils.log("tts_dev", "开始播放tts");
                getPlayer().play(mPlayItem);               
            }
        }
        else
        {
            // A local file takes priority over a cached URL.
            if (isFileExist)
            {
                mPlayItem = new LocalTtsItem(mFilePath, mBgFilePath);
                mPlayLocal = true;
                if (mListener != null)
                {
                    // audiourl is null here when only the file, and no URL, was cached.
                    mListener.onTTSUrlChanged(audiourl, mFilePath);
                }
            }
            else
            {
                // A cached URL is streamed into the temporary path again and renamed on stream
                // end.
                String tempUrl = FreeFlowHelper.replaceHost(mActivity, audiourl);
                mPlayItem = new NetTtsItem(tempUrl,mBgFilePath);
                mPlayItem.setUrl(mFileTMPPath);
                this.showBufDialog();
            }
        
            if (getPlayer() != null)
            {
                getPlayer().stop();
                getPlayer().play(mPlayItem);
            }
        }
        // Fires after every branch, even when no player was available.
        if (mListener != null)
        {
            mListener.onTTSClickPlay();
        }
    }

    public void cancelRequestTTS()
    {
        // Only synthesis items have a request to cancel; for any other item this does nothing.
        if (mPlayItem instanceof NetTtsItem)
        {
            ((NetTtsItem) mPlayItem).cancelRequest();
        }
    }

    public PlayerEventReceiver registerBroadcast(Context context)
    {
        // The caller must keep the returned receiver and pass it to unRegisterBroadcast.
        // LocalBroadcastManager delivers only in-process broadcasts, and the two requesturl
        // actions are received but ignored.
        PlayerEventReceiver ret = new PlayerEventReceiver();
        IntentFilter filter = new IntentFilter();
        // 请求url事件
        filter.addAction("com.iflytek.ringdiy.requesturl.start");
        filter.addAction("com.iflytek.ringdiy.requesturl.end");
        // 播放状态改变事件
        filter.addAction("com.iflytek.ringdiy.playstatechanged");
        filter.addAction("com.iflytek.ringdiy.playbackcomplete");
        filter.addAction("com.iflytek.ringdiy.playbackprepare");
        filter.addAction("com.iflytek.ringdiy.playbackerror");
        filter.addAction("com.iflytek.ringdiy.volchenged");
        filter.addAction("com.iflytek.ringdiy.buffering");

        filter.addAction("com.iflytek.ringdiy.streamdata_end");

        LocalBroadcastManager.getInstance(context).registerReceiver(ret, filter);

        return ret;
    }

    public void unRegisterBroadcast(Context context, PlayerEventReceiver recv)
    {
        if (recv != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(recv);
        }
    }

    /**
     * 判断是否为当前播放项<br>
     * 
     * @return true为当前播放的item
     */
    public boolean isCurrentPlayItem()
    {
        // Compares by identity with the service's currentItem, whereas the receiver compares
        // against playingItem.
        boolean ret = mPlayItem != null && MyApplication.getInstance().getPlayerService() != null
                && mPlayItem == MyApplication.getInstance().getPlayerService().currentItem;
        
        return ret;
    }
    
    public void stop()
    {
        // Stops the shared service whatever item it is playing, without any listener callback.
        PlayerService serv = MyApplication.getInstance().getPlayerService();
        if (serv != null)
        {
            serv.stop();
        }
    }

    public class PlayerEventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            PlayerService ps = getPlayer();
            if (ps == null || action == null)
            {
                TTSController.this.onPlayerStopped();
                return;
            }
            // 当前item
            PlayableItem currentItem = ps.playingItem;
            if (mPlayItem == null || currentItem == null || mPlayItem != currentItem)
            {
                TTSController.this.onPlayerStopped();
                return;
            }
            // 判断广播事件
            if ("com.iflytek.ringdiy.requesturl.start".equals(action))
            {

            }
            else if ("com.iflytek.ringdiy.requesturl.end".equals(action))
            {

            }
            else if ("com.iflytek.ringdiy.playstatechanged".equals(action))
            {
                // A null state counts as stopped; among the non-null states only PLAYING produces
                // a callback.
                PlayState ststr = ps.player.getState();
                if (ststr == null)
                {
                    TTSController.this.onPlayerStopped();
                }
                else
                {
                    switch (ststr)
                    {
                        case PLAYING:
                            if (mPlayItem.isSameItem(currentItem))
                            {
                                TTSController.this.onPlayerStarted();
                            }

                            break;
                        default:
                    }
                }
            }
            else if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
            {
                // 不判断是否同一个了
                TTSController.this.onPlayerStopped();
            }
            else if ("com.iflytek.ringdiy.streamdata_end".equals(action))
            {
                // 流数据结束，将临时文件改名为合成文件
                if (currentItem == mPlayItem && mFilePath != null && mFileTMPPath != null)
                {
                    boolean isSuccess = false;
                    File tempFile = new File(mFileTMPPath);
                    File MusicFile = new File(mFilePath);
                    if (MusicFile.exists())
                    {
                        MusicFile.delete();
                    }
                    if (tempFile.exists() && tempFile.length() > 0)
                    {
                        tempFile.renameTo(MusicFile);
                        isSuccess = true;
                    }
                    // 合成成功后清除缓存
                    if (isSuccess && currentItem instanceof SpeechItem)
                    {
                        // The cache entry under the same key is removed only after a successful
                        // rename for a SpeechItem.
                        CacheManager.remove(mFilePath);
                    }
                    // With both paths null, later stream-end events do nothing until a new request
                    // sets them.
                    mFilePath = null;
                    mFileTMPPath = null;
                }
            }
            else if ("com.iflytek.ringdiy.playbackprepare".equals(action))
            {
            }
            else if ("com.iflytek.ringdiy.playbackerror".equals(action))
            {
                // After mPlayItem is cleared, isPlaying returns false, so the next click starts
                // playback again.
                if (mPlayItem.isSameItem(currentItem))
                {
                    // Falls back to the generic message when the extra is absent or only
                    // whitespace.
                    String errDesc = intent.getStringExtra("playerrordesc");
                    if (null != errDesc && errDesc.trim().length() > 0)
                    {
                        Toast.makeText(mActivity, errDesc, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(mActivity, "播放出错", Toast.LENGTH_SHORT).show();
                    }
                    mPlayItem = null;
                }
                if (mListener != null)
                {
                    mListener.onTTSPlayError();
                }
            }
        }
    }

    private void showBufDialog()
    {
    	if (mListener != null)
    	{
    		mListener.onTTSBuffering();
    	}
    }

    private void dismissBufDialog()
    {
        if (mBufDialog != null)
        {
            mBufDialog.dismiss();
            mBufDialog = null;
        }
    }

    private PlayerService getPlayer()
    {
        return MyApplication.getInstance().getPlayerService();
    }

    /**
     * Reports the anchor current at the time of the event, which is the new one if a later request
     * has replaced mCurAnchorId.
     */
    private void onPlayerStopped()
    {
        if (mListener != null)
        {
            mListener.onPlayStop(mCurAnchorId);
        }
        dismissBufDialog();
    }

    private void onPlayerStarted()
    {
        if (mListener != null)
        {
            mListener.onPlayStart(mCurAnchorId);
        }
        dismissBufDialog();
    }
    
    /**
     * 格式化文件名
     * 
     * @param playType 播放类型
     * @param anchorId 锚点id
     * @param scriptContent 待合成文本
     * @param bgUrl 背景音乐url
     * @return 文件路径，无法生成时为null
     */
    public static String formatFileName(int playType, String anchorId, String scriptContent, String bgUrl)
    {
        String fileName = null;
        if (StringUtils.isNotBlank(anchorId) && StringUtils.isNotBlank(scriptContent))
        {
            fileName = anchorId + "@" + scriptContent;
            if (StringUtils.isNotBlank(bgUrl))
            {
                fileName += ("@" + bgUrl);
            }
            // Normal clips go into the audio cache path; weather clips go under rootDir plus
            // "weather/tts/" with a ".tts" name, and that directory is ensured first.
            if (playType == PLAY_TTS_TYPE_NORMAL)
            {
                fileName = StoragePaths.getInstance().getAudioCachePath(fileName, ".");
            }
            else if (playType == PLAY_TTS_TYPE_WEATHER)
            {
                StoragePaths.getInstance();
                String fileDir = StoragePaths.rootDir + "weather/tts/";
                StoragePaths.ensureDir(fileDir);
                fileName = fileDir + StoragePaths.buildFileName(fileName, ".tts");
            }
            else
            {
                fileName = null;
            }
        }
        return fileName;
    }
    
    public static String formatBgMusicFileName(String anchorId, String bgUrl)
    {
        String fileName = null;
        // Same key scheme without the script, so one downloaded track serves every script of that
        // anchor and URL; null when either is blank.
        if (StringUtils.isNotBlank(anchorId) && StringUtils.isNotBlank(bgUrl))
        {
            String tmpFileName = anchorId + "@" + bgUrl;
            fileName = StoragePaths.getInstance().buildFileName(tmpFileName, ".");
        }
        return fileName;
    }
    public boolean getTTsUrlSuccess()
    {
        return mGetTTsUrlSuccess;
    }
    public static final int BUSSNESS_TYPE_ORDER_COLOR_RING = 1; // 定制彩铃
    public static final int BUSSNESS_TYPE_DOWNLOAD_RINGRING = 2; // 下载铃音
    public static final int BUSSNESS_TYPE_LISTEN = 3;
    private boolean mPlayLocal;
    
    @Override
    public void onRequestUrlComplete(String audiourl,String duration, DiyRingTTSResult result, ServerInfo serverInfo)
    {
        // mFilePath at this point is the key of the request that produced this URL.
        mGetTTsUrlSuccess = true;
        LogUtils.log("tts_dev", "重新合成tts完成" + audiourl);
        if (mListener != null)
        {
            mListener.onTTSUrlChanged(audiourl, mFilePath);
            mListener.onTTSPlayRequestUrlSuccess(audiourl, result, serverInfo);
            mListener.onPlayDuration(duration);
        }
        // 缓存合成文件对应的url
        TTSUrlCache mUrlCache = TTSUrlCache.getInstance();
        // Stored under the cache path so that doPlayItem can replay the URL without another
        // synthesis request.
        mUrlCache.saveUrl(mFilePath, audiourl);
        EventLogger.onEvent(mActivity, "click_play_on_tts");
        analyse("2", audiourl);
        
      
    }

    public void resetPlayItem()
    {
        // Afterwards isPlaying is false for every anchor, so the next play call starts a new
        // request.
        mPlayItem = null;
    }
    
    /**
     * 下载背景音乐<br>
     * 如果存在下载任务，则有下载回调<br>
     * 如果不存在下载任务，则说明本地已有，mBgFilePath已填充<br>
     * @param callback 下载回调
     * @return true：表示需要下载；false：表示不需要下载背景音乐
     */
    private boolean downloadBgMusic(DownloadListener callback)
    {
        boolean needDownload = false;
        // Reset on every call so that a track from an earlier request is never used by one without
        // a background.
        mBgFilePath = null;
        // Only .mp3 URLs are downloaded; other non-blank URLs play without a background track.
        if (StringUtils.isNotBlank(mCurBgUrl) && mCurBgUrl.endsWith(".mp3"))
        {
            // 背景音乐文件名由锚点id和背景音乐url生成
            String fileName = formatBgMusicFileName(mCurAnchorId, mCurBgUrl);
            String audioDir = StoragePaths.getInstance().getAudioCacheDir();
            File file = new File(audioDir + fileName);
            // An empty file counts as missing and is downloaded again.
            if (!file.exists() || file.length() <= 0)
            {
                // 下载背景音乐
                stopDownload();
                mDownloadItem = new DownloadItem(mCurAnchorId, mCurBgUrl, fileName, audioDir);
                DownloadManager2.getInstance().download(mDownloadItem, callback);
                
                needDownload = true;
            }
            else
            {
                // 本地已有的
                mBgFilePath = audioDir + fileName;
            }
        }
        return needDownload;
    }
    /** 停止背景音乐下载 */
    public void stopDownload()
    {
        // Does nothing when no download is pending.
        if (null != mDownloadItem)
        {
            DownloadManager2 mManager2 = DownloadManager2.getInstance();
            // 停止下载
            mManager2.cancel(mDownloadItem);
            mDownloadItem = null;
        }
    }
    @Override
    public void onComDownloadStart(DownloadItemProvider item, DownloadCallbackInfo item2)
    {
        if (mActivity != null)
        {
            // Posted to the UI thread before the listener is touched.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showBufDialog();
                }
            });
        }
    }
    @Override
    public void onComDownloadProgress(DownloadItemProvider item, long fsize, long tsize, DownloadCallbackInfo item2)
    {
    }
    @Override
    public void onComDownloadComplete(DownloadItemProvider item, DownloadCallbackInfo item2)
    {
        mBgFilePath = null;
        if (null != mDownloadItem)
        {
            // The path is built from the finished item's directory and file name, and playback
            // then resumes with the stored request fields.
            mBgFilePath = mDownloadItem.dirPath + mDownloadItem.fileName;
        }
        mDownloadItem = null;
        if (mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Passes true, so nothing about fast clicks changes in doPlayItem.
                    doPlayItem(mCurAnchorId, mScriptContent, mCurBgUrl, true);
                }
            });
        }
    }
    @Override
    public void onComDownloadError(DownloadItemProvider item, int errType, DownloadCallbackInfo item2)
    {
        // 下载失败背景音乐文件无效
        FileUtils2.deleteFile(mBgFilePath);
        mBgFilePath = null;
        mDownloadItem = null;
        
        if (mActivity != null)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {  
                    // 背景音乐下载失败，不带背景音乐播放
                    doPlayItem(mCurAnchorId, mScriptContent, "", true);
                }
            });
        }
    }
    @Override
    public void onRequestUrlError(String audiourl, ServerInfo serverInfo)
    {
        // Only forwards the failure; no player state changes here.
        if (mListener != null)
        {
            mListener.onTTSPlayRequestUrlError(audiourl, serverInfo);
        }
    }
    private StatInfo mStatInfo;
    /**
     * 初始化分析接口参数
     * @param info 统计信息
     */
    public void setAnalyseParams(StatInfo info)
    {
        // A null value is ignored, so once set, statistics stay enabled for this controller.
        if (null != info)
        {
            this.mStatInfo = info;
        }
    }
    
    // 记录日志
    private void analyse(String opstr, String audiourl)
    {
        // Nothing is recorded before setAnalyseParams. The URL is written into the DiyExt first,
        // so the StatInfo that was passed in is modified, and the op string is "2" for play or "3"
        // for stop.
        if (null != mStatInfo)
        {
            if (mStatInfo.ext instanceof DiyExt)
            {
                DiyExt temp = (DiyExt) mStatInfo.ext;
                temp.audiourl = audiourl;
            }
            StatHelper stat = StatHelper.getInstance();
            stat.record(mStatInfo.loc, mStatInfo.locId, mStatInfo.locName, mStatInfo.locType, mStatInfo.obj,
                    NewStat.OBJTYPE_TTS, opstr, 0, mStatInfo.ext);
        }
    }

}
