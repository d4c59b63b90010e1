/*
 * Records the user's voice, lets them hear it through voice effects, and turns the chosen take
 * into a ringtone or a shared work. Pressing the record button first plays a start tone, then an
 * AudioRecorder streams 16 kHz mono 16-bit PCM into one raw file, while each buffer also becomes
 * per-frame peak gains for the waveform and a one-second timer enforces the 600-second cap.
 * Picking an effect runs a VoiceChangeRunnable into a per-position PCM file cached in mArray,
 * computes its waveform, and plays it on the shared PlayerService, whose local broadcasts drive
 * the play UI. Setting or sharing encodes the selected PCM into a single AAC file with
 * AacEncodeTask. The set path then opens the save-and-set dialog, and the share path uploads the
 * file and requests a share number before opening the share pane. mCurRecordStatus gates touches
 * and UI, and mNeedEncode with mLastSelectVoicePos decides when the existing AAC and server URL
 * can be reused.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.WaveformRecordView;
import com.iflytek.control.WaveformView;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.FeedbackDialog;
import com.iflytek.control.dialog.SaveAndSetDialog;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareRequest;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareResult;
import com.iflytek.http.protocol.uploadscript.UploadPicRequest;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmFileItem;
import com.iflytek.codec.AudioParam;
import com.iflytek.recoder.AudioRecorder;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.DiyExt;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.FileTask;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.create.runnable.VoiceChangeRunnable;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.voicechange.VoicerInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制页面
 */
@SuppressLint({"InflateParams", "UseSparseArrays", "ClickableViewAccessibility"})
public class RecordRingFragment extends CreateWorkBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, CustomHorizontalScrollView.ScrollConditionListener,
        WaveformView.WaveformListener, SetRingtoneSuccessDialog.DialogPlayListener,
        SaveAndSetDialog.SaveAndSetListener, SaveWorkDialog.SaveWorkListener, ProtocolCallbacks.ResponseListener,
        AudioRecorder.RecordListener, FileTask.TaskListener {
    /** 开始录音 */
    private static final int MSG_STARTRECORD = 100001;

    /** 停止录音 */
    private static final int MSG_STOPRECORD = 100002;

    /** 点击波形或者切换声音后，开始播放 */
    private static final int MSG_WAVETOUCH_PLAY = 100003;

    /** 停止录音后更新波形 */
    private static final int MSG_STOPRECORD_UPDATEWAVE = 100004;

    /** 清理数据 */
    private static final int MSG_CLEAR_DATA = 100005;

    /** 播放时出错 */
    private static final int MSG_PLAY_LOADING = 100006;

    // Root inflated in createView; every view lookup in this fragment goes through it.
    private View mContentView;

    /** UI组件 */
    private TextView mTimeTv;

    // Hidden in INIT and visible in every other state, so a restart is offered only once something
    // has been recorded.
    private View mRestartRecordBtn;

    // Receives the frame-gain lists and converts between pixels, positions and seconds for
    // seeking, the playback cursor and the time label.
    private WaveformRecordView mWaveformView;

    private TextView mDefaultTipsTv;

    private View mSetLayout;

    private View mSetBtn;

    private ImageView mRecordBtn;

    private View mShareLayout;

    private View mShareBtn;

    private TextView mStartRecordTip;

    // Overlay shown while the start tone plays or recording runs; onClick has no branch for it, so
    // taps on it are absorbed instead of reaching the voice grid.
    private View mChangeLayoutCoverView;

    private View mChangerBottomLine;

    private FrameLayout mChangerLayout;

    private LayoutInflater mInflater;

    /** 声音变声控件 */
    private CustomHorizontalScrollView mScrollView;

    // Single-row grid with one column per voicer plus one extra trailing cell that opens the
    // feedback dialog.
    private GridView mGridView;

    private VoicerChangeAdapter mAdapter;

    private LinearLayout mContainerLayout;

    // List order defines grid positions, which key mArray and mPcmFrameGains; the VoicerInfo id is
    // the effect type handed to VoiceChangeRunnable, and it differs from the position for every
    // entry except the original.
    private List<VoicerInfo> mVoicers;

    /** 当前选中的声音索引 */
    private int mSelectVoicePos = 0;

    /** 记录声音保存的文件名称 数组 */
    private SparseArray<String> mArray;

    // Created lazily once; its listener is set again on every showing.
    private ConfirmDialog mExitDlg;

    // Created lazily once and reused; its confirm button leads to reStartRecord.
    private ConfirmDialog mRestartRecordDlg;

    // Created lazily on the first start and released both in onDestroy and in clearData.
    private MediaPlayer mStartRecordTonePlayer;

    /** 录音相关变量 */
    /** 录音文件路径 */
    private String mRecordFilePath = null;

    /** 录音文件流 */
    private FileOutputStream mRecordFileIs;

    /** 录音器 */
    private AudioRecorder mRecorder;

    // Shared base name for both the raw PCM recording and the AAC output, so each session reuses
    // the same two files, and initFileData deletes them first.
    private static final String RECORD_FILE_NAME = "record";

    /** 录制的最大时间 */
    private static final int RECORD_MAX_DURATION = 600;

    /** 录制提示时间 */
    private static final int RECORD_WARNING_TIP = 590;

    /** 显示倒计时的时间 */
    private static final int RECORD_CUT_DOWN = 570;

    /** 是否是第一次录音 */
    private boolean mIsFirstRecord = true;

    /** 录音的时间 单位秒 */
    private double mDuration;

    /** 生成波形数据进行变声和生成PCM文件路径等 */
    private String mPcmFilePath = null;

    /** 是否在声音变声生成波形完成后立即播放，若为true，在该动作完成后立即播放 */
    private boolean mVoiceChangForPlay = false;

    /** 保存和分享流相关变量 */
    /** 是否已经保存过作品了，包括点保存和分享操作，保存过才有作品编号 */
    private boolean mIsWorkSaved = false;

    /** 只被保存过，因为保存完成后才显示完成界面，其他情况不再显示完成界面 */
    private boolean mIsWorkOnlySaved = false;

    // Server work number, null until a save succeeds; encodePcm clears it whenever new audio is
    // encoded, so a changed take is not tied to the earlier work.
    private String mWorkNo;

    // Starts as a timestamped default name and is replaced by updateWorkName after each successful
    // encode.
    private String mWorkName;

    /** 波形数据有关变量 */
    private int mFrameBytes;

    // Set to 16000 by initRecordWaveData; startRecord copies it into the recorder only when
    // positive, and playPCMItem uses it for every PcmFileItem.
    private int mSampleRate;

    // Always 1 after initRecordWaveData; it also sets the byte stride used when scanning a frame
    // for its peak.
    private int mChannelCount;

    // One peak value per 20 ms frame of the raw recording, appended while recording; its size is
    // the recorded length, which the timer converts to seconds and taps are bounded by.
    private ArrayList<Integer> mFrameGains = new ArrayList<Integer>();

    // Waveforms of effect outputs keyed by grid position, filled after ComputeWaveHelper finishes
    // and emptied when a new recording segment starts.
    private HashMap<Integer, ArrayList<Integer>> mPcmFrameGains = new HashMap<Integer, ArrayList<Integer>>();

    /** 处理pcm和播放相关变量 */
    private PlayerEventReceiver mPlayerEventListener;

    // Registered in registerListenerEvent and detached with LISTEN_NONE in
    // unRegisterListenerEvent.
    private PhoneCallListener mPhoneCallListener;

    /** 播放相关变量 */
    private PcmFileItem mPcmPlayableItem;

    // Start offset handed to PcmFileItem.setSeekMs, taken from the tapped waveform pixel;
    // switching effects resets it to 0.
    private int mPlayStartTime = 0;

    /** 手指在波形上按下的坐标 */
    private float mTouchStart;

    // Compared both with VoicerInfo.id and with the grid position, which works because the
    // original voice is id 0 at position 0.
    private static final int VOICER_TYPE_ORIGINAL = 0;

    // Used as the play() type for an effect output that has just been generated.
    private static final int VOICER_TYPE_CHANGER = 1;

    private static final int VOICER_TYPE_MODEL = 2;

    // Wait-dialog id for clipping/encoding; onCancel uses it to cancel the executor's current task
    // and delete the partial output.
    private final int CLIPID = -1;

    // Wait-dialog id for waveform computation; cancelling it stops mComputeWaveHelper.
    private final int COMPUTEWAVEID = -2;

    // Seconds shown in the time label, updated by the timer during recording and by play();
    // startSet passes it to the dialog as whole seconds.
    private double mOptDuration;

    // True whenever the audio changes (new segment, clear); set false once an encode feeds set or
    // share, letting encodePcm skip re-encoding.
    private boolean mNeedEncode = true;

    // Grid position whose output is currently in the AAC file, or -1 when nothing has been encoded
    // since the last reset.
    private int mLastSelectVoicePos = -1;

    // startSet nulls this before creating the set dialog and the share callback nulls
    // mSaveAndSetdlg before creating this one, so onActivityResult can route by whichever is set.
    private SaveWorkDialog mSaveDlg;

    private SaveAndSetDialog mSaveAndSetdlg;

    // Held so that cancelling the COMPUTEWAVEID wait dialog can stop the running computation.
    private ComputeWaveHelper mComputeWaveHelper;

    // Lets onResume skip stopping the player on the first visible resume and stop it on every
    // later one.
    private boolean mIsFirstVisible = true;

    // True while a tap-triggered restart waits for MSG_WAVETOUCH_PLAY; onPlayerStopped ignores
    // stops during that window so the UI does not fall back to IDLE between the stop and the
    // replay.
    boolean mTouchPlay = false;

    // Reset at each startShare; keeps a repeated share-success callback from opening a second save
    // dialog.
    boolean mShowSaveDialog;

    /** 变声处理任务 */
    VoiceChangeRunnable changeRunnable;

    // Stops an ongoing recording when storage media is ejected, so the recorder does not keep
    // writing to a vanished file.
    private BroadcastReceiver _mediaStateChangeRec = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtils.log("RecordRing", "SD卡被拔出" + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                if (mCurRecordStatus == RecordStatus.RECORDING) {
                    onStopRecord();
                }
            }

        }
    };

    /** 当前录制状态 */
    private RecordStatus mCurRecordStatus;

    // Kept only for the lifetime of the wake lock and cleared with it.
    private PowerManager mPowerManager;

    private PowerManager.WakeLock mWakeLock;

    // Path of the AAC output, built in initFileData; clear() deletes it only when
    // ReleaseTaskManager reports no task.
    private String mMP3FilePath;

    /**
     * 显示或隐藏录音倒计时
     */
    private void showTimer(boolean show, int time) {
        // Does nothing unless the host is a CreateWorkActivity, which owns the countdown view.
        if (mActivity instanceof CreateWorkActivity) {
            ((CreateWorkActivity) mActivity).showTimer(show, String.valueOf(time));
        }
    }

    /** 禁止系统锁屏，自动点亮屏幕和关闭屏幕 */
    private void forbidAutoLock() {
        mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // A bright-screen wake lock keeps the display on while recording; ON_AFTER_RELEASE affects
        // the screen timeout once it is released.
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
        // Not reference counted, so a single release() undoes any number of acquire() calls on
        // this lock.
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
    }

    /** 解除系统锁屏，自动点亮屏幕和关闭屏幕 */
    private void releaseWakeLock() {
        // The null check makes a pause before any acquire, or a second release, a no-op.
        if (mWakeLock != null) {
            mWakeLock.release();
            mPowerManager = null;
            mWakeLock = null;
        }
    }

    // Receivers registered here stay active for the whole fragment life, not just while visible,
    // and are undone in onDestroy.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册声音播放的广播接收，比如播放停止、播放完成等广播
        registerListenerEvent(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when the host activity is on page index 2 does resume switch the soft input mode,
        // keep the screen on and stop leftover playback.
        if (mActivity instanceof CreateWorkActivity && ((CreateWorkActivity) mActivity).getCurPageIndex() == 2) {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            forbidAutoLock();
            if (!mIsFirstVisible) {
                if (PlayerStatus.isPlayerActive()) {
                    getPlayer().stop();
                }
            } else {
                mIsFirstVisible = false;
            }
        }
    }

    @Override
    public void onPause() {
        // Releasing the wake lock and stopping an active recording here means the mic is never
        // held while the page is paused.
        super.onPause();
        releaseWakeLock();
        if (mCurRecordStatus == RecordStatus.RECORDING) {
            onStopRecord();
            // Redraws the full waveform right away instead of waiting for the delayed
            // MSG_STOPRECORD_UPDATEWAVE.
            mWaveformView.setData(mFrameGains, true);
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no more time updates are posted, and the handler queue
        // is emptied last so delayed start, stop or clear messages cannot run after teardown.
        recycleTimerHandler();
        if (mStartRecordTonePlayer != null) {
            mStartRecordTonePlayer.release();
            mStartRecordTonePlayer = null;
        }
        // Closing the stream before clear() deletes the raw file keeps writes from going to a
        // deleted file.
        closeRecordFileInStream();
        clear();
        unRegisterListenerEvent();
        stopRecord();
        stopPlay();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the root of the XML are not applied.
        mInflater = LayoutInflater.from(mActivity);
        mContentView = mInflater.inflate(R.layout.recordring_layout, null);
        mTimeTv = (TextView) mContentView.findViewById(R.id.time);
        mWaveformView = (WaveformRecordView) mContentView.findViewById(R.id.waveform);
        mWaveformView.setListener(this);
        mDefaultTipsTv = (TextView) mContentView.findViewById(R.id.record_tips);
        mRestartRecordBtn = mContentView.findViewById(R.id.restart_record);
        mSetLayout = mContentView.findViewById(R.id.set_layout);
        mSetBtn = mContentView.findViewById(R.id.set);
        mRecordBtn = (ImageView) mContentView.findViewById(R.id.record);
        mShareLayout = mContentView.findViewById(R.id.share_layout);
        mShareBtn = mContentView.findViewById(R.id.share);
        mStartRecordTip = (TextView) mContentView.findViewById(R.id.start_tips);
        mRestartRecordBtn.setOnClickListener(this);
        mSetBtn.setOnClickListener(this);
        mRecordBtn.setOnTouchListener(this);
        mShareBtn.setOnClickListener(this);

        mChangeLayoutCoverView = mContentView.findViewById(R.id.voice_change_layout_cover);
        mChangeLayoutCoverView.setOnClickListener(this);
        mChangerLayout = (FrameLayout) mContentView.findViewById(R.id.voice_change_layout);
        // The divider id comes from a different resource class than the rest of the layout.
        mChangerBottomLine = mContentView.findViewById(com.iflytek.phoneshow.R.id.line);

        mScrollView = (CustomHorizontalScrollView) mContentView.findViewById(R.id.voice_change_scroller);
        mScrollView.setOnScrollConditionListner(this);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On finger up, the scroll view starts watching for the scroll to stop. Returning
                    // false lets the scroll view still handle the event itself.
                    mScrollView.startScrollerTask();
                }
                return false;
            }
        });
        // Track mode is set after the touch listener so the scroll view settles the row once the
        // finger lifts.
        mScrollView.setTrackMode(CustomHorizontalScrollView.TRACK_MODE);

        /** 统计设置 */
        Bundle args = getArguments();
        // With arguments present the caller's tag_loc is prefixed; a missing tag_loc is
        // concatenated as the text "null".
        mLoc = args != null ? args.getString("tag_loc") + "|录音变声"
                : "录音变声";
        mLocName = "录音变声";
        mLocType = NewStat.LOCTYPE_RECORDING;
        return mContentView;
    }

    /** 注册播放器广播 */
    private void registerListenerEvent(Context context) {
        // 注册播放器播放广播，和播放相关的广播都由播放器发出，如播放完成、缓冲等
        if (mPlayerEventListener == null) {
            // The receiver is created and registered only once; the actions listed are the
            // player's state broadcasts sent through LocalBroadcastManager.
            mPlayerEventListener = new PlayerEventReceiver();
            IntentFilter playbackFilter = new IntentFilter();
            playbackFilter.addAction("com.iflytek.ringdiy.requesturl.start");
            playbackFilter.addAction("com.iflytek.ringdiy.requesturl.end");
            playbackFilter.addAction("com.iflytek.ringdiy.playstatechanged");
            playbackFilter.addAction("com.iflytek.ringdiy.playbackcomplete");
            playbackFilter.addAction("com.iflytek.ringdiy.playbackprepare");
            playbackFilter.addAction("com.iflytek.ringdiy.playbackerror");
            playbackFilter.addAction("com.iflytek.ringdiy.volchenged");
            playbackFilter.addAction("com.iflytek.ringdiy.buffering");
            playbackFilter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager lbrMgr = LocalBroadcastManager.getInstance(context);
            lbrMgr.registerReceiver(mPlayerEventListener, playbackFilter);
        }

        /** 注册SD卡拔出广播监听 */
        IntentFilter _mediaStateChangeFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        // Media-eject broadcasts carry a file URI, so without the file data scheme this filter
        // would match nothing.
        _mediaStateChangeFilter.addDataScheme("file");
        // Registered on the activity itself, which is why unregistering must also go through
        // mActivity.
        mActivity.registerReceiver(_mediaStateChangeRec, _mediaStateChangeFilter);

        /** 来电时自动停止录音 */
        mPhoneCallListener = new PhoneCallListener();
        TelephonyManager telMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state events reach PhoneCallListener, which stops recording on ringing or off-hook.
        telMgr.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /** 反注册播放器广播 */
    private void unRegisterListenerEvent() {
        // 反注册播放器播放广播
        if (mPlayerEventListener != null) {
            LocalBroadcastManager lbrMgr = LocalBroadcastManager.getInstance(mActivity);
            // Nulling the field after unregistering lets registerListenerEvent register a fresh
            // receiver if it runs again.
            lbrMgr.unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }

        /** 反注册SD卡拔出广播监听 */
        if (_mediaStateChangeRec != null) {
            // Nulling the receiver makes any later call skip unregistering, avoiding the exception
            // a second unregister would raise.
            mActivity.unregisterReceiver(_mediaStateChangeRec);
            _mediaStateChangeRec = null;
        }

        if (mPhoneCallListener != null) {
            TelephonyManager telMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE detaches the listener so no further call-state callbacks arrive.
            telMgr.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
            mPhoneCallListener = null;
        }

    }

    @Override
    protected void onAsyncAction() {
        // Runs the deferred initialisation the base fragment triggers after the view exists.
        initUiData();
    }

    /** 初始化UI数据，主要做一些文件准备，变声类型的初始化 */
    private void initUiData() {
        // Resetting to INIT first makes the UI hide the voice grid and set/share until something
        // is recorded.
        mCurRecordStatus = RecordStatus.INIT;
        updateCurStatusUI();
        initFileData();

        mVoicers = new ArrayList<VoicerInfo>();
        // The first constructor argument is the effect type passed to VoiceChangeRunnable;
        // position 0 must stay the original (id 0) because positions are compared with
        // VOICER_TYPE_ORIGINAL.
        mVoicers.add(new VoicerInfo(0, "原声", R.drawable.origin));
        mVoicers.add(new VoicerInfo(7, "回声", R.drawable.echo));
        mVoicers.add(new VoicerInfo(2, "娃娃音", R.drawable.kid));
        mVoicers.add(new VoicerInfo(8, "机器人", R.drawable.robot));
        mVoicers.add(new VoicerInfo(5, "加快速度", R.drawable.faster));
        mVoicers.add(new VoicerInfo(6, "慢吞吞", R.drawable.slower));
        mVoicers.add(new VoicerInfo(4, "青春期", R.drawable.male));
        mVoicers.add(new VoicerInfo(1, "小贱猫", R.drawable.tomcat));
        // Holds at most one output path per grid position; position 0 never gets an entry because
        // the original uses the raw file.
        mArray = new SparseArray<String>(mVoicers.size());
        mSelectVoicePos = 0;
        // Builds the grid from scratch without the half-item centering scroll.
        buildVoicerChangeView(false, true);
    }

    /** 初始化文件数据，比如生成当前录音保存路径 */
    private void initFileData() {
        // Default work name made of a fixed prefix and a minute-resolution timestamp.
        mWorkName = "新铃声" + DateUtil.format2("yyyyMMddHHmm", System.currentTimeMillis());
        StoragePaths.getInstance();
        // Raw recording path; deleting it below makes the next startRecord treat the take as a
        // first recording.
        mRecordFilePath = StoragePaths.getMyWorksPcmPath(RECORD_FILE_NAME);
        StoragePaths.getInstance();
        mMP3FilePath = StoragePaths.getMyWorksDir() + RECORD_FILE_NAME + ".aac";

        File file = new File(mRecordFilePath);
        if (file.exists()) {
            file.delete();
        }

        // A leftover AAC from an earlier session is removed so encodePcm cannot reuse it.
        File temp = new File(mMP3FilePath);
        if (temp.exists()) {
            temp.delete();
        }
        String filename = "mywork" + DateUtil.formatNow("yyyyMMddHHmmss");
        StoragePaths.getInstance();
        // Timestamped base path; each effect output is this path followed by the effect name, e.g.
        // the base plus "回声" for the echo effect.
        mPcmFilePath = StoragePaths.getMyWorksDir() + filename + ".pcm";
        initRecordWaveData();
    }

    @Override
    public void resetData() {
        // Stops capture and playback at once but defers the full reset by 500 ms through
        // MSG_CLEAR_DATA on the handler.
        stopRecord();
        stopPlay();
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR_DATA, 500);
    }

    /** 清理数据，恢复到初始状态 */
    private void clearData() {
        // Unlike clear(), this also returns the state to INIT, builds new file paths, resets the
        // selected position and duration, and drops the tone player and stream.
        mCurRecordStatus = RecordStatus.INIT;
        updateCurStatusUI();
        clear();
        initFileData();
        mSelectVoicePos = 0;
        mLastSelectVoicePos = -1;
        mDuration = 0;
        recycleTimerHandler();
        if (mStartRecordTonePlayer != null) {
            mStartRecordTonePlayer.release();
            mStartRecordTonePlayer = null;
        }
        closeRecordFileInStream();
        mWaveformView.setData(null, true);
        // Also discards any queued start, stop, wave-update or loading-timeout messages.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void clear() {
        // Resets everything tied to the current take: encode flag, saved flags, work and share
        // ids, server URL and the playable item.
        mNeedEncode = true;
        mIsWorkSaved = false;
        mIsWorkOnlySaved = false;
        mWorkNo = null;
        mShareWorkNo = null;
        mShareUrl = null;
        mServerAudioUrl = null;
        mPcmPlayableItem = null;
        // Deletes every cached effect output file before forgetting their paths.
        if (mArray != null) {
            int len = mArray.size();
            for (int i = 0; i < len; i++) {
                FileUtils2.deleteFile(mArray.valueAt(i));
            }
            mArray.clear();
        }
        if (mAdapter != null) {
            mAdapter.setShowLoading(false);
            mAdapter.setSelectPos(mSelectVoicePos);
        }
        if (mFrameGains != null) {
            mFrameGains.clear();
        }
        if (mPcmFrameGains != null) {
            mPcmFrameGains.clear();
        }

        // The raw recording is deleted here, so a stream still open on it must be closed by the
        // caller (reStartRecord, onDestroy, clearData).
        if (StringUtils.isNotBlank(mRecordFilePath)) {
            File file = new File(mRecordFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
        // The AAC file is deleted only when ReleaseTaskManager has no task.
        if (!ReleaseTaskManager.getInstance().hasTask()) {
            if (StringUtils.isNotBlank(mMP3FilePath)) {
                File file = new File(mMP3FilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 生成声音变声界面
     *
     * @param center 是否居中显示
     * @param rebuild 是否重新build
     */
    private void buildVoicerChangeView(boolean center, boolean rebuild) {
        int itemHeight = DensityUtils.dpToPx(60, mActivity);
        // One column per voicer plus one for the feedback cell.
        int cloum = mVoicers.size() + 1;
        int margin = DensityUtils.dpToPx(10, mActivity);
        // Total row width is columns times (item size + margin); with 8 voicers that is 9 × (10 dp
        // + 60 dp) = 630 dp converted to pixels.
        int width = cloum * margin + cloum * itemHeight;

        if (rebuild) {
            // A fresh grid is inflated each rebuild, so the adapter and click listener are set up
            // again.
            mGridView = (GridView) mInflater.inflate(R.layout.single_line_anchor_gridview, null);
            mGridView.setNumColumns(cloum);
            // 设置Adapter（含 发起消息 按钮）
            mAdapter = new VoicerChangeAdapter(mActivity, mVoicers, itemHeight);
            mGridView.setFadingEdgeLength(0);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);


            // Wrapping the grid in a fixed-width container is what gives the horizontal scroll
            // view a content wider than the screen.
            mContainerLayout = new LinearLayout(mActivity);
            mContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContainerLayout.addView(mGridView);
            LinearLayout parent = (LinearLayout) mContentView.findViewById(R.id.voice_change_container_layout);
            parent.removeAllViews();
            // The left and right spacers are margin-wide, one pixel tall, padding the row at both
            // ends.
            LinearLayout left = new LinearLayout(mActivity);
            left.setLayoutParams(new ViewGroup.LayoutParams(margin, 1));
            LinearLayout right = new LinearLayout(mActivity);
            right.setLayoutParams(new ViewGroup.LayoutParams(margin, 1));
            parent.addView(left);
            parent.addView(mContainerLayout);
            parent.addView(right);
            // A rebuilt row always starts scrolled to the left edge.
            mScrollView.smoothScrollTo(0, 0);
        } else {
            // Without rebuilding, only the column count and container width are updated in place.
            if (mGridView != null) {
                mGridView.setNumColumns(cloum);
            }
            if (mContainerLayout != null) {
                ViewGroup.LayoutParams p = mContainerLayout.getLayoutParams();
                p.width = width;
            }
        }

        if (center) {
            // Scrolls by half an item width, moving the row by half a cell.
            mScrollView.scrollBy(itemHeight / 2, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The cover view is registered with this listener but has no branch, so its clicks do
        // nothing.
        if (v == mSetBtn) {
            onClickSet();
        } else if (v == mShareBtn) {
            onClickShare();
        } else if (v == mRestartRecordBtn) {
            EventLogger.onEvent(mActivity, "click_record_restart");
            clickRestartRecord();
        }
    }

    /** 变声操作，type 0，设置铃声 type 1 分享 */
    private void onStartCreateWork(int type) {
        // mOperateType decides what startOperateAfterEncode does: 0 opens the set-ringtone dialog,
        // 1 uploads and shares.
        mOperateType = type;
        if (StorageUtils.isStorageAvailable(mActivity)) {
            if (getPlayer() != null) {
                // onPlayerStopped is called directly so the UI leaves PLAYING without waiting for
                // the player broadcast.
                getPlayer().stop();
                onPlayerStopped();
            }
            createPCMVoiceClip();
        }
    }

    /**
     * 录音创建任务
     */
    private void createPCMVoiceClip() {
        // Returns silently when checkRecordFile deletes an empty recording; a missing one shows a
        // toast first.
        if (!checkRecordFile())
            return;
        getPlayer().stop();

        VoicerInfo vcInfo = mVoicers.get(mSelectVoicePos);
        long availableSize = StorageUtils.getAvailableStorage();
        File f = new File(mRecordFilePath);
        // When free space is below the raw file size, cached effect outputs are deleted by
        // position starting at 0, re-checking space after each, until enough is free or all
        // positions were tried.
        if (availableSize < f.length()) {
            int len = mVoicers.size();
            int i = 0;
            do {
                FileUtils2.deleteFile(mArray.get(i));
                availableSize = StorageUtils.getAvailableStorage();
            } while (availableSize < f.length() && ++i < len);
        }
        // Still too little space after freeing caches aborts with a toast before any dialog is
        // shown.
        if (availableSize < f.length()) {
            toast(getString(R.string.sd_no_storage_tips));
            return;
        }
        // A 60-second wait dialog with CLIPID covers the whole clip-and-encode step and can be
        // cancelled.
        showWaitDialog(true, 60000, CLIPID);

        boolean isCached = false;
        // A non-empty output file for this position counts as cached and skips the voice change.
        String outPath = mArray.get(mSelectVoicePos);
        if (StringUtils.isNotBlank(outPath)) {
            File temp = new File(outPath);
            if (temp.exists() && temp.length() > 0) {
                isCached = true;
            }
        } else {
            // Position 0 gets no output path, so it falls through to encoding the raw recording
            // below.
            if (mSelectVoicePos != 0) {
                outPath = mPcmFilePath + vcInfo.name;
                if (mArray.get(mSelectVoicePos) == null) {
                    mArray.put(mSelectVoicePos, outPath);
                }
            }
        }
        // True for any non-null entry, so the branch runs for every selected voicer.
        if (vcInfo instanceof VoicerInfo) {
            int type = vcInfo.id;
            if (isCached) {// 本地有缓存，直接压缩
                encodePcm(outPath);
            } else {
                if (type == VOICER_TYPE_ORIGINAL) {// 如果是原声来压缩原文件
                    encodePcm(mRecordFilePath);
                } else {// 启动变声操作
                    // Clearing this flag makes onRunComplete route the finished effect output to
                    // encodePcm instead of playing it.
                    mVoiceChangForPlay = false;
                    // Only one voice change runs at a time; the previous one is cancelled before
                    // the next is queued.
                    if (changeRunnable != null) {
                        changeRunnable.cancel();
                        changeRunnable = null;
                    }
                    changeRunnable = new VoiceChangeRunnable(mRecordFilePath, outPath, this, type);
                    RunnableExecutor.getInstance().execute(changeRunnable);
                }
            }
        }
    }

    /**
     * 压缩成aac
     *
     * @param inPath
     */
    private void encodePcm(String inPath) {
        File file = new File(mMP3FilePath);
        boolean isMp3Exste = file.exists();
        // Reuses the existing AAC only when it was produced for this same position, nothing
        // changed since, and the file still exists.
        if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode && isMp3Exste) {
            startOperateAfterEncode();
        } else {
            // New audio means a new work, so the old work number no longer applies.
            mWorkNo = null;
            if (isMp3Exste) {
                file.delete();
            }
            try {
                // Recreates an empty target file before the encoder writes to it; a failure is
                // only logged and the encode still runs.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Completion comes back through onRunComplete with task type 8, or onRunError on
            // failure.
            AacEncodeTask encodeTask = new AacEncodeTask(inPath, mMP3FilePath, this);
            RunnableExecutor.getInstance().execute(encodeTask);
        }
    }

    /**
     * 压缩完成操作 分为 type 1 分享 type 0 设置铃声
     */
    private void startOperateAfterEncode() {
        // Share path: the upload result arrives in onUploadFileSuccess, which requests a share
        // number, and the reply reaches startShare through onVoiceSH.
        if (mOperateType == 1) {
            dismissWaitDialog();
            // Marking the AAC as current before the upload lets a retry reuse it, even if the
            // upload fails.
            mNeedEncode = false;
            mLastSelectVoicePos = mSelectVoicePos;
            uploadFile(mMP3FilePath, new UploadPicRequest("aac"));
        } else if (mOperateType == 0) {
            startSet();
        }
    }

    private void startShare() {
        VoicerInfo vcInfo = mVoicers.get(mSelectVoicePos);
        // The effect's grid icon becomes the share image, and the server config may add a picture
        // URL keyed by the effect id.
        Bitmap iconBmp = BitmapFactory.decodeResource(getResources(), vcInfo.iconRes);
        QueryConfigsResult configs = CacheForEverHelper.getServerConfigs();
        String qrUrl = null;
        if (configs != null) {
            qrUrl = configs.getVoicerPic(String.valueOf(vcInfo.id));
        }
        mShowSaveDialog = false;
        StatInfo ext = getRecordExt(mServerAudioUrl);
        share(mShareTitle, null, qrUrl, mServerAudioUrl, mShareUrl, iconBmp, ext,
                new SharePaneDialog.ShareDialogListener() {
            @Override
            public final void onShareSuccess(int target) {
                mSaveAndSetdlg = null;
                // The save dialog opens after a share only when the fragment is active, no dialog
                // has been opened for this share, and the work has not been saved from a dialog
                // already.
                if (!mShowSaveDialog && mActive && !mIsWorkOnlySaved) {
                    mSaveDlg = new SaveWorkDialog(mActivity, RecordRingFragment.this, getString(R.string.save_title1),
                            mWorkNo, mWorkName, mMP3FilePath, 1, ((CreateWorkActivity) mActivity).needShowSaveWorkVisilibity(),
                            mHandler, RecordRingFragment.this);
                    mSaveDlg.setFileUrl(mServerAudioUrl);
                    // Passes "3" as the type when an effect is selected and "4" for the original
                    // voice.
                    mSaveDlg.setScriptInfo(null, null, getTplId(), mSelectVoicePos > VOICER_TYPE_ORIGINAL ? "3" : "4");
                    mSaveDlg.setUrls(((CreateWorkActivity) mActivity).getSaveWorkActId(),
                            ((CreateWorkActivity) mActivity).getSaveWorkThemeId());
                    mSaveDlg.show();
                    mShowSaveDialog = true;
                }
            }
        }, new SharePaneDialog.CancelShareListener() {

            @Override
            public final void onCancelShare() {
            }

        });

    }

    private void startSet() {
        dismissWaitDialog();
        String serverAudioUrl = null;
        // A server URL is passed on only when the AAC is unchanged since it was uploaded;
        // otherwise the dialog gets null.
        if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode) {
            if (StringUtils.isNotBlank(mServerAudioUrl)) {
                serverAudioUrl = mServerAudioUrl;
            }
        }
        mSaveDlg = null;
        StatInfo ext = getRecordExt(serverAudioUrl);
        mSaveAndSetdlg = new SaveAndSetDialog(mActivity, this, 1, serverAudioUrl, mWorkNo, "5",
                mMP3FilePath, mWorkName, mHandler, this, this,
                ((CreateWorkActivity) mActivity).needShowSaveWorkVisilibity(), this);
        mSaveAndSetdlg.setSaveEnabled(true);
        mSaveAndSetdlg.setStatInfo(ext);
        // The duration argument is mOptDuration converted to whole seconds by
        // LocalMusicEditFragment.getSeconds.
        mSaveAndSetdlg.setScriptInfo(null, null, getTplId(), mSelectVoicePos > VOICER_TYPE_ORIGINAL ? "3" : "4", "",
                String.valueOf(LocalMusicEditFragment.getSeconds(mOptDuration)));
        mSaveAndSetdlg.setUrls(((CreateWorkActivity) mActivity).getSaveWorkActId(),
                ((CreateWorkActivity) mActivity).getSaveWorkThemeId());
        mSaveAndSetdlg.show();
        // Marking the AAC as current for this position lets the next set or share skip encoding.
        mNeedEncode = false;
        mLastSelectVoicePos = mSelectVoicePos;
    }

    // A missing file shows a toast and returns false; a zero-length file is deleted and returns
    // false without a toast; otherwise true.
    private synchronized boolean checkRecordFile() {
        File f = new File(mRecordFilePath);
        if (!f.exists()) {
            toast(getString(R.string.norecordfile));
            return false;
        } else if (f.length() <= 0) {
            f.delete();
            return false;
        }
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_STARTRECORD:
            // If the button is still held when the tone ends, the press becomes a long touch, so
            // releasing it stops recording.
            if (mPullDown)
                mIsLongTouch = true;
            startRecord();
            break;
        case MSG_STOPRECORD:
            stopRecord();
            // Delayed stop path used by onStopRecord on one device model; the state change happens
            // here rather than at the press.
            mCurRecordStatus = RecordStatus.IDLE;
            updateCurStatusUI();
            break;
        case MSG_WAVETOUCH_PLAY:
            // Clearing the flag before replaying lets later stop events update the UI again.
            mTouchPlay = false;
            prepareVoiceChange();
            break;
        case MSG_STOPRECORD_UPDATEWAVE:
            mWaveformView.setData(mFrameGains, true);
            break;
        case MSG_CLEAR_DATA:
            clearData();
            break;
        case MSG_PLAY_LOADING:
            // Fires 40 s after showPlayLoading unless playback started, stopped or failed first
            // and removed the message.
            toast("播放出错");
            if (mAdapter != null) {
                mAdapter.setShowLoading(false);
                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    // May return null; several callers here check for that.
    public PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    protected final void stopPlay() {
        PlayerService player = MyApplication.getInstance().getPlayerService();
        if (player != null) {
            PlayableItem local = player.currentItem;
            // Stops the player only if its current item is this fragment's PCM item, leaving other
            // audio alone.
            if (local != null && local.isSameItem(mPcmPlayableItem)) {
                player.stop();
            }
        }

    }

    /** 点击开始录音操作 */
    private void onStartRecord() {

        if (!StorageUtils.isStorageAvailable(mActivity))
            return;
        PlayerService player = getPlayer();
        PlayableItem local = player != null ? player.currentItem : null;
        if (local != null) {
            // Only an active state (playing, preparing or opening) of this fragment's item is
            // stopped before recording.
            PlayState mCurrentPlayState = getPlayer().playerCore.getState();
            switch (mCurrentPlayState) {
            case PLAYING:
            case PREPARE:
            case OPENING: {
                stopPlay();
            }
                break;
            default:
                break;
            }
        }

        startPlayRecordTone();
    }

    /**
     * 先播放开始录音提示音
     */
    public void startPlayRecordTone() {
        if (mStartRecordTonePlayer == null)
            mStartRecordTonePlayer = MediaPlayer.create(mActivity, R.raw.start_record_tone);

        if (mStartRecordTonePlayer != null) {
            mStartRecordTonePlayer.start();
            // STARTRING covers the tone; onTouch ignores presses in this state so a second press
            // cannot start a second recording.
            mCurRecordStatus = RecordStatus.STARTRING;
            updateCurStatusUI();
            // Recording starts after the tone plus 200 ms, e.g. a 1000 ms tone starts capture
            // after 1200 ms.
            mHandler.sendEmptyMessageDelayed(MSG_STARTRECORD, mStartRecordTonePlayer.getDuration() + 200);
        } else {
            startRecord();
        }

    }

    /** 录制声音 */
    private void startRecord() {
        try {
            StoragePaths.getInstance();
            StoragePaths.getMyWorksDir();
            File f = new File(mRecordFilePath);
            // A new file gets a new stream and marks the first segment; an existing file keeps the
            // stream opened for the first segment, so later segments append to the same PCM.
            if (!f.exists()) {
                f.createNewFile();
                closeRecordFileInStream();
                mRecordFileIs = new FileOutputStream(f);
                mIsFirstRecord = true;
            } else
                mIsFirstRecord = false;

            // Every segment gets a new AudioRecorder; stopRecord tears it down and nulls the
            // field.
            mRecorder = new AudioRecorder();
            AudioRecorder recorder = mRecorder;
            if (mChannelCount > 0) {
                recorder.mChannelCount = mChannelCount;
            }
            if (mSampleRate > 0) {
                recorder.mSampleRate = mSampleRate;
            }
            recorder.mBitsPerSample = 16;
            mRecorder.mListener = this;
            // A false start goes to recordError, which decides between INIT and IDLE by
            // mIsFirstRecord.
            if (!mRecorder.start()) {
                recordError();
            } else {
                mCurRecordStatus = RecordStatus.RECORDING;
                updateCurStatusUI();
                // The timer object is reused across segments; only the first segment resets the
                // countdown and the 570-second warning, so they carry over when recording is
                // resumed.
                if (mTimer == null)
                    mTimer = new TimerHandler();
                mTimer.start();
                if (mIsFirstRecord) {
                    mTimer.setHasCutDownTip(false);
                    mTimer.initTimerCount();
                }
            }

        } catch (IOException e) {
            recordError();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            recordError();
            e.printStackTrace();
        }
    }

    private void closeRecordFileInStream() {
        // Closing and nulling the stream also stops onRecordData from writing further buffers.
        if (mRecordFileIs != null) {
            try {
                mRecordFileIs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRecordFileIs = null;
        }
    }

    private void recordError() {
        // A failed first segment discards the take entirely; a failed later segment keeps what was
        // already recorded in IDLE.
        if (mIsFirstRecord) {
            mCurRecordStatus = RecordStatus.INIT;
            mDuration = 0;
            File f = new File(mRecordFilePath);
            if (f.exists())
                f.delete();
        } else
            mCurRecordStatus = RecordStatus.IDLE;

        updateCurStatusUI();
        toast(R.string.start_rec_err_try_later);
    }

    /** 录制停止操作 */
    private void onStopRecord() {
        // GT-S6352 机型上延迟停止录音
        if ("GT-S6352".equalsIgnoreCase(Build.MODEL)) {
            // The stop is delayed by one second on one device model, and the status changes only
            // when MSG_STOPRECORD arrives.
            mHandler.sendEmptyMessageDelayed(MSG_STOPRECORD, 1000);
        } else {
            stopRecord();
            mCurRecordStatus = RecordStatus.IDLE;
            updateCurStatusUI();
        }

    }

    /** 录制停止操作 */
    public void stopRecord() {
        // Tears the recorder down field by field: clears the flag the record thread checks,
        // interrupts the thread, and stops then releases AudioRecord even when stop() throws.
        if (mRecorder != null) {
            AudioRecorder recorder = mRecorder;
            if (recorder.mIsRecording) {
                recorder.mIsRecording = false;
                if (recorder.mRecordThread != null) {
                    recorder.mRecordThread.interrupt();
                }
                recorder.mRecordThread = null;
                if (recorder.mAudioRecord != null) {
                    try {
                        recorder.mAudioRecord.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        recorder.release();
                        recorder.mAudioRecord = null;
                    }
                }
                if (recorder.mListener != null) {
                    // Lets the listener (this fragment) see the end of the recording before the
                    // recorder is dropped.
                    recorder.mListener.onRecordEnd(recorder);
                }
                System.gc();
            }
            // Safe to call when nothing is recording; the timer, waveform refresh and countdown
            // hiding below still run.
            mRecorder = null;
        }
        recycleTimerHandler();
        // The final full redraw runs 100 ms later, after buffers already posted by the record
        // thread have been added.
        mHandler.sendEmptyMessageDelayed(MSG_STOPRECORD_UPDATEWAVE, 100);
        showTimer(false, 0);
    }

    /** 更新当前录制状态 */
    private void updateCurStatusUI() {
        // Each view is null-checked because the status can change before createView has bound the
        // views.
        switch (mCurRecordStatus) {
        case INIT: {
            if (mWaveformView != null)
                mWaveformView.setData(null, true);
            if (mTimeTv != null)
                mTimeTv.setText("");
            if (mRecordBtn != null)
                mRecordBtn.setImageResource(R.drawable.create_record_src_start);
            if (mDefaultTipsTv != null) {
                mDefaultTipsTv.setVisibility(View.VISIBLE);
            }
            // Each return to INIT shows a freshly picked example line.
            updateTips();
            if (mChangerLayout != null) {
                mChangerLayout.setVisibility(View.INVISIBLE);
            }
            if (mChangerBottomLine != null) {
                mChangerBottomLine.setVisibility(View.INVISIBLE);
            }
            if (mSetLayout != null) {
                mSetLayout.setVisibility(View.GONE);
            }
            if (mShareLayout != null) {
                mShareLayout.setVisibility(View.GONE);
            }
            if (mRecordBtn != null) {
                mRecordBtn.setClickable(true);
            }
            if (mRestartRecordBtn != null) {
                mRestartRecordBtn.setVisibility(View.GONE);
            }
            if (mStartRecordTip != null) {
                mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_start_record_tip));
            }
        }
            break;
        case IDLE:
            if (mDefaultTipsTv != null) {
                mDefaultTipsTv.setVisibility(View.GONE);
            }
            if (mRecordBtn != null) {
                // A full-length recording cannot be extended.
                if (mDuration >= RECORD_MAX_DURATION) {// 录音时间到了最大值
                    mRecordBtn.setImageResource(R.drawable.create_record_src_noclick);
                    mRecordBtn.setClickable(false);
                } else {
                    mRecordBtn.setImageResource(R.drawable.create_record_src_start);
                    mRecordBtn.setClickable(true);
                }

            }
            if (mChangerLayout != null) {
                mChangerLayout.setVisibility(View.VISIBLE);
            }
            if (mChangerBottomLine != null) {
                mChangerBottomLine.setVisibility(View.VISIBLE);
            }
            if (mSetLayout != null) {
                mSetLayout.setVisibility(View.VISIBLE);
            }
            if (mShareLayout != null) {
                mShareLayout.setVisibility(View.VISIBLE);
            }
            if (mSetBtn != null) {
                mSetBtn.setClickable(true);
            }
            if (mShareBtn != null) {
                mShareBtn.setClickable(true);
            }
            if (mChangeLayoutCoverView != null) {
                mChangeLayoutCoverView.setVisibility(View.GONE);
            }
            if (mRestartRecordBtn != null) {
                mRestartRecordBtn.setVisibility(View.VISIBLE);
            }
            if (mStartRecordTip != null) {
                mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_start_record_tip));
            }
            break;
        // While the tone plays or capture runs, the button shows pause, set and share are not
        // clickable, and the cover blocks the voice grid.
        case STARTRING:
        case RECORDING:
            if (mDefaultTipsTv != null) {
                mDefaultTipsTv.setVisibility(View.GONE);
            }
            if (mRecordBtn != null) {
                mRecordBtn.setImageResource(R.drawable.create_record_src_pause);
                mRecordBtn.setClickable(true);
            }
            if (mSetBtn != null) {
                mSetBtn.setClickable(false);
            }
            if (mShareBtn != null) {
                mShareBtn.setClickable(false);
            }
            if (mChangeLayoutCoverView != null) {
                mChangeLayoutCoverView.setVisibility(View.VISIBLE);
            }
            if (mRestartRecordBtn != null) {
                mRestartRecordBtn.setVisibility(View.VISIBLE);
            }
            if (mStartRecordTip != null) {
                mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_stop_record_tip));
            }
            break;
        // During playback the record button is disabled; onTouch also ignores it in this state.
        case PLAYING:
            if (mDefaultTipsTv != null) {
                mDefaultTipsTv.setVisibility(View.GONE);
            }
            if (mRecordBtn != null) {
                mRecordBtn.setImageResource(R.drawable.create_record_src_noclick);
                mRecordBtn.setClickable(false);
            }
            if (mChangerLayout != null) {
                mChangerLayout.setVisibility(View.VISIBLE);
            }
            if (mChangerBottomLine != null) {
                mChangerBottomLine.setVisibility(View.VISIBLE);
            }
            if (mSetLayout != null) {
                mSetLayout.setVisibility(View.VISIBLE);
            }
            if (mShareLayout != null) {
                mShareLayout.setVisibility(View.VISIBLE);
            }
            if (mSetBtn != null) {
                mSetBtn.setClickable(true);
            }
            if (mShareBtn != null) {
                mShareBtn.setClickable(true);
            }
            if (mChangeLayoutCoverView != null) {
                mChangeLayoutCoverView.setVisibility(View.GONE);
            }
            if (mRestartRecordBtn != null) {
                mRestartRecordBtn.setVisibility(View.VISIBLE);
            }
            if (mStartRecordTip != null) {
                mStartRecordTip.setText(MyApplication.getInstance().getString(R.string.create_work_start_record_tip));
            }
            break;
        default:
            break;
        }
    }

    /**
     * 更新当前录制提示
     */
    private void updateTips() {
        // Shows a random cached example line; leaves the text unchanged when no cached examples
        // exist or the list is empty.
        Object obj = CacheForEverHelper.getObject("record_examples", null);
        QueryRecordExamplesResult recordExamples = null;
        if (obj != null && obj instanceof QueryRecordExamplesResult) {
            recordExamples = (QueryRecordExamplesResult) obj;
        }
        if (recordExamples != null) {
            if (recordExamples.getSize() > 0) {
                Random random = new Random();
                int index = random.nextInt(recordExamples.getSize());
                Record record = recordExamples.getList().get(index);
                if (record != null) {
                    mDefaultTipsTv.setText(record.mContent);
                }
            }
        }
    }

    /**
     * 播放器开始播放
     */
    protected void onPlayerStarted() {
        // Reached from the PLAYING state broadcast; also cancels the 40-second loading timeout.
        mCurRecordStatus = RecordStatus.PLAYING;
        updateCurStatusUI();
        mWaveformView.setPlayback(mPlayStartTime);
        mWaveformView.invalidate();
        if (mAdapter != null) {
            mAdapter.setShowLoading(false);
            mAdapter.notifyDataSetChanged();
        }
        mHandler.removeMessages(MSG_PLAY_LOADING);
    }

    /**
     * 播放器停止广播
     */
    protected void onPlayerStopped() {
        // Skipped while a tap-triggered restart is pending, so the UI stays in PLAYING until the
        // replay starts.
        if (!mTouchPlay) {
            mCurRecordStatus = RecordStatus.IDLE;
            updateCurStatusUI();
            mWaveformView.setPlayback(-1);
            mWaveformView.invalidate();
            if (mAdapter != null) {
                mAdapter.setShowLoading(false);
                mAdapter.notifyDataSetChanged();
            }
            mHandler.removeMessages(MSG_PLAY_LOADING);
        }
    }

    /**
     * 播放器出错
     */
    protected void onPlayerError(String streamurl) {
        // Same UI reset as a stop, but not gated by mTouchPlay.
        mCurRecordStatus = RecordStatus.IDLE;
        updateCurStatusUI();
        mWaveformView.setPlayback(-1);
        mWaveformView.invalidate();
        if (mAdapter != null) {
            mAdapter.setShowLoading(false);
            mAdapter.notifyDataSetChanged();
        }
        mHandler.removeMessages(MSG_PLAY_LOADING);
    }

    // Press time used to tell a tap (under 300 ms) from a long press on the waveform.
    private long mWaveformTouchStartMsec;

    /** 手指在波形上按下 */
    @Override
    public void waveformTouchStart(float x) {
        // Touches are recorded only in IDLE or PLAYING, never while recording.
        if (mCurRecordStatus == RecordStatus.IDLE || mCurRecordStatus == RecordStatus.PLAYING) {
            mTouchStart = x;
            mWaveformTouchStartMsec = System.currentTimeMillis();
        }
    }

    @Override
    public void waveformTouchMove(float x) {
    }

    /** 手指在波形上抬起，点击位置开始播放 */
    @Override
    public void waveformTouchEnd() {
        if ((mCurRecordStatus == RecordStatus.IDLE || mCurRecordStatus == RecordStatus.PLAYING)
                && (System.currentTimeMillis() - mWaveformTouchStartMsec < 300)) {
            if (getPlayer() == null) {
                return;
            }

            // Makes a voice change started by this tap play its result instead of encoding it.
            mVoiceChangForPlay = true;
            if (mSelectVoicePos == VOICER_TYPE_ORIGINAL) {
                // A tap to the right of the waveform's end is ignored; the pixel is compared with
                // the frame count, and an effect without a computed waveform is not bounded.
                if (mTouchStart > mFrameGains.size())
                    return;
            } else if (mPcmFrameGains.get(Integer.valueOf(mSelectVoicePos)) != null
                    && mTouchStart > mPcmFrameGains.get(Integer.valueOf(mSelectVoicePos)).size()) {
                return;
            }

            mPlayStartTime = mWaveformView.pixelToPosition((int) (mTouchStart));

            PlayableItem local = getPlayer().currentItem;
            // If this fragment's item is active, it is stopped and replayed 100 ms later from the
            // new position via MSG_WAVETOUCH_PLAY; otherwise playback starts right away.
            if (local != null && local.isSameItem(mPcmPlayableItem)) {
                PlayState mCurrentPlayState = getPlayer().playerCore.getState();
                switch (mCurrentPlayState) {
                case PLAYING:
                case PREPARE:
                case OPENING: {
                    mTouchPlay = true;
                    stopPlay();
                    mHandler.sendEmptyMessageDelayed(MSG_WAVETOUCH_PLAY, 100);
                }
                    break;
                default:
                    prepareVoiceChange();
                    break;
                }
            } else {
                prepareVoiceChange();
            }
        }
    }

    public void waveformFling(float x) {

    }

    @Override
    public void waveformDraw() {
        // Moves the cursor to the player's position and invalidates again, so the waveform keeps
        // redrawing for as long as playback runs.
        if (mCurRecordStatus == RecordStatus.PLAYING) {
            int pos = getPlayer().getPosition();
            int startX = mWaveformView.positionToPixel(pos);
            mWaveformView.setPlayback(startX);
            mWaveformView.invalidate();
        }
    }

    /** 录制相关接口 */

    /* 录音开始 */
    @Override
    public void onRecordStart(AudioRecorder recorder) {
        // Any new segment changes the audio, so every effect output file and waveform is discarded
        // and the next set or share must re-encode.
        mNeedEncode = true;
        mIsWorkSaved = false;
        mIsWorkOnlySaved = false;
        int len = mArray.size();
        for (int i = 0; i < len; i++) {
            FileUtils2.deleteFile(mArray.valueAt(i));
        }
        mArray.clear();
        mPcmFrameGains.clear();
    }

    // 初始化波形的声音参数
    private void initRecordWaveData() {
        // 16000 × 1 / 50 × 2 = 640 bytes per 20 ms frame of 16-bit mono audio; the waveform view
        // is told 320 samples per frame.
        mSampleRate = 16000;
        mChannelCount = 1;
        mFrameBytes = mSampleRate * mChannelCount / 50 * 2;
        mWaveformView.setSampleInfo(mSampleRate, mSampleRate / 50);
        mWaveformView.invalidate();
    }

    /* 录音结束 */
    @Override
    public void onRecordEnd(AudioRecorder recorder) {
    }

    /* 录音出错 */
    @Override
    public void onRecordError(AudioRecorder recorder, int errorno) {
        // Posts to the handler so the stop and UI reset run on the handler's thread whichever
        // thread reported the error.
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                toast(R.string.record_error_tips);
                stopRecord();
                if (mIsFirstRecord) {
                    mCurRecordStatus = RecordStatus.INIT;
                } else {
                    mCurRecordStatus = RecordStatus.IDLE;
                }
                updateCurStatusUI();
                recycleTimerHandler();
            }

        });

    }

    @Override
    public void onRecordData(AudioRecorder recorder, final byte[] buffer, final int len) {
        final int storageState = StorageUtils.getStorageStatus();
        // A non-zero storage status stops recording; status 1 also shows the no-space toast.
        if (storageState != 0) {

            mHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Several buffers can post this before the recorder is gone; the null check
                    // makes only the first one stop and reset.
                    if (mRecorder != null) {
                        if (storageState == 1) {
                            toast(R.string.sd_no_storage_tips);
                        }

                        stopRecord();
                        mCurRecordStatus = RecordStatus.IDLE;
                        updateCurStatusUI();
                        recycleTimerHandler();
                    }
                }
            });
        } else {
            if (mRecordFileIs != null) {
                try {
                    // An IOException is treated as a recorder error and stops recording; other
                    // exceptions are only logged.
                    mRecordFileIs.write(buffer, 0, len);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.log("RecordRing", "写入数据错误0");
                    onRecordError(recorder, -1);
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                    LogUtils.log("RecordRing", "写入数据错误1");
                } catch (Exception e2) {
                    e2.printStackTrace();
                    LogUtils.log("RecordRing", "写入数据错误2");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    LogUtils.log("RecordRing", "写入数据错误3");
                }
            }

            // The waveform is updated even when no stream is open to write to.
            upDataWaveformView(buffer, len);
        }
    }

    /**
     * 更新波形
     *
     * @param buffer
     * @param len
     */
    private void upDataWaveformView(byte[] buffer, int len) {
        int frames = 1;
        // Frames are len / mFrameBytes rounded up, with at least one: e.g. 1600 bytes with
        // 640-byte frames gives 2 remainder 320, so 3 frames.
        if (len > mFrameBytes) {
            frames = len / mFrameBytes;
            if ((len % mFrameBytes) != 0)
                frames++;
        }
        int count = mFrameGains.size();
        int result = count + frames;
        int offset = 0;
        byte[] frame;
        for (int ii = count; ii < result; ++ii) {
            frame = new byte[mFrameBytes];
            // The last frame copies only the remaining bytes, e.g. 320 of 640, leaving the rest
            // zero.
            System.arraycopy(buffer, offset, frame, 0, Math.min(mFrameBytes, len - offset));
            offset += mFrameBytes;
            int value = 0;
            int idx = 1;
            // Reads bytes 1, 5, 9 and onward (stride 4 for mono), the high byte of every second
            // 16-bit little-endian sample, keeping the largest absolute value, 0 to 128.
            while (idx < mFrameBytes) {
                int gain = Math.abs(frame[idx]);
                if (gain > value)
                    value = gain;
                idx += 4 * mChannelCount;
            }
            // ii starts at the current size, so this always appends.
            mFrameGains.add(ii, Integer.valueOf(value));
        }
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The partial redraw is posted to the UI thread; the full redraw comes from the
                // stop path.
                mWaveformView.setData(mFrameGains, false);
            }
        });
    }

    /**
     * 把像素数限制在波形控件宽度以内
     *
     * @param pix
     * @return
     */
    private int tripPix(int pix) {
        // Clamps a pixel count to the waveform view's width, so durations computed from it cannot
        // exceed what the view shows.
        int max = pix;
        if (pix > mWaveformView.getWidth()) {
            max = mWaveformView.getWidth();
        }
        return max;
    }

    private TimerHandler mTimer;

    // Ticks once per second on a java.util.Timer thread, but derives time from the recorded frame
    // count, so gaps between segments are not counted.
    public class TimerHandler {
        private Timer mMyTimer;

        private TimerTask mTask;

        private double mTime = 0;

        private int mTimeInterval = 1;

        private boolean mHasCutDownTip = false;

        /**
         * Countdown digits shown from 590 s; reset to 10 only for a first segment.
         */
        private int mTimerCount = 10;

        public void setHasCutDownTip(boolean hasCutDownTip) {
            mHasCutDownTip = hasCutDownTip;
        }

        public void initTimerCount() {
            mTimerCount = 10;
        }

        public void start() {
            // Cancelling first keeps restarts from leaving two timers running.
            cancel();
            mMyTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public final void run() {
                    mTime = mWaveformView.framesToSeconds(mFrameGains.size());
                    onTimer(mTime);
                    int time = (int) mTime;
                    // Rounds to the nearest second: 12.5 s gives 50 → 50 and becomes 13; 12.49 s
                    // gives 49 → 49 and stays 12.
                    double a = 100 * (mTime - time);
                    // 小数部分四舍五入到秒
                    if ((int) (a + 0.5) >= 50) {
                        time++;
                    }
                    // mDuration is written from the timer thread and read by onTouch and
                    // updateCurStatusUI to block recording at the cap.
                    mDuration = time;
                    // At 600 s the timer stops itself and posts the limit toast, disables the
                    // button and stops recording on the handler thread.
                    if (time >= RECORD_MAX_DURATION) {
                        cancel();
                        mMyTimer.cancel();
                        mHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                toast(R.string.record_limit_time_tip);
                                mRecordBtn.setImageResource(R.drawable.create_record_src_noclick);
                                mRecordBtn.setClickable(false);
                                onStopRecord();
                            }
                        });
                    } else if (time >= RECORD_WARNING_TIP) {
                        mHandler.post(new Runnable() {

                            @Override
                            public final void run() {
                                showTimer(true, mTimerCount--);
                            }
                        });
                    } else if (time >= RECORD_CUT_DOWN && !mHasCutDownTip) {
                        mHasCutDownTip = true;
                        mHandler.post(new Runnable() {

                            @Override
                            public final void run() {
                                toast(R.string.record_count_down_tip);

                            }
                        });
                    }

                }
            };

            // First tick runs immediately, then every 1000 ms.
            mMyTimer.schedule(mTask, 0, mTimeInterval * 1000);
        }

        public void cancel() {
            // A timer never started has no task, so cancel is a no-op.
            if (mTask != null) {
                mMyTimer.cancel();
                mTask.cancel();
                mTask = null;
                mMyTimer = null;
            }
        }
    }

    /**
     * 处理计时的时间回调
     *
     * @param seconds
     */
    private void onTimer(double seconds) {
        final double s = seconds;
        // Posted because the timer thread cannot touch views.
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                mOptDuration = s;
                mTimeTv.setText(LocalMusicEditFragment.formatDecimal(s));
            }
        });
    }

    private void recycleTimerHandler() {
        if (mTimer != null) {
            // Keeps the TimerHandler object so startRecord can restart it.
            mTimer.cancel();
        }
    }

    private synchronized void prepareVoiceChange() {
        // Ignores the request while recording or when the selected position is outside the voicer
        // list.
        if (mVoicers == null || mVoicers.size() <= 0 || mSelectVoicePos < 0 || mSelectVoicePos >= mVoicers.size()
                || mCurRecordStatus == RecordStatus.RECORDING)
            return;

        File f = new File(mRecordFilePath);
        if (!f.exists()) {
            toast(R.string.norecordfile);
            return;
        } else if (f.length() <= 0) {
            toast(R.string.norecordfile);
            return;
        }

        VoicerInfo vcInfo = mVoicers.get(mSelectVoicePos);

        if (vcInfo instanceof VoicerInfo) {// 执行变声操作
            EventLogger.onEvent(mActivity, "select_record_vc");
            /** 保存变声数据 */
            int type = vcInfo.id;
            if (type == VOICER_TYPE_ORIGINAL) {
                // The original plays the raw recording directly, with its recorded waveform.
                play(0, mRecordFilePath, false);
                analyseDiyStat("2");
            } else {
                String outPath = mPcmFilePath + vcInfo.name;
                // Registers the output path for this position so it can be reused or cleaned up
                // later.
                if (mArray.get(mSelectVoicePos) == null) {
                    mArray.put(mSelectVoicePos, outPath);
                }

                // 该处播放的是生成的pcm
                File f2 = new File(outPath);
                // A non-empty output is played as is; otherwise the voice change runs, and
                // onRunComplete plays the result because callers set mVoiceChangForPlay first.
                if (f2.exists() && f2.length() > 0) {
                    play(1, outPath, true);
                    analyseDiyStat("2");
                } else {
                    startVoiceChange(type, outPath);
                }

            }
        }
    }

    private void play(int type, final String path, boolean canUseCache) {
        switch (type) {
        // Type 0 is the raw recording; types 1 and 2 are effect outputs that need their own
        // waveform.
        case 0:
            playPCMItem(getPlayer(), path, mSampleRate);
            mWaveformView.setData(mFrameGains, true);
            mOptDuration = mWaveformView.widthToSeconds(tripPix(mFrameGains.size()));
            mTimeTv.setText(LocalMusicEditFragment.formatDecimal(mOptDuration));
            break;
        case 1:
        case 2:
            // A waveform already computed for this position plays immediately; otherwise it is
            // computed first and playback starts when it is ready.
            if (mPcmFrameGains.get(mSelectVoicePos) != null) {
                playPCMItem(getPlayer(), path, mSampleRate);
                mWaveformView.setData(mPcmFrameGains.get(Integer.valueOf(mSelectVoicePos)), true);
                mOptDuration = mWaveformView.widthToSeconds(tripPix(mPcmFrameGains.get(mSelectVoicePos).size()));
                mTimeTv.setText(LocalMusicEditFragment.formatDecimal(mOptDuration));
            } else { // 异步计算波形数据
                // Only a cached output shows the wait dialog; a freshly generated one already
                // shows the adapter's loading state.
                if (canUseCache) {
                    showWaitDialog(true, -1, COMPUTEWAVEID);
                }
                // The position is captured so the waveform is stored under the effect it was
                // computed for, even if the selection changes meanwhile.
                final int selectPos = mSelectVoicePos;
                mComputeWaveHelper = new ComputeWaveHelper(mFrameBytes, mChannelCount,
                        new ComputeWaveHelper.OnComputeWaveListener() {

                    @Override
                    public void onComputeWaveSuccess(final ArrayList<Integer> waveData) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                dismissWaitDialog();
                                playPCMItem(getPlayer(), path, mSampleRate);
                                mWaveformView.setData(waveData, true);
                                mOptDuration = mWaveformView.widthToSeconds(tripPix(waveData.size()));
                                mTimeTv.setText(LocalMusicEditFragment.formatDecimal(mOptDuration));
                                mPcmFrameGains.put(selectPos, waveData);
                            }

                        });
                    }

                    @Override
                    public void onComputeWaveError() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                dismissWaitDialog();
                                toast("波形没有画出来哦~");
                                // A waveform failure still plays the audio, just without a new
                                // waveform.
                                playPCMItem(getPlayer(), path, mSampleRate);
                            }

                        });
                    }

                });
                mComputeWaveHelper.computePcmWave(path);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 播放这个动作是在拿到PCM数据后做的，无需考虑即将弃用的PCM缓存问题
     *
     * @param path PCM文件路径
     */
    private void playPCMItem(PlayerService player, String path, int file_sample_rate) {
        // Returns early when storage is unavailable or the path is null, leaving the previous item
        // in place.
        if (!StorageUtils.isStorageAvailable(mActivity, true))
            return;

        if (path == null)
            return;
        if (player == null) {
            player = getPlayer();
        }
        try {
            // A new item per play; an IllegalArgumentException from the constructor abandons
            // playback.
            mPcmPlayableItem = new PcmFileItem(new String[] { path }, mSampleRate, mChannelCount, 16);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        mPcmPlayableItem.setSeekMs(mPlayStartTime);
        if (player != null) {
            // Stopping first ends whatever the shared player was playing before this item starts.
            player.stop();
            player.play(mPcmPlayableItem);
            if (mAdapter != null)
                mAdapter.setPlayItem(mPcmPlayableItem);
        }
    }

    private void startVoiceChange(int type, String outPath) {

        if (!StorageUtils.isStorageAvailable(mActivity))
            return;
        long availableSize = StorageUtils.getAvailableStorage();
        File f = new File(mRecordFilePath);
        // The output is expected to be about the raw file's size, so less free space than that
        // aborts with a toast.
        if (availableSize < f.length()) {
            toast(getString(R.string.sd_no_storage_tips));
            return;
        }

        FileUtils2.deleteFile(mPcmFilePath);
        if (changeRunnable != null) {
            changeRunnable.cancel();
            changeRunnable = null;
        }
        // The result arrives in onRunComplete with task type 3, or in onRunError.
        changeRunnable = new VoiceChangeRunnable(mRecordFilePath, outPath, this, type);
        RunnableExecutor.getInstance().execute(changeRunnable);
        showPlayLoading();
    }

    private void showPlayLoading() {
        if (mAdapter != null) {
            mAdapter.setShowLoading(true);
            mAdapter.notifyDataSetChanged();
        }
        // If nothing clears it within 40 s, MSG_PLAY_LOADING shows a play error and hides the
        // loading state.
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_LOADING, 40000);
    }

    @Override
    public void onRunProgress(int progress, int total, int taskType) {

    }

    @Override
    public void onRunComplete(final String outputPath, final int taskType) {
        // Task callbacks may come from a worker thread, so the handling is posted to the handler.
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                switch (taskType) {
                case 3: // 变声完成
                    // The flag set by the caller decides: preview playback after tapping an effect
                    // or the waveform, or encoding for set/share.
                    if (mVoiceChangForPlay) {
                        mHandler.removeMessages(MSG_PLAY_LOADING);
                        play(VOICER_TYPE_CHANGER, outputPath, false);
                        analyseDiyStat("2");
                    } else {// 来自点击设置或分享
                        encodePcm(outputPath);
                    }
                    break;
                case 8: // 压缩完成
                    // A successful encode renames the work before the dialog or upload uses the
                    // name.
                    updateWorkName();
                    startOperateAfterEncode();
                    break;

                default:
                    break;
                }

            }

        });

    }

    /**
     * 更新作品名字，作品名字格式示例：原声1
     */
    private void updateWorkName() {
        // Uses the per-effect index cache: index 0 gives the bare effect name, e.g. "回声", and
        // index 2 gives "回声2".
        if (mVoicers != null) {
            String name = mVoicers.get(mSelectVoicePos).name;
            int index = 0;
            CacheForEverHelper.RecordWorkNameIndexData indexData = CacheForEverHelper.getRecordNameIndex();
            List<VoiceChangeAdapter.VoicerNameIndex> nameIndexList = null;
            if (indexData != null && indexData.list != null) {
                nameIndexList = indexData.list;
            } else {
                nameIndexList = new ArrayList<VoiceChangeAdapter.VoicerNameIndex>();
                for (int i = 0; i < mVoicers.size(); i++) {
                    nameIndexList.add(new VoiceChangeAdapter.VoicerNameIndex(mVoicers.get(i).id, 0));
                }
                indexData = new CacheForEverHelper.RecordWorkNameIndexData();
            }
            int id = mVoicers.get(mSelectVoicePos).id;
            for (VoiceChangeAdapter.VoicerNameIndex nameIndex : nameIndexList) {
                if (id == nameIndex.id) {
                    index = nameIndex.index;
                    // The matched entry is removed and re-added with the same index; the loop
                    // breaks right after removing so iteration never continues on the modified
                    // list.
                    nameIndexList.remove(nameIndex);
                    break;
                }
            }
            if (index != 0) {
                mWorkName = name + index;
            } else {
                mWorkName = name;
            }
            nameIndexList.add(new VoiceChangeAdapter.VoicerNameIndex(id, index));
            indexData.list = nameIndexList;
            // Only updateVoicerNameIndex, after a save, raises the index, so repeated encodes
            // without saving keep the same name.
            CacheForEverHelper.saveRecordNameIndex(indexData);
        }

    }

    @Override
    public void onRunError(int errorno, final int taskType) {
        // Deletes the current position's output file on any task failure, encode failures
        // included, so a partial file is not later treated as cached.
        if (mArray.get(mSelectVoicePos) != null) {
            FileUtils2.deleteFile(mArray.get(mSelectVoicePos));
        }
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                dismissWaitDialog();
                toast(R.string.audio_process_err);
                switch (taskType) {
                case 3:
                    // A failed voice change also cancels the 40-second loading timeout.
                    mHandler.removeMessages(MSG_PLAY_LOADING);
                    break;
                default:
                    break;
                }

            }

        });
    }

    @Override
    public void onUpdateAudioParam(AudioParam audioParam) {
    }

    @Override
    public void onUpdateDuration(int arg0) {
    }

    public void onAudioWaveBuffer(byte[] data) {
    }

    /** 声音变声事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra trailing cell opens the feedback dialog instead of selecting an effect.
        if (position == mVoicers.size()) {
            new FeedbackDialog(mActivity, "2").show();
        } else {

            if (position != mSelectVoicePos) {
                EventLogger.onEvent(mActivity, "switch_vc_on_record");
            }
            // Switching effects always plays from the start and plays the generated output.
            mPlayStartTime = 0;
            mVoiceChangForPlay = true;
            mAdapter.setSelectPos(position);
            PlayableItem local = getPlayer().currentItem;
            // If this fragment's item is active it is stopped; a different position replays after
            // 100 ms, while tapping the already-selected effect only stops playback.
            if (local != null && local.isSameItem(mPcmPlayableItem)) {
                PlayState mCurrentPlayState = getPlayer().playerCore.getState();
                switch (mCurrentPlayState) {
                case PLAYING:
                case PREPARE:
                case OPENING: {
                    stopPlay();
                    onPlayerStopped();
                    if (mSelectVoicePos != position) {
                        mSelectVoicePos = position;
                        mHandler.sendEmptyMessageDelayed(MSG_WAVETOUCH_PLAY, 100);
                    }
                }
                    break;
                default:
                    mSelectVoicePos = position;
                    prepareVoiceChange();
                    break;
                }
            } else {
                mSelectVoicePos = position;
                prepareVoiceChange();
            }
        }

    }

    @Override
    public void onScrollStoped() {
    }

    @Override
    public void onScrollToLeftEdge() {
    }

    @Override
    public void onScrollToRightEdge() {
    }

    @Override
    public void onScrollToMiddle() {
    }

    public boolean showExitDialog() {
        // Returns true when the dialog is shown, which consumes the back key.
        if (needSaveData()) {
            if (mExitDlg == null) {
                mExitDlg = new ConfirmDialog(mActivity, getString(R.string.create_work_exit_tip), null, "确定", null,
                        false);
            }
            mExitDlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public final void onClickOk() {
                    // Confirming stops capture and playback and deletes the effect outputs before
                    // finishing the activity; the raw PCM and AAC files are left in place.
                    stopRecord();
                    stopPlay();
                    int len = mArray.size();
                    for (int i = 0; i < len; i++) {
                        FileUtils2.deleteFile(mArray.valueAt(i));
                    }
                    mActivity.finish();
                }

                @Override
                public void onClickCancel() {
                }
            });
            if (!mExitDlg.isShowing()) {
                mExitDlg.show();
            }
            return true;
        }
        return false;
    }

    /** 点击重新录音 */
    private void clickRestartRecord() {
        // Restart does nothing in INIT, since nothing has been recorded yet.
        if (mCurRecordStatus == RecordStatus.INIT) {
            return;
        }
        if (mRestartRecordDlg == null) {
            mRestartRecordDlg = new ConfirmDialog(mActivity, "确认重新录音？", null, "确定", null, false);
        }
        mRestartRecordDlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public final void onClickOk() {
                reStartRecord();
            }

            @Override
            public void onClickCancel() {
            }
        });
        if (!mRestartRecordDlg.isShowing()) {
            mRestartRecordDlg.show();
        }
    }

    /**
     * 重新录音步骤： 0 停止录音和播放 1 清理数据 2 发送开始录音消息
     */
    private void reStartRecord() {
        stopRecord();
        stopPlay();
        // clear() deletes the raw file and the stream is closed, so the next startRecord creates a
        // new file and treats it as a first recording.
        clear();
        closeRecordFileInStream();
        mWaveformView.setData(null, true);
        // Recording restarts 500 ms later without the start tone.
        mHandler.sendEmptyMessageDelayed(MSG_STARTRECORD, 500);
    }

    /**
     * 等待框取消
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the clip dialog cancels the executor's current task and deletes this
        // position's output, then falls through to cancel network requests tagged 246 and returns.
        if (dialog instanceof WaitDialog) {
            int resultcode = ((WaitDialog) dialog).dialogId;
            switch (resultcode) {
            case CLIPID:
                RunnableExecutor execute = RunnableExecutor.getInstance();
                if (execute.currentTask != null)
                    execute.currentTask.cancel();
                FileUtils2.deleteFile(mArray.get(mSelectVoicePos));
            case 246:
                // 取消网络请求
                Integer requestTag = 246;
                RequestManager.requestQueue.cancelAll(requestTag);
                return;
            // Cancelling the waveform dialog stops the computation, so no playback follows.
            case COMPUTEWAVEID:
                if (mComputeWaveHelper != null) {
                    mComputeWaveHelper.cancel();
                    mComputeWaveHelper = null;
                }
                break;

            default:
                break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1003 goes to whichever dialog is set, the save dialog first; any other request
        // goes only to the save-and-set dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1003) {
                if (mSaveDlg != null) {
                    mSaveDlg.onLoginResult(requestCode, resultCode);
                } else if (mSaveAndSetdlg != null) {
                    mSaveAndSetdlg.onActivityResult(requestCode, resultCode, data);
                }
            } else if (mSaveAndSetdlg != null) {
                mSaveAndSetdlg.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** 录音按钮事件处理 */
    private boolean mPullDown;

    private boolean mIsLongTouch;// 是否是长按

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while playing or once the take reaches 600 s, and the event is
        // always consumed.
        if (v == mRecordBtn && (mCurRecordStatus != RecordStatus.PLAYING) && !(mDuration >= RECORD_MAX_DURATION)) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switch (mCurRecordStatus) {
                case INIT:
                case IDLE:
                    mRecordBtn.setImageResource(R.drawable.create_record_src_start_sel);
                    break;
                case STARTRING:
                case RECORDING:
                    mRecordBtn.setImageResource(R.drawable.create_record_src_pause_sel);
                    break;
                default:
                    break;
                }
                mPullDown = true;
                mIsLongTouch = false;
                // A press while recording stops it, a press in INIT or IDLE starts the tone, and a
                // press during the tone is ignored.
                if (mCurRecordStatus == RecordStatus.RECORDING) {
                    onStopRecord();
                    break;
                }
                if (mCurRecordStatus != RecordStatus.STARTRING) {
                    onStartRecord();
                }

            }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullDown = false;
                // Recording stops on release only when the press outlasted the tone
                // (MSG_STARTRECORD found the finger down); a quick tap leaves it running until the
                // next press.
                if (mIsLongTouch && mCurRecordStatus == RecordStatus.RECORDING) {
                    onStopRecord();
                }
                mIsLongTouch = false;
                break;
            default:
                break;
            }
        }
        return true;
    }

    /** 点击分享 */
    private void onClickShare() {
        stopPlay();
        QueryConfigsResult configs = CacheForEverHelper.getServerConfigs();
        if (configs != null && configs.mRecordShareTips != null
                && !configs.mRecordShareTips.isEmpty()) {
            // Picks a random share title from the server config, or the default string when none
            // is configured.
            Random random = new Random();
            int index = random.nextInt(configs.mRecordShareTips.size());
            mShareTitle = configs.mRecordShareTips.get(index);
        } else {
            mShareTitle = getString(R.string.share_record);
        }
        if (mLastSelectVoicePos == mSelectVoicePos && !mNeedEncode) { // 在该声音效果下压缩过，可以直接用该数据
            // With the AAC unchanged, existing share data is reused; with only a server URL a
            // share request is sent with a wait dialog; with neither the file is re-encoded and
            // uploaded.
            if (StringUtils.isNotBlank(mShareWorkNo) && StringUtils.isNotBlank(mShareUrl)
                    && StringUtils.isNotBlank(mServerAudioUrl)) {
                startShare();
            } else {
                if (StringUtils.isNotBlank(mServerAudioUrl)) {
                    requestShare(mServerAudioUrl, true);
                } else {
                    onStartCreateWork(1);
                }
            }
        } else {
            // A changed selection or changed audio means a new work, so encoding starts over.
            mWorkNo = null;
            onStartCreateWork(1);
        }
    }

    /** 点击设置铃声 */
    private void onClickSet() {
        onStartCreateWork(0);
    }

    @Override
    public void onUploadFileSuccess(String Url) {
        mServerAudioUrl = Url;
        // No wait dialog here; the encode wait dialog was already dismissed before the upload.
        requestShare(Url, false);
    }

    private void requestShare(String url, boolean showWaitDialog) {
        // The work number is null for a work not yet saved.
        SaveWorkShareRequest request = new SaveWorkShareRequest(mWorkNo, getTplId(), url, mShareTitle, mWorkName);
        ProtocolCallbacks.enqueue(request, this).start();
        if (showWaitDialog) {
            int timeOut = 30000;
            showWaitDialog(true, timeOut, request.getRequestCode());
        }
    }

    /**
     * 获取声音模版ID
     *
     * @return
     */
    private String getTplId() {
        String tlpId = null;
        if (mVoicers != null) {
            if (mSelectVoicePos >= 0 && mSelectVoicePos <= mVoicers.size()) {
                tlpId = String.valueOf(mVoicers.get(mSelectVoicePos).id);
            }
        }
        return tlpId;
    }

    @Override
    public void onVolleyResponse(BaseResult request, int requestCode, boolean networkError, ServerInfo serverDebugInfo) {
        // The wait dialog is dismissed for any response; only request code 247, the share request,
        // is handled.
        dismissWaitDialog();
        switch (requestCode) {
        case 247:
            onVoiceSH(request, networkError);
            break;
        default:
            break;
        }
    }

    /**
     * 分享请求结果处理 主要获取返回的分享编号和分享地址 然后去调用分享
     *
     * @param request
     * @param networkError
     */
    private void onVoiceSH(BaseResult request, boolean networkError) {
        if (request != null && request.requestSuccess()) {
            SaveWorkShareResult result = (SaveWorkShareResult) request;
            // Both the share number and URL must be present; otherwise the same failure toast as a
            // network error is shown.
            if (StringUtils.isNotBlank(result.shrno) && StringUtils.isNotBlank(result.shrurl)) {
                mShareWorkNo = result.shrno;
                mShareUrl = result.shrurl;
                startShare();
            } else {
                toast("分享失败，稍后再试");
            }
        } else {
            toast("分享失败，稍后再试");
        }
    }

    @Override
    public void onSaveWorkSuccess(String workNo, String serverUrl, int index, boolean updateIndex) {
        // Ignored once the activity is gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mWorkNo = workNo;
        mServerAudioUrl = serverUrl;
        mIsWorkSaved = true;
        // Marking the work as saved-only keeps the share flow from offering the save dialog again.
        mIsWorkOnlySaved = true;
        if (mActivity != null && !mActivity.isFinishing()) {
            ((CreateWorkActivity) mActivity).onWorkSaveSuccess(index);
        }
        if (updateIndex) {
            // A save raises the effect's name index, so the next encode of that effect gets a new
            // name.
            updateVoicerNameIndex();
        }
    }

    private void updateVoicerNameIndex() {
        if (mVoicers != null) {
            VoicerInfo vcInfo = mVoicers.get(mSelectVoicePos);
            CacheForEverHelper.RecordWorkNameIndexData indexData = CacheForEverHelper.getRecordNameIndex();
            List<VoiceChangeAdapter.VoicerNameIndex> nameIndexList;
            if (indexData != null && indexData.list != null) {
                nameIndexList = indexData.list;
            } else {
                // Without a saved index cache there is nothing to raise, so the method returns
                // unchanged.
                return;
            }

            int id = vcInfo.id;
            for (VoiceChangeAdapter.VoicerNameIndex nameIndex : nameIndexList) {
                if (id == nameIndex.id) {
                    // e.g. an index of 0 becomes 1, and the next encode of that effect is named
                    // with suffix 1.
                    nameIndex.index += 1;
                    break;
                }
            }
            indexData.list = nameIndexList;
            CacheForEverHelper.saveRecordNameIndex(indexData);
        }
    }

    @Override
    public void onSaveWorkFailed() {
    }

    public void onSaveWorkCancel() {

    }

    /** 声音保存成功，设置完铃声或者分享完声音后再点击保存 */

    @Override
    public void onWorkSaveAndSetSuccess(String workId, String workUrl) {
        // Marks the work saved for needSaveData but, unlike onSaveWorkSuccess, does not set the
        // saved-only flag.
        mWorkNo = workId;
        mServerAudioUrl = workUrl;
        mIsWorkSaved = true;
    }

    @Override
    public void onDialogPlayStart(int type) {
        // Type 1 means the dialog started its own playback, so this page's play UI is reset to
        // idle.
        switch (type) {
        case 1:
            onPlayerStopped();
            break;

        default:
            break;
        }
    }

    private static enum RecordStatus {
        /**
         * STARTRING is the tone phase before capture; IDLE means a take exists and nothing is
         * running.
         */
        INIT, STARTRING, RECORDING, PLAYING, IDLE,
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed only when the exit dialog is shown.
            return showExitDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean needSaveData() {
        // Exiting asks for confirmation unless nothing has been recorded or the work was saved for
        // the currently selected effect.
        if (mCurRecordStatus == RecordStatus.INIT) {// 初始化状态下不需要保存
            return false;
        }
        if (mIsWorkSaved && (mLastSelectVoicePos == mSelectVoicePos)) {// 已经保存过，并且保存过后还没有改变
            return false;
        } else {
            return true;
        }
    }

    // 用户操作统计(仅提供给新统计添加)
    private void analyseDiyStat(String playwhere) {
        // Reports the selected effect id with the given play-origin code.
        VoicerInfo info = mVoicers.get(mSelectVoicePos);
        String voicerId = "";
        if (info != null) {
            voicerId = String.valueOf(info.id);
        }
        analyseUserOptStat(mLoc, voicerId, "", playwhere, 0, null);
    }

    // 以下是统计相关
    private StatInfo getRecordExt(String serverAudioUrl) {
        VoicerInfo info = null;
        if (mVoicers != null) {
            info = mVoicers.get(mSelectVoicePos);
        }
        // The statistics object id is the effect id, or the work name when no voicer list exists.
        StatInfo ext = new StatInfo(mLoc, mLocId, mLocName, mLocType, info != null ? String.valueOf(info.id)
                : mWorkName, NewStat.OBJTYPE_RECORDING, 0);
        DiyExt diyext = new DiyExt();
        if (info != null) {
            diyext.id = String.valueOf(info.id);
            diyext.name = info.name;
        }
        diyext.shareurl = mShareUrl;
        diyext.audiourl = serverAudioUrl;
        diyext.workid = mWorkNo;
        diyext.workname = mWorkName;
        diyext.worktype = "5";
        // Reports the PCM base path as the work path.
        diyext.workpath = mPcmFilePath;
        ext.ext = diyext;
        return ext;
    }

    @Override
    public void onNeedDownload(String arg0) {
    }

    public void onShareRing(RingResItem info) {

    }

    /** 监听电话状态，来电时终止录音 */
    private final class PhoneCallListener extends PhoneStateListener {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            // Both an incoming ring and an active call stop recording so the mic is released.
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (mCurRecordStatus == RecordStatus.RECORDING) {
                    onStopRecord();
                }
                break;
            default:
                break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /** 播放器相关操作，该类主要监听播放完成和播放停止广播 */
    public class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService player = getPlayer();
            // Broadcasts are ignored when there is no player, no action, or no item of this
            // fragment.
            if (player == null || action == null || mPcmPlayableItem == null)
                return;
            PlayableItem local = player.currentItem;
            // Reacts only when the player's current item is the same object this fragment created;
            // any other item is treated as a stop of this page's playback.
            if (local != null && local == mPcmPlayableItem) { // 当前播放正常，对消息做出反应
                if ("com.iflytek.ringdiy.playbackcomplete".equalsIgnoreCase(action)) {
                    if (local.isSameItem(mPcmPlayableItem)) {
                        onPlayerStopped();
                        // Clearing the item after completion or error makes later broadcasts for
                        // it fall into the early return.
                        mPcmPlayableItem = null;
                    }
                } else if ("com.iflytek.ringdiy.playbackerror".equalsIgnoreCase(action)) {
                    if (local.isSameItem(mPcmPlayableItem)) {
                        onPlayerError(null);
                        mPcmPlayableItem = null;
                    }
                } else if ("com.iflytek.ringdiy.playstatechanged".equalsIgnoreCase(action)) {
                    if (local.isSameItem(mPcmPlayableItem)) {
                        PlayState state = player.playerCore.getState();
                        // A null state counts as stopped; only PLAYING switches the UI to playing,
                        // and other states are left alone.
                        if (state == null) {
                            onPlayerStopped();
                        } else {
                            switch (state) {
                            case PLAYING:
                                onPlayerStarted();
                                break;
                            default:
                                break;
                            }
                        }
                    }
                } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
                }
            } else {// 播放器正在播放别的声音
                onPlayerStopped();
            }
        }
    }

}
