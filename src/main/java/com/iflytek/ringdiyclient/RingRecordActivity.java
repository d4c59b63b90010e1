/*
 * Records up to 60 seconds of microphone PCM into a file, lets the user pick and download a
 * background track, and then mixes the two on a worker thread. The mixed result is then played
 * back, uploaded to the server as MP3, or set as the phone ringtone. Button clicks start the
 * chains: recording runs through PCMRecoder callbacks that write the file, and play, save or
 * set-ring runs through startRecordMixer, MyMP3ProcThread and onThreadExit into mHandler. Which
 * branch runs after mixing depends on the shared flags mSetRing, mMixToPlay and mNeedEncode.
 * Uploads first fetch the server time, then post the MP3 and parse the reply. Network, download,
 * mixer and player events arrive off the main thread or by broadcast, and are handed to the UI
 * thread through mHandler or runOnUiThread.
 */
package com.iflytek.ringdiyclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.BgmShowAdapter;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.ListDialog;
import com.iflytek.control.dialog.SaveDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.BussnessPermission;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.postrecord.RecordPostResultParser;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListRequest;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult.BgMusicItem;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingRequest;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.pcm.PCMUtil;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.PcmMusicItem;
import com.iflytek.recoder.PCMRecoder;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.DiyRingtoneBussness;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.LoginStatusNotifier;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.MyMP3ProcThread;
import com.iflytek.utility.RingtoneManagerEnhanced;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen that implements the callback interfaces of the recorder, the save and list dialogs, the
 * HTTP layers, the downloader, the mixer thread and the business layer. Callbacks that can arrive
 * on worker threads touch the UI only after posting to mHandler or runOnUiThread.
 */
public class RingRecordActivity extends RingBaseActivity implements View.OnClickListener,
        SaveDialog.onSaveRingDlgListener, PCMRecoder.OnPCMRecorderEventListener,
        LoginStatusNotifier.LoginStatusChangedListener, HttpRequestListener, HttpPostRequestTest.HttpPostListener,
        ListDialog.OnListDialogClickListener, WebMusicDownload.DownloadInfoListener,
        DownloadProgressDialog.OnDownProgressDialogListener, BgmShowAdapter.onBgmShowItemClick,
        MyMP3ProcThread.OnThreadExitListener, DiyRingtoneBussness.OnDiyRingtoneBussnessListener {
    private static final String TAG = "RingRecordActivity";
    private ImageButton mRecordCtrlBtn;// 录音控制
    private ImageButton mBgmBtn;// 背景音乐控制
    private ImageButton mPlayCtrlBtn;// 播放控制
    private ImageButton mSaveBtn;// 保存
    private TextView mCurBgmTv, mRecordTime, mCurRingInfo; // 当前背景音乐，录音时间
    private LinearLayout mCurBgmLayout;
    private SaveDialog mSaveDlg = null;
    /**
     * Countdown in seconds for the startup timer in onCreate. The first tick runs at once (3 to
     * 2), then at 1 s (to 1) and at 2 s (to 0), so the current-background label is hidden about
     * two seconds after creation.
     */
    private int mShowToastTime = 3;
    /**
     * Tells onThreadExit what to do when a mixer thread ends by cancellation. 0 means a running
     * thread was cancelled so that a new mix can start, and the exit callback then restarts the
     * mix. 1 means a thread was started directly. -1, set by stopMixer, means a cancel must not
     * restart anything.
     */
    private int mCommand = -1;

    private BaseRequestHandler mDefRingReqHandler = null;// 默认彩铃请求handler
    private String mCurRingText;// 当前彩铃
    /**
     * Becomes true only in onRecordEnd and is reset in startRecord. play and saveRecord refuse to
     * proceed while it is false.
     */
    private boolean mRecordComplete = false;// 录音是否完成
    private PCMRecoder mRecoder = null;// 录音控制
    /**
     * Upper bound for the upward seconds counter in startRecord. It is also shown as the
     * denominator, as in "07/60".
     */
    private static final int MAXTIME = 60;// 最大支持录音时长
    private Timer mTimer = null; // 计时器
    private TimerTask mTimeTask = null; // 计时
    /**
     * Elapsed recording seconds. It is set to MAXTIME in onCreate, set to 0 on start and stop, and
     * incremented by the one-second timer task.
     */
    private int mTime;
    /**
     * True from startRecord until onRecordEnd, onRecordError or a write failure. onPause and
     * onRecordWriteError use it to decide whether recording must be stopped.
     */
    private boolean mRecording = false;
    private BgmShowAdapter mBgmAdapter = null;
    /**
     * Output stream for the raw PCM. It is opened in startRecord, appended to in onRecordData and
     * closed and nulled by closeRecordFile, so a null value means writes are silently skipped.
     */
    private FileOutputStream mRecordFile = null;

    private ListDialog mBgmDlg = null; // 背景音乐列表窗口
    private QueryBGMusicListResult mBGMusicResult = null; // 背景音乐结果
    private List<BgMusicItem> mShowBgmList = null; // 要显示的背景音乐
    private BgMusicItem mCurBGMusic = null; // 当前背景音乐
    private NetUrlItem mCurBGMusicItem = null;
    /**
     * Set when a PCM item is handed to the player. The broadcast receiver and play use it to tell
     * recording playback apart from the background-track preview.
     */
    private PlayableItem mPcmPlayItem = null;// 录音文件播放项
    /**
     * Non-null only while a background track is being previewed from the list dialog. It is
     * cleared on completion, error, dialog dismiss and at the start of play.
     */
    private PlayableItem mBGMusicPlayItem = null;// 背景音乐播放项
    /**
     * Row index of the previewed track in mShowBgmList, or -1 after the preview stops. The adapter
     * uses it to redraw that row's play state.
     */
    private int mPlayingBgmPos;// 当前播放的的背景音乐
    private PlayerRecordEventReceiver mPlayerEventListener; // 播放器回调
    private CustomProgressDialog mBufDialog; // 缓冲对话框
    /**
     * playPcm plays with 16 bits per sample, one channel and 16000 Hz. The mixer call in
     * startMixThread is given MP3_ENCODER_SAMPLE (8000) instead.
     */
    private static final int PCM_PLAYER_BITS_PER_SAMPLE = 16; // pcm 播放采样参数
    private static final int MP3_ENCODER_SAMPLE = 8000;// 编码参数采样率 采样率
    private static final int MP3_ENCODER_CHANNEL = 1; // 编码通道数：声道
    private static final int MP3_ENCODER_BITS = 16; // 编码采样精度

    /**
     * Temporary work files for the mixer. deleteTempFile removes them on create, on destroy and
     * before every mix. mTempWorkMp3 is reassigned by startMixThread when a ringtone is being
     * built and is restored after setPhoneRing.
     */
    private String mTempBgm = FolderMgr.getInstance().getTempFileDir() + "bgm_temp.pcm";
    private String mTempWorkPcm = FolderMgr.getInstance().getTempFileDir() + "mixAudio_temp.pcm";
    private String mTempWorkMp3 = FolderMgr.getInstance().getTempFileDir() + "mixAudio_temp.mp3";
    private MyMP3ProcThread mMixThread = null; // 混音编码线程
    /**
     * True between onResume and onPause. Dialogs built while it is false are kept but not shown,
     * and the mHasShow flags let onResume show them later.
     */
    private boolean mActive = true;
    /**
     * SharedPreferences keys under which saveBGMusic and loadBGMusic keep the chosen background
     * track across restarts.
     */
    private static final String RECORD_BGM_NAME = "record_bgm_name"; // 当前录音的伴奏名称
    private static final String RECORD_BGM_URL = "record_bgm_url"; // 当前录音的伴奏连接
    /**
     * Message codes posted to mHandler by worker-thread callbacks, so that the dialog and view
     * work they trigger runs on the main thread.
     */
    private static final int MSG_MIX_COMPLETE = 1;
    private static final int MSG_MIX_ERROR = 2;// 录音混音错误
    private static final int MSG_POST_COMPLETE = 3;
    private static final int MSG_POST_ERROR = 4;
    private static final int MSG_POST_TIMEOOUT = 5;
    private static final int MSG_SDCARD_STORAGE_OVER = 6;
    private static final int MSG_DOWNLOAD_ERROR = 7;
    private static final int MSG_DOWNLOAD_COMPLETED = 8;
    private static final int MSG_PROGRESS_UPDATE = 9;
    private static final int MSG_SET_PROGRESS_MAX = 10;
    private static final int MSG_BMGFILE_DELETED = 11;

    /**
     * Each flag is false when its dialog was created while inactive and has not been shown yet.
     * onResume reads them to show the pending dialog.
     */
    private boolean mHasShowTipDlg = false;
    private boolean mHasShowDownloadDlg = false;
    private boolean mHasShowBgmDlg = false;
    private String mTipMsg = null;// 提示信息
    /**
     * Descriptor of the download in progress. Completion, error, storage failure and cancel all
     * null it, so many handlers read non-null as "a download is running".
     */
    private WebMusicItem mItem = null; // 简单下载请求实体
    private WebMusicDownload mWebDownload = null;
    private Thread mDownloadThread = null;
    private TipDialog mTipDlg = null;
    private CustomAskDialog mDownloadAskDlg = null;
    private DownloadProgressDialog mDownProgressDlg = null; // 下载进度条

    /**
     * Index in mShowBgmList of the track being downloaded. When the download finishes, it selects
     * that entry as the current background track.
     */
    private int mDownPos = -1; // 下载位置
    /**
     * Set by playMixAudio so the MSG_MIX_COMPLETE handler plays the mixed PCM. It is cleared when
     * that playback completes or fails.
     */
    private boolean mMixToPlay = false; // 混音后播放
    /**
     * Sent to the server as part of the upload URL and used to pick the success message. It is
     * true when the save dialog's confirm action was used.
     */
    private boolean mIsSetDefault = false; // 是否设置彩铃
    /**
     * Set when saving had to wait for a login or registration. onResume clears it and opens the
     * save dialog once the needed account state holds.
     */
    private boolean mSaveWork = false; // 是否保存
    /**
     * Account kind that onResume must see before it reopens the save dialog, as set by
     * onNeedRegRingtoneUser. Any value other than 1, 2 or 3 reopens it unconditionally.
     */
    private int mCheckType = -1;
    /**
     * True for upload and ringtone flows, so the mixer also encodes MP3. It is false for plain
     * playback.
     */
    private boolean mNeedEncode;// 编码后上传
    private String mWorkName;// 彩铃名称
    /**
     * Id and dialog of the last "get more" click, kept so that the delayed mGetMoreHandler message
     * knows which list to extend.
     */
    private String mDlgId = null; // 对话框id
    private ListDialog mCurDlg = null;
    private RingFrameActivityGroup mParent = null;// 父窗口
    /**
     * Set by downloadRing so that the next successful mix sets the phone ringtone instead of
     * playing or uploading.
     */
    private boolean mSetRing = false;// 是否设置系统彩铃
    private HttpPostRequestTest mHttpPost; // Http post 请求
    /**
     * Upload reply, parsed on the HTTP thread in onHttpPostResult and read on the UI thread by
     * handlePostResult.
     */
    private BaseResult mResult;

    /**
     * Loads the next page of background tracks. The request starts at the number already held, so
     * with 20 entries loaded it asks from index 20. The request uses type id -4, the same id that
     * onHttpRequestSucc uses to append the page, and the button is switched to its loading style
     * 1.
     */
    private Handler mGetMoreHandler = new Handler() {// 背景音乐获取更多
        public void handleMessage(Message msg) {
            if ("music_list".equals(mDlgId)) {
                requestBGMusicList(false, -4, mBGMusicResult.getBGMusicList().size());
                mCurDlg.setGetMoreButtonStyle(1);
            }
        };
    };
    /**
     * Main-thread dispatcher for download, upload and mix results that worker threads post as
     * MSG_* codes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MIX_COMPLETE:// 混音完成
                    mPlayCtrlBtn.setEnabled(true);
                    // Calling stopMixer here sets mCommand to -1 and re-enables the play button,
                    // so a late exit of this thread cannot trigger a restart.
                    stopMixer();
                    System.gc();
                    // The branches are exclusive and tried in order: setting the ringtone wins
                    // over playback, and playback, which also needs the screen to be active, wins
                    // over upload.
                    if (mSetRing) { //设置铃声
                        dismissWaitDlg();// 关闭等待对话框
                        mSetRing = false;
                        setPhoneRing();
                        // startMixThread pointed the MP3 output at the ringtone folder under the
                        // work name. Restoring the temp path here keeps later mixes from writing
                        // there.
                        mTempWorkMp3 = FolderMgr.getInstance().getTempFileDir() + "mixAudio_temp.mp3";
                    } else if (mMixToPlay && mActive)// 播放
                    {
                        dismissWaitDlg();// 关闭等待对话框
                        // Plays the mixed PCM, not the MP3, so that plain playback does not need
                        // encoding.
                        playPcm(mTempWorkPcm);
                    } else if (mNeedEncode) {// 上传
                        // Upload starts by fetching the server time. Its reply, case 78 in
                        // onHttpRequestSucc, feeds requestSaveRecord, which posts mTempWorkMp3.
                        requestSystemTime();
                    }
                    break;
                case MSG_MIX_ERROR:
                    System.gc();
                    dismissWaitDlg();
                    mPlayCtrlBtn.setEnabled(true);
                    stopMixer();
                    Toast.makeText(RingRecordActivity.this, R.string.mixerror, Toast.LENGTH_SHORT).show();
                    break;
                // Stops and drops the pending HTTP post. Both the success and the error paths of
                // that post would otherwise still call back.
                case MSG_POST_TIMEOOUT:
                    dismissWaitDlg();
                    mHttpPost.stop();
                    mHttpPost = null;
                    break;
                case MSG_POST_ERROR:
                    handlePostError();
                    break;
                case MSG_POST_COMPLETE:
                    handlePostResult();
                    break;
                // Both onSdcardSpaceError and onSdcardInvalid arrive here. The download descriptor
                // is dropped so that onResume does not revive the progress dialog.
                case MSG_SDCARD_STORAGE_OVER: // SD卡空间不足
                    if (mItem != null) {
                        mItem = null;
                    }
                    if (mDownProgressDlg != null) {
                        mDownProgressDlg.dismiss();
                    }
                    Toast.makeText(RingRecordActivity.this, getString(R.string.please_check_sd), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // A failed download deletes its partial file from the background folder, so
                // moveSelectToTop and onSelectBgm do not treat it as downloaded.
                case MSG_DOWNLOAD_ERROR: // 下载出错
                    System.out.println("下载出错");
                    if (mItem != null) {
                        String path = FolderMgr.getInstance().getBgmDir() + mItem.getFileName();
                        File f = new File(path);
                        if (f.exists()) {
                            f.delete();
                        }
                        mItem = null;
                        System.out.println("置空mItem");
                    }
                    dismissWaitDlg();
                    if (mDownProgressDlg != null) {
                        mDownProgressDlg.dismiss();
                        mDownProgressDlg = null;
                    }
                    mTipMsg = getString(R.string.downloaderror);
                    showTipDlg();
                    break;
                // Acts only while the progress dialog exists, which is not the case after a
                // cancel. It makes the row at mDownPos the current background track and persists
                // it.
                case MSG_DOWNLOAD_COMPLETED: // 下载完成
                    System.out.println("下载完成");
                    if (mDownProgressDlg != null) {
                        mTipMsg = getString(R.string.downloadsucceed);
                        mCurBGMusic = mShowBgmList.get(mDownPos);
                        saveBGMusic(mCurBGMusic);
                        mDownProgressDlg.dismiss();
                        mCurBgmTv.setText(formatCurBGMusic());
                        showTipDlg();
                    }
                    if (mItem != null) {
                        mItem = null;
                    }
                    break;
                // Progress is read from mItem rather than from the message, because the download
                // thread keeps updating that shared descriptor.
                case MSG_PROGRESS_UPDATE: // 下载进度更新
                    if (mDownProgressDlg != null && mItem != null) {
                        System.out.println("下载进度刷新" + mItem.getCurrentDownloadingSize() + mItem.getFileLength());
                        mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
                    }
                    break;
                // The downloader reports the total size, which becomes the bar maximum. The wait
                // dialog shown at the start of the download gives way to the progress dialog here.
                case MSG_SET_PROGRESS_MAX: // 设置进度条最大值
                    dismissWaitDlg();
                    showDownloadProgressDlg();
                    if (mItem != null) {
                        System.out.println("下载文件总大小更新" + mItem.getFileLength());
                        mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
                    }
                    break;
                case MSG_BMGFILE_DELETED: // 背景文件被删除
                    dismissWaitDlg();
                    stopMixer();
                    Toast.makeText(RingRecordActivity.this, R.string.bgmusic_inexistence_tips, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        };
    };

    /**
     * Builds the screen. Play and save stay disabled until a take exists, the saved background
     * track is restored, a label-hiding timer starts and stale mixer temp files are deleted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_record);
        // The bitmap is decoded only to size the middle area to its width and is recycled right
        // away.
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.record_area_inner_bg);
        View v = findViewById(R.id.record_area_mid_layout);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = bg.getWidth();
        bg.recycle();
        // The activity must be hosted two levels down inside a RingFrameActivityGroup. That parent
        // provides the title bar, the login, the registration screens and the player.
        mParent = (RingFrameActivityGroup) this.getParent().getParent();
        mShowBgmList = new ArrayList<BgMusicItem>();
        mRecordCtrlBtn = (ImageButton) findViewById(R.id.record_start_btn);
        mBgmBtn = (ImageButton) findViewById(R.id.record_addbgm_btn);
        mPlayCtrlBtn = (ImageButton) findViewById(R.id.record_play_btn);
        mPlayCtrlBtn.setEnabled(false);
        mSaveBtn = (ImageButton) findViewById(R.id.record_save_btn);
        mSaveBtn.setEnabled(false);
        mCurBgmTv = (TextView) findViewById(R.id.record_curbgm);
        mCurBgmLayout = (LinearLayout) findViewById(R.id.record_curbgm_layout);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mRecordTime.setText(formatCurTime(0));
        float mtextsize = getResources().getDimensionPixelSize(R.dimen.recordtimetextsize);
        mRecordTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtextsize);
        // On first start an empty track is stored, so loadBGMusic below returns null and no
        // background is preselected.
        if (App.getInstance().getConfig().isFirstStart()) {
            saveBGMusic(null);
        }
        mCurBGMusic = loadBGMusic();

        mCurBgmTv.setText(formatCurBGMusic());
        mRecordCtrlBtn.setOnClickListener(this);
        mPlayCtrlBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mBgmBtn.setOnClickListener(this);
        mTime = MAXTIME;
        LoginStatusNotifier.getInstance().addListener(this);
        registerBroadcast();
        // One-second timer that counts mShowToastTime down and then hides the current-background
        // label and its layout. It cancels itself at zero.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mShowToastTime > 0) {
                            mShowToastTime--;
                            if (mShowToastTime == 0 && timer != null) {
                                timer.cancel();
                                mCurBgmTv.setVisibility(View.GONE);
                                mCurBgmLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            };
        };
        timer.schedule(task, 0, 1000L);
        // Removes mixer output left by an earlier session so that no stale mix is reused.
        deleteTempFile();
    }

    /**
     * Restores the title bar and shows any tip, progress or list dialog that was built while the
     * screen was inactive. It also resumes a save that was waiting for login or registration.
     */
    @Override
    protected void onResume() {
        String title = getString(R.string.ringrecord);
        mParent.setPageTitle(title);
        mParent.stopRotateRefresh();
        mParent.hideRefresh();
        mParent.showUserCenter();
        mActive = true;
        if (mTipDlg != null && !mHasShowTipDlg) {
            showTipDlg();
        }
        // If the download finished while the screen was away (progress 100), its completion is
        // handled here the same way as MSG_DOWNLOAD_COMPLETED; otherwise a fresh progress dialog
        // shows the current bytes.
        if (mDownProgressDlg != null && !mHasShowDownloadDlg && mItem != null) {
            if (100 == mItem.getDownloadProgress()) {
                mTipMsg = getString(R.string.downloadsucceed);
                mCurBGMusic = mShowBgmList.get(mDownPos);
                saveBGMusic(mCurBGMusic);
                mDownProgressDlg.dismiss();
                mCurBgmTv.setText(formatCurBGMusic());
                showTipDlg();
                mItem = null;
            } else {
                showDownloadProgressDlg();
                mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
            }
        }
        if (mBgmDlg != null && !mHasShowBgmDlg) {
            showBGMusicListDialog();
        }
        // When the required account kind is still missing, mSaveWork stays true and the next
        // resume checks again.
        if (isLogin() && mSaveWork) {// 如果已经登录且需要保存
            boolean isDiyUser = App.getInstance().getConfig().isDiyRingUser();
            boolean isRingUser = App.getInstance().getConfig().isRingtoneUser();
            switch (mCheckType) {
                case 1:// 需要彩铃用户
                    if (isRingUser) {
                        mSaveWork = false;
                        showSaveDlg();
                    }
                    break;
                case 2:// 需要原创用户
                    if (isDiyUser) {
                        mSaveWork = false;
                        showSaveDlg();
                    }
                    break;
                case 3:// 需要两种用户
                    if (isDiyUser && isRingUser) {
                        mSaveWork = false;
                        showSaveDlg();
                    }
                    break;
                default:
                    mSaveWork = false;
                    showSaveDlg();
                    break;
            }
        }
        super.onResume();
    }

    /**
     * A running take is stopped so that the file is closed, and any mix is cancelled. The chosen
     * track is persisted because the activity may not come back.
     */
    @Override
    protected void onPause() {
        if (mRecording) {
            stopRecord();
            mPlayCtrlBtn.setEnabled(true);
            mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play);
            setBtnControl(true);
        }
        dismissWaitDlg();
        stopMixer();
        // Cleared after dismissing dialogs, so that dialogs created while paused are deferred
        // until onResume.
        mActive = false;
        saveBGMusic(mCurBGMusic);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        saveBGMusic(mCurBGMusic);
        LoginStatusNotifier.getInstance().removeListener(this);
        unRegisterBroadcast();
        if (mDefRingReqHandler != null) {
            mDefRingReqHandler.cancel();
            mDefRingReqHandler = null;
        }
        deleteTempFile();
        super.onDestroy();
    }

    /**
     * Registers for the player service's broadcast actions once. The null check prevents a second
     * registration of the same receiver.
     */
    private void registerBroadcast() {
        if (mPlayerEventListener == null) {
            mPlayerEventListener = new PlayerRecordEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iflytek.ringdiy.requesturl.start");
            filter.addAction("com.iflytek.ringdiy.requesturl.end");
            filter.addAction("com.iflytek.ringdiy.playstatechanged");
            filter.addAction("com.iflytek.ringdiy.playbackcomplete");
            filter.addAction("com.iflytek.ringdiy.playbackprepare");
            filter.addAction("com.iflytek.ringdiy.playbackerror");
            filter.addAction("com.iflytek.ringdiy.volchenged");
            filter.addAction("com.iflytek.ringdiy.buffering");

            this.registerReceiver(mPlayerEventListener, filter);
        }
    }

    /**
     * Unregisters the receiver and nulls it, so that registerBroadcast could register again.
     */
    private void unRegisterBroadcast() {
        if (mPlayerEventListener != null) {
            unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }
    }

    /**
     * Play button handler that acts as a toggle. If the player is busy with a tracked item it
     * stops. Otherwise it plays the raw take when no background is chosen, or mixes first when one
     * is. Nothing plays unless a finished take file exists.
     */
    private void play() {
        File file = new File(FolderMgr.getInstance().getRecordFilePath());
        if (mRecordComplete && file.exists()) {
            // mBGMusicPlayItem is cleared here, so the stop test below depends on mPcmPlayItem
            // alone.
            mBGMusicPlayItem = null;
            PlayerService player = getPlayer();
            if (player != null && player.getMediaPlayState() && (mPcmPlayItem != null || mBGMusicPlayItem != null)) {
                player.stop();
            } else if (mCurBGMusic == null) {
                player.stop();
                playRecord();
            } else if (mCurBGMusic != null) {
                player.stop();
                mPlayCtrlBtn.setEnabled(false);
                playMixAudio();
            }
        } else {
            Toast.makeText(RingRecordActivity.this, getString(R.string.recordtips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a new take when storage is available. It stops any playback, locks the other buttons,
     * replaces the previous take file and opens a fresh stream before the recorder starts, so no
     * early data is lost.
     */
    private void startRecord() {
        if (checkSd()) {
            getPlayer().stop();
            mPlayCtrlBtn.setEnabled(false);
            mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play_unavb);
            setBtnControl(false);
            String filePath = FolderMgr.getInstance().getRecordFilePath();
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
            try {
                mRecordFile = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(RingRecordActivity.this, getString(R.string.filetips), Toast.LENGTH_SHORT).show();
                return;
            }
            mRecordComplete = false;
            mRecordCtrlBtn.setImageResource(R.drawable.btn_record_stop);
            // Counting restarts at zero for each take, and the display is reset before the first
            // tick.
            mTime = 0;
            mRecordTime.setText(formatCurTime(mTime));
            mRecoder = new PCMRecoder();
            mRecoder.setOnRecodeEventListener(RingRecordActivity.this);
            mRecoder.startRecord();
            Log.e("jdoe", "开始录音");
            mRecording = true;
            // The first tick fires immediately, so the display reads 01/60 at once and reaches 60
            // about 59 seconds later. At that point the take is stopped and the buttons are
            // unlocked.
            mTimeTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mTime < MAXTIME) {
                                mTime++;
                                Log.e("jdoe", "录音剩余时长" + mTime);
                                mRecordTime.setText(formatCurTime(mTime));
                                if (mTime == MAXTIME && mTimer != null) { // 录音达到最大允许进行时停止
                                    mPlayCtrlBtn.setEnabled(true);
                                    mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play);
                                    setBtnControl(true);
                                    stopRecord();
                                }
                            }
                        }
                    });
                }
            };
            mTimer = new Timer();
            mTimer.schedule(mTimeTask, 0, 1000L);
        }
    }

    /**
     * Pads single digits with a zero: 5 gives "05/60" and 12 gives "12/60", each followed by the
     * localized seconds suffix.
     */
    private String formatCurTime(int time) {
        return time < 10 ? "0" + time + "/" + MAXTIME + getString(R.string.second) : time + "/" + MAXTIME
                + getString(R.string.second);
    }

    private void requestCurrentRing() {
        QueryDefRingRequest request = new QueryDefRingRequest();
        mDefRingReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
    }

    /**
     * Shared stop path for the button, the time limit, onPause and write errors. It resets the
     * icon, stops the recorder, closes the file and cancels the tick timer. onVolume(0) gives
     * index (0+10)/20 = 0, so the meter shows its lowest image.
     */
    private void stopRecord() {
        mRecordCtrlBtn.setImageResource(R.drawable.btn_record_start);
        mTime = 0;
        if (mRecoder != null) {
            mRecoder.stopRecord();
        }
        closeRecordFile();
        cancelTimer();
        onVolume(0);
    }

    /**
     * Enables or disables save and background together and swaps in the matching normal or
     * unavailable images.
     */
    private void setBtnControl(boolean enable) {
        mSaveBtn.setEnabled(enable);
        mBgmBtn.setEnabled(enable);
        if (enable) {
            mSaveBtn.setImageResource(R.drawable.btn_record_save);
            mBgmBtn.setImageResource(R.drawable.btn_record_addbgm);
        } else {
            mSaveBtn.setImageResource(R.drawable.btn_record_save_unavb);
            mBgmBtn.setImageResource(R.drawable.btn_record_addbgm_unavb);
        }
    }

    /**
     * Cancels both the task and the timer and nulls them, so a later startRecord creates fresh
     * ones.
     */
    private void cancelTimer() {
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Without a login, mSaveWork is set and the login flow starts, and onResume opens the save
     * dialog afterwards. With a login, the dialog opens only for a finished take.
     */
    private void saveRecord() {
        ConfigInfo config = App.getInstance().getConfig();
        if (config == null || !config.isLogin()) {
            mSaveWork = true;
            login();
        } else {
            if (!mRecordComplete) {
                Toast.makeText(RingRecordActivity.this, getString(R.string.recordtips), Toast.LENGTH_SHORT).show();
            } else {
                showSaveDlg();
            }
        }
    }

    /**
     * A new dialog is built only when none is showing, so repeated taps do not stack dialogs. It
     * is created on the host group's context and prefilled with a timestamped default name.
     */
    private void showSaveDlg() {
        if (mSaveDlg == null || (mSaveDlg != null && !mSaveDlg.isShowing())) {
            mSaveDlg = new SaveDialog(this.getParent().getParent(), defaultRingNameBulider(), 16);
            mSaveDlg.setListener(this);
            mSaveDlg.show();
        }
    }

    private void playRecord() {
        if (checkRecordFile()) {
            playPcm(FolderMgr.getInstance().getRecordFilePath());
        }
    }

    /**
     * Locks recording, save and background while playing, and marks the item as mPcmPlayItem so
     * that broadcasts can restore the buttons when playback ends or fails.
     */
    private void playPcm(String path) {
        mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play_stop);
        mRecordCtrlBtn.setEnabled(false);
        setBtnControl(false);
        PcmMusicItem item = new PcmMusicItem();
        mPcmPlayItem = item;
        item.setPcmData(path);
        item.setBitsPerSample(PCM_PLAYER_BITS_PER_SAMPLE);
        item.setChannelCount(1);
        item.setSampleRate(16000);
        getPlayer().play(item);
    }

    /**
     * The first tap fetches the list with a wait dialog; id -100 keeps the request's default type.
     * Later taps reuse the cached result.
     */
    private void onChangeBGMusic() {
        if (mBGMusicResult == null) {
            requestBGMusicList(true, -100, 0);
        } else {
            showBGMusicListDialog();
        }
    }

    /**
     * Builds the dialog title and label text: the prefix plus either the "none" string or the
     * track name padded with spaces.
     */
    private String formatCurBGMusic() {
        return mCurBGMusic == null ? getString(R.string.cur_bgmusic_format)
                + getString(R.string.ring_donot_have_ring) : getString(R.string.cur_bgmusic_format) + " "
                + mCurBGMusic.mName + " ";
    }

    /**
     * moveSelectToTop leaves a current track at index 0. If its file exists, downloaded tracks are
     * gathered from index 1 so they sit under it; otherwise from index 0.
     */
    private void handleBgmListToShow() {
        moveSelectToTop();
        if (mCurBGMusic != null && checkBgmFile()) {
            moveDownloadToTop(1);
        } else {
            moveDownloadToTop(0);
        }
    }

    /**
     * Moves each downloaded entry to index start. Each insert pushes earlier moves down, so the
     * moved entries end up in reverse order: [A, B*, C*] from 0 becomes [C, B, A].
     */
    private void moveDownloadToTop(int start) {
        for (int j = start; j < mShowBgmList.size(); j++) {
            BgMusicItem item = mShowBgmList.get(j);
            if (mShowBgmList.get(j).getDownload()) {
                mShowBgmList.remove(j);
                mShowBgmList.add(start, item);
            }
        }
    }

    /**
     * Refreshes each row's downloaded flag from the file in the background folder, where a
     * zero-length file counts as not downloaded. It marks the row matching mCurBGMusic as selected
     * and moves it to the front. A current track absent from the list is inserted at the front.
     */
    private void moveSelectToTop() {
        int index = -1;
        for (int i = 0; i < mShowBgmList.size(); i++) {
            String fileName = mShowBgmList.get(i).mName + ".mp3";// 文件名
            String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
            File f = new File(bgmPath);
            if (f.exists() && f.length() > 0) {
                mShowBgmList.get(i).setDownloaded(true);
            } else {
                mShowBgmList.get(i).setDownloaded(false);
            }
            BgMusicItem item = mShowBgmList.get(i);
            if (item.isTheSame(mCurBGMusic)) {
                // Swaps in the list's own instance so that later identity and selection updates
                // touch the row the adapter shows.
                mCurBGMusic = item;
                item.setSelected(true);
                index = i;
            } else {
                item.setSelected(false);
            }
        }
        if (index > 0) {
            mShowBgmList.remove(index);
            mShowBgmList.add(0, mCurBGMusic);
            mShowBgmList.get(0).setSelected(true);
        } else if (mCurBGMusic != null && index == -1) {
            String fileName = mCurBGMusic.mName + getString(R.string.mp3sufix);// 文件名
            String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
            File f = new File(bgmPath);
            if (f.exists() && f.length() > 0) {
                mCurBGMusic.setDownloaded(true);
            } else {
                mCurBGMusic.setDownloaded(false);
            }
            mCurBGMusic.setSelected(true);
            mShowBgmList.add(0, mCurBGMusic);
            mShowBgmList.get(0).setSelected(true);
        }
    }

    /**
     * Sends the list query starting at the given offset. Ids above -100 are set as the request
     * type, so -4 marks a "get more" page and -100 leaves the default. The handler is kept so that
     * the dialog dismiss or a timeout can cancel it.
     */
    private void requestBGMusicList(boolean show, int id, int start) {
        QueryBGMusicListRequest request = new QueryBGMusicListRequest();
        request.setStart(start);
        if (id > -100)
            request.setRequestTypeId(id);
        mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
        if (show)
            showWaitDlg();
    }

    private PlayerService getPlayer() {
        return ((RingFrameActivityGroup) this.getParent().getParent()).getPlayer();
    }

    /**
     * Default work name: a formatted prefix followed by MMddHHmmss. Time.month is zero-based,
     * hence +1, so 5 March at 09:07:03 gives "0305090703".
     */
    private String defaultRingNameBulider() {
        Time t = new Time();
        t.setToNow();
        String ringName = String.format(this.getString(R.string.myringname), this.getString(R.string.colorring))
                + timeStringBulider(t.month + 1) + timeStringBulider(t.monthDay) + timeStringBulider(t.hour)
                + timeStringBulider(t.minute) + timeStringBulider(t.second);
        return ringName;
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" and 23 stays "23".
     */
    private String timeStringBulider(int i) {
        String str;
        if (i < 10) {
            str = "0" + String.valueOf(i);
        } else {
            str = String.valueOf(i);
        }
        return str;
    }

    /**
     * Called from both the UI path and the recorder callbacks. Nulling the field makes a second
     * call, and any later onRecordData write, a no-op.
     */
    private void closeRecordFile() {
        if (mRecordFile != null) {
            try {
                mRecordFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRecordFile = null;
        }
    }

    private boolean isLogin() {
        ConfigInfo config = App.getInstance().getConfig();
        return config != null && config.isLogin();
    }

    private void login() {
        RingFrameActivityGroup parent = ((RingFrameActivityGroup) this.getParent().getParent());
        parent.login();
    }

    /**
     * Handler for both save actions. A blank name asks again and a missing take file is reported.
     * Otherwise the name and the set-default choice are stored, mNeedEncode is set and the
     * business layer decides on login, registration or onStartUpload.
     */
    private void postRecord(String input, boolean isSet) {
        if ("".equalsIgnoreCase(input.trim())) {
            String str = String.format(getString(R.string.inputnameagain), getString(R.string.colorring));
            Toast.makeText(RingRecordActivity.this, str, Toast.LENGTH_SHORT).show();
        } else {
            File f = new File(FolderMgr.getInstance().getRecordFilePath());
            if (!f.exists()) {
                Toast.makeText(RingRecordActivity.this, getString(R.string.norecordfile), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mSaveDlg != null) {
                mSaveDlg.dismiss();
            }
            mSaveDlg.dismiss();
            mNeedEncode = true;
            mIsSetDefault = isSet;
            mWorkName = input;
            ClientVersion.VersionEnum version = ClientVersion.getInstance().getClientVersionInfo();
            DiyRingtoneBussness drtb = BussnessFactory.getInstance().getDiyRingtoneBussness(version);
            drtb.setListener(this);
            drtb.saveRecordRing(mParent, mWorkName);
        }
    }

    /**
     * Posts the encoded MP3 at mTempWorkMp3 as audio/mp3 to a URL built from the server time, the
     * set-default flag and the work name. The reply comes back through onHttpPostResult or
     * onHttpPostError.
     */
    private void requestSaveRecord(String time) {
        mHttpPost = new HttpPostRequestTest();
        mHttpPost.setHttpPostListener(this);
        String url = App.getInstance().getUrlBuilder()
                .getSaveRecordUrl(time, RingRecordActivity.this, mIsSetDefault, mWorkName);
        System.out.println("录音上传地址" + url);
        mHttpPost.open(url, "audio/mp3");
        mHttpPost.setRequestData(mTempWorkMp3);
        mHttpPost.start();
    }

    private void dismissBufDialog() {
        if (mBufDialog != null) {
            mBufDialog.dismiss();
            mBufDialog = null;
        }
    }

    private void handlePostError() {
        dismissWaitDlg();
        Toast.makeText(this, this.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the UI thread. Success shows a message that depends on mIsSetDefault. The return
     * codes 7010, 7011 and 7019 map to registration types 1, 2 and 3, which also set mSaveWork so
     * that saving resumes after registration. Anything else, or no result, shows the busy message.
     */
    private void handlePostResult() {
        dismissWaitDlg();
        if (mResult != null) {
            if (mResult.requestSuccess()) {
                if (mIsSetDefault) {
                    String text = String.format(getString(R.string.set_diyring_success), getString(R.string.ring),
                            getString(R.string.ring));
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.save_work_success), Toast.LENGTH_SHORT).show();
                }
                System.out.println("录音上传成功");
            } else {
                String retCode = mResult.getReturnCode();
                if ("7010".equalsIgnoreCase(retCode)) {
                    onNeedRegRingtoneUser(1, null);
                } else if ("7011".equalsIgnoreCase(retCode)) {
                    onNeedRegRingtoneUser(2, null);
                } else if ("7019".equalsIgnoreCase(retCode)) {
                    onNeedRegRingtoneUser(3, null);
                } else {
                    Toast.makeText(this, getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts downloading the track at pos into the background folder. A network type of -1 is
     * treated as no connection. Names that resolve outside that folder are refused, and an
     * existing file is deleted first. Progress and the result come back through the
     * DownloadInfoListener callbacks.
     */
    private void onDownloadBgm(int pos) {
        if (-1 == ConnectionMgr.getInstance(this).getCurrentNetworkType()) {
            Toast.makeText(this, this.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
        } else {
            if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
                String fileName = mShowBgmList.get(pos).mName + getString(R.string.mp3sufix);
                if (!isInBgmDir(fileName)) {
                    Toast.makeText(this, getString(R.string.downloaderror), Toast.LENGTH_SHORT).show();
                    return;
                }
                showWaitDlg();
                String url = mShowBgmList.get(pos).mAudioUrl;
                String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
                File f = new File(bgmPath);
                if (f.exists()) {
                    f.delete();
                }
                mDownPos = pos;
                mItem = new WebMusicItem();
                mItem.setFileDownloadUrl(url);
                mItem.setFileName(fileName);
                mWebDownload = new WebMusicDownload(mItem, this, FolderMgr.getInstance().getBgmDir());
                // A non-daemon thread keeps running even if the activity goes away. Its callbacks
                // only post to mHandler.
                mDownloadThread = new Thread(mWebDownload);
                mWebDownload.setDownloadInfoListener(RingRecordActivity.this);
                mDownloadThread.setDaemon(false);
                mDownloadThread.start();
            } else {
                Toast.makeText(this, getString(R.string.sd_inexistence_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops the transfer and deletes the partial file. It then drops the descriptor and the
     * progress dialog, so that onResume does not show them again.
     */
    private void stopDownload() {
        if (mWebDownload != null && mItem != null) {
            mWebDownload.stopDownload();
            mWebDownload.closeConnection();
            mWebDownload = null;
            String path = FolderMgr.getInstance().getBgmDir() + mItem.getFileName();
            File f = new File(path);
            Log.e("jdoe", path);
            if (f.exists()) {
                f.delete();
            }
            mItem = null;
        }
        if (mDownProgressDlg != null) {
            mDownProgressDlg.dismiss();
            mDownProgressDlg = null;
        }
    }

    /**
     * Persists the chosen track. null is stored as empty strings, which loadBGMusic reads as "no
     * background".
     */
    private void saveBGMusic(BgMusicItem item) {
        if (item == null) {
            item = new BgMusicItem();
            item.mAudioUrl = "";
            item.mName = "";
        }
        SharedPreferences settings = getSharedPreferences("com.iflytek.ringdiy_ringedit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(RECORD_BGM_NAME, item.mName);
        editor.putString(RECORD_BGM_URL, item.mAudioUrl);
        editor.commit();
    }

    /**
     * Returns null when no name, or only whitespace, is stored. The URL is read only when a name
     * exists.
     */
    private BgMusicItem loadBGMusic() {
        BgMusicItem item = new BgMusicItem();
        SharedPreferences settings = getSharedPreferences("com.iflytek.ringdiy_ringedit", Context.MODE_PRIVATE);
        item.mName = settings.getString(RECORD_BGM_NAME, null);
        if (item.mName != null && item.mName.trim().length() > 0) {
            item.mAudioUrl = settings.getString(RECORD_BGM_URL, null);
        } else {
            item = null;
        }
        return item;
    }

    private void requestSystemTime() {
        GetSysTimeRequest request = new GetSysTimeRequest();
        mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
    }

    /**
     * Removes all three mixer work files. It is synchronized so that overlapping calls do not race
     * on the same paths.
     */
    private synchronized void deleteTempFile() {
        File tempBgm = new File(mTempBgm);
        if (tempBgm.exists()) {
            tempBgm.delete();
        }
        File tempWorkPcm = new File(mTempWorkPcm);
        if (tempWorkPcm.exists()) {
            tempWorkPcm.delete();
        }
        File tempWorkMp3 = new File(mTempWorkMp3);
        if (tempWorkMp3.exists()) {
            tempWorkMp3.delete();
        }
    }

    /**
     * Mixes without encoding, so that MSG_MIX_COMPLETE goes to PCM playback. The wait dialog stays
     * up until then.
     */
    private void playMixAudio() {
        mMixToPlay = true;
        mNeedEncode = false;
        showWaitDlg(-1);
        startRecordMixer();
    }

    /**
     * Shared entry for play, upload and ringtone flows. It needs a non-empty take file and, when a
     * track is chosen, its downloaded file.
     */
    private void startRecordMixer() {
        if (checkRecordFile()) {
            if (mCurBGMusic == null || (mCurBGMusic != null && checkBgmFile())) {
                deleteTempFile();
                System.gc();
                // 混音线程仍在运行时先取消，退出回调里再重新开始
                if (mMixThread != null && mMixThread.isAlive()) {
                    mMixThread.setListener(RingRecordActivity.this);
                    mMixThread.cancel();
                    mCommand = 0;
                } else {
                    // No mixer is alive, so a new one starts at once.
                    mCommand = 1;
                    startMixThread();
                }
            } else {
                Toast.makeText(this, getString(R.string.bgmusic_inexistence_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the mixer on the take and the chosen track, or with a null track path when there is
     * none. It writes the decoded track, mixed PCM and optional MP3 to the paths held in the
     * fields. onThreadExit reports the outcome.
     */
    private void startMixThread() {
        String recordPath = FolderMgr.getInstance().getRecordFilePath();
        String bgmPath = null;
        if (mCurBGMusic != null && mCurBGMusic.mName != null) {
            bgmPath = FolderMgr.getInstance().getBgmDir() + mCurBGMusic.mName + getString(R.string.mp3sufix);
        }
        // The value r comes from ClientVersion and is passed to the mixer unchanged.
        float r = ClientVersion.getInstance().getBGMusicEnengyByRecord();
        // The field is reassigned, not a local, because setPhoneRing reads mTempWorkMp3 after the
        // mix. The encoded ringtone therefore lands in the ringring directory under the work name,
        // and the field goes back to the temp path once the ringtone is set.
        if (mSetRing && mWorkName != null) {
            mTempWorkMp3 = FolderMgr.getInstance().getRingringBaseDir() + mWorkName + getString(R.string.mp3sufix);
        }
        mMixThread = new MyMP3ProcThread();
        mMixThread.setListener(RingRecordActivity.this);

        mMixThread.start(recordPath, bgmPath, mTempBgm, mTempWorkPcm, mTempWorkMp3, mNeedEncode, r, 1,
                MP3_ENCODER_SAMPLE, 16);
    }

    /**
     * Setting mCommand to -1 before cancelling makes the cancel exit in onThreadExit do nothing,
     * and the play button is enabled again.
     */
    private void stopMixer() {
        mPlayCtrlBtn.setEnabled(true);
        if (mMixThread != null) {
            mCommand = -1;
            mMixThread.cancel();
        }
        System.gc();
    }

    /**
     * Rebuilds the display list from the cached result, reorders it and creates a new adapter and
     * dialog. Dismissing the dialog stops any preview and cancels a pending list request. If the
     * screen is inactive, onResume shows the dialog later.
     */
    private void showBGMusicListDialog() {
        if (mBgmDlg != null) {
            mBgmDlg.dismiss();
            mBgmDlg = null;
        }
        mShowBgmList.clear();
        mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
        handleBgmListToShow();
        mBgmAdapter = new BgmShowAdapter(this, mShowBgmList);
        mBgmAdapter.setListener(this);
        mHasShowBgmDlg = false;
        mBgmDlg = new ListDialog(this.getParent().getParent(), formatCurBGMusic(), mBgmAdapter, "music_list",
                mBGMusicResult.getTotal(), mShowBgmList.size());
        mBgmDlg.setListener(this);
        mBgmDlg.setOnDismissListener(new ListDialog.OnMyDismissListener() {

            @Override
            public void onDismiss(String id) {
                PlayerService player = getPlayer();
                if (player != null && mBGMusicPlayItem != null) {
                    player.stop();
                    mPlayingBgmPos = -1;
                    mBGMusicPlayItem = null;
                }
                if (mRequestHandler != null) {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }
            }
        });
        if (mActive) {
            mBgmDlg.show();
            mHasShowBgmDlg = true;
        }
    }

    /**
     * Replaces any open buffering dialog. Cancelling it stops the player only when the current
     * item is the background preview, so recording playback is not affected.
     */
    private void showBufDialog() {
        if (mBufDialog != null) {
            mBufDialog.dismiss();
            mBufDialog = null;
        }
        mBufDialog = new CustomProgressDialog(this.getParent().getParent(), 60000);
        mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                PlayerService player = getPlayer();
                if (player != null) {
                    PlayableItem item = player.getCurrentItem();
                    if (mBGMusicPlayItem != null && mBGMusicPlayItem.isTheSameItem(item)) {
                        player.stop();
                    }
                }
            }
        });
        mBufDialog.show();
    }

    /**
     * Replaces any open progress dialog with a new one whose cancel goes to
     * onDownProgressDialogCancel. It is shown only while active.
     */
    private void showDownloadProgressDlg() {
        if (mDownProgressDlg != null) {
            mDownProgressDlg.dismiss();
            mDownProgressDlg = null;
        }
        mHasShowDownloadDlg = false;
        mDownProgressDlg = new DownloadProgressDialog(this.getParent().getParent());
        mDownProgressDlg.setOnDownProgressDialogListener(this);
        if (mActive) {
            mDownProgressDlg.show();
            mHasShowDownloadDlg = true;
        }
    }

    /**
     * Shows mTipMsg titled as a background download. Its OK action also closes the background
     * list.
     */
    private void showTipDlg() {
        if (mTipDlg != null) {
            mTipDlg.dismiss();
            mTipDlg = null;
        }
        mHasShowTipDlg = false;
        mTipDlg = new TipDialog(this.getParent().getParent(), getString(R.string.download_bgm), mTipMsg);
        mTipDlg.setListener(new TipDialog.onTipDlgListener() {

            @Override
            public void onTipOk() {
                mBgmDlg.dismiss();
            }
        });
        if (mActive) {
            mTipDlg.show();
            mHasShowTipDlg = true;
        }
    }

    private boolean checkSd() {
        boolean z;
        if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
            Toast.makeText(this, getString(R.string.sd_check_tips), Toast.LENGTH_SHORT).show();
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    /**
     * A missing take file is reported. A zero-length file is deleted and rejected without a
     * message.
     */
    private boolean checkRecordFile() {
        File f = new File(FolderMgr.getInstance().getRecordFilePath());
        boolean z;
        if (!f.exists()) {
            Toast.makeText(this, getString(R.string.norecordfile), Toast.LENGTH_SHORT).show();
            z = false;
        } else if (f.length() <= 0) {
            f.delete();
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Needs a non-null mCurBGMusic. It only checks that the file exists, not its size.
     */
    private boolean checkBgmFile() {
        File f = new File(FolderMgr.getInstance().getBgmDir() + mCurBGMusic.mName + getString(R.string.mp3sufix));
        return f.exists();
    }

    /**
     * Resolves both paths canonically and accepts only names inside the background folder.
     * "../x.mp3" resolves outside and gives false, and the appended separator stops a sibling such
     * as "bgm2" from matching "bgm". Any resolution error also gives false.
     */
    private boolean isInBgmDir(String fileName) {
        try {
            String dir = FolderMgr.getInstance().getBgmDir();
            File base = new File(dir).getCanonicalFile();
            File target = new File(dir + fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The record button toggles on the recorder's own state. Stopping here also unlocks play, save
     * and background.
     */
    @Override
    public void onClick(View v) {
        if (v == mRecordCtrlBtn) {
            if (mRecoder != null && mRecoder.isRecoding()) {
                stopRecord();
                mPlayCtrlBtn.setEnabled(true);
                mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play);
                setBtnControl(true);
            } else {
                startRecord();
            }
        } else if (v == mPlayCtrlBtn) {
            play();
        } else if (v == mSaveBtn) {
            saveRecord();
        } else if (v == mBgmBtn) {
            onChangeBGMusic();
        }
    }

    @Override
    public void onConfirm(String input) {
        postRecord(input, true);
    }

    @Override
    public void onSave(String input) {
        postRecord(input, false);
    }

    @Override
    public void onCancel(String input) {
        if (mSaveDlg != null) {
            mSaveDlg.dismiss();
        }
    }

    @Override
    public void onRecordStart(PCMRecoder recoder) {
    }

    /**
     * Marks the take as finished so that play and save accept it, and closes the file so that all
     * written data reaches storage.
     */
    @Override
    public void onRecordEnd(PCMRecoder recoder) {
        mRecoder = null;
        Log.e(TAG, "当前倒计时剩余：" + mTime);
        mRecordComplete = true;
        closeRecordFile();
        mRecording = false;
    }

    @Override
    public void onRecordError(PCMRecoder recoder, int err) {
        mRecording = false;
        Toast.makeText(RingRecordActivity.this, getString(R.string.record_error_tips), Toast.LENGTH_SHORT).show();
        closeRecordFile();
    }

    /**
     * Computes the level for the meter and appends the bytes to the take. A write failure goes to
     * onRecordWriteError.
     */
    @Override
    public void onRecordData(PCMRecoder recoder, byte[] data, int length) {
        System.out.println("录音数据" + data[1]);
        System.out.println("录音数据大小" + data.length);
        try {
            onCalcDataVolume(data, length);
            if (mRecordFile != null) {
                mRecordFile.write(data, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onRecordWriteError();
        } catch (IOException e) {
            e.printStackTrace();
            onRecordWriteError();
        }
    }

    /**
     * Closes and deletes the partial take, then stops recording and unlocks the buttons on the UI
     * thread if it is still running.
     */
    private void onRecordWriteError() {
        closeRecordFile();
        new File(FolderMgr.getInstance().getRecordFilePath()).delete();
        runOnUiThread(new Runnable() {
            public void run() {
                if (mRecording) {
                    stopRecord();
                    mPlayCtrlBtn.setEnabled(true);
                    mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play);
                    setBtnControl(true);
                }
                Toast.makeText(RingRecordActivity.this, getString(R.string.record_error_tips), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from onThreadExit, so the UI cleanup and the toast are posted to the main thread.
     */
    private void showMixError(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                dismissWaitDlg();
                mPlayCtrlBtn.setEnabled(true);
                stopMixer();
                Toast.makeText(RingRecordActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes HTTP results to the UI thread. Failures show the server's description, except for
     * type 70, and success goes to onHttpRequestSucc. A null result shows the network error.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
        if (result != null) {
            if (!result.requestSuccess()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissWaitDlg();
                        if (70 != requestTypeId) {
                            Toast.makeText(RingRecordActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onHttpRequestSucc(result, requestTypeId);
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(RingRecordActivity.this,
                            RingRecordActivity.this.getString(R.string.network_exception_retry_later),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId) {
        super.onHttpRequestError(errorCode, requestTypeId);
        runOnUiThread(new Runnable() {
            public void run() {
                dismissWaitDlg();
            }
        });
    }

    /**
     * Runs on the UI thread for successful requests and branches on the request type id.
     */
    @Override
    protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
        super.onHttpRequestSucc(result, requestTypeId);
        QueryBGMusicListResult qbResult;
        QueryDefRingResult qdResult;
        switch (requestTypeId) {
            case 72: // 背景音乐列表
                dismissWaitDlg();
                qbResult = (QueryBGMusicListResult) result;
                mBGMusicResult = qbResult;
                showBGMusicListDialog();
                break;
            // Appends the page to the cached result and rebuilds the display list. It resets the
            // "get more" button and passes the new total and the previous count to the dialog.
            case -4: // 背景音乐获取更多
                dismissWaitDlg();
                qbResult = (QueryBGMusicListResult) result;
                List<BgMusicItem> list = qbResult.getBGMusicList();
                int prevCnt = mBGMusicResult.getBGMusicList().size();
                mBGMusicResult.getBGMusicList().addAll(list);
                mShowBgmList.clear();
                mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
                handleBgmListToShow();
                mBgmAdapter.notifyDataSetChanged();
                mBgmDlg.setGetMoreButtonStyle(0);
                mBgmDlg.update(mBGMusicResult.getBGMusicList().size(), prevCnt);
                break;
            // Second step of the upload chain started by MSG_MIX_COMPLETE: the server time
            // completes the upload URL.
            case 78: // 系统时间
                GetSysTimeResult gsr = (GetSysTimeResult) result;
                requestSaveRecord(gsr.getSysTime());
                break;
            case 70: // 默认彩铃
                dismissWaitDlg();
                qdResult = (QueryDefRingResult) result;
                mCurRingText = qdResult.getRingName();
                break;
        }
    }

    @Override
    public void onLoginStatusChanged(boolean isLogin, String caller) {
    }

    /**
     * Preview toggle for a row. Tapping the row that is already playing stops it and resets its
     * icon. Any other row shows the buffering dialog and streams that track's URL.
     */
    @Override
    public void onPlayBgm(int pos) {
        PlayerService player = getPlayer();
        BgMusicItem item = mShowBgmList.get(pos);
        if (player != null) {
            PlayableItem curItem = player.getCurrentItem();
            if (curItem != null && curItem.isTheSameItem(mBGMusicPlayItem) && pos == mPlayingBgmPos) {
                player.stop();
                mBgmAdapter.refreshUI(pos, PlayState.READY);
            } else {
                showBufDialog();
                mPlayingBgmPos = pos;
                mCurBGMusicItem = new NetUrlItem(item.mAudioUrl, getContext());
                mBGMusicPlayItem = mCurBGMusicItem;
                getPlayer().play(mCurBGMusicItem);
            }
        }
    }

    /**
     * Tapping the current, downloaded track clears the background and closes the dialog. A
     * downloaded track becomes the current one. Otherwise a zero-length leftover is deleted and
     * the user is asked to download, and the tapped row is marked selected.
     */
    @Override
    public void onSelectBgm(final int pos) {
        BgMusicItem item = mShowBgmList.get(pos);
        int size = mShowBgmList.size();
        if (item.isTheSame(mCurBGMusic) && checkBgmFile()) {// 选中当前背景音乐
            mCurBGMusic = null;
            saveBGMusic(mCurBGMusic);
            for (int i = 0; i < size; i++) {
                mShowBgmList.get(i).setSelected(false);
            }
            mBgmDlg.setTitle(formatCurBGMusic());
            mCurBgmTv.setText(formatCurBGMusic());
            mBgmDlg.update(-1, -1);
            mBgmDlg.dismiss();
        } else {
            String fileName = mShowBgmList.get(pos).mName + getString(R.string.mp3sufix);// 文件名
            String bgmPath = FolderMgr.getInstance().getBgmDir() + fileName;
            File f = new File(bgmPath);
            boolean inBgmDir = isInBgmDir(fileName);
            if (inBgmDir && f.exists() && f.length() > 0) {
                mCurBGMusic = item;
                saveBGMusic(mCurBGMusic);
                mCurBgmTv.setText(formatCurBGMusic());
                mBgmDlg.setTitle(formatCurBGMusic());
                mBgmDlg.update(-1, -1);
                mBgmDlg.dismiss();
            } else {
                // An existing file that failed the size check is an empty leftover, and it is
                // removed before downloading again.
                if (inBgmDir && f.exists()) {
                    f.delete();
                }
                mTipMsg = "";
                mDownloadAskDlg = new CustomAskDialog(this.getParent().getParent(), getString(R.string.download_bgm),
                        getString(R.string.bgmusic_download_tips));
                mDownloadAskDlg.setListner(new CustomAskDialog.OnCustomAskDialogListener() {
                    @Override
                    public void onAskDlgConfirm() {
                        onDownloadBgm(pos);
                    }

                    @Override
                    public void onAskDlgCancel() {
                    }
                });
                mDownloadAskDlg.show();
            }

            for (int i = 0; i < size; i++) {
                mShowBgmList.get(i).setSelected(pos == i);
            }
        }
    }

    @Override
    public void onHttpPostError(int errorCode) {
        mHandler.sendEmptyMessage(MSG_POST_ERROR);
    }

    /**
     * mResult is replaced first, so a parse failure leaves that fresh BaseResult rather than an
     * older reply. handlePostResult then runs on the UI thread.
     */
    @Override
    public void onHttpPostResult(InputStream is) {
        mResult = new BaseResult();
        try {
            mResult = new RecordPostResultParser().parse(is);
            is.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handlePostResult();
            }
        });
    }

    @Override
    public void onListDialogitemClick(int position, String id) {
        if (id.equalsIgnoreCase("music_list")) {
            onSelectBgm(position);
        }
    }

    /**
     * Each click cancels a pending one and posts a new message with a 200 ms delay, so quick
     * repeated taps send one request.
     */
    @Override
    public void onGetMoreClick(ListDialog dlg, String id) {
        mCurDlg = dlg;
        mDlgId = id;
        mGetMoreHandler.removeCallbacksAndMessages(null);
        mGetMoreHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Cancels the pending page request and resets the button style, so the user can try again.
     */
    @Override
    public void onGetMoreTimeOut(ListDialog dlg, String id) {
        System.out.println("获取更多超时");
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
        dlg.setGetMoreButtonStyle(0);
        Toast.makeText(this, getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloader callbacks are forwarded to mHandler as message codes, and the UI thread does the
     * dialog work.
     */
    @Override
    public void onProgress(WebMusicItem mDownloadItemInfo) {
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    }

    @Override
    public void onError() {
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
    }

    @Override
    public void onSdcardSpaceError() {
        mHandler.sendEmptyMessage(MSG_SDCARD_STORAGE_OVER);
    }

    @Override
    public void onSdcardInvalid() {
        mHandler.sendEmptyMessage(MSG_SDCARD_STORAGE_OVER);
    }

    @Override
    public void onProgressMax() {
        mHandler.sendEmptyMessage(MSG_SET_PROGRESS_MAX);
    }

    @Override
    public void onDownloadCompleted() {
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETED);
    }

    /**
     * Deletes the file only if the download is below 100 percent, so a finished file is kept. It
     * then stops the transfer and interrupts its thread.
     */
    @Override
    public void onDownProgressDialogCancel() {
        if (mItem != null) {
            if (mItem.getDownloadProgress() < 100) {
                File f = new File(FolderMgr.getInstance().getBgmDir() + mItem.getFileName());
                if (f.exists()) {
                    f.delete();
                }
            }
            mItem = null;
        }
        if (mDownloadThread != null) {
            mWebDownload.stopDownload();
            mDownloadThread.interrupt();
            mDownloadThread = null;
        }
    }

    /**
     * Cancelling the wait dialog aborts whichever download or mix it was covering.
     */
    @Override
    protected void onWaitDlgCancel() {
        stopDownload();
        stopMixer();
        super.onWaitDlgCancel();
    }

    /**
     * Mixer outcome. For a normal exit, 0 posts MSG_MIX_COMPLETE and -1, -2 and -3 show read, mix
     * or MP3 encode errors. For a cancelled exit, the mix restarts only when mCommand is 0, which
     * startRecordMixer sets when it cancelled a running thread.
     */
    @Override
    public void onThreadExit(Thread thread, boolean isCancel, int error) {
        if (!isCancel) {
            switch (error) {
                case 0:// 正常退出
                    mHandler.sendEmptyMessage(MSG_MIX_COMPLETE);
                    break;
                case -1:// 文件读取错误
                    showMixError("文件读取出错");
                    break;
                case -2:// 混音错误
                    showMixError("配乐出错");
                    break;
                case -3:// 写MP3错误
                    showMixError("MP3编码出错");
                    break;
            }
        } else {
            switch (mCommand) {
                case 0:
                    startRecordMixer();
                    break;
            }
        }
    }

    @Override
    public void onDiyNeedLogin(String loginType) {
        login();
    }

    /**
     * Records which account kind is missing and sets mSaveWork, so onResume resumes saving after
     * registration. Type 3 may be refused with a description when registration has to happen
     * elsewhere and the client cannot open it; types 2 and 1 go to their registration screens.
     */
    @Override
    public void onNeedRegRingtoneUser(final int type, final String tip) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (tip != null) {
                    Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
                }
                mCheckType = type;
                mSaveWork = true;
                if (type == 3) {
                    if (App.getInstance().getConfig().isNeedOpenOnOfficeWebsite()) {
                        // 可以开通原创
                        if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {
                            mParent.gotoRegisterDiyActivity(2);
                        } else {
                            Toast.makeText(getContext(), App.getInstance().getConfig().getOpenRingTypeDesc(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mParent.gotoRegisterDiyActivity(type);
                    }
                } else if (type == 2) {
                    mParent.gotoRegisterDiyActivity(type);
                } else if (type == 1) {
                    mParent.gotoRegisterRingtoneActivity();
                }
            }
        });
    }

    @Override
    public void onDiyTipError(final String err) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Business-layer approval to upload. mNeedEncode is already set by postRecord, so the mix ends
     * in the server-time request and the post.
     */
    @Override
    public void onStartUpload(String fileName) {
        showWaitDlg(-1);
        startRecordMixer();
    }

    @Override
    public void onDiyRingtoneSuccess(int reqId, BaseRequest request, BaseResult result) {
    }

    /**
     * Set-ring entry from the save dialog. A negative permission means none was loaded. 0
     * downloads directly. Otherwise the login flag is added and the result is compared with the
     * user's actual status; a match downloads, and a mismatch asks for the missing ringtone,
     * original or both registrations.
     */
    @Override
    public void onDownloadRing(String input) {
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null) {
            BussnessPermission permission = config.getBussnessPermission();
            int dp = permission.getDownloadRingingPermission();
            if (dp < 0) {
                if (ClientVersion.getInstance().isDebug())
                    Log.e("asmith", "RingringBussness: Config没有获取到权限");
            } else if (dp == 0) { // 不需要任何权限，可以下载
                downloadRing(input);
            } else {
                dp |= 1; // 加上请求登录的标志
                int real = BussnessPermission.buildPermission(config.getRingStatus(), config.getDiyRingStatus());
                if (real >= 0) {
                    if (dp != real) {
                        // 先判断是否需要两者权限都有
                        if (BussnessPermission.checkBothPermission(dp)) {
                            // 如果原创用户，判断彩铃
                            if (BussnessPermission.checkDiyRingPermission(real)) {
                                onNeedRegRingtoneUser(1, null);
                            } else if (BussnessPermission.checkRingtonePermission(real)) {
                                onNeedRegRingtoneUser(2, null);
                            } else {
                                onNeedRegRingtoneUser(3, null);
                            }
                        } else if (BussnessPermission.checkDiyRingPermission(dp)
                                && !BussnessPermission.checkDiyRingPermission(real)) {
                            // 需要原创用户
                            onNeedRegRingtoneUser(2, null);
                        } else if (BussnessPermission.checkRingtonePermission(dp)
                                && !BussnessPermission.checkRingtonePermission(real)) {
                            // 需要彩铃用户
                            onNeedRegRingtoneUser(1, null);
                        } else {
                            // 权限满足，直接下载
                            downloadRing(input);
                        }
                    } else {
                        // 权限满足，直接下载
                        downloadRing(input);
                    }
                }
            }
        }
    }

    /**
     * Sets mSetRing and mNeedEncode so that the mix writes an MP3 under the work name and
     * MSG_MIX_COMPLETE calls setPhoneRing. A blank name is rejected first.
     */
    private void downloadRing(String input) {
        if ("".equalsIgnoreCase(input.trim())) {
            String str = String.format(getString(R.string.inputnameagain), getString(R.string.colorring));
            Toast.makeText(RingRecordActivity.this, str, Toast.LENGTH_SHORT).show();
        } else {
            File f = new File(FolderMgr.getInstance().getRecordFilePath());
            if (!f.exists()) {
                Toast.makeText(RingRecordActivity.this, getString(R.string.norecordfile), Toast.LENGTH_SHORT).show();
            }
            if (mSaveDlg != null) {
                mSaveDlg.dismiss();
            }

            mNeedEncode = true;
            mSetRing = true;
            mWorkName = input;
            showWaitDlg(-1);
            startRecordMixer();
        }
    }

    /**
     * Sets the mixed MP3 as the phone ringtone under the work name and reports the outcome.
     * Nothing happens if the file was not produced.
     */
    private void setPhoneRing() {
        File file = new File(mTempWorkMp3);
        if (file.exists()) {
            boolean b = RingtoneManagerEnhanced.setRingtone(getContext(), file.getAbsolutePath(), mWorkName);
            if (b)
                Toast.makeText(getContext(), getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getContext(), getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
        }
    }

    private void onCalcDataVolume(byte[] data, int length) {
        double volume = PCMUtil.calcVolume(data, length);
        onVolume(volume);
    }

    /**
     * Maps a level to one of six meter images: index = (|v| + 10) / 20, capped at 5. So v = 45
     * gives 55 / 20 = 2 and v = 120 gives 6, capped to 5. It is posted to the UI thread because
     * recorder callbacks call it.
     */
    private void onVolume(final double v) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int index = (int) ((Math.abs(v) + 10) / 20);
                if (index > 5)
                    index = 5;
                ImageView iv = (ImageView) findViewById(R.id.record_volume);
                int[] array = { R.drawable.record_v0, R.drawable.record_v1, R.drawable.record_v2, R.drawable.record_v3,
                        R.drawable.record_v4, R.drawable.record_v5 };
                iv.setImageResource(array[index]);
            }
        });
    }

    /**
     * Receives the player service's broadcasts. It keeps the record screen's buttons and the
     * background list's row icons in step with the actual play state.
     */
    public class PlayerRecordEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
                Log.e(TAG, "开始请求URL");
                // Compares references, so only the preview item created in onPlayBgm opens the
                // buffering dialog.
                if (mCurBGMusicItem == getPlayer().getCurrentItem()) {
                    showBufDialog();
                }
            } else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
                Log.e(TAG, "请求URL结束");
            } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
                Log.e(TAG, "播放状态改变");
                if (mBgmDlg != null && mBgmDlg.isShow()) {
                    mBgmAdapter.refreshUI(mPlayingBgmPos, getPlayer().getPlayState());
                }
                // A PCM item that is playing while no preview is tracked is adopted as
                // mPcmPlayItem, so that the buttons lock and later completion or error restores
                // them.
                if (getPlayer().getMediaPlayState() && mBGMusicPlayItem == null
                        && getPlayer().getCurrentItem() instanceof PcmMusicItem) {
                    mPcmPlayItem = getPlayer().getCurrentItem();
                    mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play_stop);
                    mRecordCtrlBtn.setEnabled(false);
                    setBtnControl(false);
                }
            } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
                Log.e(TAG, "播放完成");
                if (mPcmPlayItem != null) {
                    mPcmPlayItem = null;
                    mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play);
                    mMixToPlay = false;
                    mRecordCtrlBtn.setEnabled(true);
                    setBtnControl(true);
                }
                if (mBGMusicPlayItem != null) {
                    mBGMusicPlayItem = null;
                    mPlayingBgmPos = -1;
                    if (mBgmDlg != null && mBgmDlg.isShow()) {
                        mBgmAdapter.refreshUI(-1, PlayState.READY);
                    }
                }
            } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
                Log.e(TAG, "播放准备");
                dismissBufDialog();
                if (mPcmPlayItem != null) {
                    mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play_stop);
                }
                if (mBgmDlg != null && mBgmDlg.isShow()) {
                    mBgmAdapter.refreshUI(mPlayingBgmPos, PlayState.PLAYING);
                }
            } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
                Log.e(TAG, "播放错误");
                dismissBufDialog();
                if (mPcmPlayItem != null) {
                    mPcmPlayItem = null;
                    mPlayCtrlBtn.setImageResource(R.drawable.btn_record_play);
                    mRecordCtrlBtn.setEnabled(true);
                    setBtnControl(true);
                    mMixToPlay = false;
                }
                if (mBGMusicPlayItem != null) {
                    mBGMusicPlayItem = null;
                    mPlayingBgmPos = -1;
                    if (mBgmDlg != null && mBgmDlg.isShow()) {
                        mBgmAdapter.refreshUI(-1, PlayState.READY);
                    }
                }
                String error = null;
                try {
                    // The extra is read inside try/catch, so a bad intent falls back to the
                    // default message.
                    error = intent.getStringExtra("playerrordesc");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (error == null) {
                    error = getString(R.string.playback_error);
                }
                if (mActive) {
                    Toast.makeText(RingRecordActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            } else if ("com.iflytek.ringdiy.volchenged".equals(action)) {
                Log.e(TAG, "音量改变");
            } else if ("com.iflytek.ringdiy.buffering".equals(action)) {
                // Buffering progress is only logged; the buffering dialog is not updated from it.
                int percent = intent.getIntExtra("buffervalue", 0);
                Log.e(TAG, "正在缓冲：" + percent + "%");
            }
        }
    }

}
