/*
 * Hosts the app's main screen as a tab-framework group with four bottom tabs, a page title, a
 * user-center button and a refresh button. The tab labels and targets come from one of two tab
 * sets, chosen by the day-change flag read in onCreate. Tab clicks and the switch helpers repaint
 * the tab icons and backgrounds, record the selected tab in mCurTabView, and create or re-show
 * that tab's child group through startTabActivity. The work-manager tab and the user button check
 * login and DIY-ring status, and send the user to login or registration screens when a check
 * fails; mIsClickWorkManager lets onResume finish the tab switch once the user qualifies. A bound
 * player service is exposed through getPlayer, and login changes arrive through the notifier
 * listener registered in onCreate.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.LoginStatusNotifier;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.tabframework.TabFrameworkActivityGroup;
import com.iflytek.upgrade.DownloadService;
import com.iflytek.utility.HttpProxyManager;

/**
 * 彩铃界面管理
 */
public class RingFrameActivityGroup extends TabFrameworkActivityGroup implements View.OnClickListener, LoginStatusNotifier.LoginStatusChangedListener {
	private TextView mPageTitle = null;
	private ImageButton mUserBtn, mRefresh;
	private ClientVersion.VersionEnum mCurVersion = ClientVersion.getInstance().getClientVersionInfo();
	/**
	 * Tab layout that is currently highlighted. onClick ignores clicks on it, and each switch
	 * clears its background before a new tab takes its place.
	 */
	private ViewGroup mCurTabView;
	private RelativeLayout mRingTabLayoutOne;
	private RelativeLayout mRingTabLayoutTwo;
	private RelativeLayout mRingTabLayoutThree;
	private RelativeLayout mRingTabLayoutFour;
	private TextView mRingTabTvOne;
	private TextView mRingTabTvTwo;
	private TextView mRingTabTvThree;
	private TextView mRingTabTvFour;
	private ImageView mRingTabImgOne;
	private ImageView mRingTabImgTwo;
	private ImageView mRingTabImgThree;
	private ImageView mRingTabImgFour;
	/**
	 * Set only by the service connection, so it is null until onServiceConnected runs and again
	 * after a disconnect.
	 */
	private PlayerService mPlayer = null;
	/**
	 * True only when bindService succeeded, so unbindService runs at most once per successful
	 * bind.
	 */
	private boolean mIsBindService = false;
	/**
	 * Set when a tap on the work-manager tab was redirected to login or registration. onResume
	 * clears it and completes the switch only if the user then meets all three config checks.
	 */
	private boolean mIsClickWorkManager = false;
	
	/**
	 * These ids are the keys passed to addActivity and switchToTab and searched in mStack, so each
	 * tab's child group is created once and reused afterwards.
	 */
	public static final String ACTIVITY_ID_RINGEDIT = "RingEditActivityGroup";
	public static final String ACTIVITY_ID_RECORD_STUDIO = "RingRecordStudioActivityGroup";
	public static final String ACTIVITY_ID_EVERYDAY = "RingEveryDayActivityGroup";
	public static final String ACTIVITY_ID_TAOBAO = "RingTaobaoActivityGroup";
	public static final String ACTIVITY_ID_WORKS_MANAGE = "RingWorksManageActivityGroup";
	public static final int LOGIN_REQUEST_CODE = 1;
	public static final int REGISTER_DIY_RING_REQUEST_CODE = 2;
	public static final int SWITCH_USER_WHEN_LOGIN = 10;
	
	/**
	 * Copied once in onCreate before initView, because initView and every click branch pick
	 * labels, icons and targets from it.
	 */
	private boolean mIsSupportDayChange = false;
	
	private ServiceConnection mPlayerConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPlayer = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires that PlayerService returns its LocalPlayerServiceBinder, meaning
			// the service runs in this process.
			final PlayerService.LocalPlayerServiceBinder binder = (PlayerService.LocalPlayerServiceBinder)service;
			mPlayer = binder.getPlayerService();
			
			if (ClientVersion.getInstance().isDebug()) {
				Toast.makeText(RingFrameActivityGroup.this, "播放器连接成功", Toast.LENGTH_SHORT).show();
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be inflated first, because initView looks up the tab views with
		// findViewById.
		initLayout(R.layout.main, R.id.rootlayout, R.id.mainflipper);
		
		mIsSupportDayChange = ClientVersion.getInstance().isSupportDayChange();
		initView();
		
		Intent i = new Intent();
		i.setClass(this, RingEditActivityGroup.class);
		// The first tab's group is added directly, and mCurTabView points at tab one, so the first
		// click comparison in onClick works and tab one shows as selected.
		addActivity(ACTIVITY_ID_RINGEDIT, i, -1, -1);
		mCurTabView = mRingTabLayoutOne;
		setPageTitle(mRingTabTvOne.getText().toString());
		
		// The player is started and bound before any tab can ask for it through getPlayer. The
		// login listener is registered last, after the views it updates exist.
		bindPlayerService();
		
		LoginStatusNotifier.getInstance().addListener(this);
	}
	
	@Override
	protected void onResume() {
    	super.onResume();
    	
    	// Login state can change while another activity is in front, so the user button icon is
    	// refreshed on every resume.
    	final ConfigInfo config = App.getInstance().getConfig();
		if (config.isLogin()) {
        	mUserBtn.setBackgroundResource(R.drawable.btn_usercenter_islogin);
		} else {
			mUserBtn.setBackgroundResource(R.drawable.btn_usercenter);
		}
		
		if (mIsClickWorkManager) {
			// The flag is cleared before the check, so a later resume never repeats the switch
			// even if the user still does not qualify.
			mIsClickWorkManager = false;
			if (config.isLogin() &&  config.isDiyRingUser() && config.isRingtoneUser()) {
				switchToWorkManager();
			}
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Playback is stopped while the service reference is still held, and the service is
    	// unbound only after that.
    	if (mPlayer != null) {
    		mPlayer.stop();
    	}
    	
    	unBindPlayerService();
    	HttpProxyManager.getInstance(this).removeProxy();
    	HttpProxyManager.unInit();
    	
    	LoginStatusNotifier.getInstance().unInit();
		
        // Stops the download service when the main group goes away.
        Intent intent = new Intent(this, DownloadService.class);
        stopService(intent);
	}
    
    private void initView() {
		mRingTabLayoutOne = (RelativeLayout)findViewById(R.id.tab_one);
		mRingTabTvOne = (TextView)findViewById(R.id.tab_one_text);
		mRingTabImgOne = (ImageView)findViewById(R.id.tab_one_img);
				
		mRingTabLayoutTwo = (RelativeLayout)findViewById(R.id.tab_two);
		mRingTabTvTwo = (TextView)findViewById(R.id.tab_two_text);
		mRingTabImgTwo = (ImageView)findViewById(R.id.tab_two_img);
		
		mRingTabLayoutThree = (RelativeLayout)findViewById(R.id.tab_three);
		mRingTabTvThree = (TextView)findViewById(R.id.tab_three_text);
		mRingTabImgThree = (ImageView)findViewById(R.id.tab_three_img);
		
		mRingTabLayoutFour = (RelativeLayout)findViewById(R.id.tab_four);
		mRingTabTvFour = (TextView)findViewById(R.id.tab_four_text);
		mRingTabImgFour = (ImageView)findViewById(R.id.tab_four_img);
		
		// 两套模块:
		// 日常换，编辑、录音工作室、日常换、淘宝
		// 专业定制，编辑、录音工作室、淘宝、作品管理
		String ringf, ringEditStr, ringRecordStr, ringEverydayStr, ringTaobaoStr, ringMgrStr;
		if (mIsSupportDayChange) {
			ringf = getString(R.string.ringediter);
			// Each label is a format string from resources filled with R.string.ring. The manager
			// label in the other branch is used as is.
			ringEditStr = String.format(ringf, getString(R.string.ring));
			mRingTabTvOne.setText(ringEditStr);
			// Tab one starts with its selected icon, because onCreate shows the edit group first.
			mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_select);
			
			ringf = getString(R.string.ringrecord);
			ringRecordStr = String.format(ringf, getString(R.string.ring));
			mRingTabTvTwo.setText(ringRecordStr);
			mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
			
			ringf = getString(R.string.ringeveryday);
			ringEverydayStr = String.format(ringf, getString(R.string.ring));
			mRingTabTvThree.setText(ringEverydayStr);
			mRingTabImgThree.setImageResource(R.drawable.btn_ringeveryday_normal);
			
			ringf = getString(R.string.ringtaobao);
			ringTaobaoStr = String.format(ringf, getString(R.string.ring));
			mRingTabTvFour.setText(ringTaobaoStr);
			mRingTabImgFour.setImageResource(R.drawable.btn_ringtaobao_normal);
			
		} else {
			ringf = getString(R.string.ringediter);
			ringEditStr = String.format(ringf, getString(R.string.ring));
			mRingTabTvOne.setText(ringEditStr);
			mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_select);
			
			ringf = getString(R.string.ringrecord);
			ringRecordStr = String.format(ringf, getString(R.string.ring));
			mRingTabTvTwo.setText(ringRecordStr);
			mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
			
			ringf = getString(R.string.ringtaobao);
			ringTaobaoStr = String.format(ringf, getString(R.string.ring));
			mRingTabTvThree.setText(ringTaobaoStr);
			mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_normal);
			
			ringMgrStr = getString(R.string.ringmgr);
			mRingTabTvFour.setText(ringMgrStr);
			mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_normal);
		}
		
		mRingTabLayoutOne.setOnClickListener(this);
		mRingTabLayoutTwo.setOnClickListener(this);
		mRingTabLayoutThree.setOnClickListener(this);
		mRingTabLayoutFour.setOnClickListener(this);
		
		mCurTabView = mRingTabLayoutOne;
		
		mPageTitle = (TextView)findViewById(R.id.ringtitle_text);
		
		mUserBtn = (ImageButton)findViewById(R.id.ring_usercenter);
		mUserBtn.setOnClickListener(this);
		
		// Only the logged-in icon is set here. The logged-out icon comes from the layout and from
		// onResume.
		final ConfigInfo config = App.getInstance().getConfig();
		if (config.isLogin()) {
        	mUserBtn.invalidate();
        	mUserBtn.setBackgroundResource(R.drawable.btn_usercenter_islogin);
		}
		
		mRefresh = (ImageButton)findViewById(R.id.web_refresh);
		mRefresh.setOnClickListener(this);
	}
    
    private void bindPlayerService() {
    	// startService before bindService keeps the player running as a started service,
    	// independent of the binding. The flag prevents a second bind.
    	if (!mIsBindService) {
	    	final Intent intent = new Intent(this, PlayerService.class);
	    	startService(intent);
	    	mIsBindService = bindService(intent, mPlayerConnection, Context.BIND_AUTO_CREATE);
    	}
    }
    
    private void unBindPlayerService() {
    	if (mIsBindService) {
    		unbindService(mPlayerConnection);
    		mIsBindService = false;
    	}
    }
    
    /**
     * Returns null until the connection callback has fired, so callers must check for null. Debug
     * builds also show a warning toast.
     */
    public PlayerService getPlayer() {
    	if (mPlayer == null) {
    		if (ClientVersion.getInstance().isDebug()) {
    			Toast.makeText(this, "您在服务器未连接的时候，获取播放器句柄，可能会失败", Toast.LENGTH_SHORT).show();
    		}
    	}
    	
    	return mPlayer;
    }

	@Override
	public void onClick(View v) {
		// Every click comes through one listener. A tap on the already selected tab does nothing.
		// mCurTabView is only ever assigned tab layouts, so the user and refresh buttons pass this
		// check.
		if (v == mCurTabView || mCurTabView == null) {
			return;
		}
		
		// Each tab branch sets the selected background on the clicked tab and clears the old tab's
		// background. It gives only the clicked tab its select icon, moves mCurTabView, and then
		// creates or re-shows that tab's child group.
		if (v == mRingTabLayoutOne) {
			if (mIsSupportDayChange) {
				mRingTabLayoutOne.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_select);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringeveryday_normal);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringtaobao_normal);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_RINGEDIT, RingEditActivityGroup.class);
			} else {
				mRingTabLayoutOne.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_select);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_normal);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_normal);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_RINGEDIT, RingEditActivityGroup.class);
			}
		} else if (v == mRingTabLayoutTwo) {
			if (mIsSupportDayChange) {
				mRingTabLayoutTwo.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_select);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringeveryday_normal);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringtaobao_normal);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_RECORD_STUDIO, RingRecordStudioActivitGroup.class);
			} else {
				mRingTabLayoutTwo.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_select);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_normal);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_normal);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_RECORD_STUDIO, RingRecordStudioActivitGroup.class);
			}
		} else if (v == mRingTabLayoutThree) {
			if (mIsSupportDayChange) {
				mRingTabLayoutThree.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringeveryday_select);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringtaobao_normal);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_EVERYDAY, RingEveryDayActivityGroup.class);
			} else {
				mRingTabLayoutThree.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_select);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_normal);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_TAOBAO, RingTaobaoActivityGroup.class);
			}
		} else if (v == mRingTabLayoutFour) {
			if (mIsSupportDayChange) {
				mRingTabLayoutFour.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringeveryday_normal);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringtaobao_select);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_TAOBAO, RingTaobaoActivityGroup.class);
			} else {
				// In manager mode, tab four is highlighted only after the login and DIY checks
				// pass. A failed check returns early, leaving the old tab selected until onResume
				// calls switchToWorkManager.
				mIsClickWorkManager = false;
				final ConfigInfo config = App.getInstance().getConfig();
				if (!config.isLogin()) {
					mIsClickWorkManager = true;
					login();
					return;
				}
				
				if (!config.isDiyRingUser()) {
					mIsClickWorkManager = true;
					if (config.isRingtoneUser()) {
						// Ringtone users get type 2 (the value of REGISTER_DIY_RING_REQUEST_CODE).
						// Everyone else gets type 3, which gotoRegisterDiyActivity may turn into
						// type 2 or into a toast.
						gotoRegisterDiyActivity(REGISTER_DIY_RING_REQUEST_CODE);
					} else {
						// 检查配置文件，是否需要在官网开通彩铃.
						if (config.isNeedOpenOnOfficeWebsite()) {
							gotoRegisterDiyActivity(3);
						} else {
							// 开通专有版彩铃用户.
							gotoRegisterDiyActivity(3);
						}
					}
					return;
				}
				
				mRingTabLayoutFour.setBackgroundResource(R.drawable.ring_tab_bg_select);
				mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
				mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
				mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_normal);
				mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_select);
				mCurTabView.setBackgroundColor(Color.TRANSPARENT);
				mCurTabView = (ViewGroup) v;
				startTabActivity(ACTIVITY_ID_WORKS_MANAGE, RingWorksManageActivityGroup.class);
			}
		}
		
		if (v == mUserBtn) {
			if (App.getInstance().getConfig().isLogin()) {
				final ConfigInfo config = App.getInstance().getConfig();
				// In day-change mode, a DIY user's works page is pushed as a WebViewActivity onto
				// the current tab's group rather than opened as a tab. Other users are routed to
				// registration: type 2 for ringtone users, and for the rest a choice based on the
				// office-website setting.
				if (mIsSupportDayChange) {
					if (config.isDiyRingUser()){
						setPageTitle(getString(R.string.ringmgr));
						final TabContentActivityGroup group = (TabContentActivityGroup) getLocalActivityManager().getCurrentActivity();
						group.addActivity("RingWorksManageActivity", new Intent(this, WebViewActivity.class).putExtra("target_url", getString(R.string.ring_url_my_work)), 
						-1, -1);
					} else if (config.isRingtoneUser()) {
						Intent i = new Intent(this, RegisterDiyRingActivity.class);
						i.putExtra("tag_ring_reg_type", 2);
						startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
					} else {
						if (config.isNeedOpenOnOfficeWebsite()) {
							if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {
								Intent i = new Intent(this, RegisterDiyRingActivity.class);
								i.putExtra("tag_ring_reg_type", 2);
								startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
							} else {
								final String tip = config.getOpenRingTypeDesc();
								Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
							}
						}else {
							Intent i = new Intent(this, RegisterDiyRingActivity.class);
							i.putExtra("tag_ring_reg_type", 3);
							startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
						}
					}
				} else {
					// In manager mode this has the same effect as tapping tab four. When tab four
					// is already current, the button does nothing.
					if (mCurTabView != mRingTabLayoutFour) {
						if (config.isDiyRingUser()){
							setPageTitle(getString(R.string.ringmgr));
							mRingTabLayoutFour.setBackgroundResource(R.drawable.ring_tab_bg_select);
							mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
							mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
							mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_normal);
							mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_select);
							mCurTabView.setBackgroundColor(Color.TRANSPARENT);
							mCurTabView = mRingTabLayoutFour;
							startTabActivity(ACTIVITY_ID_WORKS_MANAGE, RingWorksManageActivityGroup.class);
						} else if (config.isRingtoneUser()) {
							Intent i = new Intent(this, RegisterDiyRingActivity.class);
							i.putExtra("tag_ring_reg_type", 2);
							startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
						} else {
							if (config.isNeedOpenOnOfficeWebsite()) {
								if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {
									Intent i = new Intent(this, RegisterDiyRingActivity.class);
									i.putExtra("tag_ring_reg_type", 2);
									startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
								} else {
									final String tip = config.getOpenRingTypeDesc();
									Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
								}
							}else {
								Intent i = new Intent(this, RegisterDiyRingActivity.class);
								i.putExtra("tag_ring_reg_type", 3);
								startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
							}
						}
					}
				}
			} else {
				login();
			}
		} else if (v == mRefresh) {
			// The spinner starts first. The reload happens only when the current tab group's top
			// activity is a WebViewActivity, and startRotateRefresh applies the same check.
			startRotateRefresh();
			final TabContentActivityGroup group = (TabContentActivityGroup) getLocalActivityManager().getCurrentActivity();
			final Activity act = group.getCurrentActivity();
			if (act instanceof WebViewActivity) {
				((WebViewActivity)act).refreshCurView();
			}
		}
	}
	
	public void setPageTitle(String title) {
		mPageTitle.setText(title);
	}
	
	public String getPageTitle() {
		// The text is trimmed, so callers comparing titles are not affected by surrounding spaces.
		return mPageTitle.getText().toString().trim();
	}
	
	public void hideUserCenter() {
		mUserBtn.setVisibility(View.GONE);
	}
	
	public void showUserCenter() {
		// Resets the icon to match the current login state before showing the button, because the
		// state may have changed while it was hidden.
		if (App.getInstance().getConfig().isLogin()) {
			mUserBtn.setBackgroundResource(R.drawable.btn_usercenter_islogin);
			mUserBtn.setVisibility(View.VISIBLE);
		} else {
			mUserBtn.setBackgroundResource(R.drawable.btn_usercenter);
			mUserBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideRefresh() {
		mRefresh.setVisibility(View.GONE);
	}
	
	public void showRefresh() {
		mRefresh.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void exitApp() {
		// 询问是否结束应用程序，或者让其在后台运行
		final AlertDialog.Builder builder = new AlertDialog.Builder(RingFrameActivityGroup.this);
		// The dialog offers three choices. OK finishes this group, Cancel only dismisses, and Hide
		// starts the home screen with a new-task flag, leaving the app running in the background.
		final String msg = String.format(getString(R.string.ask_exit_tip), getString(R.string.app_name));
		builder.setIcon(R.drawable.icon).setTitle(getAppName()).setMessage(msg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int whichButton) {
				RingFrameActivityGroup.this.finish();
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.setNeutralButton(R.string.hide, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
    			intent.addCategory(Intent.CATEGORY_HOME);
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
			}
		});
		
		Dialog dlg = builder.create();
		dlg.show();
	}
	
	public String getAppName() {
		return getString(R.string.app_name);
	}
	
	public void login(int id) {
		// In client-login mode the id is used both as the extra and as the request code. Otherwise
		// a web LoginActivity is pushed onto the current tab group, and onLoginStatusChanged pops
		// it after a successful login. If the current activity is not a tab group, nothing opens.
		boolean loginOnClient = ClientVersion.getInstance().isLoginOnClient();
		if (loginOnClient) {
			Intent i = new Intent(this, ClientLoginActivity.class);
			i.putExtra("tag_request_code", id);
			startActivityForResult(i, id);
		} else {
			final Activity act = this.getCurrentActivity();
			if (act instanceof TabContentActivityGroup) {
				((TabContentActivityGroup)act).addActivity("LoginActivity", new Intent(this, LoginActivity.class).putExtra("target_url", getString(R.string.ring_url_login)), 
						-1, -1);
			}
		}
	}
	
	public void login() {
		login(LOGIN_REQUEST_CODE);
	}
	
	/**
	 * Type 3 combined with the office-website setting either opens registration as type 2 or shows
	 * the configured description as a toast. Every other type is passed through unchanged; for
	 * example, type 3 without that setting opens type 3. The request code is always
	 * REGISTER_DIY_RING_REQUEST_CODE.
	 */
	public void gotoRegisterDiyActivity(int type) {
		final ConfigInfo config = App.getInstance().getConfig();
		if (type == 3 
				&& config.isNeedOpenOnOfficeWebsite()) {
			if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {
				Intent i = new Intent(this, RegisterDiyRingActivity.class);
				i.putExtra("tag_ring_reg_type", 2);
				startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE); 
			} else {
				Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
			}
		} else {
			Intent i = new Intent(this, RegisterDiyRingActivity.class);
			i.putExtra("tag_ring_reg_type", type);
			startActivityForResult(i, REGISTER_DIY_RING_REQUEST_CODE);
		}
	}
	
	public void gotoRegisterRingtoneActivity() {
		final ConfigInfo config = App.getInstance().getConfig();
		// Users who must open the service on the website get a toast instead. Otherwise the
		// registration screen opens without waiting for a result.
		if (config.isNeedOpenOnOfficeWebsite()) {
			Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
		} else {
			Intent i = new Intent(this, RegisterRingActivity.class);
			startActivity(i);
		}
	}
	
	private void startTabActivity(String id, Class<?> cls) {
		// search returns -1 when no group with this id exists, and then a new one is created under
		// the id. Otherwise the existing group is brought back, keeping its state.
		int index = mStack.search(id);
		if(index == -1){
			Intent in = new Intent();
			in.setClass(this, cls);
			this.addActivity(id,in, -1, -1);
		}else{
			this.switchToTab(id);
		}
	}

	@Override
	public void onLoginStatusChanged(boolean isLogin, String caller) {
		if (isLogin) {
			mUserBtn.setBackgroundResource(R.drawable.btn_usercenter_islogin);
		} else {
			mUserBtn.setBackgroundResource(R.drawable.btn_usercenter);
		}
		
		final TabContentActivityGroup child = (TabContentActivityGroup)getLocalActivityManager().getCurrentActivity();
		final Activity topActivity = child.getLocalActivityManager().getCurrentActivity();
		// Only after a successful login, and only when the web login page from login() is on top,
		// is that page popped to return to the previous screen.
		if ((topActivity instanceof LoginActivity) && isLogin) {
			child.switchPrevActivity(false);
		}
	}
	
	public void startRotateRefresh() {
		// The spinner runs only while a web page is shown. The old animation is cleared first, so
		// repeated refreshes do not stack rotations.
		final Activity act = getCurActivity();
		if (act instanceof WebViewActivity) {
			stopRotateRefresh();
			runOnUiThread(new Runnable() {
				public void run() {
					LinearInterpolator lin=new LinearInterpolator();
					// Rotates a full turn around the button's centre (0.5 of its own width and
					// height) every 1000 ms, repeating indefinitely. The linear interpolator keeps
					// the speed constant, with no slowdown at each turn.
					RotateAnimation am =new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f );
					am.setDuration(1000); // 设置动画的过渡时间
					am.setRepeatCount(Animation.INFINITE); // 不停顿循环旋转
					am.setRepeatCount(Animation.INFINITE);   
					am.setInterpolator(lin);
					mRefresh.invalidate();
					mRefresh.startAnimation(am);
					Log.e("加载动画", "启动");
				}
			});
		}
	}
	
	public void stopRotateRefresh() {
		// Goes through runOnUiThread so WebViewActivity code on any thread can stop the spinner.
		runOnUiThread(new Runnable() {
			public void run() {
				Log.e("加载动画", "停止");
				mRefresh.clearAnimation();//先停止上一个动画
				mRefresh.invalidate();
			}
		});
	}
	
	public void switchToRingEdit() {
		// Unlike onClick, this does not check whether tab one is already current. It always
		// applies the manager-mode icons to tabs three and four.
		mRingTabLayoutOne.setBackgroundResource(R.drawable.ring_tab_bg_select);
		mCurTabView.setBackgroundColor(Color.TRANSPARENT);
		mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_select);
		mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
		mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_normal);
		mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_normal);
		mCurTabView = mRingTabLayoutOne;
		startTabActivity(ACTIVITY_ID_RINGEDIT, RingEditActivityGroup.class);
	}
	
	public void switchToRingRecord() {
	}
	
	public void switchToTaobao() {
	}
	
	public void switchToDayChange() {
	}
	
	public void switchToWorkManager() {
		// Does nothing in day-change mode. In manager mode it selects tab four, sets the manager
		// title and shows the works-management group; onResume calls it after a redirected
		// tab-four tap.
		if (!mIsSupportDayChange) {
			setPageTitle(getString(R.string.ringmgr));
			mRingTabLayoutFour.setBackgroundResource(R.drawable.ring_tab_bg_select);
			mRingTabImgOne.setImageResource(R.drawable.btn_ringedit_normal);
			mRingTabImgTwo.setImageResource(R.drawable.btn_record_studio_normal);
			mRingTabImgThree.setImageResource(R.drawable.btn_ringtaobao_normal);
			mRingTabImgFour.setImageResource(R.drawable.btn_ringmgr_select);
			mCurTabView.setBackgroundColor(Color.TRANSPARENT);
			mCurTabView = mRingTabLayoutFour;
			startTabActivity(ACTIVITY_ID_WORKS_MANAGE, RingWorksManageActivityGroup.class);
		}
	}
	
	private Activity getCurActivity() {
		// Two lookups: first the current tab group, then that group's own top activity, which is
		// the page actually on screen.
		final TabContentActivityGroup group = (TabContentActivityGroup) getLocalActivityManager().getCurrentActivity();
		final Activity act = group.getLocalActivityManager().getCurrentActivity();
		return act;
	}
}
