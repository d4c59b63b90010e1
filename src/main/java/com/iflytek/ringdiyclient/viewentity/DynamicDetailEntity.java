/*
 * Builds and drives a detail screen for one dynamic entry: a header view with the author, note,
 * play button, description and like and comment counters sits on top of a ListView of comments
 * with a loading footer. Comment pages come from mCommentResult, which the constructor seeds from
 * the detail result; pull-to-refresh replaces it, and scrolling or get-more merges the next page
 * into it. Every HTTP reply is posted onto mUIHandler and routed by request type id, so the id a
 * request is sent with decides whether its result replaces the list, is merged into it, or opens a
 * user page. mMeLikeCount and mMeCommentCount hold changes made on this screen and are added to
 * the server counts, both for display and in getResultIntent. createView must run before any
 * click, player or network callback, since those callbacks write to the views it binds.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.control.ScriptContentView;
import com.iflytek.http.MultiInputStream;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querycomment.QueryCommentRequest;
import com.iflytek.http.protocol.querycomment.QueryCommentResult;
import com.iflytek.http.protocol.querycomment.QueryCommentResult.CommentInfo;
import com.iflytek.http.protocol.querydymdetail.QueryDymDetailResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.Sysnote;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.UserMainPageActivity;
import com.iflytek.ringdiyclient.helper.ChangeTextColorTouchListener;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.ui.CommentActivity;
import com.iflytek.util.imagefetcher.InputStreamProvider;
import com.iflytek.util.imagefetcher.InputStreamWithOpen;
import com.iflytek.utility.TimeUtil;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicDetailEntity extends BaseBLIViewEntity implements OnClickListener,
		DropDownToRefreshListView.OnRefreshListener, HttpRequestListener, DropDownToRefreshListView2.OnGetMoreListener,
		CommentAdapter.OnClickCommentListener,AutoLoadListener.AutoLoadCallback{
	/**
	 * Request code passed to startActivityForResult for CommentActivity; onActivityResult does not
	 * check it and reacts to any RESULT_OK reply that carries data.
	 */
	public static final int REQ_ID_COMMENT = 1021;
	/**
	 * Detail payload given to the constructor; most methods read mResult.mDym without a null
	 * check, so the caller must supply a result that has a dym.
	 */
	private QueryDymDetailResult mResult;
	private ListView mListView;
	private CommentAdapter mAdapter;
	private View mLoadingLayout;
	/**
	 * Handler of the pending next-page request, which is sent with type id -1; it is kept apart
	 * from mReqHandler, so cancelling one never cancels the other.
	 */
	private BaseRequestHandler mMoreHandler;
	
	private ImageView mUserIconIV;
	private TextView mNickNameTV;
	private TextView mFriendTypeTV;
	private TextView mDateTimeTV;
	private TextView mSysNoteTV;
	
	private ImageView mPlayIV;
	private View mJing;
	private TextView mTitleTV;
	private TextView mRingDescTv;
	private ScriptContentView mContentView;
	private View mAnchorEffLayout ;
	private TextView mAnchorTV;
	private TextView mEffectTV;
	
	private ImageView mSetColorRingIV;
	
	private ImageView mLikeTV;
	private TextView mLikeCountTV;
	private ImageView mCommentTV;
	private TextView mCommentCountTV;
	private InputStreamProvider mIsProvider =null;
	private BaseRequestHandler mReqHandler;
	
	/**
	 * Intrinsic width of the default avatar drawable; used as both width and height of the header
	 * avatar and passed to the comment adapter.
	 */
	private int mUserIconWidth;
	
	/**
	 * Likes and comments added on this screen, as signed offsets to the server counts; an unlike
	 * can drive mMeLikeCount below zero.
	 */
	private int mMeLikeCount =0;
	private int mMeCommentCount=0;
	/**
	 * Paging state and list of the loaded comments: replaced on refresh, merged on next page, and
	 * read by getResultIntent and onClickAuthor.
	 */
	private QueryCommentResult mCommentResult;
	/**
	 * Like state that the pending like request asks for; onLikeOrUnLikeOK reads it to decide
	 * whether mMeLikeCount goes up or down.
	 */
	private boolean mIsLike;
	
	public DynamicDetailEntity(Context context, Application app, Activity activity,
			QueryDymDetailResult result) {
		super(context, app, activity);
		mResult = result;
		// Builds a MultiInputStream with fragment download off and one retry; a malformed URL is
		// printed and yields null.
		mIsProvider = new InputStreamProvider() {
			
			@Override
			public InputStreamWithOpen getInputStream(String url) {
				MultiInputStream in = null;
				try {
					in = new MultiInputStream(url,mContext);
					in.setUseFragmentDownload(false);
					in.setRetryCount(1);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return in;
			}
		};
		
		Resources res = context.getResources();
		Drawable d = res.getDrawable(R.drawable.auther_img);
		mUserIconWidth = d.getIntrinsicWidth();
		
		// Copies status, paging fields and the comment list from the detail result, so a next-page
		// request can continue from the page the detail response already carried.
		mCommentResult = new QueryCommentResult();
		mCommentResult.setStatus(mResult.getStatus());
		mCommentResult.setReturnCode(mResult.getReturnCode());
		mCommentResult.setReturnDesc(mResult.getReturnDesc());
		mCommentResult.setTotal(mResult.getTotal());
		mCommentResult.setPageCount(mResult.getPageCount());
		mCommentResult.setPageId(mResult.getPageId());
		mCommentResult.setPageIndex(mResult.getPageIndex());
		mCommentResult.setPageSize(mResult.getPageSize());
		mCommentResult.setCommentList(mResult.getCommentList());
	}
	
	@Override
	protected void onPlayerError(String msg) {
		super.onPlayerError(msg);
		mPlayIV.setImageResource(R.drawable.btn_play_start);
	}
	
	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		mPlayIV.setImageResource(R.drawable.btn_play_stop);
	}
	
	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		mPlayIV.setImageResource(R.drawable.btn_play_start);
	}
	
	@Override
	protected String formatAudioCacheFileName(Object obj) {
		String url = (String) obj;
		String name = FolderMgr.getInstance().getAudioCacheFilePath(url);
		return name;
	}
	
	@Override
	protected PlayableItem createPlayableItem(Object obj, String fileName) {
		String url = (String) obj;
		PlayableItem item = new NetUrlItem(url,mContext);
		return item;
	}
	
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playingItem, PlayableItem curPlayItem, int pos) {
		return playingItem == curPlayItem;
	}
	
	@Override
	protected void refreshDymList() {
		
	}
	
	
	@Override
	protected boolean requestMoreDym(){
		boolean more=true;
		if(mCommentResult ==null){
			refreshCommentList(false);
		}else{
			more = mCommentResult.hasMore();
			if (!more)
				return false;

			String id = mResult.mDym.mId;
			String type = mResult.mDym.mType;
			QueryCommentRequest request = new QueryCommentRequest(id, type);
			request.setPageId(mCommentResult.getPageId());
			request.setPage(String.valueOf(mCommentResult.getPageIndex() + 1));
			// Type id -1 routes the reply to the merge branch of onHttpRequestCompleted instead of
			// the replace branch.
			request.setRequestTypeId(-1);

			String content = request.getPostContent();
			mMoreHandler = HttpRequestInvoker.execute(request, this, content, mContext);
			startTimer(request.getRequestTypeId(), 0);
			showLoadingLayout();
		}
		return more;
		
	}
	
	/**
	 * Called on every -1 outcome (success, failure, error, timeout), so the footer spinner is
	 * always hidden again.
	 */
	private void cancelMoreReq(){
		if(mMoreHandler!=null){
			mMoreHandler.cancel();
			mMoreHandler=null;
		}
		hideLoadingLayout();
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View createView() {
		View resultView = LayoutInflater.from(mContext).inflate(R.layout.dym_detail, null);
		mUserIconIV = (ImageView) resultView.findViewById(R.id.ringitem_author_img);
		mNickNameTV = (TextView) resultView.findViewById(R.id.ringitem_author);
		mFriendTypeTV = (TextView) resultView.findViewById(R.id.ringitem_author_type);
		mDateTimeTV = (TextView) resultView.findViewById(R.id.ringitem_creat_time);
		mSysNoteTV = (TextView) resultView.findViewById(R.id.ringitem_author_comment);
		mPlayIV = (ImageView) resultView.findViewById(R.id.ringitem_play_btn);
		mJing = resultView.findViewById(R.id.jing);
		mTitleTV = (TextView) resultView.findViewById(R.id.ringitem_ring_title);
		mRingDescTv=(TextView) resultView.findViewById(R.id.ringitem_desc);
		mContentView = (ScriptContentView) resultView.findViewById(R.id.ringitem_content);
		mAnchorEffLayout = resultView.findViewById(R.id.anchor_and_effect_layout); 
		mAnchorTV = (TextView) resultView.findViewById(R.id.ringitem_anchor_desc);
		mEffectTV = (TextView) resultView.findViewById(R.id.ringitem_effect_desc);
		mSetColorRingIV = (ImageView) resultView.findViewById(R.id.ringitem_set_mywork);
		mLikeTV = (ImageView) resultView.findViewById(R.id.ringitem_like);
		mLikeCountTV = (TextView) resultView.findViewById(R.id.ringitem_like_count);
		mCommentTV = (ImageView) resultView.findViewById(R.id.ringitem_comment);
		mCommentCountTV = (TextView) resultView.findViewById(R.id.ringitem_comment_count);

		View listView = LayoutInflater.from(mContext).inflate(
				R.layout.dym_detail_conmment_list, null);
		mListView = (ListView) listView.findViewById(R.id.base_pulllist);
		mLoadingLayout = LayoutInflater.from(mContext).inflate(
				R.layout.getmore_progressbar, null);
		// The footer stays hidden until requestMoreDym shows it for a next-page request.
		mLoadingLayout.setVisibility(View.GONE);
		mListView.addFooterView(mLoadingLayout);
		mListView.addHeaderView(resultView);
		
		// The listener receives this entity as its AutoLoadCallback; execute forwards to
		// requestMoreDym.
		mListView.setOnScrollListener(new AutoLoadListener(this));
		// Runs ahead of the avatar load and the adapter, which both use mIconFetcher.
		initImageFetcher();

		FriendsDymInfo record = mResult.mDym;
		String imageUrl = null;
		if(record != null) {
			AccountInfo user = record.mAuthor;
			if(user != null) {
				imageUrl = record.mAuthor.mHeadPicUrl;
				// mNickName is also reused later as the hint of the comment input dialog.
				mNickName = user.formatNickName();
			}
		}
		
		ViewGroup.LayoutParams params = mUserIconIV.getLayoutParams();
		// Forces a square avatar, sized to the default avatar drawable.
		params.height= params.width =mUserIconWidth;
		mUserIconIV.setLayoutParams(params);
		
		// A null, empty or whitespace-only URL falls back to the default avatar drawable.
		if (imageUrl != null && !"".equalsIgnoreCase(imageUrl.trim())) {
			mIconFetcher.loadImage(imageUrl, mUserIconIV);
		} else {
			mUserIconIV.setImageResource(R.drawable.auther_img);
		}

		if (mNickName != null) {
			// Names longer than 11 characters are cut to 11 and get "...": a 14-character name
			// shows as 11 characters plus the dots.
			if(mNickName.length() > 11) {
				mNickName = mNickName.substring(0, 11) + "...";
			}
			mNickNameTV.setText(mNickName);
		} else {
			mNickNameTV.setText(R.string.guest);
		}
		mNickNameTV.setOnTouchListener(new ChangeTextColorTouchListener(mContext, mNickNameTV, R.color.dym_nickname_normal, R.color.dym_nickname_select));
		
		mDateTimeTV.setText(getFormatTime(mResult.mDym));
		if(record!= null && record.mSysnote!= null) 
		{
			// The listener given to formatSysNote opens the page of the author named in the note;
			// the movement method set below lets link spans in the text receive taps.
			CharSequence str = record.formatSysNote(mContext, new OnClickListener() {
				@Override
				public void onClick(View v) {
					requestRingAuthorInfo();
				}
			}, mSysNoteTV);
			
			if (str != null) {
				mSysNoteTV.setVisibility(View.VISIBLE);
				mSysNoteTV.setText(str);
			}else{
				mSysNoteTV.setVisibility(View.GONE);
			}
		}else{
			mSysNoteTV.setVisibility(View.GONE);
		}
		mSysNoteTV.setClickable(true);
		mSysNoteTV.setMovementMethod(LinkMovementMethod.getInstance());
		mPlayIV.setOnClickListener(this);
		if(record.isJingXuan()) {
			mJing.setVisibility(View.VISIBLE);
		} else {
			mJing.setVisibility(View.GONE);
		}
		
		mTitleTV.setText(record.mName);
		String dymDesc=record.formatDymDesc();
		if(dymDesc==null || "".equals(dymDesc)){
			mRingDescTv.setVisibility(View.GONE);
		}else{
			mRingDescTv.setText(dymDesc);
			mRingDescTv.setVisibility(View.VISIBLE);
		}
		String recordTip = record.formatRecordTip();
		if (recordTip == null) {//显示剧本
			mContentView.setScriptList(record.mClipList, record.getDymDesc());
		} else {//显示录音提示
			mContentView.setText(recordTip);
		}
		String anchor = record.formatAnchorList();
		String effect = record.formatEffect();
		// Four cases: if only the effect text exists, it is put into mAnchorTV, so the first text
		// view always holds whichever string is present and mEffectTV is used only when both are.
		if (anchor == null && effect == null) {
			mAnchorEffLayout.setVisibility(View.GONE);
			mAnchorTV.setVisibility(View.GONE);
			mEffectTV.setVisibility(View.GONE);
			
		} else if (anchor != null && effect == null) {
			mAnchorEffLayout.setVisibility(View.VISIBLE);
			mAnchorTV.setText(anchor);
			mAnchorTV.setVisibility(View.VISIBLE);
			mEffectTV.setVisibility(View.GONE);
			
		} else if (anchor == null && effect != null) {
			mAnchorEffLayout.setVisibility(View.VISIBLE);
			mAnchorTV.setText(effect);
			mAnchorTV.setVisibility(View.VISIBLE);
			mEffectTV.setVisibility(View.GONE);
			
		} else {
			mAnchorEffLayout.setVisibility(View.VISIBLE);
			mAnchorTV.setText(anchor);
			mAnchorTV.setVisibility(View.VISIBLE);
			mEffectTV.setText(effect);
			mEffectTV.setVisibility(View.VISIBLE);
		}
		
		mSetColorRingIV.setOnClickListener(this);
		if (record.isLike()) {
			mLikeTV.setImageResource(R.drawable.like_true);
		} else {
			mLikeTV.setImageResource(R.drawable.btn_like);
		}
		mLikeTV.setOnClickListener(this);
		// Both counters combine the server string with the local offset through getShowStr.
		mLikeCountTV.setText(getShowStr(record.mStoreCount, mMeLikeCount));
		mLikeCountTV.setOnClickListener(this);
		
		mCommentTV.setOnClickListener(this);
		mCommentCountTV.setOnClickListener(this);
		mCommentCountTV.setText(getShowStr(record.mCommentCount, mMeCommentCount));
		// The adapter starts on the seeded comment list and reports author taps back through
		// onClickAuthor.
		mAdapter = new CommentAdapter(mCommentResult.getCommentList(), mContext, mIconFetcher, mUserIconWidth, this);
		mListView.setAdapter(mAdapter);
		
		mUserIconIV.setOnClickListener(this);
		mNickNameTV.setOnClickListener(this);
		return listView;
	}

	/**
	 * A null or unparsable string counts as 0 and the result is not clamped: "12" with -1 gives
	 * 11, "x" with 2 gives 2.
	 */
	private int getCount(String countStr, int meCount){
		int count=0;
		try {
			count=Integer.parseInt(countStr);
		} catch (Exception e) {
		}
		return count+meCount;
	}
	
	/**
	 * Same parsing as getCount, but negatives clamp to 0 and 9999 or more shows as "(9999+)": "5"
	 * with 2 gives "(7)", "abc" with -1 gives "(0)", "9998" with 1 gives "(9999+)".
	 */
	private String getShowStr(String countStr, int meCount){
		int count=0;
		try {
			count=Integer.parseInt(countStr);
		} catch (Exception e) {
		}
		count+=meCount;
		if(count<0){
			count=0;
		}
		return count>=9999?"(9999+)":"("+String.valueOf(count)+")";
	}

	/**
	 * Re-attaches the play and set-ring listeners that createView already sets.
	 */
	public void registerListeners(){
		mPlayIV.setOnClickListener(this);
		mSetColorRingIV.setOnClickListener(this);
	}

	@Override
	public String getTitle() {
		return "动态详情";
	}

	@Override
	public String getMenuTip() {
		return null;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mIconFetcher!=null){
			mIconFetcher.clearCache();
			mIconFetcher.clearMemoryCache();
			mIconFetcher = null;
		}
		if(mReqHandler!=null){
			mReqHandler.cancel();
			mReqHandler=null;
		}
		stopTimer(143);
	}

	/**
	 * Comment count comes from the loaded total when paging state exists, else from the dym
	 * string, plus local additions: a total of 10 with 2 added here gives 12. The like flag is
	 * true only when mStore is "1".
	 */
	public Intent getResultIntent(){
		String id = mResult.mDym.mId;
		int comment;
		if(mCommentResult==null){
			comment = getCount(mResult.mDym.mCommentCount, mMeCommentCount);
		}else{
			comment = getCount(String.valueOf(mCommentResult.getTotal()), mMeCommentCount);
		}
		int like = getCount(mResult.mDym.mStoreCount, mMeLikeCount);
		Intent data = new Intent();
		data.putExtra("id", id);
		data.putExtra("comment", comment);
		data.putExtra("like", like);
		data.putExtra("islike", "1".equals(mResult.mDym.mStore));
		return data;
	}
	
	@Override
	public void onClick(View v) {
		if (v == mPlayIV) {
			String url = mResult.mDym.mAudioUrl;
			if (url != null) {
				playOrStop(url, -1);
			}
		}else if (v == mSetColorRingIV) {
			showSetMyWorkDialog(mSetColorRingIV, mResult.mDym);
		}else if (v == mLikeTV || v==mLikeCountTV) {
			FriendsDymInfo dym = mResult.mDym;
			String workId = dym.mWorkId;
			String workType = dym.mWorkType;
			// Stores the requested state before sending, since the success callback reads mIsLike
			// to adjust the local like count.
			mIsLike = !dym.isLike();
			requestLikeOrUnLike(workId, workType, !(dym.isLike()));
		}else if (mCommentTV == v || v==mCommentCountTV) {
			Intent intent = new Intent(mContext,CommentActivity.class);
			intent.putExtra("dym", mResult.mDym);
			mActivity.startActivityForResult(intent, REQ_ID_COMMENT);
		} else if (mUserIconIV == v || v == mNickNameTV) {
			requestDymAuthorInfo();
		}
	}
	
	@Override
	protected void onLikeOrUnLikeOK(ShareResult result) {
		super.onLikeOrUnLikeOK(result);
		FriendsDymInfo dym = mResult.mDym;
		if(dym.isLike()){
			dym.mStore = "0";
		}else{
			dym.mStore = "1";
		}
		if (dym.isLike()) {
			mLikeTV.setImageResource(R.drawable.like_true);
			if(result!=null && result.mShareUrl!=null){
				postLikeWeibo(dym, result.mShareUrl);
			}
		} else {
			mLikeTV.setImageResource(R.drawable.btn_like);
		}
		// The counter follows the requested state, not the flipped flag: with a stored count of
		// "10", a like then an unlike gives +1 then -1 and shows "(10)" again.
		if(mIsLike) {
			mMeLikeCount ++;
		}else {
			mMeLikeCount --;
		}
		mLikeCountTV.setText(getShowStr(dym.mStoreCount, mMeLikeCount));
	}

	/**
	 * Does nothing unless both the author and the author id are present.
	 */
	private void requestDymAuthorInfo() {
		FriendsDymInfo dym = mResult.mDym;
		if (dym != null) {
			if (dym.mAuthor != null && dym.mAuthor.mId != null) {
				String authorId = dym.mAuthor.mId;
				requestAuthorInfo(authorId);
			}
		}
	}
	
	private void requestRingAuthorInfo() {
		// Uses the author attached to the system note, not the dym author; a missing note, author
		// or id sends nothing.
		FriendsDymInfo dym = mResult.mDym;
		if (dym != null) {
			Sysnote notes = dym.mSysnote;
			String authorId = null;
			if (notes != null && notes.getAuthorInfo() != null && notes.getAuthorInfo().mId != null) {
				authorId =  notes.getAuthorInfo().mId;
			}
			if (authorId != null) {
				requestAuthorInfo(authorId);
			}
		}
	}
	
	private void requestAuthorInfo(String authorId) {
		
		QueryMainPageRequest request = new QueryMainPageRequest(authorId, "2");
		String content = request.getPostContent();
		mReqHandler = HttpRequestInvoker.execute(request, this, content, mContext);
		this.showWaitDilaog(30000, true, request.getRequestTypeId());
	}
	
	private void postLikeWeibo(FriendsDymInfo dym, String dymWeibourl) {
		// Fills the share template with the app name, the dym name and the share URL, then posts
		// it asynchronously.
		if(dym!=null){
			final String content = String.format(mContext.getString(R.string.share_wbcontent_like), 
				mContext.getString(R.string.app_name), dym.mName, dymWeibourl);
			
			postWeiBoAsync(content);
		}
	}
	
	
	@Override
	public void onRefresh() {
		refreshCommentList(true);
	}
	
	/**
	 * A refresh, or no paging state, sends the first-page request; otherwise it asks for pageIndex
	 * + 1 and returns without sending or starting a timer once that reaches pageCount (index 0 of
	 * 3 asks for "1"; index 2 of 3 stops).
	 */
	private void refreshCommentList(boolean isRefresh) {
		String id = mResult.mDym.mId;
		String type = mResult.mDym.mType;
		QueryCommentRequest request = new QueryCommentRequest(id, type);
		if(mCommentResult == null || isRefresh) { //mCommentResult为null时无法翻页，只能重新请求第一页
			String content = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request, this, content, mContext);
		} else {
			int pageCount = mCommentResult.getPageCount();
			int curIndex = mCommentResult.getPageIndex();
			int nextIndex = curIndex + 1;
			if (nextIndex >= pageCount)
				return ;

			request.setPage(String.valueOf(nextIndex));
			request.setPageId(mCommentResult.getPageId());
			String content = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request, this, content, mContext);
		}
		// The timer is tied to the request's type id, so stopTimer in the reply handlers and
		// onTimeout can match it.
		startTimer(request.getRequestTypeId(), 30000);
	}
	
	/**
	 * Cancels only mReqHandler; the next-page request is cancelled by cancelMoreReq.
	 */
	private void cancelRequest() {
		if(mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	/**
	 * Resets the local comment offset on every loaded page. couldTimer true replaces the paging
	 * state and hands the adapter the new list; false merges into the existing state and only asks
	 * the adapter to redraw.
	 */
	private void onQueryCommentListOK(QueryCommentResult result, boolean couldTimer) {
		mMeCommentCount = 0;
		if(mCommentResult == null || couldTimer) {
			mCommentResult = result;
			mAdapter.changeCommentList(mCommentResult.getCommentList());
		} else {
			mCommentResult.mergeData(result);
			mAdapter.notifyDataSetChanged();
		}
		hideLoadingLayout();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		if(result == null) {
			onHttpRequestError(-1, requestTypeId, null);
			return ;
		}
		
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				stopTimer(requestTypeId);
				// Only the main-page request (type id 138) shows a wait dialog, so only it
				// dismisses one.
				if(138 == requestTypeId) {
					dismissWaitDialog();
				}
				if(result.requestSuccess()) {
					switch(requestTypeId) {
					case 138:
						onQueryMainPageOK((QueryMainPageResult)result);
						break;
					case 143:
						onQueryCommentListOK((QueryCommentResult)result, true);
						break;
					case -1:
						// Hides the footer before merging, so the spinner is gone on the success
						// path too.
						cancelMoreReq();
						onQueryCommentListOK((QueryCommentResult)result, false);
						break;
					default:
						break;
					}
				} else {
					switch(requestTypeId) {
					case -1:
						cancelMoreReq();
						break;
					default:
						break;
					}
					// Every failed reply, whatever its type id, shows the server's return
					// description.
					Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId,
			String reqId) {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				stopTimer(requestTypeId);
				// Each error stops its timer and shows a network toast; id -1 also hides the
				// footer and id 138 also closes the wait dialog.
				if(143!=requestTypeId){
					if(requestTypeId==-1){
						cancelMoreReq();
					}else if(138 == requestTypeId){
						dismissWaitDialog();
					}
				}
				Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void pullTitleBtn(View view) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelRequest();
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		super.onTimeout(dlg, id);
		// Id -1 hides the footer and shows a timeout toast; ids 143 and 138 cancel mReqHandler and
		// toast; any other id gets only the base handling.
		if(id!=143 && id!=138){
			if(id==-1){
				cancelMoreReq();
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
			}
		}else{
			cancelRequest();
			Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
		}
	}
	
	private String mNickName;
	/**
	 * Draft comment text kept between dialog openings; cleared once a comment has been added.
	 */
	private String mComentContent;
	/**
	 * Set when back is pressed in the comment dialog, so the dismiss listener can tell a back-key
	 * close from the other ways it closes.
	 */
	private boolean mKeyBackCancleDialog=false;
	
	private void popupCommentDialog(){
		// Resets the back-key flag each time, so a previous dialog's back press does not carry
		// over.
		mKeyBackCancleDialog = false;
		final Dialog dialog = new Dialog(mContext,R.style.shareResultDialogTheme);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.comment_input_dialog, null);
        final EditText edit = (EditText) view.findViewById(R.id.edit_text);
        Resources res = mContext.getResources();
        Drawable d = res.getDrawable(R.drawable.kaixin_edittext_dg_bg);
		int lineHeight = d.getIntrinsicHeight();
		// Caps the input at five times the background drawable's intrinsic height.
		edit.setMaxHeight(lineHeight * 5);
        if (mNickName!=null && !"".equals(mNickName.trim())) {
        	edit.setHint("评论"+mNickName+":");
		}
        edit.setText(mComentContent);
        edit.setFilters(new InputFilter[]{new CreatTextFilter(edit)});
        final ImageView btn = (ImageView) view.findViewById(R.id.edit_commit);
        btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String msgText = edit.getText().toString();
					// A blank entry only shows a toast and leaves the dialog open; a valid one is
					// saved as the draft before addComment, so onAddCommentOK can display it.
					if("".equals(msgText.trim())){
						Toast.makeText(mContext, "您还未输入评论内容", Toast.LENGTH_LONG).show();
						return ;
					}
				mComentContent = msgText;
				
				FriendsDymInfo dym = mResult.mDym;
				String workId = dym.mId;
				String workType = dym.mType;
				addComment(workId, workType, msgText);
				
				dialog.dismiss();
			}
		});

        edit.setSelectAllOnFocus(true);
          dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				if(!mKeyBackCancleDialog){
					String text = edit.getText().toString().trim();
					if(text!=null&&"".equals(text)){
					}
				}
			}
		});
        dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returns false so the back key still goes on to close the dialog after the flag
				// is set.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
					mKeyBackCancleDialog = true;
				}
				return false;
			}
		});
        
        dialog.show();
        showSoftInput();

	}
	
	/**
	 * Checks the field's text before this edit: once it already holds more than 200 characters,
	 * the toast shows and returning "" drops the inserted text (at 201 characters a typed letter
	 * is discarded).
	 */
	private class CreatTextFilter implements InputFilter {
		EditText mEditText;
		public CreatTextFilter(EditText et) {
			mEditText=et;
		}
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (mEditText.getText().toString().length()>200) {
				Toast.makeText(mContext, "您最多只能输入200字", Toast.LENGTH_LONG).show();
				return "";
			}
			return source;
		}
	}
	
	private void showSoftInput(){
		// Waits 100 ms after dialog.show() on a Timer thread, then toggles the soft keyboard.
		new Timer().schedule(new TimerTask() {
		public void run() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService("input_method");
		if(imm!=null){
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		}, 100);
	}
	
	@Override
	protected void onAddCommentOK() {
		super.onAddCommentOK();
		dismissWaitDialog();
		Toast.makeText(mContext, "评论成功", Toast.LENGTH_LONG).show();

		QueryCommentResult.CommentInfo comment = new QueryCommentResult.CommentInfo();
		comment.mAuthor = App.getInstance().getConfig().getAccountInfo();
		comment.mId = "";
		comment.mTime = TimeUtil.getCurrentFormatTime("yyyy-M-d HH:mm:ss");
		comment.mContent = mComentContent;
		if (mAdapter!=null) {
			mAdapter.addComment(comment);
		}
		mMeCommentCount++;
		
		// Uses the loaded total when paging state exists, else the dym's count string, matching
		// the logic in getResultIntent.
		if(mCommentResult==null){
			mCommentCountTV.setText(getShowStr(mResult.mDym.mCommentCount, mMeCommentCount));
		}else{
			mCommentCountTV.setText(getShowStr(String.valueOf(mCommentResult.getTotal()), mMeCommentCount));
		}
		
		mComentContent = null;
	}

	@Override
	public void onGetContactsSuccess() {
	}

	@Override
	public boolean onGetMore() {
		return requestMoreDym();
	}

	@Override
	public void onClickAuthor(int position) {
		List<CommentInfo> list;
		if(mCommentResult==null){
			list = mResult.getCommentList();
		}else{
			list = mCommentResult.getCommentList();
		}
		if(list==null || position<0 || position>=list.size()){
			return;
		}
		CommentInfo commentInfo = list.get(position);
		if(commentInfo==null || commentInfo.mAuthor==null){
			return;
		}
		String uid = commentInfo.mAuthor.mId;
		if(uid!=null){
			QueryMainPageRequest request = new QueryMainPageRequest(uid, "2");
			String content = request.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(request, this, content, mContext);
			// Unlike requestAuthorInfo, this passes 0 instead of 30000 to the wait dialog.
			this.showWaitDilaog(0, true, request.getRequestTypeId());
		}
	}
	
	private void onQueryMainPageOK(QueryMainPageResult result) {
		// Opens the user page with the account info and the whole main-page result as extras.
		Intent intent = new Intent(mContext,UserMainPageActivity.class);
		intent.putExtra("bindinfo", result.mAccountInfo);
		intent.putExtra("mainpage", result);
		mContext.startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null && resultCode == Activity.RESULT_OK){
			CommentInfo commentInfo = (CommentInfo) data.getSerializableExtra("comment");
			
			if (mAdapter!=null) {
				mAdapter.addComment(commentInfo);
			}
			mMeCommentCount++;
			
			if(mCommentResult==null){
				mCommentCountTV.setText(getShowStr(mResult.mDym.mCommentCount, mMeCommentCount));
			}else{
				mCommentCountTV.setText(getShowStr(String.valueOf(mCommentResult.getTotal()), mMeCommentCount));
			}
			mComentContent = null;
		}
	}

	private void showLoadingLayout() {
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	private void hideLoadingLayout() {
		mLoadingLayout.setVisibility(View.GONE);
	}
	@Override
	public void execute(boolean first) {
		requestMoreDym();
	}

}
