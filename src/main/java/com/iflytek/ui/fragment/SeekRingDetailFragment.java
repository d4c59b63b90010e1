/*
 * Shows one ring-seeking post and its answers, lets the user play, download, like, share and
 * answer them, and pages in more answers. createView reads the post or its id from the arguments
 * and calls requestDetail. On success the answer list is rebuilt from an optional pinned answer
 * plus the server's answers, and pull-up then calls requestMoreAnswer to append further pages. The
 * mRequesting flag is shared by both requests, so neither starts while the other is pending.
 * Network and download callbacks hop to the UI thread before touching views. Actions that need
 * login save their input (mParam, mLikePos) and resume in handleOtherCommand through commands 25
 * and 14.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.control.KuRingCommentView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.dialog.SetRingtoneSuccessDialog;
import com.iflytek.http.MusicDownloadTask;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.answerseekring.AnswerResult;
import com.iflytek.http.protocol.answerseekring.AnswerSeekRingRequest;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailRequest;
import com.iflytek.http.protocol.queryseekringdetail.QuerySeekRingDetailResult;
import com.iflytek.http.protocol.seekringdetail.QueryAnswersRequest;
import com.iflytek.http.protocol.seekringdetail.QueryAnswersResult;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingResExt;
import com.iflytek.stat.SeekRingSimpleExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.comment.CommentItem2;
import com.iflytek.ui.fragment.adapter.AskRingAdapter2;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.RequestQueue;
import com.iflytek.utility.SoftInputUtil;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SeekRingDetailFragment extends BaseBLIVFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		KuRingCommentView.CommentListener, SetRingtoneSuccessDialog.DialogPlayListener, MusicDownloadTask.TaskListener, HttpRequestListener, RequestQueue.BackgroundPoolListener
{
	/**
	 * onProgress advances mProgressTick modulo this value, so after five updates the tick is back
	 * at 0; startDownload also resets it to 0.
	 */
	public static final int PROGRESS_STEP = 5;// 刷新进度步长
	
	/**
	 * Message code with two uses. Pull handlers post it with no object just to end the refresh
	 * animation. A successful like posts it with the request tag, which opens the like result
	 * dialog.
	 */
	public static final int REFRESH_ABOUT_ME = 100010;

	/**
	 * Last successful detail result; its paging state feeds the first more-answer request until
	 * mAnswersResult exists.
	 */
	private QuerySeekRingDetailResult mDetailResult;

	/**
	 * Handle of the in-flight detail or more-answer request; cancelled for request type 192 and by
	 * cancelAllRequest.
	 */
	private RequestHandle mRequestHandler;

	/**
	 * Pages gathered by more-answer requests; set to null on each successful detail load so paging
	 * restarts from mDetailResult.
	 */
	private QueryAnswersResult mAnswersResult;
	
	/**
	 * The post shown; first taken from the arguments, then replaced by the detail result. While
	 * null, a failed detail load shows the empty page instead of a toast.
	 */
	private QueryAskRingListResult.AskRingItem mItem = null;
	/**
	 * Answer pinned at position 0 of mAnswerInfos; comes from the "answer_info" argument or from a
	 * valid answer in the detail result.
	 */
	private QueryAskRingListResult.AnswerInfo mAnswerInfo = null;
	private PullToRefreshListView mRefreshListView = null;
	/**
	 * Failure image; clicking it retries the detail request with the wait dialog.
	 */
	private View mReqFailedImage;
	
	private View mShowListView;

	private TextView mAnswerBtnTV;

	/**
	 * Hidden when the post's mAskStatus is "2" or when loading failed with no post known.
	 */
	private View mAnswerBtnLayout;

	private ImageView mAskerPhotoIV;

	/**
	 * Input panel for posting an answer; opened by the answer button, hidden after a successful
	 * post or by back.
	 */
	private KuRingCommentView mCommentView;
	/**
	 * Answer parameters saved when posting needs login first; handleOtherCommand(25) posts them
	 * after login.
	 */
	private KuRingCommentView.CommentParam mParam;

	// 评论时的handler
	private PostHandler mPostHandler;
	/**
	 * Handle of the answer-post request, set only when PostHandler fires; cancelled for request
	 * type 189.
	 */
	private RequestHandle mPostCommentHandler;

	/**
	 * 在下载铃声时，保存下载Item
	 */
	private QueryAskRingListResult.AnswerInfo mDownLoadItem;

	/**
	 * 在下载铃声时，保存下载的位置
	 */
	private int mDownPos;

	/**
	 * 用于刷新下载进度的步长
	 */
	private int mProgressTick = 0;

	/**
	 * 在从服务器query铃声过程中标志位，防止重复请求
	 */
	private boolean mRequesting = false;

	/**
	 * Post id used by the detail, more-answer and answer requests; the passed item's mId wins over
	 * the "askring_id" argument.
	 */
	private String mAskId;

	/**
	 * 目前的answer列表是服务器返回的答案列表信息放在末尾和服务器返回 的专属黄马甲答案放在头部，专属黄马甲答案的pos是0.
	 */
	public List<QueryAskRingListResult.AnswerInfo> mAnswerInfos = new ArrayList<QueryAskRingListResult.AnswerInfo>();
	public int mPageIndex = 0;

	/**
	 * Row whose like waited for login; handleOtherCommand(14) passes it to enjoyRing.
	 */
	private int mLikePos = -1;
	/**
	 * Like state of the ring before the latest toggle, so true means the last action was an
	 * unlike; likeRingOk shows the negation as the result.
	 */
	private boolean mIsRingEnjoy = false;
	/**
	 * Created once and reused through setResult; message 100015 dismisses it one second after it
	 * is shown.
	 */
	private LikeRingResultDialog mLikeRingResultDlg;

	/**
	 * Pairs a liked ring with the adapter to redraw; passed as the background request tag so a
	 * failure can roll back that same item.
	 */
	private static class EnjoyTag
	{
		public RingResItem mItem;
		public BaseAdapter mAdapter;

		public EnjoyTag(RingResItem item, BaseAdapter adapter)
		{
			mItem = item;
			mAdapter = adapter;
		}
	}

	/**
	 * Replaced on every like click before the login check, so a like resumed after login targets
	 * the latest clicked item.
	 */
	private EnjoyTag mEnjoyTag;

	/**
	 * Also guards mLoc, so the "|求铃详情" suffix is appended only once even when the detail is
	 * reloaded.
	 */
	private boolean mHasAnalyse = false; // 是否已统计详情页加载

	/**
	 * Listener for more-answer pages, kept apart so pages are appended instead of rebuilding the
	 * list. Pull-up stays enabled (Mode.BOTH) only while the page reports more.
	 */
	private HttpRequestListener mMoreListener = new HttpRequestListener()
	{
		@Override
		public void onHttpRequestError(final int errorCode, final int requestTypeId, String errorMsg, ServerInfo serverInfo)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					stopTimer(requestTypeId);
					mRefreshListView.onRefreshComplete();
					mRequesting = false;
				}
			});
		}

		@Override
		public void onHttpRequestCompleted(BaseResult result, final int requestTypeId, ServerInfo serverInfo)
		{
			final BaseResult final_result = result;
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					stopTimer(requestTypeId);
					mRefreshListView.onRefreshComplete();
					mRequesting = false;
					if (final_result != null && final_result.requestSuccess())
					{
						final QueryAnswersResult answer_result = (QueryAnswersResult) final_result;
						// The first page after a detail load becomes mAnswersResult. Later pages
						// are merged into it so its page index and page id move forward, and their
						// answers are appended to it too.
						if (mAnswersResult == null)
						{
							mAnswersResult = answer_result;
						}
						else
						{
							mAnswersResult.merge(answer_result);
							mAnswersResult.mAnswerInfos.addAll(answer_result.mAnswerInfos);
						}
						mAnswerInfos.addAll(answer_result.mAnswerInfos);
						mDetailAdapter.notifyDataSetChanged();

						if (answer_result.hasMore())
							mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						else
							mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					else
					{
						// Shows the server's description when it is non-blank; a null result or a
						// blank description falls back to the generic retry message.
						final String errorMessage = (final_result == null ? null : final_result
								.getReturnDesc());
						if (StringUtils.isNotBlank(errorMessage))
						{
							toast(final_result.getReturnDesc());
						}
						else
						{
							toast(getString(R.string.network_exception_retry_later));
						}
					}

				}
			});

		}
	};

	public SeekRingDetailFragment()
	{
	}
	
	/**
	 * Builds the cache file name from a RingResItem; null data gives null.
	 */
	@Override
	protected String formatAudioCacheFileName(Object data)
	{
		final RingResItem item = (RingResItem) data;
		return item == null ? null : formatPlayCacheFileByRingItem(item);
	}
	
	@Override
	protected PlayableItem createPlayableItem(Object data, String key)
	{
		final RingResItem item = (RingResItem) data;
		return item == null ? null : createPlayableItemByRingItem(item, key);
	}
	
	/**
	 * Counts as the same only when it is the very same object and the old position equals
	 * mCurPlayIndex; newly_played_pos is not checked.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem new_item, PlayableItem old_item, int newly_played_pos, int old_played_pos)
	{
		return new_item == old_item && old_played_pos == mCurPlayIndex;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// The fragment must be created with arguments, since they are read without a null check.
		final Bundle data = getArguments();
		mItem = (QueryAskRingListResult.AskRingItem) data.getSerializable("askring_item");
		if (mItem != null)
		{
			mAskId = mItem.mId;
		}
		else
		{
			mAskId = data.getString("askring_id");
		}

		mAnswerInfo = (QueryAskRingListResult.AnswerInfo) data.getSerializable("answer_info");
		mFromType = data.getString("from_type");
		mRequestForMsgUrl = data.getString("formsg_requesturl");

		final View view = inflater.inflate(R.layout.seekring_detail_rootlayout, null);
		mCommentView = (KuRingCommentView) view.findViewById(R.id.seekdetail_comment_layout);
		mCommentView.setType("comment_type_seekring");
		mCommentView.setListener(this);
		mShowListView = view.findViewById(R.id.mp_main_layout);

		mAnswerBtnTV = (TextView) view.findViewById(R.id.answer_btn);
		mAnswerBtnTV.setOnClickListener(this);
		mAnswerBtnLayout = view.findViewById(R.id.answer_btn_layout);

		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		mRefreshListView.setClickBackTopListener(new PullToRefreshListView.c()
		{

			@Override
			public void onClickBackTop()
			{
				EventLogger.onEvent(mActivity, "back_top");
			}
		});

		mRefreshListView.setOnRefreshListener(this);
		mReqFailedImage = view.findViewById(R.id.empty_image);

		mReqFailedImage.setVisibility(View.GONE);
		mShowListView.setVisibility(View.VISIBLE);
		mReqFailedImage.setOnClickListener(this);

		mRefreshListView.getRefreshableView().setFastScrollEnabled(false);

		if (mItem != null)
		{
			mCommentView.setResName(mItem.mDesc);
		}

		// With a pinned answer passed in, the list is shown at once while the detail loads;
		// onQueryDetailCompleted builds a new adapter later.
		if (mAnswerInfo != null)
		{
			mAnswerInfos.add(0, mAnswerInfo);
			mDetailAdapter = new AskRingAdapter2(mActivity, mItem, mAnswerInfos, mRefreshListView
					.getRefreshableView(), mDetailListener);

			mRefreshListView.setAdapter(mDetailAdapter);
		}

		// true shows the blocking wait dialog; pull-down uses the silent timer instead.
		requestDetail(true);

		// mLoc must be set before analyseDetailEvt, which appends to it. When mItem is still null,
		// the stat waits until a detail load succeeds.
		mLoc = data.getString("tag_loc");
		analyseDetailEvt();

		return view;

	}

	@Override
	public CharSequence getTitle()
	{
		// For a user name "X" the title is "X的求铃"; with no post it is just "求铃".
		return mItem != null ? (mItem.mUserName + "的求铃") : "求铃";
	}

	/**
	 * Cancels and clears the handle that matches the request type; other types are ignored.
	 */
	private void cannelRequest(int requestTypeId)
	{
		switch (requestTypeId)
		{
		case 192:
			if (mRequestHandler != null)
			{
				mRequestHandler.cancel();
				mRequestHandler = null;
			}
			break;
		case 189:
			if (mPostCommentHandler != null)
			{
				mPostCommentHandler.cancel();
				mPostCommentHandler = null;
			}
			break;
		}
	}

	/**
	 * Runs at most once per fragment, and only when a post is known. It sets the location fields
	 * that later StatInfo objects for share, comment and download reuse.
	 */
	private void analyseDetailEvt()
	{
		if (mItem != null && !mHasAnalyse)
		{
			mHasAnalyse = true;
			mLoc += "|求铃详情";
			
			mLocId = mItem.mId;
			mLocName = "求铃详情";
			mLocType = NewStat.LOCTYPE_SEEKRING_DETAIL;

			// 详情用户行为统计
			analyseUserOptStat(mLoc, mItem.mId, NewStat.OBJTYPE_SEEKRING,
					"1", 0, null);

		}
	}

	/**
	 * On success the list is rebuilt as [pinned answer] + server answers, for example pinned A and
	 * server answers B and C give A, B, C, then a new adapter is set. On failure with no post
	 * loaded the empty page is shown; otherwise the current list stays and only a toast appears.
	 */
	private void onQueryDetailCompleted(QuerySeekRingDetailResult result)
	{
		dismissWaitDialog();
		mRefreshListView.onRefreshComplete();
		final QuerySeekRingDetailResult final_result = result;
		if (final_result != null && final_result.requestSuccess())
		{
			// Playback stops because the list and adapter are replaced, so positions kept for the
			// playing row would point at the old list.
			stopPlayer();
			mReqFailedImage.setVisibility(View.GONE);
			mShowListView.setVisibility(View.VISIBLE);
			mRefreshListView.setVisibility(View.VISIBLE);
			mDetailResult = final_result;
			mItem = mDetailResult.mAskRingItem;
			if (mItem != null)
			{
				if ("2".equals(mItem.mAskStatus))
				{
					mAnswerBtnLayout.setVisibility(View.GONE);
				}
				else
				{
					mAnswerBtnLayout.setVisibility(View.VISIBLE);
				}

				// The detail's answer replaces the pinned one only when isValid; otherwise the
				// pinned answer from the arguments stays.
				QueryAskRingListResult.AnswerInfo answerInfo = mItem.mAnswerInfo;
				if (answerInfo != null)
				{
					if (answerInfo.isValid())
					{
						mAnswerInfo = answerInfo;
					}
				}
			}

			// Cleared first so a pull-down refresh does not duplicate rows.
			mAnswerInfos.clear();

			if (mAnswerInfo != null)
			{
				mAnswerInfos.add(0, mAnswerInfo);
			}

			if (final_result.mAnswerInfos != null && !final_result.mAnswerInfos.isEmpty())
			{
				mAnswerInfos.addAll(final_result.mAnswerInfos);
			}

			mDetailAdapter = new AskRingAdapter2(mActivity, mItem, mAnswerInfos, mRefreshListView.getRefreshableView(), mDetailListener);

			mRefreshListView.setAdapter(mDetailAdapter);

			// Dropping the paged result makes the next pull-up page from mDetailResult again.
			mAnswersResult = null;
			analyseDetailEvt();
			setPlayNotifiExitSecPgFlag();

			if (mDetailResult.hasMore())
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			else
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		else
		{
			if (mItem == null)
			{
				EventLogger.onEmptyPageError(getContext(), this.getClass()
						.getSimpleName());
				mReqFailedImage.setVisibility(View.VISIBLE);
				mShowListView.setVisibility(View.GONE);
				mRefreshListView.setVisibility(View.INVISIBLE);
				mAnswerBtnLayout.setVisibility(View.GONE);

			}
			else
			{
				EventLogger.onPageRefreshError(getContext(), this.getClass()
						.getSimpleName());
				if (final_result != null && StringUtils.isNotBlank(final_result.getReturnDesc()))
				{
					toast(final_result.getReturnDesc());
				}
			}
		}
	}

	/**
	 * Returns false and sends nothing while another request is pending. The message flag tells the
	 * request the page was opened from a message.
	 */
	private boolean requestDetail(boolean delay)
	{
		boolean res = false;
		if (!mRequesting)
		{
			QuerySeekRingDetailRequest request = new QuerySeekRingDetailRequest(
					mAskId, ("from_type_msg".equals(mFromType)),
					mRequestForMsgUrl);
			mRequestHandler = ProtocolRequester.send(request, this,
					request.getUrl());
			mRequesting = true;
			if (delay)
			{
				showWaitDialog(true, 0, request.getTimeout());
			}
			else
			{
				startTimer(request.getTimeout(), 0);
			}
			res = true;
		}
		return res;
	}

	/**
	 * Needs a non-empty list, and returns false when the current paging source has no more. Paging
	 * comes from mAnswersResult when present, else from mDetailResult. Example: detail at page 0
	 * with more gives page 1 with the detail's page id; after that page merges, the next request
	 * asks for mAnswersResult's index plus one.
	 */
	private boolean requestMoreAnswer()
	{
		boolean res = false;
		if (!mRequesting)
		{
			if (mAnswerInfos != null && mAnswerInfos.size() > 0)
			{
				QueryAnswersRequest request = new QueryAnswersRequest(mAskId);
				if (mAnswersResult != null)
				{
					if (mAnswersResult.hasMore())
					{
						request.setPageIndex(mAnswersResult.getPageIndex() + 1);
						request.setPageId(mAnswersResult.getPageId());
					}
					else
					{
						return res;
					}
				}
				else if (mDetailResult != null)
				{
					if (mDetailResult.hasMore())
					{
						request.setPageIndex(mDetailResult.getPageIndex() + 1);
						request.setPageId(mDetailResult.getPageId());
					}
					else
					{
						return res;
					}
				}
				String url = request.getUrl();
				mRequestHandler = ProtocolRequester.send(request, mMoreListener,
						url);
				mRequesting = true;
				startTimer(request.getTimeout(), 30 * 1000);
				res = true;
			}
		}
		return res;
	}

	/**
	 * When nothing was sent, REFRESH_ABOUT_ME is posted without an object: handleMessage ends the
	 * refresh animation and likeRingOk ignores the null tag.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		final boolean flag = requestDetail(false);
		if (!flag)
			mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0).sendToTarget();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView)
	{
		final boolean flag = requestMoreAnswer();
		if (!flag)
		{
			mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0).sendToTarget();
			toast(R.string.toast_no_more);
		}
	}

	/**
	 * Handles the detail request (209) and the answer post (189). The timer, dialog and
	 * mRequesting are cleared before dispatching.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId, final ServerInfo serverInfo)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				stopTimer(requestTypeId);
				dismissWaitDialog();
				mRequesting = false;
				switch (requestTypeId)
				{
				case 209:
					onQueryDetailCompleted((QuerySeekRingDetailResult) result);
					break;
				case 189:
				{
					// The new answer goes to the top, above any pinned answer, and the list
					// scrolls to it. The server stat records outcome "1" for success or "0" for
					// failure.
					if (result != null && result.requestSuccess())
					{
						AnswerResult answer_result = (AnswerResult) result;
						mCommentView.setVisibility(View.GONE);
						mCommentView.reset();
						mAnswerInfos.add(0, answer_result.mAnswerInfo);
						mDetailAdapter.notifyDataSetChanged();
						mRefreshListView.getRefreshableView().setSelection(0);
						
						analyseServerStat(mLoc, mAskId, NewStat.OBJTYPE_SEEKRING, "8", "1", "答铃成功", (serverInfo != null ? serverInfo.resobj : ""), serverInfo, 0, getSeekRingSimpleParam());

					}
					else
					{
						String error_msg = result == null ? null : result.getReturnDesc();
						if (StringUtils.isNotBlank(error_msg))
						{
							toast(result.getReturnDesc());
						}
						else
						{
							toast(getString(R.string.network_exception_retry_later));
						}
						
						analyseServerStat(mLoc, mAskId, NewStat.OBJTYPE_SEEKRING, "8", "0", "答铃失败", (serverInfo != null ? serverInfo.resobj : ""), serverInfo, 0, getSeekRingSimpleParam());
					}
					break;
				}
					default:
						break;
				}
			}
		});
	}

	/**
	 * Unlike a failed result in onQueryDetailCompleted, a transport error on the detail request
	 * shows the empty page even when a post is already shown.
	 */
	@Override
	public void onHttpRequestError(final int errorCode,
			final int requestTypeId, String errorMsg, ServerInfo serverInfo)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissWaitDialog();
				stopTimer(requestTypeId);
				cannelRequest(requestTypeId);
				mRequesting = false;

				// 网络请求失败
				if (requestTypeId == 209)
				{
					EventLogger.onEmptyPageError(getContext(), SeekRingDetailFragment.this.getClass()
							.getSimpleName());
					mReqFailedImage.setVisibility(View.VISIBLE);
					mShowListView.setVisibility(View.GONE);
					mRefreshListView.setVisibility(View.INVISIBLE);
					mAnswerBtnLayout.setVisibility(View.GONE);
				}
				else if (requestTypeId == 189)
				{// 发评论
					SeekRingDetailFragment.this.toast(R.string.network_exception_retry_later, "SeekRingDetailFragment:\uff1a8");
					analyseServerStat(mLoc, mAskId, NewStat.OBJTYPE_SEEKRING, "8", "0", "答铃失败", "", null, 0, getSeekRingSimpleParam());
				}
			}
		});
	}

	/**
	 * The handle for the timed-out type is cancelled, and a timeout toast is shown for every type;
	 * 189 also logs a failed answer.
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int requestTypeId)
	{
		dismissWaitDialog();
		mRequesting = false;
		switch (requestTypeId)
		{
		case 189:
			if (mPostCommentHandler != null)
			{
				mPostCommentHandler.cancel();
				mPostCommentHandler = null;
			}
			analyseServerStat(mLoc, mAskId, NewStat.OBJTYPE_SEEKRING, "8", "0", "答铃失败", "", null, 0, getSeekRingSimpleParam());
			break;
		case 192:
			if (mRequestHandler != null)
			{
				mRequestHandler.cancel();
				mRequestHandler = null;
			}
			break;
		}
		toast(R.string.network_timeout);
	}

	/**
	 * Routes through the same path as tapping the row at mCurPlayIndex.
	 */
	@Override
	public void onClickNotificationPlay()
	{
		mDetailListener.onDetailPlayRing(mCurPlayIndex);
	}

	/**
	 * Does nothing when no download task exists.
	 */
	private void stopDownload()
	{
		if (mWebDownload != null)
		{
			mWebDownload.cancel();
			mWebDownload = null;
		}
	}

	/**
	 * Downloads the ring chosen in onDetailClickDownload into the ring directory under the name
	 * from getRingTitle. onDownloadCompleted later rebuilds the path from the same directory and
	 * name. Nothing starts without a download url.
	 */
	private void startDownload()
	{
		if (mDownLoadItem != null)
		{
			String url = getDownloadUrl(mDownLoadItem.mRingItem);
			if (url != null)
			{
				String title = getRingTitle(mDownLoadItem.mRingItem, url);
				mMusicItem = new WebMusicItem();
				mMusicItem.setFileDownloadUrl(url);
				mMusicItem.setFileName(title);
				mWebDownload = new MusicDownloadTask(mMusicItem, mActivity,
						StoragePaths.getInstance().getRingDir());
				mWebDownload.setListener(this);
				mWebDownload.start();

				mProgressTick = 0;
			}
		}
	}

	/**
	 * Applies the like change locally first: flips the flag, adjusts the count, redraws, then
	 * queues the request for the new state. Example: a liked ring with count 10 becomes unliked
	 * with count 9, and the request sends false. A failure is undone in onSetOrCancelLikeFailed.
	 */
	private void enjoyRing(int position)
	{
		if (mEnjoyTag == null || mEnjoyTag.mItem == null
				|| mAnswerInfos.get(position) == null)
		{
			return;
		}

		RingResItem item = mAnswerInfos.get(position).mRingItem;
		if (item != null)
		{
			BackgroundRequestPool queue = MyApplication.getInstance()
					.getRequestQueue();
			mIsRingEnjoy = item.isLike();
			item.setLike(!mIsRingEnjoy);

			if (mIsRingEnjoy)
				item.addLikeCount(-1);
			else
				item.addLikeCount(1);

			mEnjoyTag.mAdapter.notifyDataSetChanged();
			ConfigInfo config = SdkManager.getInstance().getConfigInfo();
			String userid = config.getUserId();
			queue.add(
					new SetOrCancelLikeRequest(userid, item.getId(), item.getType(), !mIsRingEnjoy),
					!mIsRingEnjoy ? String.format("由于网络原因，喜欢\"%s\"失败", item.getTitle())
							: String.format("由于网络原因，取消喜欢\"%s\"失败", item.getTitle()),
					mEnjoyTag, this);
		}
	}

	private void replaceEnjoyTag(RingResItem item,
			BaseAdapter adapter)
	{
		mEnjoyTag = new EnjoyTag(item, adapter);
	}

	/**
	 * Row callbacks from AskRingAdapter2; each position indexes mAnswerInfos.
	 */
	private AskRingAdapter2.DetailActionListener mDetailListener = new AskRingAdapter2.DetailActionListener()
	{

		@Override
		public void onDetailClickQustion(int position)
		{
		// no use
		}

		@Override
		public void onDetailPlayRing(int pos)
		{
			if (mAnswerInfos == null || mAnswerInfos.get(pos) == null)
				return;

			RingResItem ringItem = mAnswerInfos.get(pos).mRingItem;
			
			if (ringItem != null)
			{
				// Result 1 is treated as playback started: the row expands, the notification shows
				// and stat "2" is logged. Result 0 only logs stat "3".
				int ret = playOrStop(ringItem, 0, pos);
				if (ret == 1)
				{
					// Read before setExpandedPosition changes it. Moving to a different row
					// cancels any download, because the download controls belong to the selected
					// row.
					final int oldpos = mDetailAdapter.selectedPosition;
					mDetailAdapter.setExpandedPosition(pos);
					if (oldpos != pos)
					{
						stopDownload();
						mDetailAdapter.setDownloadState(0);
					}
					
					mDetailAdapter.playingItem = mCurPlayItem;
					
					// The notification key "seeking detail " + answer id matches the one built in
					// onDetailClickComment, so the same ring is recognised after returning from
					// its detail page.
					mCurNotificationRingItem = new RingPlayAtNotificationManager.NotificationRingItem("seeking detail " + mAnswerInfos.get(pos).mId, ringItem.getId(), ringItem.getTitle(), ringItem.mSinger, ringItem);
					RingPlayAtNotificationManager.getInstance(mActivity).show(mCurNotificationRingItem);
					
					analyseRingOptStat(ringItem, "2", pos);
				}
				else if (ret == 0)
				{
					analyseRingOptStat(ringItem, "3", pos);
				}
			}
		}

		// Toggles the selection: tapping another row selects it, tapping the selected row again
		// clears it to -1. Any running download is cancelled and its state reset to 0.
		@Override
		public void onDetailClickOpenRingMenu(int pos)
		{
			stopDownload();
			if (null != mDetailAdapter)
			{
				if (mDetailAdapter.selectedPosition != pos)
				{
					mDetailAdapter.setDownloadState(0);
					mDetailAdapter.setSelectedPosition(pos);
				}
				else
				{
					mDetailAdapter.setDownloadState(0);
					mDetailAdapter.setSelectedPosition(-1);
				}
			}
			else
			{
				mDetailAdapter.setDownloadState(0);
				mDetailAdapter.setSelectedPosition(-1);
			}

		}

		// State 1 pauses the download into state 2, which makes onProgress ignore late updates.
		// Any other state starts mDownLoadItem's download again.
		@Override
		public void onDetailClickDownloadCtrl(int pos)
		{
			// 判断当前下载状态
			if (mDetailAdapter.downloadState == 1)
			{
				stopDownload();
				mDetailAdapter.setDownloadState(2);
			}
			else
			{
				// 启动下载
				startDownload();
				mDetailAdapter.setDownloadState(1);
			}
		}

		// Only records the item and position, then opens the local-ring setup. The download itself
		// starts when onDownloadRingring receives a non-blank url.
		@Override
		public void onDetailClickDownload(int pos)
		{
			stopDownload();
			if (StorageUtils.checkStorageAvailable(mActivity))
			{
				mDownPos = pos;
				mDownLoadItem = mAnswerInfos.get(pos);
				analyseRingOptStat(mDownLoadItem.mRingItem, "101", pos);
				setLocalRing("4", mDownLoadItem.mRingItem, pos);
			}
		}

		// The tag is replaced before the login check so that the like resumed after login uses
		// this item. A null config counts as not logged in.
		public void onDetailLikeRing(int pos)
		{
			replaceEnjoyTag(mAnswerInfos.get(pos).mRingItem,
					mDetailAdapter);

			ConfigInfo config = SdkManager.getInstance().getConfigInfo();
			if (null != config && !config.isNotLogin())
			{
				enjoyRing(pos);
			}
			else
			{
				mLikePos = pos;
				login(14);
			}
		}

		// Opens the answerer's profile; "isme" comes from judgeIsMe.
		@Override
		public void onDetailClickUserHead(int pos)
		{
			// 跳转到用户About页面
			if (null != mAnswerInfos && null != mAnswerInfos.get(pos))
			{
				QueryAskRingListResult.AnswerInfo info = mAnswerInfos.get(pos);
				if (null != info)
				{
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.mId = info.mUserId;
					accountInfo.mNickName = info.mUserName;
					accountInfo.mHeadPicUrl = info.mUserPicUrl;
					Intent intent = new Intent(mActivity,
							UserMainPageActivity.class);
					intent.putExtra("bindinfo", accountInfo);
					intent.putExtra("isme", judgeIsMe(accountInfo.mId));
					intent.putExtra("tag_loc", mLoc);
					startActivity(intent, R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
		}

		// Positions outside the list are ignored; the share stat reuses the location fields set by
		// analyseDetailEvt.
		@Override
		public void onDetailClickShare(int pos)
		{
			if (mAnswerInfos == null || (pos < 0 || pos >= mAnswerInfos.size()))
			{
				return;
			}

			RingResItem item = mAnswerInfos.get(pos).mRingItem;
			StatInfo sinfo = new StatInfo(mLoc, mLocId, mLocName, mLocType,
					item.getId(), NewStat.OBJTYPE_RING, pos);
			RingResExt ext = new RingResExt();
			ext.ringname = item.getTitle();
			ext.audiourl = item.getAudioUrl();
			sinfo.ext = ext;
			shareRingItem(item, sinfo, null);

		}

		// Needs mItem, since its id and description are passed on. mCurPlayDetailData is saved so
		// onActivityResult can take over the player state when the ring detail page returns.
		@Override
		public void onDetailClickComment(int pos)
		{
			if (mAnswerInfos == null || mAnswerInfos.get(pos) == null)
				return;
			RingResItem item = mAnswerInfos.get(pos).mRingItem;
			if (item != null)
			{
				gotoRingDetailActivity(item, mCurPlayCategory, pos,
						true, "seekring", mItem.mId, mItem.mDesc, null, new StatInfo(mLoc, mLocId, mLocName, 
						mLocType,
								null, NewStat.OBJTYPE_RING, pos));
				
				mCurPlayDetailData = new PlayDetailData(mCurPlayCategory, pos, null,
						new RingPlayAtNotificationManager.NotificationRingItem("seeking detail " + mAnswerInfos.get(pos).mId, item.getId(), item.getTitle(), item.mSinger, item));
			}
		}

		public void onDetailClickRingItem(int pos)
		{
			onDetailPlayRing(pos);
		}

		@Override
		public void onDetailClickAskerHead()
		{
			if (mItem != null)
			{
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.mId = mItem.mUserId;
				accountInfo.mNickName = mItem.mUserName;
				accountInfo.mHeadPicUrl = mItem.mUserPicUrl;

				Intent intent = new Intent(mActivity, UserMainPageActivity.class);
				intent.putExtra("bindinfo", accountInfo);
				intent.putExtra("isme", judgeIsMe(accountInfo.mId));
				intent.putExtra("tag_loc", mLoc);
				startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);

			}

		}
		
		@Override
		public void onDetailClickSetColorRing(int pos)
		{
			RingResItem ringResItem = mAnswerInfos.get(pos).mRingItem;
			setColorRing(ringResItem, false, pos);
		}

	};


	/**
	 * A blank url shows a failure toast. Otherwise the download starts only when storage is
	 * available.
	 */
	@Override
	protected void onDownloadRingring(final String url)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (url != null && !"".equals(url.trim()))
				{
					if (StorageUtils.checkStorageAvailable(mActivity))
					{
						startDownload();
					}
				}
				else
				{
					toast("设置失败，请稍后再试");
				}
			}
		});
	}

	/**
	 * Returns false for a null or empty id or an empty own user id; otherwise it compares the two
	 * ids exactly.
	 */
	private boolean judgeIsMe(String id)
	{
		boolean me = false;
		if (null != id && !"".equals(id))
		{
			ConfigInfo config = SdkManager.getInstance().getConfigInfo();
			final String myId = config.getUserId();
			if (null != myId && !"".equals(myId))
			{
				me = myId.equals(id);
			}
		}
		return me;
	}

	@Override
	public void onDownloadStarted(WebMusicItem item)
	{
		mActivity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				mDetailAdapter.updateDownloadProgress(0, 0);
				mDetailAdapter.setDownloadState(1);
			}
		});

	}
	
	/**
	 * On success the like result dialog opens through REFRESH_ABOUT_ME one second later, carrying
	 * the tag; a failed result goes to the error path with code -1.
	 */
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int requestTypeId, String logInfo, final Object tag)
	{
		if (result != null && !result.requestFailed())
		{
			final Message msg = mHandler.obtainMessage(REFRESH_ABOUT_ME, 0, 0, tag);
			mHandler.sendMessageDelayed(msg, 1000);
		}
		else
		{
			this.onBackgroundPoolRequestError(-1, requestTypeId, logInfo, tag);
		}
	}

	/**
	 * Only request type 133 is handled, by rolling back the like; other types are ignored.
	 */
	@Override
	public void onBackgroundPoolRequestError(int errorCode, int requestTypeId, final String err, final Object tag)
	{
		switch (requestTypeId)
		{
			case 133:
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						onSetOrCancelLikeFailed(err, tag);
					}
				});
				break;
		}
	}

	/**
	 * Undoes the local toggle from enjoyRing using the current state. Example: a ring now liked
	 * with count 11 goes back to unliked with 10. err is the failure message built in enjoyRing.
	 */
	private void onSetOrCancelLikeFailed(String err, Object tag)
	{
		final EnjoyTag enjoyTag = (EnjoyTag) tag;
		final RingResItem item = enjoyTag.mItem;
		if (item.isLike())
		{
			item.addLikeCount(-1);
		}
		else
		{
			item.addLikeCount(1);
		}
		item.setLike(item.isLike() ? false : true);
		enjoyTag.mAdapter.notifyDataSetChanged();
		toast(err);
	}

	/**
	 * Sizes are read on the download thread; the update is applied on the UI thread and skipped
	 * while paused (state 2).
	 */
	@Override
	public void onProgress(final WebMusicItem item)
	{
		if (item != null && mActivity != null)
		{
			final int curSize = item.getCurrentDownloadingSize();
			final int total = item.getFileLength();
			LogUtils.debug("XXXXX", "进度：" + curSize + "/" + total);
			if (mDetailAdapter != null)
			{
				mActivity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (mDetailAdapter.downloadState != 2)
						{
							mDetailAdapter.updateDownloadProgress(curSize, total);
							mProgressTick = (mProgressTick + 1) % PROGRESS_STEP;
						}

					}
				});
			}
		}
	}

	/**
	 * Resets the download controls to state 0. isConnection true shows "download failed", false
	 * shows the network-disabled message.
	 */
	@Override
	public void onError(final boolean isConnection)
	{
		if (mDetailAdapter != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					mDetailAdapter.updateDownloadProgress(0, 0);
					LogUtils.debug("XXXXX", "onError设置为DOWNLOAD_SELECT");
					mDetailAdapter.setDownloadState(0);
					if (isConnection)
					{
						SeekRingDetailFragment.this.toast(R.string.download_failed, "SeekRingDetailFragment::2");
					}
					else
					{
						SeekRingDetailFragment.this.toast(R.string.network_disable_please_check_it, "SeekRingDetailFragment::6");
					}
				}
			});
		}
	}

	@Override
	public void onSdcardSpaceError()
	{
		if (mDetailAdapter != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					mDetailAdapter.updateDownloadProgress(0, 0);
					LogUtils.debug("XXXXX", "onSdcardSpaceError设置为DOWNLOAD_SELECT");
					mDetailAdapter.setDownloadState(0);
					SeekRingDetailFragment.this.toast(R.string.sd_no_storage_tips, "SeekRingDetailFragment::3");
				}
			});
		}
	}

	@Override
	public void onSdcardInvalid()
	{
		if (mDetailAdapter != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					mDetailAdapter.updateDownloadProgress(0, 0);
					LogUtils.debug("XXXXX", "onSdcardInvalid设置为DOWNLOAD_SELECT");
					mDetailAdapter.setDownloadState(0);
					SeekRingDetailFragment.this.toast(R.string.please_check_sd, "SeekRingDetailFragment::5");
				}
			});
		}
	}

	public void onProgressMax()
	{
	}

	/**
	 * Skips when the music item or ring is gone. The path is rebuilt as ring directory + file
	 * name. When the file exists, SetLocalRingDialog opens with a stat for the selected row, and
	 * set failures go to hintSetLocalRingFaild.
	 */
	@Override
	public void onDownloadCompleted()
	{
		if (mDetailAdapter != null && mMusicItem != null
				&& mDownLoadItem != null && mDownLoadItem.mRingItem != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mDetailAdapter.setDownloadState(0);
					mDetailAdapter.notifyDataSetChanged();
					String name = mMusicItem.getFileName();
					String path = StoragePaths.getInstance().getRingDir() + name;
					File file = new File(path);
					if (file.exists())
					{
						mSetLocalRingDlg = new SetLocalRingDialog(mActivity, SeekRingDetailFragment.this, mDownLoadItem.mRingItem, path, name, mHandler, SeekRingDetailFragment.this);
						mSetLocalRingDlg.listener = new SetLocalRingDialog.SetLocalRingListener()
						{
							@Override
							public void onSetSuccess(int flag)
							{
							}

							@Override
							public void onCancelSet()
							{
							}

							@Override
							public void onSetFailed(int flag)
							{
								hintSetLocalRingFaild(flag);
							}
						};

						StatInfo stat = new StatInfo(mLoc, mLocId, mLocName,
								mLocType,
								mDownLoadItem.mRingItem.getId(),
								NewStat.OBJTYPE_RING, mDetailAdapter.selectedPosition);
						RingResExt ext = new RingResExt();
						ext.ringname = mDownLoadItem.mRingItem.getTitle();
						ext.audiourl = mDownLoadItem.mRingItem.getAudioUrl();
						stat.ext = ext;
						mSetLocalRingDlg.setStatInfo(stat);
						mSetLocalRingDlg.show();
					}
					else
					{
						LogUtils.debug("dev_user", "不应该到这里，这是一个BUG");
					}
				}
			});
		}
	}

	/**
	 * Resets and hides the dialog; flags 1, 2 and 3 pick the ring, alarm or SMS failure toast, and
	 * any other flag shows nothing.
	 */
	private void hintSetLocalRingFaild(int cancel_flg)
	{
		if (mSetLocalRingDlg != null)
		{
			mSetLocalRingDlg.reset();
			mSetLocalRingDlg.hide();
		}

		switch (cancel_flg)
		{
			case 1:
				toast(R.string.set_local_ring_failed_tip);
				break;
			case 2:
				toast(R.string.set_local_alarm_failed_tip);
				break;
			case 3:
				toast(R.string.set_local_sms_failed_tip);
				break;
		}
	}

	/**
	 * The answer button opens the input panel. The post's own comment entry, keyed "1", is removed
	 * from the panel's list so it is not shown there.
	 */
	@Override
	public void onClick(View v)
	{
		if (mAnswerBtnTV == v)
		{
			mCommentView.tipView.setVisibility(View.GONE);
			mCommentView.setVisibility(View.VISIBLE);
			mCommentView.inputView.setVisibility(View.VISIBLE);
			SoftInputUtil.hideSoftInput(mCommentView.editText);

			// 先中mCommentView的数据去除
			final KuRingCommentView commentView = mCommentView;
			if (commentView.items != null)
			{
				for (CommentItem2 item : commentView.items)
				{
					if (item != null && "1".equals(item.key))
					{
						commentView.items.remove(item);
						// The loop breaks right after removing, because continuing a for-each over
						// a list changed this way would throw ConcurrentModificationException.
						break;
					}
				}
				commentView.commentAdapter.notifyDataSetChanged();
			}

			if (mItem != null)
			{
				mCommentView.setHint("评论" + mItem.mUserName + "的求铃:");
			}
			mCommentView.showInput();
		}
		else if (mAskerPhotoIV == v)
		{
			if (mItem != null)
			{
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.mId = mItem.mUserId;
				accountInfo.mNickName = mItem.mUserName;
				accountInfo.mHeadPicUrl = mItem.mUserPicUrl;
				Intent intent = new Intent(mActivity, UserMainPageActivity.class);
				intent.putExtra("bindinfo", accountInfo);
				intent.putExtra("isme", judgeIsMe(accountInfo.mId));
				intent.putExtra("tag_loc", mLoc);
				startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
			}
		}
		else if (v == mReqFailedImage)
		{
			requestDetail(true);
		}
	}

	@Override
	public void onClickCommentAdd()
	{
	}

	@Override
	public void onClickCommentPlayRing()
	{
		stopPlayer();
		onPlayerStopped();
	}

	@Override
	public void onClickCommentGoSelectActivity()
	{
		stopPlayer();
		onPlayerStopped();
	}

	/**
	 * When logged out, the input is cleared and the parameters saved; after login,
	 * handleOtherCommand(25) posts them.
	 */
	@Override
	public void onClickPost(KuRingCommentView.CommentParam param)
	{
		if (SdkManager.getInstance().getConfigInfo().isLogin())
		{
			postComment(param);
		}
		else
		{
			mCommentView.clearInput();
			mParam = param;
			login(25);
		}
	}

	@Override
	public void onClickDeleteRing()
	{
		mCommentView.deleteRing();
	}

	/**
	 * Requests, the download and pending delayed posts are stopped before super.onDestroy; the
	 * leave stat "15" is logged only when a post was loaded.
	 */
	@Override
	public void onDestroy()
	{
		cancelAllRequest();
		stopDownload();
		if (mPostHandler != null)
		{
			mPostHandler.removeCallbacksAndMessages(null);
		}
		if (mItem != null)
		{
			analyseUserOptStat(mLoc, mItem.mId, NewStat.OBJTYPE_SEEKRING, "15", 0, null);
		}
		stopPlayer2();
		notifyAllAdaptersNonePlay();
		if(mCommentView!=null)
		{
			mCommentView.clearInput();
		}
		super.onDestroy();

		uninitNotiPlayer();
	}
	
	/**
	 * The play notification is torn down only when the page was opened from a message and the home
	 * activity is not alive.
	 */
	private void uninitNotiPlayer()
	{
		if ("from_type_msg".equals(mFromType) && !HomeTabFragmentActivity.sIsAlive)
		{
			uninitPlayNotification();
		}
		setPlayNotifiExitSecPgFlag();
	}

	/**
	 * A null param is ignored, and a blank post id shows a toast. The wait dialog shows at once,
	 * while PostHandler sends the request 200 ms later.
	 */
	private void postComment(KuRingCommentView.CommentParam param)
	{
		if (param != null)
		{
			// 非空
			String content = param.content;
			String url = param.audioUrl;
			String id = mAskId;
			if (id != null && !"".equals(id.trim()))
			{
				if (null == mPostHandler)
					mPostHandler = new PostHandler(this);

				String name = param.name;
				String desc = param.desc;
				String ringresno = param.ringWorkNo;
				ConfigInfo config = SdkManager.getInstance().getConfigInfo();

				String userid = config.getUserId();

				ProtocolParams pp = new ProtocolParams();
				pp.addStringParam("askno", id);
				pp.addStringParam("userid", userid);
				pp.addStringParam("content", content);
				pp.addStringParam("fname", name);
				pp.addStringParam("fdesc", desc);
				pp.addStringParam("audiourl", url);
				pp.addStringParam("ringworkno", ringresno);

				AnswerSeekRingRequest askRequest = new AnswerSeekRingRequest();
				askRequest.params = pp;
				showWaitDialog(true, 0, askRequest.getTimeout());
				// 延迟发送，由PostHandler发出请求
				Message msg = mPostHandler.obtainMessage(0, askRequest);
				mPostHandler.sendMessageDelayed(msg, 200);
			}
			else
			{
				toast("该铃声不支持评论！");
			}
		}
	}

	/**
	 * Uses this fragment as listener, so the reply reaches onHttpRequestCompleted and is read
	 * there as an AnswerResult for type 189.
	 */
	private void requestAddAnswer(AnswerSeekRingRequest request)
	{
		mPostCommentHandler = ProtocolRequester.send(request, this, request.getUrl());
		mCommentView.clearInput();
	}

	/**
	 * Resumes actions held for login: 25 posts mParam, 14 likes the row at mLikePos.
	 */
	@Override
	protected void handleOtherCommand(int cmd)
	{
		if (25 == cmd)
		{
			postComment(mParam);
		}
		else if (cmd == 14)
		{
			enjoyRing(mLikePos);
		}
	}

	/**
	 * Every message first ends any refresh animation; 100015 dismisses the like result dialog.
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		mRefreshListView.onRefreshComplete();
		switch (msg.what)
		{
			case REFRESH_ABOUT_ME:
			{
				likeRingOk(msg.obj);
				break;
			}
			case 100015:
			{
				if (null != mLikeRingResultDlg && mLikeRingResultDlg.isShowing())
				{
					mLikeRingResultDlg.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * A null tag, as posted by the pull handlers, does nothing. The dialog reports a like when the
	 * last action was a like.
	 */
	private void likeRingOk(Object tag)
	{
		if (tag != null)
		{
			LikeStatManager.getInstance().onClickLike(mIsRingEnjoy);
			LikeStatManager.getInstance().onLikeResult(!mIsRingEnjoy);

			if (null == mLikeRingResultDlg)
			{
				mLikeRingResultDlg = new LikeRingResultDialog(mActivity,
						!mIsRingEnjoy ? true : false);
			}
			else
			{
				mLikeRingResultDlg.setResult(!mIsRingEnjoy ? true : false);
			}
			mLikeRingResultDlg.show();
			mHandler.sendEmptyMessageDelayed(100015, 1 * 1000);
		}
	}

	public void onCommentActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		mCommentView.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The list is redrawn after a 250 ms delay rather than at once.
	 */
	@Override
	protected void onPlayerStarted()
	{
		super.onPlayerStarted();
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDetailAdapter != null)
				{
					mDetailAdapter.notifyDataSetChanged();
				}
			}
		}, 250);
	}

	@Override
	protected void onPlayerStopped()
	{
		super.onPlayerStopped();
		if (mDetailAdapter != null)
		{
			mDetailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collapses the expanded row so no row shows as playing.
	 */
	private void notifyAllAdaptersNonePlay()
	{
		if (mDetailAdapter != null)
		{
			mDetailAdapter.setExpandedPosition(-1);
		}
	}

	@Override
	protected void onPlayerError(String errInfo)
	{
		super.onPlayerError(errInfo);
		if (null != mDetailAdapter)
		{
			mDetailAdapter.setExpandedPosition(-1);
		}
	}

	@Override
	protected void cancelAllRequest()
	{
		super.cancelAllRequest();
		if (mRequestHandler != null)
		{
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		if (mPostCommentHandler != null)
		{
			mPostCommentHandler.cancel();
			mPostCommentHandler = null;
		}
	}

	/**
	 * Holds the fragment weakly so a pending delayed post does not keep it alive. If the fragment
	 * is gone, the message is dropped; onDestroy also removes pending messages.
	 */
	private static class PostHandler extends Handler
	{
		private WeakReference<SeekRingDetailFragment> mRef;

		public PostHandler(SeekRingDetailFragment target)
		{
			mRef = new WeakReference<SeekRingDetailFragment>(target);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SeekRingDetailFragment fragment = mRef.get();
			super.handleMessage(msg);
			if (fragment != null)
			{
				fragment.requestAddAnswer((AnswerSeekRingRequest) msg.obj);
			}
		}
	}

	/**
	 * Returns true when back was used to hide the comment panel, false when back should go on as
	 * usual.
	 */
	public boolean onClickBackKeyDown()
	{
		boolean ret = false;
		if (null != mCommentView && mCommentView.getVisibility() == View.VISIBLE)
		{
			mCommentView.setVisibility(View.GONE);
			ret = true;
		}
		return ret;
	}

	/**
	 * "from_type_msg" changes the detail request and how the notification is torn down.
	 */
	private String mFromType = "default";

	private String mRequestForMsgUrl;

	private AskRingAdapter2 mDetailAdapter;
	private MusicDownloadTask mWebDownload;

	private SetLocalRingDialog mSetLocalRingDlg;

	private WebMusicItem mMusicItem;

	@Override
	public void notifySetColorRingAdapter()
	{
		if (null != mDetailAdapter)
		{
			mDetailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Code 102 passes a picked contact to the set-ring dialog. The detail code takes over the ring
	 * played on the detail page: if it differs from ours, is playing and matches the saved
	 * notification, it becomes the expanded row. With a result other than OK, code 102 with result
	 * 1 shows a failure toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 102:
			{
				if (null != data && null != mSetLocalRingDlg)
				{
					Bundle bundle = data.getBundleExtra("extra_intent_name");
					ContactInfo info = (ContactInfo) bundle.getSerializable("extra_bundle_name");
					if (null != info)
					{
						mSetLocalRingDlg.setContact(info);
						mSetLocalRingDlg.refresh();
						mSetLocalRingDlg.hide();
					}
				}
				break;
			}
			case REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL:
			{
				if (data.getBooleanExtra("detailplay", false))
				{
					PlayState oldstate = getPlayer().stateHolder.getState();
					final PlayableItem newPlayedItem = getPlayer().currentItem;
					if(mCurPlayDetailData != null)
					{
						mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
						if(newPlayedItem != mCurPlayItem)
						{
							mCurPlayIndex = mCurPlayDetailData.mCurPlayIndex;
							if (oldstate == PlayState.PLAYING &&
									RingPlayAtNotificationManager.getInstance().isCurrent(mCurNotificationRingItem))
							{
								mCurPlayItem = newPlayedItem;
								if(mDetailAdapter != null)
								{
									mDetailAdapter.setExpandedPosition(mCurPlayIndex);
									mDetailAdapter.playingItem = mCurPlayItem;
									mDetailAdapter.notifyDataSetChanged();
								}
							}
						}
						RingPlayAtNotificationManager.getInstance().setCurrent(mCurNotificationRingItem);
					}
				}
				break;
			}
			}
		}
		else
		{
			if (requestCode == 102 && resultCode == 1)
			{
				toast("对不起，由于某种原因设置联系人来电失败了");
			}
		}
	}

	/**
	 * Index 1 clears the adapter's playing item so no row shows as playing.
	 */
	@Override
	public void onDialogPlayStart(int messageIndex)
	{
		switch (messageIndex)
		{
		case 1:
			if (mDetailAdapter != null)
			{
				mDetailAdapter.playingItem = null;
				mDetailAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * On back key-down the notification is torn down before the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				uninitNotiPlayer();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onShareRing(RingResItem item)
	{
		// no used
	}
	
	/**
	 * Builds the post summary attached to answer stats; returns null when no post is loaded.
	 */
	private SeekRingSimpleExt getSeekRingSimpleParam() {
		SeekRingSimpleExt mSimpleRingExt = null;
		if(mItem != null)
		{
			mSimpleRingExt = new SeekRingSimpleExt();
			mSimpleRingExt.id = mItem.mId;
			mSimpleRingExt.userId = mItem.mUserId;
			mSimpleRingExt.userName = mItem.mUserName;
			mSimpleRingExt.userPicUrl = mItem.mUserPicUrl;
			mSimpleRingExt.desc = mItem.mDesc;
			mSimpleRingExt.appendDesc = mItem.mAppendDesc;
			mSimpleRingExt.rewards = mItem.mRewards;
		}
		
		return mSimpleRingExt;
	}
	
}
