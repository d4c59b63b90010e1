/*
 * Runs a dialog where the user types text, picks a voice anchor from a single-row grid that
 * scrolls sideways, previews it, and saves the text as an audio work. Saving goes through several
 * steps. It reuses a cached audio file when one exists. Otherwise it downloads the anchor's URL
 * for the text, or first asks the TTS service for a URL and then downloads that. The file becomes
 * an AudioVoiceClip, which is then sampled and handed to the listener. Reaching the right edge of
 * the anchor scroller fetches more anchors and rebuilds the grid. The examples link opens
 * ReferenceTextActivity once category and content lists are cached, fetching them in a chained
 * pair of requests if needed. mSelectedPos indexes mAnchorItems throughout, and mRequestHandler
 * holds the one request in flight.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.CustomHorizontalScrollView.OnScrollConditionListner;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.MyDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.ImageLoader.OnImageLoaderListener;
import com.iflytek.http.MultiInputStream;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult.TextCategoryItem;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult.TextContentItem;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.EditTextFilter;
import com.iflytek.ringdiyclient.MyTextWatcher;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ReferenceTextActivity;
import com.iflytek.ringdiyclient.create.AnchorAudioController.OnPlayStateChangeListener;
import com.iflytek.ringdiyclient.create.AnchorAudioController.PlayerEventReceiver;
import com.iflytek.ringdiyclient.create.SampleThread.OnSampleListener;
import com.iflytek.ringdiyclient.create.VoiceClip.OnVoiceClipCreateListener;
import com.iflytek.ringdiyclient.data.AnchorListCacheV2;
import com.iflytek.ringdiyclient.data.ReferenceTextManager;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.DownloadHelper;
import com.iflytek.ringdiyclient.helper.DownloadHelper.OnDownloadCompleteCommand;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.util.imagefetcher.ImageCache;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.util.imagefetcher.InputStreamProvider;
import com.iflytek.util.imagefetcher.InputStreamWithOpen;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyClickableSpan;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.TextCounter;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

/**
 * One object takes every callback in the save chain (HTTP, download, clip creation, sampling) as
 * well as scroll, grid, image and playback events, so they all share the fields below.
 */
public class CreateTextDialog extends BaseCreateDialog implements
		OnScrollConditionListner, OnItemClickListener, OnImageLoaderListener,
		HttpRequestListener, OnVoiceClipCreateListener,
		OnDownloadCompleteCommand, OnPlayStateChangeListener,
		OnSampleListener
{
	/**
	 * Process-wide cache of example categories and contents, read by handleExamples and filled
	 * from the category and content responses.
	 */
	private ReferenceTextManager mTextManager = null;

	/**
	 * Anchor columns per screen width: a 1080 px wide screen gives (int)(1080 / 3.5) = 308 px per
	 * column.
	 */
	private static final float COLNUM = 3.5f;

	private OnCreatTextDialogClickListener mListener;

	private View mContentView;

	private EditText mEditText;

	private View mClearLayout;
	private TextView mTextCountTV;

	private CustomHorizontalScrollView mScrollView;

	private GridView mGridView;

	private AnchorPlayerAdapter mAdapter;

	private ImageLoader mImageLoader;

	private ImageFetcher mImageFetcher;

	/**
	 * Kept from the category response until the content response arrives, because the content list
	 * is cached under the first category's id.
	 */
	private QueryTextCategoryListResult mCatgoryResult = null;

	private AnchorAudioController mAnchorListHelper;

	/**
	 * Replaced on each save, and read again by onCreateComplete and onSampleComplete.
	 */
	private AudioVoiceClip mAudioVoiceClip = null;

	private String mTitle;

	private SampleThread mSampleThread;

	// 保存作品的文件名
	private String mFileName;

	private String mContent;

	/**
	 * Fallback URL handed to the listener when the anchor controller has no URL for the text.
	 */
	private String mTTSUrl; // TTS返回的url

	private PlayerEventReceiver mPlayEventRecver;

	private List<QueryAnchorListResult.AnchorItem> mAnchorItems;

	private QueryAnchorListResult mResult;

	private int mPreSize = -1; // 请求更多主播前已有的主播数

	/**
	 * Index into mAnchorItems of the chosen anchor; it starts at 0, so saving without tapping uses
	 * the first anchor.
	 */
	private int mSelectedPos = 0;
	
	/**
	 * Cleared once a work has been produced, so closing the dialog does not also return the draft
	 * text.
	 */
	private boolean mIsSaveTextContent = true; // 关闭时是否保存输入的文字

	/**
	 * Bound to the constructing thread; network, clip and sampling callbacks post through it so
	 * their UI work runs there.
	 */
	private Handler mHandler = new Handler();
	
	private TextView mExamplesTv;

	/**
	 * The context is cast to Activity here and in later methods, so it must be an Activity.
	 */
	public CreateTextDialog(Context c, String title, String fileName,
			String content)
	{
		System.gc();

		mContext = c;
		mLayoutInf = LayoutInflater.from(mContext);
		mTitle = title;
		mFileName = fileName;
		mContent = content;

		// 初始化播放控制器
		mAnchorListHelper = new AnchorAudioController(
				(Activity) mContext);
		// The broadcast receiver registered here is unregistered in onDismiss for the main dialog
		// and in onCancel when mDialog is cancelled.
		mAnchorListHelper.setListener(this);

		mPlayEventRecver = mAnchorListHelper
				.registerBroadcast(mContext);
		
		
		mTextManager = ReferenceTextManager.getInstance();
	}

	public void setListener(OnCreatTextDialogClickListener l)
	{
		mListener = l;
	}


	
	/**
	 * Needs initContentView to have run first, because mEditText is assigned there. The cursor
	 * ends up after the last character, and a null text throws at text.length().
	 */
	public void setTextContent(String text)
	{
		mEditText.setText("");
		mEditText.setText(text);
		mEditText.setSelection(text.length());
		
	}

	/**
	 * Order matters here. mScrollView must be found before buildAnchorView calls
	 * checkTotalWidthForce on it, and mAnchorItems must be loaded before clearBitmap and
	 * buildAnchorView read it.
	 */
	@Override
	protected View initContentView()
	{
		setDialogTitle(mTitle);
		mContentView = mLayoutInf.inflate(R.layout.create_new_text, null);

		mScrollView = (CustomHorizontalScrollView) mContentView
				.findViewById(R.id.anchor_scroller);
		mScrollView.setOnScrollConditionListner(this);
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				
				// When the finger lifts or the gesture is cancelled, the scroll view's own task
				// starts. Returning false leaves the event to the view's normal scrolling.
				if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					mScrollView.startScrollerTask();

				return false;
			}
		});
		mScrollView.setTrackMode(CustomHorizontalScrollView.TRACK_MODE_RIGHT);

		mEditText = (EditText) mContentView.findViewById(R.id.edit_tts_ring);
	
		mClearLayout = (LinearLayout) mContentView.findViewById(R.id.words_count_and_clear_layout);
		mTextCountTV = (TextView) mContentView.findViewById(R.id.words_count_tv);
		
		mClearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Clearing is ignored while the selected anchor is playing, so the text being
				// previewed is not erased.
				if(mAnchorListHelper == null || mAnchorListHelper != null && !mAnchorListHelper.isPlaying(mAnchorItems.get(mSelectedPos)))
				{
					mEditText.setText("");
				}
			}
		});
		

		// The counter shows characters left: with a maximum of 50 and content counting as 12, it
		// shows 38.
		int max = ClientVersion.getInstance().getMaxInputWords(mContext);
		mEditText.setFilters(new InputFilter[]{new EditTextFilter(mEditText,mContext,1)});
		mEditText.addTextChangedListener(new MyTextWatcher(mTextCountTV, mContext, max,1));
		
		if(mContent != null)
		{
			setTextContent(mContent);
			int count = max - TextCounter.countTextLength(mContent);
			mTextCountTV.setText(count + "");
		}
		else
		{
			mTextCountTV.setText(max + "");
		}
		
		// Both values come from the same anchor cache. More anchors are merged into mResult later
		// through addAnchorCheck.
		mResult = AnchorListCacheV2.getInstance(mContext).getResult();
		mAnchorItems = AnchorListCacheV2.getInstance(mContext).getResult().mAnchorList;

		// Drops bitmaps still attached to the cached anchor items.
		clearBitmap();
		buildAnchorView(false);

		startImageLoader();
		
		mExamplesTv = (TextView) mContentView.findViewById(R.id.reference_examples);
		String getcode = "精彩示例";
		// The whole label is one span; the tap itself is handled by the TextView click listener
		// below.
		SpannableString str = new SpannableString(getcode);  
	
	    MyClickableSpan span = new MyClickableSpan(){

			@Override
			public void onClick(View widget)
			{
				
			}};

		str.setSpan(span, 0, getcode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				
				
		mExamplesTv.setText(str);
		mExamplesTv.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				handleExamples();
			}
		});

		return mContentView;
	}

	//根据屏幕宽度按每屏3.5个主播排列
	private void buildAnchorView(boolean scroll)
	{
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper
				.getScreenInfo((Activity) mContext);
		int w = (int) (sp.mWidth / COLNUM);
		int size = mAnchorItems.size();
		int space = mContext.getResources().getDimensionPixelOffset(
				R.dimen.anchor_singleline_grid_spacing);
		int totalwd = size * w + size * space;

		// The previous fetcher's caches are cleared before it is replaced.
		if (mImageFetcher != null)
		{
			mImageFetcher.clearCache();
			mImageFetcher.clearMemoryCache();
		}
		mImageFetcher = new ImageFetcher(mContext, w);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext,
				"anchor_img");
		cacheParams.setMemCacheSizePercent(mContext, 0.1f); // Set memory cache
		// to 10% of
		// mem class

		mImageFetcher.setLoadingImage(R.drawable.default_singer);

		// Each image URL is opened as a MultiInputStream with fragment download off and one retry.
		// A malformed URL yields null.
		mImageFetcher.setInputStreamProvider(new InputStreamProvider()
		{
			@Override
			public InputStreamWithOpen getInputStream(String urlStr)
			{
                MultiInputStream stream = null;
                
                try
                {
                    stream = new MultiInputStream(urlStr, mContext);
                    stream.setUseFragmentDownload(false);
                    stream.setRetryCount(1);
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
                
                return stream;
			}
		});

		mImageFetcher.setHttpCacheSize(0);

		// Add a cache to the image worker
		mImageFetcher.addImageCache(cacheParams);
		mImageFetcher.setImageFadeIn(false);

		mGridView = (GridView) LayoutInflater.from(mContext).inflate(
				R.layout.single_line_anchor_gridview, null);
		mGridView.setColumnWidth(w);
		// Making the column count equal to the item count keeps every anchor in one row.
		mGridView.setNumColumns(size);
		mAdapter = new AnchorPlayerAdapter(mContext, mAnchorItems, w,
				mImageFetcher);
		
		mGridView.setBackgroundResource(R.color.transparent);
		mGridView.setFadingEdgeLength(0);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		// Restores the play-state highlight on the selected anchor after the adapter is replaced.
		if (getPlayer() != null)
			mAdapter.refreshUI(mSelectedPos, getPlayer().getPlayState(),
					mGridView);

		mScrollView.checkTotalWidthForce();

		LinearLayout gridLayout = new LinearLayout(mContext);
		gridLayout.setLayoutParams(new ViewGroup.LayoutParams(totalwd,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		gridLayout.setPadding(10, 0, 10, 0);
		gridLayout.addView(mGridView);
		LinearLayout layout = (LinearLayout) mContentView
				.findViewById(R.id.acnhor_container_layout);
		// Removing the old views first makes repeated builds replace the grid instead of stacking
		// grids.
		layout.removeAllViews();
		layout.addView(gridLayout);
		
		if(scroll)
			mScrollView.scrollBy(w/2, 0);
	}

	private void startImageLoader()
	{
	}

	/**
	 * 恢复图片加载器
	 **/
	public void resumeImageLoader()
	{
		if (mImageLoader != null)
			mImageLoader.resume();
	}

	/**
	 * 暂停图片加载器
	 **/
	public void pauseImageLoader()
	{
		if (mImageLoader != null)
			mImageLoader.cancel();
	}

	/**
	 * 回收图片加载器
	 **/
	public void recycleImageLoader()
	{
		// The field is nulled, so later resume and pause calls do nothing.
		if (mImageLoader != null)
		{
			mImageLoader.clear();
			mImageLoader = null;
		}
	}
	/**
	 * Opens the reference screen only when four checks pass: a category list is cached, it is not
	 * empty, its first item has an id, and the content list cached for that id is not empty. Any
	 * other case starts requestExamples. Only the first category is checked.
	 */
	private void handleExamples(){
		if(mTextManager.getTextCategoryListResult() == null)
		{
			requestExamples();
			return;
		}
		List<TextCategoryItem> catgoryList = mTextManager.getTextCategoryListResult().getTextList();
		if(catgoryList.size() < 1)
		{
			requestExamples();
			return;
		}
		TextCategoryItem item = catgoryList.get(0);
		if(item == null || item.mId == null)
		{
			requestExamples();
			return;
		}
		QueryTextContentListResult result = mTextManager.getContentListResult(item.mId);
		
		List<TextContentItem> contents = null;
		int contentsSize = 0;
		if(result != null)
		{
			contents = result.getTextContentList();
			contentsSize = contents.size();
		}
		if(contentsSize > 0)
		{
			gotoReferenceTextActivity();		
		}
		else
		{
			requestExamples();	
		}
		
	}
	private void gotoReferenceTextActivity()
	{
		Activity a = (Activity) mContext;
		Intent i = new Intent(a, ReferenceTextActivity.class);
		// Uses request code 100. The result returns to the host Activity, not to this dialog.
		a.startActivityForResult(i, 100);

	}
	private void requestExamples()
	{
		// Starts the category request. Its response triggers a content request, and one wait
		// dialog covers both; its timeout is the invoker's timeout plus 30000 ms.
		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		request.setStart(0);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(),mContext);
		showWaitDlg(invoker.getTimeout()+30000, true, 0);
	}
	private void requestMoreAnchor()
	{
		// Requests more only when the server total exceeds the loaded count. With a total of 40
		// and 20 loaded, the request starts at offset 20.
		if (mResult.getTotal() > mResult.getAnchorListSize())
		{
			mPreSize = mResult.getAnchorListSize();

			QueryAnchorListRequest request = new QueryAnchorListRequest();

			request.setStart(mPreSize);

			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
					new IFlytekHttpRequestInvoker.WaitDialogHandler()
					{

						@Override
						public void onShowWaitDialog()
						{
							showWaitDlg();

						}

						@Override
						public void onDismissWaitDialog()
						{
							dismissWaitDlg();

						}
					});

			mRequestHandler = invoker.execute(request, this,
					request.getPostContent(), mContext);
			showWaitDlg(invoker.getTimeout(), true, 0);
		}
	}

	private void cancelRequest()
	{
		// There is one shared request handle; nulling it makes repeated calls no-ops.
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	protected void onCancelClicked()
	{
		cancelRequest();

		if (getPlayer() != null)
			getPlayer().stop();

		dismiss();
	}

	@Override
	protected void onSaveClicked()
	{
			onSave();
	}

	/**
	 * The steps run in this order: check storage, stop any preview, validate the trimmed text,
	 * then use a cached file for the anchor and text if one exists on disk, or else download.
	 */
	private void onSave()
	{
		if (!SDCardHelper.isExternalStorageAvailableWithTip(mContext))
			return;

		if (getPlayer() != null)
		{
			getPlayer().stop();
		}

		String text = mEditText.getText().toString().trim();
		
		if(isInputValid(text))
		{
			String path = mAnchorListHelper.getCacheFilePath(
					mAnchorItems.get(mSelectedPos), text);

			if (path != null)
			{
				File f = new File(path);
				if (f.exists())
				{
					showWaitDlg(-1, true, -1);
					creatAudioVoiceClip(path);
				} else
				{
					downloadMP3();
				}
			} else
			{
				downloadMP3();
			}
		}
	}

	/**
	 * Downloads when the anchor controller has a non-blank URL for the text. Otherwise it asks the
	 * TTS service, and the response handler downloads the returned URL.
	 */
	private void downloadMP3()
	{
		String text = mEditText.getText().toString().trim();
		
		String url = mAnchorListHelper.getCurUrl(
				mAnchorItems.get(mSelectedPos), text);
		if (url != null && !"".equalsIgnoreCase(url.trim()))
		{
			showWaitDlg(-1, true, 0);
			startDownloadFile(url);
		} else
		{
			requestTTS();
		}
	}

	private void requestTTS()
	{
		// The response comes back in onHttpRequestCompleted, in the branch that casts to
		// DiyRingTTSResult.
		DiyRingTTSRequest request = new DiyRingTTSRequest();
		
		String text = mEditText.getText().toString().trim();
		
		request.setHandleUpgrate(false);
		request.setTextContent(text);
		AnchorItem item = mAnchorItems.get(mSelectedPos);
		request.setAnchorId(item.mId);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		
		mRequestHandler = invoker.execute(request, this,
				request.getPostContent(), mContext);
		
		showWaitDlg(-1, true, 0);
		
	}

	private void startDownloadFile(final String url)
	{
		// The file is saved as mFileName plus ".mp3" in the voice clip folder. Download completion
		// arrives in execute.
		mHandler.post(new Runnable()
		{
			public void run()
			{
				WebMusicItem item = new WebMusicItem();
				item.setFileDownloadUrl(url);
				item.setFileName(mFileName + ".mp3");
				String dir = FolderMgr.getInstance().getVoiceClipDir();
				DownloadHelper helper = new DownloadHelper(mContext, dir);

				helper.start(item, mWaitDlg);
				helper.setOnDownloadCompleteCmd(CreateTextDialog.this);
			}
		});
	}

	/**
	 * srcFilePath is the cached file when one exists, or null when called from execute after a
	 * download. The clip stores the untrimmed text.
	 */
	private synchronized void creatAudioVoiceClip(String srcFilePath)
	{
		IFlytekLog.e("devlog","生成clip");
		mAudioVoiceClip = new AudioVoiceClip(mContext, mFileName,
				1);
		mAudioVoiceClip.setTextContnt(mEditText.getText().toString());
		AnchorItem item = mAnchorItems.get(mSelectedPos);
		mAudioVoiceClip.setAnchorId(item.mId);
		mAudioVoiceClip.setListener(this);
		mAudioVoiceClip.setCopySrcFilePath(srcFilePath);
		mAudioVoiceClip.create();
	}

	private void cacelCreate()
	{
		if (mAudioVoiceClip != null)
			mAudioVoiceClip.cancel();
	}

	@Override
	public void onScrollStoped()
	{

	}

	@Override
	public void onScrollToLeftEdge()
	{

	}

	@Override
	public void onScrollToRightEdge()
	{
		// Reaching the right edge is the only trigger for loading more anchors.
		requestMoreAnchor();
	}

	@Override
	public void onScrollToMiddle()
	{

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// The tile is reset to UNINIT, and onPlayStart or onPlayStop sets its real state later.
		// Empty text plays the anchor's own voice; otherwise the typed text is played or stopped.
		mSelectedPos = arg2;
		mAdapter.refreshUI(arg2, PlayState.UNINIT, mGridView);
		
		String text = mEditText.getText().toString().trim();
		
		if(text == null || "".equalsIgnoreCase(text))
			mAnchorListHelper.playAnchorVoice(mAnchorItems.get(arg2));
		else
			mAnchorListHelper.playOrStopTTS(mAnchorItems.get(arg2), text);

	}

	/**
	 * Whitespace-only text counts as empty: it shows a tip and returns false.
	 */
	private boolean isInputValid(String text)
	{
		boolean res = false;
		if (text == null || "".equals(text.trim()))
		{
			Toast.makeText(mContext, R.string.input_some_text_tip,
					Toast.LENGTH_SHORT).show();
		} else
		{
			res = true;
		}

		return res;
	}

	/**
	 * Attaches the bitmap to the first anchor whose id matches, then redraws the grid whether or
	 * not a match was found.
	 */
	@Override
	public void onItemComplete(ImageLoader loader, final String id, Bitmap bmp)
	{

		if (mAnchorItems != null && mAnchorItems.size() > 0)
		{
			for (int i = 0; i < mAnchorItems.size(); i++)
			{
				AnchorItem item = mAnchorItems.get(i);

				if (id.equals(item.mId))
				{
					item.mBitmap = bmp;
					break;
				}

			}
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCancel(ImageLoader loader)
	{
	}

	@Override
	public void onComplete(ImageLoader loader)
	{
	}

	@Override
	public void onError(ImageLoader loader, String url, int error)
	{
	}

	/**
	 * The result is handled on the handler's thread. The switch uses request type ids: the TTS
	 * branch downloads the audio URL, the anchor branch merges more anchors, the category branch
	 * caches and chains a content request, and the content branch caches and opens the reference
	 * screen. A failed result closes the wait dialog and shows the server's description.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId)
	{
		if(result == null)
			return;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (result.requestSuccess())
				{
					switch (requestTypeId)
					{
					case 76:
						DiyRingTTSResult rst = (DiyRingTTSResult) result;
						mTTSUrl = rst.getAudioUrl();
						startDownloadFile(mTTSUrl);
						break;
					case 71:
						onMoreAnchorResult((QueryAnchorListResult) result);
						break;
					case 73:
						mCatgoryResult = (QueryTextCategoryListResult) result;
						// Caching the categories here lets the next handleExamples skip the
						// category request.
						mTextManager.setCatgorys(mCatgoryResult);
						// An empty category list ends the request chain here.
						if (mCatgoryResult.getTextList().size() < 1)
						{
							dismissWaitDlg();
							break;
						}
						String expName = mCatgoryResult
								.getTextList().get(0).mId;
						QueryTextContentListRequest request = new QueryTextContentListRequest();
						request.setName(expName);
						request.setStart(0);
						
						// Replacing mRequestHandler makes a cancel or timeout stop this follow-up
						// request. The wait dialog from requestExamples stays open until this
						// response arrives.
						mRequestHandler = HttpRequestInvoker.execute(request,
								CreateTextDialog.this,
								request.getPostContent(), mContext);
						break;
					case 74:
						dismissWaitDlg();
						QueryTextContentListResult contentResult = (QueryTextContentListResult) result;
						if(contentResult.getTextContentList().size() >0 )
						{
							// Stored under the first category's id, which is the key
							// handleExamples looks up.
							mTextManager.put(mCatgoryResult
									.getTextList().get(0).mId, contentResult);
							
							gotoReferenceTextActivity();
						}
						else
						{
							IFlytekLog.e("devlog", "服务器返回包有问题");
						}

						break;
					}

				} else
				{
					dismissWaitDlg();
					Toast.makeText(mContext, result.getReturnDesc(),
								   Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * A null or empty result only closes the wait dialog. Otherwise each item goes through
	 * addAnchorCheck, and the grid is rebuilt and nudged by half a column.
	 */
	private void onMoreAnchorResult(QueryAnchorListResult result)
	{
		dismissWaitDlg();

		boolean add;

		if (result != null && result.getAnchorListSize() > 0)
		{
			pauseImageLoader();

			int size = result.getAnchorListSize();
			List<AnchorItem> list = result.getAnchorList();
			AnchorItem item;
			for (int i = 0; i < size; i++)
			{
				item = list.get(i);
				add = mResult.addAnchorCheck(item);
				if (add && mImageLoader != null)
				{
					mImageLoader
							.addUrl(
									item.mPicUrl,
									item.mId,
									FolderMgr
											.getInstance()
											.getImageName(
													item.mPicUrl,
													"anchor",
													item.mId));
				}

			}

			buildAnchorView(true);
		}
	}

	/**
	 * 网络请求遇到异常
	 **/
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err)
	{
		dismissWaitDlg();

		mHandler.post(new Runnable()
		{
			public void run()
			{
				Toast.makeText(mContext, mContext.getString(R.string.network_exception_retry_later),
					   Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id)
	{
		// Cancels the pending request so a late response is not handled after the timeout message.
		cancelRequest();
		
		Toast.makeText(mContext, mContext.getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void handleExitCreate()
	{
		// Hands back the text untrimmed, as typed.
		if (mListener != null)
		{
			String content = mEditText.getText().toString();
			mListener.onSaveTTSContent(content);
		}
	}
	
	/**
	 * Two kinds of dialog end up here. Closing the progress dialog cancels the request and the
	 * clip being created. Closing the main dialog releases images and saves the draft unless a
	 * work was produced. It also stops playback, unregisters the receiver and drops mDialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (dialog instanceof CustomProgressDialog)
		{
			cancelRequest();

			cacelCreate();
		}
		else if (dialog instanceof MyDialog)
		{
			recycleImageLoader();
			clearBitmap();
			System.gc();

			if (mListener != null && mIsSaveTextContent)
			{
				String content = mEditText.getText().toString();
				mListener.onSaveTTSContent(content);
			}

			if (getPlayer() != null)
				getPlayer().stop();
			mAnchorListHelper.unRegisterBroadcast(mContext, mPlayEventRecver);
			mDialog = null;
		}

	}

	/**
	 * Null items in the list are skipped.
	 */
	private void clearBitmap()
	{
		if (mAnchorItems != null)
		{
			for (AnchorItem item : mAnchorItems)
			{
				if (item != null)
					item.mBitmap = null;
			}
		}
	}

	/**
	 * Sampling reads the clip's PCM file and duration and uses the screen width as its third
	 * input. Its result arrives in onSampleComplete or onSampleError.
	 */
	@Override
	public void onCreateComplete()
	{
		mSampleThread = new SampleThread();

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper
				.getScreenInfo((Activity) mContext);

		mSampleThread.setListener(this);
		mSampleThread.start(mAudioVoiceClip.getPCMFilePath(),
							mAudioVoiceClip.getDuration(), sp.mWidth);
	}

	/**
	 * Code -2 shows the storage tip and -1 a creation-failed toast. Any other code only closes the
	 * wait dialog.
	 */
	@Override
	public void onCreateError(final int err)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				dismissWaitDlg();
				switch (err)
				{
				case -2:
					Toast.makeText(mContext, R.string.sd_no_storage_tips,
							Toast.LENGTH_SHORT).show();
					break;
				case -1:
					Toast.makeText(mContext, "作品创建失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		});
	}

	/**
	 * Download finished, so the clip is built with a null source path.
	 */
	@Override
	public void execute(WebMusicItem item)
	{
		showWaitDlg(-1, true, -1);
		creatAudioVoiceClip(null);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The receiver is unregistered only for the main dialog. The request is cancelled for any
		// cancelled dialog.
		if (dialog == mDialog)
			mAnchorListHelper.unRegisterBroadcast(mContext, mPlayEventRecver);

		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	@Override
	public void onPlayStart(AnchorItem item)
	{
		// Updates the selected tile whichever item is passed.
		mAdapter.refreshUI(mSelectedPos, PlayState.PLAYING, mGridView);
	}

	@Override
	public void onPlayStop(AnchorItem item)
	{
		mAdapter.refreshUI(mSelectedPos, PlayState.PAUSED, mGridView);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Returning false leaves every key to the default dialog handling.
		return false;
	}

	/**
	 * mIsSaveTextContent is cleared before dismiss so that onDismiss does not also save the draft.
	 * When the anchor controller has no URL, as on the TTS path, mTTSUrl is passed instead.
	 */
	@Override
	public void onSampleComplete(final byte[] buf)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				dismissWaitDlg();

				mIsSaveTextContent = false;
				if (mListener != null)
				{
					String text = mEditText.getText().toString().trim();
					String url = mAnchorListHelper.getCurUrl(
							mAnchorItems.get(mSelectedPos),
							text);
					if (url == null
							|| "".equalsIgnoreCase(url))
					{
						url = mTTSUrl;
					}

					mListener.onSaveTTSWorkClip(mAudioVoiceClip, url, buf);
				}

				dismiss();
			}
		});
	}

	@Override
	public void onSampleError()
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				dismissWaitDlg();

				Toast.makeText(mContext, "采样出错", Toast.LENGTH_SHORT).show();

				// A sampling failure closes the dialog as well as showing the toast.
				dismiss();
			}
		});
	}

	/**
	 * 生产作品对话框监听
	 * 
	 */
	public static interface OnCreatTextDialogClickListener
	{
		/**
		 * 回调
		 * 
		 * @param clip
		 *            音频播放Clip
		 * @param audioUrl
		 *            音频文件下载Url
		 * @param gridData
		 *            采样数据
		 */
		public void onSaveTTSWorkClip(AudioVoiceClip clip, String audioUrl,
				byte[] gridData);

		/**
		 * 保存文本内容
		 * @param content
		 */
		public void onSaveTTSContent(String content);
	}
}
