/*
 * Hosts the app's main screen: a custom FlipperLayout holds a left menu (dynamics, ringtones,
 * voice skin, settings, QR scan), a right menu (my page, friends) and a content area whose body is
 * one BaseViewEntity at a time. Entities are created lazily into mViewEntityArray, indexed by the
 * EID constants, and swapped in by switchView, which also drives their onPause and onResume and
 * the menu icon highlighting. onCreate builds the views, binds PlayerService and registers a
 * broadcast receiver, but setContentView only happens in onResume, which also decides on first
 * entry whether to jump to another activity or show the dynamics page. Broadcasts for system
 * messages, login and logout update the avatar button, the new-message badges and the my-page
 * entity. The PlayerService binding is exposed through a static getter, and onDestroy ends by
 * killing the process.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomToast;
import com.iflytek.control.FlipperLayout;
import com.iflytek.control.dialog.ScanQRCodeDialog;
import com.iflytek.http.HttpProxyServer;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.QueryDymListResult;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.create.CreateWorkActivity;
import com.iflytek.ringdiyclient.finering.FineRingActivity;
import com.iflytek.ringdiyclient.helper.ApnSupportConfig;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.DefaultValues;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.SMSInterceptManager;
import com.iflytek.ringdiyclient.helper.VoiceShowImageStrechHelper;
import com.iflytek.ringdiyclient.viewentity.BaseBLIViewEntity;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.CurrentRingtoneInfoEntity;
import com.iflytek.ringdiyclient.viewentity.DynamicEntity;
import com.iflytek.ringdiyclient.viewentity.MyFriendsEntity;
import com.iflytek.ringdiyclient.viewentity.SettingsViewEntity;
import com.iflytek.ringdiyclient.viewentity.UserMainPageEntity;
import com.iflytek.ringdiyclient.viewentity.VoiceSkinViewEntity;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.UmengManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click, touch, entity-notification and image-loader listener for its own views, so
 * each callback first checks which view or loader fired it.
 */
public class MenuActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, BaseBLIViewEntity.NotifyMenuActivityActionListener,
		ImageLoader.OnImageLoaderListener {
	/**
	 * Receives two children in initView: first a horizontal LinearLayout with both menus, then the
	 * inflated content layout; open(0) or open(1) shows a menu, close(mRootLayout) returns to the
	 * content.
	 */
	private FlipperLayout mFlipperLayout;

	private ImageView mMenuListBtn, mMenuMySelfBtn, mMenuPullBtn;
	private TextView mTitleTv, mTitleTv1;
	private LinearLayout mTitleLayout;
	private RelativeLayout mTitleRootLayout;
	private RelativeLayout mRootLayout;
	private FrameLayout mLeftTitleLayout;

	/**
	 * Shown or hidden only by onMenuTitleChange, when the current entity reports new dynamics.
	 */
	private ImageView mDymNewIv;
	/**
	 * Both badges share one view id but are looked up in different trees (the right menu and the
	 * content layout), so every show or hide sets the two together.
	 */
	private ImageView mNewMsgIV, mNewMsgIconIV;
	/**
	 * Latest system message result from the "user_msg" broadcast; switchMyPage hands it to the
	 * my-page entity and then drops it, and logout clears it.
	 */
	private QuerySystemMessageResult mSysMsgResult;

	/**
	 * The entity whose view is currently attached to mRootLayout; null until the first switchView.
	 */
	private BaseViewEntity mCurrentEntity;

	private int mCurrentViewId;

	private RelativeLayout mMyPageLayout;
	private RelativeLayout mFriendsLayout;

	/**
	 * These indexes are shared by mViewEntityArray, mMenuIV and, for 0 to 3, mMenusLayout;
	 * setSelectItem depends on all three using the same order.
	 */
	public static final int EID_DYNAMIC = 0;
	public static final int EID_CURRENT_RINGTONES = 1;
	public static final int EID_VOICE_SKIN = 2;
	public static final int EID_SETTINGS = 3;
	public static final int EID_MY_MAIN_PAGE = 4;
	public static final int EID_MY_FRIENDS = 5;

	public static final int EID_SCAN_QRCODE = 6;

	/**
	 * Intent extra key read in onResume on the first entry only.
	 */
	public static final String ENTER_TYPE = "enter_type";

	// 直接跳转到创作页面
	public static final String ENTER_TYPE_CREATE = "enter_type_create";

	// 直接跳转到大家创作页面
	public static final String ENTER_TYPE_DYM = "enter_type_dym";

	// 直接跳转到精品推荐页面
	public static final String ENTER_TYPE_RECOMMEND = "enter_type_recommend";

	/**
	 * Static flag checked at the start of onResume; when true the activity finishes instead of
	 * resuming.
	 */
	public static boolean EXIT = false;
	/**
	 * Set when the service connects and reset on disconnect, so getStaticPlayer returns null
	 * before binding completes.
	 */
	private static PlayerService mPlayer = null;

	// 是否跳转到个人主页
	public static boolean mGoToMyPage = false;

	/**
	 * Holds the result of bindService so bind and unbind each run at most once per binding.
	 */
	private boolean mIsBindService = false;

	private View mLeftMenu, mRightMenu;
	/**
	 * Slots 0 to 3 are the left menu's page items and slot 4 is the QR scan entry, which opens a
	 * dialog instead of a page.
	 */
	private View mMenusLayout[] = new View[5];

	/**
	 * Slots 0 to 3 are left menu icons and 4 and 5 the right menu icons, matching the EID indexes.
	 */
	private ImageView mMenuIV[] = new ImageView[6];

	/**
	 * Six slots, allocated in initDymViewEntities and filled on first use of each page.
	 */
	private BaseViewEntity[] mViewEntityArray;

	private boolean mIsFirstEnter = true;

	/**
	 * Set when switchMyPage starts the login activity for a result, so onActivityResult can tell
	 * that result apart from the entities' ones.
	 */
	private boolean mIsLogin = false;
	private ImageLoader mAuthorImageLoader = null;

	/**
	 * True when the activity was restored from saved state; setRightMenuIcon then loads the avatar
	 * without checking the login state.
	 */
	private boolean mHasReCreate = false;

	private ViewTreeObserver mViewTreeObserver;

	/**
	 * Measured once by the global layout listener and reapplied as the toast offset on later
	 * resumes; stays 0 until the first layout pass.
	 */
	private int mTitleHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity may run in a fresh process where the app-wide singletons are empty,
		// so they are rebuilt before any view uses them.
		if (savedInstanceState != null) {
			mHasReCreate = true;
			initApp(this);
		}
		CustomToast.init(this);
		// Views are built here but only attached by setContentView in onResume, so initView must
		// run before the first onResume.
		initView();
		bindPlayerService();
		registerSysMsgBroadcast();

		// System messages are queried only for a logged-in user with a loaded config.
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null) {
			if (config.isLogin()) {
				SMSHelperService.querySystemMessage(this, config);
			}
		}
		SMSInterceptManager.getInstance().init(this);
	}

	/**
	 * Description: 初始化全局配置值以及共享数据成员
	 */
	private void initApp(Context context) {
		ConfigInfo config = App.getInstance().getConfig();
		// A non-empty base URL is taken as proof that the globals are already set, so
		// initialization is skipped in that case.
		if (config == null || config.getBaseUrl() == null
				|| "".equalsIgnoreCase(config.getBaseUrl())) {
			// ClientVersion is initialized first because the save folder name and the proxy port
			// below are read from it.
			Log.e("RingDiyDebug", "重新初始化config等全局变量");
			// 初始化客户端参数
			ClientVersion.getInstance().init(context);

			// 设置存储根目录
			FolderMgr.getInstance().setSaveFolder(
					ClientVersion.getInstance().getSaveFolderName());

			// 初始化默认值
			DefaultValues.getInstance().init(context);

			// 初始化APN支持配置
			ApnSupportConfig.getInstance().init(context);

			App.getInstance().init(context.getApplicationContext());

			HttpProxyServer.LOCAL_HTTP_PROXY_PORT = ClientVersion
					.getInstance().getHttpProxyPort();

			// 加载配置数据
			try {
				// On a parse or read failure the error is only logged and the stale or null config
				// stays in place; startup continues.
				config = ConfigInfo.load(context);
				App.getInstance().saveConfig(config, false);
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
				IFlytekLog.e("RingDiy", "加载本地配置失败");
			} catch (IOException e1) {
				e1.printStackTrace();
				IFlytekLog.e("RingDiy", "加载本地配置失败");
			}

			// Http代理初始化
			HttpProxyManager.getInstance(context).setNetworkProxy();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Analytics data is flushed before the process is killed at the end of this method.
		MobclickAgent.onKillProcess(this);
		unBindPlayerService();
		unRegisterSysMsgBroadcast();
		// Requiring more than EID_MY_MAIN_PAGE slots guarantees that index EID_SETTINGS exists
		// before it is read.
		if (mViewEntityArray != null && mViewEntityArray.length > EID_MY_MAIN_PAGE) {
			if (mViewEntityArray[EID_SETTINGS] != null) {
				((SettingsViewEntity) mViewEntityArray[EID_SETTINGS])
						.unRegisterBroadcast();
			}
		}

		Intent intent = new Intent(MenuActivity.this, SMSHelperService.class);
		stopService(intent);
		SMSInterceptManager.getInstance().unInit();
		// Killing the process resets all static state, such as EXIT, mGoToMyPage and mPlayer, for
		// the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static PlayerService getStaticPlayer() {
		return mPlayer;
	}

	private ServiceConnection mPlayerConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPlayer = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast needs the local in-process binder type that PlayerService returns.
			PlayerService.LocalPlayerServiceBinder binder = (PlayerService.LocalPlayerServiceBinder) service;
			mPlayer = binder.getPlayerService();
		}

	};

	private void bindPlayerService() {
		if (!mIsBindService) {
			Intent intent = new Intent(MenuActivity.this, PlayerService.class);
			// Starting the service as well as binding keeps it alive apart from the binding;
			// unBindPlayerService therefore stops it explicitly.
			startService(intent);
			mIsBindService = bindService(intent, mPlayerConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	private void unBindPlayerService() {
		if (mIsBindService) {
			unbindService(mPlayerConnection);
			mIsBindService = false;

			Intent intent = new Intent(MenuActivity.this, PlayerService.class);
			stopService(intent);
		}
	}

	private BroadcastReceiver SystemMessageReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the three actions registered in registerSysMsgBroadcast; other actions are
			// ignored.
			final String action = intent.getAction();
			if ("user_msg".equals(action)) {
				// The field is overwritten even by a null or empty result, but only a non-empty
				// one updates the badges or the my page.
				mSysMsgResult = (QuerySystemMessageResult) intent.getSerializableExtra("msg_info");

				if (mSysMsgResult != null && mSysMsgResult.size() > 0) {
					onSystemMessageResult();
				}
			} else if ("broadcast_login".equals(action)) {
				setRightMenuIcon();
			} else if ("broadcast_logout".equals(action)) {
				// Logout resets the avatar and badges, the friend types in the cached dynamics,
				// pending messages and the my-page messages.
				clearRightMenuIcon();
				clearAllDymFdsType();
				mSysMsgResult = null;
				if (mViewEntityArray != null && mViewEntityArray[EID_MY_MAIN_PAGE] != null) {
					((UserMainPageEntity)mViewEntityArray[EID_MY_MAIN_PAGE]).clearMessage();
				}
			}
		}
	};

	/**
	 * 注册系统消息广播
	 */
	private void registerSysMsgBroadcast() {
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the activity.
		IntentFilter if2 = new IntentFilter("user_msg");
		if2.addAction("broadcast_login");
		if2.addAction("broadcast_logout");
		this.registerReceiver(SystemMessageReceive, if2);
	}

	/**
	 * 反注册系统消息广播
	 */
	private void unRegisterSysMsgBroadcast() {
		this.unregisterReceiver(SystemMessageReceive);
	}

	private void initView() {
		// Each menu root gets the full screen width and height, so the horizontal LinearLayout
		// holding both is two screens wide.
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(MenuActivity.this);

		mFlipperLayout = new FlipperLayout(this);
		mFlipperLayout.setBackgroundResource(R.drawable.left_menu_bg);
		mLeftMenu = LayoutInflater.from(this).inflate(
				R.layout.left_menu_layout, null);
		LinearLayout left_root = (LinearLayout) mLeftMenu
				.findViewById(R.id.left_menu_root);
		left_root.setLayoutParams(new ViewGroup.LayoutParams(sp.mWidth, sp.mHeight));
		mRightMenu = LayoutInflater.from(this).inflate(
				R.layout.right_menu_layout, null);
		LinearLayout right_root = (LinearLayout) mRightMenu
				.findViewById(R.id.right_menu_root);
		right_root.setLayoutParams(new ViewGroup.LayoutParams(sp.mWidth, sp.mHeight));

		mMenusLayout[0] = (FrameLayout) mLeftMenu
				.findViewById(R.id.left_menu_dym_layout);
		mMenusLayout[1] = (FrameLayout) mLeftMenu
				.findViewById(R.id.left_menu_ring_layout);
		mMenusLayout[2] = (FrameLayout) mLeftMenu
				.findViewById(R.id.left_menu_skin_layout);
		mMenusLayout[3] = (FrameLayout) mLeftMenu
				.findViewById(R.id.left_menu_setting_layout);
		mMenusLayout[4] = mLeftMenu.findViewById(R.id.left_menu_qrcode);
		mMyPageLayout = (RelativeLayout) mRightMenu
				.findViewById(R.id.right_menu_mypage_layout);
		mFriendsLayout = (RelativeLayout) mRightMenu
				.findViewById(R.id.right_menu_friends_layout);
		// Touch listeners give pressed-state feedback on the icons, while the click listeners
		// below do the switching.
		mMyPageLayout.setOnTouchListener(this);
		mFriendsLayout.setOnTouchListener(this);

		mMenuIV[0] = (ImageView) mLeftMenu.findViewById(R.id.left_menu_dym);
		mMenuIV[1] = (ImageView) mLeftMenu.findViewById(R.id.left_menu_ring);
		mMenuIV[2] = (ImageView) mLeftMenu.findViewById(R.id.left_menu_skin);
		mMenuIV[3] = (ImageView) mLeftMenu.findViewById(R.id.left_menu_setting);
		mMenuIV[4] = (ImageView) mRightMenu
				.findViewById(R.id.right_menu_mypage);
		mMenuIV[5] = (ImageView) mRightMenu
				.findViewById(R.id.right_menu_friends);

		for (int i = 0; i < mMenusLayout.length; i++) {
			mMenusLayout[i].setOnClickListener(this);
		}

		mMyPageLayout.setOnClickListener(this);
		mFriendsLayout.setOnClickListener(this);

		// The menus are added to the flipper before the content view v.
		LinearLayout layout = new LinearLayout(this);

		// 添加左边菜单
		layout.addView(mLeftMenu);

		// 添加右边菜单
		layout.addView(mRightMenu);

		// 将此添加到flipper
		mFlipperLayout.addView(layout);

		View v = LayoutInflater.from(this)
				.inflate(R.layout.menu_layout, null);
		mRootLayout = (RelativeLayout) v.findViewById(R.id.root_layout);
		mMenuListBtn = (ImageView) v.findViewById(R.id.menu_list_btn);
		mMenuMySelfBtn = (ImageView) v.findViewById(R.id.menu_myself_btn);
		mMenuPullBtn = (ImageView) v.findViewById(R.id.menu_pull_btn);
		mTitleTv = (TextView) v.findViewById(R.id.menu_title);
		mTitleTv1 = (TextView) v.findViewById(R.id.menu_title1);
		mTitleLayout = (LinearLayout) v.findViewById(R.id.menu_title_layout);
		mTitleRootLayout = (RelativeLayout) v
				.findViewById(R.id.mp_title_layout);
		mLeftTitleLayout = (FrameLayout) v
				.findViewById(R.id.menu_lefttitle_layout);
		mDymNewIv = (ImageView) v.findViewById(R.id.alldym_new_count_tv);

		mMenuListBtn.setOnClickListener(this);
		mMenuMySelfBtn.setOnClickListener(this);
		mMenuPullBtn.setOnClickListener(this);
		mTitleTv.setOnClickListener(this);
		mTitleLayout.setOnClickListener(this);
		mTitleTv.setOnTouchListener(this);

		mFlipperLayout.addView(v);

		mNewMsgIV = (ImageView) mRightMenu
				.findViewById(R.id.right_menu_mypage_new_count_tv);
		// Same id as mNewMsgIV but resolved in the content layout, giving a second badge in the
		// title bar.
		mNewMsgIconIV = (ImageView) v
				.findViewById(R.id.right_menu_mypage_new_count_tv);
		setRightMenuIcon();

		// The title height is only known after layout, so it is read from a global layout
		// callback.
		getTitleLayoutParams();

		// 小屏需要调整左侧菜单的比例，将声色和设置的权重分别调整为3和2.
		if (getWindowManager().getDefaultDisplay().getHeight() <= 320) {
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mMenusLayout[MenuActivity.EID_VOICE_SKIN]
					.getLayoutParams();
			lp1.weight = 3;
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mMenusLayout[MenuActivity.EID_SETTINGS]
					.getLayoutParams();
			lp2.weight = 2;
		}

	}

	private void getTitleLayoutParams() {
		mViewTreeObserver = mTitleRootLayout.getViewTreeObserver();
		mViewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						if (mTitleRootLayout != null) {
							// The listener removes itself on its first call, so the title is
							// measured only once.
							mTitleRootLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							mTitleRootLayout.getLocationInWindow(location);
							String model = Build.MODEL;
							// For the matched device models the offset adds the title's window y
							// position; for example y 38 and height 48 give 86, while other models
							// use just the height, 48.
							if (model.contains("K-Touch")&&!"K-Touch U86".equals(model)) {
								mTitleHeight = location[1]
										+ mTitleRootLayout.getHeight();
								CustomToast.setYOffset(location[1]
										+ mTitleRootLayout.getHeight());
							} else {
							mTitleHeight = mTitleRootLayout.getHeight();
								CustomToast.setYOffset(mTitleRootLayout.getHeight());
							}
							
						}
					}
				});
	}

	private void initDymViewEntities() {
		// Runs on every onResume, so the content view is set each time, but the entities are built
		// only once.
		setContentView(mFlipperLayout);

		// The array is rebuilt only when it is missing, too short or has no dynamics entity;
		// rebuilding discards any other cached entities.
		if (mViewEntityArray == null || mViewEntityArray.length <= 1
				|| mViewEntityArray[EID_DYNAMIC] == null) {
			mViewEntityArray = new BaseViewEntity[6];
			mViewEntityArray[EID_DYNAMIC] = new DynamicEntity(this,
					null, this);
			((DynamicEntity) mViewEntityArray[EID_DYNAMIC])
					.setNotifyMenuListener(this);
			// Passing false attaches the view without closing the flipper.
			switchView(mViewEntityArray[EID_DYNAMIC], false);
		}
	}

	/**
	 * 功能：设置右上角图标
	 */
	public void setRightMenuIcon() {
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null) {
			return;
		}
		AccountInfo info = config.getAccountInfo();
		// In a normal start the avatar loads only for a logged-in user; after a restore it loads
		// whenever account info with a picture URL exists.
		if (!mHasReCreate) {
			if (config.isLogin()) {
				loadUserIcon(config, info);
			}
		} else {
			loadUserIcon(config, info);
		}
	}

	/**
	 * 功能：加载用户头像
	 */
	private void loadUserIcon(ConfigInfo config, AccountInfo info) {
		// Without a head picture URL nothing is loaded and the current icon stays as it is.
		if (info != null && info.mHeadPicUrl != null) {
			if (mAuthorImageLoader == null) {
				mAuthorImageLoader = new ImageLoader(this);
				mAuthorImageLoader.addOnImageLoaderListener(this);
				VoiceShowImageStrechHelper processor = new VoiceShowImageStrechHelper(
						this, R.drawable.auther_img);
				mAuthorImageLoader.setImageProcessor(processor);
			}
			// The placeholder is shown and earlier requests are cleared before the new load, so
			// onItemComplete later replaces the placeholder with the bitmap.
			mMenuMySelfBtn.setImageResource(R.drawable.auther_img);
			mAuthorImageLoader.clear();
			String picName = FolderMgr.getInstance().getUserImgPath(
					config.getUserId(), info.mHeadPicUrl);
			mAuthorImageLoader.addUrl(info.mHeadPicUrl, config.getUserId(),
					picName);
			mAuthorImageLoader.load();
		}
	}

	/**
	 * 功能：注销后初始化图标
	 */
	public void clearRightMenuIcon() {
		if (mMenuMySelfBtn != null) {
			mMenuMySelfBtn.setImageResource(R.drawable.auther_img);
		}

		if (mNewMsgIV != null) {
			mNewMsgIV.setVisibility(View.GONE);
		}
		if (mNewMsgIconIV != null) {
			mNewMsgIconIV.setVisibility(View.GONE);
		}
	}

	public void clearAllDymFdsType() {
		// Works on the static cache of the "all" dynamics list and sets every non-null entry's
		// friend type to "-1"; a missing cache entry is skipped.
		QueryDymListResult allDymResult = DynamicEntity.mDymResult
				.get("dymtype_all");
		if (allDymResult != null) {
			List<FriendsDymInfo> infoList = allDymResult.getDymList();
			for (FriendsDymInfo info : infoList) {
				if (info != null) {
					info.mFriendsType = "-1";
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mCurrentEntity != null) {
			mCurrentEntity.onPause();
		}
		UmengManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 检测退出宏
		if (EXIT) {
			finish();
			return;
		}
		if (mTitleHeight > 0) {
			CustomToast.setYOffset(mTitleHeight);
		}
		UmengManager.onResume(this);

		// 初始化语音影像列表
		if (mIsFirstEnter) {
			// 关闭标记，表明已经打开进入了动态页面
			mIsFirstEnter = false;
			// A missing extra leaves null; equalsIgnoreCase(null) is false, so that case, an empty
			// string and ENTER_TYPE_DYM all fall through to the dynamics page.
			String enterType = "";
			Intent intent = this.getIntent();
			if (intent!=null) {
				enterType = intent.getStringExtra(ENTER_TYPE);
			}
			if (ENTER_TYPE_CREATE.equalsIgnoreCase(enterType)) {
				// 直接进入创作页面
				Intent addActivity = new Intent(this,
						CreateWorkActivity.class);
				// The create and recommend entries start another activity without building
				// entities; those are built in the else branch when this activity resumes again.
				this.startActivity(addActivity);
			} else if (ENTER_TYPE_RECOMMEND.equalsIgnoreCase(enterType)) {
				// 直接进入精品推荐页面
				Intent addActivity = new Intent(this, FineRingActivity.class);
				this.startActivity(addActivity);
			} else {
				initDymViewEntities();
			}
		} else {
			initDymViewEntities();
			// Runs after initDymViewEntities so the array exists before switchMyPage indexes into
			// it.
			if (mGoToMyPage) {
				switchMyPage();
			}
		}

		// An entity that switchView just resumed during this call gets onResume here a second
		// time.
		if (mCurrentEntity != null) {
			mCurrentEntity.onResume();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mMenuListBtn) {
			showLeftMenu();
			hideSoftInput();
		} else if (v == mMenuMySelfBtn) {
			showRightMenu();
			hideSoftInput();
		} else if (v == mMenuPullBtn || v == mTitleTv || v == mTitleTv1
				|| v == mTitleLayout) {
			pullTitleBtn(mMenuPullBtn);
		} else {

			// Menu items react only while a menu is open.
			if (mFlipperLayout != null && mFlipperLayout.isOpen()) {
				// 菜单栏各选项
				if (v == mMenusLayout[EID_DYNAMIC]) {
					switchDym();
				} else if (v == mMenusLayout[EID_CURRENT_RINGTONES]) {
					switchRing();
				} else if (v == mMenusLayout[EID_VOICE_SKIN]) {
					switchRingSkin();
				} else if (v == mMenusLayout[EID_SETTINGS]) {
					switchSetting();
				} else if (v == mMenusLayout[4]) {
					ScanQRCodeDialog dlg = new ScanQRCodeDialog(this);
					dlg.show();
				} else if (v == mMyPageLayout) {
					switchMyPage();
				} else if (v == mFriendsLayout) {
					switchFriends();
				}
			}
		}
	}

	/**
	 * 功能：隐藏键盘
	 */
	private void hideSoftInput() {
		InputMethodManager manager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (manager != null) {
			View view = this.getCurrentFocus();
			if (view != null) {
				manager.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The login result is consumed here and not passed to the current entity; the request code
		// is not checked.
		if (mIsLogin) {
			mIsLogin = false;
			ConfigInfo config = App.getInstance().getConfig();
			// The my page opens only when the login actually succeeded.
			if (null != config && config.isLogin()) {
				switchMyPage();
			}
			return;
		}

		if (mCurrentEntity != null) {
			mCurrentEntity.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setMenuTitle(String title) {
		mTitleTv.setText(title);
		mTitleTv1.setText(title);
	}

	/**
	 * 显示左侧菜单
	 */
	private void showLeftMenu() {
		// Only one menu is visible, so the side that was asked for is the one uncovered.
		mLeftMenu.setVisibility(View.VISIBLE);
		mRightMenu.setVisibility(View.GONE);
		mFlipperLayout.open(0);
	}

	/**
	 * 显示右侧菜单
	 */
	private void showRightMenu() {
		mRightMenu.setVisibility(View.VISIBLE);
		mLeftMenu.setVisibility(View.GONE);
		mFlipperLayout.open(1);
	}

	/**
	 * 拉出菜单
	 * 
	 * @param v
	 */
	private void pullTitleBtn(View v) {
		if (mCurrentEntity != null) {
			// The current entity decides what pulling the title does, using the pull button as
			// anchor.
			mCurrentEntity.pullTitleBtn(v);
		}
	}

	/**
	 * 显示动态
	 */
	private void switchDym() {
		// Assumes the dynamics entity exists, which initDymViewEntities ensures in onResume.
		switchView(mViewEntityArray[EID_DYNAMIC], true);
	}

	/**
	 * 切换到彩铃
	 */
	private void switchRing() {
		if (mViewEntityArray[EID_CURRENT_RINGTONES] == null) {
			mViewEntityArray[EID_CURRENT_RINGTONES] = new CurrentRingtoneInfoEntity(
					this, getApplication(), this);
		}
		switchView(mViewEntityArray[EID_CURRENT_RINGTONES], true);
	}

	/**
	 * 切换到铃音换肤
	 */
	private void switchRingSkin() {
		if (mViewEntityArray[EID_VOICE_SKIN] == null) {
			mViewEntityArray[EID_VOICE_SKIN] = new VoiceSkinViewEntity(this,
					getApplication(), this, null);
		}
		switchView(mViewEntityArray[EID_VOICE_SKIN], true);
	}

	/**
	 * 切换到设置
	 */
	private void switchSetting() {

		if (mViewEntityArray[EID_SETTINGS] == null) {
			mViewEntityArray[EID_SETTINGS] = new SettingsViewEntity(this,
					getApplication(), this);
		}
		switchView(mViewEntityArray[EID_SETTINGS], true);
	}

	/**
	 * Without a logged-in config it starts the login activity instead and lets onActivityResult
	 * call back here after a successful login.
	 */
	public void switchMyPage() {
		mGoToMyPage = false;
		ConfigInfo config = App.getInstance().getConfig();
		if (null == config || config.isNotLogin()) {
			mIsLogin = true;
			Intent intent = new Intent(MenuActivity.this,
					LoginAndBindActivity.class);
			intent.putExtra("login_bind_type", 0);
			startActivityForResult(intent, 1);
			return;
		}

		// Opening the my page counts as reading the messages, so both badges are hidden.
		mNewMsgIV.setVisibility(View.GONE);
		mNewMsgIconIV.setVisibility(View.GONE);

		if (mViewEntityArray[EID_MY_MAIN_PAGE] == null) {
			AccountInfo account = config.getAccountInfo();
			mViewEntityArray[EID_MY_MAIN_PAGE] = new UserMainPageEntity(this,
					getApplication(), this, true, account, null, null);
		}
		switchView(mViewEntityArray[EID_MY_MAIN_PAGE], true);
		// The pending message is delivered after the switch so the entity is already attached and
		// resumed.
		if (mSysMsgResult != null) {
			((UserMainPageEntity) mViewEntityArray[EID_MY_MAIN_PAGE])
					.onSysMsgResult(mSysMsgResult);
		}
		mSysMsgResult = null;
	}

	public void clearSysMessage() {
		mSysMsgResult = null;
	}

	/**
	 * Swaps the content: the old entity's view is removed, the new one is added below the title
	 * bar, the title and pull button are updated, and the menu icons are highlighted.
	 */
	private void switchView(BaseViewEntity entity, boolean isMove) {
		if (mRootLayout == null) {
			return;
		}
		// Choosing the current page again only closes the menu and then resumes it below.
		if (mCurrentEntity == entity) {// 如果是相同界面，关闭菜单即可
			mFlipperLayout.close(mRootLayout);
		} else {
			if (mCurrentEntity != null) {
				View view = mCurrentEntity.getView();
				mRootLayout.removeView(view);
				// Only voice skin and my-page entities get onDestroy when left; the others keep
				// their state in the array for reuse.
				if (mCurrentEntity instanceof VoiceSkinViewEntity) {
					mCurrentEntity.onDestroy();
				} else if (mCurrentEntity instanceof UserMainPageEntity) {
					mCurrentEntity.onDestroy();
				}
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			lp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
			View view = entity.getView();
			mTitleTv.setText(entity.getTitle());
			mTitleTv1.setText(entity.getTitle());

			int titlePos = entity.getTitlePos();
			// Title position 0 shows the plain title only, -1 shows the left title block; other
			// values keep the current visibility.
			switch (titlePos) {
			case 0:
				mLeftTitleLayout.setVisibility(View.GONE);
				mTitleTv.setVisibility(View.GONE);
				mTitleTv1.setVisibility(View.VISIBLE);
				break;
			case -1:
				mLeftTitleLayout.setVisibility(View.VISIBLE);
				mTitleTv.setVisibility(View.VISIBLE);
				mTitleTv1.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			if (isMove) {
				mRootLayout.addView(view, lp);
				mFlipperLayout.close(mRootLayout);
			} else {
				mRootLayout.addView(view, lp);
			}
			// The old entity is paused only after the new view is attached.
			if (mCurrentEntity != null) {
				mCurrentEntity.onPause();
			}
			mCurrentEntity = entity;
		}

		// Also runs when the same entity was chosen, so it is resumed again and the pull button
		// reflects its current showTipMenu answer.
		if (mCurrentEntity != null) {
			mCurrentEntity.onResume();
			boolean showTip = mCurrentEntity.showTipMenu();
			if (showTip) {
				mMenuPullBtn.setVisibility(View.VISIBLE);
			} else {
				mMenuPullBtn.setVisibility(View.GONE);
			}

		}

		setSelectItem();

	}

	private void setSelectItem() {
		if (mCurrentEntity != null) {
			int normal[] = { R.drawable.left_menu_dym_normal,
					R.drawable.left_menu_ring_normal,
					R.drawable.left_menu_skin_normal,
					R.drawable.left_menu_setting_normal,
					R.drawable.right_menu_mypage_normal,
					R.drawable.right_menu_friends_normal };
			int select[] = { R.drawable.left_menu_dym_select,
					R.drawable.left_menu_ring_select,
					R.drawable.left_menu_skin_select,
					R.drawable.left_menu_setting_select,
					R.drawable.right_menu_mypage_select,
					R.drawable.right_menu_friends_select };
			for (int i = 0; i < normal.length; i++) {
				// Icon i is highlighted when slot i holds the current entity; empty slots never
				// match a non-null entity.
				if (mCurrentEntity == mViewEntityArray[i]) {
					mMenuIV[i].setImageResource(select[i]);
				} else {
					mMenuIV[i].setImageResource(normal[i]);
				}
			}
		}
	}

	/**
	 * 跳转到我的好友
	 */
	private void switchFriends() {
		if (mViewEntityArray[EID_MY_FRIENDS] == null) {
			mViewEntityArray[EID_MY_FRIENDS] = new MyFriendsEntity(
					this, null, this);
		}
		switchView(mViewEntityArray[EID_MY_FRIENDS], true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it closes an open menu, then a shown bind layout, and otherwise
		// asks whether to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFlipperLayout != null && mFlipperLayout.isOpen()) {
				// Passing the current entity takes the same-entity path in switchView, which just
				// closes the menu.
				switchView(mCurrentEntity, true);
				return true;
			}

			if (mCurrentEntity instanceof DynamicEntity) {
				boolean hasShowLayout = ((DynamicEntity) mCurrentEntity)
						.isShowBindLayout();
				if (hasShowLayout) {
					((DynamicEntity) mCurrentEntity).dismissBindLayout();
					return true;
				}
			}
			popupExit();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The menu key toggles the left menu, acting on key down only.
			mLeftMenu.setVisibility(View.VISIBLE);
			mRightMenu.setVisibility(View.GONE);
			if (mFlipperLayout.isOpen()) {
				mFlipperLayout.close(mRootLayout);
			} else {
				mFlipperLayout.open(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出是否退出
	 */
	private void popupExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String askTip = String.format(getString(R.string.ask_exit_tip),
				getString(R.string.app_name));
		// Three buttons: OK finishes the activity (whose onDestroy kills the process), Cancel only
		// closes the dialog, and Hide sends the user to the home screen, leaving this activity
		// running.
		builder.setIcon(R.drawable.icon_small).setTitle(getAppName())
				.setMessage(askTip);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MenuActivity.this.finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.setNeutralButton(R.string.hide,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
		builder.create().show();
	}

	/**
	 * @return 获取程序名字
	 */
	public String getAppName() {
		return getString(R.string.app_name);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false in every case so the click listener still runs after this pressed-state
		// feedback.
		int action = event.getAction();
		if (v == mTitleTv || v == mTitleTv1) {
			int nomalColor = getResources().getColor(R.color.white);
			int selectColor = getResources().getColor(
					R.color.pull_title_menu_select_text_color);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mTitleTv.setTextColor(selectColor);
				mTitleTv1.setTextColor(selectColor);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTitleTv.setTextColor(nomalColor);
				mTitleTv1.setTextColor(nomalColor);
				break;
			default:
				break;
			}
		} else if (v == mMyPageLayout) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mMenuIV[4].setImageResource(R.drawable.right_menu_mypage_select);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Restores the normal icon on release even if this page is selected; setSelectItem
				// in the next switchView sets it again.
				mMenuIV[4].setImageResource(R.drawable.right_menu_mypage_normal);
				break;
			default:
				break;
			}
		} else if (v == mFriendsLayout) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mMenuIV[5].setImageResource(R.drawable.right_menu_friends_select);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMenuIV[5].setImageResource(R.drawable.right_menu_friends_normal);
				break;
			default:
				break;
			}
		}
		return false;
	}

	private void onSystemMessageResult() {
		// With the my page shown, the messages go straight to it and the badges stay hidden; on
		// any other page the badges appear.
		if (mCurrentEntity != null) {
			if (mCurrentEntity == mViewEntityArray[EID_MY_MAIN_PAGE]) {
				mNewMsgIV.setVisibility(View.GONE);
				mNewMsgIconIV.setVisibility(View.GONE);
				((UserMainPageEntity) mCurrentEntity)
						.onSysMsgResult(mSysMsgResult);
			} else {
				mNewMsgIV.setVisibility(View.VISIBLE);
				mNewMsgIconIV.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onMenuTitleChange(boolean isHasNew) {
		if (mCurrentEntity != null) {
			setMenuTitle(mCurrentEntity.getTitle());
		}
		if (isHasNew) {
			mDymNewIv.setVisibility(View.VISIBLE);
		} else {
			mDymNewIv.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemComplete(ImageLoader loader, String url, Bitmap imageBmp) {
		// Only bitmaps from the avatar loader are applied, as the check on the loader shows.
		if (loader == mAuthorImageLoader) {
			mMenuMySelfBtn.setImageBitmap(imageBmp);
		}
	}

	@Override
	public void onCancel(ImageLoader loader) {
	}

	@Override
	public void onComplete(ImageLoader loader) {
	}

	@Override
	public void onError(ImageLoader loader, String url, int errCode) {
	}

}
