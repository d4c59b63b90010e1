/*
 * Runs the local-song trimming screen. The user picks a song, sets a range by dragging two markers
 * or tapping half-second trim arrows over a waveform, previews it, can add an equalizer preset and
 * a fade in or out, and then sets the result as a ringtone or shares it. Positions are kept in
 * waveform pixels and converted to milliseconds, seconds or frames through the WaveformView when
 * playback or cutting needs them. Playback goes through the shared PlayerService: a LocalMusicItem
 * plays the plain file, and an EqualizedPcmItem over a decoded PCM copy plays when effects are on.
 * Player broadcasts update the play button and cursor. Export either copies frames from the
 * CheapSoundFile straight to an MP3, or runs decode, PCM cut, equalizer/fade and AAC encode tasks
 * in turn through onRunComplete before opening the set dialog or uploading, and an unchanged work
 * reuses its earlier file or server copy.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MarkerView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.WaveformView;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.EqualizerPopup;
import com.iflytek.control.dialog.FadePopup;
import com.iflytek.control.dialog.SaveAndSetDialog;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeManager;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.http.protocol.uploadscript.UploadPicRequest;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.EqualizedPcmItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.codec.AudioParam;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.utils.AsyncTaskUtils;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.FreeSendActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.AacEncodeTask;
import com.iflytek.ui.create.runnable.EqualizerTask;
import com.iflytek.ui.create.runnable.FileTask;
import com.iflytek.ui.create.runnable.Mp3DecodeTask;
import com.iflytek.ui.create.runnable.PcmCutTask;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 剪裁本地音乐单元,支持以下功能:
 * <p>
 * 1.选择一部分音乐片段 <br>
 * 2.加入声音效果处理 <br>
 * 3.加入淡入效果 <br>
 * 4.加入淡出效果 <br>
 * 5.可进行剪裁,分享,设置铃声的操作 <br>
 */
@SuppressLint({"InflateParams","ClickableViewAccessibility"})
public class LocalMusicEditFragment extends CreateWorkBaseFragment implements View.OnClickListener, View.OnTouchListener, MarkerView.MarkerListener, 
		WaveformView.WaveformListener, SetRingtoneSuccessDialog.DialogPlayListener, EqualizerPopup.EqualizerSelectListener, FadePopup.OnFadeSelectListener, SaveAndSetDialog.SaveAndSetListener,
		SaveWorkDialog.SaveWorkListener, FreeSendThemeManager.FreeSendThemeCallback, FileTask.TaskListener, SendSongThemeManager.ThemeDownloadListener{
	// Request code for the song picker; a successful result carries the chosen AudioInfo and leads
	// to loadMusicData.
	private static final int REQUEST_CODE_SELECT_SONG = 100;
	private static final int REQUESE_CODE_SEND_SONG = 1000;//分享返回
	// Wait-dialog ids that onCancel uses to tell a running cut (10) from a running decode (11), so
	// it stops the matching tasks.
	private static final int DIALOG_ID_CUTRING = 10 ;
	private static final int DIALOG_ID_DECODE = 11 ;
	// Handler message codes posted from background work or delayed play requests and handled on
	// the UI thread in handleMessage.
	private static final int MSG_CUT_RING_SUCCESS = 100001;
	private static final int MSG_CUT_RING_FAILED = 100002;
	private static final int MSG_AUTO_PLAY = 100003;
	private static final int MSG_PLAY_PCM = 100004;
	private static final int MSG_PLAY_MP3 = 100005;
	private static final int MSG_CUT_SIZE_TO_LARGE = 100006;
	// Values stored in mDecodeTpye before a decode starts, so that onRunComplete knows whether to
	// continue with the export cut or resume one of the previews once the PCM is ready.
	private static int DECODE_CUT = 0 ;
	private static int DECODE_FADE_IN = 1 ;
	private static int DECODE_FADE_IN_ALL = 11 ;

	private static int DECODE_FADE_OUT = 2 ;
	private static int DECODE_EQ = 3 ;
    public static final String AUDIOINFO = "audioinfo";	
	public static final String SOUNDFILE = "soundfile";	

	// Drawables are loaded once in onCreate and reused to switch button, marker and arrow states
	// without reading resources again.
	private Drawable btn_equalizer;
	private Drawable btn_fade;
	private Drawable btn_create_play_bg;
	private Drawable btn_create_play_src_start ;
	private Drawable btn_create_play_src_pause ;
	private Drawable create_play_bg_sel;
	private Drawable fade_add;
	private Drawable eq_add;
	private TextView mSongTv ; //歌曲名字 
	private TextView mSelectTimeTv ;  //所选时间段的长度
	private ImageView mPlayButton ;  //播放/暂停按钮
	private ImageView mEqualizerBtn ;
	private ImageView mFadeBtn ;
	private WaveformView mWaveformView ;
	private MarkerView mStartMarker ; //起始标志
	private MarkerView mEndMarker ; //结束标志
	// Set in waveformTouchStart when the touch lands within mTouchMoveWidth of a marker, read by
	// the move and end callbacks, and cleared at the end of the touch.
	private boolean mMoveAtStartPos = false;
	private boolean mMoveAtEndPos = false;
	// Pixel bounds of the fade previews: the fade-in preview plays from mStartPos to mFadeInEndPos
	// and the fade-out preview from mFadeOutStartPos to mEndPos.
	private int mFadeOutStartPos ;//淡出开始的位置
	private int mFadeInEndPos ;//淡入结束的位置
	// Kind of the current or last play request. ALL and FADE plays show the pause icon and clear
	// the cursor when they end. TRIM plays are one-second marker previews that leave the cursor in
	// place.
	private int mPlayType = 0;//用户播放类型,0表示没有播放
	private int PLAY_TYPE_ALL = 1 ;//从头到尾播放
	private int PLAY_TYPE_TRIM = 2;//以1秒播放当前已选的起始点或者结束点
	private int PLAY_TYPE_FADE = 3 ;//淡入淡出播放
	// The range and effects as they stood at the last set or share; isWorkChanged compares them
	// with the current values to decide whether a new cut is needed.
	private RevbItem mLastRevbItem = null ;
	private int mLastStartPos = 0 ;
	private int mLastEndPos = 0 ;
	private int mLastFadeInType = 0 ;
	private int mLastFadeOutType = 0 ;
	// Raised when the cut dialog is cancelled, so late success, size and error results from
	// background work are dropped.
	private boolean mCancelCutRing = false ;
	// mIsWorkSaved is set by both save callbacks, but mIsWorkOnlySaved only by the plain save, and
	// it stops saveAfterSend from offering the save dialog again.
	private boolean mIsWorkSaved = false;
	
	private boolean mIsWorkOnlySaved = false;
	
	// Keeps saveAfterSend from opening the save dialog twice; it is cleared each time the share
	// screen is opened.
	boolean mShowSaveDialog ;


	// Absolute waveform pixels, not relative to getWaveStart. trap keeps both inside the wave, and
	// every move keeps mStartPos no greater than mEndPos.
	private int mStartPos; //起始点，单位：像素
	private int mEndPos;//结束点，单位：像素
	// Marker view width, read lazily in updateDisplay because it is zero before layout; used to
	// center each marker on its position.
	private int mCutWidth;//裁剪的宽度,单位：像素
	private boolean mNeedFadeIn ;
	private boolean mNeedFadeOut ;
	private List<RevbItem> mEqList;
	// Also decides which marker a touch near both of them grabs, and which marker the trim arrows
	// move.
	private int mCurSelectMarker = 0;//当前选中的marker，0表示起始，1表示结束

	private RevbItem mCurRevbItem = null ;
	
	private int mFadeInType = 0 ;
	private int mFadeOutType = 0 ;
	// Window of the current play in ms from the start of the audio; updateDisplay stops playback
	// once the player passes mPlayEndMsec.
	private int mPlayStartMsec ;//播放的开始时间，单位：毫秒
	private int mPlayEndMsec ;//播放的结束时间，单位：毫秒
	
	private QueryRevbsResult mRevbsResult;//音效参数列表
	private String mDstFilename;//剪辑成功的文件名
	private String mDstAAcFile;

	private FreeSendThemeResult mSendThemeResult;
	private boolean mDecodeSuccess = false ;

	private LocalMusicItem mLocalMusicItem;
	private Mp3DecodeTask mDecodeRunnable ;
	private AacEncodeTask mEncodeRunnable ;

	private PcmCutTask mAudioCutRunnable ;
	private EqualizerTask mFadeAndEqRunnable ;
	private int mDecodeTpye;
	// Scratch PCM files for the full decode, the cut range, and the range after equalizer and
	// fades. New paths are taken for each song, and the files are deleted on cancel, reset and
	// destroy.
	private String mPcmPath, mCutPcmPath,mFadeAndEqPcmPath ;
	private EqualizedPcmItem mPcmPlayableItem;
	private AudioInfo mAudioInfo;
	private AudioParam mAudioParam ;
	private CheapSoundFile mSoundFile;
	
	private FadePopup mFadePopupWindow ;
	
	private PlayerEventReceiver mPlayerEventListener;
	
	private EqualizerPopup mEqualizerWindow ;

	// Format code copied from the picked AudioInfo; createClip takes the direct frame-copy export
	// only when it equals 1.
	private int mAudioFormat ;
	private String mWorkNo ; //作品编号,保存或设置后的结果
	private FreeSendThemeManager mThemeRequestHelper;//分享主题的请求管理类
	private int mTouchInitialEndPos;
	private int mTouchInitialStartPos;
	private float mTouchStart;
	// Half-width of the grab zone around each marker on the waveform: 24 dp converted to pixels in
	// createView.
	private int mTouchMoveWidth ;//拖动时,触发移动的距离.

	// Set when onPlay stopped a running play and scheduled the restart on the handler, so
	// onTrimEnd still treats the play as running during that gap.
	private boolean mTrimPlayStop ;
	// workForSave is raised by the set and share buttons and turns on the size check after a
	// direct cut. mShowDialog tells onThemeRequestStart whether to show a wait dialog.
	private boolean workForSave ,mShowDialog;	//在调用创建文件和处理文件的时候，是否因满足保存作品的后文件大小大于20M然后提示

	// 20 MiB, that is 20,971,520 bytes: the export size limit checked before setting or sharing.
	private long maxSize = 20*1024*1024;
	
	private SaveAndSetDialog mSaveAndsetDlg;
	private SaveWorkDialog mSaveDlg ; 
	
	private ConfirmDialog mExitDlg ;
	private TextView mTrimLayout ;
	private SendSongThemeManager mSendSongThemeManager ;
	// Pixel size of the trim-arrow view from dimension resources; onTouch splits it at half this
	// width into the left and right arrows.
	private int edit_music_cut_trim_layout_width = -1;
	private int edit_music_cut_trim_layout_height = -1;
	
	private View mWaveLayout ;
	private View mReSelectBtn ;
	private View mSelectSongBtn ;
	private View mOperateLayout ;
	private View mSetBtn ;
	private View mShareBtn ;
	private Drawable marker_img;
	private Drawable marker_img_sel;
	
	private Drawable create_cut_trim_left_noclick ;
	private Drawable create_cut_trim_left_nor ;
	private Drawable create_cut_trim_right_noclick;
	private Drawable create_cut_trim_right_nor ;
	private Drawable create_cut_trim_left_sel;
	private Drawable create_cut_trim_right_sel;
	
	// Registers for player broadcasts before any view exists, so events sent while the view is
	// built are still seen. The receiver stays registered until onDestroy.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerListenerEvent(mActivity);
		marker_img = getResources().getDrawable(R.drawable.marker_img);
		marker_img_sel = getResources().getDrawable(R.drawable.marker_img_sel);

		edit_music_cut_trim_layout_width = mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_width);
		edit_music_cut_trim_layout_height = mActivity.getResources().getDimensionPixelSize(R.dimen.edit_music_cut_trim_layout_height);
		create_cut_trim_left_noclick = getResources().getDrawable(R.drawable.create_cut_trim_left_noclick);
		create_cut_trim_right_nor = getResources().getDrawable(R.drawable.create_cut_trim_right_nor);
		create_cut_trim_left_sel = getResources().getDrawable(R.drawable.create_cut_trim_left_sel);
		create_cut_trim_left_nor = getResources().getDrawable(R.drawable.create_cut_trim_left_nor);
		create_cut_trim_right_noclick = getResources().getDrawable(R.drawable.create_cut_trim_right_noclick);

	   	btn_equalizer = getResources().getDrawable(R.drawable.btn_equalizer);
	   	
	   	btn_fade = getResources().getDrawable(R.drawable.btn_fade);
	   	btn_create_play_bg = getResources().getDrawable(R.drawable.btn_create_play_bg);
	   	btn_create_play_src_pause = getResources().getDrawable(R.drawable.btn_create_play_src_pause);
	   	btn_create_play_src_start = getResources().getDrawable(R.drawable.btn_create_play_src_start);
	   	create_play_bg_sel = getResources().getDrawable(R.drawable.create_play_bg_sel);
	   	create_cut_trim_right_sel = getResources().getDrawable(R.drawable.create_cut_trim_right_sel);
	   	fade_add = getResources().getDrawable(R.drawable.fade_add);
	   	eq_add = getResources().getDrawable(R.drawable.eq_add);
		
	}
	

	// Uses LocalBroadcastManager, so only broadcasts sent inside this process arrive. The null
	// check turns a second call into a no-op.
	private void registerListenerEvent(Context context) {
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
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

			LocalBroadcastManager.getInstance(context).registerReceiver(mPlayerEventListener, filter);
		}
	}
	
	// Clearing the field lets registerListenerEvent register a new receiver later.
	private void unRegisterListenerEvent() {
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}
	
	
	// Only the first page of CreateWorkActivity switches to pan mode, so the keyboard shifts the
	// window instead of resizing it.
	@Override
	public void onResume() {
		super.onResume();
		if (mActivity instanceof CreateWorkActivity) {
			CreateWorkActivity activity = (CreateWorkActivity)mActivity;
			if(activity.getCurPageIndex() == 0){
				mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
	}
	
	// Playback is stopped before the cache files it may be reading are deleted. The PCM item is
	// released afterwards, and the field is cleared.
	@Override
	public void onDestroy() {
		handlePause(false);
		deleteAllCacheFile();
		unRegisterListenerEvent();
	    MyApplication.getInstance().clearCreateCache();
	    if(mPcmPlayableItem!=null) {
	    	mPcmPlayableItem.release();
	    	mPcmPlayableItem=null;
	    }
	    super.onDestroy();
	}
	
	/***
	 * 清除所有缓存作品文件,如果有后台上传任务,则不删除
	 */
	private void deleteAllCacheFile(){
		if(!ReleaseTaskManager.getInstance().hasTask()) {
			deleteFile(mDstFilename);
			deleteFile(mPcmPath);
			deleteFile(mCutPcmPath);
			deleteFile(mFadeAndEqPcmPath);
			deleteFile(mDstAAcFile);
		}
	}
	
	
    // Ignores blank paths and missing files. The result of delete is not checked.
    private void deleteFile(String path) {
    	if(StringUtils.isNotBlank(path)){
        	File file = new File(path);
        	if(file.exists()){
        		file.delete() ;
        	}
        
    	}
    }
    
    private void onPlayStart() {
    }
    private void onPlayStop() {
    	onPlayStopStatus(false) ;
    }
    
    private void onPlayComplete() {
    	// A finished ALL or FADE play clears the cursor, while a finished one-second TRIM preview
    	// keeps it.
    	boolean keepPlayback = mPlayType== PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE ? false : true;
    	onPlayStopStatus(keepPlayback) ;
    }	
    
    private void onPlayError(String errorDesc) {
    	toast(R.string.playback_error);
    	onPlayStopStatus(false) ;
    }
    
	// The layout is inflated without a parent, so layout parameters on its root are not resolved
	// against the container.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(mActivity).inflate(R.layout.local_music_edit_layout, null, false) ;
		mSongTv =  (TextView)rootView.findViewById(R.id.song);
		mSelectTimeTv = (TextView)rootView.findViewById(R.id.select_time);
		mSelectSongBtn = rootView.findViewById(R.id.select_song);
		mReSelectBtn = rootView.findViewById(R.id.reselect);
		mOperateLayout = rootView.findViewById(R.id.operate_layout);
		mSetBtn = rootView.findViewById(R.id.set);
		mShareBtn = rootView.findViewById(R.id.share);
		rootView.findViewById(R.id.fade_layout);
		mFadeBtn = (ImageView)rootView.findViewById(R.id.fade);
		mEqualizerBtn = (ImageView)rootView.findViewById(R.id.audio);
		mSelectSongBtn.setOnClickListener(this);
		mReSelectBtn.setOnClickListener(this);
		mSetBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mFadeBtn.setOnClickListener(this);
		mEqualizerBtn.setOnClickListener(this);
		
		mWaveLayout = rootView.findViewById(R.id.wave_layout);
		mWaveformView = (WaveformView)rootView.findViewById(R.id.waveform);
		mWaveformView.setListener(this);

		mStartMarker = (MarkerView)rootView.findViewById(R.id.startmarker);
		mStartMarker.setListener(this);
		mStartMarker.setFocusable(true);
		mStartMarker.setFocusableInTouchMode(true);
		
		mEndMarker = (MarkerView)rootView.findViewById(R.id.endmarker);
		mEndMarker.setListener(this);
		mEndMarker.setFocusable(true);
		mEndMarker.setFocusableInTouchMode(true);
		
		mPlayButton = (ImageView)rootView.findViewById(R.id.play);
		mPlayButton.setOnClickListener(this);
		
		mTrimLayout = (TextView)rootView.findViewById(R.id.cut_trim_layout);
		mTrimLayout.setOnTouchListener(this);
		mTouchMoveWidth = DensityUtils.dip2px(24f, mActivity);
		
		// Starts in the empty state, where only the select-song button is visible until a song is
		// picked.
		initUiData();
    
        
		Bundle arguments = getArguments();
		// The stat location is the caller's "tag_loc" followed by this screen's name, or the name
		// alone when there are no arguments.
		mLoc = arguments != null ? arguments.getString("tag_loc") + "|" + "歌曲剪辑" : "歌曲剪辑";
    	mLocName = "歌曲剪辑";
    	mLocType = NewStat.LOCTYPE_LOCALMUSICEDIT;

		return rootView;
	}


	private void initUiData() {
		mSongTv.setText("");
		mSelectTimeTv.setText("");
		mSelectSongBtn.setVisibility(View.VISIBLE);
		mReSelectBtn.setVisibility(View.GONE);
		mStartMarker.setVisibility(View.INVISIBLE);
		mEndMarker.setVisibility(View.INVISIBLE);
		mTrimLayout.setVisibility(View.INVISIBLE);
		mOperateLayout.setVisibility(View.INVISIBLE);
	}
        
    /***
	 * 加载音乐的相关数据
	 */
	private void loadMusicData() {
		// The decoded sound file comes from MyApplication. It must be given to the waveform before
		// getFirstStartPos and getFirstEndPos are read further down.
		mSoundFile = MyApplication.getInstance().mSoundFile;

		// Each song gets fresh MP3 and AAC output paths. Old files are deleted first, and any file
		// already at a new path is removed, so isDstFileExsit does not report a stale export.
		deleteFile(mDstFilename);
		StoragePaths.getInstance();
		mDstFilename = StoragePaths.getMyWorksFilePath("cutmp3", ".mp3");
		File file = new File(mDstFilename);
		if (file.exists()) {
			file.delete();
		}

		deleteFile(mDstAAcFile);
		StoragePaths.getInstance();
		mDstAAcFile = StoragePaths.getMyWorksFilePath("cutaac", ".aac");
		file = new File(mDstAAcFile);
		if (file.exists()) {
			file.delete();
		}

		if (mSoundFile != null) {
			mWaveformView.setSoundFile(mSoundFile);
		}

		// Resets all per-song state: the last-set snapshot, the play window, the saved flags, the
		// server URLs, the work number and the effects. A new song therefore starts with no
		// equalizer and no fade.
		mCutWidth = 0;
		mLastStartPos = 0;
		mLastEndPos = 0;
		mPlayStartMsec = 0;
		mPlayEndMsec = 0;
		mMoveAtStartPos = false;
		mMoveAtEndPos = false;
		mCancelCutRing = false;
		mIsWorkSaved = false;
		mIsWorkOnlySaved = false;
		mServerAudioUrl = null;
		mShareUrl = null;
		mShareWorkNo = null;
		mWorkNo = null;
		mPlayType = 0;
		// The PCM item points at the previous song's PCM file, so it is released; playPcm builds a
		// new one on first use.
		if (mPcmPlayableItem != null) {
			mPcmPlayableItem.release();
			mPcmPlayableItem = null;
		}
		mLocalMusicItem = null;
		mLastRevbItem = null;
		mCurRevbItem = null;
		mFadeInType = 0;
		mFadeOutType = 0;
		mLastFadeInType = 0;
		mLastFadeOutType = 0;

		deleteFile(mPcmPath);
		StoragePaths.getInstance();
		mPcmPath = StoragePaths.getMyWorksPcmPath("localmusic");

		deleteFile(mCutPcmPath);
		StoragePaths.getInstance();
		mCutPcmPath = StoragePaths.getMyWorksPcmPath("cutLocalMusic");

		deleteFile(mFadeAndEqPcmPath);
		StoragePaths.getInstance();
		mFadeAndEqPcmPath = StoragePaths.getMyWorksPcmPath("fadeAndEqMusic");

		mStartPos = mWaveformView.getFirstStartPos();
		mEndPos = mWaveformView.getFirstEndPos();
		mSongTv.setText(mAudioInfo.mName);
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
		mSelectSongBtn.setVisibility(View.GONE);
		mReSelectBtn.setVisibility(View.VISIBLE);
		mStartMarker.setVisibility(View.VISIBLE);
		mEndMarker.setVisibility(View.VISIBLE);
		mTrimLayout.setVisibility(View.VISIBLE);
		mOperateLayout.setVisibility(View.VISIBLE);
		

		mEqualizerBtn.setImageDrawable(btn_equalizer);
		mFadeBtn.setImageDrawable(btn_fade);
		ViewUtils.setBackground(mEqualizerBtn, btn_create_play_bg);
		
		ViewUtils.setBackground(mFadeBtn, btn_create_play_bg);
		
		// setTrimLayout places the arrow view, and hideTrimLayout then hides it with tag -1, so
		// the view is positioned but inactive until a marker is released.
		setTrimLayout(true);
		hideTrimLayout();
		mStartMarker.setImageDrawable(marker_img);
		mEndMarker.setImageDrawable(marker_img);
		// 恢复渐变和音效
		if(mFadePopupWindow != null && mFadePopupWindow.isShowing() ){
			mFadePopupWindow.dismiss();
		}
		if(mEqualizerWindow != null && mEqualizerWindow.isShowing()){
			mEqualizerWindow.dismissPopup();
		}
		// updateDisplay lays out the markers for the new range, and prepare then starts the decode
		// and schedules autoplay.
		updateDisplay();
		prepare();
	}


	/***
	 * 处理一些必须的事情，比如：显示，解码等等
	 */
	private void prepare(){
		// Autoplay is posted 100 ms later and plays the original file, because no effect is set
		// yet. Meanwhile the PCM decode runs with a listener that only records the audio
		// parameters and success, so its end starts no preview and no cut.
		if (mAudioInfo != null) {
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 100);
			mDecodeSuccess = false  ;
			decodeAudio(new FileTask.TaskListener(){
				@Override
				public void onUpdateAudioParam(AudioParam audioformat) {
					mAudioParam = audioformat;
				}
				@Override
				public void onUpdateDuration(int duration) {}
				@Override
				public void onRunProgress(int progress, int total, int percent) {}
				// Errors are ignored here. mDecodeSuccess stays false, so a later effect request
				// goes through restartDecode.
				@Override
				public void onRunError(int error, int status) {}
				@Override
				public void onRunComplete(String outPath, int status) {
					mDecodeSuccess = true  ;
				}
			});
			loadEqList() ;
		}
	}
	
	
	
	// Runs once per fragment. The bundled XML list is the reference, and a cached server list is
	// used only for ids that also exist locally.
	private void loadEqList() {
		if (mEqList == null || mEqList.size()<=0) {
			// 初始化本地音效列表
			List<RevbItem> eqList = null;
			try {
				eqList = RevbItem.parse(R.xml.equalizer_list,mActivity);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (eqList == null)  return ;
			// 从缓存中读取RevbsResult
			Object cacheObj = CacheForEverHelper.getObject("key_revbs",(Class<?>) null);
			mRevbsResult = (cacheObj != null && cacheObj instanceof QueryRevbsResult) ? (QueryRevbsResult) cacheObj: null;
			if (mRevbsResult != null && mRevbsResult.size() > 0) {
				List<RevbItem> list = mRevbsResult.mList ;
				// Walks the cached list in place, copying picname from the matching local item and
				// removing items with no local match. i is stepped back after a removal so the
				// next item is not skipped. Example: cached ids 1, 9, 2 with local ids 1 and 2
				// leave 1, 2.
				for(int i = 0 ;  i < list.size() ; i++ ){
					RevbItem cacheItem = list.get(i) ;
					boolean removeItem = true ;
					for(RevbItem revbItem : eqList){
						if(cacheItem.id == revbItem.id ){
							cacheItem.picname = revbItem.picname ;
							removeItem = false ;
							break ;
						}
					}
					if(removeItem){
						list.remove(i) ;
						i-- ;
					}
				}
				// If filtering removed every cached item, the bundled list is used instead.
				if(!list.isEmpty()){
					mEqList = list ;
				}else{
					mEqList = eqList ;
				}
			}else{
				mEqList = eqList ;
			}
		}
	}
	
    
	/***
	 * 开始解码
	 */
	private void decodeAudio(FileTask.TaskListener taskListener) {
		// Deletes the old PCM and stops any running decoder before a new one starts, so two
		// decoders do not write the same file. The task runs on RunnableExecutor and reports to
		// the given listener.
		deleteFile(mPcmPath);
		if(mDecodeRunnable != null){
			mDecodeRunnable.stopDecoders();
			mDecodeRunnable = null ;
		}
		mDecodeRunnable = new Mp3DecodeTask(mAudioInfo.mPath,mPcmPath,taskListener,mAudioFormat);
		RunnableExecutor.getInstance().execute(mDecodeRunnable);
	}
	
	
    /***
     * 格式化所选时间
     */
	private String formatTime(int pixels) {
	    // Returns an empty string until the waveform is initialized, because the pixel-to-seconds
	    // conversion needs its scale.
	    if (mWaveformView != null && mWaveformView.isInitialized()) {
	        return "已选 " + LocalMusicEditFragment.formatDecimal(mWaveformView.pixelsToSeconds(pixels));
	    } else {
	        return "";
	    }
	}
	
	/***
	 * 剪裁后的长度不够10秒,不能加渐变效果
	 */
	private boolean isCannotAddFade(){
		// Rounds the range to whole seconds the same way formatDecimal does, and returns true
		// below 10 s. Example: 9.4 s rounds to 9 and blocks fades, while 9.6 s rounds to 10 and
		// allows them. A minute or more always passes, because min is then positive.
		double time = mWaveformView.pixelsToSeconds(mEndPos - mStartPos);
		int second = (int) time;
		int decimal =  (int) (((time - second)*100)+0.5);
		if(decimal >= 50){
			second = second + 1;
		}
		int min = second/60;
		second = second - min*60;
		if(second <  10 && min <=0 ){
			return true;
		}
		return false;
	}
	
	// Rounds to the nearest second using the first two decimals: 2.49 gives 2, and 2.5 gives
	// decimal 50 and so 3.
	public static int getSeconds(double time){
		int second = (int) time;
		int decimal =  (int) (((time - second)*100)+0.5);
		if(decimal >= 50){
			second = second + 1;
		}
		return second;
	}
	
	// Formats as mm:ss after the same rounding. Example: 65.7 s gives second 65 and decimal 70,
	// rounds to 66, and prints 01:06. Minutes above 99 print with more digits.
	public static String formatDecimal(double time) {
		int second = (int) time;
		int decimal =  (int) (((time - second)*100)+0.5);
		if(decimal >= 50){
			second = second + 1;
		}
		int min = second/60;
		second = second - min*60;
		String minStr  = min < 10 ? "0" + min : String.valueOf(min);
		String secondStr = second < 10 ? "0" + second : String.valueOf(second);
		if(min == 0 && second == 0 && decimal > 0 && decimal < 50){//小于0.5秒时显示为00:01,不能让总时间显示为00:00
			return "00:01";
		}
		return minStr  + ":" +  secondStr;
	}
	
	
	
	// Called from the waveform redraw loop, the touch handlers and play start. It first checks the
	// play window, then pushes the range to the waveform and lays out both markers again.
	private synchronized void updateDisplay() {
		if (isPlaying()) {
			PlayerService player = getPlayer();
			if(player == null){
				return ;
			}
			
			int now = player.getCurrentPosition();

            // Stops once the player passes the window end. Only ALL and FADE plays move the
            // cursor, and only once the position is inside the window.
            if(now>=mPlayEndMsec){
                handlePause(mPlayType== PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE ? false : true) ;
            } else if((mPlayType== PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE) && now>=mPlayStartMsec) {
            	// The player reports ms from the start of the audio, while the waveform expects
            	// absolute pixels, so getWaveStart is added back.
            	int pixels = mWaveformView.millisecsToPixels(now);
                mWaveformView.setPlayback(pixels+mWaveformView.getWaveStart());
            } 
		}

		mWaveformView.setParameters(mStartPos, mEndPos);
		if(mCutWidth <= 0){
			mCutWidth = mStartMarker.getWidth();
		}
		
		// Each marker is centered on its position and placed just below the waveform. The selected
		// marker is brought to the front so it stays on top where the two overlap.
		int startX = mStartPos - mCutWidth/2 ;
		int endX = mEndPos - mCutWidth/2 ;
		int height = mWaveformView.getMeasuredHeight() ;
		if(mCurSelectMarker == 0){
			mStartMarker.bringToFront();
		}else {
			mEndMarker.bringToFront();
		}
		AbsoluteLayout.LayoutParams endParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, endX, height);
		mEndMarker.setLayoutParams(endParams);
		AbsoluteLayout.LayoutParams startParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, startX, height);
		mStartMarker.setLayoutParams(startParams);

	}
	
	
	/***
	 * 开始播放,通过startPos和endPos,计算播放开始时间和播放结束时间
	 */
	private synchronized void onPlay(int startPos, int endPos , boolean needFadeIn , boolean needFadeOut,int playType) {
	    // Converts the pixel range to a millisecond window relative to the wave start, then picks
	    // the source. The decoded PCM is used when an effect is on and the audio parameters are
	    // known; otherwise the original file is played. Example: with the wave starting at pixel
	    // 20, the range 120 to 320 becomes pixels 100 and 300, converted to ms.
	    PlayerService player = getPlayer();
	    if(player != null) {
			mNeedFadeIn = needFadeIn;
			mNeedFadeOut = needFadeOut;
	    	mPlayType = playType;
	    	mTrimPlayStop = false;
	        int startOffset = startPos - mWaveformView.getWaveStart();
	        int endOffset = endPos - mWaveformView.getWaveStart();
	        mPlayStartMsec = mWaveformView.pixelsToMillisecs(startOffset);
	        mPlayEndMsec = mWaveformView.pixelsToMillisecs(endOffset);
			if ( ( mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0 ) &&  mAudioParam != null ) {//走音效/渐变/渐出/渐入,的情形,播放PCM文件 
				// A running play is stopped first, and the new one starts from the handler after
				// 300 ms (200 ms for MP3 below). Pending messages of the same kind are removed, so
				// rapid requests produce one start.
				if (isPlaying() ) {
					player.stop();
					mHandler.removeMessages(MSG_PLAY_PCM) ;
					mHandler.sendEmptyMessageDelayed(MSG_PLAY_PCM, 300) ;
					mTrimPlayStop = true;
				} else {
					mHandler.removeMessages(MSG_PLAY_PCM) ;
					playPcm();
				}
			} else { //走默认,播放MP3文件
				if(isPlaying()) {//需要延时播放
					player.stop();
					mHandler.removeMessages(MSG_PLAY_MP3) ;
					mHandler.sendEmptyMessageDelayed(MSG_PLAY_MP3, 200) ;
					mTrimPlayStop = true;
				} else {
					mHandler.removeMessages(MSG_PLAY_MP3) ;
					playMp3();
				}	
			}
	    }
	}
	
	 
	// The item is created once per song and reused, and the start offset is passed in its
	// retryCount field. player.play runs off the UI thread through AsyncTaskUtils, and
	// updatePlayStart runs when it completes.
	private void playMp3() {
		final PlayerService player = getPlayer();
		if(player != null){
			if (mLocalMusicItem==null) {
				mLocalMusicItem = new LocalMusicItem(mAudioInfo.mPath);
			}
			if( mLocalMusicItem != null) {
				AsyncTaskUtils.execute(new Runnable(){
					@Override
					public void run() {
						LocalMusicEditFragment.this.mLocalMusicItem.retryCount = mPlayStartMsec ;
						player.play(mLocalMusicItem);
					}
				
				}, new AsyncTaskUtils.OnCompleteListener(){
					@Override
					public void onExecuteComplete() {
						updatePlayStart();
					}
				});
			}
		}
	}
	
	/***
	 * 播放PCM文件
	 */
	private void playPcm() {
		// Sets up the shared EqualizedPcmItem for the current window before each play. The item is
		// created on first use from mPcmPath and the decoded audio parameters.
		PlayerService player = getPlayer();
		if(player != null){
			if (mPcmPlayableItem==null) {
				mPcmPlayableItem = createPcmPlayItem();
			}
			
			if( mPcmPlayableItem != null){
				mPcmPlayableItem.type = mPlayStartMsec ;
				// Converts ms to a PCM byte offset: ms × bitDepth × sampleRate × channels / 8000.
				// Example: 16-bit, 44100 Hz stereo at 1000 ms gives 176,400 bytes. The long cast
				// keeps longer offsets from overflowing int.
				mPcmPlayableItem.seekPosition =
				        (long) mPlayStartMsec * (mPcmPlayableItem.format.bitDepth
				        * mPcmPlayableItem.format.sampleRate * mPcmPlayableItem.format.channels) / 8000L ;
				mPcmPlayableItem.bytesPlayed = mPcmPlayableItem.seekPosition ;
		        mPcmPlayableItem.totalLength =
		                (long) mPlayEndMsec * (mPcmPlayableItem.format.bitDepth
		                * mPcmPlayableItem.format.sampleRate * mPcmPlayableItem.format.channels) / 8000L;
				// The equalizer preset and fade lengths are set on every play, so a fade is
				// applied only at the ends the caller asked for.
				mPcmPlayableItem.eqPreset = getEqType();
				if(mNeedFadeIn){
					mPcmPlayableItem.setFadeIn(getFadeInDuration());
				}else{
					mPcmPlayableItem.setFadeIn(0);
				}
				if(mNeedFadeOut){
					mPcmPlayableItem.setFadeOut(getFadeOutDuration());
				}else{
					mPcmPlayableItem.setFadeOut(0);
				}
				player.play(mPcmPlayableItem);
				updatePlayStart() ;
			}
		}
	}
	
	
	
	
	// Logs a play stat and refreshes markers and cursor. Only ALL and FADE plays switch to the
	// pause icon; a TRIM preview keeps the play icon, and pressing it starts a full play.
	private void updatePlayStart() {
		analyseDiyStat("2") ;
		updateDisplay();
		
		//开始播放后,按钮切换为暂停状态
		if(mPlayType== PLAY_TYPE_ALL || mPlayType == PLAY_TYPE_FADE){
			mPlayButton.setImageDrawable(btn_create_play_src_pause);
		}
	}
	
	// Any exception during construction, including one from a null mAudioParam, leaves the result
	// null, and playPcm then skips playing.
	private EqualizedPcmItem createPcmPlayItem() {
		EqualizedPcmItem result = null;
		try {
			result =
			        new EqualizedPcmItem(new String[] {
			            mPcmPath
			        }, mAudioParam.getSampleBit(), mAudioParam.getChannelCount());
		} catch (Exception localException) {
		}
		return result;
	}
	
	// Fade-in types 1 and 2 give 3 s and 5 s. Any other value, including 0, gives 0 ms.
	private int getFadeInDuration(){
		int duration = 0;
		if(mFadeInType == 1){
			duration = 3;
		}else if(mFadeInType == 2){
			duration = 5;
		}
		return duration * 1000;
	}
	
	// Fade-out types use their own codes: 3 gives 3 s and 4 gives 5 s. Other values give 0 ms.
	private int getFadeOutDuration(){
		int duration = 0;
		if(mFadeOutType == 3){
			duration = 3;
		}else if(mFadeOutType == 4){
			duration = 5;
		}
		return duration * 1000;
	}

	
	/***
	 * 暂停播放
	 */
	private synchronized void handlePause(boolean keepOffset) {
		// Stops the player only while it is playing or preparing. Whenever a player exists, it
		// resets the button, and it clears the cursor unless keepOffset is set.
		PlayerService player = getPlayer() ;
		if(player != null) {
			PlayState playState = player.mPlayer.getPlayState() ;
			if( (playState == PlayState.PLAYING || playState == PlayState.PREPARE)){
		    	player.stop() ;
			}
			onPlayStopStatus(keepOffset) ;
		}
	}
	
    
	private void onPlayStopStatus(boolean keepOffset) {
    	if (!keepOffset){
    		mWaveformView.setPlayback(-1);
    	}
		mPlayButton.setImageDrawable(btn_create_play_src_start);

    }
    
	public PlayerService getPlayer() {
		return MyApplication.getInstance().getPlayer();
	}
	
    public void stopPlay() {
		PlayerService player = getPlayer();
		if(player != null) {
		    player.stop();
		}
    }
    
    
    
	// Unlike handlePause, this also treats OPENING as playing.
	private boolean isPlaying() {
		boolean isplaying = false;
		PlayerService player = getPlayer();
		if(player != null) {
			PlayState playState = player.mPlayer.getPlayState();
			if (playState == PlayState.OPENING || playState == PlayState.PLAYING  || playState == PlayState.PREPARE) {
				isplaying = true;
			}
		}
		return isplaying;
	}
	

    // Clamps a pixel position into the drawn wave. Example: with a wave from 20 to 620, 5 becomes
    // 20 and 700 becomes 620.
    private int trap(int pos) {
        if (pos < mWaveformView.getWaveStart())
            return mWaveformView.getWaveStart();
        if (pos > mWaveformView.getWaveEnd())
            return mWaveformView.getWaveEnd();
        return pos;
    }
    
	// Schedules the next refresh after a delay that grows with song length: 200 ms per minute, at
	// least 50 ms. Example: a 180000 ms song waits 600 ms, while a 10 s song computes 33 and is
	// raised to 50. The refresh only happens while playing.
	@Override
	public void waveformDraw() {
		PlayerService player = getPlayer();
		int mWidth = 50;
		int duration;
		if(player != null && (duration = player.getDuration()) != 0){
			mWidth = duration*200/60000;
		}
		if(mWidth < 50){
			mWidth = 50;
		}
		mHandler.postDelayed(new Runnable(){
			public void run(){
				if (isPlaying()) {
					updateDisplay();
				}
			}
		}, mWidth);
	}

	public void waveformFling(float vx) {}
	
	// Ignored until a song is loaded. Records the touch point and both positions, then flags each
	// marker whose grab zone contains the touch. Example: with a 72 px zone, a touch at 130 grabs
	// a start marker at 100.
	@Override
	public void waveformTouchStart(float x) {
		if(mSoundFile == null){
			return ;
		}
		mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
        if(mTouchStart < mStartPos+mTouchMoveWidth && mTouchStart > mStartPos-mTouchMoveWidth){
        	mMoveAtStartPos = true ;
        }
        if(mTouchStart < mEndPos+mTouchMoveWidth && mTouchStart > mEndPos-mTouchMoveWidth){
        	mMoveAtEndPos = true ;
        }
        //两个都可以移动时,按当前选中的marker决定
		if (mMoveAtStartPos && mMoveAtEndPos) {
			if (mCurSelectMarker == 0) {
				mMoveAtStartPos = true;
				mMoveAtEndPos = false;
			} else if(mCurSelectMarker == 1){
				mMoveAtStartPos = false;
				mMoveAtEndPos = true;
			} 
		}

	}

	// Moves the grabbed marker by the distance from the touch start, measured from its initial
	// position, so it follows the finger. Moves of 5 px or less are ignored. The start is capped
	// at the end, and the end cannot go below the start.
	@Override
	public void waveformTouchMove(float x) {
		if(mSoundFile == null){
			return ;
		}
		float delta = x - mTouchStart;
		if(Math.abs(delta) > 5){//至少要移动5像素,才触发移动，小于这个，则不移动.
			if(  mMoveAtStartPos){
				mStartPos = trap((int)(mTouchInitialStartPos + delta));
	            if (mStartPos >  mEndPos){
	                mStartPos =  mEndPos;
	            }
	            //更换Marker
	            mCurSelectMarker = 0;
				mStartMarker.setImageDrawable(marker_img_sel) ;
				mEndMarker.setImageDrawable(marker_img) ;
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				updateDisplay();
				hideTrimLayout();
			}else if(mMoveAtEndPos){
	            mEndPos = trap((int)(mTouchInitialEndPos + delta));
	            if (mEndPos < mStartPos){
	                mEndPos = mStartPos;
	            }
	            mCurSelectMarker = 1;
				mStartMarker.setImageDrawable(marker_img) ;
				mEndMarker.setImageDrawable(marker_img_sel) ;
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				updateDisplay();
				hideTrimLayout();
			}
			
		}

	}

	// On release, fades are dropped if the range is now under 10 s. A running ALL play restarts;
	// otherwise one second next to the moved marker is previewed and the trim arrows appear there.
	// A start drag restarts from the new start, and an end drag continues from the cursor when it
	// lies before the new end.
	@Override
	public void waveformTouchEnd() {
		if(mSoundFile == null){
			return ;
		}
		changeFadeStatus();
		if(mMoveAtStartPos){
			if(isPlaying() && mPlayType== PLAY_TYPE_ALL ){//播放从当前拖动开始位置选择结束位置.
				onPlay(mStartPos, mEndPos ,true , true, PLAY_TYPE_ALL) ;
			}else{
				// One second converted to pixels. Example: at 50 px per second, a start at 300
				// previews 300 to 350.
				int mWidth = mWaveformView.secondsToPixels(1.0);//表示1秒
				onPlay(mStartPos,mStartPos + mWidth ,false , false, PLAY_TYPE_TRIM) ;
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				setTrimLayout(true);
			}
		}else if(mMoveAtEndPos){
			if(isPlaying() && mPlayType== PLAY_TYPE_ALL ){//播放从当前拖动开始位置选择结束位置.
				int startPos = mWaveformView.getPlayback() ;
				if(startPos != -1 && startPos < mEndPos){
					onPlay(startPos,mEndPos,false , true, PLAY_TYPE_ALL) ;
				}else{
					onPlay(mStartPos, mEndPos ,true , true, PLAY_TYPE_ALL) ;
				}
			}else{
				int mWidth = mWaveformView.secondsToPixels(1.0);//表示1秒
				onPlay(mEndPos - mWidth,mEndPos,false , false, PLAY_TYPE_TRIM) ;
				mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
				setTrimLayout(false);
			}
		}
		mMoveAtStartPos = false;
		mMoveAtEndPos = false;
	}

	
	public void markerDraw() {}
	
	// Marker drags use the same initial-position scheme as waveform drags but need no hit test,
	// because the listener reports which marker was touched.
	@Override
	public void markerTouchStart(MarkerView marker, float x) {
		mTouchStart = x;

        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
	}

	// Unlike waveform drags, there is no 5 px threshold: every move updates the marker, both
	// images, the time label and the layout.
	@Override
	public void markerTouchMove(MarkerView marker, float x) {
		float delta = x - mTouchStart;

        if (marker == mStartMarker) {
            mStartPos = trap((int)(mTouchInitialStartPos + delta));
            if (mStartPos >  mEndPos){
                mStartPos =  mEndPos;
            }
			mStartMarker.setImageDrawable(marker_img_sel) ;
			mEndMarker.setImageDrawable(marker_img) ;
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 0;
        } else {
            mEndPos = trap((int)(mTouchInitialEndPos + delta));
            if (mEndPos < mStartPos){
                mEndPos = mStartPos;
            }
			mStartMarker.setImageDrawable(marker_img) ;
			mEndMarker.setImageDrawable(marker_img_sel) ;
			mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
			mCurSelectMarker = 1;
        }

		hideTrimLayout();
		updateDisplay();
	}

	// Mirrors waveformTouchEnd for drags on the marker views, and puts the trim arrows under the
	// released marker.
	@Override
	public void markerTouchEnd(MarkerView marker) {
		//当marker移动的时候，要比较当前的剪裁长度，如果小于规定的要求，就不能加渐变.
		changeFadeStatus();
		if(isPlaying() && mPlayType== PLAY_TYPE_ALL ){//只有在播放全部模式下，起始点和终点才能同时变化并播放.
			if (marker == mStartMarker) {
				onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
			} else {
				int startPos = mWaveformView.getPlayback();
				if (startPos != -1 && startPos < mEndPos) {
					onPlay(startPos, mEndPos, false, true, PLAY_TYPE_ALL);
				} else {
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
			}
		}else{
			int mWidth = mWaveformView.secondsToPixels(1.0);//表示1秒
			if(marker == mStartMarker){
				onPlay(mStartPos, mStartPos + mWidth ,false , false, PLAY_TYPE_TRIM) ;
			}else if(marker == mEndMarker){
				onPlay(mEndPos - mWidth, mEndPos ,false , false, PLAY_TYPE_TRIM) ;
			}
			
		}
		
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
		if(marker == mStartMarker){
			setTrimLayout(true);
		}else {
			setTrimLayout(false);
		}
	}

	@Override
	public void markerLeft(MarkerView marker, int velocity) {}

	@Override
	public void markerRight(MarkerView marker, int velocity) {}

	@Override
	public void markerEnter(MarkerView marker) {}
	
	@Override
	public void markerKeyUp() {}
	
	@Override
	public void markerFocus(MarkerView marker) {}

	
	
	// Shows the trim arrows below the waveform and markers with a 2 dp gap, centered on the chosen
	// marker and kept inside mWaveLayout. The tag records which marker the arrows move. Example: a
	// 720 px layout, a 160 px view and an end at 700 give left 620, which is pulled back to 560.
	private void setTrimLayout(boolean leftMove) {
		mTrimLayout.setVisibility(View.VISIBLE);
		int waveHeight = mWaveformView.getHeight() + mStartMarker.getHeight();
		int top = DensityUtils.dip2px(2f, mActivity) + waveHeight; 
		int width = mTrimLayout.getWidth();
		int left = 0;
		if(leftMove){
			left = mStartPos - width/2;
			mTrimLayout.setTag(0); 
			mCurSelectMarker = 0;
		}else {
			left = mEndPos - width/2;
			mTrimLayout.setTag(1);
			mStartMarker.setImageDrawable(marker_img) ;
			mEndMarker.setImageDrawable(marker_img_sel) ;
			mCurSelectMarker = 1;
		}
		if(left < 0){
			left = 0;
		}else if(left + width > mWaveLayout.getWidth()){
			left = mWaveLayout.getWidth() - width;
		}
		AbsoluteLayout.LayoutParams startParams = new AbsoluteLayout.LayoutParams(edit_music_cut_trim_layout_width,edit_music_cut_trim_layout_height, left, top);
		mTrimLayout.setLayoutParams(startParams);
		// An arrow is greyed when its move would do nothing. For the start marker, that is the
		// left arrow at the wave start, or the right arrow when start meets end. For the end
		// marker, it is the right arrow at the wave end, or the left arrow when the range is
		// empty. When both apply, the later drawable call wins.
		boolean noClick = false;
		if(leftMove){
			if(mStartPos == mWaveformView.getWaveStart() ){
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_noclick, null, create_cut_trim_right_nor, null);
				noClick = true;
			} 
			if( mStartPos == mEndPos){
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_nor, null, create_cut_trim_right_noclick, null);
				noClick = true;
			}
		}else{
			if(mEndPos == mWaveformView.getWaveEnd()){
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_nor, null, create_cut_trim_right_noclick, null);
				noClick = true;
			}
			if(mStartPos == mEndPos){
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_noclick, null, create_cut_trim_right_nor, null);
				noClick = true;
			}
		}
		if(!noClick){
			mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_nor, null, create_cut_trim_right_nor, null);
		}
		
	}
	
	private void hideTrimLayout() {
		mTrimLayout.setVisibility(View.INVISIBLE);
		mTrimLayout.setTag(-1) ; //主要是让拖动mark的时候，不触发裁剪事件，而是拖动mark事件.
	}
	
	
	
	// The play button pauses a running ALL or FADE play. During a TRIM preview or when idle, it
	// starts a full play. With an effect set, it needs a finished decode; otherwise
	// restartDecode(DECODE_FADE_IN_ALL) plays the range once decoding ends.
	@Override
	public void onClick(View v) {
		if(v == mPlayButton){//用于播放和暂停
			// An empty range cannot be played; the same check guards share, set and the equalizer
			// popup.
			if(mStartPos >= mEndPos){
				toast(R.string.cut_audio_too_short_tip);
				return ;
			}
			if(isPlaying() && (mPlayType== PLAY_TYPE_ALL  || mPlayType == PLAY_TYPE_FADE)){
				// Pausing an ALL play keeps the cursor, while pausing a FADE preview clears it.
				handlePause(mPlayType== PLAY_TYPE_ALL  ? true : false) ;
				return ;
			}
			if( ( mCurRevbItem != null || mFadeInType > 0  || mFadeOutType > 0)){
				File pcmFile = new File(mPcmPath) ;
				if(pcmFile.exists()  && pcmFile.length() > 0   && mDecodeSuccess){
					onPlay(mStartPos, mEndPos ,true , true, PLAY_TYPE_ALL) ;
				}else{
					restartDecode(DECODE_FADE_IN_ALL) ;
				}
			}else{
				onPlay(mStartPos, mEndPos ,true , true, PLAY_TYPE_ALL) ;
			}
			return ;
		}
		if(v == mSelectSongBtn || v == mReSelectBtn){
			if(v == mSelectSongBtn){
				EventLogger.onEvent(mActivity, "click_select_audio");
			}else{
				EventLogger.onEvent(mActivity, "click_change_audio");
			} 
			selectSong();
		}else if(v == mSetBtn){
			
			workForSave = true;
			onClickSet();
		}else if(v == mShareBtn){
			workForSave = true;
			onClickShare();
		}else if(v == mFadeBtn){
			showfadeWindow() ;
		}else if(v == mEqualizerBtn){
			showEqualizerWindow();
		}
	}
	
	// Toggles the fade popup. It refuses ranges under 10 s and closes the equalizer popup first,
	// so only one popup shows. The popup is created once and afterwards only gets its selection
	// updated. It appears 30 px above the button, and its dismiss listener restores the button
	// background and icon.
	private void showfadeWindow(){
		if(mFadePopupWindow != null && mFadePopupWindow.isShowing()){
			mFadePopupWindow.dismiss() ;
		}else{
			if(isCannotAddFade()){
				toast(R.string.cut_audio_cannot_add_fade_tip);
				return ;
			}
			if(mEqualizerWindow!=null && mEqualizerWindow.isShowing()) {
				mEqualizerWindow.dismissPopup();
			}
			int[] location = new int[2];
			mFadeBtn.getLocationInWindow(location); //获取在窗口内的坐标
			PopupWindow.OnDismissListener dismissListener =  new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ViewUtils.setBackground(mFadeBtn, btn_create_play_bg);
					updateFadeBtnStatus();
				}
			};
			if(mFadePopupWindow == null ) {
				int x = location[0] + DensityUtils.dip2px(17f, mActivity);
				mFadePopupWindow = new FadePopup(mActivity,mFadeInType,mFadeOutType,x,this,dismissListener) ;
			}else{
				mFadePopupWindow.setSelection(mFadeInType, mFadeOutType);
			}
			
			int y = location[1] - mFadePopupWindow.popupHeight - 30;
			if(mFadePopupWindow.popup == null){
				mFadePopupWindow.setupViews();
			}
			mFadePopupWindow.popup.showAtLocation(mFadeBtn, Gravity.LEFT | Gravity.TOP, 0, y);
			ViewUtils.setBackground(mFadeBtn, create_play_bg_sel);
			mFadeBtn.setImageDrawable(btn_fade);
		}
	}
	
	// Same pattern as the fade popup, except it needs only a non-empty range rather than 10 s.
	private void showEqualizerWindow(){
		if(mEqualizerWindow!=null && mEqualizerWindow.isShowing()) {
			mEqualizerWindow.dismissPopup();
		}else{
			if(mStartPos >= mEndPos){
				toast(R.string.cut_audio_too_short_tip) ;
				return ;
			}
			if(mFadePopupWindow != null && mFadePopupWindow.isShowing()){
				mFadePopupWindow.dismiss() ;
			}
			int[] location = new int[2];
			mEqualizerBtn.getLocationInWindow(location); //获取在窗口内的坐标
			PopupWindow.OnDismissListener dismissListener =  new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ViewUtils.setBackground(mEqualizerBtn, btn_create_play_bg);
					updateEqualizerStatus() ;
				}
			};

			if(mEqualizerWindow == null ){
				int x = location[0] + DensityUtils.dip2px(17f, mActivity);
				mEqualizerWindow =  new EqualizerPopup(mActivity,mEqList,mCurRevbItem,x,this,dismissListener);
			}else{
				mEqualizerWindow.setSelectedItem(mCurRevbItem) ;
			}
			
			int y = location[1] - mEqualizerWindow.popupHeight - 30;
			if(mEqualizerWindow.popupWindow == null){
				mEqualizerWindow.initView();
			}
			mEqualizerWindow.popupWindow.showAtLocation(mEqualizerBtn, Gravity.LEFT | Gravity.TOP, 0, y);
			ViewUtils.setBackground(mEqualizerBtn, create_play_bg_sel);
			mEqualizerBtn.setImageDrawable(btn_equalizer);
		}
		
	}
	
	/***
	 * 选择音乐
	 */
	private void selectSong(){
		// Stops playback before leaving for the picker; the result comes back in onActivityResult
		// under REQUEST_CODE_SELECT_SONG.
		if(isPlaying()) {
		    handlePause(false);
		}
		Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class) ;
		intent.putExtra("fragment_class_name", LocalMusicFragment.class.getName());
		intent.putExtra("key_page_name", "com.iflytek.ui.create.LocalMusicActivity");
		startActivityForResult(intent , REQUEST_CODE_SELECT_SONG, R.anim.push_left_in,R.anim.push_right_out) ;
	}

	// Moves the marker named by the arrow view's tag 500 ms left: convert to ms, subtract, convert
	// back. When rounding leaves the pixel unchanged, it moves one pixel instead. Example: a start
	// at 1.2 s goes to 0.7 s, and near the beginning trap stops it at the wave start. The end
	// marker cannot pass the start, and tag -1 changes nothing.
	private void trimLeft(){
		int markPos = (Integer)mTrimLayout.getTag() ;
		if(markPos == 0){
			int pixels = mWaveformView.pixelsToMillisecs(mStartPos - mWaveformView.getWaveStart()) ;//当前位置，单位：毫秒
			int leftPos = mStartPos;
			pixels = pixels - 500 ;
			mStartPos = trap(mWaveformView.millisecsToPixels(pixels)+mWaveformView.getWaveStart());
			if(mStartPos == leftPos){//位置没有变化时,至少移动一个像素
				mStartPos = trap(mStartPos - 1);
			}
			onTrimEnd(true) ;
		}else if(markPos == 1){
			int pixels = mWaveformView.pixelsToMillisecs(mEndPos -  mWaveformView.getWaveStart()) ;
			int rightPos = mEndPos;
			pixels = pixels - 500 ;
			mEndPos = trap(mWaveformView.millisecsToPixels(pixels)+mWaveformView.getWaveStart());
			if(rightPos == mEndPos){
				mEndPos = trap(mEndPos - 1);
			}
			if(mEndPos < mStartPos){
				mEndPos = mStartPos;
			}
			onTrimEnd(false) ;
		}
		updateDisplay();
	}
	
	// Moves the tagged marker 500 ms right, with the same one-pixel minimum. The start is capped
	// at the end, while the end is bounded only by the wave end.
	private void trimRight(){
		int markPos = (Integer)mTrimLayout.getTag() ;
		if(markPos == 0){
			int pixels = mWaveformView.pixelsToMillisecs(mStartPos - mWaveformView.getWaveStart()) ;//当前位置，单位：毫秒
			int startPos = mStartPos;
			pixels = pixels + 500 ;
			mStartPos = trap(mWaveformView.millisecsToPixels(pixels)+mWaveformView.getWaveStart());
			if(startPos == mStartPos){
				mStartPos = trap(mStartPos + 1);
			}
			if(mStartPos  > mEndPos ){
				mStartPos = mEndPos ;
			}
			onTrimEnd(true) ;
		}else if(markPos == 1){
			int pixels = mWaveformView.pixelsToMillisecs(mEndPos -  mWaveformView.getWaveStart()) ;
			int rightPos = mEndPos;
			pixels = pixels + 500 ;
			mEndPos = trap(mWaveformView.millisecsToPixels(pixels)+mWaveformView.getWaveStart());
			if(mEndPos == rightPos){
				mEndPos = trap(mEndPos + 1);
			}
			onTrimEnd(false) ;
		}
		updateDisplay();
	}
	
	/***
	 * 剪裁完后,播放裁完的内容
	 */
	private void onTrimEnd(boolean leftMove){
		// After an arrow trim, a running or just-restarted ALL play resumes over the new range:
		// from the start after a left-marker trim, or from the cursor after an end trim. Otherwise
		// one second at the moved marker is previewed.
		setTrimLayout(leftMove);
		changeFadeStatus();
		if((isPlaying() || mTrimPlayStop) && mPlayType== PLAY_TYPE_ALL  ){
			if(leftMove){
				onPlay(mStartPos, mEndPos ,true , true, PLAY_TYPE_ALL) ;
			}else {
				int startPos = mWaveformView.getPlayback() ;
				if(startPos != -1 && startPos < mEndPos){
					onPlay(startPos,mEndPos,false , true, PLAY_TYPE_ALL) ;
				}else{
					onPlay(mStartPos, mEndPos ,true , true, PLAY_TYPE_ALL) ;
				}
			}
		} else {
			int mWidth = mWaveformView.secondsToPixels(1.0);//表示1秒
			if(leftMove){//播放左标记开始处1秒
				onPlay(mStartPos,mStartPos + mWidth ,false , false, PLAY_TYPE_TRIM) ;
			}else{//播放右标记结束前1秒
				onPlay(mEndPos - mWidth,mEndPos,false , false, PLAY_TYPE_TRIM) ;
			}
		}
		mSelectTimeTv.setText(formatTime(mEndPos - mStartPos));
	}
	
	/***
	 * 剪裁长度不足时取消渐变效果
	 */
	private void changeFadeStatus(){
		// Runs after every range change. Clearing both fade types also resets the popup's
		// selection, so reopening it does not show a fade that is gone.
		if((mFadeInType != 0 || mFadeOutType != 0) && isCannotAddFade()){//当裁剪到小于10秒的时候，要取消渐变效果
			mFadeInType = 0;  
			mFadeOutType = 0;
			updateFadeBtnStatus() ;
			if(mFadePopupWindow != null){
				mFadePopupWindow.setSelection(mFadeInType, mFadeOutType);
				if(mFadePopupWindow.isShowing()){
					mFadePopupWindow.dismiss() ;
				}
			}
			toast(R.string.cut_audio_cannot_add_fade_tip1);
		}
	}

	/***
	 * 
	 * 点击分享
	 * 
	 */
	private void onClickShare() {
		// Reuses earlier results where it can. A change in range or effects forces a new cut; an
		// unchanged work already on the server goes straight to the share themes; an unchanged
		// local export is size-checked and uploaded by its extension; anything else is cut again.
		if(mStartPos >= mEndPos){
			toast(R.string.cut_audio_too_short_tip) ;
			return ;
		}
		if(isPlaying()) {
		    handlePause(false);
		}
		if( isWorkChanged() ){//作品有所改动，先重新保存
			mWorkNo = null ;//不能用之前的作品编号，作品发生了变化
			createClip(1) ;
		}else{
			if(StringUtils.isNotBlank(mServerAudioUrl)){
				onClickFreeSend(true) ;
			}else if( isDstFileExsit() ){//如果服务器中没有对应的作品，但本地存在作品
				String dstFile = getDstFilePath(); 
				// An oversized export is reported through the handler, the same way a cut result
				// is.
				if(new File(dstFile).length() > maxSize){
					mHandler.sendEmptyMessage(MSG_CUT_SIZE_TO_LARGE);
				} else if(dstFile!=null){
					if(dstFile.endsWith("mp3")){
						uploadFile(dstFile, new UploadPicRequest("mp3"));
					}else if(dstFile.endsWith("aac")){
						uploadFile(dstFile, new UploadPicRequest("aac"));
					}
				}
			}else{
				createClip(1);
			}
		}
	}
	
	// RevbItem is compared by reference, not by id.
	private boolean isWorkChanged(){
		boolean isChanged = mLastStartPos != mStartPos || mLastEndPos != mEndPos || mCurRevbItem != mLastRevbItem || mLastFadeInType != mFadeInType
				|| mLastFadeOutType != mFadeOutType;
		return isChanged;
	}
	
	
	// Exports the range for operator 0 (set) or 1 (share); the operator is stored in mOperateType
	// for the completion handlers. Pixel positions become seconds relative to the wave start.
	private void createClip(int operator){//0:表示设置,1表示分享
		mOperateType = operator;
		final File dstFile = new File(mDstFilename);
		
		int startPos = mStartPos - mWaveformView.getWaveStart();
		int endPos = mEndPos - mWaveformView.getWaveStart();
		double startTime = mWaveformView.pixelsToSeconds(startPos);
		double endTime = mWaveformView.pixelsToSeconds(endPos);
		mCancelCutRing = false ;
		// Because && binds tighter than ||, the direct copy is chosen for format 1 when either no
		// effect is set or no audio parameters are known yet.
		if(mAudioFormat == 1 && (mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0 || mAudioParam == null)){
			final int startFrame = mWaveformView.secondsToFrames(startTime);
			final int endFrame = mWaveformView.secondsToFrames(endTime);

			// Frame count of the range, handed to WriteFile along with the first frame.
			final int outputFrames = endFrame - startFrame;
			showWaitDialog(true, -1, DIALOG_ID_CUTRING);
			AsyncTaskUtils.execute(new Runnable(){
				@Override
				public void run() {
					try {
						mSoundFile.WriteFile(dstFile.getAbsolutePath(),startFrame,outputFrames) ;
					}catch(Exception e){
						mHandler.sendEmptyMessage(MSG_CUT_RING_FAILED) ;
						return;
					}
	
					// The 20 MiB check runs only while workForSave is on, and clears it. A
					// cancelled cut posts nothing.
					if(dstFile.length() > maxSize && workForSave){//剪辑后的文件需要小于20M
						workForSave = false;
						mHandler.sendEmptyMessage(MSG_CUT_SIZE_TO_LARGE);
					}else if(!mCancelCutRing){
						mHandler.sendEmptyMessage(MSG_CUT_RING_SUCCESS) ;
					}
				}
			});
		}else{
			// Otherwise the PCM chain runs. Without a finished decode, decoding comes first with
			// DECODE_CUT, so onRunComplete continues with startCut.
			if( !mDecodeSuccess ){
				mDecodeTpye = DECODE_CUT ;
				decodeAudio(this);
				showWaitDialog(true, -1, DIALOG_ID_DECODE);
			}else{
				startCut(startTime,endTime) ;
			}
		}
	}
	
	
	// Seconds become whole ms by truncation; for example, 12.3456 s gives 12345 ms. onRunComplete
	// treats status 5 as this cut finishing.
	private void startCut(double start,double end){
		mAudioCutRunnable = new PcmCutTask(mPcmPath,mCutPcmPath ,this,(int)(start*1000),(int)(end*1000),mAudioParam.getChannelCount(),mAudioParam.getSampleBit());
		RunnableExecutor.getInstance().execute(mAudioCutRunnable);
		showWaitDialog(true, -1, DIALOG_ID_CUTRING);		
	}
	
	
	/***
	 * 上传完文件之后，请求分享主题
	 */
	@Override
	public void onUploadFileSuccess(String resultUrl){
		// Requests share themes with mShowDialog false, so onThemeRequestStart opens no wait
		// dialog.
		onClickFreeSend(false);
	}
	
	/***
	 * 保存作品逻辑分支判断,选择设置或分享,并执行相应的动作.
	 */
	@Override
	protected void handleMessage(Message msg) {
		// Runs on the UI thread. Success and size messages are dropped once the cut is cancelled.
		// A successful direct cut goes to setting or to MP3 upload, depending on mOperateType.
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_CUT_RING_SUCCESS: 
			if(mCancelCutRing){
				return ;
			}
			dismissWaitDialog();
			if(mOperateType == 0){
				startSet(mDstFilename) ;
			}else if(mOperateType == 1){
				uploadFile(mDstFilename , new UploadPicRequest("mp3")) ;
			}
			break ;
		case MSG_CUT_RING_FAILED:
			dismissWaitDialog();
			toast("裁剪失败") ;
			break ;
		case MSG_AUTO_PLAY :
			onPlay(mStartPos, mEndPos ,false , false , PLAY_TYPE_ALL) ;
			break ;
		case MSG_PLAY_PCM :
			mTrimPlayStop = false;
			playPcm();
			break ;
		case MSG_PLAY_MP3 :
			mTrimPlayStop = false;
			playMp3();
			break ;
		case MSG_CUT_SIZE_TO_LARGE:
			if(mCancelCutRing){
				return ;
			}
			dismissWaitDialog();
			toast("裁剪后文件需小于20M") ;
			break;
		}
	}
	
	
	
	// When effects are on, the share screen also gets the processed PCM path and its parameters.
	// The snapshot taken here lets later set or share clicks reuse this export.
	private void goToSendActivity(){
		if(mActivity != null){
			Intent intent = new Intent(mActivity,FreeSendActivity.class);
			intent.putExtra("share_work_from_type", 5);
			intent.putExtra("share_work_theme_result", mSendThemeResult);
			if(mCurRevbItem != null || mFadeInType != 0 || mFadeOutType != 0){
				intent.putExtra("share_work_pcm_path", mFadeAndEqPcmPath);
				if(mAudioParam != null){
					intent.putExtra("share_work_pcm_param",new FreeSendPcmParam(mAudioParam.getSampleBit(), mAudioParam.getChannelCount(), mAudioParam.getBitsPerSample()));
				}
			}
			intent.putExtra("share_work_item", new SaveWorkRingData(mWorkNo, mServerAudioUrl, mAudioInfo.mName));
			intent.putExtra("tag_loc", mLoc);
			startActivityForResult(intent, REQUESE_CODE_SEND_SONG, R.anim.push_left_in,R.anim.push_right_out );
			rememberLastParam();
			mShowSaveDialog = false;
			analyseDiyStat("4");
		}
	}
	
	
	// The snapshot that isWorkChanged compares against. It is taken when the share screen opens
	// and when the set dialog is shown.
	private void rememberLastParam() {
		mLastFadeInType = mFadeInType;
		mLastFadeOutType = mFadeOutType;
		mLastRevbItem = mCurRevbItem;
		mLastStartPos = mStartPos;
		mLastEndPos = mEndPos;
	}



	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// The cancelled dialog is cast to WaitDialog, and its id selects the cleanup.
		int id = ((WaitDialog) dialog).dialogId;
		switch (id) {
			// The flag is set first so that success and size messages
			// already posted to the handler are dropped. Every cut stage is then cancelled and the
			// half-written outputs are deleted.
			case DIALOG_ID_CUTRING:
				mCancelCutRing = true;
				if (mSoundFile != null) {
					mSoundFile.cancelWrite();
				}

				if (mAudioCutRunnable != null) {
					mAudioCutRunnable.cancel();
					mAudioCutRunnable = null;
				}
				if (mFadeAndEqRunnable != null) {
					mFadeAndEqRunnable.cancel();
					mFadeAndEqRunnable = null;
				}
				if (mEncodeRunnable != null) {
					mEncodeRunnable.cancel();
					mEncodeRunnable = null;
				}

				deleteFile(mDstFilename);
				deleteFile(mDstAAcFile);
				if (mUploader != null) {
					mUploader.cancelUpload();
					mUploader = null;
				}
				break;
			// The partial PCM is deleted so the size checks before
			// playback do not take it for a finished decode.
			case DIALOG_ID_DECODE:
				deleteFile(mPcmPath);
				if (mDecodeRunnable != null) {
					mDecodeRunnable.stopDecoders();
					mDecodeRunnable = null;
				}
				break;
		}
	}
	
	
	
    // Returns true when unsaved work exists and the confirm dialog was shown, so onKeyDown
    // consumes back. Confirming stops playback, deletes the cache files and finishes the activity.
    public boolean showExitDialog() {
    	boolean needSaveData = needSaveData() ;
        if (needSaveData) {
			if (mExitDlg == null) {
				mExitDlg = new ConfirmDialog(mActivity,mActivity.getString(R.string.create_work_exit_tip), null, "确定", null,false);
			}
			mExitDlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
				@Override
				public void onClickOk() {
					if (isPlaying()) {
						handlePause(false);
					}
					deleteAllCacheFile();
					mActivity.finish();
				}

				@Override
				public void onClickCancel() {}
			});
			if (!mExitDlg.isShowing()) {
				mExitDlg.show();
			}
		}
        return needSaveData ;
    }
    
    
	// Only RESULT_OK results are handled. A picked song replaces mAudioInfo and reloads
	// everything, and a successful share offers saving. Request 1003 goes to whichever save dialog
	// exists, the save-work dialog first; any other code goes to the save-and-set dialog.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_SELECT_SONG && intent != null) {//选择新音乐结果返回
				mAudioInfo = (AudioInfo) intent.getSerializableExtra(AUDIOINFO);
				if (mAudioInfo != null) {
					mAudioFormat = mAudioInfo.mAudioFormat;
					loadMusicData();
				}
			}else if(requestCode== REQUESE_CODE_SEND_SONG && intent != null){
				//分享回来.
				if(intent.getBooleanExtra("share_result_success", false)){
					saveAfterSend();
					analyseFadeAndEqStat() ;
				}
			}else if(requestCode == 1003){
				if(mSaveDlg != null){
					mSaveDlg.onLoginResult(resultCode, requestCode) ;
				}else if(mSaveAndsetDlg != null){
					mSaveAndsetDlg.onActivityResult(requestCode,resultCode,intent);
				}
			}else if(mSaveAndsetDlg != null){
				mSaveAndsetDlg.onActivityResult(requestCode,resultCode,intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	// Dropping the save-and-set dialog lets a later request 1003 result reach the save-work dialog
	// created here.
	private void saveAfterSend(){
		mSaveAndsetDlg = null ;
		//未保存,且当前activity有效，才显示保存面板
		if(!mShowSaveDialog && mActive && !mIsWorkOnlySaved){
			mSaveDlg = new SaveWorkDialog(mActivity,this,mActivity.getString(R.string.save_title1) , mWorkNo ,mAudioInfo.mName , getDstFilePath() , 2 ,((CreateWorkActivity)mActivity).needShowSaveWorkVisilibity(), mHandler,this) ;
			mSaveDlg.setFileUrl(mServerAudioUrl);
			mSaveDlg.setUrls(((CreateWorkActivity)mActivity).getSaveWorkActId(), ((CreateWorkActivity)mActivity).getSaveWorkThemeId());
			mSaveDlg.show();
			mShowSaveDialog = true;
		}
	}

	// Touches on the left half of the arrow view act on the left arrow, and touches on a greyed
	// arrow are consumed with no effect. The arrow is highlighted on down, and the trim runs on up
	// or cancel. Example: with a 160 px view, x 50 is the left arrow. Every touch on this view is
	// consumed.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == mTrimLayout){
			boolean left = false;
			if(event.getX() < edit_music_cut_trim_layout_width/2){
				if( (mStartPos == mWaveformView.getWaveStart() && mCurSelectMarker == 0 ) ||  (mStartPos == mEndPos && mCurSelectMarker == 1 ) ){//已到达边界时,向左剪裁失效
					return true;
				}
				left = true;
			}else{
				if( (mEndPos == mWaveformView.getWaveEnd() && mCurSelectMarker == 1) || (mStartPos == mEndPos && mCurSelectMarker == 0)){
					return true;
				}
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(left){
					mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_sel, null, create_cut_trim_right_nor, null);
				}else{
					mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_nor, null, create_cut_trim_right_sel, null);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTrimLayout.setCompoundDrawablesWithIntrinsicBounds(create_cut_trim_left_nor, null, create_cut_trim_right_nor, null);
				if(left){
					trimLeft();
				}else {
					trimRight();
				}
	    	    break;
			}
		}
		return true ;
	}
	

	/***
	 * 点击设置
	 */
	private void onClickSet(){
		// Cuts again when the work changed or the export for the current effects is missing.
		// Otherwise it checks the 20 MiB limit and opens the set dialog on the existing file.
		if(mStartPos >= mEndPos){
			toast(R.string.cut_audio_too_short_tip) ;
			return ;
		}
		
		if(isPlaying()){
		    handlePause(false);
		}
		
		if( isWorkChanged() || !isDstFileExsit()  ){//作品有改动或本地没有剪裁文件时,重新剪裁
			mWorkNo = null ;//不能用之前的作品编号，作品发生了变化
			createClip(0) ;
	    }else{
	    	//本地有相应的作品，直接设置
	    	if(new File(getDstFilePath()).length() > maxSize){
	    		mHandler.sendEmptyMessage(MSG_CUT_SIZE_TO_LARGE);
    		}else{
    			startSet(getDstFilePath());
    		}
	    }
	}
	/***
	 * 本地导出的剪辑文件是否存在
	 * @return
	 */
	private boolean isDstFileExsit(){
		// Uses the MP3 path when no effect is set and the AAC path otherwise, the same rule as
		// getDstFilePath.
		File file ;
		if (mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0) {
			file = new File(mDstFilename);
		} else {
			file = new File(mDstAAcFile);
		}

		return file.exists();
	}
	
	private String getDstFilePath(){
		return mCurRevbItem == null && mFadeInType == 0 && mFadeOutType == 0 ? mDstFilename : mDstAAcFile ;
	}
	
	
	/***
	 * 开始设置铃声
	 */
	private void startSet(String path){
		// Falls back to getActivity when mActivity is null, and does nothing if that is null as
		// well.
		if (mActivity == null){
			mActivity = getActivity();
			if (mActivity == null){
				return;
			}
		}
		//当作品未改变的才使用之前生成的作品
		String url = ( !isWorkChanged() && StringUtils.isNotBlank(mServerAudioUrl) ? mServerAudioUrl : null);
		mSaveDlg = null;
		// The ring name is "singer - title" when both exist, the title alone when only it exists,
		// and the file name otherwise. The stat is logged only when a title is present.
		String ringName = mAudioInfo.mName;
		if(StringUtils.isNotBlank(mAudioInfo.mTitle)){
			ringName = mAudioInfo.mTitle;
			if(StringUtils.isNotBlank(mAudioInfo.mSinger)){
				ringName = mAudioInfo.mSinger + " - " + mAudioInfo.mTitle;
			}
			StatHelper.getInstance().analyseStat(mLoc, mLocId, mLocName, mLocType, null, null, "67", 0, null);
		} 
		
		mSaveAndsetDlg = new SaveAndSetDialog(mActivity, this,2, url, mWorkNo , "5" , path , ringName , mHandler, this,this,((CreateWorkActivity)mActivity).needShowSaveWorkVisilibity(),this) ;
		mSaveAndsetDlg.setSaveEnabled(true) ;
		mSaveAndsetDlg.setStatInfo(new StatInfo(mLoc, "", mLocName, mLocType, mAudioInfo.mName, NewStat.OBJTYPE_RINGEDIT , 0));

		int startPos = mStartPos - mWaveformView.getWaveStart();
		int endPos = mEndPos - mWaveformView.getWaveStart();
		// Duration in whole seconds through getSeconds; for example, 29.6 s gives 30.
		int second = getSeconds(mWaveformView.pixelsToSeconds(endPos) - mWaveformView.pixelsToSeconds(startPos));

		// The script type is "7" with no effect and "8" with an equalizer or fade.
		mSaveAndsetDlg.setScriptInfo(null, null, null, mCurRevbItem == null && mFadeInType <= 0 && mFadeOutType <= 0   ? "7" : "8", "", String.valueOf(second));
		mSaveAndsetDlg.setUrls(((CreateWorkActivity)mActivity).getSaveWorkActId(), ((CreateWorkActivity)mActivity).getSaveWorkThemeId());
		mSaveAndsetDlg.show();
		rememberLastParam();
	}

	
	
	/***
	 * 点击分享铃声前的操作
	 */
	private void onClickFreeSend(boolean showDialog){
		// A new manager is built for each request. mShowDialog is set after loadThemes returns and
		// is read by onThemeRequestStart on the UI thread.
		mThemeRequestHelper = new FreeSendThemeManager(mActivity, this);
		mThemeRequestHelper.loadThemes(true);
		mShowDialog = showDialog;
	}

	//------------------------------FreeSendThemeCallback Start ---------------------------------
	@Override
	public void onThemeRequestStart(final int requestCode, final boolean more) {
		// Posted to the UI thread because the dialog has to be shown there.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mShowDialog) {
					showWaitDialog(true, 30000,requestCode);
				}
			}
		});
	}
	
	// Keeps one wait dialog across both steps: an open dialog is retagged 1101 and its timer
	// restarted; otherwise a new one with a 30 s timeout is shown. The first theme is downloaded
	// through the shared SendSongThemeManager, which is reset first and pointed at this fragment.
	// Its load callbacks end in goToSendActivity or an error toast.
	@Override
	public void onThemeRequestComplete(FreeSendThemeResult result) {
		if (mWaitDialog != null){	//需要替换为新的请求码
			mWaitDialog.restartTimer();
			mWaitDialog.dialogId = 1101;
		}else{
			showWaitDialog(true, 30000,1101);
		}
		mSendThemeResult = result;
		FreeSendTheme theme = result.mFreeSendThemeList.get(0);
		mSendSongThemeManager = SendSongThemeManager.getInstance();
		mSendSongThemeManager.reset();
		mSendSongThemeManager.listener = this ;
		mSendSongThemeManager.setTheme(theme);
		mSendSongThemeManager.startDownload(theme.mThemeId);
	}
	
	// Closes the wait dialog and shows the server's message on the UI thread.
	@Override
	public void onThemeRequestError(String error_code,final String errormsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				toast(errormsg);
			}
		});
	}
	
	@Override
	public void onThemeNoMore() {}
	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {}
	
	// The theme image is ready, so the wait dialog closes and the share screen opens.
	@Override
	public void onThemeLoadComplete(SendSongThemeManager.ThemeDownloadTask task) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				LogUtils.log("editor_a", "主题图片下载完成...");
				goToSendActivity();
			}
		});
	}
	
	@Override
	public void onThemeLoadError(SendSongThemeManager.ThemeDownloadTask task) {
		dismissWaitDialog();
		toast(R.string.downlload_send_theme_error);
		LogUtils.log("editor_a", "主题图片下载失败...");
	}
	
	@Override
	public void onThemeLoadStart(SendSongThemeManager.ThemeDownloadTask task) {}
	//------------------------------FreeSendThemeCallback End ---------------------------------
	@Override
	public void onSaveWorkSuccess(String workNo, String groupId,int type, boolean canShare) {
		// Stores the server work number and URL so later shares reuse them. mIsWorkOnlySaved keeps
		// saveAfterSend from offering a save again. The activity is told only while it is not
		// finishing.
		mWorkNo = workNo ;
		mServerAudioUrl = groupId ;
		mIsWorkSaved = true ;
		mIsWorkOnlySaved = true ;

		//通知Activity作品保存成功
		if(mActivity!=null && !mActivity.isFinishing()) {
			((CreateWorkActivity)mActivity).onWorkSaveSuccess(type);
		}
		analyseFadeAndEqStat();
	}
	
	@Override
	public void onSaveWorkFailed() {}
	
	public void onSaveWorkCancel() {}

	// Save-and-set success leaves mIsWorkOnlySaved alone, so a later share still offers the save
	// dialog.
	@Override
	public void onWorkSaveAndSetSuccess(String workNo,String groupId) {
		mWorkNo = workNo ;
		mServerAudioUrl = groupId ;
		mIsWorkSaved = true ;
		analyseFadeAndEqStat() ;
	}

	// When a dialog reports source 1, this screen's playback is paused.
	@Override
	public void onDialogPlayStart(int source) {
		switch(source){
		case 1:
			if(isPlaying()) {
				handlePause(false);
			}
			break;
		}
	}

    // Back first closes an open popup, the equalizer before the fade. Only with no popup open is
    // the exit dialog considered, and its result decides whether back is consumed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mEqualizerWindow!=null && mEqualizerWindow.isShowing()) {
                mEqualizerWindow.dismissPopup();
            }else if(mFadePopupWindow!=null && mFadePopupWindow.isShowing()) {
                mFadePopupWindow.dismiss();
            }else{
            	flag =  showExitDialog() ;
            }
        }
        else {
            flag = super.onKeyDown(keyCode, event);
        }
        return  flag;
    }
    
    // True when a song is loaded and the work was never saved, or it changed since the last set or
    // share.
    @Override
    public boolean needSaveData(){
        return (mSoundFile != null && ( (!mIsWorkSaved || isWorkChanged())));
    }


	// Returns to the empty state: stops playback, deletes cache files unless an upload task runs,
	// clears the shared create cache, and resets the waveform and popups. Range and effects stay
	// as they are until loadMusicData resets them for the next song.
	@Override
	public void resetData() {
		if (isPlaying()) {
			handlePause(false);
		}
		deleteAllCacheFile();
		MyApplication.getInstance().clearCreateCache();
		mIsWorkSaved = false;
		mIsWorkOnlySaved = false;
		mSoundFile = null;
		initUiData();
		if(mWaveformView != null){
			mWaveformView.reset();  
		}
		if (mFadePopupWindow != null && mFadePopupWindow.isShowing()){
			mFadePopupWindow.dismiss();
		}
		if(mEqualizerWindow!=null && mEqualizerWindow.isShowing()) {
			mEqualizerWindow .dismissPopup();
		}
	}

	private void analyseDiyStat(String objSubCategory) {
    	analyseUserOptStat(mLoc, mAudioInfo!= null ? mAudioInfo.mName : "", NewStat.OBJTYPE_RINGEDIT , objSubCategory , 0,null);
    }
    
	// Sends one event for each active effect; fade names describe the 3 s and 5 s types.
	private void analyseFadeAndEqStat(){
    	if(mCurRevbItem != null){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", String.valueOf(mCurRevbItem.id));
            map.put("name", mCurRevbItem.name);
            FlowerCollector.onEvent(mActivity, "edit_add_equalizer", map);
    	}
		if (mFadeInType > 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mFadeInType == 1) {
				map.put("name", "淡入3秒");
			} else if (mFadeInType == 2) {
				map.put("name", "淡入5秒");
			}
			FlowerCollector.onEvent(mActivity, "edit_add_fadein", map);
		}
		if (mFadeOutType > 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mFadeOutType == 3) {
				map.put("name", "淡出3秒");
			} else if (mFadeOutType == 4) {
				map.put("name", "淡出5秒");
			}
			FlowerCollector.onEvent(mActivity, "edit_add_fadeout", map);
		}
    }


	@Override
	public void onRunProgress(int progress, int total, int percent) {}

	// Pipeline results are handled on the UI thread by status, each stage clearing its own task
	// field. Status 1 ends a decode, 5 starts equalizer/fade over the cut PCM, 10 starts AAC
	// encoding, and 8 sets or uploads the AAC file.
	@Override
	public void onRunComplete(final String outPath, final int status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (status == 1) {
					mDecodeSuccess = true ;
					mDecodeRunnable = null ;
					dismissWaitDialog() ;
					// After a decode, the action stored in mDecodeTpye is resumed: the export cut
					// or one of the previews.
					if(mDecodeTpye == DECODE_CUT){
						int startPos = mStartPos - mWaveformView.getWaveStart();
						int endPos = mEndPos - mWaveformView.getWaveStart();
						double startTime = mWaveformView.pixelsToSeconds(startPos);
						double endTime = mWaveformView.pixelsToSeconds(endPos);
						startCut(startTime,endTime);
					}else if(mDecodeTpye == DECODE_EQ){
						onPlay(mStartPos, mEndPos ,true,true, PLAY_TYPE_ALL) ;
					}else if(mDecodeTpye == DECODE_FADE_IN){
						onPlay(mStartPos,mFadeInEndPos ,true , false, PLAY_TYPE_FADE) ;
					}else if(mDecodeTpye == DECODE_FADE_OUT){
						onPlay(mFadeOutStartPos,mEndPos ,false , true, PLAY_TYPE_FADE) ;
					}else if(mDecodeTpye == DECODE_FADE_IN_ALL){
						onPlay(mStartPos,mEndPos ,true , true, PLAY_TYPE_ALL) ;
					}
				}else if(status == 8){
					mEncodeRunnable = null ;
					// A cancelled cut still clears the encoder field but neither sets nor uploads.
					if(mCancelCutRing){
						return ;
					}
					dismissWaitDialog();
					if(mOperateType == 0){
						startSet(mDstAAcFile) ;
					}else if(mOperateType == 1){
						uploadFile(mDstAAcFile ,new UploadPicRequest("aac")) ;
					}
				}else if(status == 5){
					mAudioCutRunnable = null ;
					File file = new File(outPath);
					
					// While workForSave is on, the uncompressed cut is compared with twelve times
					// maxSize, that is 251,658,240 bytes.
					if(workForSave && file.length() > maxSize*12  ){
						mHandler.sendEmptyMessage(MSG_CUT_SIZE_TO_LARGE);
					}else{
						mFadeAndEqRunnable = new EqualizerTask(outPath,mFadeAndEqPcmPath,mAudioParam.getSampleBit(), mAudioParam.getBitsPerSample() , mAudioParam.getChannelCount(),LocalMusicEditFragment.this);
						mFadeAndEqRunnable.eqPreset = getEqType() ;
						EqualizerTask fadeTask = mFadeAndEqRunnable;
						int fadeInDuration = getFadeInDuration();
						if (fadeInDuration > 0) {
							// Fade length in bytes: ms × sampleRate × channels × bits / 8000.
							// Example: 3000 ms at 44100 Hz, stereo, 16-bit gives 529,200 bytes.
							// The intermediate product exceeds the int range, so the long cast is
							// needed.
							fadeTask.fadeInLength = (long) fadeInDuration * fadeTask.sampleRate * fadeTask.channelCount * fadeTask.bitsPerSample / 8000L;
						}
						int fadeOutDuration = getFadeOutDuration();
						if (fadeOutDuration > 0) {
							fadeTask.fadeOutLength = (long) fadeOutDuration * fadeTask.sampleRate * fadeTask.channelCount * fadeTask.bitsPerSample / 8000L;
							// The fade-out start is only placed when the data is at least as long
							// as the fade. Otherwise fadeOutOffset keeps the task's own value.
							if (fadeTask.fileLength >= fadeTask.fadeOutLength) {
								fadeTask.fadeOutOffset = fadeTask.fileLength - fadeTask.fadeOutLength;
							}
						}
						RunnableExecutor.getInstance().execute(mFadeAndEqRunnable) ;
					}
				}else if(status == 10){
					mFadeAndEqRunnable = null ;
					// getSampleBit() is passed where the encoder takes a sample rate, and the bit
					// rate is the product of getSampleBit, getBitsPerSample and getChannelCount.
					// Each value is set only when positive, so zero keeps the task's own default.
					mEncodeRunnable = new AacEncodeTask(outPath,mDstAAcFile,LocalMusicEditFragment.this);
					
					AacEncodeTask encodeTask = mEncodeRunnable;
					int sampleRate = mAudioParam.getSampleBit();
					int channelCount = mAudioParam.getChannelCount();
					long bitRate = mAudioParam.getSampleBit()*mAudioParam.getBitsPerSample()*mAudioParam.getChannelCount();
					int bitsPerSample = mAudioParam.getBitsPerSample();
					if (sampleRate > 0) {
						encodeTask.sampleRate = sampleRate;
					}
					if (channelCount > 0) {
						encodeTask.channelCount = channelCount;
					}
					if (bitRate > 0L) {
						encodeTask.bitrate = bitRate;
					}
					if (bitsPerSample > 0) {
						encodeTask.sampleBit = bitsPerSample;
					}
					RunnableExecutor.getInstance().execute(mEncodeRunnable);
				}
			}
		});
	}

	// Maps equalizer item ids 1 to 8 to the preset numbers given to the PCM player and
	// EqualizerTask. No item, or an unlisted id, gives 1.
	private int getEqType() {
		int eqType = 1;
		if (mCurRevbItem != null) {
			switch (mCurRevbItem.id) {
			case 1:
				eqType = 8;
				break;
			case 2:
				eqType = 5;
				break;
			case 3:
				eqType = 3;
				break;
			case 4:
				eqType = 2;
				break;
			case 5:
				eqType = 9;
				break;
			case 6:
				eqType = 7;
				break;
			case 7:
				eqType = 10;
				break;
			case 8:
				eqType = 11;
				break;
			}
		}
		return eqType;
	}

	// Ignored once the activity is finishing. Cut, equalizer and encode failures show a toast
	// unless the cut was cancelled. A decode failure deletes the partial PCM, and error -3 shows
	// the storage message.
	@Override
	public void onRunError(final int error, final int status) {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() { // 解码失败后，解码后的文件要删除
					if (status == 5 || status == 10 || status == 8) {
						if (mCancelCutRing) {
							return;
						}
						dismissWaitDialog();
						toast("裁剪失败");
					} else if (status == 1) {
						dismissWaitDialog();
						deleteFile(mPcmPath);
						if (error == -3) {
							toast(R.string.sd_no_storage_tips);
						} else {
							toast("解码失败，播放出错");
						}
					}
				}
			});
		}
	}
	
	// Reported by the decoder. Until it is set, onPlay keeps to the original file, and format 1
	// exports keep to the direct copy.
	@Override
	public void onUpdateAudioParam(AudioParam audioformat) {
		mAudioParam = audioformat ;
	}


	@Override
	public void onUpdateDuration(int duration) {}

	public void onAudioWaveBuffer(byte[] pcmData) {}


	// Picking the selected preset again turns it off, and another id replaces it. If the PCM item
	// is playing the full range, the new preset is applied to it live; if the original file is
	// playing, play restarts from the cursor. When idle, the range plays from the start, and
	// without a finished decode restartDecode(DECODE_EQ) plays it after decoding.
	@Override
	public void onEqualizerSelect(RevbItem revbItem) {
		if(revbItem !=null){
			if(mCurRevbItem == null){
				mCurRevbItem = revbItem ;
			}else{
				if(mCurRevbItem.id != revbItem.id){
					mCurRevbItem = revbItem ;
				}else{
					mCurRevbItem = null ;
				}
			}
			mEqualizerWindow.setSelectedItem(mCurRevbItem) ;

			if (mCurRevbItem != null) {
				File pcmFile = new File(mPcmPath);
				if (pcmFile.exists() && pcmFile.length() > 0 && mDecodeSuccess) {
					if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {
						PlayerService player = getPlayer();
						if (player.mCurrentItem == mPcmPlayableItem) {
							mPcmPlayableItem.eqPreset = getEqType();
						} else {
							if (player != null) {
								int startPos = mWaveformView.getPlayback();
								if (startPos != -1 && startPos < mEndPos) {
									onPlay(startPos, mEndPos, false, true, PLAY_TYPE_ALL);
								}
							}
						}

					} else {
						onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
					}
				} else {
					restartDecode(DECODE_EQ);
				}
			} else {
				// Turning the preset off follows the same live-or-restart rule, and onPlay falls
				// back to the original file when no fade is set either.
				if (isPlaying() && mPlayType == PLAY_TYPE_ALL) {
					PlayerService player = getPlayer();
					if (player.mCurrentItem == mPcmPlayableItem) {
						mPcmPlayableItem.eqPreset = getEqType();
					} else {
						if (player != null) {
							int startPos = mWaveformView.getPlayback();
							if (startPos != -1 && startPos < mEndPos) {
								onPlay(startPos, mEndPos, false, true, PLAY_TYPE_ALL);
							}
						}
					}
				} else {
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}
			}
		}
	}


	// Index 0 removes the fade: a full play restarts so the change is heard, and any other play
	// stops. Index 1 or 2 during a full play restarts the range with the fade. Otherwise only the
	// fade span is previewed, for example 3 s from mStartPos, decoding first if needed.
	@Override
	public void onFadeInSelect(int selectedIndex) {
		mFadeInType = selectedIndex;
		if(mFadeInType == 0){
			if(isPlaying()){
				if(mPlayType == PLAY_TYPE_ALL){
					onPlay(mStartPos, mEndPos, true, true, PLAY_TYPE_ALL);
				}else{
					handlePause(false);
				}
			}

		}else{
			if(isPlaying() && mPlayType == PLAY_TYPE_ALL){
				File pcmFile = new File(mPcmPath) ;
				if(pcmFile.exists()  && pcmFile.length() > 0  && mDecodeSuccess ){
					onPlay(mStartPos, mEndPos ,true , true , PLAY_TYPE_ALL) ;
				}else{
					restartDecode(DECODE_FADE_IN_ALL);
				}
			}else{
				if(mFadeInType == 1){
					mFadeInEndPos = mWaveformView.secondsToPixels(3.0) + mStartPos;
				}else if(mFadeInType == 2){
					mFadeInEndPos = mWaveformView.secondsToPixels(5.0) + mStartPos;
				}
				File pcmFile = new File(mPcmPath) ;
				if(pcmFile.exists()  && pcmFile.length() > 0  && mDecodeSuccess ){
					onPlay(mStartPos, mFadeInEndPos ,true , false, PLAY_TYPE_FADE) ;
				}else{
					restartDecode(DECODE_FADE_IN);
				}
			}
		}
	}

	// The previous type is kept, so turning the fade off during a full play replays the tail for
	// the old fade length, now without a fade.
	@Override
	public void onFadeOutSelect(int selectedIndex) {
		int fadeOut = mFadeOutType;
		mFadeOutType = selectedIndex;
		if(mFadeOutType == 0){
			if(isPlaying()){
				if(mPlayType == PLAY_TYPE_ALL ){
					listenFadeOut(fadeOut) ;
				}else{
					handlePause(false);
				}
			}
		}else{
			listenFadeOut(mFadeOutType) ;
		}
	}
	
	/***
	 * 试听淡出效果,播放最后几秒.
	 */
	private void listenFadeOut(int fadeOut){
		// Plays the last 3 or 5 s of the range as PLAY_TYPE_FADE; any other value leaves
		// mFadeOutStartPos where it was. Example: an end at 900 px with 60 px per second gives a 5
		// s preview from 600.
		if(fadeOut == 3){//3秒
			int mWidth = mWaveformView.secondsToPixels(3.0);//表示3秒
			mFadeOutStartPos = mEndPos - mWidth ;
		}else if(fadeOut == 4){
			int mWidth = mWaveformView.secondsToPixels(5.0);//表示5秒
			mFadeOutStartPos = mEndPos - mWidth ;
		}
		File pcmFile = new File(mPcmPath) ;
		if(pcmFile.exists()  && pcmFile.length() > 0 && mDecodeSuccess){
			onPlay(mFadeOutStartPos, mEndPos ,false,true, PLAY_TYPE_FADE) ;
		}else{	
			restartDecode(DECODE_FADE_OUT);
		}
	}
	
	/***
	 * 走效果前,要重新解码外面的文件
	 */
	private void restartDecode(int decodeType){
		// Records what to do after decoding, stops playback, marks the PCM as unfinished and shows
		// the cancellable decode dialog. This fragment is the listener, so onRunComplete carries
		// out the stored action.
		mDecodeTpye = decodeType;
		if(isPlaying()){
			handlePause(false);
		}
    	mDecodeSuccess = false ;
    	decodeAudio(this);
    	showWaitDialog(true, -1, DIALOG_ID_DECODE) ;
	}
	
	// The "added" icon shows whenever either fade type is set.
	private void updateFadeBtnStatus(){
		if(mFadeInType == 0 && mFadeOutType == 0){
			mFadeBtn.setImageDrawable(btn_fade);
		}else{
			mFadeBtn.setImageDrawable(fade_add);
		}
	}
	
	private void updateEqualizerStatus(){
		if(mCurRevbItem != null){
			mEqualizerBtn.setImageDrawable(eq_add);
		}else{
			mEqualizerBtn.setImageDrawable(btn_equalizer);
		}
	}
	

    
    // Handles the shared player's broadcasts. If another item is current, it only resets this
    // screen's button and cursor. A null play state counts as stopped, and completion follows
    // onPlayComplete's cursor rule. An error on the original file shows a toast and drops
    // mLocalMusicItem, so the next play builds a new one.
    public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			PlayerService player = getPlayer() ;
			if (player == null || action == null) return;
			PlayableItem curPlayItem =  player.mCurrentItem ;
			if(curPlayItem !=null && curPlayItem != mLocalMusicItem && curPlayItem != mPcmPlayableItem){
				onPlayStop();
				return ;
			}
			if ("com.iflytek.ringdiy.playstatechanged".equalsIgnoreCase(action)) {
				PlayState playState = player.mPlayer.getPlayState() ;
				if (playState == null) {
					onPlayStop();
				} else {
					switch (playState) {
						case PREPARE:
						case PLAYING: onPlayStart(); break;
					}
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				onPlayComplete();
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				onPlayStart();
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				LogUtils.log("editor_b", "播放出错");
				if(mLocalMusicItem == curPlayItem){
					final String errorDesc = intent.getStringExtra("playerrordesc");	
					onPlayError(errorDesc);
					mLocalMusicItem = null;
				}
			}
		}
    }
    
   
	public void onShareRing(RingResItem item) {
	}


	@Override
	public void onNeedDownload(String path) {}

}
