/*
 * Lists the device's local audio files so the user can pick one, and returns the picked item to
 * the calling activity once it opens as a sound file. The list comes from the cache if it has
 * data, otherwise from a scan, and search text filters it in the background. mTotalAudioInfos
 * holds the full list, while mAudioInfos is the adapter's backing list, refilled with clear/addAll
 * on each scan, filter or reset. Background results reach the UI through mHandler or
 * runOnUiThread. Formats 1 and 4 are opened directly, while format 3 is first decoded into a
 * temporary wav whose header is written after decoding.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.AppCacheHelper;
import com.iflytek.control.AlphabetView;
import com.iflytek.control.WaitDialog;
import com.iflytek.codec.AudioParam;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.runnable.FileTask;
import com.iflytek.ui.create.runnable.Mp3DecodeTask;
import com.iflytek.ui.create.runnable.RunnableExecutor;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.AudioFilterThread;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.LocalAudioScanner;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.WavWriter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地音乐列表界面
 */
public class LocalMusicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FileTask.TaskListener, AudioFilterThread.AudioFilterCallback, LocalAudioScanner.LocalAudioListener {

	/**
	 * Message codes for mHandler: filter finished, sound file failed, sound file ready, and search
	 * text cleared.
	 */
	private static final int SEARCH_FLITER_END = 100001;
	private static final int CREATE_MUSICFILE_ERROR = 100002;
	private static final int CREATE_MUSICFILE_SUCCESS = 100003;
	private static final int SERACH_NO_TEXT_OPERATE = 100004;
	/**
	 * Dialog id that onCancel checks before aborting decoding and deleting the temporary wav.
	 */
	private static final int WAITINGDIALOG_ID_CREATE_MUSICFILE = 10;
	/**
	 * Request code compared in onActivityResult; the result is forwarded only when data is
	 * non-null.
	 */
	private static final int SAVE_WORK_CODE = 102;
	
	private EditText mSearchEditText;
	private View mClearEditView;
	private TextView mTxtOverlay;
	private AlphabetView mIndexBar;
	private ListView mListView;
	private View mLoadingView;
	private View mProgressLayout;
	private View mReScanBtn;
	private View mEmptyView;

	private LocalAudioAdapter mAdapter;
	private LocalAudioScanner mLocalSearchEngine = null;
	/**
	 * Set by startScan and cleared in onLoadLocalAudioComplete, so a second tap on rescan during a
	 * scan starts nothing.
	 */
	private boolean isScaning;
	/**
	 * Item last clicked; operateMusicFile opens its path and finishOpeningSoundFile returns it in
	 * the result intent.
	 */
	private AudioInfo mCurItem;

	private ArrayList<AudioInfo> mTotalAudioInfos = new ArrayList<AudioInfo>();
	/**
	 * The adapter holds this instance, so updates change its contents in place rather than
	 * reassigning it.
	 */
	private ArrayList<AudioInfo> mAudioInfos = new ArrayList<AudioInfo>();

	private AudioFilterThread mLocalMusicFilter;
	private CheapSoundFile mSoundFile;
	/**
	 * Set true when an item is opened and false when the wait dialog is cancelled; a later success
	 * message returns a result only while it is still true.
	 */
	private boolean mLoadingKeepGoing;

	private Mp3DecodeTask mDecodeRunnable;
	/**
	 * Path of the temporary wav for format 3, deleted on cancel or after the sound file is
	 * created.
	 */
	private String mTmpPcmPath;
	/**
	 * Last non-null decoder parameters, used by onRunComplete to fill in the wav header.
	 */
	private AudioParam audioParam;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(this.mActivity).inflate(R.layout.local_audio, null);
		mClearEditView = view.findViewById(R.id.clear_edit);
		mSearchEditText = (EditText) view.findViewById(R.id.edit);
		mClearEditView.setOnClickListener(this);
		mSearchEditText.addTextChangedListener(mTextWatcher);
		mListView = (ListView) view.findViewById(R.id.local_audio_list);
		mListView.setOnItemClickListener(this);
		mEmptyView = view.findViewById(R.id.search_result_empty_tv);
		mIndexBar = (AlphabetView) view.findViewById(R.id.sideBar);
		mIndexBar.setAlphabet(AlphabetView.DEFAULT_ALPHABET);
		mIndexBar.setOnTouchLetterChangedListener(new AlphabetView.TouchLetterChangedListener() {
			@Override
			public void onTouchLetterChangedListener(String letter, int ordinal) {
				if (mAdapter != null) {
					mTxtOverlay.setVisibility(View.VISIBLE);
					mTxtOverlay.setText(letter);
					// Cancels any fade-out left by an earlier release, so the overlay stays
					// visible while a letter is held.
					mTxtOverlay.clearAnimation();
					int index = mAdapter.getLetterIndex(letter);
					// A negative index means no item starts with that letter, so the list does not
					// move.
					if (index >= 0) {
						mListView.setSelection(index);
					}
				}
			}
		});

		mIndexBar.setOnTouchLetterReleasedListener(new AlphabetView.TouchLetterReleasedListener() {
			@Override
			public void onTouchLetterReleasedListener() {
				Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.psbase_alpha_out_300ms);
				// Fades the overlay over 1000 ms, and fill-after keeps it in the faded state after
				// the animation ends.
				animation.setDuration(1000);
				animation.setFillAfter(true);
				mTxtOverlay.startAnimation(animation);
			}
		});
		// Assigned after the listeners are registered; that works because they run only on later
		// touches.
		mTxtOverlay = (TextView) view.findViewById(R.id.index_char);

		mLoadingView = view.findViewById(R.id.local_audio_loading);
		mLoadingView.setVisibility(View.GONE);

		mProgressLayout = view.findViewById(R.id.progress_layout);
		mProgressLayout.setOnClickListener(this);

		mReScanBtn = view.findViewById(R.id.restart_scan);
		mReScanBtn.setOnClickListener(this);

		loadLocalMusicListView();
		// The filter works over the full list, so searches always run against every item, not the
		// current result.
		mLocalMusicFilter = new AudioFilterThread(mTotalAudioInfos, this);

		return view;
	}

	@Override
	public CharSequence getTitle() {
		// Returns empty text when there is no live activity to resolve the string resource.
		if (mActivity == null || mActivity.isFinishing()) {
			return "";
		}
		return getString(R.string.create_work_select_song);
	}

	/**
	 * 更新界面
	 */
	private void updateView() {
		mAdapter = new LocalAudioAdapter(mActivity, mAudioInfos, -1);
		mListView.setAdapter(mAdapter);
		mLoadingView.setVisibility(View.GONE);
	}

	private void startScan() {
		if (!isScaning) {
			isScaning = true;
			mLocalSearchEngine = new LocalAudioScanner();
			mLocalSearchEngine.startScan(mActivity, this, false);
			showLoadingView();
		}
	}

	/**
	 * 显示加载布局
	 */
	private void showLoadingView() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	private void reInitList() {
		// Restores the full list after the search text is cleared; with no full list it tries the
		// cache, then a new scan.
		if (mTotalAudioInfos == null || mTotalAudioInfos.isEmpty()) {
			AudioInfoData audioInfoData = AppCacheHelper.getLocalAudio(true);
			if (audioInfoData != null && audioInfoData.hasData()) {
				mAudioInfos.clear();
				mAudioInfos.addAll(audioInfoData.getList());
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(0);
				}
			} else {
				startScan();
			}
		} else {
			mAudioInfos.clear();
			mAudioInfos.addAll(mTotalAudioInfos);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
			}
		}

	}

	/**
	 * 加载本地音乐列表
	 */
	private void loadLocalMusicListView() {

		// 首先从缓存中获取缓存信息
		AudioInfoData audioInfoData = AppCacheHelper.getLocalAudio(true);
		// A cache hit fills both lists and builds the adapter; otherwise the list is filled when
		// the scan completes.
		if (audioInfoData != null && audioInfoData.hasData()) {
			// 从缓存获取到了音频文件列表，直接进行更新
			mAudioInfos.clear();
			mAudioInfos.addAll(audioInfoData.getList());
			mTotalAudioInfos.clear();
			mTotalAudioInfos.addAll(audioInfoData.getList());
			updateView();
		} else {
			// 缓存中没有，需要重新扫描
			startScan();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mReScanBtn) {
			// Clears the search first so the rescanned list is not shown through an old filter.
			mSearchEditText.setText("");
			startScan();
		} else if (v == mClearEditView) {
			mSearchEditText.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mTxtOverlay != null) {
			mTxtOverlay.setVisibility(View.GONE);
		}
		// Ignores positions outside the shown list.
		if (position < 0 || position >= mAudioInfos.size()) {
			return;
		}
		mCurItem = mAudioInfos.get(position);
		operateMusicFile();
	}

	/*-------------------------------------本地扫描歌曲监听-----------------------------------------*/
	@Override
	public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> audioList) {
		isScaning = false;
		// Makes Collections.sort use the older merge sort, which does not throw when compareTo
		// results are inconsistent.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (audioList != null && audioList.size() > 0) {
			Collections.sort(audioList);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoadingView.setVisibility(View.GONE);
				// A non-empty result replaces both lists, rebuilds the adapter and saves the list
				// to the cache; an empty one clears both lists, hides the list and clears the
				// cached entries.
				if (audioList != null && audioList.size() > 0) {
					mAudioInfos.clear();
					mAudioInfos.addAll(audioList);
					mTotalAudioInfos.clear();
					mTotalAudioInfos.addAll(audioList);
					mListView.setVisibility(View.VISIBLE);
					updateView();
					AudioInfoData audioInfoData = new AudioInfoData();
					audioInfoData.setList(audioList);
					AppCacheHelper.saveLocalAudio(audioInfoData, true);
				} else {
					mAudioInfos.clear();
					mTotalAudioInfos.clear();
					mListView.setVisibility(View.GONE);
					AppCacheHelper.clearLocalMp3Audio();
					toast("没有扫描到本地音频文件");
				}
			}
		});
	}

	/*-------------------------------------本地歌曲文本检索监听-----------------------------------------*/

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String searchStr = s.toString();
			// Blank text posts a message that resets the list on the UI thread; other text runs
			// the background filter, whose result comes back through onFilterResult.
			if (StringUtils.isBlank(searchStr)) {
				mHandler.sendEmptyMessage(SERACH_NO_TEXT_OPERATE);
			} else {
				mClearEditView.setVisibility(View.VISIBLE);
				mLocalMusicFilter.filter(searchStr);
			}
		}
	};

	@Override
	public void onFilterResult(List<AudioInfo> result) {
		// Drops any pending result so that only the newest filter result is applied.
		mHandler.removeMessages(SEARCH_FLITER_END);
		mHandler.sendMessage(mHandler.obtainMessage(SEARCH_FLITER_END, result));
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the creation dialog stops the decoder and deletes the partial wav; clearing
		// mLoadingKeepGoing makes a success that arrives afterwards return nothing.
		WaitDialog wd = (WaitDialog) dialog;
		switch (wd.dialogId) {
		case WAITINGDIALOG_ID_CREATE_MUSICFILE:
			mLoadingKeepGoing = false;
			if (mDecodeRunnable != null) {
				mDecodeRunnable.cancel();
			}
			if (StringUtils.isNotBlank(mTmpPcmPath)) {
				File delTempFile = new File(mTmpPcmPath);
				if (delTempFile.exists()) {
					delTempFile.delete();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case SEARCH_FLITER_END:
			onFliteSuccess(msg);
			break;
		case SERACH_NO_TEXT_OPERATE:
			reInitList();
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mClearEditView.setVisibility(View.GONE);
			break;
		case CREATE_MUSICFILE_ERROR:
			toast("裁剪出错了");
			dismissWaitDialog();
			break;
		case CREATE_MUSICFILE_SUCCESS:
			dismissWaitDialog();
			// The sound file goes to the caller through the application object; the result intent
			// carries only the AudioInfo.
			if (mLoadingKeepGoing) {
				MyApplication.getInstance().mSoundFile = mSoundFile;
				finishOpeningSoundFile();
			}
			break;
		default:
		break;
		}
	}

	private void onFliteSuccess(Message msg) {
		ArrayList<AudioInfo> audioInfos = (ArrayList<AudioInfo>) msg.obj;
		// An empty result shows the empty view but leaves mAudioInfos as it was, so clearing the
		// search shows the full list again.
		if (audioInfos.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAudioInfos.clear();
			mAudioInfos.addAll(audioInfos);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(0);
		}
	}

	//操作所点击歌曲 获取播放地址
	private void operateMusicFile() {
		String playUrl = "";
		if (mCurItem != null) {
			mLoadingKeepGoing = true;
			playUrl = mCurItem.mPath;
			File tempFile = new File(playUrl);
			// A missing or zero-length file stops here, before any dialog is shown.
			if (!tempFile.exists() || tempFile.length() <= 0) {
				toast("文件不存在");
				return;
			}
			// 格式 1 和 4 可直接读取，格式 3 需先解码为 wav
			if (mCurItem.mAudioFormat == 1 || mCurItem.mAudioFormat == 4) {
				createCheapFile(playUrl);
			} else if (mCurItem.mAudioFormat == 3) {
				StoragePaths.getInstance();
				String dir = StoragePaths.getMyWorksDir();
				// The temporary file name is the current time in milliseconds plus ".wav", placed
				// in the works directory.
				mTmpPcmPath = dir + System.currentTimeMillis() + ".wav";
				try {
					RandomAccessFile rtf = new RandomAccessFile(mTmpPcmPath, "rw");
					// Reserves 44 zero bytes for a standard wav header, because the data size is
					// known only after decoding finishes.
					byte[] header = new byte[44];
					rtf.write(header);
					rtf.close();
					mDecodeRunnable = new Mp3DecodeTask(mCurItem.mPath, mTmpPcmPath, this, mCurItem.mAudioFormat);
					RunnableExecutor.getInstance().execute(mDecodeRunnable);
				} catch (Exception e) {
					e.printStackTrace();
					toast("裁剪出错了");
					return;
				}
			} 
			// The wait dialog opens after the work has started; cancelling it goes through
			// onCancel.
			showWaitDialog(true, -1, WAITINGDIALOG_ID_CREATE_MUSICFILE);
		}
	}

	private void createCheapFile(final String playUrl) {
		// Parsing runs on its own thread and reports back only through mHandler messages.
		new Thread() {
			public void run() {
				try {
					mSoundFile = CheapSoundFile.create(playUrl, null);
					// A null result or a sample rate of 0 counts as failure, as does any
					// exception.
					if (mSoundFile == null || mSoundFile.getSampleRate() == 0) {
						mHandler.sendEmptyMessage(CREATE_MUSICFILE_ERROR);
						return; 
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(CREATE_MUSICFILE_ERROR);
					return;
				}
				// After a format 3 file has been parsed, its temporary wav is deleted.
				if(StringUtils.isNotBlank(mTmpPcmPath)){
					File delTempFile = new File(mTmpPcmPath);
					if(delTempFile.exists()){
						delTempFile.delete();
					}
				}
				mHandler.sendEmptyMessage(CREATE_MUSICFILE_SUCCESS);
			}
		}.start();
	}
	
	private void finishOpeningSoundFile() {
		Intent intent = new Intent();
		intent.putExtra("audioinfo", mCurItem);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10001 forwards its data unchanged, even if null; SAVE_WORK_CODE forwards it only
		// when data is non-null.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10001) {
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			} else if (requestCode == SAVE_WORK_CODE) {
				if (data != null) {
					mActivity.setResult(Activity.RESULT_OK, data);
					mActivity.finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRunProgress(int currentProgress, int valuesLength, int valuesData) {
	}

	@Override
	public void onRunComplete(String body, int flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Data size is the file length minus the reserved header, for example 88244 bytes
				// on disk gives 88200; after the header is rewritten, the wav is parsed like
				// formats 1 and 4.
				File file = new File(mTmpPcmPath);
				try {
					RandomAccessFile waf = new RandomAccessFile(mTmpPcmPath, "rw");
					WavWriter.writeWavHeader(waf, (int) (file.length() - 44), audioParam.getChannelCount(), audioParam.getSampleBit(),
							audioParam.getBitsPerSample());
					waf.close();
					createCheapFile(mTmpPcmPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRunError(int code, int flag) {
		// A decode error closes the wait dialog and tells the user the song is not supported; no
		// temporary file is deleted here.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				Toast.makeText(getActivity(), "暂不支持该歌曲，请选择其他", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onUpdateAudioParam(AudioParam audioParam) {
		// A null update is ignored, so the previous parameters are kept.
		if (audioParam != null) {
			this.audioParam = audioParam;
		}
	}

	@Override
	public void onUpdateDuration(int duration) {
	}

	public void onAudioWaveBuffer(byte[] bytes) {
	}

}
