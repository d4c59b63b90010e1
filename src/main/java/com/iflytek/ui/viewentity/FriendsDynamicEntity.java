/*
 * Drives the friends-dynamics screen. Four tabs (phone contacts 0, Tencent 1, Sina 2, love-person
 * 3) each hold their own QueryFriendDynamicResult, and mFriendsType selects among them through
 * getResult and getFriends. Switching a tab resets the UI and stops work in switchTabRes, then
 * either shows the cached result or fetches a friends list and requests its dynamics. Responses
 * arrive through onHttpRequestCompleted and onHttpRequestError or through mEnjoyUserDymListener,
 * are posted to the UI thread, stored with setDymList and saveDymList, and bound by initList. Row
 * callbacks handle playback, likes with optimistic counts, ring downloads through WebDownloader,
 * and navigation to detail pages.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.FriendsListCache;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.DialogEventListener;
import com.iflytek.control.dialog.LikeRingResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.http.WebDownloader;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.DownloadInfoListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.queryenjoydymlist.QueryEnjoyUserDymListRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.http.protocol.queryfrienddynamic.FriendDymListRequest;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.playnotification.PlayNotificationItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.SwitchTabState;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.sharehelper.WeiboShareHelper;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ColorRingListener;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.ringdiyclient.viewentity.MyFriendsListAdapter;

import java.util.List;

/**
 * 好友动态
 */
public class FriendsDynamicEntity extends BaseBLIViewEntity implements
		View.OnClickListener, DialogEventListener,DownloadInfoListener, HttpResponseListener,
		MyFriendsDynamicdapter.OnClickFriendDynamicItemListener, MyFriendsListAdapter.InviteListener,
		ColorRingListener {

	/**
	 * Love-person tab. Unlike the other three types it has no friends list, so getFriends returns
	 * null for it, and it is fetched with QueryEnjoyUserDymListRequest.
	 */
	private static final int FRIENDS_TYPE_LOVE_PERSON = 3;

	/**
	 * Current ring download. startDownload replaces it; stopDownload stops it and sets it to null.
	 * Tab switches, onPause, onDestroy, onSetPhoneRing and manual plays of another row all call
	 * stopDownload.
	 */
	private WebDownloader    mWebDownload;
	
	/**
	 * Describes the current download. $14 reads its file name to find the saved file.
	 */
	WebMusicItem mMusicItem;
	/**
	 * onSetPhoneRing sets this to false. When it is true, a finished download opens no
	 * set-local-ring dialog.
	 */
	boolean      mIsDownloadQieZi;
	
	/** 我的动态列表视图 */
	PullToRefreshListView mDynamicLv;
	/** 我的动态列表Adapter */
	MyFriendsDynamicdapter mAdapter;
	/** 通讯录 */
	private static final int FRIENDS_TYPE_PHONE = 0;
	/** 新浪 */
	private static final int FRIENDS_TYPE_SINA = 2;
	/** 腾讯 */
	private static final int FRIENDS_TYPE_TENCENT = 1;
	/** 好友type */
	int mFriendsType = FRIENDS_TYPE_PHONE;
	/** 通讯录 */
	private TextView mContactsTv;
	/** 新浪 */
	private TextView mSinaFdsTv;
	/** 腾讯 */
	private TextView mTencFdsTv;
	/** 爱赏用户 */
	private TextView mLovePersonFdsTv;

	/**
	 * Shown by showEmptyImage(true, ...) in place of the whole logic layout. Tapping it re-runs
	 * the current tab's switch method.
	 */
	private TextView mEmptyTv;

	/**
	 * Its action depends on the tab: it reads contacts for the phone tab and starts Sina
	 * authorization for the Sina tab. It does nothing on other tabs.
	 */
	private Button mBindCallerBtn;
	private TextView mBindDesc;
	private LinearLayout mBindLayout;

	/**
	 * Love-person result. It is package-visible because the $3 listener reads it. It is replaced
	 * on refresh and extended by merging on load-more.
	 */
	QueryFriendDynamicResult mLovePersonResult;
	/**
	 * Loaded from the permanent cache at construction under key "dymtype_phone" with the fixed id
	 * "123", the same pair that saveDymList writes.
	 */
	private QueryFriendDynamicResult mPhoneResult = CacheForEverHelper.loadDymResult(
			"dymtype_phone", "123");
	/**
	 * Loaded in the constructor only when account info exists; otherwise it starts null and the
	 * tab fetches on first show.
	 */
	private QueryFriendDynamicResult mTencResult;
	private QueryFriendDynamicResult mSinaResult;
	/** 邀请好友的布局 */
	private LinearLayout mInviteLayout;
	/** 邀请或要求绑定分享帐号等的说明 */
	private TextView mInviteDesc;
	/** 要求绑定分享帐号时邀请好友列表 */
	private ListView mInviteFriendsLv;
	/** 联系人列表Adapter */
	MyFriendsListAdapter mFriendsAdapter;
	/** handler */
	RequestHandle mRefreshHandler;
	/**
	 * Handle of the first-load or load-more request, cancelled by cancelReuqest. Refreshes use
	 * mRefreshHandler so each kind can be cancelled on its own.
	 */
	private RequestHandle mRequestHandler;
	/** 好友动态下拉更多 */
	private static final int REQUEST_TYPEID_QUERY_MOREDYMLIST = -1;
	/**
	 * Sent 1 s after a like request succeeds; handleOtherUIMessage then shows the like-result
	 * dialog.
	 */
	private static final int MSGID_LOVE_RING_TOAST = 201;
	/**
	 * Sent 1 s after that dialog is shown, to dismiss it.
	 */
	private static final int MSG_DISMISS_DLG = 202;
	/**
	 * Kept so that onActivityResult with request code 103 can hand the chosen contact to the open
	 * dialog.
	 */
	SetLocalRingDialog mSetLocalRingDlg;
	private LikeRingResultDialog mLikeRingResultDlg;
	/**
	 * Row and adapter being liked. It is stored before the login check so enjoyRing can still run
	 * after login through command 14, and it travels as extraObj with the background request.
	 */
	private FriendsDynamicEntity$EnjoyDymInfoLabel mEnjoyDymInfoMark;
	private FriendsDynamicEntity$EnjoyDymInfoLabel mShareDymInfoLabel;
	/** 邀请微博好友RequestCode* */
	public static final int INVITE_WITH_WEIBO = 321;

	/** 主布局 ,好友动态和邀请UI全在这里面 */
	private View mLogicLayout;

	/**
	 * Row whose ring onSetPhoneRing downloads. startDownload reads its mResItem, and $14 passes
	 * the same item to the set-local-ring dialog.
	 */
	FriendsDymInfo2 mDownloadDymInfo;
	
	public FriendsDynamicEntity(Context context, Application application,
			AnimationActivity activity) {
		super(context, application, activity);
		// Each account-bound cache is keyed by that account: the Sina account, the Tencent account
		// and the user id for love-person. A later saveDymList for another account therefore does
		// not overwrite these.
		AccountInfo accountInfo = AppSession.getInstance().getConfigInfo()
				.getAccountInfo();
		if (accountInfo != null) {
			mSinaResult = CacheForEverHelper.loadDymResult(
					"dymtype_sina",
					accountInfo.getSinaAccount());
			mTencResult = CacheForEverHelper.loadDymResult(
					"dymtype_tencent",
					accountInfo.getTencentAccount());
			mLovePersonResult = CacheForEverHelper.loadDymResult(
					"dymtype_enjoy",
					accountInfo.mId);
		}
	}

	@Override
	protected String formatAudioCacheFileName(Object item) {
		// Returns null when the row or its ring item is missing; otherwise the name comes from the
		// ring item.
		FriendsDymInfo2 dym = (FriendsDymInfo2) item;
		if (dym != null && dym.mResItem != null) {
			return formatPlayCacheFileByRingItem(dym.mResItem);
		}
		return null;
	}

	@Override
	protected PlayableItem createPlayableItem(Object item, String localFile) {
		
		// item must be a FriendsDymInfo2, because the cast has no type check.
		return createPlayableItemByRingItem(((FriendsDymInfo2) item).mResItem, localFile);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem mCurPlayItem,
			PlayableItem item, int curPlayIndex, int index) {
		// A match needs the very same PlayableItem object and the field mCurPlayIndex equal to
		// index.
		return mCurPlayItem == item && mCurPlayIndex == index;
	}

	@Override
	protected void onPlayerError(String playable_item) {
		super.onPlayerError(playable_item);
		if (mAdapter != null) {
			// -1 clears the adapter's playing-row highlight after a player error.
			mAdapter.setPlayIndex(-1);
		}
	}

	@Override
	protected void onPlayerStarted() {
		// Posts FriendsDynamicEntity$1 with a 250 ms delay instead of running it at once.
		mUIHandler.postDelayed(new FriendsDynamicEntity$1(this), 250);
	}

	@Override
	protected void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetContactsSuccess(WeiboFriends fds) {
		// The bind prompt is hidden even when the returned list is null or empty. In that case no
		// request is sent.
		dismissBindLayout();
		if ((fds != null) && fds.hasFdsList()) {
			requestDymList(fds);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

		// Clears the load-more flag so a later pull-up can request again. It then cancels both
		// requests, calls j() on the list, and stops all timers and any download.
		mRequestMoreIng = false;
		cancelReuqest();
		cancelRefreshRequest();
		mDynamicLv.j();
		stopAllTimer();
		stopDownload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Same teardown as onPause, plus stopping the player and releasing the adapter with
		// onDestroy.
		stopPlayer();
		cancelReuqest();
		cancelRefreshRequest();
		mDynamicLv.j();
		stopAllTimer();
		stopDownload();
		if (mAdapter != null)
		{
			mAdapter.onDestroy();
		}
		
		setPlayNotifiExitSecPgFlag();
	}

	// -------------------------------------------------------

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(
				2130968673, null);
		mLogicLayout = view.findViewById(2131624661);
		// 空白显示文字(好友列表为空或者你的好友列表为空)
		mEmptyTv = (TextView) view.findViewById(2131624598);
		mEmptyTv.setOnClickListener(this);
		// 通讯录
		mContactsTv = (TextView) view.findViewById(2131624657);

		mSinaFdsTv = (TextView) view.findViewById(2131624658);
		mTencFdsTv = (TextView) view.findViewById(2131624659);

		mLovePersonFdsTv = (TextView) view.findViewById(2131624660);

		mDynamicLv = (PullToRefreshListView) view
				.findViewById(2131624662);

		mDynamicLv.setClickBackTopListener(new FriendsDynamicEntity$2(this));
		
		// Fast scroll is turned off on both the dynamics list and the invite list.
		mDynamicLv.getRefreshableView().setFastScrollEnabled(false);
		
		// 要求绑定分享帐号时邀请好友时的页面
		mInviteLayout = (LinearLayout) view
				.findViewById(2131624663);
		mInviteFriendsLv = (ListView) view
				.findViewById(2131624665);

		mInviteFriendsLv.setFastScrollEnabled(false);
		
		mInviteDesc = (TextView) view.findViewById(2131624664);
		mContactsTv.setOnClickListener(this);
		mSinaFdsTv.setOnClickListener(this);
		mTencFdsTv.setOnClickListener(this);
		mLovePersonFdsTv.setOnClickListener(this);

		// The $3 listener drives pull-down refresh and pull-up paging for every tab.
		mDynamicLv.setOnRefreshListener(new FriendsDynamicEntity$3(this));
		mBindCallerBtn = (Button) view.findViewById(2131624668);
		mBindDesc = (TextView) view.findViewById(2131624667);
		mBindLayout = (LinearLayout) view.findViewById(2131624666);

		//绑定开关
		mBindCallerBtn.setOnClickListener(this);

		// All three content areas start hidden; the switch method chosen below reveals the right
		// one.
		mDynamicLv.setVisibility(View.GONE);
		mBindLayout.setVisibility(View.GONE);
		mInviteLayout.setVisibility(View.GONE);

		// Tab choice order: a pending switchToPhone with non-empty phone data wins. Next come
		// pending Sina, Tencent and love-person flags, each only when that tab's cached result is
		// non-empty. With no phone data, the first non-empty cached tab opens; otherwise the phone
		// tab opens. Example: switchToTencent set, mTencResult non-empty and mPhoneResult empty
		// opens the Tencent tab.
		if (!(SwitchTabState.getInstance().switchToPhone && mPhoneResult != null && !mPhoneResult
				.isEmpty())) {
			if (SwitchTabState.getInstance().switchToSina && mSinaResult != null
					&& !mSinaResult.isEmpty()) {
				switchSinaFdsDynamic();
				return view;
			} else if (SwitchTabState.getInstance().switchToTencent && mTencResult != null
					&& !mTencResult.isEmpty()) {
				switchTencFdsDynamic();
				return view;
			} else if (SwitchTabState.getInstance().switchToLovePerson && mLovePersonResult != null
					&& !mLovePersonResult.isEmpty()) {
				switchToLovePerson();
				return view;
			} else if (mPhoneResult == null || mPhoneResult.isEmpty()) {
				// 通讯录、那就试试看看是否第一个有内容
				if (mSinaResult != null && !mSinaResult.isEmpty()) {
					switchSinaFdsDynamic();
				} else if (mTencResult != null && !mTencResult.isEmpty()) {
					switchTencFdsDynamic();
				} else if (mLovePersonResult != null && !mLovePersonResult.isEmpty()) {
					switchToLovePerson();
				} else {
					switchPhoneFdsDynamic();
				}
			} else {
				switchPhoneFdsDynamic();
			}
		} else {
			switchPhoneFdsDynamic();
		}
		return view;
	}

	/**
	 * @param bindTip
	 *            授权提示文字
	 * @param btnText
	 *            授权按钮文字
	 */
	private void showAuthorizeBtn(String bindTip, String btnText) {
		// Hides the list and invite areas so only the bind prompt is left. Its button then acts in
		// onClick according to mFriendsType.
		mDynamicLv.setVisibility(View.GONE);
		mInviteLayout.setVisibility(View.GONE);
		mBindLayout.setVisibility(View.VISIBLE);

		mBindDesc.setText(bindTip);
		mBindCallerBtn.setText(btnText);
	}

	private void dismissBindLayout() {
		mBindLayout.setVisibility(View.GONE);
	}

	private void switchPhoneFdsDynamic() {

		// mFriendsType is set before switchTabRes, which uses it to choose the highlighted tab.
		mFriendsType = FRIENDS_TYPE_PHONE;
		switchTabRes();

		QueryFriendDynamicResult result = getResult();

		showEmptyImage(false, null);

		// A cached, non-empty result is shown without any network request. A pull-down is needed
		// to fetch newer data.
		if (result != null && !result.isEmpty()) {
			// 初始化Adapter
			initList(result.mDymList);
			// hasMore decides paging: BOTH allows pull-up for the next page, PULL_FROM_START
			// allows only refresh.
			if (result.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			WeiboFriends fds = FriendsListCache
					.getFriends(
							"list_type_phonefds");

			// Without a cached, non-empty contact list, contacts are read first;
			// onGetContactsSuccess then requests the dynamics.
			if (fds == null || fds.getFriendsList() == null
					|| fds.getFriendsList().size() <= 0) {
				getPhoneFds();
			} else {
				requestDymList(fds);
			}

		}
		// Reached on every path, so the pending phone flag is cleared once this tab has been
		// shown.
		SwitchTabState.getInstance().switchToPhone = false;
	}

	private void switchSinaFdsDynamic() {
		mFriendsType = FRIENDS_TYPE_SINA;
		switchTabRes();

		showEmptyImage(false, null);

		QueryFriendDynamicResult result = getResult();
		// Cached Sina dynamics are shown directly. Otherwise the code checks whether friends can
		// be fetched at all.
		if (result != null && !result.isEmpty()) {
			// 初始化Adapter
			initList(result.mDymList);
			if (result.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			// 展示新浪授权页面
			String bindTip = String.format(
					mContext.getString(2131492947),
					mContext.getString(2131493782));
			ConfigInfo conf = AppSession.getInstance().getConfigInfo();
			// 账号优先的
			if (conf == null || conf.isNotLogin()) {
				showAuthorizeBtn(bindTip, "授权新浪微博");
			} else {
				AccountInfo accountInfo = conf.getAccountInfo();
				// 同步新浪微博
				if (accountInfo == null || !accountInfo.isSinaExist()
						|| !WeiboShareHelper.isSinaAuthorized(mContext)) {
					showAuthorizeBtn(bindTip, "授权新浪微博");
				} else {
					WeiboFriends fds = FriendsListCache.getFriends("list_type_sinafds");
					if (fds == null || fds.getFriendsList() == null
							|| fds.getFriendsList().size() <= 0) {
						// An empty friends cache is filled through mSinaWeiboFdsListener before
						// any dynamics request.
						WeiboShareHelper.getInstance().getSinaFriends(mSinaWeiboFdsListener);
					} else {
						requestDymList(fds);
					}
					// Returns before switchToSina is cleared, so the flag stays set while friends
					// or dynamics are being fetched.
					return;
				}
			}

		}
		SwitchTabState.getInstance().switchToSina = false;
	}

	/** 新浪获取好友列表回调 */
	private WeiboFriendsListener mSinaWeiboFdsListener = new FriendsDynamicEntity$7(this);

	private void switchTencFdsDynamic() {

		mFriendsType = FRIENDS_TYPE_TENCENT;
		switchTabRes();

		showEmptyImage(false, null);

		QueryFriendDynamicResult result = getResult();
		// Same steps as switchSinaFdsDynamic, with the Tencent account check, the Tencent
		// authorization check and the Tencent friends cache.
		if (result != null && !result.isEmpty()) {
			// 初始化Adapter
			initList(result.mDymList);
			if (result.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			String bindTip = String.format(
					mContext.getString(2131492947),
					mContext.getString(2131493846));
			ConfigInfo conf = AppSession.getInstance().getConfigInfo();
			// 账号优先的
			if (conf == null || conf.isNotLogin()) {
				showAuthorizeBtn(bindTip, "授权腾讯微博");
			} else {
				AccountInfo accountInfo = conf.getAccountInfo();
				// 同步腾讯微博
				if (accountInfo == null
						|| !accountInfo.isTencentExist()
						|| !WeiboShareHelper.isTencentAuthorized(mContext)) {
					showAuthorizeBtn(bindTip, "授权腾讯微博");

				} else {
					WeiboFriends fds = FriendsListCache.getFriends("list_type_tencfds");
					if (fds == null || fds.getFriendsList() == null
							|| fds.getFriendsList().size() <= 0) {
						WeiboShareHelper.getInstance().getTencentFriends(mContext,
								mTencWeiboFdsListener);
					} else {
						requestDymList(fds);
					}
					// As with Sina, the pending switchToTencent flag is left set on the fetch
					// path.
					return;
				}
			}
		}
		SwitchTabState.getInstance().switchToTencent = false;
	}

	/** 腾讯获取好友列表回调 */
	private WeiboFriendsListener mTencWeiboFdsListener = new FriendsDynamicEntity$6(this);

	private void switchToLovePerson() {
		ConfigInfo conf = AppSession.getInstance().getConfigInfo();
		// Without a login the tab does not change. LoginAndBindActivity opens with request code
		// 102, and onActivityResult calls this method again on RESULT_OK.
		if (conf == null || conf.isNotLogin()) {
			Intent intent = new Intent(mContext, LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			// The four-argument call passes two extra animation resource ids; otherwise the plain
			// two-argument form is used.
			if (mActivity instanceof AnimationActivity) {
				mActivity.startActivityForResult(intent,		
						102,
						2131034177,
						2131034180);
			} else {
				mActivity.startActivityForResult(intent,
						102);
			}
			return;
		}
		// Set only after the login check, so a failed login leaves the previous tab selected.
		mFriendsType = FRIENDS_TYPE_LOVE_PERSON;
		switchTabRes();

		showEmptyImage(false, null);

		QueryFriendDynamicResult result = getResult();
		if (result != null && !result.isEmpty()) {
			// 初始化Adapter
			initList(result.mDymList);
			if (result.hasMore()) {
				mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mDynamicLv.l();
			}
		} else {
			// With nothing cached, the first page goes through mEnjoyUserDymListener rather than
			// through this entity's own listener.
			requestLovePersonDymList();
		}
	}

	private void getPhoneFds() {
		// Contacts are read only with contact permission. Without it the bind prompt is shown, and
		// its button calls getContacts from onClick.
		if(ContactDataManager.hasContactPermission(mContext))
		{
			// 通讯录的授权表示
			getContacts();
		}
		else
		{
			String bindTip = mContext.getString(2131493145);
			showAuthorizeBtn(bindTip, "立即启用");
		}
	}

	/**
	 * 初始化动态列表Adapter
	 * 
	 * @param list
	 */
	private void initList(List<FriendsDymInfo2> list) {
		// A null or empty list changes nothing, so the previous adapter and visibility stay as
		// they were.
		if (list != null && list.size() > 0) {

			if (mAdapter != null) {
				// The old adapter is released before the new one replaces it.
				mAdapter.onDestroy();
			}
			
			mAdapter = new MyFriendsDynamicdapter(mContext, list,
					0, this,
					mDynamicLv.getRefreshableView());
			mDynamicLv.setAdapter(mAdapter);
			mDynamicLv.setVisibility(View.VISIBLE);

			dismissBindLayout();
			mInviteLayout.setVisibility(View.GONE);

			setPlayNotifiExitSecPgFlag();
		}
	}

	/**
	 * 点击切换邀请联系人不显示
	 */
	private void switchTabRes() {

		// Hides every content area, highlights the selected tab's icon and text colour, and greys
		// the other three.
		mDynamicLv.setVisibility(View.GONE);
		dismissBindLayout();
		mInviteLayout.setVisibility(View.GONE);
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837654, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837732, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837745, 0, 0);

			mContactsTv.setTextColor(mContext.getResources().getColor(
					2131558491));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));

			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837641, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));

		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837653, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837733, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837745, 0, 0);

			mContactsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(
					2131558491));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));

			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837641, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837653, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837732, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837746, 0, 0);

			mContactsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(
					2131558491));

			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837641, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
		} else if (mFriendsType == FRIENDS_TYPE_LOVE_PERSON) {
			mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837653, 0, 0);
			mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837732, 0, 0);
			mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837745, 0, 0);

			mContactsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
			mSinaFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));
			mTencFdsTv.setTextColor(mContext.getResources().getColor(
					2131558490));

			mLovePersonFdsTv.setCompoundDrawablesWithIntrinsicBounds(0,
					2130837642, 0, 0);
			mLovePersonFdsTv.setTextColor(mContext.getResources().getColor(
					2131558491));
		}

		// After the visuals, all work of the previous tab stops: both requests, all timers,
		// playback and any download. A late response therefore cannot land in the new tab.
		cancelReuqest();
		
		cancelRefreshRequest();
		
		stopAllTimer();
		
		mCurPlayIndex = -1;
		stopPlayer();

		stopDownload();
	}

	/* 请求好友动态列表 */
	public void requestDymList(WeiboFriends fds) {

		// Sends a first-page request with this entity as listener and tracks it in
		// mRequestHandler, so switching tabs or cancelling the wait dialog cancels it.
		FriendDymListRequest request = new FriendDymListRequest(fds);
		mRequestHandler = HttpRequestSender.send(request, this, request.getCacheKey());
		// The wait dialog is started with the request's typeId.
		showWaitDialog(0, true, request.typeId);
	}

	@Override
	public CharSequence getTitle() {
		return null;
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Tab taps switch tabs, the bind button depends on the current tab, and the empty text
		// retries the current tab's switch method.
		if (v == mContactsTv) {

			switchPhoneFdsDynamic();
		} else if (v == mSinaFdsTv) {

			switchSinaFdsDynamic();
		} else if (v == mTencFdsTv) {

			switchTencFdsDynamic();
		} else if (v == mLovePersonFdsTv) {

			switchToLovePerson();
		} else if (v == mBindCallerBtn) {
			if (mFriendsType == FRIENDS_TYPE_PHONE) {
				getContacts();
			} else if (mFriendsType == FRIENDS_TYPE_SINA) {
				authorizeSinaWeibo();
			}
		} else if (v == mEmptyTv) {
			// 重来一次
			switch (mFriendsType) {
			case FRIENDS_TYPE_PHONE:
				switchPhoneFdsDynamic();
				break;
			case FRIENDS_TYPE_SINA:
				switchSinaFdsDynamic();
				break;
			case FRIENDS_TYPE_TENCENT:
				switchTencFdsDynamic();
				break;
			case FRIENDS_TYPE_LOVE_PERSON:
				switchToLovePerson();
				break;
			}
		}
	}

	@Override
	public void onSetMyWork(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dym, int itemId, int position, View view) {

	}

	@Override
	public void onPlayRingAudio(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dym, int itemId, int index) {
		
		// playOrStop returns a state. Only state 1 updates the adapter's playing row and the
		// notification; any other state leaves both as they are.
		int state = playOrStop(dym, index);
		mCurPlayDymInfo = dym;
		
		if(state == 1)
		{
			if(mAdapter != null)
			{
				int openIndex = mAdapter.getOpenIndex();

				mAdapter.setPlayIndex(mCurPlayIndex);
				mAdapter.setPlayItem(mCurPlayItem);
				//手动播放的
				if(openIndex != index)
				{
					stopDownload();
					mAdapter.setDownloadState(0);
					
					if(dym.isRingRes() && dym.mResItem != null)
					{
						RingResItem item = dym.mResItem;
						
						ConfigInfo conf = AppSession.getInstance().getConfigInfo();
						int operator = 0;
						// operator stays 0 unless a caller is bound and the user is logged in. A
						// ring that can be set neither locally nor as a colour ring for that
						// operator shows the configured invalid-ring tip.
						if (conf.hasCaller() && conf != null
								&& conf.isLogin()) {
							operator = conf.getOperator();
						}
						
						if(!item.isCanSetLocal()
								&& !item.isCanSetColorRing(operator))
						{
							toast(MyApplication.getInstance().getRingConfig().mInvalidRingTip);
						}
					}
				}
			}
		
			// The notification item carries itemId as text and the ring's id, title and singer, so
			// a tap on the notification can reach onClickNotificationPlay.
			if(mCurPlayDymInfo != null && mCurPlayDymInfo.mResItem != null)
			{
				RingResItem ringItem = mCurPlayDymInfo.mResItem;
				/** 通知栏播放 **/
				mCurNotificationRingItem = new PlayNotificationItem(
						String.valueOf(itemId), ringItem.getId(),
						ringItem.getTitle(),
						ringItem.mSinger, ringItem);
				PlayNotificationManager.getInstance().showNotification(mCurNotificationRingItem);
			}
		}
	}

	/**
	 * Last row passed to onPlayRingAudio. onClickNotificationPlay replays it with item id 0 and
	 * the stored mCurPlayIndex.
	 */
	private FriendsDymInfo2 mCurPlayDymInfo;
	
	@Override
	public void onClickNotificationPlay() {
		if(mCurPlayDymInfo != null)
		{
			onPlayRingAudio(mAdapter, mCurPlayDymInfo, 0, mCurPlayIndex);
		}
	}
	
	@Override
	public void onClickItem(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		if(dymInfo != null)
		{
			// Toggles the expanded row. A tap on a closed row opens it and runs the same
			// settability check as onPlayRingAudio; a tap on the open row sets the index to -1.
			int openIndex = adapter.getOpenIndex();

			if(openIndex != index)
			{
				adapter.setOpenIndex(index);
				if(dymInfo.isRingRes() && dymInfo.mResItem != null)
				{
					RingResItem item = dymInfo.mResItem;
					
					ConfigInfo conf = AppSession.getInstance().getConfigInfo();
					int operator = 0;
					if (conf.hasCaller() && conf != null
							&& conf.isLogin()) {
						operator = conf.getOperator();
					}
					
					if(!item.isCanSetLocal()
							&& !item.isCanSetColorRing(operator))
					{
						toast(MyApplication.getInstance().getRingConfig().mInvalidRingTip);
					}
				}
			}
			else
			{
				adapter.setOpenIndex(-1);
			}

			// The download state is reset to 0 on both paths, so an expanded row never shows an
			// earlier row's progress.
			adapter.setDownloadState(0);
		}
	}

	@Override
	public void onClickCommentItem(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		if (dymInfo != null) {
			// Remembered so onActivityResult can sync playback when the detail page returns.
			mViewDetailInfo = dymInfo;
			if (dymInfo.mResItem != null) {
				RingResItem item = dymInfo.mResItem;
				// Opens the detail page, then stores the category, index, adapter, a notification
				// item and the row. onActivityResult uses these if the detail page started
				// playback.
				gotoRingDetailActivity(item, mCurPlayCategory, index, false, null,
						null, null, null, null);
				
				/** 客户端点击列表项播放时
				 * 只延迟启动音乐播放详情UI时
				 * 在此处播放参数赋值
				 */
				mCurPlayDetailData = new FriendsDynamicEntity$FrdDymPlayDetailData(this, mCurPlayCategory, index, adapter,
						new PlayNotificationItem(String.valueOf(friendId),
								item.getId(), item.getTitle(),
								item.mSinger, item),
						dymInfo);
			}
		}
	}

	@Override
	public void onClickLikeBtn(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		// The row is stored before the login check. After login, command 14 in handleOtherCommand
		// calls enjoyRing for this same row.
		mEnjoyDymInfoMark = new FriendsDynamicEntity$EnjoyDymInfoLabel(dymInfo, adapter);

		ConfigInfo conf = AppSession.getInstance().getConfigInfo();
		if (conf == null || conf.isNotLogin()) {
			login(14);
		} else {
			enjoyRing();
		}
	}
	
	private void enjoyRing()
	{
		// Flips the like state locally and redraws first, then queues the request with !isLike.
		// Example: a liked row with count 5 becomes unliked with count 4, and the request asks to
		// cancel. A count of 0 is never decremented below 0.
		if (mEnjoyDymInfoMark != null && mEnjoyDymInfoMark.mDymInfo != null) {
			BackgroundRequestPool poll = MyApplication
					.getInstance().getBackgroundPool();
			FriendsDymInfo2 dyminfo = mEnjoyDymInfoMark.mDymInfo;

			boolean isLike = dyminfo.isLikeRing();// false,不喜欢，点击喜欢；true，喜欢，点击不喜欢
			int count = dyminfo.getEnjoyCount();

			if (isLike) {
				dyminfo.mResItem.setLike(false);
				if (count > 0) {
					--count;
					dyminfo.mResItem.setLikeCount(String.valueOf(count));
				}
			} else {
				dyminfo.mResItem.setLike(true);
				++count;
				dyminfo.mResItem.setLikeCount(String.valueOf(count));
			}

			mEnjoyDymInfoMark.mAdapter.notifyDataSetChanged();

			String rid = dyminfo.mResItem.getId();
			String type = dyminfo.mResItem.getType();
			String uid = AppSession.getInstance().getConfigInfo()
					.getUserId();

			SetOrCancelLikeWorkRequest request = new SetOrCancelLikeWorkRequest(uid, rid, type,
					!isLike);

			// The tip describes the action that was attempted; it is shown only if the background
			// request fails.
			String failTip = isLike ? String.format("由于网络原因，取消喜欢\"%s\"失败",
					dyminfo.getTitle()) : String.format("由于网络原因，喜欢\"%s\"失败",
					dyminfo.getTitle());

			// The label travels as extraObj, so the success and failure handlers update the right
			// row and adapter even if another row is liked meanwhile.
			poll.addRequest(request, failTip, mEnjoyDymInfoMark, FriendsDynamicEntity.this);
		}
	}
	

	@Override
	public void onClickAuthor(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		if (dymInfo != null) {
			AccountInfo accountInfo = dymInfo.mAccount;
			// Accounts for which isDuJiaAccount is true open ExclusiveMainPageActivity by id. All
			// others open UserMainPageActivity with the whole account and isme set to false.
			if (accountInfo.isDuJiaAccount()) {
				Intent intent = new Intent(mActivity,
						ExclusiveMainPageActivity.class);
				intent.putExtra("userid", accountInfo.mId);
				mActivity.startActivity(intent,
						2131034177,
						2131034180);
			} else {
				Intent intent = new Intent(mContext, UserMainPageActivity.class);
				intent.putExtra("bindinfo", accountInfo);
				intent.putExtra("isme", false);
				mActivity.startActivity(intent,
						2131034177,
						2131034180);
			}
			

		}
	}

	@Override
	public void onClickSysNick(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		// Taps on a nickname behave exactly like taps on the author.
		onClickAuthor(adapter, dymInfo, friendId, index);
	}

	@Override
	public void onSetColorRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		// Rows without a ring item are ignored; the index is passed on so the adapter can be
		// refreshed through notifySetColorRingAdapter.
		if (dymInfo != null && dymInfo.mResItem != null) {
			RingResItem item = dymInfo.mResItem;
			setColorRing(item, false, index);
		}
	}

	@Override
	public void notifySetColorRingAdapter() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSetPhoneRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		// Any running download is stopped first. Without a network nothing more happens, and
		// mDownloadDymInfo keeps its previous row.
		mIsDownloadQieZi = false;
		
		stopDownload();
		if(NetworkChecker.isNetworkAvailable(mContext))
		{
			mDownloadDymInfo = dymInfo;
			// "4" is passed to setLocalRing together with the row's ring item.
			setLocalRing("4", dymInfo.mResItem);
		}
	}

	@Override
	public void onShareRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		mShareDymInfoLabel = new FriendsDynamicEntity$EnjoyDymInfoLabel(dymInfo, adapter);
	}

	@Override
	public void onCommentRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index) {
		if (dymInfo != null) {
			mViewDetailInfo = dymInfo;
			
			RingResItem item = dymInfo.mResItem;
			gotoRingDetailActivity(item, friendId, index, false, null,
					null, null, null, null);
		}
	}

	public void onSetDefaultRing(WebMusicItem item) {
		
	}

	public void onSetContactRing(WebMusicItem item) {
		
	}
	
	public void onShareRing(RingResItem item) {
		
	}

	@Override
	public void onDownLoadCtrl() {
		if (mAdapter != null) {
			// Toggle on the adapter state: state 1 (downloading) stops and shows 2. Any other
			// state starts a download of mDownloadDymInfo and shows 1.
			if (mAdapter.getDownloadState() == 1) {
				stopDownload();
				
				// 暂停下载，界面显示设置为：点击继续下载
				mAdapter.setDownloadState(2);
				
			} else {//设置  下载资源的路径，开始下载
				startDownload();
				
				// 开始下载
				mAdapter.setDownloadState(1);
			}
		}
	}
	
	@Override
	public void onDownLoadCancel() {

	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult result, int typeId,
			RequestStat stat) {
		// Clears the load-more flag. For phone-tab successes with type ids 203, -203, 129 or -1 it
		// fills in contact nicknames before the UI sees them. It then stops the timer and hands
		// the result and typeId to FriendsDynamicEntity$4 on the UI thread.
		mRequestMoreIng = false;
		if (result != null && result.requestSuccess()
				&& mFriendsType == FRIENDS_TYPE_PHONE) {
			if (203 == typeId
					|| -203 == typeId
					|| 129 == typeId
					|| -1 == typeId) {
				initPhoneUserNames((QueryFriendDynamicResult) result);
			}
		}
		stopTimer(typeId);
		mActivity.runOnUiThread(new FriendsDynamicEntity$4(this, typeId, result));
	}

	@Override
	public void onHttpRequestError(int requestId, int typeId, String errorMsg,
			RequestStat stat) {
		// Error path: only the load-more flag is cleared here. FriendsDynamicEntity$5 does the
		// rest of the cleanup on the UI thread.
		mRequestMoreIng = false;
		mActivity.runOnUiThread(new FriendsDynamicEntity$5(this, typeId));
	}

	/**
	 * 好友动态查询
	 * 
	 * @param result
	 */
	final void onQueryDymListResult(QueryFriendDynamicResult result) {
		// First-page result. Success stores, caches and binds it. A failure reply shows the
		// invite-friends view, and a null result shows the empty view.
		if (result != null) {
			if (result.requestSuccess()) {
				// 保存结果
				setDymList(result);

				saveDymList(result);

				initList(result.mDymList);

				if (result.hasMore()) {
					mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mDynamicLv.l();
				}
			} else {
				showInviteMyFriends();
			}
		} else {
			showEmptyImage(true, mContext.getString(2131493292));
		}
	}

	/**
	 * 好友动态刷新
	 * 
	 * @param result
	 */
	final void onRefreshDymListResult(QueryFriendDynamicResult result) {

		// The refresh handle is dropped first so a later refresh can be tracked.
		cancelRefreshRequest();

		if (result != null) {
			if (result.requestSuccess()) {

				// Playback stops because initList replaces the adapter that holds the playing row.
				stopPlayer();

				// 保存结果
				setDymList(result);
				saveDymList(result);
				initList(result.mDymList);
			} else {
				// Failure only toasts, so the previous list stays on screen.
				toast(result.getReturnDesc());
			}
		} else {
			showEmptyImage(true, mContext.getString(2131493292));
		}
		mDynamicLv.j();
		// The timer id here is fixed at 129.
		stopTimer(129);
		if (result != null && result.hasMore()) {
			mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mDynamicLv.l();
		}
	}

	/**
	 * 好友动态更多查询
	 * 
	 * @param result
	 */
	final void onGetMoreDymListResult(QueryFriendDynamicResult result) {

		// Appends a page. startIndex is the row count before merging, and the selection moves to
		// startIndex + 1. Example: with 20 rows, a successful page moves the list to position 21
		// after the rows are added.
		QueryFriendDynamicResult cur_result = getResult();

		if (result == null) {
			toast(2131493294, "FriendsDynamicEntity::4");
		} else if (result.requestSuccess()) {
			int startIndex = getResult().size();

			// merge is called on the current result first, and then the new rows are appended to
			// its mDymList.
			cur_result.merge(result);

			cur_result.mDymList.addAll(result.mDymList);

			mDynamicLv.getRefreshableView()
					.setSelection(startIndex + 1);

			// 更新列表数据
			mAdapter.notifyDataSetChanged();
		} else {
			toast(result.getReturnDesc());
		}
		mDynamicLv.j();
		stopTimer(REQUEST_TYPEID_QUERY_MOREDYMLIST);
		// Paging mode follows the current result's hasMore, not the new page's.
		if (cur_result != null && cur_result.hasMore()) {
			mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mDynamicLv.l();
		}
	}

	/**
	 * 保存好友动态列表
	 * 
	 */
	private void saveDymList(QueryFriendDynamicResult result) {
		// Saves only phone, Sina and Tencent results; love-person results are not saved here. Sina
		// and Tencent need account info for their cache id, and without it nothing is saved.
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			CacheForEverHelper.saveDymResult(result,
					"dymtype_phone", "123");
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			AccountInfo accountInfo = AppSession.getInstance().getConfigInfo()
					.getAccountInfo();
			if (accountInfo != null) {
				CacheForEverHelper.saveDymResult(result,
						"dymtype_sina",
						accountInfo.getSinaAccount());
			}
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			AccountInfo accountInfo = AppSession.getInstance().getConfigInfo()
					.getAccountInfo();
			if (accountInfo != null) {
				CacheForEverHelper.saveDymResult(result,
						"dymtype_tencent",
						accountInfo.getTencentAccount());
			}
		}
	}

	/**
	 * 设置当前好友类型的动态结果
	 * 
	 */
	private void setDymList(QueryFriendDynamicResult result) {
		// Stores the result in the slot of the current tab, so mFriendsType must still be the tab
		// that sent the request.
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			mPhoneResult = result;
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			mSinaResult = result;
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			mTencResult = result;
		} else if (mFriendsType == FRIENDS_TYPE_LOVE_PERSON) {
			mLovePersonResult = result;
		}
	}

	private void initPhoneUserNames(QueryFriendDynamicResult result) {
		// Returns early on a null result, a null list or no cached contacts, leaving nicknames
		// unchanged.
		if (result == null) {
			return;
		}
		List<FriendsDymInfo2> dymlist = result.mDymList;
		if (dymlist == null) {
			return;
		}
		WeiboFriends fds = FriendsListCache.getFriends("list_type_phonefds");
		if (fds == null) {
			return;
		}
		for (FriendsDymInfo2 dymInfo : dymlist) {
			if (dymInfo == null || dymInfo.mAccount == null) {
				continue;
			}
			AccountInfo accountInfo = dymInfo.mAccount;
			if (accountInfo == null) {
				continue;
			}
			// A contact matches when its account equals, ignoring case, either the dynamic's
			// account or its bound caller account. The first matching contact wins, and the cost
			// grows as rows times contacts.
			for (WeiboFriend fd : fds.getFriendsList()) {
				if (fd.getAccount().equalsIgnoreCase(accountInfo.mAccount)) {
					accountInfo.mNickName = fd.getNickName();
					break;
				} else {
					BindInfo bindcaller = accountInfo.getBindCallerInfo();
					if (bindcaller != null) {
						if (fd.getAccount().equalsIgnoreCase(bindcaller.mAccount)) {
							accountInfo.mNickName = fd.getNickName();
							break;
						}
					}
				}
			}
		}
	}
	
	final QueryFriendDynamicResult getResult() {
		// Returns null for any mFriendsType outside 0 to 3.
		return mFriendsType == FRIENDS_TYPE_PHONE ? mPhoneResult
				: (mFriendsType == FRIENDS_TYPE_SINA ? mSinaResult
						: (mFriendsType == FRIENDS_TYPE_TENCENT ? mTencResult
								: (mFriendsType == FRIENDS_TYPE_LOVE_PERSON ? mLovePersonResult
										: null)));
	}

	final void cancelReuqest() {
		// The handle is set to null after cancel, so a second call does nothing.
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	final void cancelRefreshRequest() {
		if (mRefreshHandler != null) {
			mRefreshHandler.cancel();
			mRefreshHandler = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancelReuqest();
	}

	@Override
	public void onTimeout(WaitDialog dialog, int id) {
		// Handling depends on the id. For 129 and -203 the refresh is also cancelled. For 171 the
		// wait dialog is dismissed and the refresh cancelled. For -1 only j() is called on the
		// list. For every id the main request is cancelled and a timeout toast is shown.
		mRequestMoreIng = false;
		super.onTimeout(dialog, id);

		stopTimer(id);

		if (129 == id) {
			mDynamicLv.j();
			cancelRefreshRequest();
		} else if (REQUEST_TYPEID_QUERY_MOREDYMLIST == id) {
			mDynamicLv.j();
		} else if (171 == id) {
			dismissWaitDialog();
			cancelRefreshRequest();
			mDynamicLv.j();
		} else if (-203 == id) {
			cancelRefreshRequest();
			mDynamicLv.j();
		}
		cancelReuqest();

		toast(2131493295, "FriendsDynamicEntity::5, id="+id);
	}

	protected boolean requestMoreDym() {
		boolean requested = false;
		// Returns true only when a page request was sent: no load-more already running, a result
		// with hasMore, and a non-empty friends list.
		if (!mRequestMoreIng) {
			QueryFriendDynamicResult result = getResult();
			if ((result != null) && result.hasMore()) {
				WeiboFriends fds = getFriends();
				if (fds != null && fds.hasFdsList()) {
					mRequestMoreIng = true;

					// The next page is the current index plus 1, and pageId is carried over.
					// Example: after page 2 it asks for page 3 with typeId -1, the id that
					// onTimeout and onHttpRequestCompleted handle as load-more.
					int pageIndex = result
							.getPageIndex() + 1;
					FriendDymListRequest request = new FriendDymListRequest(
							fds);
					request.pageId = getResult()
							.getPageId();
					request.pageIndex = pageIndex;
					request.typeId = REQUEST_TYPEID_QUERY_MOREDYMLIST;
					mRequestHandler = HttpRequestSender.send(
							request, this, request.getCacheKey());
					startTimer(
							request.typeId, 0);
					requested = true;
				}
			}
		}
		return requested;
	}

	final WeiboFriends getFriends() {
		// The love-person tab gets null because its dynamics do not come from a friends list.
		return mFriendsType == FRIENDS_TYPE_PHONE ? FriendsListCache
				.getFriends("list_type_phonefds")
				: mFriendsType == FRIENDS_TYPE_TENCENT ? FriendsListCache
						.getFriends("list_type_tencfds")
						: mFriendsType == FRIENDS_TYPE_SINA ? FriendsListCache
								.getFriends("list_type_sinafds")
								: null;
	}

	@Override
	public void onWbBindSuccess(String type) {
		// Re-enters the matching tab after binding so its friends and dynamics load with the new
		// authorization.
		if (type == "sina_weibo") {
			switchSinaFdsDynamic();
		} else if (type == "tencent_weibo") {
			switchTencFdsDynamic();
		}
	}

	@Override
	public void onWbLoginSuccess(String type) {
		// After a login, the matching tab is re-entered in the same way.
		if (type == "sina_weibo") {
			switchSinaFdsDynamic();
		} else if (type == "tencent_weibo") {
			switchTencFdsDynamic();
		}
	}

	public void initTabData() {
		// Re-runs the current tab's switch only while the list is hidden. The love-person tab is
		// not handled here.
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			if (mDynamicLv.getVisibility() != View.VISIBLE) {
				switchPhoneFdsDynamic();
			}
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			if (mDynamicLv.getVisibility() != View.VISIBLE) {
				switchSinaFdsDynamic();
			}
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			if (mDynamicLv.getVisibility() != View.VISIBLE) {
				switchTencFdsDynamic();
			}
		}
	}

	/** 选中的动态 */
	private FriendsDymInfo2 mViewDetailInfo;
	/** 开始下载选中动态的资源 **/
	protected final void startDownload() {
		// Nothing happens without a selected row or a download URL. Otherwise an async download
		// into the ring download directory starts with this entity as listener, and mProgressTick
		// is reset to 0.
		if (mDownloadDymInfo != null) {
			RingResItem item = mDownloadDymInfo.mResItem;
			
			String url = getDownloadUrl(item);
			if (url != null) {
				String fileName = getRingTitle(item, url);
				
				mMusicItem = new WebMusicItem();
				mMusicItem.setFileDownloadUrl(url);
				mMusicItem.setFileName(fileName);
				mWebDownload = new WebDownloader(mMusicItem, mContext,
						DownloadPathHelper.getRingDownloadDir(), true);
				mWebDownload.setDownloadInfoListener(this);
				mWebDownload.startAsync();
				mProgressTick = 0;
			}
		}
	}
	
	/** 停止下载 **/
	private void stopDownload() {
		if (mWebDownload != null) {
			// The field is set to null after stopping, so the next start always builds a new
			// WebDownloader.
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
	}

	/** 初始化进度 **/
	int mProgressTick = 0;
	/**
	 * Public constant kept next to mProgressTick.
	 */
	public static final int PROGRESS_STEP = 5;
	
	/** 刷新完成 **/
	public static final int MSG_REFRESH_COMPLETE = 100;

	@Override
	public void onDownloadRingring(String localPath) {
		// Switches to the UI thread with the local path through FriendsDynamicEntity$8.
		mActivity.runOnUiThread(new FriendsDynamicEntity$8(this, localPath));

	}

	@Override
	public void onDownloadStarted(WebMusicItem arg0) {
		mActivity.runOnUiThread(new FriendsDynamicEntity$9(this));
	}
	
	@Override
	public void onProgress(WebMusicItem item) {
		if (item != null) {
			if (mActivity != null) {
				if (mAdapter != null) {
					// The sizes are read on the calling thread and passed as values to
					// FriendsDynamicEntity$10, so the UI shows this callback's progress.
					final int curSize = item.getCurrentDownloadingSize();
					final int total = item.getFileLength();
					LogUtil.log("XXXXX", "进度：" + curSize + "/" + total);
					mActivity.runOnUiThread(new FriendsDynamicEntity$10(this, curSize, total));
				}
			}
		}
	}

	
	public void onProgressMax() {
		
	}

	@Override
	public void onError(final boolean isConnection) {
		// Each error callback does nothing without an adapter, because the runnables it posts
		// update that adapter.
		if (mAdapter != null) {
			mActivity.runOnUiThread(new FriendsDynamicEntity$11(this, isConnection));
		}
	}

	@Override
	public void onSdcardSpaceError() {
		if (mAdapter != null) {
			mActivity.runOnUiThread(new FriendsDynamicEntity$12(this));
		}
	}

	@Override
	public void onSdcardInvalid() {

		if (mAdapter != null) {
			mActivity.runOnUiThread(new FriendsDynamicEntity$13(this));
		}

	}

	@Override
	public void onDownloadCompleted() {
		// Completion needs the adapter, the music item for the file name, and the activity used to
		// post $14.
		if (mAdapter != null && mMusicItem != null && mActivity != null) {
			mActivity.runOnUiThread(new FriendsDynamicEntity$14(this));
		}
	}
	
	@Override
	protected void handleOtherCommand(int command) {
		super.handleOtherCommand(command);
		switch (command) {
		// Command 14 is the value onClickLikeBtn passes to login; it resumes the pending like for
		// the stored row.
		case 14:
			enjoyRing();
			break;
		}
	}
	
	/**动态详情回调**/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Three paths. A return from the detail page re-syncs playback. Request code 102 (login
		// from switchToLovePerson) reopens the love-person tab. Request code 103 with a contact
		// feeds mSetLocalRingDlg, and 103 with result 1 toasts a failure.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL && mViewDetailInfo != null) {
			if (data == null) {
				return;
			}
			//播放中点击，返回时判断结果
			if (data.getBooleanExtra("detailplay", false)) {
				PlayState playerState = getPlayer().player.getPlayState();
				PlayableItem curPlayItem = getPlayer().curPlayItem;
				
				FriendsDynamicEntity$FrdDymPlayDetailData data2 = (FriendsDynamicEntity$FrdDymPlayDetailData)mCurPlayDetailData;
				if(data2 != null)
				{
					mCurNotificationRingItem = data2.mPlayNotiItem;
					// Rebinds only when the player's current item differs from the stored one or
					// none is stored. The playing row is shown only if the player is PLAYING and
					// the notification's current item is the one stored with the detail data.
					if(curPlayItem != mCurPlayItem || mCurPlayItem == null)
					{
						mCurPlayIndex = data2.mCurPlayIndex;
						mCurPlayDymInfo = data2.mFrdDymInfo;
						if (playerState == PlayState.PLAYING && PlayNotificationManager.getInstance().isCurrentItem(mCurNotificationRingItem)) {
							mCurPlayItem = curPlayItem;
							//同步为正在播放的UI
							if(mAdapter != null)
							{
								mAdapter.setPlayItem(mCurPlayItem);
								mAdapter.setPlayIndex(mCurPlayIndex);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
					
					/**通知栏**/
					PlayNotificationManager.getInstance().updateNotification(mCurNotificationRingItem);
				}
			}	
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 102) {
			switchToLovePerson();
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 103) {
			if (data == null) {
				return;
			}
			
			if (mSetLocalRingDlg != null) {
				Bundle bundle = data.getBundleExtra("extra_intent_name");
				// The contact comes from a Bundle stored under "extra_intent_name"; a null contact
				// leaves the dialog untouched.
				ContactInfo info = (ContactInfo) bundle
						.getSerializable("extra_bundle_name");
				if (info != null) {
					mSetLocalRingDlg.setContactInfo(info);
					mSetLocalRingDlg.setContactRing();
				}
			}
		} else if (requestCode == 103 && resultCode == 1) {// 设置失败的时候
			mIsActive = true;
			toast("对不起，由于某种原因设置联系人来电失败了");
		}
	}
	
	/** 喜欢的后台请求结果 **/
	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int requestId, String failTip, Object extraObj) {
		// Success shows the like dialog after 1 s through MSGID_LOVE_RING_TOAST. A null or failed
		// result goes to the error path with reason -1.
		if (result != null && !result.requestFailed()) {
			Message message = mUIHandler.obtainMessage(MSGID_LOVE_RING_TOAST,
					0, 0, extraObj);
			mUIHandler.sendMessageDelayed(message, 1000);
		} else {
			onBackgroundPoolRequestError(-1, requestId, failTip, extraObj);
		}

	}

	@Override
	public void onBackgroundPoolRequestError(int reason, int requestType,
			final String failTip, final Object extraObj) {
		// Only request type 133 is handled. FriendsDynamicEntity$15 runs on mUIHandler with the
		// tip and the label.
		switch (requestType) {
		case 133:
			mUIHandler.post(new FriendsDynamicEntity$15(this, failTip, extraObj));
			break;
		}
	}

	final void onSetOrCancelLikeFailed(String failTip, Object obj) {
		// extraObj must be the label created in onClickLikeBtn.
		FriendsDynamicEntity$EnjoyDymInfoLabel info = (FriendsDynamicEntity$EnjoyDymInfoLabel) obj;

		FriendsDymInfo2 dyminfo = info.mDymInfo;
		if (dyminfo != null) {
			int count = dyminfo.getEnjoyCount();

			// Undoes the optimistic change of enjoyRing by flipping the current state again.
			// Example: a row now liked with count 6 goes back to unliked with 5. Rows without a
			// ring item are left as they are.
			if (dyminfo.isLikeRing()) {
				if (dyminfo.mResItem == null) {
					return;
				}
				dyminfo.mResItem.setLike(false);
				if (count > 0) {
					--count;
					dyminfo.mResItem.setLikeCount(String.valueOf(count));
				}
			} else {
				if (dyminfo.mResItem == null) {
					return;
				}
				dyminfo.mResItem.setLike(true);
				++count;
				dyminfo.mResItem.setLikeCount(String.valueOf(count));
			}

			info.mAdapter.notifyDataSetChanged();

			toast(failTip);
		}
	}

	private void showInviteMyFriends() {
		// Shown when a dynamics query returns unsuccessfully. It lists the current tab's friends
		// in invite mode with a description for that tab; the description stays empty for the
		// love-person tab.
		mBindLayout.setVisibility(View.GONE);
		mDynamicLv.setVisibility(View.GONE);
		mInviteLayout.setVisibility(View.VISIBLE);
		String str = "";
		if (mFriendsType == FRIENDS_TYPE_PHONE) {
			str = String.format(
					mContext.getString(2131493236),
					mContext.getString(2131493094));
		} else if (mFriendsType == FRIENDS_TYPE_SINA) {
			str = String.format(
					mContext.getString(2131493236),
					mContext.getString(2131493095));
		} else if (mFriendsType == FRIENDS_TYPE_TENCENT) {
			str = String.format(
					mContext.getString(2131493236),
					mContext.getString(2131493096));
		}
		mFriendsAdapter = new MyFriendsListAdapter(mContext, getFriends(),
				this);

		mInviteDesc.setText(str);
		mFriendsAdapter.setInviteMode(true);

		mInviteFriendsLv.setAdapter(mFriendsAdapter);
	}

	@Override
	public void onInvite(String type, WeiboFriend selectFriend) {
		// Friends with status 3 are skipped. Type "1" sends an SMS and, when the cached contact
		// list exists, sets status 3 both on the cached entry and on selectFriend, so the row
		// cannot be invited twice.
		if (selectFriend != null
				&& selectFriend.getStatus() != 3) {
			if (type != null && "1".equals(type.trim())) {
				String nickname = selectFriend.getNickName();
				String content = String.format(
						mContext.getString(2131493751),
						mContext.getString(2131492927),
						mContext.getString(2131492924));
				WeiboShareHelper.sendSms(mContext, selectFriend.getAccount(), content);
				WeiboFriends fds = FriendsListCache.getFriends("list_type_phonefds");
				if (fds != null) {
					for (WeiboFriend fd : fds.getFriendsList()) {
						if (fd.getAccount().trim()
								.equalsIgnoreCase(selectFriend.getAccount())) {
							fd.setStatus(3);
							break;
						}
					}

					selectFriend.setStatus(3);
					if (mFriendsAdapter != null) {
						mFriendsAdapter.notifyDataSetChanged();
					}
				}
				return;
			}
			String nickName = selectFriend.getName();
			String inviteTip = String
					.format(mContext.getString(2131493766),
							nickName, mContext.getString(2131492927),
							mContext.getString(2131492924));
			// Type "2" invites on Tencent with FriendsDynamicEntity$16 reporting back; type "3"
			// opens the Sina invite.
			WeiboShareHelper.InviteResultListener inter = new FriendsDynamicEntity$16(this, type, selectFriend);
			if (type != null && "2".equals(type.trim())) {
				inviteTip = String.format(
						mContext.getString(2131493764),
						inviteTip);
				WeiboShareHelper.getInstance().inviteTencentFriend(mContext, inviteTip, inter);
			} else if (type != null && "3".equals(type.trim())) {
				String.format(
						mContext.getString(2131493763),
						inviteTip);
				WeiboShareHelper.getInstance().inviteSinaFriend(mContext);
			}

		}
	}

	@Override
	public void onClickFriendItem(int colPosition,
			MyFriendsListAdapter adapter, WeiboFriend weiboFriend) {

	}

	/**
	 * 获取爱赏用户我听的动态
	 */
	private void requestLovePersonDymList() {
		// Uses mEnjoyUserDymListener instead of this entity, so the response goes through
		// FriendsDynamicEntity$17. The handle is kept in mRequestHandler.
		String uid = AppSession.getInstance().getConfigInfo().getUserId();

		QueryEnjoyUserDymListRequest request = new QueryEnjoyUserDymListRequest(
				uid);
		String cachePath = request.getCacheKey();
		mRequestHandler = HttpRequestSender.send(request,
				mEnjoyUserDymListener, cachePath);
		showWaitDialog(0, true, request.typeId);
	}

	private HttpResponseListener mEnjoyUserDymListener = new FriendsDynamicEntity$17(this);

	/**
	 * 加载更多动态
	 */
	final void requestMoreLovePersonDymList() {
		// Asks for the page after the stored one with the same pageId. A timer is used here
		// instead of a wait dialog, and nothing is sent without a stored result.
		if (mLovePersonResult != null) {
			String uid = AppSession.getInstance().getConfigInfo().getUserId();
			QueryEnjoyUserDymListRequest request = new QueryEnjoyUserDymListRequest(
					uid);
			String pageId = mLovePersonResult.getPageId();
			int pageIndex = mLovePersonResult.getPageIndex() + 1;
			request.pageId = pageId;
			request.pageIndex = pageIndex;
			String cachePath = request.getCacheKey();
			mRequestHandler = HttpRequestSender.send(request,
					mEnjoyUserDymListener, cachePath);
			startTimer(request.typeId, 0);

		}
	}

	final void onQueryEnjoyUserDymListResult(QueryFriendDynamicResult result) {

		// Serves both the first load and load-more of the love-person tab, so it always dismisses
		// the dialog, stops timer 171 and calls j() on the list.
		dismissWaitDialog();

		stopTimer(171);

		mDynamicLv.j();

		if (result == null) {// 执行网络请求没有结果
			// A null result keeps any existing rows and only toasts; without rows it shows the
			// empty view.
			if (mLovePersonResult == null || mLovePersonResult.isEmpty()) {
				showEmptyImage(true, mContext.getString(2131493292));
			} else {
				showEmptyImage(false, mContext.getString(2131493292));
				toast(2131493294, "FriendsDynamicEntity::9");
			}
		} else {
			if (result.requestSuccess()) {
				showEmptyImage(false, mContext.getString(2131493292));
				// With no stored result the page becomes the result. Otherwise it is merged, its
				// rows are appended, and the list is redrawn or bound if no adapter exists.
				if (mLovePersonResult == null) {
					mLovePersonResult = result;
					initList(result.mDymList);
				} else {
					mLovePersonResult.merge(result);
					mLovePersonResult.mDymList.addAll(result.mDymList);
					if (mAdapter == null) {
						initList(mLovePersonResult.mDymList);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}

				if (mLovePersonResult != null && mLovePersonResult.hasMore()) {
					mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mDynamicLv.l();
				}
			} else {

				if (mLovePersonResult != null && !mLovePersonResult.isEmpty()) {
					showEmptyImage(false, mContext.getString(2131493306));
					toast(result.getReturnDesc());
				} else {

					// Return code "8810" picks a different empty-view text than other failures.
					int imgRes = "8810".equalsIgnoreCase(result
							.getReturnCode()) ? 2131493952
							: 2131493306;

					showEmptyImage(true, mContext.getString(imgRes));
				}

			}
		}
	}

	/** 下拉刷新 */
	final void refreshEnjoyDymList() {
		String uid = AppSession.getInstance().getConfigInfo().getUserId();
		QueryEnjoyUserDymListRequest request = new QueryEnjoyUserDymListRequest(
				uid);
		// The negated typeId and mRefreshHandler mark this as a refresh, the same pattern the $3
		// listener uses for the other tabs.
		request.typeId = -request.typeId;
		String cachePath = request.getCacheKey();
		mRefreshHandler = HttpRequestSender.send(request,
				mEnjoyUserDymListener, cachePath);
		startTimer(request.typeId, 0);
	}

	final void onRefreshEnjoyUserDymListResult(QueryFriendDynamicResult result) {
		// Success replaces the whole result and stops playback. Failure clears the result and the
		// list adapter, so the next pull-down sends message 100 instead of refreshing.
		stopTimer(-171);
		if (result == null) {// 执行网络请求没有结果
			if (mLovePersonResult == null || mLovePersonResult.isEmpty()) {
				showEmptyImage(true, mContext.getString(2131493292));
			} else {
				showEmptyImage(false, mContext.getString(2131493292));
				toast(2131493294, "FriendsDynamicEntity::10");
			}
		} else {
			if (result.requestSuccess()) {
				mLovePersonResult = result;
				initList(mLovePersonResult.mDymList);
				formatRefreshTime();
				stopPlayer();
			} else {
				mLovePersonResult = null;
				mDynamicLv.setAdapter(null);
				int imgRes = "8810".equalsIgnoreCase(result
						.getReturnCode()) ? 2131493952
						: 2131493306;
				showEmptyImage(true, mContext.getString(imgRes));
			}
		}
		mDynamicLv.j();

		if (mLovePersonResult != null && mLovePersonResult.hasMore()) {
			mDynamicLv.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mDynamicLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mDynamicLv.l();
		}
	}

	@Override
	public void onClickDuJia(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId,
			int index) {
		// Opens a page by mResType: "2" mSuit and "3" mAlbum in KuRingDetailActivity, "4" the
		// activity page in KuRingCordovaActivity, "5" SeekRingDetailActivity and "6"
		// ExclusiveMainPageActivity. "1" and any other value open nothing.
		String resType = dymInfo.mResType;

		/** 歌曲和铃声 **/
		if ("1".equals(resType)) {
			if (dymInfo.mResItem != null) {
			}

		} else if ("2".equals(resType)) {// 酷铃圈

			if (dymInfo.mSuit != null) {
				Intent intent = new Intent(mContext, KuRingDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("kuring_suit",
						dymInfo.mSuit);
				bundle.putString("tag_loc", "我的|我的|好友动态");
				intent.putExtra("key_item", bundle);
				mActivity.startActivity(intent,
						2131034177,
						2131034180);
			}
		} else if ("3".equals(resType)) {// 专辑

			if (dymInfo.mAlbum != null) {
				Intent intent = new Intent(mContext, KuRingDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("kuring_album",
						dymInfo.mAlbum);
				bundle.putString("tag_loc", "我的|我的|好友动态");
				intent.putExtra("key_item", bundle);
				mActivity.startActivity(intent,
						2131034177,
						2131034180);
			}
		} else if ("4".equals(resType)) {// 活动
			if (dymInfo.mActInfo != null) {
				Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
				intent.putExtra("title", dymInfo.mActInfo.mActName);
				intent.putExtra("link_url", dymInfo.mActInfo.mLinkUrl);
				intent.putExtra("actid", dymInfo.mActInfo.mActNo);
				intent.putExtra("sub_title", dymInfo.mActInfo.mIntro);
				intent.putExtra("share_img_url", dymInfo.mActInfo.mImgUrl);
				mActivity.startActivity(intent,
						2131034177,
						2131034180);
			}

		} else if ("5".equals(resType)) {// 求铃声
			if (dymInfo.mAskRingItem != null) {
				Intent intent = new Intent(mContext, SeekRingDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("askring_item",
						dymInfo.mAskRingItem);
				bundle.putSerializable("answer_info",
						dymInfo.mAskRingItem.mAnswerInfo);
				bundle.putString("tag_loc", "我的|我的|好友动态");
				intent.putExtra("come_from_seekringtab",
						bundle);
				// Types "5" and "6" start through mContext without the transition animations used
				// by the other types.
				mContext.startActivity(intent);
			}

		} else if ("6".equals(resType)) {// 专属
			if (dymInfo.mExcInfo != null) {
				Intent intent = new Intent(mContext, ExclusiveMainPageActivity.class);
				intent.putExtra("excid",
						dymInfo.mExcInfo.mId);
				intent.putExtra("tag_loc", "我的|我的|好友动态");
				mContext.startActivity(intent);
			}
		}

	}

	@Override
	protected void handleOtherUIMessage(Message msg) {
		// Message 100 ends a pull, 201 shows the like dialog for the label in msg.obj, and 202
		// dismisses that dialog if it is showing.
		switch (msg.what) {
		case MSG_REFRESH_COMPLETE:
			mDynamicLv.j();
			break;
		case MSGID_LOVE_RING_TOAST:
			likeRingOk(msg.obj);
			break;
		case MSG_DISMISS_DLG:
			if (mLikeRingResultDlg != null && mLikeRingResultDlg.isShowing()) {
				mLikeRingResultDlg.dismiss();
			}
			break;
		}
	}

	/** 喜欢成功弹框 **/
	private void likeRingOk(Object info) {
		if (info != null) {
			FriendsDynamicEntity$EnjoyDymInfoLabel label = (FriendsDynamicEntity$EnjoyDymInfoLabel) info;
				// The like flag is read after the request, so it reflects the row's current state.
				boolean isLikeRing = false;
				if (label != null && label.mDymInfo != null) {
					isLikeRing = label.mDymInfo.isLikeRing();
				}
				// A single dialog is reused, with its like flag updated. MSG_DISMISS_DLG closes it
				// after 1 s.
				if (mLikeRingResultDlg == null) {
					mLikeRingResultDlg = new LikeRingResultDialog(mActivity,
							isLikeRing);
				} else {
					mLikeRingResultDlg.setLike(isLikeRing);
				}
				mLikeRingResultDlg.show();
				mUIHandler.sendEmptyMessageDelayed(MSG_DISMISS_DLG, 1000);
		}
		return;
	}
	
	final void showEmptyImage(boolean showEmpty, String tip)
	{
		// true hides the whole logic layout and shows tip in mEmptyTv. false shows the layout
		// again and ignores tip.
		if(showEmpty)
		{
			mLogicLayout.setVisibility(View.GONE);
			mEmptyTv.setVisibility(View.VISIBLE);
			
			mEmptyTv.setText(tip);
		}
		else
		{
			mLogicLayout.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDialogPlayStart() {
		if(mAdapter != null)
		{
			// -1 clears the adapter's stop-play marker before the list is redrawn.
			mAdapter.setStopPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}
}
