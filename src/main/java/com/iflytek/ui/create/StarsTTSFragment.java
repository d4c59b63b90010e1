/*
 * Drives a screen where the user types up to 140 width units of text, picks an anchor voice from a
 * horizontally scrolling grid and optionally a background track, previews the synthesized result,
 * and then moves on to a save screen. On first use it fills the editor with example text and loads
 * the background-music categories, each taken from CacheHelper or else fetched over HTTP. All HTTP
 * replies arrive in onHttpRequestCompleted and are routed to a handler by result type. Preview
 * playback goes through TTSController and the shared PlayerService, and the circular progress
 * reads the player's position back. Saving reuses the last synthesized URL unless the text, anchor
 * or background changed since then; otherwise it requests a new synthesis first.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheHelper;
import com.iflytek.control.CircleProgress;
import com.iflytek.control.CircleProvider;
import com.iflytek.control.CustomHorizontalScrollView;
import com.iflytek.control.HorizontalListView;
import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.http.protocol.querybackgroundmusiccategory.QueryBackgroundmusicCategoryRequest;
import com.iflytek.http.protocol.querybackgroundmusiccategory.QueryBackgroundmusicCategoryResult;
import com.iflytek.http.protocol.querybackgroundmusics.Category;
import com.iflytek.http.protocol.querybackgroundmusics.Category.BgAudio;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult.TextCategoryItem;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.NetPlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.TTSVoiceChangerStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.TTSBgAdapter.OnItemSelectedListener;
import com.iflytek.ui.create.TTSController.OnPlayStateChangeListener;
import com.iflytek.ui.create.TTSController.PlayerEventReceiver;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.RingFileHelper;
import com.iflytek.ui.helper.UrlFormatHelper;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.InputLimitFilter;
import com.iflytek.utility.ChineseWidthCounter;
import com.iflytek.utility.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 明星播报 合成
 */
public class StarsTTSFragment extends BaseFragment implements TextWatcher, OnClickListener,
        OnItemClickListener, CircleProvider, OnTimeoutListener, HttpRequestListener,
        OnItemSelectedListener, OnPlayStateChangeListener, edu.mit.mobile.android.imagecache.l, CustomHorizontalScrollView.OnScrollConditionListner
{

    // 作品名正则
    private static final String WORKNAME_REGX = "[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]";

    /**
     * Request code for the save screen started in gotoSaveWork; onActivityResult branches only on
     * resultCode, not on this value.
     */
    private static final int SAVE_WORK_CODE = 103;

    private TextView mTitleTV;

    private View mBackIV;

    /** 文字指示器 */
    private TextView mTextCountIndcatorTV;

    /** <下一步> */
    private TextView mNextStepTV;

    /* 输入编辑框 */
    private EditText mTextEditET;

    /* 清空编辑框 */
    private View mClearIV;

    /* 背景音乐 */
    private View mBgaLayout;

    /* 主播头像 */
    private ImageView mAnchorPhotoIV;

    /* 圆形进度条 */
    private CircleProgress mCircleProgress;

    /* 播放按钮 */
    private ImageView mPlayIV;

    /* 滚动控件 */
    CustomHorizontalScrollView mScrollView;

    /* 背景音乐列表 */
    private HorizontalListView mBgaListView;

    /**
     * Grid of anchor cells, inflated once in buildAnchorView and widened in place as more anchors
     * arrive.
     */
    private GridView mGridView;

    /**
     * Adapter for mGridView; the old one is released through onDestroy before a replacement is
     * built, and again when the fragment is destroyed.
     */
    private TTSAnchorAdapter mAdapter;

    /** Bitmap 缓存 */
    private edu.mit.mobile.android.imagecache.f mCache;

    /** 待更新图像列表 */
    private final SparseArray mImageViewsToLoad = new SparseArray();

    /* 网络请求句柄 */
    private BaseRequestHandler mRequestHandler;

    /* 主播列表返回结果类 */
    private QueryAnchorListResult mResult;

    /**
     * Start index sent with the last paged anchor request, copied from the list size just before
     * the request is sent.
     */
    private int mPreSize = 0;

    private List mAnchorItems;

    /** 图片实际宽度 */
    private int mIconWidth;

    private TTSBgAdapter mBgaAdapter;

    /**
     * Index into mAnchorItems of the chosen anchor. It defaults to 0, so play and synthesis
     * requests assume the list has at least one entry.
     */
    private int mAnchorSelectedPos = 0;

    /**
     * Index of the chosen background category in mCategoryList, or -1 when none has been picked.
     */
    private int mBgaSelectedPos = -1;

    /** 合成返回的URL */
    private String mCurTTSUrl;

    /**
     * Path of the local file for the current synthesized audio. It is deleted when replaced in
     * onTTSUrlChanged and again in onDestroy, and it is passed to the save screen.
     */
    private String mCurCacheFilePath;

    /**
     * Item last handed to the player for a background preview; compared by reference in
     * isTheSamePlayableItem to decide between toggling off and starting playback.
     */
    private PlayableItem mPlayItem;

    /**
     * Background index that belongs to mPlayItem, checked together with it so that a tap on
     * another background starts new playback.
     */
    private int mCurPlayIndex = -1;

    private LinearLayout mContainerLayout;

    private TTSController mTTSCtrl;

    /** 播放器事件接收处理对象 */
    private PlayerEventReceiver mPlayEventRecver;

    /**
     * Temporary download path used for a network background preview; it is reset to null before
     * each new preview.
     */
    private String mFileTMPPath;

    private BaseRequestHandler mBackMusicHandler;

    private ImageView mAnchorBackIV;

    private List mCategoryList;

    private View mContentView;

    private LayoutInflater mInflater;

    /**
     * Handle of the pending synthesis request, cancelled when that task's wait dialog times out.
     * It is assigned together with mRequestHandler.
     */
    private BaseRequestHandler mTTSHandler;

    // 保存数据,用于检测是否改变
    private String mOldTTScontact = null;

    /**
     * Anchor position captured whenever a synthesis is requested or played; together with
     * mOldBgaPos and mOldTTScontact it lets isTTSChanged detect edits.
     */
    private int mOldAnchorPos = -1;

    /**
     * Background position captured at the same time as mOldAnchorPos, with -1 meaning nothing has
     * been captured yet.
     */
    private int mOldBgaPos = -1;
    
    /**
     * Set from the save screen's result; once true, exit finishes without asking for confirmation.
     */
    private boolean mIsWorkSaved = false;
    
    /** 是否使用默认的配置保存作品 */
    private boolean mIsDefaultTTSConfig = true;
    
    /** 默认的合成文本 */
    private String mDefaultTTSContent = "";

    /**
     * Prepares everything that does not depend on the view. It computes the icon width in pixels
     * from 118dp, creates the TTSController with this fragment as its listener, and keeps the
     * receiver it registers so onDestroy can unregister it. It also reads the anchor list passed
     * in the "anchor_list" argument. If the argument is missing, the only effect is a log line,
     * and buildAnchorView later returns early because mAnchorItems is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 获取缓存类
        mCache = MyApplication.getInstance().getImageCache();
        mCache.a(this);
        mIconWidth = DisplayUtil.dip2px(118, mActivity);
        mTTSCtrl = new TTSController(mActivity);
        mTTSCtrl.setListener(this);
        // The returned receiver must be kept because onDestroy passes this exact object to
        // unRegisterBroadcast.
        mPlayEventRecver = mTTSCtrl.registerBroadcast(mActivity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mResult = (QueryAnchorListResult) bundle.getSerializable("anchor_list");
            if (mResult != null) {
                mAnchorItems = mResult.mAnchorList;
            }
        }

        // Missing data is logged but not otherwise handled; the anchor strip simply stays empty.
        if (mResult == null || mAnchorItems == null) {
            // 空指针
            LogUtils.log("yychai", "数据为空");
        }
    }

    /**
     * Inflates the layout and binds every clickable view to this fragment's onClick. It installs
     * the text watcher and the length filter, connects the circular progress to this provider, and
     * sets up the anchor scroller before building the first anchor grid. The order matters because
     * buildAnchorView(false, true) looks up views in mContentView and uses mInflater and
     * mScrollView, which are assigned earlier here.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.stars_tts_fragment, null);
        mTitleTV = (TextView) mContentView.findViewById(R.id.title);
        mTitleTV.setText("明星播报");
        mBackIV = mContentView.findViewById(R.id.back);
        mBackIV.setOnClickListener(this);
        mNextStepTV = (TextView) mContentView.findViewById(R.id.next_step);
        mNextStepTV.setVisibility(View.VISIBLE);
        mNextStepTV.setText("下一步");
        mNextStepTV.setOnClickListener(this);

        mBgaLayout = mContentView.findViewById(R.id.bga_choose);

        mTextCountIndcatorTV = (TextView) mContentView.findViewById(R.id.text_count_indcator);
        // the clear button
        mClearIV = mContentView.findViewById(R.id.clear);
        mClearIV.setOnClickListener(this);
        mTextEditET = (EditText) mContentView.findViewById(R.id.tts_edittext);
        // The watcher is added before setText("") so that the empty text immediately triggers
        // afterTextChanged and the counter starts at 0/140.
        mTextEditET.addTextChangedListener(this);
        mTextEditET.setText("");
        InputLimitFilter lenFilter = new InputLimitFilter(mActivity);
        lenFilter.setPrompt("");
        // The editor is capped at 140, the same limit shown by the counter text and applied to
        // example text in subString.
        lenFilter.setMaxLength(140);
        mTextEditET.setFilters(new InputFilter[] {
            lenFilter
        });

        mAnchorBackIV = (ImageView) mContentView.findViewById(R.id.anchor_circle_back);
        mAnchorPhotoIV = (ImageView) mContentView.findViewById(R.id.anchor_head_icon);

        mCircleProgress = (CircleProgress) mContentView.findViewById(R.id.circle_progress);
        mCircleProgress.setProvider(this);

        mPlayIV = (ImageView) mContentView.findViewById(R.id.anchor_circle_play);
        mPlayIV.setOnClickListener(this);
        /* 水平滚动控件 */
        mScrollView = (CustomHorizontalScrollView) mContentView
                .findViewById(R.id.anchor_scroll_view);
        mBgaListView = (HorizontalListView) mContentView.findViewById(R.id.bga_list);
        mScrollView.setOnScrollConditionListner(this);
        // Returning false leaves the scroll view to handle the gesture normally; performClick on
        // ACTION_UP only adds the accessibility click event that the touch listener would
        // otherwise suppress.
        mScrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return false;
            }
        });

        // With edge tracking set, reaching the right edge calls onScrollToRightEdge, which pages
        // in more anchors.
        mScrollView.setTrackMode(CustomHorizontalScrollView.TRACK_EDGE);
        buildAnchorView(false, true);

        return mContentView;

    }

    /**
     * 请求备选背景音乐
     */
    private void requestBackgroundMusicList()
    {
        // Fetches the background-music categories; the reply reaches onRequestBgaComplte, which
        // caches it and builds the list. The wait dialog uses a 30 second (30 * 1000 ms) timeout.
        QueryBackgroundmusicCategoryRequest req = new QueryBackgroundmusicCategoryRequest();
        String url = req.getRequestUrl();
        mBackMusicHandler = HttpRequestInvoker.execute(req, this, url, null);
        showWaitDialog(true, 30 * 1000, req.getTaskId());
    }

    /**
     * Runs the deferred start-up work. Background categories are built from the "bgmusic_category"
     * cache entry when it holds a non-empty list, and are requested otherwise. Example text comes
     * from the "key_ttsexp_count" cache entry; if that is empty, a two-step request chain starts
     * in requestWriteExamples. Cached text is cut to 140 width units and saved as
     * mDefaultTTSContent, so exit can later tell whether the user kept it unchanged.
     */
    @Override
    protected void onAsyncAction()
    {
        Object cacheInfo = CacheHelper.get("bgmusic_category");
        QueryBackgroundmusicCategoryResult result = null;
        if (cacheInfo != null && cacheInfo instanceof QueryBackgroundmusicCategoryResult) {
            result = (QueryBackgroundmusicCategoryResult) cacheInfo;
        }
        if (result != null && result.getCategoryList() != null && !result.getCategoryList().isEmpty()) {
            buildBgaView(result);
        }
        else {
            requestBackgroundMusicList();
        }

        // 检查缓存
        String preSetupText = null;
        Object info = CacheHelper.get("key_ttsexp_count");
        if (info != null || info instanceof String) {
            preSetupText = (String) info;
        }

        if (StringUtils.isEmpty(preSetupText)) {
            requestWriteExamples();
        }
        else {
            // Clearing and then appending leaves the cursor at the end of the inserted example
            // text.
            mTextEditET.setText("");
            mDefaultTTSContent = subString(preSetupText, 140);
            mTextEditET.append(mDefaultTTSContent);
        }
    }

    /**
     * 截取
     */
    private String subString(String src, int lenLimit)
    {
        // Shortens src from the end, one character per pass, until ChineseWidthCounter reports a
        // width within lenLimit; a src already within the limit is returned unchanged. For
        // example, with lenLimit 6 and a src that measures 8, trailing characters are removed
        // until the measured width is 6 or less. Empty or null input yields "".
        if (StringUtils.isEmpty(src))
            return "";

        int srcLen = ChineseWidthCounter.widthByPattern(src, "[^\\x00-\\xff]");
        if (srcLen > lenLimit) {
            String sub = src;
            boolean flag = true;
            while (flag) {
                // Each pass re-measures the whole prefix, because the width of the removed
                // character depends on whether it matches the non-ASCII pattern.
                sub = sub.substring(0, sub.length() - 1);
                if (ChineseWidthCounter.widthByPattern(sub, "[^\\x00-\\xff]") <= lenLimit) {
                    flag = false;
                }
            }
            return sub;
        }
        return src;
    }

    /**
     * 加载主播图片
     */
    private void loadAnchorPic(String url, int pos)
    {
        // Shows the chosen anchor's photo in the big circle using four view tags. tag_first holds
        // the requested position, tag_first_loadedpos holds the position actually shown (-1 means
        // the placeholder), tag_first_a holds the current load id, and tag_first_b holds the image
        // URI. A repeated request for the position already shown does nothing. An invalid URL or
        // an IOException puts up the emoji placeholder. A null drawable from the cache puts up the
        // placeholder and parks the view under a fresh id until onImageLoaded supplies the image.
        mAnchorPhotoIV.setTag(R.id.tag_first, pos);
        Integer loadedPosition = (Integer) mAnchorPhotoIV.getTag(R.id.tag_first_loadedpos);
        if (loadedPosition == null || loadedPosition != pos) {
            if (UrlUtil.isValidUrl(url)) {

                // The id of the previous load is removed from mImageViewsToLoad so that a late
                // callback for it finds no entry and is ignored.
                Integer id = (Integer) mAnchorPhotoIV.getTag(R.id.tag_first_a);
                if (mActivity != null) {
                    url = UrlFormatHelper.formatUrl(mActivity, url);
                }
                if (id != null) {
                    mCache.a(id);
                    mImageViewsToLoad.remove(id);
                }
                Uri picuri = Uri.parse(url);
                // A new id for every load lets onImageLoaded compare it with tag_first_a and drop
                // images that arrive for an older request.
                id = IdGenerator.getInstance().nextId();
                Drawable d = null;
                mAnchorPhotoIV.setTag(R.id.tag_first_a, id);
                mAnchorPhotoIV.setTag(R.id.tag_first_b, picuri);

                try {
                    d = mCache.a(id, picuri, mIconWidth, mIconWidth);
                }
                catch (IOException e) {
                    mAnchorPhotoIV.setImageResource(R.drawable.emoji00);
                    mAnchorPhotoIV.setTag(R.id.tag_first_loadedpos, -1);
                    e.printStackTrace();
                }
                if (d != null) {
                    mAnchorPhotoIV.setImageDrawable(d);
                    mAnchorPhotoIV.setTag(R.id.tag_first_loadedpos, pos);
                }
                else {
                    mAnchorPhotoIV.setImageResource(R.drawable.emoji00);
                    mAnchorPhotoIV.setTag(R.id.tag_first_loadedpos, -1);
                    // Only a weak reference is stored, so a pending load does not keep the image
                    // view alive.
                    mImageViewsToLoad.put(id, new WeakReference(mAnchorPhotoIV));
                }

            }
            else {
                mAnchorPhotoIV.setTag(R.id.tag_first_loadedpos, -1);
                mAnchorPhotoIV.setImageResource(R.drawable.emoji00);
            }
        }

    }

    /**
     * Receives an image that finished loading asynchronously. It is applied only when the view is
     * still referenced, its tag_first_a id still equals this id, and the view does not already
     * show the requested position. The finally block removes the id in every case, including early
     * returns, so each entry is used at most once.
     */
    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable)
    {
        try {
            WeakReference ref = (WeakReference) mImageViewsToLoad.get(id);
            if (ref == null)
                return;
            ImageView v = (ImageView) ref.get();
            if (v == null) {
                return;
            }
            // If a newer loadAnchorPic call has replaced the id, this drawable belongs to an older
            // anchor and is dropped.
            int expId = ((Integer) v.getTag(R.id.tag_first_a)).intValue();
            if (id != expId) {
                return;
            }
            int position = ((Integer) v.getTag(R.id.tag_first)).intValue();
            Integer loadedPosition = (Integer) v.getTag(R.id.tag_first_loadedpos);
            if (loadedPosition == null || loadedPosition != position) {
                v.setImageDrawable(drawable);
                v.setTag(R.id.tag_first_loadedpos, position);
            }
        }

        finally {
            mImageViewsToLoad.remove(id);
        }
    }

    @Override
    public void onScrollToLeftEdge()
    {
    }

    /**
     * Reaching the right end of the anchor strip is the trigger for paging in more anchors.
     */
    @Override
    public void onScrollToRightEdge()
    {
        requestMoreAnchor();
    }

    @Override
    public void onScrollStoped()
    {

    }

    @Override
    public void onScrollToMiddle()
    {
    }

    /**
     * 加载服务端更多数据
     */
    private void requestMoreAnchor()
    {
        // Requests the next page only while the server reports more anchors than are held locally.
        // For example, with total 30 and 20 anchors held, the request starts at index 20; with
        // total 20, nothing is sent.
        int total = mResult.getTotal();
        int preSize = mResult.getAnchorListSize();
        if (total > preSize) {
            mPreSize = mResult.getAnchorListSize();
            QueryAnchorListRequest qalreq = new QueryAnchorListRequest();
            qalreq.setStartIndex(mPreSize);
            String url = qalreq.getRequestUrl();
            // The handle is stored in mRequestHandler, which the timeout handlers and onCancel
            // cancel.
            mRequestHandler = HttpRequestInvoker.execute(qalreq, this, url, null);
            showWaitDialog(true, 30 * 1000, qalreq.getTaskId());
        }
    }

    /**
     * Called when a task's timer expires. It stops the timer and cancels the request handle that
     * belongs to that task id. Any id without its own case cancels mRequestHandler.
     */
    @Override
    protected void onTickTimeout(int taskId)
    {
        stopTimer(taskId);
        switch (taskId) {
            case 109:
                if (mRequestHandler != null) {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }
                break;
            case 152:
                if (mBackMusicHandler != null) {
                    mBackMusicHandler.cancel();
                    mBackMusicHandler = null;
                }
                break;

            default:
                if (mRequestHandler != null) {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }
                break;
        }

    }

    /**
     * Wait-dialog timeout. It closes the dialog and cancels the handle that matches the task id.
     * One case also cancels the synthesis handle and shows a synthesis error toast. Any other id
     * cancels mRequestHandler.
     */
    @Override
    public void onTimeout(WaitDialog dialog, int taskId)
    {
        dismissWaitDialog();
        switch (taskId) {
            case 109:
                if (mRequestHandler != null) {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }
                break;
            case 152:
                if (mBackMusicHandler != null) {
                    mBackMusicHandler.cancel();
                    mBackMusicHandler = null;
                }
                break;
            case 113:
                if (mTTSHandler != null) {
                    mTTSHandler.cancel();
                    mTTSHandler = null;
                }
                toast(R.string.ttserror);
                break;

            default:
                if (mRequestHandler != null) {
                    mRequestHandler.cancel();
                    mRequestHandler = null;
                }
                break;
        }
    }

    /**
     * Single entry point for every HTTP reply. It moves to the UI thread, closes the wait dialog,
     * and routes the reply by its result class to one of five handlers. A result of any other
     * class only closes the dialog.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult response, final int taskId, ServerInfo data)
    {

        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                dismissWaitDialog();
                if (response instanceof QueryAnchorListResult) {
                    onMoreAnchorResult((QueryAnchorListResult) response);
                }
                else if (response instanceof DiyRingTTSResult) {
                    onRequestTTSUrlComplte((DiyRingTTSResult) response);
                }
                else if (response instanceof QueryBackgroundmusicCategoryResult) {
                    onRequestBgaComplte((QueryBackgroundmusicCategoryResult) response);
                }
                else if (response instanceof QueryTextCategoryListResult) {
                    onRequestWriteExplesResult((QueryTextCategoryListResult) response);
                }
                else if (response instanceof QueryTextContentListResult) {
                    onRequestExpComplte((QueryTextContentListResult) response);
                }

            }
        });

    }

    /**
     * 请求背景音乐完成
     */
    void onRequestBgaComplte(QueryBackgroundmusicCategoryResult response)
    {

        // A null, failed or empty reply hides the whole background chooser instead of showing an
        // empty list.
        if (response == null || response.requestFailed() || response.getCategoryList() == null
                || response.getCategoryList().isEmpty()) {
            mBgaLayout.setVisibility(View.GONE);
        }
        else {
            mBgaLayout.setVisibility(View.VISIBLE);
            CacheHelper.saveResult(response);
            buildBgaView(response);
        }
    }

    /**
     * Every failed request, whatever its task, ends in the same generic toast. No handle field is
     * cleared here.
     */
    @Override
    public void onHttpRequestError(int taskId, final int errCode, String orignalException, ServerInfo data)
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                dismissWaitDialog();
                String message = getResources().getString(R.string.default_error_message);
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 请求合成url结束
     */
    void onRequestTTSUrlComplte(DiyRingTTSResult response)
    {
        // Handles a finished synthesis request made by requestTTS. On success with a non-empty
        // URL, it records the synthesized text and opens the save screen. A server failure shows
        // the server's own description and returns early. A null response or an empty URL falls
        // through to the network-failure toast.
        boolean d = false;
        if (response != null) {
            if (response.requestSuccess()) {
                mCurTTSUrl = response.getAudioUrl();
                // Recording the text here lets a later save reuse mCurTTSUrl without another
                // request while nothing has changed.
                mOldTTScontact = mTextEditET.getText().toString();
                if (StringUtils.isNotEmpty(mCurTTSUrl)) {
                    d = true;
                    gotoSaveWork();
                }
                else
                    d = false;
            }
            else {
                d = false;
                toast(response.getReturnDesc());
                return;
            }
        }

        if (!d) {
            toast("对不起，由于网络原因合成失败");
        }
    }

    /**
     * 更多主播结果返回处理
     */
    void onMoreAnchorResult(QueryAnchorListResult response)
    {
        // Merges a new page of anchors. The first page is kept as mResult; later pages are added
        // item by item through addAnchorCheck. The merged result is cached and the grid is
        // resized, with a half-cell scroll so that new cells come into view. An empty page changes
        // nothing.
        dismissWaitDialog();
        if (response != null) {
            List anchors = response.getAnchorList();
            if (!anchors.isEmpty()) {
                if (mResult == null) {
                    mResult = response;
                }
                else {
                    QueryAnchorListResult.AnchorItem item = null;
                    Iterator it = anchors.iterator();
                    while (it.hasNext()) {
                        item = (QueryAnchorListResult.AnchorItem) it.next();
                        mResult.addAnchorCheck(item);
                    }
                }
                CacheHelper.saveResult(mResult);
                buildAnchorView(true, false);
            }
        }
    }

    /**
     * 构造背景音乐视图
     */
    private void buildBgaView(QueryBackgroundmusicCategoryResult result)
    {
        // The result is saved to the cache again even when it came from the cache in
        // onAsyncAction. The category list is also kept in mCategoryList so initStatData can look
        // up the chosen background by index.
        CacheHelper.saveResult(result);
        mCategoryList = result.getCategoryList();
        mBgaAdapter = new TTSBgAdapter(mActivity, mCategoryList, this);
        mBgaListView.setAdapter(mBgaAdapter);
    }

    /**
     * 构建主播展示界面.
     */
    private void buildAnchorView(boolean ifscroll, boolean isfirst)
    {
        // With isfirst true, builds the anchor strip from scratch: a grid with one column per
        // anchor inside a container of fixed total width, framed by spacers one margin wide,
        // scrolled to the start, with the first anchor's photo shown. Otherwise it only updates
        // the column count and container width after more anchors arrive. ifscroll nudges the
        // strip by half a cell.
        int itemWidth = DisplayUtil.dip2px(60, mActivity);
        if (mAnchorItems == null || mAnchorItems.isEmpty()) {
            // 暂不做处理，正常情况不会为空
            return;
        }
        else {
            // 构造滚动列表
            int itemCount = mAnchorItems.size();
            int colMargin = DisplayUtil.dip2px(10, mActivity);
            // Total width in pixels is one margin plus one cell per anchor. For example, 5 anchors
            // give 5 × 10dp + 5 × 60dp = 350dp, converted to pixels.
            int width = colMargin * itemCount + itemWidth * itemCount;
            // 初始化
            if (isfirst) {
                mGridView = (GridView) mInflater.inflate(R.layout.tts_grid_view, null);
                // One column per anchor lays the whole grid out as a single row that the
                // horizontal scroll view moves.
                mGridView.setNumColumns(itemCount);
                if (mAdapter != null) {
                    mAdapter.onDestroy();
                }
                mAdapter = new TTSAnchorAdapter(mActivity, mAnchorItems, mIconWidth, null);
                // 去除滚动到头部的阴影
                mGridView.setFadingEdgeLength(0);
                mGridView.setAdapter(mAdapter);
                mGridView.setOnItemClickListener(this);
                // resetEdge clears the scroll view's edge tracking so that a later arrival at the
                // right edge can request another page.
                mScrollView.resetEdge();
                mContainerLayout = new LinearLayout(mActivity);
                mContainerLayout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
                mContainerLayout.addView(mGridView);
                LinearLayout smallLayout = (LinearLayout) mContentView
                        .findViewById(R.id.anchor_container);
                smallLayout.removeAllViews();
                LinearLayout dummyHead = new LinearLayout(mActivity);
                dummyHead.setLayoutParams(new LayoutParams(colMargin, 1));
                LinearLayout dummyTail = new LinearLayout(mActivity);
                dummyTail.setLayoutParams(new LayoutParams(colMargin, 1));
                smallLayout.addView(dummyHead);
                smallLayout.addView(mContainerLayout);
                smallLayout.addView(dummyTail);

                mScrollView.smoothScrollTo(0, 0);

                // 加载头像
                loadAnchorPic(((QueryAnchorListResult.AnchorItem) mAnchorItems.get(0)).getPicUrl(), 0);
            }
            else {
                // 自动加载后,列数目发生了变化.
                if (mGridView != null) {
                    mGridView.setNumColumns(itemCount);
                }
                mScrollView.resetEdge();
                if (mContainerLayout != null) {
                    // The existing layout params are changed in place so the container can hold
                    // the extra columns.
                    mContainerLayout.getLayoutParams().width = width;
                }
            }

            if (ifscroll) {
                mScrollView.scrollBy(itemWidth / 2, 0);
            }
        }
    }

    /**
     * Selecting an anchor ends the default configuration, highlights the cell, swaps the photo and
     * starts playback straight away. With empty text that plays the anchor's own sample audio;
     * otherwise it plays the text in this voice. Positions outside mAnchorItems are ignored.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if(mIsDefaultTTSConfig){
            mIsDefaultTTSConfig = false;
        }
        
        if (mAnchorItems != null && position >= 0 && position < mAnchorItems.size()) {

            if (mAdapter != null) {
                mAnchorSelectedPos = position;
                mAdapter.setSelectPos(position);
                loadAnchorPic(
                        ((QueryAnchorListResult.AnchorItem) mAnchorItems.get(position)).mPicUrl,
                        position);
            }
            playOrStopTTS();
        }

    }

    @Override
    public void onClick(View v)
    {
        // The clear button only empties the editor; afterTextChanged then resets the counter to 0.
        if (v == mClearIV) {
            mTextEditET.setText("");
        }
        else if (v == mBackIV) {
            exit();
        }
        else if (v == mPlayIV) {
            playOrStopTTS();
        }
        else if (v == mNextStepTV) {
            saveTTS();
        }
    }

    /**
     * 当前的内容是不是默认的
     */
    private boolean isDefaultContact(){
        // True only when example text was loaded and the editor still matches it exactly,
        // untrimmed. With no example text it is always false.
        boolean isdefault = false;
        if(!StringUtils.isEmpty(mDefaultTTSContent)){
            String curContent = mTextEditET.getText().toString();
            if(mDefaultTTSContent.equals(curContent)){
                isdefault = true;
            }
        }
        return isdefault;
    }
    
    /**
     * 退出模块
     */
    public void exit()
    {
        // Leaves the screen after stopping playback. It finishes at once when there is nothing to
        // lose: empty text, a saved work, or an untouched default configuration that still holds
        // the example text. Otherwise it asks for confirmation, and only the OK button finishes
        // the activity.
        stopPlay();
        String inputContent = mTextEditET.getText().toString();
        if (StringUtils.isEmpty(inputContent) || mIsWorkSaved || (mIsDefaultTTSConfig && isDefaultContact())) {
            mActivity.finish();
        }
        else {
            ConfirmDialog dialog = new ConfirmDialog(mActivity, "确定放弃此段铃声？", "", false);
            dialog.setListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onClickCancelBtn()
                {

                }

                @Override
                public void onClickOkBtn()
                {
                    mActivity.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * 保存作品
     */
    private void saveTTS()
    {
        // Does nothing at all without a network connection. A new synthesis is requested when no
        // URL exists yet or when isTTSChanged reports an edit, and that request opens the save
        // screen once it completes. Otherwise the save screen opens directly with the stored URL.
        if (NetworkUtil.checkNetwork(mActivity)) {
            stopPlay();
            String inputTXT = mTextEditET.getText().toString().trim();
            if (StringUtils.isEmpty(inputTXT)) {
                Toast.makeText(mActivity, "请输入文字", Toast.LENGTH_SHORT).show();
            }
            else {
                // Empty text is rejected above, so this check runs only when there is real text to
                // synthesize.
                if (StringUtils.isEmpty(mCurTTSUrl) || isTTSChanged()) {
                    requestTTS();
                }
                else {
                    gotoSaveWork();
                }
                
                if(mIsDefaultTTSConfig){
                    mIsDefaultTTSConfig = false;
                }
            }
        }
    }

    /**
     * 播放或者停止
     */
    private void playOrStopTTS()
    {
        // Without a network this does nothing. With empty text it plays the selected anchor's
        // sample clip. With text it records the current anchor and background positions for
        // isTTSChanged, then hands the text, anchor id, anchor name and selected background URL to
        // TTSController. The background URL is null when no background list was built.
        if (NetworkUtil.checkNetwork(mActivity)) {
            if(mIsDefaultTTSConfig){
                mIsDefaultTTSConfig = false;
            }
            String inputTXT = mTextEditET.getText().toString().trim();
            if (StringUtils.isEmpty(inputTXT)) {
                // mAnchorSelectedPos is not range-checked here; it relies on mAnchorItems holding
                // at least that many entries.
                AnchorItem item = (AnchorItem) mAnchorItems
                        .get(mAnchorSelectedPos);
                mTTSCtrl.playAnchorVoice(item.mId, item.mAudioUrl);
            }
            else {

                mOldAnchorPos = mAnchorSelectedPos;
                mOldBgaPos = mBgaSelectedPos;
                AnchorItem item = null;
                String url = null;
                url = mBgaAdapter != null ? mBgaAdapter.getSelectedBgaUrl() : null;
                item = (AnchorItem) mAnchorItems.get(mAnchorSelectedPos);
                mTTSCtrl.playOrStopTTS(item.mId, inputTXT, item.mName, url);
            }
        }
    }

    /**
     * 向服务端请求合成
     */
    private void requestTTS()
    {
        // Sends a final, non-preview synthesis of the trimmed text with the selected anchor and
        // background. The handle goes into both mTTSHandler and mRequestHandler, so a synthesis
        // timeout and onCancel each have a handle to cancel. The reply arrives in
        // onRequestTTSUrlComplte.
        DiyRingTTSRequest tts = new DiyRingTTSRequest();
        String inputTXT = mTextEditET.getText().toString().trim();

        mOldAnchorPos = mAnchorSelectedPos;
        mOldBgaPos = mBgaSelectedPos;

        tts.mIsPreview = false;
        tts.mText = inputTXT;
        tts.mAnchorId = ((AnchorItem) mAnchorItems.get(mAnchorSelectedPos)).mId;
        String url = null;
        url = mBgaAdapter != null ? mBgaAdapter.getSelectedBgaUrl() : null;
        tts.mBgMusicUrl = url;
        String net_url = tts.getRequestUrl();
        mTTSHandler = mRequestHandler = HttpRequestInvoker.execute(tts, this, net_url, null);
        startTimer(tts.getTaskId(), 0);
        showWaitDialog(true, 30 * 1000, tts.getTaskId());
    }

    /**
     * 检测TTS是否改变 判断合成文字、主播和背景音乐是否发生变化，
     * 只有三者都与上次合成时相同才视为未改变
     */
    private boolean isTTSChanged()
    {
        // Returns false only when the editor text is non-empty and equal to the text recorded at
        // the last synthesis, and both recorded positions equal the current ones; every other case
        // counts as changed. For example, after a synthesis with anchor 2 and background -1,
        // picking background 0 makes this return true.
        boolean ischanged = false;
        String oldText = null;
        oldText = mTextEditET.getText().toString();
        if (StringUtils.isNotEmpty(oldText) && oldText.equals(mOldTTScontact)
                && mOldAnchorPos == mAnchorSelectedPos && mOldBgaPos == mBgaSelectedPos) {
            ischanged = false;
        }
        else if (mOldTTScontact == null && mOldAnchorPos == -1 && mOldBgaPos == -1) {
            ischanged = true;
        }
        else {
            ischanged = true;
        }
        return ischanged;

    }

    /**
     * 文本变化监听
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Redraws the counter as "<width>/140" from ChineseWidthCounter's measure of the text. The
     * number and the rest of the string get separate colour spans. For a width of 25 the text is
     * "25/140": the first span covers indices 0–2 ("25") and the second covers 2–6 ("/140").
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        int wideCharCount = 0;
        wideCharCount = s == null ? 0 : ChineseWidthCounter.widthByPattern(s.toString(), "[^\\x00-\\xff]");
        String temp = String.valueOf(wideCharCount);
        temp = String.format("%s/140", temp);
        SpannableString st = new SpannableString(temp);
        st.setSpan(new ForegroundColorSpan(Color.parseColor("#f2438c")), 0,
                String.valueOf(wideCharCount).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        st.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                String.valueOf(wideCharCount).length(), temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextCountIndcatorTV.setText(st);
    }

    /**
     * Supplies the circular progress with the player position. Within 300 ms of the end, it
     * reports one millisecond short of the duration so the ring appears full. For example, with
     * duration 5000 and position 4800, the gap of 200 is at most 300, so 4999 is returned. Without
     * a player service it reports 0.
     */
    @Override
    public int getCurProgressInMilli()
    {
        int pos = 0;
        PlayerService sp = MyApplication.getInstance().getPlayerService();
        if (sp != null) {
            int max = sp.getDuration();
            pos = sp.getCurrentPosition();
            if (max - pos <= 300) {
                pos = max - 1;
            }
        }
        return pos;
    }

    @Override
    public int getMaxProgressInMilli()
    {
        if (MyApplication.getInstance().getPlayerService() != null) {
            return MyApplication.getInstance().getPlayerService().getDuration();
        }
        return 0;
    }

    /**
     * Switches the play button to its playing icon, shows the ring backdrop and starts the ring
     * over the player's reported duration.
     */
    @Override
    public void onPlayStart(String url)
    {
        mPlayIV.setImageResource(R.drawable.icon_ring_playing);
        mAnchorBackIV.setVisibility(View.VISIBLE);
        int duration = MyApplication.getInstance().getPlayerService().getDuration();
        mCircleProgress.startProgress(duration);
    }

    @Override
    public void onPlayStop(String url)
    {
        mPlayIV.setImageResource(R.drawable.icon_ring_play);
        mAnchorBackIV.setVisibility(View.GONE);
        mCircleProgress.stopProgress();
    }

    @Override
    public void onPlayDuration(String url)
    {
    }

    @Override
    public void onTTSClickPlay()
    {
    }

    @Override
    public void onTTSClickStop()
    {

    }

    @Override
    public void onTTSPlayRequestUrlSuccess(String txt, DiyRingTTSResult respon, ServerInfo data)
    {
    }

    @Override
    public void onTTSPlayRequestUrlError(String txt, ServerInfo data)
    {
    }

    /**
     * Called by TTSController when a preview synthesis produces a new URL. It stores the URL and
     * the current text so a later save can reuse them, and deletes the previous cache file before
     * remembering the new path. Older synthesized files therefore do not pile up on disk.
     */
    @Override
    public void onTTSUrlChanged(String url, String cachePath)
    {
        LogUtils.log("yychai", "请求合成播放地址完成");
        mCurTTSUrl = url;
        mOldTTScontact = mTextEditET.getText().toString();
        if (StringUtils.isNotEmpty(mCurCacheFilePath)) {
            File file = new File(mCurCacheFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
        mCurCacheFilePath = cachePath;
    }

    @Override
    public void onTTSBuffering()
    {

    }

    @Override
    public void onTTSPlayError()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        flowerCollectorPageStart();
    }

    /**
     * Releases the TTS broadcast receiver, the anchor adapter and the last synthesized cache file
     * before the base class tears down.
     */
    @Override
    public void onDestroy()
    {
        mCache.b(this);
        mTTSCtrl.unRegisterBroadcast(mActivity, mPlayEventRecver);
        if (StringUtils.isNotEmpty(mCurCacheFilePath)) {
            File file = new File(mCurCacheFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (mCache != null) {
            mCache.b(this);
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }
    
    /**
     * 前往保存作品
     */
    private void gotoSaveWork()
    {
        // Opens the save screen only when there is text. The work name comes from subWorkName, and
        // the bundle carries the synthesized URL, its cache path and the statistics from
        // initStatData. Inside an AnimationActivity the screen opens with the ring transition
        // animations.
        String inputTXT = mTextEditET.getText().toString();
        if (StringUtils.isNotEmpty(inputTXT)) {
            inputTXT = subWorkName(inputTXT);
            Intent intent = new Intent(mActivity, SaveCreateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("work_type", "1");
            bundle.putString("tts_file_name", inputTXT);
            bundle.putString("key_tts_play_url", mCurTTSUrl);
            bundle.putString("key_tts_cachefile_path", mCurCacheFilePath);
            bundle.putSerializable("key_tts_voice_change_analyse_data", initStatData());
            intent.putExtra("key_save_work_params_bundle", bundle);
            if (mActivity instanceof AnimationActivity) {
                startActivityForResult(intent, SAVE_WORK_CODE, R.anim.ring_tovisible,
                        R.anim.ring_togone);
            }
            else {
                startActivityForResult(intent, SAVE_WORK_CODE);
            }
        }
    }

    /**
     * 作品名过滤，
     * 1，去除不允许的字符
     * 2, 取6个字
     */
    private String subWorkName(String workName)
    {
        // Builds a short work name: it removes every match of WORKNAME_REGX, trims the result, and
        // then drops trailing characters until the measured width is at most 6. For example, text
        // that measures 9 after filtering is shortened one character at a time until the measure
        // is 6 or less. Empty input gives "".
        if (StringUtils.isEmpty(workName))
            return "";

        workName = Pattern.compile(WORKNAME_REGX)
                .matcher(workName)
                .replaceAll("").trim();
        int srcLen = ChineseWidthCounter.widthByPattern(workName, "[^\\x00-\\xff]");
        if (srcLen > 6) {
            String sub = workName;
            boolean flag = true;
            while (flag) {
                sub = sub.substring(0, sub.length() - 1);
                if (ChineseWidthCounter.widthByPattern(sub, "[^\\x00-\\xff]") <= 6) {
                    flag = false;
                }
            }
            return sub;
        }
        return workName;

    }

    /**
     * 合成用户行为数据
     */
    private TTSVoiceChangerStat initStatData()
    {
        // Collects the anchor id and name and the background name for statistics, with empty
        // strings for anything not chosen. The background name comes from the first entry of the
        // selected category's music list, because mBgaSelectedPos indexes categories and not
        // individual tracks.
        String personId = "";
        String personName = "";
        String bgName = "";
        if (mAnchorSelectedPos >= 0 && mAnchorSelectedPos < mAnchorItems.size()) {
            QueryAnchorListResult.AnchorItem item = (QueryAnchorListResult.AnchorItem) mAnchorItems
                    .get(mAnchorSelectedPos);
            personId = item.mId;
            personName = item.mName;
        }
        if (mCategoryList != null && !mCategoryList.isEmpty()) {
            if (mBgaSelectedPos >= 0 && mBgaSelectedPos < mCategoryList.size()) {
                Category bg = null;
                bg = (Category) mCategoryList.get(mBgaSelectedPos);
                if (bg.mBgMusicList != null && !bg.mBgMusicList.isEmpty()) {
                    BgAudio bgm = bg.mBgMusicList.get(0);
                    bgName = bgm.mName;
                }
            }
        }

        return new TTSVoiceChangerStat("1", personId, personName, "", bgName);
    }

    /**
     * Playback is stopped before the base class pauses, so audio does not continue after the
     * screen is left.
     */
    @Override
    public void onPause()
    {
        stopPlay();
        super.onPause();
        flowerCollectorPageEnd();
    }

    private void stopPlay()
    {
        PlayerService sp = MyApplication.getInstance().getPlayerService();
        if (sp != null) {
            sp.stop();
        }
    }

    /**
     * Called when a background is picked. The selection event is counted only when the position
     * actually changes. With empty text, it toggles a preview of the background itself, or stops
     * playback when bga is null. With text, it plays the text again so the new background is heard
     * with the voice.
     */
    @Override
    public void onItemSelected(int pos, BgAudio bga)
    {
        if(mIsDefaultTTSConfig){
            mIsDefaultTTSConfig = false;
        }
        if (mBgaSelectedPos != pos) {
            FlowerCollector.onEvent(mActivity, "select_tts_bg");
        }
        mBgaSelectedPos = pos;
        String txt = mTextEditET.getText().toString().trim();
        if (StringUtils.isEmpty(txt)) {
            if (bga != null) {
                doPlayBgaItem(bga, pos);
            }
            else {
                stopPlay();
            }
        }
        else {
            playOrStopTTS();
        }
    }

    /**
     * 试听背景
     */
    private void doPlayBgaItem(BgAudio bga, int index)
    {
        // Toggles the background preview. If the player's current item is the one started here for
        // the same index and it is preparing or playing, playback stops. Otherwise a downloaded
        // file of non-zero length plays locally. Failing that, the track streams from mAudioUrl2,
        // or from mAudioUrl when mAudioUrl2 is empty, with a temporary file at "<path>.tmp".
        PlayerService sp = MyApplication.getInstance().getPlayerService();
        if (sp != null) {
            PlayState status = sp.getPlayState();
            boolean isEqual = isTheSamePlayableItem(sp.getCurrentItem(), mPlayItem, index);
            if (isEqual && (status == PlayState.PREPARE || status == PlayState.PLAYING)) {
                sp.stop();
            }
            else {
                String path = formatFilePath(bga.mAudioUrl);
                boolean lacal = false;
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        // A zero-length file is treated as absent, so the preview streams from the
                        // network instead.
                        if (file.length() > 0) {
                            lacal = true;
                        }
                    }
                }
                mCurPlayIndex = index;
                mFileTMPPath = null;
                if (lacal) {
                    mPlayItem = new LocalPlayableItem(path);
                    if (sp != null) {
                        sp.play(mPlayItem);
                    }
                }
                else {
                    mFileTMPPath = path + ".tmp";
                    String url2 = bga.mAudioUrl2;
                    String url = bga.mAudioUrl;
                    if (StringUtils.isEmpty(url2)) {
                        url2 = url;
                    }
                    url2 = UrlFormatHelper.formatUrl(mActivity, url2);
                    mPlayItem = new NetPlayableItem(url2);
                    mPlayItem.setTempFilePath(mFileTMPPath);
                    if (sp != null) {
                        sp.play(mPlayItem);
                    }
                }
            }
        }
    }


    /**
     * 判断是不是同一个播放对象
     */
    private boolean isTheSamePlayableItem(PlayableItem dest, PlayableItem src, int index)
    {
        // Reference equality ties the match to the exact object created in doPlayBgaItem; the
        // index check separates taps on different backgrounds.
        return dest == src && index == mCurPlayIndex;
    }

    /**
     * 格式化声音文件存放路径
     */
    private String formatFilePath(String netUrl)
    {
        RingFileHelper.getInstance();
        return RingFileHelper.getFilePath(netUrl);
    }

    /**
     * 请求合成样例
     */
    private void requestWriteExamples()
    {
        // First step of the example-text chain: fetch the text categories from index 0. The reply
        // goes to onRequestWriteExplesResult, which fetches the contents of the first category.
        QueryTextCategoryListRequest normalTxtTTS = new QueryTextCategoryListRequest();
        normalTxtTTS.setStartIndex(0);
        String url = normalTxtTTS.getRequestUrl();
        mRequestHandler = HttpRequestInvoker.execute(normalTxtTTS, this, url, null);
        showWaitDialog(true, 30 * 1000, normalTxtTTS.getTaskId());
    }

    /**
     * 请求合成样例结果 处理
     */
    void onRequestWriteExplesResult(QueryTextCategoryListResult response)
    {
        // 此处做了简化处理，仅仅是取出第一个类别的一段文本内容
        dismissWaitDialog();
        // Only the first category is used; a failed or empty reply ends the chain silently,
        // leaving the editor empty.
        if (response.requestSuccess()) {
            if (response.getTextList() != null && !response.getTextList().isEmpty()) {
                TextCategoryItem item = response.getTextList().get(0);
                requestExpleContent(item);
            }
        }

    }

    /**
     * 请求合成样例内容
     */
    private void requestExpleContent(TextCategoryItem item)
    {
        // Second step of the chain: fetches the contents of the given category from index 0. The
        // reply reaches onRequestExpComplte. A null item or id sends nothing.
        if (item != null) {
            if (item.mId != null) {
                String id = item.mId;
                QueryTextContentListRequest textContent = new QueryTextContentListRequest();
                textContent.mCategoryId = id;
                textContent.setStartIndex(0);
                String url = textContent.getRequestUrl();
                mRequestHandler = HttpRequestInvoker.execute(textContent, this, url, null);
                showWaitDialog(true, 30 * 1000, textContent.getTaskId());
            }
        }
    }

    /**
     * 请求合成样例返回结果
     */
    void onRequestExpComplte(QueryTextContentListResult response)
    {
        // Puts the first returned text into the editor, cut to 140 width units, and records it as
        // the default content. Non-empty text is cached under "key_ttsexp_count" with the value
        // 648000 passed as its third argument, so onAsyncAction can skip the requests next time.
        if (!response.getTextContentList().isEmpty()) {
            QueryTextContentListResult.TextContentItem item = response
                    .getTextContentList().get(0);
            String content = item.mContent;
            if (StringUtils.isEmpty(content)) {
                content = "";
            }
            content = subString(content, 140);
            mTextEditET.setText("");
            mTextEditET.append(content);
            mDefaultTTSContent = content;
            if(StringUtils.isNotEmpty(content)){
                CacheHelper.put("key_ttsexp_count", content, 648000);
            }
        }
        else {
            // 服务器返回的内容为空
            LogUtils.log("yychai", "服务器返回包有问题");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK with data is acted on. The saved flag is stored for exit. When the save
        // screen asks to move on, its data is passed up as this activity's result and the activity
        // finishes; otherwise the method returns before the base call.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    mIsWorkSaved = data.getBooleanExtra("key_is_work_saved", false);
                    boolean gotoMyAnchorAct = data.getBooleanExtra(
                            "key_need_goto_anthor_activity", false);
                    if (gotoMyAnchorAct)
                        mActivity.setResult(Activity.RESULT_OK, data);
                    else
                        return;
                    mActivity.finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancelling the wait dialog cancels whatever request mRequestHandler holds, which includes a
     * synthesis started by requestTTS because that handle is stored in both fields.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        switch (keyCode) {
            // Back goes through exit so that unsaved text triggers the confirmation dialog;
            // returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:{
                    exit();
                    result = true;
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
