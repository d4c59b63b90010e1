/*
 * An activity for turning typed text into a voice clip. The user types text, picks an anchor from
 * a single horizontally scrolling row, and can preview it. Saving either copies a locally cached
 * file or downloads one for the chosen anchor and text. That result feeds an AudioVoiceClip, which
 * is serialized back to the caller before the activity finishes. Scrolling to the right edge pages
 * in more anchors and rebuilds the row. The "精彩示例" link loads example categories and their
 * contents, caching them in ReferenceTextManager, then opens ReferenceTextActivity, whose pick
 * returns through onActivityResult.
 */
package com.iflytek.ringdiyclient.create;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.EditTextFilter;
import com.iflytek.ringdiyclient.MyTextWatcher;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ReferenceTextActivity;
import com.iflytek.ringdiyclient.data.AnchorListCache;
import com.iflytek.ringdiyclient.data.AnchorListCacheV2;
import com.iflytek.ringdiyclient.data.ReferenceTextManager;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.DownloadHelper;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.VoiceShowImageStrechHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyClickableSpan;
import com.iflytek.utility.ScreenDisplayHelper;

import java.io.File;
import java.util.List;

/**
 * @Description 写一段界面
 * 
 */
public class CreateNewTextActivity extends BaseCreateActivity implements View.OnClickListener, HttpRequestListener, AdapterView.OnItemClickListener,
        CustomHorizontalScrollView.OnScrollConditionListner, ImageLoader.OnImageLoaderListener, DownloadHelper.OnDownloadCompleteCommand,
        VoiceClip.OnVoiceClipCreateListener {

    // 主播显示列数
    private static final float COLNUM = 3.5f;

    public static final String EXAMPLE_TEXT = "exampl_text";

    /**
     * Intent extra key read in initView; its value becomes mFileName, the file name that
     * startDownloadFile gives the downloaded audio.
     */
    public static final String TTS_FILE_TAG = "tts_file";

    /**
     * Checked in onDestroy; while true, the edit box's text is handed to saveCacheText on
     * teardown.
     */
    private boolean mSaveText = true; // 退出时是否保存文本

    private String mExampleText = null;

    private ReferenceTextManager mTextManager = null;

    /** 文本话题列表 **/
    private QueryTextCategoryListResult mCatgoryResult = null;
    /** 主播列表结果 **/
    private QueryAnchorListResult mResult;
    /** 主播列表数据 **/
    private List<QueryAnchorListResult.AnchorItem> mAnchorItems;
    /** 请求更多前的主播数 **/
    private int mPreSize = -1;

    private int mPreAnchorIndex = -1;
    /** 主播显示控件 **/
    private GridView mGridView;
    /** 主播图片加载器 **/
    private ImageLoader mImageLoader;
    /** 主播数据适配器 **/
    private AnchorPlayerAdapter mAdapter;

    /**
     * Created in onCreate and used for anchor preview playback, for the download URL and the
     * cached file path of an anchor plus text, and for registering the player broadcast receiver.
     */
    private AnchorAudioController mAnchorListHelper;

    /** 可滚动的控件 **/
    private CustomHorizontalScrollView mScrollView;

    private EditText mEditText;

    private View mClearLayout;

    private TextView mTextCountTV;
    /** 播放事件接收器 **/
    private AnchorAudioController.PlayerEventReceiver mPlayEventRecver;

    private TextView mExamplesTv;

    private Mp3OperationThread mDecoder = null;

    private boolean mIsRunOtherDecoder = false;

    private String mScrFilePath = null;
    /** 记录选中的哪个元素 **/
    private int mSelectPos = 0;

    /**
     * Built in creatAudioVoiceClip, cancelled when the wait dialog with id -1 is cancelled, and
     * serialized into the result in onCreateComplete.
     */
    private AudioVoiceClip mAudioVoiceClip = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mAnchorListHelper = new AnchorAudioController(this);
        // The receiver returned here is kept so onDestroy can unregister the same instance.
        mPlayEventRecver = mAnchorListHelper.registerBroadcast(this);
        mTextManager = ReferenceTextManager.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with pauseImageLoader in onPause so anchor images stop loading while the activity
        // is hidden.
        resumeImageLoader();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseImageLoader();
        // Keeps the soft keyboard from popping up again when the activity returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the text before the base teardown work below, while the view still holds it.
        if (mSaveText) {
            String str = mEditText.getText().toString();
            saveCacheText(str);
        }
        mAnchorListHelper.unRegisterBroadcast(this, mPlayEventRecver);
        recycleImageLoader();
    }

    /**
     * @Description 初始化
     */
    private void initView() {
        addContentView(R.layout.create_new_text);
        setTitleString("写一段");
        mScrollView = (CustomHorizontalScrollView) findViewById(R.id.anchor_scroller);
        mScrollView.setOnScrollConditionListner(this);
        // On finger up or cancel, the scroll view's scroller task starts so it can report stop and
        // edge events; returning false leaves normal touch scrolling to the scroll view.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mScrollView.startScrollerTask();
                }
                return false;
            }
        });

        mEditText = (EditText) findViewById(R.id.edit_tts_ring);
        mClearLayout = findViewById(R.id.words_count_and_clear_layout);
        mTextCountTV = (TextView) findViewById(R.id.words_count_tv);

        mClearLayout.setOnClickListener(this);
        // Builds the anchor row from the cached anchor list before any network paging.
        buildAnchorView(false);
        String text = loadCacheText();
        mFileName = getIntent().getStringExtra(TTS_FILE_TAG);

        deleteAudioFile(getMP3FilePath());
        deleteAudioFile(getMP3FilePath());

        // edit属性设置
        InputFilter[] filters = new InputFilter[1];
        // setFilters replaces any filters already on the field, so EditTextFilter is the only one.
        filters[0] = new EditTextFilter(mEditText, this, 1);
        mEditText.setFilters(filters);

        // 允许用户输入的最大长度
        final int maxInputWords = ClientVersion.getInstance().getMaxInputWords(this);
        // The watcher keeps the count TextView updated against the per-version maximum from
        // ClientVersion.
        final MyTextWatcher listener = new MyTextWatcher(mTextCountTV, this, maxInputWords, 1);
        mEditText.addTextChangedListener(listener);
        // Set after the watcher is attached so the count view reflects the initial text too.
        mEditText.setText(text);

        mExamplesTv = (TextView) findViewById(R.id.reference_examples);
        String ds = "精彩示例";
        SpannableString sp = new SpannableString(ds);
        // The clickable span covers the whole label; the LinkMovementMethod set below is what
        // delivers taps on a ClickableSpan to onClick.
        sp.setSpan(new MyClickableSpan() {
            @Override
            public void onClick(View widget) {
                handleExamples();
            }
        }, 0, ds.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mExamplesTv.setText(sp);
        mExamplesTv.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * @param animate
     *            是否滚动
     * @Description 构建主播显示View
     */
    private void buildAnchorView(boolean animate) {
        // Rebuilds the row from scratch each time. Items get screen width / 3.5; for example, 1080
        // / 3.5 truncates to 308, so 10 anchors give a 3080-pixel wrapper. One column per anchor
        // keeps every anchor on a single line, and the fixed wrapper width is what lets the
        // horizontal scroll view scroll. With animate set, the view moves half an item (154 here)
        // so newly paged anchors come into view.
        mResult = AnchorListCacheV2.getInstance(this).getResult();
        mAnchorItems = AnchorListCacheV2.getInstance(this).getResult().mAnchorList;
        ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(this);
        int itemWidth = (int) (sp.mWidth / COLNUM);
        int gridWidth = itemWidth * mAnchorItems.size();

        // Removes the previous wrapper layout from its container, since a new wrapper is appended
        // below and the row would otherwise appear twice.
        if (mGridView != null && mGridView.getParent() != null) {
            ViewGroup oldGrid = (ViewGroup) mGridView.getParent();
            ((ViewGroup) oldGrid.getParent()).removeView(oldGrid);
        }
        mGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.single_line_anchor_gridview, null);
        int numCol = mAnchorItems.size();
        mGridView.setColumnWidth(itemWidth);
        mGridView.setNumColumns(numCol);
        mAdapter = new AnchorPlayerAdapter(this, mAnchorItems, itemWidth, null);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        LinearLayout gridLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridLayout.setLayoutParams(params);
        gridLayout.addView(mGridView);

        LinearLayout parent = (LinearLayout) findViewById(R.id.acnhor_container_layout);
        parent.addView(gridLayout);
        if (animate) {
            mScrollView.scrollBy(itemWidth / 2, 0);
        }
        // Forces the scroll view to re-measure its content width after the wrapper changes size.
        mScrollView.checkTotalWidthForce();
        startImageLoader();
    }

    /** 图片加载器刷新或生成 **/
    private void startImageLoader() {
        // Clears any earlier loader before replacing it, then queues one image per anchor, keyed
        // by anchor id, with a file name from FolderMgr; results arrive in onItemComplete.
        if (mImageLoader != null) {
            mImageLoader.clear();
        }
        VoiceShowImageStrechHelper helper = new VoiceShowImageStrechHelper(this, R.drawable.default_singer);
        mImageLoader = new ImageLoader(this);
        mImageLoader.setImageProcessor(helper);
        mImageLoader.addOnImageLoaderListener(this);
        FolderMgr mgr = FolderMgr.getInstance();
        for (int i = 0; i < mAnchorItems.size(); i++) {
            QueryAnchorListResult.AnchorItem item = mAnchorItems.get(i);
            String url = item.getPicUrl();
            String id = item.mId;
            String filename = mgr.getImageName(item.getPicUrl(), "anchor", item.mId);
            mImageLoader.addUrl(url, id, filename);
        }
        mImageLoader.load();
    }

    /** 恢复图片加载器 **/
    private void resumeImageLoader() {
        if (mImageLoader != null) {
            mImageLoader.resume();
        }
    }

    /** 暂停图片加载 **/
    private void pauseImageLoader() {
        if (mImageLoader != null) {
            mImageLoader.cancel();
        }
    }

    /** 回收图片加载器变量 **/
    private void recycleImageLoader() {
        // Nulling the field makes later resume and pause calls no-ops.
        if (mImageLoader != null) {
            mImageLoader.clear();
            mImageLoader = null;
        }
    }

    /**
     * @Description 加载手机中保存的文本
     */
    private String loadCacheText() {
        return "";
    }

    /**
     * @Description 保存文本
     */
    private void saveCacheText(String str) {
    }

    /**
     * @Description 保存到作品
     */
    private void onSaveWorkFile() {
    }

    private void startDownloadFile() {
        // The URL comes from the selected anchor and the trimmed text. The file is downloaded into
        // the record folder under mFileName, and execute() runs when it completes.
        String str = mEditText.getText().toString().trim();
        String downUrl = mAnchorListHelper.getCurUrl(mAnchorItems.get(mSelectPos), str);

        WebMusicItem item = new WebMusicItem();
        item.setFileDownloadUrl(downUrl);
        item.setFileName(mFileName);
        String folder = FolderMgr.getInstance().getRecordFileFolder();
        DownloadHelper helper = new DownloadHelper(this, folder);
        helper.start(item);
        helper.setOnDownloadCompleteCmd(this);
    }

    private boolean isInputValid(String str) {
        // Null or whitespace-only input shows a tip toast and fails.
        if (str == null || "".equals(str.trim())) {
            Toast.makeText(this, R.string.input_some_text_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** 处理精彩示例 **/
    private void handleExamples() {
        /** 判断是否已经缓存 **/
        if (mTextManager.getTextCategoryListResult() != null) {
            List<QueryTextCategoryListResult.TextCategoryItem> list = mTextManager.getTextCategoryListResult().getTextList();
            if (list.size() > 0) {
                QueryTextCategoryListResult.TextCategoryItem element = list.get(0);
                if (element != null && element.mId != null) {
                    QueryTextContentListResult contentResult = mTextManager.getContentListResult(element.mId);
                    int startSize = 0;
                    if (contentResult != null) {
                        List<QueryTextContentListResult.TextContentItem> contentList = contentResult.getTextContentList();
                        startSize = contentList.size();
                    }
                    if (startSize > 0) {
                        gotoReferenceTextActivity();
                        return;
                    }
                }
            }
        }
        requestExamples();
    }

    /** 请求精彩示例内容 **/
    private void requestExamples() {
        // The wait dialog uses id 0, so cancelling it reaches cancelRequest. It stays up through
        // the follow-up content request, which is dismissed in the 74 branch, so its timeout is
        // the invoker's plus 30000 ms.
        QueryTextCategoryListRequest listRequest = new QueryTextCategoryListRequest();
        listRequest.setStart(0);
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mRequestHandler = invoker.execute(listRequest, this, listRequest.getPostContent(), this);
        showWaitDlg(invoker.getTimeout() + 30 * 1000, true, 0);
    }

    /**
     * @Description 获取更多主播
     */
    private void requestMoreAnchor() {
        // Pages only while the server total exceeds what is held. For example, total 25 with 10
        // held requests from offset 10, and mPreSize records that 10.
        if (mResult.getTotal() > mResult.getAnchorListSize()) {
            mPreSize = mResult.getAnchorListSize();
            QueryAnchorListRequest requst = new QueryAnchorListRequest();
            requst.setStart(mPreSize);

            // Lets the invoker itself show and dismiss this activity's wait dialog.
            IFlytekHttpRequestInvoker.WaitDialogHandler handler = new IFlytekHttpRequestInvoker.WaitDialogHandler() {
                @Override
                public void onShowWaitDialog() {
                    CreateNewTextActivity.this.showWaitDlg();
                }

                @Override
                public void onDismissWaitDialog() {
                    CreateNewTextActivity.this.dismissWaitDlg();
                }
            };
            IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(handler);
            mRequestHandler = invoker.execute(requst, this, requst.getPostContent(), this);
            showWaitDlg(invoker.getTimeout(), true, 0);
        }
    }

    /**
     * @Description 取消网络请求
     */
    private void cancelRequest() {
        if (mRequestHandler != null) {
            // Nulling the handle makes repeated cancels from the dialog or a timeout harmless.
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    private void gotoReferenceTextActivity() {
        Intent i = new Intent(this, ReferenceTextActivity.class);
        // Request code 1; onActivityResult does not check the code and acts on any RESULT_OK.
        startActivityForResult(i, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clearing the text also updates the word count through the attached watcher.
        if (v == mClearLayout) {
            mEditText.setText("");
        }
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
        // A null result is ignored. A failed one shows the server's description on the UI thread.
        if (result != null) {
            if (result.requestSuccess()) {
                switch (requestTypeId) {
                case 71:
                    // Anchor-list page reply, appended by onMoreAnchorResult.
                    onMoreAnchorResult((QueryAnchorListResult) result);
                    break;
                case 73:
                    // The reply is cached in the text manager, then the first category's id is
                    // used to request its contents. An empty category list ends the request here.
                    mCatgoryResult = (QueryTextCategoryListResult) result;
                    mTextManager.setCatgorys(mCatgoryResult);
                    if (mCatgoryResult.getTextList().size() < 1) {
                        dismissWaitDlg();
                        break;
                    }
                    String name = mCatgoryResult.getTextList().get(0).mId;
                    QueryTextContentListRequest listRequest = new QueryTextContentListRequest();
                    listRequest.setName(name);
                    listRequest.setStart(0);
                    mRequestHandler = HttpRequestInvoker.execute(listRequest, this, listRequest.getPostContent(), this);
                    break;
                case 74:
                    // Ends the example flow begun in requestExamples, whatever the content size.
                    dismissWaitDlg();
                    QueryTextContentListResult contentResult = (QueryTextContentListResult) result;
                    List<QueryTextContentListResult.TextContentItem> list = contentResult.getTextContentList();
                    int startSize = list.size();
                    if (startSize > 0) {
                        // Cached under the first category's id, which is the same key
                        // handleExamples checks, so the next tap skips the network.
                        mTextManager.put(mCatgoryResult.getTextList().get(0).mId, contentResult);
                        gotoReferenceTextActivity();
                    } else {
                        // An empty content list is only logged; the dialog is already gone, so the
                        // user sees nothing open.
                        IFlytekLog.e("jdoe", "服务器返回包有问题");
                    }
                    break;
                default:
                    break;
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreateNewTextActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
        // Any request type's network error lands here: the dialog is dismissed and a retry toast
        // is shown on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDlg();
                Toast.makeText(CreateNewTextActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onMoreAnchorResult(QueryAnchorListResult result) {
        // Loading pauses while the list grows. addAnchorCheck reports whether an item was actually
        // added, and only those get their image queued. buildAnchorView then recreates the row
        // with animate set, and its startImageLoader clears this loader and queues every anchor
        // again.
        if (result != null && result.getAnchorListSize() > 0) {
            pauseImageLoader();
            int size = result.getAnchorListSize();
            List<QueryAnchorListResult.AnchorItem> list = result.getAnchorList();
            boolean added = false;
            for (int i = 0; i < size; i++) {
                QueryAnchorListResult.AnchorItem item = list.get(i);
                added = mResult.addAnchorCheck(item);
                if (added && mImageLoader != null) {
                    mImageLoader.addUrl(item.mPicUrl, item.mId, FolderMgr.getInstance().getImageName(item.mPicUrl, "anchor", item.mId));
                }
            }
            resumeImageLoader();
            buildAnchorView(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The field is cleared before the example is set, so the
        // watcher counts from empty.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null) {
                mExampleText = data.getStringExtra("example");
                mEditText.setText("");
                mEditText.setText(mExampleText);
            }
        }
    }

    @Override
    protected void onSaveClick() {
        // Input is trimmed and validated first. If the controller knows a cached file for this
        // anchor and text and it exists on disk, the clip is built from that copy under wait
        // dialog id -1. A null path or a missing file falls back to downloading.
        String str = mEditText.getText().toString().trim();
        if (!isInputValid(str)) {
            return;
        }
        String filePath = mAnchorListHelper.getCacheFilePath(mAnchorItems.get(mSelectPos), str);
        if (filePath != null) // 从本地拷贝文件
        {
            File file = new File(filePath);
            if (file.exists()) {
                showWaitDlg(-1, true, -1);
                creatAudioVoiceClip(filePath);
            } else
                startDownloadFile();
        } else
            startDownloadFile();
    }

    private void creatAudioVoiceClip(String filePath) {
        // Output goes to getMP3FilePath(). The untrimmed text and the selected anchor's id are
        // stored on the clip. filePath is null when this is called after a download, and the clip
        // reports back through onCreateComplete or onCreateError.
        mAudioVoiceClip = new AudioVoiceClip(this, getMP3FilePath(), 1);
        mAudioVoiceClip.setTextContnt(mEditText.getText().toString());
        mAudioVoiceClip.setAnchorId(mAnchorItems.get(mSelectPos).mId);
        mAudioVoiceClip.setListener(this);
        mAudioVoiceClip.setCopySrcFilePath(filePath);
        mAudioVoiceClip.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped index becomes the save target. With empty text, the anchor's own sample voice
        // plays first. The tile is reset to UNINIT, then the controller plays or stops TTS of the
        // text for that anchor.
        String txt = mEditText.getText().toString().trim();
        mSelectPos = position;
        if (txt == null || "".equalsIgnoreCase(txt)) {
            mAnchorListHelper.playAnchorVoice(mAnchorItems.get(position));
        }
        mAdapter.refreshUI(position, PlayState.UNINIT, mGridView);
        mAnchorListHelper.playOrStopTTS(mAnchorItems.get(position), txt);
    }

    @Override
    public void onScrollStoped() {
    }

    @Override
    public void onScrollToLeftEdge() {
    }

    @Override
    public void onScrollToRightEdge() {
        // Reaching the right edge is the only trigger for paging in more anchors.
        requestMoreAnchor();
    }

    @Override
    public void onScrollToMiddle() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog id selects the work to stop: 0 is a network request, and -1 is clip creation.
        if (dialog == mWaitDlg) {
            int id = mWaitDlg.getDialogId();
            switch (id) {
            case 0:
                cancelRequest();
                break;
            case -1:
                if (mAudioVoiceClip != null)
                    mAudioVoiceClip.cancel();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        // A timed-out dialog cancels the pending request and tells the user.
        cancelRequest();
        Toast.makeText(this, getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
        // If mResult is missing or empty, it falls back to AnchorListCache's result. The bitmap is
        // attached to the first anchor whose id matches, then the adapter redraws.
        if (mResult == null || mResult.getAnchorListSize() <= 0) {
            mResult = AnchorListCache.getInstance(this).getResult();
        }

        List<QueryAnchorListResult.AnchorItem> list = mResult.getAnchorList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                QueryAnchorListResult.AnchorItem item = list.get(i);
                if (id.equals(item.mId)) {
                    item.mBitmap = bmp;
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete(ImageLoader loader) {
    }

    @Override
    public void onCancel(ImageLoader loader) {
    }

    @Override
    public void onError(ImageLoader loader, String id, int errorCode) {
    }

    @Override
    public void execute(WebMusicItem item) {
        // The download callback is marshalled to the UI thread before showing the dialog and
        // building the clip with no source path.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showWaitDlg(-1, true, -1);
                creatAudioVoiceClip(null);
            }
        });

    }

    @Override
    public void onCreateComplete() {
        // The clip is returned as a Serializable under "creat_work" in an intent aimed at
        // CreateWorkActivity, set as this activity's result, and the activity then finishes.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDlg();
                Bundle bundle = new Bundle();
                bundle.putSerializable("creat_work", mAudioVoiceClip);
                Intent i = new Intent(CreateNewTextActivity.this, CreateWorkActivity.class);
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
                CreateNewTextActivity.this.finish();
            }
        });

    }

    @Override
    public void onCreateError(int err) {
        // On failure the dialog closes and a failure toast is shown; the activity stays open so
        // the user can retry.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDlg();
                Toast.makeText(CreateNewTextActivity.this, "作品创建失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onCancelClick() {
    }

}
