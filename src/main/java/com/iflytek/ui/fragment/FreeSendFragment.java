/*
 * Builds the screen where the user dedicates a ring to someone, with a theme background, a
 * picture, a message of up to 200 characters and a play button, and then shares it. The arguments
 * choose one of four source types, and that type decides how the ring is played, which save
 * request is built and what the back result is. A send runs through initSaveParams, then the
 * optional picture upload through MultiFileUploader and onUploadV5Complete, then saveSendInfo and
 * onVolleyResponse, and ends in sendOut, which opens the share dialog. The fields mPicSaveResult,
 * mOldSendPicResult, mOldSendText and mShareInfoResult are shared across that chain so an
 * unchanged send reuses the last server result instead of saving again. Theme changes go through
 * mChangeFragmentListener, and a ResizeLayout keyboard callback delays the page switch until the
 * soft input has closed.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.PlayButton;
import com.iflytek.lib.view.custom.ResizeLayout;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.control.dialog.ShareSongDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.s_work_sh.SaveWorkShareRequest;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoRequest;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoResult;
import com.iflytek.http.protocol.uploadscript.UploadPicRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.PcmFileItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.NotificationRingItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.FreeSendPcmParam;
import com.iflytek.ui.create.SaveWorkRingData;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.viewentity.SelectCamaraOrPicBrowserDialog;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.InputLimitFilter;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.SoftInputUtil;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The implemented listeners feed one flow: clicks and touches start actions, size changes report
 * the keyboard, protocol responses and uploader callbacks carry the send chain, and image loader
 * callbacks deliver the background bitmap.
 */
public class FreeSendFragment extends BaseBLIVFragment implements View.OnClickListener,
        View.OnTouchListener, ResizeLayout.OnSizeChangedListener, ProtocolCallbacks.ResponseListener,
        MultiFileUploader.UploadListener, ImageLoader.ImageLoadListener {
	private static final String TAG = FreeSendFragment.class.getSimpleName();
	
	/**
	 * Page index for this screen in the host's page switching; SELECT_THEME_FRAGMENT_PAGE is the
	 * one this class asks for.
	 */
	public static final int FREE_SEND_FRAGMENT_PAGE = 0;

	public static final int SELECT_THEME_FRAGMENT_PAGE = 1;

	/**
	 * Used as the wait dialog's requestId while a picture uploads, so onCancel can tell that case
	 * apart and cancel the uploader.
	 */
	private static final int WAITDIALOG_ID_UPLOAD_PIC = -1;
	/**
	 * Loader id that loadSdCardImage passes to onLoadImageComplete and onLoadImageFailed for the
	 * full-size theme background.
	 */
	private static final int LOAD_IMAGE_ID_FOREGROUND = 100;
	
	/**
	 * Result extra key that onBackBtnClick sets to -2 when the source is a ring resource item.
	 */
	public static final String KEY_DETAIL_PLAY_CATEGORY = "key_detail_play_category";
	/** 点送分享成功标识 */
	public static final String SHARE_RESULT_SUCCESS = "share_result_success";

	/**
	 * Source types accepted by onCreate; any other value, including 2 or a missing extra, finishes
	 * the activity.
	 */
	public static final int SHARE_WORK_FROM_TYPE_RINGRESITEM = 1;

	public static final int SHARE_WORK_FROM_TYPE_SAVEWORK = 3;

	public static final int SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD = 4;

	public static final int SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT = 5;
	
	//外层容器
	private ResizeLayout mSendRoot;

	// 背景图片
	private ImageView mCoverIV;

	// 主体部分
	private ScrollView mScrollView;

	/**
	 * Sample format for raw PCM playback; playPcm fills in 16000 Hz, 1 channel, 16 bits when the
	 * argument is missing.
	 */
	private FreeSendPcmParam mPcmParam;

	// 标题栏
	private TextView mTitleTV;

	/**
	 * Local raw PCM file of a saved work; when set, the saved-work cases play it instead of the
	 * network ring.
	 */
	private String mPcmPath;

	private TextView mSendTV;// 发送

	private View mBackV;// 返回

	private SimpleDraweeView mSendingPicIV;// 我的图片

	private View mPicSelectIV;// 选择图片

	private TextView mRingNameTV;

	private View mChangeThemeTV;

	private EditText mSendingWordsET;// 寄语

	/**
	 * Result of the last successful picture upload; null means the picked picture still has to be
	 * uploaded. Cleared when a new picture is picked and in reSelectPic.
	 */
	private UploadScriptResultV5 mPicSaveResult;

	private FreeSendTheme mDefaultSendTheme;

	private OnChangeFragmentListener mChangeFragmentListener;

	private MultiFileUploader mUploader;

	// 点送分享内容对应的铃音
	private RingResItem mRingResItem;

	/**
	 * Saved work used for the three SAVEWORK types; its id, url and name feed the save request and
	 * the share data.
	 */
	private SaveWorkRingData mSaveWorkRingData;

	private String mRingName;

	private PlayButton mPlayButton;

	/**
	 * Notification item that was already showing when playAuto found playback running; it is
	 * wrapped in a new item under this screen's tag.
	 */
	private RingPlayAtNotificationManager.NotificationRingItem mTempPlayNotifyItem;

	private int mShareWorkFromType;

	private String mFromType;

	private String mFromOctId;

	private String mFromOctNm;

	/**
	 * Message text at the time of the last save response, compared by isSendTextChanged.
	 */
	private String mOldSendText;

	/**
	 * Snapshot of mPicSaveResult taken when a save starts or the picker opens; isSendPicChanged
	 * compares it by reference.
	 */
	private UploadScriptResultV5 mOldSendPicResult;

	private SelectCamaraOrPicBrowserDialog mSelectPicDialog;

	private ShareSongDialog mShareDialog;

	/**
	 * Last successful save response; saveSendInfo reuses it while nothing has changed. It is reset
	 * when a theme loads or a response fails.
	 */
	private SaveShareInfoResult mShareInfoResult;

	// 当前加载的主题
	private ThemeDownloadTask mCurLoadingItem;
	
	/**
	 * Scaled background made by fitImage; recycled in onDestroy.
	 */
	private Bitmap mFittedBmp;

	// 手动选取的图片
	private Bitmap mCurSelectedBmp;

	// 内容宽
	private int ITEM_WIDTH;

	// 内容高
	private int ITEM_HEIGHT;

	/**
	 * Title bar height in pixels; subtracted from the screen height for the content area and used
	 * as the negative top margin of the cover image.
	 */
	private int mTitleHeight;
	
	/**
	 * Bounds, in cover-image coordinates, of the box where a tap opens the picture picker;
	 * computed in createView.
	 */
	private int MIN_X_VALUE;

	private int MAX_X_VALUE;

	private int MIN_Y_VALUE;

	private int MAX_Y_VALUE;

	// 铃音播放pcmitem
	private PcmFileItem mPcmPlayableItem;
	
	/**
	 * Scale factor last chosen by fitImage.
	 */
	private float mScale = 1;
	
	/**
	 * Set when the view is created; only used to log how long loading took.
	 */
	private long mStartTime = 0;

	/**
	 * Must be set before the user changes theme, or changeFragment does nothing.
	 */
	public void setListener(OnChangeFragmentListener listener) {
		this.mChangeFragmentListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Validates the arguments step by step and finishes the activity at the first missing
		// piece: a source type, a default theme, and an item that matches the type.
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			LogUtils.d("jdoe", "输入参数有问题");
		} else {
			mFromType = bundle.getString("from_type");
			mFromOctId = bundle.getString("from_oid");
			mFromOctNm = bundle.getString("from_onm");

			// getInt returns 0 when the extra is absent, which matches none of the four types, so
			// the activity finishes.
			mShareWorkFromType = bundle.getInt("share_work_from_type");
			if (mShareWorkFromType != SHARE_WORK_FROM_TYPE_RINGRESITEM
					&& mShareWorkFromType != SHARE_WORK_FROM_TYPE_SAVEWORK
					&& mShareWorkFromType != SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD
					&& mShareWorkFromType != SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT) {
				mActivity.finish();
			} else {
				mDefaultSendTheme = (FreeSendTheme) bundle.getSerializable("share_work_default_theme");
				if (mDefaultSendTheme == null) {
					mActivity.finish();
				} else {
					// ThemeDownloadTask is an inner class of the manager, so it is built on the
					// singleton instance.
					mCurLoadingItem = SendSongThemeManager.getInstance().new ThemeDownloadTask(mDefaultSendTheme);
					if (mCurLoadingItem == null) {
						mActivity.finish();
					} else {
						if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_RINGRESITEM) {
							mRingResItem = (RingResItem) bundle.getSerializable("share_work_item");
							if (mRingResItem == null) {
								mActivity.finish();
								return;
							}
							mRingName = mRingResItem.getTitle();
						} else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK
								|| mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD) {
							mSaveWorkRingData = (SaveWorkRingData) bundle
									.getSerializable("share_work_item");
							// The PCM path and its parameters are optional; playOrStop falls back
							// to the saved work's url when the path is blank.
							mPcmPath = bundle.getString("share_work_pcm_path");
							mPcmParam = (FreeSendPcmParam) bundle.getSerializable("share_work_pcm_param");
							if (mSaveWorkRingData == null) {
								mActivity.finish();
								return;
							}
							mRingName = mSaveWorkRingData.mSaveRingWorkName;
						} else if (mShareWorkFromType == SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT) {
							mSaveWorkRingData = (SaveWorkRingData) bundle
									.getSerializable("share_work_item");
							mPcmPath = bundle.getString("share_work_pcm_path");
							mPcmParam = (FreeSendPcmParam) bundle.getSerializable("share_work_pcm_param");
							if (mSaveWorkRingData == null) {
								mActivity.finish();
								return;
							}
							mRingName = mSaveWorkRingData.mSaveRingWorkName;
						}
						if (mRingResItem == null && mSaveWorkRingData == null) {
							mActivity.finish();
						} else {
							// Whether playback was running when this screen opened; playAuto reads
							// it to decide between starting playback and taking over the player.
							mIsPlaying = bundle.getBoolean("share_work_is_playing");
							if (StringUtils.isBlank(mRingName)) {
								mRingName = "";
							}
							// Content height is screen height minus title height; for example a
							// 1920 px screen with a 144 px title gives 1776 px.
							ScreenInfo.ScreenSize screenSize = MyApplication.getInstance().screenSize;
							mTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);// 标题栏高度
							if (screenSize != null) {
								ITEM_WIDTH = screenSize.widthPixels;
								ITEM_HEIGHT = screenSize.heightPixels - mTitleHeight; // 内容部分高
							} else {
								mActivity.finish();
							}
							// mLoc is the caller's location plus a fixed suffix; it is reported
							// with the statistics call after a share succeeds.
							this.mLoc = bundle.getString("tag_loc") + "|送给TA";
							mLocName = "送给TA";
						}
					}
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Wires the title buttons, picture views, play button and message box; it needs ITEM_WIDTH
		// and ITEM_HEIGHT from onCreate.
		View view = inflater.inflate(R.layout.send_song_layout, null);
		mSendRoot = (ResizeLayout) view.findViewById(R.id.send_root);
		mSendRoot.setOnSizeChangedListener(this);

		mScrollView = (ScrollView) view.findViewById(R.id.scroll);

		mTitleTV = (TextView) view.findViewById(R.id.mp_title);
		mSendTV = (TextView) view.findViewById(R.id.diy);
		mBackV = view.findViewById(R.id.mp_back);

		mSendTV.setVisibility(View.VISIBLE);
		mSendTV.setText(R.string.free_send_btn_name);
		mTitleTV.setText(R.string.free_send_title);

		mBackV.setOnClickListener(this);
		mSendTV.setOnClickListener(this);

		mSendingPicIV = (SimpleDraweeView) view.findViewById(R.id.sending_pic_iv);
		mPicSelectIV = view.findViewById(R.id.sending_pic_btn);

		mCoverIV = (ImageView) view.findViewById(R.id.cover_pic_iv);
		mCoverIV.setOnTouchListener(this);

		mPlayButton = (PlayButton) view.findViewById(R.id.play_ring);

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts 32 dp to pixels for the play button content; at density 3.0 this is 96 px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, dm);
		mPlayButton.setContentSize(size);
		mPlayButton.setLoadingRes(R.drawable.send_song_loading_bg);
		mPlayButton.setPauseBgImg(R.drawable.send_song_pause_bg);
		mPlayButton.setPlayStatusIcon(R.drawable.send_song_play_bg);

		mRingNameTV = (TextView) view.findViewById(R.id.ring_name_tv);
		mChangeThemeTV = view.findViewById(R.id.change_theme_tv);

		mPlayButton.setOnClickListener(this);
		mChangeThemeTV.setOnClickListener(this);

		mRingNameTV.setText(mRingName);
		mSendingWordsET = (EditText) view.findViewById(R.id.sending_words_et);

		//位置计算
		MIN_X_VALUE = DensityUtils.dipToPx(40, mActivity);
		// Tap box: 40 dp inset from each side, and from 10 dp below the title bar down 220 dp. At
		// density 3.0 on a 1080 px wide screen X runs from 120 to 960, and with a 144 px title Y
		// runs from 174 to 834.
		MAX_X_VALUE = ITEM_WIDTH - DensityUtils.dipToPx(40, mActivity);
		MIN_Y_VALUE = getResources().getDimensionPixelSize(R.dimen.title_height) + DensityUtils.dipToPx(10, mActivity);
		MAX_Y_VALUE = MIN_Y_VALUE + DensityUtils.dipToPx(220, mActivity);

		// The filter has a maximum length of 200 and an empty replacement string.
		InputLimitFilter filter = new InputLimitFilter(mActivity);
		filter.setMaxLength(200);
		filter.setReplacement("");
		mSendingWordsET.setFilters(new InputFilter[] { filter });

		// Playback starts after mPlayButton is bound, because playAuto and the player callbacks
		// update its icon.
		playAuto();
		mStartTime = System.currentTimeMillis();
		//加载图片信息
		loadSdCardImage(mCurLoadingItem, true);
		
		// The sum is the full screen height; on screens of 854 px or less the message box gets 32
		// dp side margins and a 15 dp bottom margin.
		if (ITEM_HEIGHT + mTitleHeight <= 854) {// 小屏手机, marginbottom 改小，给ET留点空间
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSendingWordsET.getLayoutParams();
			int dipX = DensityUtils.dipToPx(32, mActivity);
			params.setMargins(dipX, 0, dipX, DensityUtils.dipToPx(15, mActivity));
		}

		return view;
	}
	/**
	 * Returns the scroll view to the top each time the screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mScrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	/**
	 * 放大或缩小
	 */
	private Bitmap fitImage(Bitmap bitmap) {
		// Picks the larger of the width and height ratios so the bitmap covers the whole screen.
		// Example: a 1000x1000 image on a 1080x1920 screen gives sw 1.08 and sh 1.92, so both
		// sides scale by 1.92 to 1920x1920 and the width overflows.
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			ScreenInfo.ScreenSize size = MyApplication.getInstance().screenSize;
			float sw = (float) size.widthPixels / w;
			float sh = (float) size.heightPixels / h;
			//统一宽高缩放比例
			if(sw > sh) {
				mScale = sw;
			} else {
				mScale = sh;
			}
			LogUtils.d("jdoe", "放大比例>>>" + mScale);
			
			Matrix m = new Matrix();
			m.postScale(mScale, mScale);
			long l = System.currentTimeMillis();
			// The last argument asks for filtered scaling; the result is also kept in mFittedBmp
			// so onDestroy can recycle it.
			mFittedBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, m,true);
			LogUtils.d(TAG, "create image: times:" + (System.currentTimeMillis() - l));
			return mFittedBmp;
		}
		return null;
	}

	/**
	 * 加载主题的背景、点送图片和寄语
	 * 
	 * @param selectedItem
	 * @param first
	 *            为true时即使主题相同也加载
	 */
	public void loadSdCardImage(ThemeDownloadTask selectedItem, boolean first) {
		// When first is false, the same theme id is skipped, so choosing the current theme again
		// does not reload images or reset the message.
		if (selectedItem != null && selectedItem.theme != null && (first
				|| !selectedItem.theme.mThemeId.equals(mCurLoadingItem.theme.mThemeId))) {// 保证相同主题不会重复加载图片
			// 加载背景图片
			if (StringUtils.isNotBlank(selectedItem.thumbPath)
					&& StringUtils.isNotBlank(selectedItem.fullPath)) {
				// The background loads only when the full-size file is on disk. Success goes to
				// onLoadImageComplete and failure to onLoadImageFailed, which decodes the file
				// directly.
				if(new File(selectedItem.fullPath).exists()) {
					final String fullPath = selectedItem.fullPath;
					ImageLoader.loadImage(fullPath, mActivity, new ImageLoader.ImageLoadCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								onLoadImageComplete(LOAD_IMAGE_ID_FOREGROUND, bitmap);
							} else {
								onLoadImageFailed(LOAD_IMAGE_ID_FOREGROUND, fullPath, -1);
							}
						}
					});
				}
				// 设置点送图片
				if (mCurSelectedBmp != null && !mCurSelectedBmp.isRecycled()) {
					// A picked picture stays shown only while its saved copy exists; reSelectPic
					// may delete that copy, and then the theme thumbnail comes back along with the
					// pick button.
					String picPath = getPicPath();
					if(!new File(picPath).exists()) {
						if(new File(selectedItem.thumbPath).exists()) {
							ImageLoader.displayImage(mSendingPicIV, selectedItem.thumbPath);
						}
						mPicSelectIV.setVisibility(View.VISIBLE);
					} else {
						mPicSelectIV.setVisibility(View.GONE);
					}
				} else {
					if(new File(selectedItem.thumbPath).exists()) {
						ImageLoader.displayImage(mSendingPicIV, selectedItem.thumbPath);
					}
					mPicSelectIV.setVisibility(View.VISIBLE);
				}
				
				// 设置寄语
				String inputWords = mSendingWordsET.getText().toString();
				// Replaces the message only if the user has not edited it, meaning it is blank or
				// still equals the old theme's default text, and the new theme has default text.
				// Example: a box holding theme A's default changes to theme B's default, while
				// custom text is kept.
				if ((StringUtils.isBlank(inputWords)
						|| inputWords.equals(mCurLoadingItem.theme.mDesc))
						&& StringUtils.isNotBlank(selectedItem.theme.mDesc)) {
					// Clearing and then appending leaves the cursor at the end of the new text.
					mSendingWordsET.setText("");
					mSendingWordsET.append(selectedItem.theme.mDesc);
				}
				// Color.parseColor throws on a malformed color string, so the text falls back to
				// black.
				try {
					mSendingWordsET.setTextColor(Color.parseColor(selectedItem.theme.getTextColor()));
				} catch (Exception e) {
					e.printStackTrace();
					mSendingWordsET.setTextColor(Color.parseColor("#000000"));
				}
				// The theme is switched only after the text comparison above, which needs the old
				// theme's default. The saved result is dropped because it belongs to the old theme
				// id.
				mCurLoadingItem = selectedItem;
				mShareInfoResult = null;
				LogUtils.d(TAG, "loadSdCardImage: all ui complete times:" + (System.currentTimeMillis() - mStartTime));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Play toggles the ring, change theme hides the keyboard before switching page, back
		// finishes with the type-specific result, and send starts the save chain.
		if (v == mPlayButton) {
			playOrStop();
		}
	else	if (v == mChangeThemeTV) {
			// 切换到主题选择
			EventLogger.onEvent(mActivity, "click_send_change_theme");
			changeFragmentAfterHideSoftInput();
		}
		else if (v == mBackV) {
			onBackBtnClick(false);
		}
		else if (v == mSendTV) {
			// A separate event records sends that keep the theme's default message.
			String inputWords = mSendingWordsET.getText().toString();
			if ((StringUtils.isBlank(inputWords)
					|| inputWords.equals(mCurLoadingItem.theme.mDesc))
					&& StringUtils.isNotBlank(mCurLoadingItem.theme.mDesc)) {
				EventLogger.onEvent(mActivity, "send_input_word");
			}
			EventLogger.onEvent(mActivity, "click_send_send");
			initSaveParams();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back is always consumed here and handled like the back button, so the activity result is
		// set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = true;
			onBackBtnClick(false);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 返回按钮响应
	 * 
	 * @param success
	 *            选择点送后，是否返回点送结果
	 */
	private void onBackBtnClick(boolean success) {
		// Finishes the activity; the ring item type returns -2 for KEY_DETAIL_PLAY_CATEGORY, the
		// edit type returns whether the share succeeded, and the other two saved-work types finish
		// with no result.
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			Intent intentBack = new Intent();
			intentBack.putExtra(KEY_DETAIL_PLAY_CATEGORY, -2);
			mActivity.setResult(Activity.RESULT_OK, intentBack);
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
			mActivity.finish();
			return;
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			Intent intentEditBack = new Intent();
			intentEditBack.putExtra(SHARE_RESULT_SUCCESS, success);
			mActivity.setResult(Activity.RESULT_OK, intentEditBack);
			break;
		}
		mActivity.finish();
	}

	/**
	 * 准备点送数据，必要时先上传图片
	 */
	private void initSaveParams() {
		// With no picked picture, the save goes ahead with an empty picture url. With a picked
		// picture, it is uploaded first unless the same upload result is still valid.
		if (mCurSelectedBmp == null) {
			if (mCurLoadingItem == null || mCurLoadingItem.theme == null) {
				toast("无效的点送图片,请重新选择");
			} else {
				saveSendInfo("");
			}
		} else {
			// 图片未变化，不用重新上传图片
			if (mPicSaveResult == null || isSendPicChanged()) {
				doUploadPic();
			} else {
				saveSendInfo(mPicSaveResult.mUrl);
			}
		}
	}

	/**
	 * 保存点送信息
	 * 
	 * @param picUrl
	 */
	private void saveSendInfo(String picUrl) {
		// Skips the server call when the last save succeeded and neither picture nor text changed,
		// and goes straight on to sharing with the stored result.
		if (this.mShareInfoResult != null && this.mShareInfoResult.requestSuccess()
				&& !isSendInfoChanged()) {
			// 上次保存未改变不需要重新保存到服务器
			dismissWaitDialog();
			onSaveSendInfoComplete(mShareInfoResult);
		} else {
			// Snapshot taken before the request so a later send can see whether the picture
			// changed since this save.
			mOldSendPicResult = mPicSaveResult;
			String inputWords = mSendingWordsET.getText().toString();
			BaseProtocol2 request = null;
			if (StringUtils.isBlank(inputWords)) {
				inputWords = "";
			}
			switch (mShareWorkFromType) {
			case SHARE_WORK_FROM_TYPE_RINGRESITEM:
				if (mRingResItem != null) {
					request = new SaveShareInfoRequest(mRingResItem.getId(), mCurLoadingItem.theme.mThemeId,
							new String[] { picUrl }, inputWords);
				}
				break;
			case SHARE_WORK_FROM_TYPE_SAVEWORK:
			case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
				if (mSaveWorkRingData != null) {
					request = new SaveShareInfoRequest(mSaveWorkRingData.mSavedRingId,
							mCurLoadingItem.theme.mThemeId, new String[] { picUrl }, inputWords);
				}
				break;
			case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
				if (mSaveWorkRingData != null) {
					// The edit type uses its own request, which also carries the ring url and work
					// name; the other types share SaveShareInfoRequest.
					request = new SaveWorkShareRequest(mSaveWorkRingData.mSavedRingId, inputWords,
							mCurLoadingItem.theme.mThemeId, picUrl, mSaveWorkRingData.mSavedRingUrl,
							mSaveWorkRingData.mSaveRingWorkName);
				}
				break;
			}
			if (request != null) {
				// A wait dialog that is still open, such as the one from doUploadPic, is reused.
				// Its timer is restarted and its requestId changed so onCancel cancels the save
				// request instead of the upload.
				if (mWaitDialog == null) {
					showWaitDialog(true, 30 * 1000, request.getProtocolId());
				} else {
					mWaitDialog.restartTimer();
					mWaitDialog.requestId = request.getProtocolId();
				}
				// The response comes back in onVolleyResponse.
				ProtocolCallbacks.execute(request, this).start();
			}
		}
	}

	/**
	 * 发送微信、qq、微博
	 * 
	 * @param sharedUrl
	 */
	private void sendOut(String sharedUrl) {
		// A successful share finishes the screen with success set to true and reports a statistics
		// event; cancelling does nothing.
		SharePaneDialog.ShareDialogListener shareListener = new SharePaneDialog.ShareDialogListener() {
			@Override
			public void onShareSuccess(int point) {
				onBackBtnClick(true);
				analyseUserOptStat(mLoc, "", "", "5", 0, null);
			}
		};

		SharePaneDialog.CancelShareListener cancleListener = new SharePaneDialog.CancelShareListener() {
			@Override
			public void onCancelShare() {
				
			}
		};
		// Any earlier share dialog is cancelled so that only one is open.
		if (mShareDialog != null) {
			mShareDialog.cancel();
			mShareDialog = null;
		}

		if (mActivity != null) {
			mShareDialog = new ShareSongDialog(mActivity, shareListener,mAuthorizeManager);
			mShareDialog.setCancelListener(cancleListener);
			// shareUrl holds the message text, while sharedUrl is the link from the save response;
			// both are passed on.
			String shareUrl = mSendingWordsET.getText().toString();
			String imgUrl;
			// 设置图片
			if (mPicSaveResult != null && StringUtils.isNotBlank(mPicSaveResult.mUrl)) {
				imgUrl = mPicSaveResult.mUrl;
			} else {
				imgUrl = mCurLoadingItem.theme.mBackgoundUrl;
			}

			switch (mShareWorkFromType) {
			case SHARE_WORK_FROM_TYPE_RINGRESITEM:
				if (mRingResItem != null) {
					mShareDialog.setShareData(mRingResItem.getId(), mRingResItem.getDymId(),
							mRingResItem.getAudioUrl(), mRingName, imgUrl, mFromType, mFromOctId,
							mFromOctNm, sharedUrl,shareUrl,mRingResItem.mCreatedTime);
					mShareDialog.show();
				}
				break;
			case SHARE_WORK_FROM_TYPE_SAVEWORK:
			case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
			case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
				if (mSaveWorkRingData != null) {
					mShareDialog.setShareData(mSaveWorkRingData.mSavedRingId, null,
							mSaveWorkRingData.mSavedRingUrl, mRingName, imgUrl, mFromType, mFromOctId,
							mFromOctNm, sharedUrl,shareUrl,null);
					mShareDialog.show();
				}
				break;
			}
		}
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playableItem, PlayableItem curPlayItem, int playerId,int curPlayIndex) {
		// Compares by reference, so only the very same item object counts as already playing.
		return playableItem == curPlayItem;
	}

	/**
	 * 播放铃音
	 */
	private void playOrStop() {
		// Ring items go through the base player with index -2. Saved works and edits play the
		// local PCM when a path exists and otherwise the saved work. Recordings play only their
		// PCM.
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			if (mRingResItem != null) {
				int status = this.playOrStop(mRingResItem, -2);
				// When the base playOrStop returns 1, the ring is also shown in the play
				// notification under this screen's tag.
				if (status == 1) {
					mCurNotificationRingItem = new NotificationRingItem(
							"freesendfragment",
							mRingResItem.getId(), mRingResItem.getTitle(),
							mRingResItem.mSinger, mRingResItem);
					RingPlayAtNotificationManager.getInstance(mActivity).show(mCurNotificationRingItem);
					// Resets the play button's state when the current item is a network stream.
					if(mCurPlayItem instanceof NetUrlItem) {
						mPlayButton.reset();
					}
				}
			}
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			if (StringUtils.isNotBlank(mPcmPath)) {
				playPCMItem(mPcmPath);
			} else if (mSaveWorkRingData != null) {
				int status = this.playOrStop(mSaveWorkRingData, -2);
				if (status == 1) {
					if(mCurPlayItem instanceof NetUrlItem) {
						mPlayButton.reset();
					}
					
				}
			}
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
			if (StringUtils.isNotBlank(mPcmPath)) {
				playPCMItem(mPcmPath);
			}
			break;
		}
	}

	/**
	 * 播放pcm铃音
	 * @param pcmPath
	 */
	private void playPCMItem(String pcmPath) {
		// Acts as a toggle. When the player holds a different item it starts the PCM, when it
		// holds this PCM and is opening, preparing or playing it stops, and in any other state it
		// plays again.
		if(!StorageUtils.checkStorage(mActivity, true)) {
			return;
		}

		if(pcmPath != null) {
			PlayableItem item = getPlayer().currentPlayItem;
			if(item == null || !item.isSameItem(mPcmPlayableItem)) {
				playPcm(pcmPath);
			} else {
				switch (getPlayer().engine.getPlayStatus()) {
				case OPENING:
				case PREPARE:
				case PLAYING:
					// Calls the base stop directly because this class overrides stopPlayer2 with
					// an empty method.
					super.stopPlayer2();
					onPlayerStopped();
					break;
				default:
					playPcm(pcmPath);
					break;
				}
			}
		}
	}

	/**
	 * 播放指定路径的pcm文件
	 * @param pcmPath
	 */
	private void playPcm(String pcmPath) {
		// Does nothing if the path is blank or the file is missing; the PcmFileItem constructor
		// may reject the format with IllegalArgumentException, and then playback is skipped.
		if (!StringUtils.isBlank(pcmPath) && new File(pcmPath).exists()) {
			PlayerService ps = getPlayer();
			if (ps != null) {
				if (mPcmParam == null) {
					mPcmParam = new FreeSendPcmParam(16000, 1, 16);
				}
				try {
					mPcmPlayableItem = new PcmFileItem(new String[] { pcmPath }, mPcmParam.mSampleRate,
							mPcmParam.mChannelCount, mPcmParam.mBitPerSample);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return;
				}
				// Playback starts from the beginning, and the item becomes mCurPlayItem so the
				// base class and playPCMItem can recognize it.
				mPcmPlayableItem.setSeekMs(0);
				mCurPlayItem = mPcmPlayableItem;
				ps.play(mPcmPlayableItem);
			}
		}
	}

	/*
	 * 切换到主题选择
	 */
	private void changeFragment() {
		// Asks the host to show the theme selection page.
		if (mChangeFragmentListener != null) {
			mChangeFragmentListener.onFragmentSelected(SELECT_THEME_FRAGMENT_PAGE);
		}
	}

	/* 开始播放，切换为暂停图标 */
	@Override
	protected void onPlayerStarted() {
		// Shows the pause icon and applies the button style from the play configuration.
		super.onPlayerStarted();
		if (mPlayButton != null) {
			mPlayButton.setPlayStatusIcon(R.drawable.send_song_pause_bg);
			int state = MyApplication.getInstance().getPlayConfig().getButtonStyle();
			mPlayButton.setStyle(state);
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		if (mPlayButton != null) {
			mPlayButton.setPlayStatusIcon(R.drawable.send_song_play_bg);
		}
	}

	@Override
	protected void onPlayerError(String errorMsg) {
		super.onPlayerError(errorMsg);
		if (mPlayButton != null) {
			mPlayButton.setPlayStatusIcon(R.drawable.send_song_play_bg);
		}
	}

	/**
	 * Defaults to true but is overwritten by the argument in onCreate when arguments exist.
	 */
	private boolean mIsPlaying = true;

	/**
	 * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	int downEventX = 0; // 起始坐标

	int downEventY = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the cover image is handled. ACTION_DOWN is consumed so ACTION_UP arrives, and an up
		// within 80 px of the down on both axes and inside the tap box opens the picker. Example:
		// down at (200,300) and up at (240,340) moves 40 px each way, which counts as a tap.
		boolean b = false;
		if (v == mCoverIV) {// 图片切换
			v.performClick();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//起始位置
				downEventX = (int) event.getX();
				downEventY = (int) event.getY();
				b = true;
				break;
			case MotionEvent.ACTION_UP:
				int evX = (int) event.getX();
				int evY = (int) event.getY();
				if(Math.abs(evX - downEventX) > 80 || Math.abs(evY - downEventY) > 80) {
					break;
				}
				//点击坐标
				if(evX > MIN_X_VALUE && evX < MAX_X_VALUE && evY > MIN_Y_VALUE && evY < MAX_Y_VALUE) {
					onGetNewPicture("更换点送图片");
					b = true;
					break;
				}
				break;
			default:
				break;
			}
		}
		return b;
	}

	/**
	 * 获取新图片
	 * 
	 * @param title
	 */
	private void onGetNewPicture(String title) {
		EventLogger.onEvent(mActivity, "click_send_change_pic");
		// The picker dialog is created once at 300x300 dp and reused, but its listener is set
		// again on every open.
		if (mSelectPicDialog == null) {
			int lenth = DensityUtils.dipToPx(300, mActivity);
			mSelectPicDialog = new SelectCamaraOrPicBrowserDialog(mActivity,
					title, lenth, lenth);
		}
		mSelectPicDialog
				.setListener(new SelectCamaraOrPicBrowserDialog.OnSelectListener() {
					@Override
					public void onSelectPicSuccess(Bitmap bitmap, String sourcePath) {
						onSelectAddPic(bitmap,true);
					}
				});
		mSelectPicDialog.show();
		// Snapshot of the current upload result, so isSendPicChanged sees a difference once a new
		// pick clears mPicSaveResult.
		mOldSendPicResult = mPicSaveResult;
	}

	/**
	 * 选择新图片
	 * 
	 * @param bitmap
	 * @param notify
	 */
	private void onSelectAddPic(Bitmap bitmap, boolean notify) {
		// A null bitmap restores the theme thumbnail. Otherwise the bitmap replaces the preview,
		// the old upload result is dropped, and the picture is written as a quality-100 JPEG to
		// the fixed file that doUploadPic uploads.
		if (bitmap == null) {
			reSelectPic();
		} else {
			mPicSaveResult = null;// 清空图片保存结构
			mCurSelectedBmp = bitmap;
			mSendingPicIV.setImageBitmap(mCurSelectedBmp);
			mPicSelectIV.setVisibility(View.GONE);
			try {
				String picPath = getPicPath();
				File picFile = new File(picPath);
				if (picFile.exists()) {
					picFile.delete();
				}
				// If writing fails, the preview goes back to the theme thumbnail and the file is
				// removed.
				FileOutputStream out = new FileOutputStream(picFile);
				mCurSelectedBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				reSelectPic();
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void doUploadPic() {
		// A new uploader is made for each upload and reads the file written by onSelectAddPic. The
		// wait dialog is given a timeout of 0 and the upload id, so cancelling it reaches
		// onCancel.
		mUploader = new MultiFileUploader();
		mUploader.addFile(getPicPath());// 添加上传文件
		mUploader.listener = this;
		UploadPicRequest request = new UploadPicRequest("jpg");
		mUploader.setUploadHelper(request);
		showWaitDialog(true, 0, WAITDIALOG_ID_UPLOAD_PIC);
		mUploader.start(mActivity);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Upload cancellation stops the uploader and restores the default picture. Id 239, the
		// save request per the existing comment, cancels queued requests with that tag.
		switch (((WaitDialog) dialog).requestId) {
		case WAITDIALOG_ID_UPLOAD_PIC:// 取消图片上传
			if (mUploader != null) {
				mUploader.cancelUpload();
				reSelectPic();
				toast("图片上传取消已取消");
			}
			break;
		case 239:// 取消保存点送信息的请求
			Integer requestId = 239;
			RequestManager.requestQueue.cancelAll(requestId);
			break;
		default:
			break;
		}
	}

	/**
	 * One fixed file name in the user image folder, shared by saving, uploading and deleting the
	 * picked picture.
	 */
	private String getPicPath() {
		StoragePaths.getInstance();
		String path = StoragePaths.getUserImgDir() + "free_send.jpg";
		LogUtils.d("asmith", "图片保存地址：" + path);
		return path;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these request codes are passed on to the picture dialog, which handles its own
		// camera and gallery results.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10001
					|| requestCode == 501
					|| requestCode == 503
					|| requestCode == 502
					|| requestCode == 10010) {
				if (mSelectPicDialog != null) {
					mSelectPicDialog.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	public void onUploadError(final int err) {// 图片上传失败
		// Runs on the UI thread because it dismisses the dialog, shows a toast and changes views,
		// and is skipped once the activity is finishing. Every error code restores the default
		// picture.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissWaitDialog();
					switch (err) {
					case -100:
						dismissWaitDialog();
						toast("上传图片失败，请稍后重试");
						reSelectPic();
						break;
					default:
						toast(R.string.network_exception_retry_later);
						reSelectPic();
						break;
					}
				}
			});
		}
	}

	/**
	 * 图片上传失败, 或取消, 恢复默认
	 */
	private void reSelectPic() {
		// Drops the upload result and shows the theme thumbnail. The saved picture file is deleted
		// only when the thumbnail exists, and loadSdCardImage later uses that file's presence to
		// decide which picture to show.
		mPicSaveResult = null;
		if(mCurLoadingItem != null && new File(mCurLoadingItem.thumbPath).exists()) {
			ImageLoader.displayImage(mSendingPicIV, mCurLoadingItem.thumbPath);
			File f = new File(getPicPath());
			if (f.exists()) {
				f.delete();
			}
		}
		mPicSelectIV.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {

	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result) {
		// On success the result is kept and the chain moves on to saveSendInfo with the new url; a
		// failed result shows the server message and restores the default picture.
		final UploadScriptResultV5 r = result;
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (r.requestSuccess()) {
						mPicSaveResult = r;
						saveSendInfo(mPicSaveResult.mUrl);
					} else {
						toast(r.getReturnDesc());
						reSelectPic();
					}
				}
			});
		}
	}

	@Override
	public void onVolleyResponse(BaseResult protocolResult, int requestType, boolean isCache,
			ServerInfo serverInfo) {
		// Types 239 and 247 both end in onSaveSendInfoComplete. A cached or null response counts
		// as a network failure and clears the stored result so the next send saves again.
		this.dismissWaitDialog();
		switch (requestType) {
		case 239:
		case 247:
			if (!isCache && protocolResult != null) {
				// Records the sent text before handling the result; the next send compares against
				// it.
				mOldSendText = mSendingWordsET.getText().toString();
				this.onSaveSendInfoComplete((SaveShareInfoResult) protocolResult);
			} else {
				mShareInfoResult = null;
				this.toast(R.string.network_exception_retry_later);
			}
			break;
		}
	}

	/**
	 * 判断信息是否变更
	 * 
	 * @return
	 */
	private boolean isSendInfoChanged() {
		// True when either the picture or the text differs from the last save.
		boolean b = true;
		if (!isSendPicChanged() && !isSendTextChanged()) {
			b = false;
		}
		return b;
	}

	/**
	 * 判断所点送的文本是否变更
	 * 
	 * @return
	 */
	private boolean isSendTextChanged() {
		// Blank texts count as equal. Example: old "hi" and new "hi" gives false, old blank and
		// new "hi" gives true, and old "hi" and new blank gives true.
		boolean b = false;
		String sendingText = mSendingWordsET.getText().toString();
		if (StringUtils.isBlank(mOldSendText) && StringUtils.isBlank(sendingText)) {
			return b;
		} else if (StringUtils.isNotBlank(mOldSendText) && StringUtils.isNotBlank(sendingText)) {
			b = mOldSendText.equals(sendingText) ? false : true;
			return b;
		}
		b = true;
		return b;
	}

	/**
	 * 判断所点送的图片是否变更
	 * 
	 * @return
	 */
	private boolean isSendPicChanged() {
		// Both null means no change, two non-null results are compared by reference, and exactly
		// one null counts as a change.
		boolean b = false;
		if (mOldSendPicResult == null && mPicSaveResult == null) {
			return b;
		} else if (mOldSendPicResult != null && mPicSaveResult != null) {
			b = mOldSendPicResult == mPicSaveResult ? false : true;
			return b;
		}
		b = true;
		return b;
	}

	/**
	 * 保存点送信息到个人点送
	 * 
	 * @param result
	 */
	private void onSaveSendInfoComplete(final SaveShareInfoResult result) {
		// Only a successful result with a share url is stored and used to open the share dialog;
		// otherwise a toast is shown and nothing is stored.
		if (result.requestSuccess()) {
			mShareInfoResult = result;
			if(mShareInfoResult.mShareUrl != null) {
				sendOut(result.mShareUrl);
			} else {
				toast("由于网络原因，暂时不能点送，请稍后重试");
			}
		} else {
			toast(result.getReturnDesc());
		}
	}

	/**
	 * 自动播放
	 */
	private void playAuto() {
		// Starts playback when nothing was playing before or the player is neither preparing nor
		// playing. Otherwise it adopts the current player item, shows the pause icon and moves the
		// existing notification under this screen's tag.
		PlayerService player = getPlayer();
		if(player != null) {
			PlayState ps = player.engine.getPlayStatus();
			if(!mIsPlaying || (ps != PlayState.PREPARE && ps != PlayState.PLAYING)) {//自动播放
				playOrStop();
			} else {
				mCurPlayIndex = -2;
				mCurPlayItem = player.currentPlayItem;
				onPlayerStarted();
				//开启铃音通知
				mTempPlayNotifyItem = RingPlayAtNotificationManager.getInstance(mActivity).currentItem;
				if(mTempPlayNotifyItem != null) {
					mCurNotificationRingItem = new NotificationRingItem("freesendfragment", mTempPlayNotifyItem);
					RingPlayAtNotificationManager.getInstance(mActivity).show(mCurNotificationRingItem);
				}
			}
		}
	}

	@Override
	public void onClickNotificationPlay() {
		// Acts only on notifications carrying this screen's tag, and only for ring items with a
		// play url; saved works ignore the notification button.
		if (mCurNotificationRingItem != null
				&& "freesendfragment"
						.equals(mCurNotificationRingItem.tag)) {
			switch (mShareWorkFromType) {
			case SHARE_WORK_FROM_TYPE_RINGRESITEM:// item
				if (mRingResItem != null && mRingResItem.hasPlayUrl()) {
					if (playOrStop(mRingResItem, -2, -2) == 1) {
						mCurNotificationRingItem = new NotificationRingItem(
								"freesendfragment",
								mRingResItem.getId(), mRingResItem.getTitle(),
								mRingResItem.mSinger, mRingResItem);
						RingPlayAtNotificationManager.getInstance(mActivity).show(mCurNotificationRingItem);
					}
				}
				break;
			case SHARE_WORK_FROM_TYPE_SAVEWORK:// 保存的作品
			case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
			case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Recycles both bitmaps and closes the share dialog. Playback continues for ring items and
		// is stopped for every other type through the base method.
		super.onDestroy();
		if (mFittedBmp != null && !mFittedBmp.isRecycled()) {
			mFittedBmp.recycle();
			mFittedBmp = null;
		}
		if (mCurSelectedBmp != null && !mCurSelectedBmp.isRecycled()) {
			mCurSelectedBmp.recycle();
			mCurSelectedBmp = null;
		}
		if (mShareDialog != null) {
			mShareDialog.cancel();
		}
		switch (mShareWorkFromType) {
		case SHARE_WORK_FROM_TYPE_RINGRESITEM:
			break;
		case SHARE_WORK_FROM_TYPE_SAVEWORK:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_RECORD:
		case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
			super.stopPlayer2();
			break;
		default:
			super.stopPlayer2();
			break;
		}
		System.gc();
	}

	/**
	 * Left empty so base-class stop requests do nothing here; onDestroy and playPCMItem call
	 * super.stopPlayer2 when they need to stop.
	 */
	@Override
	protected void stopPlayer2() {// 此处不停止播放，由onDestroy进行控制
	}

	// 输入法显示状态
	private boolean mShowingSoftInput;

	/**
	 * Set when a theme change waits for the keyboard to close; onSizeChanged does the switch.
	 */
	private boolean mChangingPage = false;

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh, int xoff, final boolean showing) {
		// Posted so the scroll happens after layout. The page switches only when a change is
		// pending and the keyboard has gone from showing to hidden, and the view scrolls down
		// while the keyboard shows so the message box stays visible.
		mHandler.post(new Runnable() {
			public void run() {
				if (mChangingPage && mShowingSoftInput && !showing) {
					changeFragment();
					mChangingPage = false;
				}
				if (showing) {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				} else {
					mScrollView.fullScroll(ScrollView.FOCUS_UP);
				}
				mShowingSoftInput = showing;
			}
		});
	}
	/**
	 * 隐藏键盘
	 */
	private void changeFragmentAfterHideSoftInput() {
		// If hiding the keyboard succeeds, the page switch waits for the size change; if not, it
		// happens at once.
		if (mSendingWordsET != null) {
			boolean b = SoftInputUtil.hideSoftInput(mSendingWordsET);
			if (b) {
				mChangingPage = true;
			} else {
				mShowingSoftInput = false;
				changeFragment();
			}
		} else {
			changeFragment();
		}
	}

	@Override
	public void onUploadProgress(long total, long currentProgress) {

	}
	@Override
	protected PlayableItem createPlayableItem(Object playableItem, String playUrl) {
		// Ring items are built by the base helper. Saved works prefer a local ring file named
		// after the work, and otherwise stream from the host-adjusted url with playUrl set on the
		// item. Recordings get no item.
		PlayableItem item = null;
		if (playableItem == null) {
			item = null;
		} else {
			switch (mShareWorkFromType) {
			case SHARE_WORK_FROM_TYPE_RINGRESITEM:
				item = createPlayableItemByRingItem((RingResItem) playableItem, playUrl);
				break;
			case SHARE_WORK_FROM_TYPE_SAVEWORK:
			case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
				SaveWorkRingData saveItem = (SaveWorkRingData) playableItem;
				String url = saveItem.mSavedRingUrl;
				if (StringUtils.isBlank(url)) {
					item = null;
				} else {//优先寻找本地，其次url
					String path = getRingPath(saveItem.mSaveRingWorkName,
							url);
					if (path != null && new File(path).exists()) {
						item = new LocalMusicItem(path);
					} else {
						// The host is adjusted before the item is created, but setUrl then
						// replaces it with the playUrl passed in.
						url = FreeFlowHelper.replaceHost(mActivity, url);
						item = new NetUrlItem(url);
						((NetUrlItem) item).setUrl(playUrl);
					}
				}
				break;
			default:
				item = null;
				break;
			}
		}
		return item;
	}

	/**
	 * Builds the local file name from the work name with every '*' turned into 'x', a fixed middle
	 * part and the suffix taken from the url, inside the ring folder; null if either input is
	 * null.
	 */
	private String getRingPath(String ringName,String url) {
		String path = null;
		if (ringName != null && url != null) {
			path = ringName.replaceAll("[*]", "x")
					+ "_酷音铃声_"
					+ FileSuffixUtils.getSuffix(url);
			StoragePaths.getInstance();
			path = StoragePaths.getRingDir() + path;
		}
		return path;
	}
	
	@Override
	protected String formatAudioCacheFileName(Object playableItem) {
		// Cache names follow the same type split as createPlayableItem; saved works use the cache
		// path for their url, and other types return null.
		String name = null;
		if (playableItem != null) {
			switch (mShareWorkFromType) {
			case SHARE_WORK_FROM_TYPE_RINGRESITEM:
				if (playableItem instanceof RingResItem) {
					name = formatPlayCacheFileByRingItem((RingResItem) playableItem);
				}
				break;
			case SHARE_WORK_FROM_TYPE_SAVEWORK:
			case SHARE_WORK_FROM_TYPE_SAVEWORK_EDIT:
				if (playableItem instanceof SaveWorkRingData) {
					SaveWorkRingData item = ((SaveWorkRingData) playableItem);
					StoragePaths.getInstance();
					name = StoragePaths.getAudioCachePath(item.mSavedRingUrl,
							"");
				}
				break;
			}
		}
		return name;
	}
	
	@Override
    public void notifySetColorRingAdapter() {
    }

	//接收pic加载结果
	@Override
	public void onLoadImageComplete(int loaderId, Bitmap bitmap) {
		// Only the background loader id is handled; the elapsed time since view creation is
		// logged.
		switch(loaderId) {
		case LOAD_IMAGE_ID_FOREGROUND://接收背景图加载结果
			onLoadForegroundComplete(bitmap);
			LogUtils.d(TAG, "onLoadImageComplete: foreground image complete times:" + (System.currentTimeMillis() - mStartTime));
			break;
		}
	}

	@Override
	public void onLoadImageFailed(int loaderId, String uri, int err) {
		// A failed background load falls back to decoding the file directly.
		switch(loaderId) {
		case LOAD_IMAGE_ID_FOREGROUND://接收背景图加载结果
			loadImageTraditional(uri);
			break;
		}
	}
	/**
	 * 前部背景图具体逻辑
	 */
	private void onLoadForegroundComplete(Bitmap bitmap) {
		// Shows the scaled background and gives it a negative top margin equal to title height
		// plus status bar height, so it reaches under both bars to the top of the screen.
		mCoverIV.setImageBitmap(fitImage(bitmap));
		mTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);// 标题栏高度
		int paddingDyn = MyApplication.getInstance().getStatusBarHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoverIV.getLayoutParams();
		params.setMargins(0, 0 - mTitleHeight - paddingDyn, 0, 0);
		mCoverIV.setLayoutParams(params);
	}
	
	/**
	 * 直接读图方式加载背景
	 * @param uri
	 */
	private void loadImageTraditional(String uri) {
		// Decodes the file as ARGB_8888 and then fits and positions it like
		// onLoadForegroundComplete; a null decode leaves the image view empty because fitImage
		// returns null.
		if(StringUtils.isBlank(uri)) {
			LogUtils.d(TAG, "loadImageTraditional: path null");
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
			if (bitmap != null) {
				LogUtils.d(TAG, "loadSdCardImage: width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
			}
			mCoverIV.setImageBitmap(fitImage(bitmap));
			mTitleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);// 标题栏高度
			
			int paddingDyn = MyApplication.getInstance().getStatusBarHeight();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoverIV.getLayoutParams();
			params.setMargins(0, 0 - mTitleHeight - paddingDyn, 0, 0);
			mCoverIV.setLayoutParams(params);
		}
	} 
	
	/**
	 * Implemented by the host; pageIndex takes FREE_SEND_FRAGMENT_PAGE or
	 * SELECT_THEME_FRAGMENT_PAGE, and onThemeSelected hands over the chosen theme task.
	 */
	public interface OnChangeFragmentListener {
		void onFragmentSelected(int pageIndex);

		void onThemeSelected(ThemeDownloadTask theme);
	}
}
