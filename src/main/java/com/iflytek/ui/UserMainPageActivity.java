/*
 * Shows one user's profile page: the header with avatar, nickname, ID, signature, follow counts
 * and DIY badge, plus a two-page ViewPager with the call-show works list and the DIY ring list.
 * onCreate decides whether the page is the viewer's own, draws from the intent's AccountInfo and
 * any cached main-page result, then sends a main-page query whose result is bound and cached by
 * bindPageResult. Both list fragments report their scroll offset and item counts back, so the
 * header slides with the visible list and the tab labels show counts. The follow button flips the
 * state at once, sends a background request and flips back on failure; login is requested first
 * when nobody is signed in.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.AppCacheHelper;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.UserExt;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.adapter.MyFragmentPagerAdapter;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.leavewordboard.LeaveWordBoardActivity;
import com.iflytek.ui.leavewordboard.LeaveWordBoardFragment;
import com.iflytek.ui.viewentity.MyAccountManagerFragment;
import com.iflytek.ui.viewentity.NotifyNumberListener;
import com.iflytek.ui.viewentity.OnListViewScrollListener;
import com.iflytek.ui.viewentity.UserLikeMeFragment;
import com.iflytek.ui.viewentity.UserLikePersonFragment;
import com.iflytek.ui.viewentity.UserRingFragment;
import com.iflytek.ui.viewentity.UserRingShowWorkFragment;
import com.iflytek.utility.ActivityThemeUtil;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.RequestQueue;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * Acts as the listener for page changes, clicks, wait-dialog timeouts, HTTP results,
 * background-pool results and the fragments' count and scroll callbacks, so all of these land in
 * this one class and share its fields.
 */
public class UserMainPageActivity extends AnimationActivity implements DialogInterface.OnCancelListener, ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener, WaitDialog.TimeoutListener, HttpRequestListener,
		NotifyNumberListener, OnListViewScrollListener, RequestQueue.BackgroundPoolListener {
	/**
	 * 用于是否兼容以前的setTranslationY方法
	 */
	public static final boolean isPreHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	/**
	 * Measured pixel height of the info block; it is set only in headerLayoutListener and is used
	 * as the list header height of both fragments.
	 */
	private int infoLayoutHeight;
	/** 标题栏高度(px) */
	private int titleBarHeight;
	/** scrollOffset的最大值 */
	private int maxScrollOffset;
	/**
	 * Follow state used by toggleEnjoy and the background callbacks; when pageResult exists it is
	 * copied from pageResult.mIsEnjoyTA, otherwise it is simply negated on each toggle.
	 */
	private boolean isLiked = false;// 是否已经喜欢TA

	private TextView tab1TextView;
	private View tab1LineView;
	private TextView tab2TextView;
	private View tab2LineView;
	private UserRingFragment ringFragment;
	private UserRingShowWorkFragment ringShowWorkFragment;
	private AccountInfo accountInfo;
	// 用户名相关
	private String nickName;
	/**
	 * Latest main-page data, from cache or network; null until the first bind, and many branches
	 * fall back to accountInfo or default labels while it is null.
	 */
	private QueryMainPageResult pageResult;

	/**
	 * Nickname passed in the intent; resolveNickName uses it when the account's name is blank or
	 * masked.
	 */
	private String intentNickName;
	/** 个人主页相关 */
	private TextView userNameView;// 用户昵称
	private TextView likeUserTextView;// 喜欢我的人数
	private TextView likeMeNumTextView;// 我喜欢的人数
	private TextView otherLikeMeTxtView;
	private ImageView diyTagImageView;// 会员标记,图片
	private TextView descView;// 描述
	private View editNewMsgView;// 编辑资料的新消息
	private TextView userIdView;
	private View userIdContainer;

	/** 留言板按钮 */
	private View leaveMessageView;

	/**
	 * Page 0 holds ringShowWorkFragment and page 1 holds ringFragment, in the order they are added
	 * to the adapter in onCreate.
	 */
	private ViewPager viewPager;
	/**
	 * Last selected page; onPageSelected compares against it so the stat and list sync run only on
	 * a real change.
	 */
	private int currentPage = 0;

	private String fromType;

	private View parentView;
	private View headerView;

	private View infoLayout;

	private SimpleDraweeView headImageView;
	/**
	 * Runs after the next layout pass, once per registration, because it removes itself before
	 * doing anything; setSign registers it again after each text or visibility change, so the
	 * height is measured again after the header content changes.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			infoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(headerLayoutListener);

			infoLayoutHeight = infoLayout.getHeight();
			titleBarHeight = DensityUtils.dipToPx(48.0F, UserMainPageActivity.this);
			// Usually negative, since the info block is taller than the bar: with a 48dp bar at
			// density 3 (144px) and a 600px info block the value is -456, the furthest the header
			// may move up so that a bar-high strip stays on screen.
			maxScrollOffset = titleBarHeight - infoLayoutHeight;

			if (ringShowWorkFragment != null)
				ringShowWorkFragment.setListViewHeaderHeight(infoLayoutHeight);
			if (ringFragment != null)
				ringFragment.setListViewHeaderHeight(infoLayoutHeight);
		}
	};
	/**
	 * Handle of the main-page query sent in onCreate; cancelPendingRequest cancels it and sets it
	 * back to null.
	 */
	private RequestHandle pageRequest;

	private boolean isMe;
	private String accountId;
	private String displayName;
	/** 是否是登录成功后自动喜欢 */
	private boolean pendingLikeAfterLogin;
	private boolean isResumed = false;
	private String extId;
	/**
	 * True only when the own page is shown and the edit entry was never opened, so the click
	 * handler writes the flag only once.
	 */
	private boolean showEditHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme handling is called before super.onCreate, ahead of any view creation.
		ActivityThemeUtil.logThemeSkip(this);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		fromType = intent.getStringExtra("key_fromtype");
		accountInfo = (AccountInfo) intent.getSerializableExtra("bindinfo");
		setContentView(R.layout.user_main_page_layout);

		if (accountInfo != null)
			nickName = accountInfo.mNickName;
		intentNickName = intent.getStringExtra("nickname");

		// The intent flag is only a starting value; the logged-in check below can also turn it on,
		// but nothing turns it off.
		isMe = intent.getBooleanExtra("isme", false);// 标识是不是我的主页

		String locOrigin = intent.getStringExtra("key_loc");
		if (locOrigin != null) {
			mLoc = locOrigin;
		}

		// 如果已登录，当前用户ID=此用户ID，则表明是我
		ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.isLogin()) {
			String curUserId = configInfo.getUserId();
			if (StringUtils.isNotBlank(curUserId) && accountInfo != null && curUserId.equals(accountInfo.mId)) {
				isMe = true;
			}
		}

		// A tag_loc extra overrides key_loc; in either case a page-name suffix is appended, so the
		// location path grows by one segment, e.g. "X" becomes "X|我的主页".
		String tagLoc = intent.getStringExtra("tag_loc");
		if (tagLoc != null) {
			mLoc = tagLoc;
		}
		if (isMe) {
			mLoc = mLoc + "|" + "我的主页";
			mLocName = "我的主页";
		} else {
			mLoc = mLoc + "|" + "TA的主页";
			mLocName = "TA的主页";
		}

		mLocType = NewStat.LOCTYPE_USERPAGE;

		mLocId = accountInfo == null ? "" : accountInfo.mId;

		// 打开用户主页
		analyseUserOptStat(mLoc, accountInfo == null ? "" : accountInfo.mId, NewStat.OBJTYPE_USER, "1", 0, null);

		findViewById(R.id.mp_back).setOnClickListener(this);

		// 编辑
		View editView = findViewById(R.id.mp_edit_view);
		editNewMsgView = findViewById(R.id.mp_edit_newmsg);
		otherLikeMeTxtView = (TextView) findViewById(R.id.mp_like_other_tip);
		leaveMessageView = findViewById(R.id.leavewordbtn);
		leaveMessageView.setOnClickListener(this);
		if (isMe) {
			editView.setVisibility(View.VISIBLE);
			editView.setOnClickListener(this);
			ConfigEditor editor = ConfigEditor.getInstance();
			editor.setConfigName("ring_config");
			// The ring_config flag records whether the edit entry was ever opened; while it is
			// false the new-message dot is shown.
			boolean isClickedEdit = editor.getBoolean("clicked_editinfo", false);
			ConfigEditor.commit();
			if (!isClickedEdit) {
				editNewMsgView.setVisibility(View.VISIBLE);
				showEditHint = true;
			} else {
				editNewMsgView.setVisibility(View.INVISIBLE);
				showEditHint = false;
			}
			// 关注提示
			otherLikeMeTxtView.setVisibility(View.GONE);
		} else {
			editView.setVisibility(View.GONE);
			otherLikeMeTxtView.setVisibility(View.VISIBLE);
			// 关注点击处理
			otherLikeMeTxtView.setOnClickListener(this);

		}

		parentView = findViewById(R.id.parent);
		headerView = findViewById(R.id.header);
		infoLayout = findViewById(R.id.info_layout);
		headImageView = (SimpleDraweeView) findViewById(R.id.author_img);
		userNameView = (TextView) findViewById(R.id.user_name);
		userNameView.setOnClickListener(this);
		likeUserTextView = (TextView) findViewById(R.id.fans_count);
		likeMeNumTextView = (TextView) findViewById(R.id.like_count);
		diyTagImageView = (ImageView) findViewById(R.id.diy_tag);
		descView = (TextView) findViewById(R.id.desc);
		userIdView = (TextView) findViewById(R.id.user_id);
		userIdView.setOnLongClickListener(this);
		userIdContainer = findViewById(R.id.user_id_view);
		userIdContainer.setOnClickListener(this);
		findViewById(R.id.fans_layout).setOnClickListener(this);
		findViewById(R.id.like_layout).setOnClickListener(this);

		findViewById(R.id.tab1_layout).setOnClickListener(this);
		findViewById(R.id.tab2_layout).setOnClickListener(this);
		tab1TextView = (TextView) findViewById(R.id.tab1_tv);
		tab1LineView = findViewById(R.id.tab1_line);
		tab1TextView.setText("来电MV");
		tab2TextView = (TextView) findViewById(R.id.tab2_tv);
		tab2LineView = findViewById(R.id.tab2_line);
		tab2TextView.setText("DIY");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Both fragments get this activity as their count and scroll listener; onNotifyNumber and
		// onScrollListener tell the two apart by reference.
		ringShowWorkFragment = UserRingShowWorkFragment.getInstance(accountInfo, isMe, mLoc);
		ringShowWorkFragment.setNumberListener(this);
		ringShowWorkFragment.setHeaderScrollListener(this);
		BaseFragment fragment1 = ringShowWorkFragment;
		ringFragment = UserRingFragment.getInstance(0, isMe, false, accountInfo, false, "#f4f4f4", mLoc);
		ringFragment.setNumberListener(this);
		ringFragment.setHeaderScrollListener(this);
		BaseFragment fragment2 = ringFragment;
		ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
		fragments.add(fragment1);
		fragments.add(fragment2);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		currentPage = 0;
		viewPager.setCurrentItem(currentPage);
		// switchTab is called directly because setting the current item before a page-change
		// listener is registered does not reach onPageSelected.
		switchTab(currentPage);
		viewPager.addOnPageChangeListener(this);
		refreshUserInfo();

		// Cached data, when present, is bound right away without saving it again, then a fresh
		// query is sent whose result replaces it; the last argument is "1" for the own page and
		// "2" otherwise.
		if (accountInfo != null) {
			QueryMainPageResult mainPage = AppCacheHelper.getMainPage(accountInfo.mId);
			if (mainPage != null) {
				bindPageResult(mainPage, false);
			}
			int ringShowCount = accountInfo == null ? 0 : accountInfo.mRingShowCount;
			if (ringShowCount <= 0) {
				tab1TextView.setText("来电MV");
			} else {
				tab1TextView.setText("来电MV " + NumberFormatter.formatCount(ringShowCount));
			}
			QueryMainPageRequest req = new QueryMainPageRequest(accountInfo.mId, SdkManager.getInstance().getConfigInfo().getUserId(), isMe ? "1" : "2");
			pageRequest = ProtocolRequester.send(req, this, req.buildRequestString());
		}
	}

	/**
	 * Each resume forwards onResume only to the fragment of the current page, reloads the
	 * signed-in account for the own page and refreshes the DIY badge.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		if (viewPager != null) {
			switch (viewPager.getCurrentItem()) {
			case 0:
				if (ringShowWorkFragment != null) {
					ringShowWorkFragment.onResume();
				}
				break;
			case 1:
				if (ringFragment != null) {
					ringFragment.onResume();
				}
				break;
			}
		}

		if (isMe) {
			AccountInfo accountInfo = SdkManager.getInstance().getConfigInfo().getAccountInfo();
			if (accountInfo != null) {
				this.accountInfo = accountInfo;
				refreshUserInfo();
			}
		}

		updateDiyIcon();

		// The else branch re-reads the follow state from the application-wide set, since a
		// background service may have changed it while the page was hidden; it runs only for
		// another user's page once main-page data exists.
		if (pendingLikeAfterLogin) {
			pendingLikeAfterLogin = false;
		} else// 上次在此页面停留时，可能被后台服务修改了是否喜欢
		if (!isMe && pageResult != null && accountInfo != null) {
			pageResult.mIsEnjoyTA = MyApplication.getInstance().isEnjoyUser(accountInfo.mId);
			if (pageResult.mIsEnjoyTA) {
				otherLikeMeTxtView.setText("已关注");
			} else {
				otherLikeMeTxtView.setText("+关注");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ringFragment != null) {
			ringFragment.onPause();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// Removes the layout listener and cancels the outstanding main-page request before
		// teardown.
		infoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(headerLayoutListener);
		cancelPendingRequest();
		super.onDestroy();
	}

	/**
	 * Clears the avatar by loading a null url first, then fills name, gender, signature, ID and
	 * avatar from accountInfo; with no account only the cleared avatar and its click listener
	 * remain.
	 */
	private void refreshUserInfo() {
		ImageLoader.load(headImageView, (String) null);
		headImageView.setOnClickListener(this);
		if (accountInfo != null) {
			accountId = accountInfo.mId;
			setNameAndGender(accountInfo.formatNickName(), accountInfo.getGender());
			setSign(accountInfo.getSign());
			setUserIdText(accountInfo.getUserExtId());
			loadHeadPic(accountInfo);
		}
	}

	/**
	 * A blank name falls back to the intent nickname, then to "游客". An eleven-character name
	 * containing "****", such as "1234****567", is also replaced when an intent nickname exists;
	 * any other name is returned unchanged.
	 */
	private String resolveNickName(String nickname) {
		if (nickname == null || "".equalsIgnoreCase(nickname.trim())) {
			if (intentNickName != null && intentNickName.length() != 0) {
				nickname = intentNickName;
			} else {
				nickname = "游客";
			}
		} else if (nickname.contains("****") && nickname.length() == 11 && intentNickName != null && intentNickName.length() != 0) {
			nickname = intentNickName;
		}
		return nickname;
	}

	private void setNameAndGender(String nickname, ViewHelper.Gender gen) {
		userNameView.setText(resolveNickName(nickname));
		ViewHelper.setGenderIcon(userNameView, gen, 0, 0);
		displayName = resolveNickName(nickname);
	}

	private void setSign(String desc) {
		if (StringUtils.isBlank(desc)) {
			descView.setVisibility(View.GONE);
		} else {
			descView.setText(desc);
			descView.setVisibility(View.VISIBLE);
		}
		// The signature changes the info block's height, so the header height is measured again on
		// the next layout.
		infoLayout.getViewTreeObserver().addOnGlobalLayoutListener(headerLayoutListener);
	}

	private void setUserIdText(final String id) {
		if (StringUtils.isNotBlank(id)) {
			userIdContainer.setVisibility(View.VISIBLE);
			userIdView.setText("ID: " + id);
			// extId keeps the last non-blank ID; it is what the ID click copies to the clipboard,
			// and a blank ID leaves the older value in place.
			extId = id;
		} else {
			userIdContainer.setVisibility(View.GONE);
		}
	}

	private void loadHeadPic(BindInfo accountInfo) {
		ImageLoader.load(headImageView, accountInfo.mHeadPicUrl);
	}

	/**
	 * Highlights one tab by swapping underline visibility and text colours; any page number other
	 * than 1 falls into the default and is drawn as page 0.
	 */
	private void switchTab(int page) {
		switch (page) {
		default:
		case 0: {
			tab2LineView.setVisibility(View.GONE);
			tab1LineView.setVisibility(View.VISIBLE);
			tab2TextView.setTextColor(getResources().getColor(R.color.createsquare_tab_color_nor));
			tab1TextView.setTextColor(getResources().getColor(R.color.createsquare_tab_color_sel));
			break;
		}
		case 1: {
			tab2LineView.setVisibility(View.VISIBLE);
			tab1LineView.setVisibility(View.GONE);
			tab2TextView.setTextColor(getResources().getColor(R.color.createsquare_tab_color_sel));
			tab1TextView.setTextColor(getResources().getColor(R.color.createsquare_tab_color_nor));
			break;
		}
		}
	}

	/**
	 * Binds main-page data to the header and tabs; saveCache is true only for network results, so
	 * cached data is not written back.
	 */
	private void bindPageResult(final QueryMainPageResult pageResult_, boolean saveCache) {

		if (saveCache && accountInfo != null) {
			AppCacheHelper.saveMainPage(pageResult_, accountInfo.mId);
		}

		pageResult = pageResult_;
		if (pageResult.mAccountInfo != null) {
			// A nickname that came with the intent's bind info overrides the server's name before
			// it is formatted and shown.
			if (nickName != null) {
				pageResult.mAccountInfo.mNickName = nickName;
			}
			setNameAndGender(pageResult.mAccountInfo.formatNickName(), pageResult.mAccountInfo.getGender());
			// From here on the server's account object replaces the intent's one, so later clicks
			// and stats use the server's data.
			accountInfo = pageResult.mAccountInfo;
			accountId = accountInfo.mId;
			setSign(accountInfo.getSign());
			setUserIdText(accountInfo.getUserExtId());
			loadHeadPic(accountInfo);
		}

		if (!isMe) {
			if (pageResult.mIsEnjoyTA) {
				otherLikeMeTxtView.setText("已关注");
			} else {
				otherLikeMeTxtView.setText("+关注");
			}
		}

		if (pageResult.mMake > 0) {
			tab2TextView.setText("DIY " + NumberFormatter.formatCount(pageResult.mMake));
		} else {
			tab2TextView.setText("DIY");
		}

		likeMeNumTextView.setText(NumberFormatter.formatCount(pageResult.mMyEnjoyUserCount));
		likeUserTextView.setText(NumberFormatter.formatCount(pageResult.mEnjoyMeCount));

		int ringShowCount = accountInfo == null ? 0 : accountInfo.mRingShowCount;
		if (ringShowCount <= 0) {
			tab1TextView.setText("来电MV");
		} else {
			tab1TextView.setText("来电MV " + NumberFormatter.formatCount(ringShowCount));
		}
		updateDiyIcon();
		// The call-show fragment receives the updated account; the DIY fragment is not given it
		// here.
		ringShowWorkFragment.setAccountInfo(accountInfo);
	}

	private void cancelPendingRequest() {
		if (pageRequest != null) {
			pageRequest.cancel();
			pageRequest = null;
		}
	}

	/**
	 * Header offset in pixels, stored as a positive scroll amount; only the pre-Honeycomb path
	 * writes it, and onPageSelected reads it from there.
	 */
	private int scrollOffset = 0;

	/**
	 * Moves the header with the list that is on screen; reports from a list that is not on the
	 * current page are ignored. The header moves by minus the list offset but never past
	 * maxScrollOffset: with a max of -456, offset 200 gives -200 and offset 700 is clamped to
	 * -456.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onScrollListener(AbsListView view, int offset) {
		if (viewPager.getCurrentItem() == 0 && view == ringShowWorkFragment.getListView()) {
			if (isPreHoneycomb) {
				// On old platforms the clamped value is negated and applied with scrollTo, e.g.
				// -200 becomes scrollTo(0, 200).
				scrollOffset = -Math.max(-offset, maxScrollOffset);
				headerView.scrollTo(0, scrollOffset);
				headerView.postInvalidate();
			} else {
				headerView.setTranslationY(Math.max(-offset, maxScrollOffset));
			}
		} else if (viewPager.getCurrentItem() == 1 && view == ringFragment.getListView()) {
			if (isPreHoneycomb) {
				scrollOffset = -Math.max(-offset, maxScrollOffset);
				headerView.scrollTo(0, scrollOffset);
				headerView.postInvalidate();
			} else {
				headerView.setTranslationY(Math.max(-offset, maxScrollOffset));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The result reports "not followed" only when data is loaded and says not followed; with
		// no data yet it reports true.
		case R.id.mp_back: {
			Intent intent = new Intent();
			if (pageResult != null && !pageResult.mIsEnjoyTA) {
				intent.putExtra("key_user_liked_status", false);
				setResult(RESULT_OK, intent);
			} else {
				intent.putExtra("key_user_liked_status", true);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
		case R.id.mp_edit:
		case R.id.mp_edit_view: {
			Intent it = new Intent(UserMainPageActivity.this, BaseTitleFragmentActivity.class);
			it.putExtra("fragment_class_name", MyAccountManagerFragment.class.getName());
			it.putExtra("key_page_name", "com.iflytek.ui.MyAccountManagerActivity");
			it.putExtra("tag_loc", mLoc);
			startActivity(it, R.anim.push_left_in, R.anim.push_right_out);

			// The edit hint is cleared and persisted only once, the first time the edit entry is
			// opened.
			if (showEditHint) {
				editNewMsgView.setVisibility(View.INVISIBLE);
				ConfigEditor editor = ConfigEditor.getInstance();
				editor.setConfigName("ring_config");
				editor.putBoolean("clicked_editinfo", true);
				ConfigEditor.commit();
			}

			EventLogger.onEvent(this, "click_edit_userinfo");

			StatHelper.getInstance().record(mLoc, accountInfo != null ? accountInfo.mId : "", this.mLocName, NewStat.LOCTYPE_USERPAGE, "编辑资料", NewStat.OBJTYPE_USER, "61", 0, null);
			break;
		}
		case R.id.like_layout: {
			Intent it = new Intent(UserMainPageActivity.this, BaseTitleFragmentActivity.class);
			it.putExtra("fragment_class_name", UserLikePersonFragment.class.getName());
			it.putExtra("key_page_name", "com.iflytek.ui.UserLikePersonActivity");
			it.putExtra("arg_bind_info", accountInfo);
			it.putExtra("arg_is_me", isMe);
			it.putExtra("tag_loc", mLoc);
			startActivity(it);
			break;
		}
		case R.id.fans_layout: {
			Intent it = new Intent(UserMainPageActivity.this, BaseTitleFragmentActivity.class);
			it.putExtra("fragment_class_name", UserLikeMeFragment.class.getName());
			it.putExtra("key_page_name", "com.iflytek.ui.UserFansActivity");
			it.putExtra("arg_bind_info", accountInfo);
			it.putExtra("arg_is_me", isMe);
			it.putExtra("tag_loc", mLoc);
			startActivity(it);
			break;
		}
		case R.id.mp_like_other_tip: {
			toggleEnjoy();
			break;
		}
		case R.id.leavewordbtn: {
			Intent it = new Intent(UserMainPageActivity.this, LeaveWordBoardActivity.class);
			it.putExtra("fragment_class_name", LeaveWordBoardFragment.class.getName());
			it.putExtra("key_page_name", "com.iflytek.ui.leavewordboard.LeaveWordBoardActivity");
			it.putExtra("userid", accountInfo != null ? accountInfo.mId : "");
			it.putExtra("tag_loc", mLoc);
			startActivity(it);

			// The stat id prefers the server's account id, then the intent's, then an empty
			// string.
			StatHelper.getInstance().record(mLoc, pageResult != null && pageResult.mAccountInfo != null ? pageResult.mAccountInfo.mId : accountInfo != null ? accountInfo.mId : "",mLocName, NewStat.LOCTYPE_USERPAGE,
					"留言板", NewStat.OBJTYPE_USER, "61", 0, null);

			break;
		}
		case R.id.user_id_view: {
			// Copies the stored external ID, which may be from an earlier bind if the current ID
			// is blank; the stat extra is attached only when the ID is non-blank.
			ClipboardManager ClipMa = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipMa.setText(extId);
			if (isMe) {
				showCenterToast(getString(R.string.click_ext_id_mine_toast));
			} else {
				showCenterToast(getString(R.string.click_ext_id_other_toast));
			}

			UserExt ext = null;
			if (StringUtils.isNotBlank(extId)) {
				ext = new UserExt();
				ext.name = extId;
			}
			StatHelper.getInstance().record(mLoc, accountInfo != null ? accountInfo.mId : "", mLocName, NewStat.LOCTYPE_USERPAGE,
					"复制ID", "27", "501", 0, ext);
			break;
		}
		case R.id.tab1_layout: {
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.tab2_layout: {
			viewPager.setCurrentItem(1);
			break;
		}
		}
	}

	private void showCenterToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.user_id: {
			break;
		}
		}
		return true;

	}

	/**
	 * Signed-in users other than the account owner get an optimistic flip: the label and the
	 * application-wide follow set change at once, then a background request is queued with a
	 * failure message and pageResult as extra. Viewing your own account does nothing, and with no
	 * account at all nothing happens. When nobody is signed in, login opens with request code 212
	 * and the toggle runs again after it succeeds.
	 */
	private void toggleEnjoy() {
		if (accountInfo != null) {
			ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
			if (configInfo != null && configInfo.isLogin()) {
				String curUserId = configInfo.getUserId();
				if (curUserId == null || !curUserId.equals(accountInfo.mId)) {
					if (pageResult != null) {
						// When data exists the flag inside pageResult is flipped too, so the
						// failure handler can flip the same object back.
						pageResult.mIsEnjoyTA = !pageResult.mIsEnjoyTA;
						isLiked = pageResult.mIsEnjoyTA;
					} else {
						isLiked = !isLiked;
					}
					if (isLiked) {
						otherLikeMeTxtView.setText("已关注");
						MyApplication.getInstance().addEnjoyUser(accountInfo.mId);
					} else {
						otherLikeMeTxtView.setText("+关注");
						MyApplication.getInstance().removeEnjoyUser(accountInfo.mId);
					}
					SetOrCancelEnjoyUserRequest req = new SetOrCancelEnjoyUserRequest(configInfo.getUserId(), accountInfo.mId, isLiked);

					String errorMsg = isLiked ? String.format("由于网络原因，关注\"%s\"失败", accountInfo.mNickName) : String.format("由于网络原因，取消关注\"%s\"失败", accountInfo.mNickName);
					// The background pool calls back onBackgroundPoolRequestCompleted or
					// onBackgroundPoolRequestError on this activity.
					MyApplication.getInstance().getRequestQueue().addBackgroundRequest(req, errorMsg, pageResult, this);
					if (isLiked) {
						// 关注该用户
						analyseUserOptStat(mLoc, accountId, NewStat.OBJTYPE_USER, "21", 0, null);
					}
				}
			} else {
				Intent loginIntent = new Intent(this, LoginAndBindActivity.class);
				loginIntent.putExtra("login_bind_type", 0);
				startActivityForResult(loginIntent, 212, R.anim.push_left_in, R.anim.push_right_out);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * On a real page change it records a stat, moves the tab highlight and tells the newly shown
	 * list where the header is, so both lists line up with the shared header.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 != currentPage) {
			if (arg0 == 0) {
				analyseUserOptStat(mLoc + "|" + "来电MV", "来电MV", "", "1", 0, null);
			} else if (arg0 == 1) {
				analyseUserOptStat(mLoc + "|DIY", "DIY", "", "1", 0, null);
			}
			currentPage = arg0;
			switchTab(arg0);

			if (isPreHoneycomb) {
				// Old platforms pass maxScrollOffset minus the stored scroll, e.g. -456 - 200 =
				// -656, and only when the header has been scrolled at all.
				int y = maxScrollOffset - scrollOffset;
				if (scrollOffset != 0) {
					if (arg0 == 0) {
						ringShowWorkFragment.updateListView(y);
					} else {
						ringFragment.updateListView(y);
					}
				}
			} else {
				// Newer platforms pass the header's current translation and the limit, e.g. -200
				// and -456.
				int y = (int) headerView.getTranslationY();
				if (arg0 == 0) {
					ringShowWorkFragment.updateListView(y, maxScrollOffset);
				} else if (arg0 == 1) {
					ringFragment.updateListView(y, maxScrollOffset);
				}
			}
			isResumed = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 212 is the login request started by toggleEnjoy, so a successful login goes straight
			// into the follow toggle.
			if (requestCode == 212) {
				pendingLikeAfterLogin = true;
				toggleEnjoy();
			} else if (requestCode == 10) {
				// Result code 10 switches to the first page before forwarding the result to the
				// call-show fragment.
				viewPager.setCurrentItem(0);
				if (ringShowWorkFragment != null) {
					ringShowWorkFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	// ===========================================================================================================================
	// 请求的超时，对话框的消失处理

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only pressing the negative button of a WaitDialog cancels the main-page request; other
		// dismissals leave it running.
		if (dialog instanceof WaitDialog) {
			switch (((WaitDialog) dialog).buttonWhich) {
			case DialogInterface.BUTTON_NEGATIVE: {
				cancelPendingRequest();

				break;
			}
			}
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE: {
			cancelPendingRequest();

			toast(R.string.network_timeout);
			break;
		}
		}
	}

	// ===========================================================================================================================
	// 网络请求相关

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestCode, ServerInfo info) {
		// A null result is routed to the error path on the calling thread; any other result is
		// handled on the UI thread.
		if (result == null) {
			onHttpRequestError(-1, requestCode, null, null);
			return;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result.requestSuccess()) {
					switch (requestCode) {
					// Request code 128 is handled as the main-page query: on success the result is
					// bound and cached, on failure the server's description is shown as a toast.
					case 128: {
						bindPageResult((QueryMainPageResult) result, true);
						break;
					}
					}
				} else {
					if (requestCode == 128) {
						toast(result.getReturnDesc());
					}
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(final int error, final int requestCode, final String data, ServerInfo info) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result, int requestCode, String message, Object extra) {
		// A missing or failed result goes to the error handler with the same request code and
		// extra, so any revert happens there.
		if (result == null || result.requestFailed()) {
			onBackgroundPoolRequestError(-1, requestCode, message, extra);
			return;
		}
		// On success the activity result is updated, so the caller learns the final follow state
		// even if the user leaves by the system back key.
		Intent data = new Intent();
		if (isLiked) {
			// 关注的结果状态
			analyseServerStat1(mLoc, accountId, NewStat.OBJTYPE_USER, "21", "1", "成功", "", null, 0, null);
			data.putExtra("key_user_liked_status", true);
			setResult(RESULT_OK, data);
		} else {
			analyseServerStat1(mLoc, accountId, NewStat.OBJTYPE_USER, "22", "1", "成功", "", null, 0, null);
			data.putExtra("key_user_liked_status", false);
			setResult(RESULT_OK, data);
		}
	}

	@Override
	public void onBackgroundPoolRequestError(final int error, final int requestCode, final String message, final Object extra) {
		// Only request code 145 is handled: the optimistic follow flip is undone on the UI thread
		// and the queued failure message is shown.
		switch (requestCode) {
		case 145:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The extra is the pageResult passed in toggleEnjoy; it is flipped back in
					// place and isLiked follows it, and without an extra isLiked is simply
					// negated.
					if (extra != null) {
						QueryMainPageResult result = (QueryMainPageResult) extra;
						if (result != null) {
							result.mIsEnjoyTA = !result.mIsEnjoyTA;
							isLiked = result.mIsEnjoyTA;
						} else {
							isLiked = !isLiked;
						}
					} else {
						isLiked = !isLiked;
					}
					if (isLiked) {
						otherLikeMeTxtView.setText("已关注");
						if (accountInfo != null) {
							MyApplication.getInstance().addEnjoyUser(accountInfo.mId);
						}

						// 关注的结果状态
						analyseServerStat1(mLoc, accountId, NewStat.OBJTYPE_USER, "22", "0", "失败", "", null, 0, null);
					} else {
						otherLikeMeTxtView.setText("+关注");
						if (accountInfo != null) {
							MyApplication.getInstance().removeEnjoyUser(accountInfo.mId);
						}

						analyseServerStat1(mLoc, accountId, NewStat.OBJTYPE_USER, "21", "0", "失败", "", null, 0, null);
					}
					Toast.makeText(UserMainPageActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			});
			break;
		}
	}

	/**
	 * Fragments report their item counts here: ringFragment sets the DIY count and
	 * ringShowWorkFragment the call-show count. Both write into pageResult and re-save the cache
	 * when data exists, then relabel their tab; a count of zero or less shows the bare label.
	 */
	@Override
	public void onNotifyNumber(Object sender, int count) {
		if (sender == ringFragment) {
			if (pageResult != null) {
				pageResult.mMake = count;
				AppCacheHelper.saveMainPage(pageResult, accountInfo.mId);
			}
			if (count > 0) {
				tab2TextView.setText("DIY " + NumberFormatter.formatCount(count));
			} else {
				tab2TextView.setText("DIY");
			}
		} else if (sender == ringShowWorkFragment) {
			if (pageResult != null) {
				if (pageResult.mAccountInfo != null)
					pageResult.mAccountInfo.mRingShowCount = count;
				AppCacheHelper.saveMainPage(pageResult, accountInfo.mId);
			}
			if (isMe) {
				// On the own page the call-show count is also written into the signed-in account
				// object, so the next onResume's reload shows the new count.
				SdkManager.getInstance().getConfigInfo().getAccountInfo().mRingShowCount = count;
			}
			if (count > 0) {
				tab1TextView.setText("来电MV " + NumberFormatter.formatCount(count));
			} else {
				tab1TextView.setText("来电MV");
			}
		}
	}

	/**
	 * The own page decides from the operator node of the signed-in caller: DIY turned off hides
	 * the badge, otherwise it shows the vip or notvip image depending on isDiyOpen. Another user's
	 * page decides from the server's account: "-1" hides it, a DIY user gets vip, anyone else
	 * notvip. Before main-page data arrives another user's badge is left unchanged.
	 */
	private void updateDiyIcon() {
		if (isMe) {
			String caller = SdkManager.getInstance().getConfigInfo().getCaller();
			if (!TextUtils.isEmpty(caller)) {
				OptNodeV5 optNode = OptAndRingStatusManager.getInstance().getOptNode(caller);
				if (optNode != null) {
					if (!TextUtils.equals(optNode.mDiyOn, "0")) {
						if (OptAndRingStatusManager.getInstance().isDiyOpen()) {
							diyTagImageView.setVisibility(View.VISIBLE);
							diyTagImageView.setImageResource(R.drawable.vip);
						} else {
							// 用户未开通diy
							diyTagImageView.setVisibility(View.VISIBLE);
							diyTagImageView.setImageResource(R.drawable.notvip);
						}
					} else {
						// 运营商当前未支持
						diyTagImageView.setVisibility(View.GONE);
					}
				} else {
					// 运营商当前未支持
					diyTagImageView.setVisibility(View.GONE);
				}
			} else {
				// 未登录情况下
				diyTagImageView.setVisibility(View.GONE);
			}

		} else {

			if (pageResult != null) {
				AccountInfo accountInfo = pageResult.mAccountInfo;
				if (accountInfo != null) {
					// 非自己情况下
					if ("-1".equals(accountInfo.getDiyRingUser2())) {
						diyTagImageView.setVisibility(View.GONE);
						diyTagImageView.setImageResource(R.drawable.vip);
					} else if (accountInfo.isDiyRingUser2()) {
						diyTagImageView.setVisibility(View.VISIBLE);
						diyTagImageView.setImageResource(R.drawable.vip);
					} else {
						diyTagImageView.setVisibility(View.VISIBLE);
						diyTagImageView.setImageResource(R.drawable.notvip);
					}
				}
			}
		}
	}
}
