/*
 * Shows the signed-in user's "my page" tab: a header with avatar, nickname and membership badges,
 * a list of feature entries built from the session ConfigInfo, and a logout footer. On init and on
 * every resume it re-reads the session from AppSessionManager, registers itself with
 * LikeStateHelper for friend-dynamic and message-count callbacks, starts a coin-balance query, and
 * rebuilds the title list that TabListAdapter renders. List taps come back through
 * onClickMyPageItem, which maps the clicked title resource id to a navigation method. Actions that
 * need a login go through login and are resumed in onActivityResult. Avatar uploads go through
 * HttpUploadTask, and the returned account is merged while the old ring statuses are kept. Logout
 * clears the social caches, the stored account and the push binding, then finishes the host
 * activity.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.MainPageCache;
import com.iflytek.config.ChannelConfig;
import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.DiyRingOpenDialog;
import com.iflytek.drawable.CircleBitmapDrawable;
import com.iflytek.http.HttpPostListener;
import com.iflytek.http.HttpUploadTask;
import com.iflytek.http.protocol.BackgroundPoolListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolExecutor;
import com.iflytek.http.protocol.ProtocolRequestHandler;
import com.iflytek.http.protocol.deluserchannel.DelUserChannelRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryfrienddynamic.QueryFriendDynamicResult;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyRequest;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyResult;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconParser;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconResult;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.HttpRequestStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSessionManager;
import com.iflytek.ui.KuRingRecommendActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyFriendsActivity;
import com.iflytek.ui.MyMessageActivity;
import com.iflytek.ui.OpenUnicomFreeFlowDiyRingActivity;
import com.iflytek.ui.RingManagerActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.GoldCoinActivity;
import com.iflytek.ui.bussness.BusinessOpenFlow;
import com.iflytek.ui.bussness.OpenDiyRingCallback;
import com.iflytek.ui.fragment.adapter.TabListAdapter;
import com.iflytek.ui.fragment.adapter.MyPageItemClickListener;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.helper.ViewHelper.Gender;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.FriendDynamicListener;
import com.iflytek.ui.helper.NewMessageListener;
import com.iflytek.ui.helper.FriendCacheManager;
import com.iflytek.ui.helper.PageStatHelper;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LikeRequestSender;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.RandomTokenHelper;
import com.iflytek.utility.StringHelper;
import com.iflytek.compat.DeviceCompat;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own click handler, upload listener, protocol callback target, adapter item listener
 * and LikeStateHelper listener, so every asynchronous result for this page lands on one of its
 * methods.
 */
public class MyPageTabFragment extends BaseFragment implements View.OnClickListener,
		HttpPostListener, BackgroundPoolListener, MyPageItemClickListener,
		FriendDynamicListener, NewMessageListener {

	/**
	 * 登录用户信息请求码
	 */
	public static final int CMD_LOGIN_GET_USERINFO1 = 504;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on
	 * CMD_LOGIN_GET_USERINFO1 and REQUEST_CODE_RING_MANAGER, and only after RESULT_OK.
	 */
	private static final int REQUEST_CODE_GOTO_MYPAGE = 505;
	private static final int REQUEST_CODE_GOTO_VOD = 506;
	private static final int REQUEST_CODE_RING_MANAGER = 507;

	private SimpleDraweeView mUserImageView;
	private TextView mUserNameView;
	private TextView mDiyStatusView;
	private View mBackView;

	private View mUserInfoLayout;

	/**
	 * Guards against overlapping coin queries: syncUserGoldCoinInfo sets it before sending, and
	 * onQueryUserMoneyResult clears it on success, failure or error, because the error path also
	 * passes null.
	 */
	private boolean mIsSyncGoldCoinInfo = false;

	private View mDiyStatusLayout;

	private boolean mIsUserChanged = false;

	private ListView mListView;

	/**
	 * 退出登录
	 */
	private View mLogout;

	/**
	 * True while an avatar is being decoded or uploaded; onHttpPostResult and onHttpPostError set
	 * it back to false.
	 */
	private boolean mIsChangingUserIcon = false;
	private File mCurPicFile = null;
	/** 用户VIP标识 */
	private ImageView mVipStatus;
	/** 用户彩铃标识 */
	private TextView mCrStatusTv;
	/** 用户彩铃标识 */
	private ImageView mCrIcon;

	/**
	 * Id of the user last shown on this page, or null when logged out; createView resets it so the
	 * first refresh always compares against null.
	 */
	private String mUserID;

	private TabListAdapter mAdapter;

	/**
	 * Handle of the in-flight coin query; it is cancelled before a new query starts and in
	 * cancelAllRequest.
	 */
	private ProtocolRequestHandler mMoneyHandler;

	private Bitmap mUserIcon;
	private ConfirmDialog mLogoutDlg;
	/**
	 * Raw list of string resource ids, one per row; onClickMyPageItem switches on these same ids.
	 * The same instance is passed to TabListAdapter and is cleared and refilled in place, followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList mTitles = new ArrayList();

	/**
	 * Compared case-insensitively with ChannelConfig.getChannel() in createView; a match adds the
	 * appbar row.
	 */
	private static final String YINGYONGBAO_APPID = "0100009978MSC";
	/** YINGYONGBAO */
	private static boolean IS_YINGYONGBAO_APP = false;
	/**
	 * Created lazily on the first appbar tap and reused after that.
	 */
	private Tencent mTencent;

	/**
	 * Inflates the page and binds the header and footer views; list content is filled later by
	 * onHandleInitLogic and onResume.
	 */
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Computed before any list is built so that initTitleList sees the current channel.
		IS_YINGYONGBAO_APP = YINGYONGBAO_APPID.equalsIgnoreCase(ChannelConfig
				.getChannel());

		View v = inflater.inflate(R.layout.fragment_mypage, null, false);
		initViews(v);
		// Clearing the remembered id makes the next refreshUserChangedInfo report a change for any
		// logged-in user, e.g. null versus "u1" gives true.
		mUserID = null;
		return v;
	}

	/**
	 * Rebuilds mTitles in display order from the session. Example: a logged-in user who can open
	 * DIY ring with a valid status, operator 2, not yet a DIY user, with free-flow supported and
	 * no channel match, gets diy_open, mycoin, myname, ring_manager, my_friends, my_message,
	 * kuring_rec and unicom_free_flow, which is 8 rows.
	 */
	private void initTitleList() {
		if (mTitles != null) {
			mTitles.clear();
		}
		ConfigInfo configInfo = AppSessionManager.getInstance()
				.getConfigInfo();
		// The "open" row appears only for a logged-in user who can open DIY ring and whose DIY
		// status is valid, and it always goes first.
		if (configInfo != null && configInfo.isLogin()
				&& configInfo.isCanOpenDiyRing() && configInfo.isUserDiyRingStatusValid()) {
			mTitles.add(R.string.list_item_title_diy_open);
		}
		mTitles.add(R.string.list_item_title_mycoin);
		mTitles.add(R.string.list_item_title_myname);
		mTitles.add(R.string.list_item_title_ring_manager);
		mTitles.add(R.string.list_item_title_my_friends);
		mTitles.add(R.string.list_item_title_my_message);
		mTitles.add(R.string.list_item_title_kuring_rec);
		if (IS_YINGYONGBAO_APP) {
			mTitles.add(R.string.list_item_title_appbar);
		}
		// 添加免流量彩铃
		int preMobileNumProp = getUserOperatorInfo(configInfo);
		if (preMobileNumProp == 2 && configInfo.isCanOpenDiyRing()
				&& configInfo.isUserDiyRingStatusValid()
				&& !configInfo.isDiyRingUser2()
				&& configInfo.isSupportFreeFlowFee()) {
			mTitles.add(R.string.list_item_title_unicom_free_flow);
		}
	}

	/**
	 * Runs on each return to the page, so a login, logout or purchase done in another screen shows
	 * up here. It re-registers the LikeStateHelper listeners that onDestroy clears.
	 */
	@Override
	public void onResume() {
		super.onResume();
		flowerCollectorPageStart();
		LikeStateHelper.getInstance().friendDynamicListener = this;
		LikeStateHelper.getInstance().newMessageListener = this;
		// Must run before refreshUserInfo so that mUserID already holds the current session's id.
		refreshUserChangedInfo();
		syncUserGoldCoinInfo();
		refreshUserInfo();

		// Read after refreshUserInfo, which may have just created the adapter, so the badge state
		// reaches a newly created adapter.
		boolean hasFriendDynamic = LikeStateHelper.getInstance().friendDynamic;

		if (mAdapter != null) {
			mAdapter.setFriendDynamic(hasFriendDynamic);
		}

		refreshMyRingTip();

		refreshNewMessageCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	/**
	 * Cancels a pending avatar upload and detaches from the LikeStateHelper singleton so that it
	 * no longer calls into this fragment once it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHttpPost != null) {
			mHttpPost.cancel();
		}
		LikeStateHelper.getInstance().friendDynamicListener = null;
		LikeStateHelper.getInstance().newMessageListener = null;
	}

	/**
	 * Header and footer are added here, before any adapter is set, because older ListView versions
	 * accept addHeaderView and addFooterView only before setAdapter.
	 */
	private void initViews(View v) {

		mBackView = v.findViewById(R.id.action_left_back);
		mBackView.setOnClickListener(this);
		TextView titleView = (TextView) v.findViewById(R.id.title_name);
		titleView.setText(R.string.view_my_page_activity);

		mListView = (ListView) v.findViewById(R.id.action_list);
		View headerView = LayoutInflater.from(mActivity).inflate(
				R.layout.head_mypage_view, null);
		mListView.addHeaderView(headerView);
		View footerView = LayoutInflater.from(mActivity).inflate(
				R.layout.foot_mypage_view, null);
		mListView.addFooterView(footerView);
		mLogout = footerView.findViewById(R.id.action_logout);
		mLogout.setOnClickListener(this);
		mUserInfoLayout = headerView.findViewById(R.id.user_info_layout);
		mUserImageView = (SimpleDraweeView) headerView
				.findViewById(R.id.user_icon);
		mUserNameView = (TextView) headerView.findViewById(R.id.user_name);
		mDiyStatusView = (TextView) headerView.findViewById(R.id.diy_status);
		mDiyStatusLayout = headerView.findViewById(R.id.layout_diy_status);
		mVipStatus = (ImageView) headerView.findViewById(R.id.user_vip_statu);
		// The VIP and ring badges start hidden; refreshUserDiyStatus shows them only for a
		// logged-in user.
		mVipStatus.setVisibility(View.GONE);
		mCrStatusTv = (TextView) headerView.findViewById(R.id.my_cr_statu_text);
		mCrIcon = (ImageView) headerView.findViewById(R.id.my_cr_icon);
		mCrStatusTv.setVisibility(View.GONE);
		mCrIcon.setVisibility(View.GONE);
		mUserInfoLayout.setOnClickListener(this);

		mUserImageView.setOnClickListener(this);

	}

	/**
	 * First-time setup hook from the base fragment. It differs from onResume in calling
	 * layoutDynamicModels, which builds and binds the adapter even when logged out, because
	 * refreshUserInfo creates the adapter only in its logged-in branch.
	 */
	@Override
	protected void onHandleInitLogic() {
		// These adapter updates do nothing while mAdapter is still null; onResume repeats them
		// after the adapter exists.
		boolean hasFriendDynamic = LikeStateHelper.getInstance().friendDynamic;
		if (mAdapter != null) {
			mAdapter.setFriendDynamic(hasFriendDynamic);
		}
		refreshMyRingTip();
		LikeStateHelper.getInstance().friendDynamicListener = this;
		LikeStateHelper.getInstance().newMessageListener = this;
		layoutDynamicModels();
		refreshUserChangedInfo();
		syncUserGoldCoinInfo();
		refreshUserInfo();
		refreshNewMessageCount();
	}

	/**
	 * Updates mUserID and flags whether the shown user changed. Examples: logged out after "u1"
	 * gives true and null; logged in as "u2" after "u1" gives true; still "u1" gives false. The
	 * logged-in branch needs getUserId to be non-null for equals.
	 */
	private void refreshUserChangedInfo() {
		mIsUserChanged = false;
		ConfigInfo configInfo = AppSessionManager.getInstance()
				.getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			mIsUserChanged = StringHelper.isNotEmpty(mUserID);
			mUserID = null;
		} else {
			String userId = configInfo.getUserId();
			mIsUserChanged = !userId.equals(mUserID);
			mUserID = userId;
		}

	}

	/**
	 * Fills the header from the session. The logged-out branch shows a placeholder name and hides
	 * the badges but leaves the list as it is; the logged-in branch also rebuilds the titles and
	 * creates the adapter on first use.
	 */
	private void refreshUserInfo() {
		ConfigInfo configInfo = AppSessionManager.getInstance()
				.getConfigInfo();
		if (configInfo == null || configInfo.isNotLogin()) {
			loadUserImage(null);
			mUserNameView.setText("未登录");
			Gender gender = Gender.None;
			ViewHelper.applyGender(mUserNameView, gender);

			mDiyStatusView.setVisibility(View.GONE);
			mVipStatus.setVisibility(View.GONE);
			mDiyStatusLayout.setVisibility(View.GONE);

		} else {

			if(mUserImageView!=null){
				loadUserImage(configInfo.getAccountInfo().mHeadPicUrl);
			}
			mUserNameView.setText(configInfo.getAccountInfo().formatNickName());
			Gender gender = configInfo.getAccountInfo().getGender();
			ViewHelper.applyGender(mUserNameView, gender);

			// refreshUserDiyStatus reads ConfigInfo without a null check, which is safe here only
			// because this branch has already excluded a null session.
			refreshUserDiyStatus();
			initTitleList();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new TabListAdapter(mTitles, mActivity, this);
				mListView.setAdapter(mAdapter);
			}
		}
	}
	
	/**
	 * Precondition: a non-null, logged-in session. The VIP badge has four cases in order: cannot
	 * open, hidden; valid status but not a user, grey "non" icon; invalid status, hidden;
	 * otherwise the VIP icon. The ring badge below is decided on its own: ring user, coloured
	 * icon; valid status, grey icon; otherwise hidden.
	 */
	private void refreshUserDiyStatus(){
		ConfigInfo configInfo = AppSessionManager.getInstance()
				.getConfigInfo();
		
		if(!configInfo.isCanOpenDiyRing()) {//不能开通DIY彩铃
			mDiyStatusView.setVisibility(View.GONE);
			mVipStatus.setVisibility(View.GONE);
			mDiyStatusLayout.setVisibility(View.GONE);
		} else if (!configInfo.isDiyRingUser2()
				&& configInfo.isUserDiyRingStatusValid()) {//非使用者
			mVipStatus.setVisibility(View.VISIBLE);
			mVipStatus.setImageResource(R.drawable.ic_actionbar_vip_non);
			mDiyStatusLayout.setVisibility(View.VISIBLE);
			mDiyStatusView.setText("非酷音VIP");
			mDiyStatusView.setVisibility(View.VISIBLE);
		} else if (!configInfo.isUserDiyRingStatusValid()) {//状态无效
			mDiyStatusView.setVisibility(View.GONE);
			mVipStatus.setVisibility(View.GONE);
			mDiyStatusLayout.setVisibility(View.GONE);
		} else {//为使用者
			mDiyStatusView.setVisibility(View.VISIBLE);
			mVipStatus.setVisibility(View.VISIBLE);
			mVipStatus.setImageResource(R.drawable.ic_actionbar_vip);
			mDiyStatusLayout.setVisibility(View.VISIBLE);
			mDiyStatusView.setText("酷音VIP");
		}
		
		if(configInfo.isRingUser2()) {//为彩铃使用者
			mCrStatusTv.setVisibility(View.VISIBLE);
			mCrIcon.setVisibility(View.VISIBLE);
			mCrStatusTv.setText("彩铃用户");
			mCrIcon.setImageResource(R.drawable.cr_icon);
		} else if(configInfo.isUserRingStatusValid()){
			mCrStatusTv.setVisibility(View.VISIBLE);
			mCrIcon.setVisibility(View.VISIBLE);
			mCrStatusTv.setText("非彩铃用户");
			mCrIcon.setImageResource(R.drawable.cr_icon_grey);
		} else {
			mCrStatusTv.setVisibility(View.GONE);
			mCrIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a coin-balance query unless the user is logged out or a query is already pending. A
	 * stale handler is cancelled and dropped before the new request replaces it.
	 */
	private void syncUserGoldCoinInfo() {
		ConfigInfo configInfo = AppSessionManager.getInstance()
				.getConfigInfo();

		if (configInfo == null || configInfo.isNotLogin() || mIsSyncGoldCoinInfo) {
			return;
		}
		mIsSyncGoldCoinInfo = true;
		if (mMoneyHandler != null) {
			mMoneyHandler.cancel();
		}
		mMoneyHandler = null;

		String userId = configInfo.getUserId();
		QueryUserMoneyRequest req = new QueryUserMoneyRequest(userId);
		// The response comes back through onHttpRequestCompleted or onHttpRequestError, keyed by
		// the request type id passed here.
		mMoneyHandler = ProtocolExecutor.execute(req, this,
				req.getRequestTypeId(), null);

	}

	/**
	 * Runs on the thread behind mHandler. It clears the pending flag first so that a failed query
	 * can be retried on the next resume.
	 */
	final void onQueryUserMoneyResult(QueryUserMoneyResult res) {
		mIsSyncGoldCoinInfo = false;
		if (res == null || !res.requestSuccess()) {
			return;
		}

		ConfigInfo configInfo = AppSessionManager.getInstance().getConfigInfo();
		// Stores both the balance and the frozen amount, then persists the session so the values
		// outlive the process; a failed save is only logged.
		configInfo.setMoneyCount(res.getMoney(), res.mFreezeMoney);
		try {
			ConfigInfo.save(mActivity, configInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setCoinCount(res.getMoney());
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * The header layout and the avatar both open the profile; back finishes the host activity; the
	 * footer starts the logout confirmation.
	 */
	@Override
	public void onClick(View v) {

		if (v == mUserInfoLayout || v == mUserImageView) {
			gotoMyDetail();
			FlowerCollector.onEvent(mActivity, "click_userinfo_atmytab");
		} else if (v == mBackView) {
			mActivity.finish();
		} else if (v == mLogout) {
			logout();
		}
	}

	// 启动开通免流量彩铃界面
	private void gotoUnicomFreeFeePage() {
		Intent it = new Intent(mActivity, OpenUnicomFreeFlowDiyRingActivity.class);
		startActivity(it, R.anim.appear_from_outward, R.anim.not_move);
	}

	/**
	 * When logged out, asks for a login with CMD_LOGIN_GET_USERINFO1 so onActivityResult can come
	 * back here. Exclusive accounts open ExclusiveMainPageActivity with just the id; other
	 * accounts open UserMainPageActivity with the whole AccountInfo and isme=true.
	 */
	private void gotoMyDetail() {
		ConfigInfo config = AppSessionManager.getInstance().getConfigInfo();
		if (config == null || !config.isLogin()) {
			login(CMD_LOGIN_GET_USERINFO1);
		} else {
			AccountInfo accountInfo = config.getAccountInfo();
			if (accountInfo.isDuJiaAccount()) {
				Intent intent = new Intent(mActivity,
						ExclusiveMainPageActivity.class);
				intent.putExtra("userid", accountInfo.mId);
				startActivity(intent, R.anim.appear_from_outward,
						R.anim.not_move);
			} else {
				Intent intent = new Intent(mActivity,
						UserMainPageActivity.class);
				intent.putExtra("bindinfo", accountInfo);
				intent.putExtra("isme", true);
				startActivityForResult(intent, REQUEST_CODE_GOTO_MYPAGE,
						R.anim.appear_from_outward, R.anim.not_move);
			}
		}
	}

	/**
	 * 登录
	 * 
	 * @param requestCode
	 */
	protected final void login(int requestCode) {
		// Only the else path uses requestCode; inside an AnimationActivity the login is started
		// from the parent activity with request code 100 and the custom animations.
		Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 0);
		if (mActivity instanceof AnimationActivity) {
			AnimationActivity parent = (AnimationActivity) mActivity;
			parent.startActivityForResult(intent, 100,
					R.anim.appear_from_outward, R.anim.not_move);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Decides how to open DIY ring. An account that is already a DIY user goes to the upgrade
	 * page. If the business info needs verification-code opening, BusinessOpenFlow is started with
	 * mode 2 for ring users, mode 3 when the interface supports it, and mode 2 otherwise. Without
	 * that requirement it falls back to the upgrade page.
	 */
	private void gotoOpenBLI() {
		ConfigInfo config = AppSessionManager.getInstance().getConfigInfo();
		AccountInfo accountInfo = config.getAccountInfo();
		if(config==null||accountInfo==null||accountInfo.isDiyRingUser2()){
			Intent intent = new Intent(mActivity,
					UpgradeDiyringLvZuanActivity.class);
			startActivity(intent, R.anim.appear_from_outward,
					R.anim.not_move);
			return;
		}
		
		UserBussnessInfo ubi = config.getUserBussnessInfo();
		if (ubi != null) {
			RingBussnessInfo rbi = ubi.getBussnessInfo();
			if (rbi != null && rbi.isNeedOpenOptCodeChk()) {//支持验证码定制
				if (mActivity != null) {
					if(accountInfo.isRingUser2()) {
						BusinessOpenFlow bof = new BusinessOpenFlow();
						bof.open(mActivity, 2, null, false, null, 
								new OpenDiyRingCallback() {
							
							@Override
							public void onOpenDiyRingByCodeSuccess() {
								openDiyRingSuccess();
							}
							
							// Finding the service already open counts as success, so the page
							// refreshes and shows the opened dialog in both cases.
							@Override
							public void onOpenDiyRingByCodeHasOpen() {
								onOpenDiyRingByCodeSuccess();
							}
							
							@Override
							public void onOpenDiyRingByCodeChangeCaller() {
								
							}
						});
						return;
					}
					//是否为接口支持类型
					if(rbi.canOpenRingOnInterface()) {
						BusinessOpenFlow bof = new BusinessOpenFlow();
						bof.open(mActivity, 3, null, false, null, 
								new OpenDiyRingCallback() {
							
							@Override
							public void onOpenDiyRingByCodeSuccess() {
								openDiyRingSuccess();
							}
							
							@Override
							public void onOpenDiyRingByCodeHasOpen() {
								onOpenDiyRingByCodeSuccess();
							}
							
							@Override
							public void onOpenDiyRingByCodeChangeCaller() {
								
							}
						});
						return;
					}
					BusinessOpenFlow bof = new BusinessOpenFlow();
					bof.open(mActivity, 2, null, false, null, 
							new OpenDiyRingCallback() {
						
						@Override
						public void onOpenDiyRingByCodeSuccess() {
							openDiyRingSuccess();
						}
						
						@Override
						public void onOpenDiyRingByCodeHasOpen() {
							onOpenDiyRingByCodeSuccess();
						}
						
						@Override
						public void onOpenDiyRingByCodeChangeCaller() {
							
						}
					});
				}
				// Returns here even when mActivity is null, so the code-check path never falls
				// through to the upgrade page.
				return;
			}
		}
		
		
		Intent intent = new Intent(mActivity,
				UpgradeDiyringLvZuanActivity.class);
		startActivity(intent, R.anim.appear_from_outward,
				R.anim.not_move);
	}
	
	/**
	 * Re-reads the session so the header and rows show whatever status the open flow stored, then
	 * shows the confirmation dialog.
	 */
	final void openDiyRingSuccess(){
		refreshUserInfo();
		DiyRingOpenDialog dg = new DiyRingOpenDialog(mActivity, null, null);
		dg.showDialog();
	}

	/**
	 * When logged out, asks for a login with REQUEST_CODE_RING_MANAGER so onActivityResult can
	 * come back here after a successful login.
	 */
	private void gotoRingManager() {
		ConfigInfo config = AppSessionManager.getInstance().getConfigInfo();
		if (config == null || config.isNotLogin()) {
			login(REQUEST_CODE_RING_MANAGER);
		} else {
			Intent intent = new Intent(mActivity, RingManagerActivity.class);
			startActivity(intent, R.anim.appear_from_outward, R.anim.not_move);
		}
	}

	private void loadFailed(final LoginResult res) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String desc = getString(R.string.err_login_failed);
				if (res != null) {
					desc = res.getReturnDesc();
				}
				Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void gotoAppBar() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
		}
		mTencent.startAppbar(mActivity, "siteIndex");
	}

	/**
	 * The friend-dynamic flag is cleared only after the friends page is launched, so the badge is
	 * gone when this tab resumes.
	 */
	private void gotoFriendActivityPage() {
		PageStatHelper.getInstance().recordEvent("3",
				null, "查看好友动态");
		Intent intent = new Intent(mActivity, MyFriendsActivity.class);
		startActivity(intent, R.anim.appear_from_outward, R.anim.not_move);

		LikeStateHelper.getInstance().setFriendDynamic(false);
	}

	/**
	 * Clears the unread count in LikeStateHelper and in the adapter before launching, so the badge
	 * does not stay after the user opens the messages.
	 */
	private void gotoMessagePage() {
		PageStatHelper.getInstance().recordEvent("1",
				null, "查看消息");
		LikeStateHelper.getInstance().setNewMessageCount(0, false);
		setNewMessageCount(0);

		Intent intent = new Intent(mActivity, MyMessageActivity.class);
		startActivity(intent, R.anim.appear_from_outward, R.anim.not_move);
	}

	/**
	 * Records the same page-stat event as gotoMessagePage but opens the recommendation screen and
	 * leaves the message count alone.
	 */
	private void gotoKuringMsgPage() {
		PageStatHelper.getInstance().recordEvent("1",
				null, "查看消息");
		Intent intent = new Intent(mActivity, KuRingRecommendActivity.class);
		startActivity(intent, R.anim.appear_from_outward, R.anim.not_move);
	}

	/**
	 * Copies the count that LikeStateHelper holds into the adapter; this does nothing until the
	 * adapter exists.
	 */
	private void refreshNewMessageCount() {
		setNewMessageCount(LikeStateHelper.getInstance().newMessageCount);
	}

	private void setNewMessageCount(int count) {
		if (mAdapter != null) {
			mAdapter.setNewMessageCount(count);
		}
	}

	/**
	 * Resumes the action that needed a login. The second login check stops a login that did not
	 * take effect from reopening the login screen right away through gotoMyDetail or
	 * gotoRingManager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CMD_LOGIN_GET_USERINFO1) {
				ConfigInfo currentUserInfo = AppSessionManager.getInstance()
						.getConfigInfo();
				if (currentUserInfo != null && currentUserInfo.isLogin()) {
					gotoMyDetail();
				}
			} else if (requestCode == REQUEST_CODE_RING_MANAGER) {
				ConfigInfo currentUserInfo = AppSessionManager.getInstance()
						.getConfigInfo();
				if (currentUserInfo != null && currentUserInfo.isLogin()) {
					gotoRingManager();
				}
			}

		}
	}

	/**
	 * With a null url this gives the temporary path the avatar is written to before upload; after
	 * a successful upload the file is renamed to the path keyed by the returned icon url.
	 * DownloadPathHelper.init() runs first on every call.
	 */
	final String getUserImgPath(String userIconUrl) {
		ConfigInfo configInfo = AppSessionManager.getInstance()
				.getConfigInfo();
		String userId = configInfo.getUserId();
		DownloadPathHelper.init();
		return DownloadPathHelper.getImagePath(userId, userIconUrl);
	}

	/**
	 * 显示用户图像
	 * 
	 * @param userIcon
	 * @param isUpload
	 */
	private void onUserIconImage(Bitmap userIcon, boolean isUpload) {
		if (userIcon != null) {
			mIsChangingUserIcon = true;
			mUserIcon = userIcon;
			CircleBitmapDrawable drawable = new CircleBitmapDrawable(mUserIcon);
			mUserImageView.setImageDrawable(drawable);

			if (isUpload) {
				try {
					String path = getUserImgPath(null);
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					FileOutputStream out = new FileOutputStream(f);
					mUserIcon.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				uploadUserIcon();
			}
		}
	}

	/**
	 * The in-flight avatar upload; onHttpPostResult ignores results while it is null, and
	 * onDestroy cancels it.
	 */
	HttpUploadTask mHttpPost;
	UploadUserIconResult mUserResult;

	/**
	 * Builds upload parameters from a fresh random token and command "0", then posts the JPEG at
	 * the temporary avatar path. Nothing is sent when AppSessionManager has no upload helper, and
	 * any exception is only logged.
	 */
	private void uploadUserIcon() {
		try {
			String token = RandomTokenHelper.nextToken();
			String cmd = "0";
			if (AppSessionManager.getInstance()
					.getUploadHelper() != null) {
				String param = AppSessionManager.getInstance()
						.getUploadHelper().buildUploadParams(token, cmd,
								mActivity);
				mHttpPost = new HttpUploadTask(mActivity);
				mHttpPost.listener = this;
				mHttpPost.setPostData(param, "image/jpeg");
				mHttpPost.filePath = getUserImgPath(null);
				mHttpPost.start();
				mIsChangingUserIcon = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpPostError(int errorCode) {
		mIsChangingUserIcon = false;
	}

	@Override
	public void onHttpPostProgress(long transferByte, long totalByte) {

	}

	/**
	 * Parsing and session updates are moved to the UI thread with runOnUiThread; the stream is
	 * read there too, one byte at a time into a buffer that the parser then consumes.
	 */
	@Override
	public void onHttpPostResult(final InputStream bfile) {
		mIsChangingUserIcon = false;
		if (mHttpPost == null) {
			return;
		}
		if (bfile == null) {
			onHttpPostError(-1);
			return;
		}

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					// Marks the upload as handled; any later result is dropped by the null check
					// above.
					mHttpPost = null;
					ByteArrayOutputStream bfile2 = new ByteArrayOutputStream();
					int data;
					while ((data = bfile.read()) != -1) {
						bfile2.write(data);
					}

					LogUtil.log("图片上传result", "result -->" + bfile2.toString());
					UploadUserIconParser parser = new UploadUserIconParser();
					UploadUserIconResult result = (UploadUserIconResult) parser
							.parse(bfile2);
					if (result == null) {
						onHttpPostError(-1);
						return;
					}
					if (result.requestSuccess()) {
						ConfigInfo configInfo = AppSessionManager
								.getInstance().getConfigInfo();
						
						// Captured before setUserInfo and setAccountInfo overwrite them, so the
						// server's account keeps the locally known DIY and ring statuses.
						String lastDiyStatus = configInfo.getUserDiyRingStatus2();
						String lastUserStatus = configInfo.getUserRingStatus2();
						//保留原有的彩铃状态
						mUserResult = result;
						AccountInfo info = mUserResult.getAccountInfo();
						if(info!=null) {
							info.setUserDIYRingStatus2(lastDiyStatus, true, mActivity);
							info.setUserRingStatus2(lastUserStatus, true);
						}
						configInfo.setUserInfo(mUserResult.getUserInfo());
						configInfo.setAccountInfo(info);
						ConfigInfo.save(mActivity, configInfo);

						// Must follow the session update: getUserIconUrl now returns the new url,
						// so the temporary file moves to the path keyed by that url.
						File f = new File(getUserImgPath(null));
						String userIconUrl = configInfo.getUserIconUrl();
						f.renameTo(new File(getUserImgPath(userIconUrl)));
						updateUserIcon(info);
					} else {
						toast(result.getReturnDesc());
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Patches the cached main-page result for this user with the new avatar url and saves it again
	 * under the same key; if nothing is cached, nothing changes.
	 */
	final void updateUserIcon(AccountInfo info) {
		if (info != null) {
			String userId = info.mId;
			String cacheKey = userId;
			QueryMainPageResult rs = MainPageCache.load(cacheKey);
			if (rs != null && rs.mAccountInfo != null) {
				rs.mAccountInfo.mHeadPicUrl = info.mHeadPicUrl;

				MainPageCache.save(rs, cacheKey);
			}
		}
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		ContentResolver resolver = mActivity.getContentResolver();
		InputStream input = null;
		try {
			input = resolver.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// 内存不足时按缩小比例重新解码
			try {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					input = resolver.openInputStream(uri);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(input, null, options);
			} catch (OutOfMemoryError e1) {
				toast(R.string.hint_bitmap_too_lager);
				return null;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bitmap == null) {
			toast(R.string.hint_bitmap_too_lager);
			return null;
		}
		return bitmap;
	}

	private void cropImageUri(Uri imageUri, int aspectX, int aspectY,
			int outputX, int outputY, int requestCode) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			if (!DeviceCompat.supportsOutputUri()) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			}
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			toast(R.string.hint_not_support_crop_pic);
		}
	}

	private void loadUserImage(String url) {
		ImageLoader.display(mUserImageView, url);
	}

	/**
	 * Called by LikeStateHelper after this fragment registers in onResume or onHandleInitLogic;
	 * before the adapter exists the update is dropped.
	 */
	@Override
	public void onReceiveNewFriendDynamic(boolean hasNew) {
		if (mAdapter != null) {
			mAdapter.setFriendDynamic(hasNew);
		}
	}

	/**
	 * Moves handling onto mHandler. Only request type 202 is handled, and it goes to
	 * onQueryUserMoneyResult; other ids are ignored.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId, HttpRequestStat stat) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				switch (requestTypeId) {
				case 202:
					onQueryUserMoneyResult((QueryUserMoneyResult) result);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * For 202 it passes null, so onQueryUserMoneyResult still clears the pending flag and returns
	 * without touching the balance.
	 */
	@Override
	public void onHttpRequestError(final int typeId, final int requestTypeId,
			final String errorDesc, HttpRequestStat stat) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				switch (requestTypeId) {
				case 202:
					onQueryUserMoneyResult(null);
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * Passes the balance currently stored in the session as "amount".
	 */
	private void gotoCoinMarket() {
		Intent intent = new Intent(mActivity, GoldCoinActivity.class);
		intent.putExtra("amount", AppSessionManager.getInstance()
				.getConfigInfo().getMoneyCount());
		startActivity(intent, R.anim.appear_from_outward, R.anim.not_move);
	}

	/**
	 * Also cancels and forgets the coin query so that no response reaches this page after the base
	 * class cancels its own requests.
	 */
	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		if (mMoneyHandler != null) {
			mMoneyHandler.cancel();
			mMoneyHandler = null;
		}
	}

	/**
	 * Sets the adapter's badge to the count that was pushed.
	 */
	@Override
	public void onReceiveNewMessage(boolean hasNew, int count) {
		if (mAdapter != null) {
			mAdapter.setNewMessageCount(count);
		}
	}

	/**
	 * Copies LikeStateHelper's current ring tip into the adapter and redraws; does nothing before
	 * the adapter exists.
	 */
	private void refreshMyRingTip() {
		if (mAdapter != null) {
			mAdapter.ringTip = LikeStateHelper.getInstance().getRingTip();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns 0 for no session, a logged-out user or a missing caller number, otherwise the
	 * session's operator code; initTitleList tests it against 2.
	 */
	private int getUserOperatorInfo(ConfigInfo configInfo) {
		if (configInfo == null || configInfo.isNotLogin()
				|| !configInfo.hasCaller()) {
			return 0;
		}

		return configInfo.getOperator();
	}
	
	/**
	 * Builds the titles and binds the adapter whatever the login state, creating the adapter on
	 * the first call and only notifying it after that.
	 */
	private void layoutDynamicModels() {
		if (mTitles != null) {
			mTitles.clear();
		} else {
			mTitles = new ArrayList();
		}

		initTitleList();

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new TabListAdapter(mTitles, mActivity, this);
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * Redraws the list so the coin row renders again after the session balance changes.
	 */
	private void setCoinCount(String lastCoinCount) {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The tag is the row's string resource id. Each known row navigates and then logs its
	 * analytics event; the recommendation row logs only through PageStatHelper inside
	 * gotoKuringMsgPage, and unknown tags are ignored.
	 */
	@Override
	public void onClickMyPageItem(int tag) {
		switch (tag) {
		case R.string.list_item_title_appbar:
			gotoAppBar();
			FlowerCollector.onEvent(mActivity, "click_appbar_atmytab");
			break;
		case R.string.list_item_title_mycoin:
			gotoCoinMarket();
			FlowerCollector.onEvent(mActivity, "click_mygold_atmytab");
			break;
		case R.string.list_item_title_my_friends:
			gotoFriendActivityPage();
			FlowerCollector.onEvent(mActivity, "click_friendsdym_atmytab");
			break;
		case R.string.list_item_title_myname:
			gotoMyDetail();
			FlowerCollector.onEvent(mActivity, "click_userinfo_atmytab");
			break;
		case R.string.list_item_title_my_message:
			gotoMessagePage();
			FlowerCollector.onEvent(mActivity, "click_msg_atmytab");
			break;
		case R.string.list_item_title_diy_open:
			gotoOpenBLI();
			FlowerCollector.onEvent(mActivity, "click_openlvzuan_atmytab");
			break;
		case R.string.list_item_title_kuring_rec:
			gotoKuringMsgPage();
			break;
		case R.string.list_item_title_ring_manager:
			gotoRingManager();
			FlowerCollector.onEvent(mActivity, "click_myring_atmytab");
			break;
		case R.string.list_item_title_unicom_free_flow:
			gotoUnicomFreeFeePage();
			FlowerCollector.onEvent(mActivity, "click_unicomfreefee_atmytab");
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the confirmation dialog once and reuses it. The listener is set again on each call,
	 * and show is skipped while the dialog is already visible so taps do not stack dialogs.
	 */
	private void logout() {

		PageStatHelper.getInstance().recordEvent(
				"9", "点击退出登录", "设置");
		if (mLogoutDlg == null) {
			mLogoutDlg = new ConfirmDialog(mActivity, "你确定要退出登录吗？", null, "退出", null,
					false);
		}

		mLogoutDlg.setListener(new ConfirmDialogListener() {

			@Override
			public void onClickOk() {
				clearUserData();
				ConfigInfo config = AppSessionManager.getInstance()
						.getConfigInfo();
				// Read before the account is cleared and the session reset, so the push unbind
				// below still gets the departing user's id.
				String userId = config.getUserId();
				if (config != null) {
					config.setAccountInfo(null);
					config.setUserBussnessInfo(null);
					config.setFreeTips(null);
					try {
						ConfigInfo.save(mActivity, config);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				KuRingManagerService.stopPlaying(mActivity);

				KuRingManagerService.onLogout(mActivity);

				MyApplication.getInstance().resetSession();

				onBaiduLogout(userId);

				LikeStateHelper.getInstance().setNewMessageCount(0, true);

				// Resets the like, message and dynamic state for the next user before the host
				// activity closes.
				LikeStateHelper.getInstance().reset();

				mActivity.finish();
			}

			@Override
			public void onClickCancel() {

			}
		});

		if (!mLogoutDlg.isShowing()) {
			mLogoutDlg.show();
		}

	}

	/**
	 * 百度推送退出消息
	 * 
	 * @param userId
	 */
	final void onBaiduLogout(String userId) {
		LikeRequestSender sender = MyApplication.getInstance()
				.getRequestSender();
		BaiduUserInfo userInfo = CacheForEverHelper.getBaiduUserInfo();
		if (userInfo != null) {
			sender.send(new DelUserChannelRequest(userInfo.mBaiduUserID,
					userInfo.mBaiduChannelID, userId));
		}
	}

	/**
	 * Empties the friend caches of both social accounts, then broadcasts "broadcast_logout" so
	 * that other components can drop their user state.
	 */
	final void clearUserData() {
		clearTencentData();
		clearSinaData();
		Intent intent = new Intent("broadcast_logout");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Overwrites the cached friend list with an empty WeiboFriends and, while an account still
	 * exists, the friend-dynamic cache keyed by its account with an empty result. It then clears
	 * the in-memory cache.
	 */
	private void clearTencentData() {
		WeiboFriends friends = new WeiboFriends();
		MainPageCache.save(friends, "list_type_tencfds");
		QueryFriendDynamicResult result = new QueryFriendDynamicResult();
		AccountInfo info = AppSessionManager.getInstance().getConfigInfo()
				.getAccountInfo();
		if (info != null) {
			CacheForEverHelper.saveFriendDynamic(result,
					"dymtype_tencent", info.getTencentAccount());
		}
		FriendCacheManager.getInstance().clearTencentCache();
	}

	/**
	 * Same as clearTencentData, for the other social account's cache keys.
	 */
	private void clearSinaData() {
		WeiboFriends friends = new WeiboFriends();
		MainPageCache.save(friends, "list_type_sinafds");
		QueryFriendDynamicResult result = new QueryFriendDynamicResult();
		AccountInfo info = AppSessionManager.getInstance().getConfigInfo()
				.getAccountInfo();
		if (info != null) {
			CacheForEverHelper.saveFriendDynamic(result,
					"dymtype_sina", info.getSinaAccount());
		}
		FriendCacheManager.getInstance().clearSinaCache();
	}

}
