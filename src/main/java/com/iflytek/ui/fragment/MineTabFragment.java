/*
 * Runs the "mine" tab. It shows the signed-in user's header (avatar, name, ID, coins, VIP and
 * color-ring badges), the counts of shows, works, likes and downloads, the current color ring, and
 * the device's phone, alarm, SMS and notification sounds, and it links to many other screens.
 * Tasks handed to CacheForEverHelper and the time receiver report back through mHostHandler
 * messages: local sounds as REFRESH__INFO_FINISH, the cached main page as LOAD_MY_PAGE_FINISH and
 * minute ticks as MSG_UPDATE_ALERT_LABEL. Server answers arrive in onHttpRequestCompleted for the
 * main page and in onVolleyResponse for the color ring (id 221) and the coin balance (id 202).
 * Preview playback uses the base class player, and each play button's negated view id serves as
 * the play index. Most refreshes read the login state again from AppSession instead of keeping a
 * copy here.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.a.k;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.FriendsListCache;
import com.iflytek.config.AppConfig;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.CannotOpenDiyRingDialog;
import com.iflytek.control.dialog.OnOpenDiyRingListener;
import com.iflytek.control.dialog.OpenDiyRingOption;
import com.iflytek.control.dialog.DiyRingOpenDialog;
import com.iflytek.control.dialog.OpenRingUnavailableDialog;
import com.iflytek.control.dialog.RingCheckListener;
import com.iflytek.control.dialog.RingSetResultDialog;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryDefColorRingProtocol;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyRequest;
import com.iflytek.http.protocol.queryusermoney.QueryUserMoneyResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.kuringalarmmanager.entities.KuringAlarm;
import com.iflytek.kuringalarmmanager.manager.NoticeAlarmManager;
import com.iflytek.kuringalarmmanager.ui.activity.AlarmListActivity;
import com.iflytek.phoneshow.activity.HomeActivity;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.RingPlayableItem;
import com.iflytek.player.item.StreamPlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.ExchangeVipActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.MyAccountManagerActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyRingShowActivity;
import com.iflytek.ui.NoDisturbSettingsActivity;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.UserStoreActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.GoldCoinActivity;
import com.iflytek.ui.bussness.OpenDiyRingCallback;
import com.iflytek.ui.bussness.BusinessOpenFlow;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.helper.AccountHelper;
import com.iflytek.ui.helper.AsyncLoadThread;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.RingCacheHelper;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.PhoneUtility;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TimeUtils;

import java.io.IOException;

/**
 * Implements the click, long-click, DIY-ring dialog and both HTTP listener interfaces itself, so
 * the same object is handed to views, dialogs and request senders as their listener.
 */
public class MineTabFragment extends BaseBLIVFragment implements OnClickListener, OnLongClickListener, OnOpenDiyRingListener,
		HttpResponseListener, VolleyResponseListener {
	// 获取用户的基本信息,包括用户各项数量
	public static final int CMD_LOGIN_GET_USERINFO = 504;

	// 登陆后获取制作
	public static final int CMD_LOGIN_GET_MAKE = 505;

	// 登陆后获取喜欢
	public static final int CMD_LOGIN_GET_LIKE = 506;

	// 登陆后获取秀场
	public static final int CMD_LOGIN_GET_RINGSHOW = 507;

	/**
	 * Message codes that handleMessage switches on. The loading tasks and
	 * TimeMinutesChangedReceiver post them so their results are applied on the handler's thread.
	 */
	private static final int LOAD_INFO_FINISH = 100001;
	private static final int LOAD_MY_PAGE_FINISH = 100002;
	private static final int REFRESH__INFO_FINISH = 100003;
	private static final int MSG_UPDATE_ALERT_LABEL = 100004;
	private static final int MSG_UPDATE_LIST_WHEN_ALERT = 100005;

	/**
	 * Kinds of sound being previewed. These numbers differ from the 0–4 indices used by mSetType
	 * and setMarqueeStatus, where 1 means the phone ring and 4 the notification sound.
	 */
	private static final int PLAY_TYPE_COLORRING = 0;
	private static final int PLAY_TYPE_ALARM = 1;
	private static final int PLAY_TYPE_SMS = 2;
	private static final int PLAY_TYPE_NOTIFI = 3;
	private static final int PLAY_TYPE_DEFAULT_RING = 4;

	/**
	 * Title rows for the five sounds. setMarqueeStatus lets only the row being previewed scroll
	 * and cuts the others at the end.
	 */
	private AlwaysMarqueeTextView mColorRingTv;
	private AlwaysMarqueeTextView mAlarmTv;
	private AlwaysMarqueeTextView mDefaultRingTv;
	private AlwaysMarqueeTextView mSmsTv;
	private AlwaysMarqueeTextView mNotifiTv;

	private SimpleDraweeView mUserImageView;
	private TextView mUserNameView;
	private TextView mMoneyCountTv;

	private View mExchangeVipLayout;

	private View mRingCheckLayout;

	private TextView mShowCount;
	private TextView mMakeCount;
	private TextView mLoveRingCount;

	/**
	 * Set from the download scan callback through post, so the text change runs on the UI thread.
	 */
	TextView mDownloadCount;

	private TextView mSetAlarm;
	private TextView mSetSms;
	private TextView mSetNotifi;
	private TextView mSetDefaultRing;

	private View mContactRingLayout;

	/**
	 * Preview buttons. Their view ids, negated, are used as play indices, and
	 * setPlayStatusOnWindow maps an id back to the button that should look active.
	 */
	private PlayButton mPlayColorRing;
	private PlayButton mPlayAlarm;
	private PlayButton mPlaySms;
	private PlayButton mPlayRingTone;
	private PlayButton mPlayNotifi;

	private ScrollView mScrollView;

	private TextView mCallerTv;

	private View mCallShowMakeNewTip;

	/**
	 * 通知音效作品
	 */
	private View mNotifiLayout;

	private TextView mSetColorRing;

	private View mDefaultRingLayout;

	private View mSMSLayout;

	private TextView mUesrIdTv;

	/**
	 * Which sound the ring picker opens for, sent as the "type" extra. onClick uses 0 for the
	 * color ring, 1 for the phone ring, 2 for the alarm, 3 for SMS and 4 for the notification
	 * sound.
	 */
	private int mSetType;

	private View mMsgBtn;

	private TextView mMsgCount;

	/**
	 * Kept so that a second tap while the dialog is showing does not open another copy.
	 */
	private RingSetResultDialog mRingCheckDialog;

	private View mUserImgLayout;

	private View mBizStatusLayout;

	private TextView mCrStatusTv;

	private ImageView mCrIcon;

	private View mSettingsView;

	private View mCallshowLayout;

	private View mRedPoint;

	private View mDayRegisterBtn;

	private ImageView mDayRegisterIv;

	/**
	 * Frame animation taken from the check-in icon's background. While idle it rests on its last
	 * frame.
	 */
	private AnimationDrawable mDayRegisterAnim;

	private View mAlarmLayout;

	private View mAvoidModelLayout;

	private TextView mAvoidDisturbStatusTv;

	private TextView mCheckVip;
	private View mCheckVipLayout;

	/**
	 * Handles results from KuRingManagerService. It is registered in createView and unregistered
	 * in onDestroy. For a logged-in session it copies the auto-login data into the config, redraws
	 * the header, and rechecks the color ring without forcing a query.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (KuRingManagerService.ACTION_SERVICE_RESULT.equals(intent.getAction())) {
				// 获取KuringService运行结果
				ConfigInfo info = AppSession.getInstance().getConfigInfo();
				if (info != null && info.isLogin()) {
					setAutoLoginInfo();
					refreshUserInfo();
					showCurCorlorRingLayout(false);
				}
			}
		}
	};

	/**
	 * User id seen at the last refreshUserChangedInfo call. It is compared with the session's id
	 * to decide mIsUserChanged.
	 */
	private String mUserID;

	/**
	 * Caller number whose color ring was last requested. When the session holds a different
	 * caller, showCurCorlorRingLayout queries again.
	 */
	private String mCurCaller;

	private RelativeLayout mCRingLayout;

	/**
	 * Picks the cache file name for a preview. When mCurPlayCategory is -1 (every play button here
	 * sets it), a RingPlayableItem is named from its url through DownloadPathHelper, a
	 * StreamPlayableItem gives its own name, and any other type yields null. Other categories
	 * treat the object as a SuitItem.SuitRing.
	 */
	@Override
	protected String formatAudioCacheFileName(Object playableItem) {
		String name = null;
		if (mCurPlayCategory == -1) {
			if (playableItem instanceof RingPlayableItem) {
				String ringId = ((RingPlayableItem) playableItem).url;
				DownloadPathHelper.init();
				name = DownloadPathHelper.getFileName(ringId, "");
			} else if (playableItem instanceof StreamPlayableItem) {
				StreamPlayableItem streamPlayableItem = (StreamPlayableItem) playableItem;
				name = streamPlayableItem.getCacheFileName();
			}
		} else {
			name = formatPlayCacheFileByRingItem((SuitItem.SuitRing) playableItem);
		}
		return name;
	}

	/**
	 * When mCurPlayCategory is -1, the object given to playOrStop is already a PlayableItem and is
	 * used unchanged. Otherwise an item is built from the SuitRing and the resolved file.
	 */
	@Override
	protected PlayableItem createPlayableItem(Object playableItem,
			String playableFile) {
		PlayableItem item = null;
		if (mCurPlayCategory == -1) {
			item = (PlayableItem) playableItem;
		} else {
			item = createPlayableItemByRingItem((SuitItem.SuitRing) playableItem, playableFile);
		}

		return item;
	}

	/**
	 * Counts as the same preview only if the wanted type equals the playing type, both references
	 * point to the very same object, and the index and category both match.
	 */
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playableItem,
			PlayableItem urPlayItem, int urPlayCategory, int urPlayIndex) {
		return mCurPlayType == mWantPlayType && playableItem == urPlayItem
				&& mCurPlayIndex == urPlayIndex
				&& mCurPlayCategory == urPlayCategory;
	}

	@Override
	public void notifySetColorRingAdapter() {
	}

	/**
	 * mWantPlayType is set when a play button is tapped, and onPlayerStarted copies it into
	 * mCurPlayType. The two can therefore differ while a new preview is still starting.
	 */
	private int mCurPlayType = -1;

	private int mWantPlayType = -1;

	/**
	 * Last known current color ring. It is null when none is set, when the user is unbound or
	 * logged out, or before the first answer. A later failed query leaves an older value in place.
	 */
	private RingResItem mDefaultRingInfo = null;

	/**
	 * Inflates the tab, caches its views and routes almost all taps to this fragment's onClick. It
	 * also registers mBroadcastReceiver and decides which optional rows appear: the notification
	 * sound, and the weather alarm versus the plain alarm.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container here.
		View contentView = inflater.inflate(R.layout.fragment_mine_tab, null);
		TextView titleTv = (TextView) contentView.findViewById(R.id.title_bar_tv_title);
		titleTv.setText(R.string.tab_me);

		mScrollView = (ScrollView) contentView.findViewById(R.id.fragment_mine_tab_scrollview);

		mCallShowMakeNewTip = contentView.findViewById(R.id.fragment_mine_tab_calshow_make_new_tip);

		mSettingsView = contentView.findViewById(R.id.fragment_mine_mine_settings);
		mSettingsView.setOnClickListener(this);

		mMsgBtn = contentView.findViewById(R.id.my_ring_layout_msg_btn);
		mMsgBtn.setOnClickListener(this);

		mMsgCount = (TextView) contentView.findViewById(R.id.my_ring_layout_msg_unread_count);

		mDayRegisterBtn = contentView.findViewById(R.id.fragment_mine_tab_day_register_btn);
		mDayRegisterBtn.setOnClickListener(this);
		mDayRegisterIv = (ImageView) contentView.findViewById(R.id.fragment_mine_tab_day_register_iv);
		mDayRegisterAnim = (AnimationDrawable) mDayRegisterIv.getBackground();
		// Shows the last frame so the check-in icon looks still until setDayRegisterIv starts the
		// animation.
		mDayRegisterAnim.selectDrawable(mDayRegisterAnim.getNumberOfFrames() - 1);

		mDiyBtn = contentView.findViewById(R.id.diy_layout);
		mDiyBtn.setOnClickListener(this);
		mCheckVip = (TextView) contentView.findViewById(R.id.fragment_mine_bizstatus_tv_check_vip);
		mCheckVipLayout = contentView.findViewById(R.id.fragment_mine_bizstatus_tv_check_vip_layout);
		mCheckVip.setOnClickListener(this);
		mCheckVipLayout.setOnClickListener(this);
		mRedPoint = contentView.findViewById(R.id.fragment_mine_red_point);
		// The red point mirrors AccountHelper.showRedPoint. onResume repeats this check so the
		// point follows later changes.
		if (AccountHelper.getInstance().showRedPoint) {
			mRedPoint.setVisibility(View.VISIBLE);
		} else {
			if (mRedPoint.getVisibility() != View.GONE) {
				mRedPoint.setVisibility(View.GONE);
			}
		}

		mUserImgLayout = contentView.findViewById(R.id.fragment_mine_img_layout);
		mUserImgLayout.setOnClickListener(this);

		mUserImageView = (SimpleDraweeView) contentView.findViewById(R.id.fragment_mine_img);
		mVipImg = (ImageView) contentView.findViewById(R.id.fragment_mine_vip_img);
		mUserNameView = (TextView) contentView.findViewById(R.id.fragment_mine_tab_tv_user_name);
		mUserNameView.setOnClickListener(this);

		mBizStatusLayout = contentView.findViewById(R.id.fragment_mine_bizstatus_layout);
		mBizStatusLayout.setVisibility(View.VISIBLE);
		mBizStatusLayout.setOnClickListener(this);

		mCrStatusTv = (TextView) contentView.findViewById(R.id.fragment_mine_bizstatus_tv_cr);
		mCrIcon = (ImageView) contentView.findViewById(R.id.fragment_mine_bizstatus_img_cr);
		mMoneyIcon = contentView.findViewById(R.id.fragment_mine_tab_iv_money);
		mMoneyCountTv = (TextView) contentView.findViewById(R.id.fragment_mine_tab_tv_user_money);

		mUesrIdTv = (TextView) contentView.findViewById(R.id.fragment_mine_tab_uid_copy);
		mUesrIdTv.setOnLongClickListener(this);

		// 彩铃作品部分
		// 铃音作品部分
		mCRingLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_mine_tab_cringtone_layout);

		mColorRingTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.fragment_mine_cr_tv_title);
		mAlarmTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.fragment_mine_alarm_tv_title);
		mSmsTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.fragment_mine_sms_tv_title);
		mNotifiTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.fragment_mine_notifi_tv_title);
		mDefaultRingTv = (AlwaysMarqueeTextView) contentView.findViewById(R.id.fragment_mine_deafult_tv_title);

		mPlayColorRing = (PlayButton) contentView.findViewById(R.id.fragment_mine_cr_btn_play);
		mPlayAlarm = (PlayButton) contentView.findViewById(R.id.fragment_mine_alarm_btn_play);
		mPlaySms = (PlayButton) contentView.findViewById(R.id.fragment_mine_sms_btn_play);
		mPlayRingTone = (PlayButton) contentView.findViewById(R.id.fragment_mine_phone_btn_play);
		mPlayNotifi = (PlayButton) contentView.findViewById(R.id.fragment_mine_notifi_btn_play);

		mPlayColorRing.setPauseBgImg(R.drawable.list_btn_play);
		mPlaySms.setPauseBgImg(R.drawable.list_btn_play);
		mPlayAlarm.setPauseBgImg(R.drawable.list_btn_play);
		mPlayRingTone.setPauseBgImg(R.drawable.list_btn_play);
		mPlayNotifi.setPauseBgImg(R.drawable.list_btn_play);

		mPlayColorRing.setPlayStatusIcon(R.drawable.list_btn_sounding);
		mPlaySms.setPlayStatusIcon(R.drawable.list_btn_sounding);
		mPlayAlarm.setPlayStatusIcon(R.drawable.list_btn_sounding);
		mPlayRingTone.setPlayStatusIcon(R.drawable.list_btn_sounding);
		mPlayNotifi.setPlayStatusIcon(R.drawable.list_btn_sounding);

		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Converts 26 dp to pixels for this display, and the int cast truncates. For example,
		// density 1.5 gives 39, and density 2.75 gives 71.5, stored as 71.
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, metric);
		mPlayColorRing.setContentSize(dp);
		mPlaySms.setContentSize(dp);
		mPlayAlarm.setContentSize(dp);
		mPlayRingTone.setContentSize(dp);
		mPlayNotifi.setContentSize(dp);

		mSetColorRing = (TextView) contentView.findViewById(R.id.fragment_mine_cr_set_btn);
		mSetAlarm = (TextView) contentView.findViewById(R.id.fragment_mine_alarm_set_btn);
		mSetSms = (TextView) contentView.findViewById(R.id.fragment_mine_sms_set_btn);
		mSetNotifi = (TextView) contentView.findViewById(R.id.fragment_mine_notifi_set_btn);
		mSetDefaultRing = (TextView) contentView.findViewById(R.id.fragment_mine_phone_set_btn);

		mCallerTv = (TextView) contentView.findViewById(R.id.fragment_mine_tab_tv_caller);

		mPlayColorRing.setOnClickListener(this);
		mPlayAlarm.setOnClickListener(this);
		mPlaySms.setOnClickListener(this);
		mPlayRingTone.setOnClickListener(this);
		mPlayNotifi.setOnClickListener(this);

		mSetColorRing.setOnClickListener(this);
		mSetAlarm.setOnClickListener(this);
		mSetSms.setOnClickListener(this);
		mSetNotifi.setOnClickListener(this);
		mSetDefaultRing.setOnClickListener(this);
		mCRingLayout.setOnClickListener(this);

		// 设置铃音作品部分
		mAlarmLayout = contentView.findViewById(R.id.fragment_mine_alarm_layout);
		mAlarmLayout.setOnClickListener(this);

		mSMSLayout = contentView.findViewById(R.id.fragment_mine_sms_layout);
		mSMSLayout.setOnClickListener(this);

		mDefaultRingLayout = contentView.findViewById(R.id.fragment_mine_phone_layout);
		mDefaultRingLayout.setOnClickListener(this);

		mNotifiLayout = contentView.findViewById(R.id.fragment_mine_notifi_layout);
		mNotifiLayout.setOnClickListener(this);

		mContactRingLayout = contentView.findViewById(R.id.fragment_mine_tab_set_contacts_ring);
		mContactRingLayout.setOnClickListener(this);

		mAvoidModelLayout = contentView.findViewById(R.id.fragment_mine_tab_avoid_model);
		mAvoidDisturbStatusTv = (TextView) contentView.findViewById(R.id.fragment_mine_tab_avoid_disturb_status_tv);
		mAvoidModelLayout.setOnClickListener(this);

		mRingCheckLayout = contentView.findViewById(R.id.fragment_mine_tab_ring_checkup);
		mRingCheckLayout.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(KuRingManagerService.ACTION_SERVICE_RESULT);
		// Registered as not exported, so other apps cannot deliver this action to it. onDestroy
		// unregisters it.
		mActivity.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		mShowCount = (TextView) contentView.findViewById(R.id.fragment_mine_tab_show_count);
		mMakeCount = (TextView) contentView.findViewById(R.id.fragment_mine_tab_make_count);
		mLoveRingCount = (TextView) contentView.findViewById(R.id.fragment_mine_tab_loveringtone_count);
		mDownloadCount = (TextView) contentView.findViewById(R.id.fragment_mine_tab_download_count);

		contentView.findViewById(R.id.fragment_mine_tab_show_layout).setOnClickListener(this);
		contentView.findViewById(R.id.fragment_mine_tab_show_tv).setOnClickListener(this);
		contentView.findViewById(R.id.fragment_mine_tab_make_layout).setOnClickListener(this);
		contentView.findViewById(R.id.fragment_mine_tab_make_tv).setOnClickListener(this);
		contentView.findViewById(R.id.fragment_mine_tab_loveringtone_layout).setOnClickListener(this);
		contentView.findViewById(R.id.fragment_mine_tab_loveringtone_tv).setOnClickListener(this);
		contentView.findViewById(R.id.fragment_mine_tab_download_layout).setOnClickListener(this);
		contentView.findViewById(R.id.fragment_mine_tab_download_tv).setOnClickListener(this);

		mMakeNewTip = contentView.findViewById(R.id.fragment_mine_tab_make_new_tip);
		mLoveNewTip = contentView.findViewById(R.id.fragment_mine_tab_loveringtone_new_tip);
		mDownNewTip = contentView.findViewById(R.id.fragment_mine_tab_download_new_tip);
		mShowNewTip = contentView.findViewById(R.id.fragment_mine_tab_show_new_tip);

		// Every "new" badge starts hidden. refreshNewTip, called from onResume, shows the ones
		// whose AccountHelper flags are set.
		mMakeNewTip.setVisibility(View.GONE);
		mLoveNewTip.setVisibility(View.GONE);
		mDownNewTip.setVisibility(View.GONE);
		mShowNewTip.setVisibility(View.GONE);

		new PhoneUtility();
		// The notification-sound row appears only where PhoneUtility reports notification
		// ringtones as supported.
		boolean showTips = PhoneUtility.isNotifiRingSupported();
		if (showTips) {
			mNotifiLayout.setVisibility(View.VISIBLE);
		} else {
			mNotifiLayout.setVisibility(View.GONE);
		}

		mCallshowLayout = contentView.findViewById(R.id.fragment_mine_call_show_layout);
		mCallshowLayout.setOnClickListener(this);
		if (AccountHelper.getInstance().isCallShowNew()) {
			mCallShowMakeNewTip.setVisibility(View.VISIBLE);
		} else {
			mCallShowMakeNewTip.setVisibility(View.GONE);
		}

		mExchangeVipLayout = contentView.findViewById(R.id.fragment_mine_tab_exchange_vip);
		mExchangeVipLayout.setOnClickListener(this);
		// Location labels and type passed to statistics calls and to started screens as "tag_loc".
		mLoc = "我的";
		mLocName = "我的";
		mLocType = NewStat.LOCTYPE_MINETAB;
		mWeatherAlarmLayout = contentView.findViewById(R.id.fragment_minetab_layout_weather_alarm_layout);
		mWeatherAlarmLayout.setOnClickListener(this);
		mWeatherAlarmSubTV = (TextView) contentView.findViewById(R.id.fragment_minetab_tv_weather_alarm_text_sub);
		mWeatherAlarmNewIcon = contentView.findViewById(R.id.fragment_minetab_img_weather_alarm_icon_new);


		// Starts true so that the first onResume queries the next weather alarm instead of using
		// an empty cache.
		mHasVisitAlarmListAct = true;
		// The weather alarm entry replaces the plain alarm row only when the feature is enabled
		// and the device runs below Android 5.0. In every other case the plain alarm row is shown.
		if (AppConfig.isWeatherAlarmEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			mWeatherAlarmLayout.setVisibility(View.VISIBLE);
			// 天气闹钟替代普通闹钟入口
			mAlarmLayout.setVisibility(View.GONE);
		} else {
			mWeatherAlarmLayout.setVisibility(View.GONE);
			mAlarmLayout.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	private View mDiyBtn;

	private View mMoneyIcon;

	private View mWeatherAlarmLayout;

	private View mWeatherAlarmNewIcon;

	private TextView mWeatherAlarmSubTV;

	/**
	 * Runs each time the tab becomes the current page. It clears the four local sounds and starts
	 * reloading them, and REFRESH__INFO_FINISH later redraws those rows.
	 */
	@Override
	public void onPageStart() {
		super.onPageStart();
		mCurRingtone = null;
		mCurSms = null;
		mCurAlarm = null;
		mCurNotifi = null;
		CacheForEverHelper.execute(mLoadingRingsTask);
		if (mAvoidDisturbStatusTv != null) {
			if (MyApplication.getInstance().getNoDisturbSettings().mWorking) {
				mAvoidDisturbStatusTv.setText("已启用");
			} else {
				mAvoidDisturbStatusTv.setText("已关闭");
			}
		}
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info != null && info.isLogin()) {
			// On the first visit the counts come from the disk cache: LOAD_MY_PAGE_FINISH shows
			// them and then asks the server. Later visits ask the server directly.
			if (mQueryMainPageResult == null) {
				CacheForEverHelper.execute(mLoadingMainPageTask);
			} else {
				requestMainPage();
			}
		} else {
			// Logged out, the show, work and like counts read 0. The download count comes from the
			// local scan below in both cases.
			mMakeCount.setText("0");
			mLoveRingCount.setText("0");
			mShowCount.setText("0");
		}

		startScanDownloadRing();
	}

	@Override
	public void onPageEnd() {
		super.onPageEnd();
		stopDayRegisterAnim();
	}

	/**
	 * Syncs each "new" badge with flags in AccountHelper and, for the weather alarm, with a
	 * SharedPreferences flag. Each view is null-checked, so the call does nothing for views not
	 * yet created.
	 */
	public void refreshNewTip() {
		if(mWeatherAlarmNewIcon != null){
			SharedPreferences settingPreferences = mActivity.getSharedPreferences("sp_file_name", Context.MODE_PRIVATE);
			boolean hasVisitAlaramList = settingPreferences.getBoolean("has_visit_weather_alarm", false);
			if(hasVisitAlaramList){
				mWeatherAlarmNewIcon.setVisibility(View.GONE);
			}else{
				mWeatherAlarmNewIcon.setVisibility(View.VISIBLE);
			}
		}
		if (mMakeNewTip != null) {
			if (AccountHelper.getInstance().hasNewMake) {
				mMakeNewTip.setVisibility(View.VISIBLE);
			} else {
				mMakeNewTip.setVisibility(View.GONE);
			}
		}
		if (mLoveNewTip != null) {
			if (AccountHelper.getInstance().hasNewLikeRing || AccountHelper.getInstance().hasNewLikeMv) {
				mLoveNewTip.setVisibility(View.VISIBLE);
			} else {
				mLoveNewTip.setVisibility(View.GONE);
			}

		}
		if (mDownNewTip != null) {
			if (AccountHelper.getInstance().hasNewDownload) {
				mDownNewTip.setVisibility(View.VISIBLE);
			} else {
				mDownNewTip.setVisibility(View.GONE);
			}
		}
		if (mShowNewTip != null) {
			if (AccountHelper.getInstance().hasNewRingShow) {
				mShowNewTip.setVisibility(View.VISIBLE);
			} else {
				mShowNewTip.setVisibility(View.GONE);
			}
		}
		if (mMsgCount != null) {
			int count = AccountHelper.getInstance().mMessageCount;
			// A count of 0 or less hides the badge, 1–99 shows the number, and 100 or more shows
			// an ellipsis. For example, 7 shows "7" and 250 shows "…".
			if (count <= 0) {
				mMsgCount.setVisibility(View.GONE);
			} else if (count > 0 && count < 100) {
				mMsgCount.setVisibility(View.VISIBLE);
				mMsgCount.setText(String.valueOf(count));
			} else if (count >= 100) {
				mMsgCount.setVisibility(View.VISIBLE);
				mMsgCount.setText("…");
			}
		}
	}

	/**
	 * Counts downloaded rings through AsyncLoadThread, and only blockNum is shown. The callback
	 * posts to mDownloadCount so the text is set on the UI thread: 0 or less shows "0", 1–99 the
	 * number, and 100 or more an ellipsis.
	 */
	private void startScanDownloadRing() {
		AsyncLoadThread task = new AsyncLoadThread();
		task.scan(new RingNumChangeListener() {

			@Override
			public void onDownRingNumtChanged(final int blockNum, int unblockNum) {

				mDownloadCount.post(new Runnable() {
					@Override
					public void run() {
						if (blockNum > 0 && blockNum < 100) {
							mDownloadCount.setText(String.valueOf(blockNum));
						} else if (blockNum >= 100) {
							mDownloadCount.setText("…");
						} else {
							mDownloadCount.setText("0");
						}
					}

				});
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		initWeatherAlarmSubText(mHasVisitAlarmListAct);
		mHasVisitAlarmListAct = false;
		refreshNewTip();
		if (AccountHelper.getInstance().showRedPoint) {
			mRedPoint.setVisibility(View.VISIBLE);
		} else {
			if (mRedPoint.getVisibility() != View.GONE) {
				mRedPoint.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(mBroadcastReceiver);
		HttpRequestManager.cancelRequest(Integer.valueOf(221));
		// Same condition as the registration in onCreate, plus a null check.
		if(AppConfig.isWeatherAlarmEnabled() && mTimeChangedReceiver !=null){
			mActivity.unregisterReceiver(mTimeChangedReceiver);
		}
	}

	@Override
	protected void onHandleInitLogic() {

		refreshUserChangedInfo();
		refreshUserInfo();
	}

	/**
	 * Compares the session user with mUserID and remembers the new one. Logged in as "42" after
	 * "17" gives true, and "42" a second time gives false. When logged out, the result is true
	 * only if StringUtils.isEmpty reports mUserID as empty, and mUserID is then cleared.
	 */
	private void refreshUserChangedInfo() {
		mIsUserChanged = false;
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info != null && !info.isNotLogin()) {
			String uid = info.getUserId();
			mIsUserChanged = !uid.equals(mUserID);
			mUserID = uid;

		} else {
			mIsUserChanged = StringUtils.isEmpty((CharSequence) mUserID);
			mUserID = null;
		}
	}

	private boolean mIsUserChanged = false;

	protected RequestHandle mReqHandler;

	/**
	 * While true, updateMyInfo leaves the avatar unchanged so it does not overwrite an icon being
	 * replaced.
	 */
	private boolean mIsChangingUserIcon = false;

	/**
	 * Device sounds read by LocalRingsLoader. The loading task writes them and the handler reads
	 * them. Any of them may be null, and each use checks for that.
	 */
	AudioInfo mCurRingtone;

	AudioInfo mCurSms;

	AudioInfo mCurAlarm;

	AudioInfo mCurNotifi;

	/**
	 * Reads the four system sounds and only then posts REFRESH__INFO_FINISH, so the handler never
	 * sees fields that are still being assigned.
	 */
	Runnable mLoadingRingsTask = new Runnable() {

		@Override
		public void run() {
			LocalRingsLoader loader = new LocalRingsLoader(mActivity);
			mCurRingtone = loader.mRingtone;
			mCurAlarm = loader.mAlarm;
			mCurSms = loader.mMessage;
			mCurNotifi = loader.mNotification;
			mHostHandler.sendEmptyMessage(REFRESH__INFO_FINISH);
		}
	};

	/**
	 * Loads the result that cacheMainPage stored under the same "key_main_page_<userId>" key.
	 * LOAD_MY_PAGE_FINISH is sent even when nothing was loaded, so the server request still
	 * follows.
	 */
	private Runnable mLoadingMainPageTask = new Runnable() {
		@Override
		public void run() {
			ConfigInfo info = AppSession.getInstance().getConfigInfo();
			if (info != null && info.isLogin()) {
				mQueryMainPageResult = (QueryMainPageResult) CacheForEverHelper.load(String.format("key_main_page_%s",
						info.getUserId()), QueryMainPageResult.class, -1, false);
			}
			mHostHandler.sendEmptyMessage(LOAD_MY_PAGE_FINISH);
		}
	};

	QueryMainPageResult mQueryMainPageResult;

	/**
	 * Redraws the header from the session config. Logged out, it shows the default avatar and a
	 * login prompt and hides every badge. Otherwise it shows the business row, shows the VIP check
	 * only with a bound caller, updates name, coins and ID, redraws the DIY status for full
	 * logins, and requests a fresh coin balance.
	 */
	private void refreshUserInfo() {
		ConfigInfo c = AppSession.getInstance().getConfigInfo();
		if (c == null || c.isNotLogin()) {
			// 设置默认的头像和未登录
			loadUserImage(null);
			mUserNameView.setText("立即登录");
			ViewHelper.setGenderIcon(mUserNameView, ViewHelper.Gender.None, 0, 0);
			mUesrIdTv.setVisibility(View.GONE);
			mBizStatusLayout.setVisibility(View.GONE);
			mMoneyIcon.setVisibility(View.GONE);
			mMoneyCountTv.setVisibility(View.GONE);
			mVipImg.setVisibility(View.GONE);
			mCheckVipLayout.setVisibility(View.GONE);
			mCrStatusTv.setVisibility(View.GONE);
			mCrIcon.setVisibility(View.GONE);
		} else {
			mBizStatusLayout.setVisibility(View.VISIBLE);
			if (c.isLogin() && c.hasCaller()) {
				mCheckVipLayout.setVisibility(View.VISIBLE);
			} else {
				mCheckVipLayout.setVisibility(View.GONE);
			}
			updateMyInfo(c);
			// isNotLogin and isLogin are checked separately. A state that is neither still takes
			// this branch but skips the DIY status redraw.
			if (c.isLogin()) {
				refreshUserDiyStatus();
			}
			requestUserMoney();
		}
		// Without a login, a successful auto-login whose ring status has been queried can still
		// offer the VIP button. This happens when mDiyStatus is "2", the business info allows
		// opening, and an opt-code check is needed.
		if ((c == null || !c.isLogin()) && MyApplication.getInstance().isAutoLoginSuccess() && MyApplication.getInstance().isRingStatusQueried()) {
			if ("2".equalsIgnoreCase(MyApplication.getInstance().mAutoLoginRingStatus.mDiyStatus)) {
				UserBussnessInfo userBussnessInfo = MyApplication.getInstance().mAutoLoginResult.getUserBussnessInfo();
				if (userBussnessInfo != null) {
					RingBussnessInfo bussnessInfo = userBussnessInfo.getBussnessInfo();
					if (bussnessInfo != null) {
						if (bussnessInfo.isCanOpenDiyRing()) {
							if (bussnessInfo.isNeedOpenOptCodeChk()) {
								mCheckVip.setText("开通VIP");
								mCheckVip.setTextColor(getResources().getColor(R.color.check_vip));
								Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_vip_left);
								k.a(mCheckVip, drawableLeft);
								mCheckVipLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
		setDayRegisterIv();
	}

	/**
	 * Both branches behave the same way: the avatar reloads from mHeadPicUrl unless
	 * mIsChangingUserIcon is set.
	 */
	private void updateMyInfo(ConfigInfo info) {
		if(info != null) {
			if(info.getAccountInfo() != null) {
				String url = info.getAccountInfo().mHeadPicUrl;
				if (mIsUserChanged) {
					// 更新主页头像
					if(!mIsChangingUserIcon) {
						loadUserImage(url);
					}
				} else {
					// 更新主页头像
					if(!mIsChangingUserIcon) {
						loadUserImage(url);
					}
				}
			}
			// Nickname, gender icon, coins and external ID are refreshed only for a full login.
			// The nickname and ID are also kept for the long-press copy.
			if (info.isLogin()) {
				// 更新用户名
				mUserNameView.setText(info.getAccountInfo().formatNickName());
				ViewHelper.Gender gender = info.getAccountInfo().getGender();
				ViewHelper.setGenderIcon(mUserNameView, gender, 0, 0);
				updateMoney(info.getMoney());
				mUserNick = info.getAccountInfo().formatNickName();
				mUserExtId =  info.getUserExtId();
				updateUserId(mUserExtId);
			}
		}
	}

	/**
	 * An empty external ID hides the row. Otherwise it shows as "ID:" followed by the ID.
	 */
	private void updateUserId(String extid) {
		if (StringUtils.isEmpty((CharSequence) extid)) {
			mUesrIdTv.setVisibility(View.GONE);
		} else {
			mUesrIdTv.setText("ID:" + extid);
			mUesrIdTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the coin label with a count formatted by NumberFormatter, and makes the icon and label
	 * visible, since refreshUserInfo hides them for logged-out users.
	 */
	private void updateMoney(long money) {
		mMoneyCountTv.setText("金币" + NumberFormatter.formatCount(money));
		mMoneyIcon.setVisibility(View.VISIBLE);
		mMoneyCountTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Decides whether the color-ring row needs a server query. For a bound user, a new caller
	 * always queries, and forceRefresh queries. Otherwise it queries only when nothing is cached
	 * or AccountHelper holds a non-empty title that differs from the cached one. Unbound or
	 * logged-out users get their cached ring and caller cleared and see a prompt instead.
	 */
	private void showCurCorlorRingLayout(boolean forceRefresh) {
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		boolean isLogined = info.isLogin();
		boolean hasCaller = info.hasCaller();
		String caller = info.getCaller();

		if (isLogined && hasCaller) {
			mCallerTv.setText("彩铃  " + caller);
			// A changed caller triggers a query. This branch returns right after marking the
			// layout visible and sending the request.
			if (!caller.equals(mCurCaller)) {
				mCurCaller = caller;
				mCRingLayout.setVisibility(View.VISIBLE);
				// 获取当前彩铃的信息
				requestCurColorRing();
				return;
			} else if (forceRefresh) {
				requestCurColorRing();
			} else {
				// An empty title in AccountHelper is never treated as a change, so it alone does
				// not cause a query.
				String title = AccountHelper.getInstance().curColorRingTitle;
				if(mDefaultRingInfo==null || (StringUtils.isNotEmpty((CharSequence) title) && !title.equals(mDefaultRingInfo
						.getTitle()))) {
					// 当前彩铃信息缺失或已变化，重新获取一次数据。
					requestCurColorRing();
				}
			}
		} else {
			mDefaultRingInfo = null;
			mCurCaller = null;
			// The underline and blue color cover only the suffix. The prefix is 6 characters, so
			// "登录" spans 6–8 and "绑定手机号" spans 6–11.
			String text = "查看彩铃需要" + (!isLogined ? "登录" : "绑定手机号");
			SpannableString ss = new SpannableString(text);
			UnderlineSpan underLine = new UnderlineSpan();
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(
					R.color.item_tv_blue));
			ss.setSpan(underLine, "查看彩铃需要".length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置下划线
			ss.setSpan(colorSpan, "查看彩铃需要".length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字符串颜色样式
			mColorRingTv.setText(ss);
			mCallerTv.setText(R.string.unbind_phone_number);
			mPlayColorRing.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int cmd, RequestStat requestStat) {
		if (result == null) {
			onHttpRequestError(-1, cmd, null, null);
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result instanceof QueryMainPageResult) {
					onQueryMainPageOK((QueryMainPageResult) result);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(final int errType, final int cmd, String strResult, RequestStat requestStat) {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast(R.string.query_my_info_failed);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.fragment_mine_alarm_set_btn:
		case R.id.fragment_mine_alarm_layout:
			FlowerCollector.onEvent(mActivity, "click_setalarm_atcurring");
			mSetType = 2;
			onSetRingtone();
			break;
		case R.id.fragment_mine_sms_layout:
		case R.id.fragment_mine_sms_set_btn: {
			FlowerCollector.onEvent(mActivity, "click_setsms_atcurring");
			mSetType = 3;
			onSetRingtone();
			break;
		}
		case R.id.fragment_mine_cr_set_btn:
			FlowerCollector.onEvent(mActivity, "click_setcolorring_atcurring");
			mSetType = 0;
			onSetRingtone();
			break;
		case R.id.fragment_mine_tab_cringtone_layout:
			onClickColorRingLayout();
			break;
		case R.id.fragment_mine_phone_layout:
		case R.id.fragment_mine_phone_set_btn:
			FlowerCollector.onEvent(mActivity, "click_setphonering_atcurring");
			mSetType = 1;
			onSetRingtone();
			break;
		case R.id.diy_layout:
			gotoDiy();
			break;
		case R.id.fragment_mine_alarm_btn_play:
			mCurPlayCategory = -1;
			if (mCurAlarm != null && mCurAlarm.mPath != null) {
				mWantPlayType = PLAY_TYPE_ALARM;
				String file = mCurAlarm.mPath;
				playOrStop(new StreamPlayableItem(file), -vid);
				// Marquee indices follow the mSetType numbering (2 is the alarm), not the
				// PLAY_TYPE constants.
				setMarqueeStatus(2);
			}
			break;
		case R.id.fragment_mine_sms_btn_play:
			mCurPlayCategory = -1;
			if (mCurSms != null && mCurSms.mPath != null) {
				mWantPlayType = PLAY_TYPE_SMS;
				String file = mCurSms.mPath;
				playOrStop(new StreamPlayableItem(file), -vid);
				setMarqueeStatus(3);
			}
			break;
		case R.id.fragment_mine_phone_btn_play:
			mCurPlayCategory = -1;
			if (mCurRingtone != null && mCurRingtone.mPath != null) {
				mWantPlayType = PLAY_TYPE_DEFAULT_RING;
				String file = mCurRingtone.mPath;
				playOrStop(new StreamPlayableItem(file), -vid);
				setMarqueeStatus(1);
			}
			break;
		case R.id.fragment_mine_cr_btn_play:
			mCurPlayCategory = -1;
			if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
				mWantPlayType = PLAY_TYPE_COLORRING;
				String file = mDefaultRingInfo.getAudioUrl();
				String localFile = RingCacheHelper.getPlayPath(mActivity, file);
				RingPlayableItem tmp = new RingPlayableItem(localFile);
				int result = playOrStop(tmp, -vid);
				// A result of 1 from playOrStop switches the color-ring button to its loading
				// look. Other results leave the button to the player callbacks.
				if(result == 1) {
					mPlayColorRing.showLoading();
				}
				setMarqueeStatus(0);
			}
			break;
		case R.id.fragment_mine_notifi_btn_play:
			mCurPlayCategory = -1;
			if (mCurNotifi != null && StringUtils.isNotEmpty((CharSequence) mCurNotifi.mPath)) {
				mWantPlayType = PLAY_TYPE_NOTIFI;
				String file = mCurNotifi.mPath;
				playOrStop(new StreamPlayableItem(file), -vid);
				setMarqueeStatus(4);
			}
			break;
		case R.id.fragment_mine_notifi_set_btn:
		case R.id.fragment_mine_notifi_layout: {
			FlowerCollector.onEvent(mActivity, "click_setnotifi_atmine");
			mSetType = 4;
			onSetRingtone();
			break;
		}
		case R.id.fragment_mine_cr_tv_title:
			onUnBindedCaller(1);
			break;
		case R.id.my_ring_layout_msg_btn:
			gotoMsg();
			break;
		case R.id.fragment_mine_tab_exchange_vip:
			gotoExchangeVip();
			break;
		case R.id.fragment_mine_mine_settings:
			gotoSettings();
			break;
		case R.id.fragment_mine_tab_show_layout:
		case R.id.fragment_mine_tab_show_tv:
			gotoMyRingShow();
			break;
		case R.id.fragment_mine_tab_make_layout:
		case R.id.fragment_mine_tab_make_tv:
			gotoMyMake();
			break;
		case R.id.fragment_mine_tab_loveringtone_layout:
		case R.id.fragment_mine_tab_loveringtone_tv:
			gotoMyLike();
			break;
		case R.id.fragment_mine_tab_download_layout:
		case R.id.fragment_mine_tab_download_tv:
			gotoDownload();
			break;
		case R.id.fragment_mine_tab_set_contacts_ring:
		case R.id.fragment_mine_tab_sel_ring:
			FlowerCollector.onEvent(mActivity, "click_setcontactsring_atcurring");
			onSetContactsRing();
			break;
		case R.id.fragment_mine_tab_avoid_model:
			goToAvoidDisturbActivity();
			break;
		case R.id.fragment_mine_tab_ring_checkup: {
			showRingCheckDialog();
			break;
		}
		case R.id.fragment_mine_tab_tv_user_name:
		case R.id.fragment_mine_img_layout:
			refreshNewTip();
			gotoMyDetail();
			FlowerCollector.onEvent(mActivity, "click_userinfo_atmytab");
			break;
		case R.id.fragment_mine_bizstatus_layout:
			// Logged in, this opens the coin page. Otherwise it starts a login with code 15, which
			// this class's handleOtherCommand switch does not list.
			boolean login = AppSession.getInstance().getConfigInfo().isLogin();
			if (login) {
				gotoGoldMarket();
			} else {
				login(15);
			}
			break;
		case R.id.fragment_mine_tab_day_register_btn:
			goToDayRegisterPage();
			break;
		case R.id.fragment_mine_call_show_layout:
			gotoCallshow();
			break;
		case R.id.fragment_mine_bizstatus_tv_check_vip:
		case R.id.fragment_mine_bizstatus_tv_check_vip_layout:
			gotoCheckVip();
			break;
		case R.id.fragment_minetab_layout_weather_alarm_layout:
			onClickWeatherAlarmView();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_mine_tab_uid_copy: {
			ClipboardManager c = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(String.format(getString(R.string.wx_share_info_ext), mUserNick, mUserExtId));
			toast(getString(R.string.wx_share_id_success));
			break;
		}
		}
		return true;
	}

	/**
	 * Setting the flag makes the next onResume query the next alarm again, since the list screen
	 * may have changed it.
	 */
	private void onClickWeatherAlarmView() {
		Intent intent = new Intent(mActivity, AlarmListActivity.class);
		startActivity(intent);
		mHasVisitAlarmListAct = true;
	}

	private void gotoMsg() {
		// Clears the unread count before leaving, so refreshNewTip hides the badge when the user
		// returns.
		AccountHelper.getInstance().mMessageCount = 0;
		Intent intent = new Intent(mActivity, MessageActivity.class);
		intent.putExtra("tag_loc", mLoc);
		startActivity(intent,R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		analyseUserOptStat(mLoc, "消息", "", "1", 0, null);
	}

	private void gotoGoldMarket() {
		Intent intent = new Intent(mActivity, GoldCoinActivity.class);
		// The current coin count goes along as "amount" so the coin page can show it right away.
		intent.putExtra("amount", AppSession.getInstance().getConfigInfo().getMoneyCount());
		startActivity(intent,R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		analyseUserOptStat(mLoc, "金币", "", "1", 0, null);
	}


	/**
	 * Stops any preview first. Without a login, the login request carries CMD_LOGIN_GET_RINGSHOW
	 * so handleOtherCommand can come back here. The new-show flag is cleared only after the page
	 * has been started.
	 */
	private void gotoMyRingShow() {
		stopPlayer();
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info == null || !info.isLogin()) {
			login(CMD_LOGIN_GET_RINGSHOW);
			return;
		}
		Intent intent = new Intent(mActivity, MyRingShowActivity.class);
		intent.putExtra("tag_loc", mLoc);
		startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		AccountHelper.getInstance().hasNewRingShow = false;
	}

	private void gotoExchangeVip() {
		Intent intent = new Intent(mActivity, ExchangeVipActivity.class);
		startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	private void gotoEditInfo() {
		Intent intent = new Intent(mActivity, MyAccountManagerActivity.class);
		startActivity(intent,R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		FlowerCollector.onEvent(mActivity, "click_edit_userinfo");
	}

	private void gotoDiy() {
		Intent intent = new Intent(mActivity, CreateWorkActivity.class);
		startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		FlowerCollector.onEvent(mActivity, "click_create_at_minetab");
	}

	/**
	 * The first visit hides the call-show "new" tip and saves "callshow" as false, so
	 * isCallShowNew no longer shows it in later createView calls.
	 */
	private void gotoCallshow() {
		if(mCallShowMakeNewTip.getVisibility()==View.VISIBLE){
			mCallShowMakeNewTip.setVisibility(View.GONE);
			AccountHelper.getInstance().getPrefs().put("callshow", Boolean.valueOf(false));
		}
		if (mActivity != null) {
			HomeActivity.startActivity(mActivity);
		}

	}

	/**
	 * Builds a new dialog only when none exists or the last one is closed. Its change-ring
	 * callback reloads the local sounds so the rows show the new choice.
	 */
	private void showRingCheckDialog() {
		if (mRingCheckDialog == null || !mRingCheckDialog.isShowing()) {
			mRingCheckDialog = new RingSetResultDialog(mActivity,
					new RingCheckListener() {
						@Override
						public void onCheckRingPlayRing() {
						}

						@Override
						public void onCheckChangeRing() {
							CacheForEverHelper.execute(mLoadingRingsTask);
						}
					}, mAuthorizeManager);
			mRingCheckDialog.setLoc("我的");
			mRingCheckDialog.show();
			FlowerCollector.onEvent(mActivity, "click_ringcheck_at_minetab");
		}
	}

	/**
	 * Requires a login and otherwise resumes through CMD_LOGIN_GET_MAKE. The R_CODE_MAKE result
	 * lets onActivityResult update the work count.
	 */
	private void gotoMyMake() {
		stopPlayer();
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info == null || !info.isLogin()) {
			login(CMD_LOGIN_GET_MAKE);
			return;
		}
		AccountHelper.getInstance().hasNewMake = false;

		Intent intent = new Intent(mActivity, UserWorkActivity.class);
		intent.putExtra("isme", true);
		intent.putExtra("isstorepage", false);
		intent.putExtra("type", 0);
		startActivityForResult(intent, R_CODE_MAKE,R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		FlowerCollector.onEvent(mActivity, "enter_work_at_minetab");
	}

	private void gotoMyLike() {
		stopPlayer();
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info == null || !info.isLogin()) {
			login(CMD_LOGIN_GET_LIKE);
			return;
		}

		Intent intent = new Intent(mActivity, UserStoreActivity.class);
		// Opens on the MV tab only when there are new liked MVs and no new liked rings. With both
		// or neither, mvfirst is false.
		boolean mvfirst = AccountHelper.getInstance().hasNewLikeMv && !AccountHelper.getInstance().hasNewLikeRing;
		intent.putExtra("mvfirst", mvfirst);
		intent.putExtra("tag_loc", mLoc);
		startActivityForResult(intent, R_CODE_LIKE,R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		AccountHelper.getInstance().newShowCount = 0;
		AccountHelper.getInstance().newMakeCount = 0;
		AccountHelper.getInstance().setHasNewLikeRing(false);
		AccountHelper.getInstance().setHasNewLikeMv(false);
		FlowerCollector.onEvent(mActivity, "enter_store_at_minetab");
	}

	/**
	 * Uses the slide animation when the host is an AnimationActivity, and a plain start otherwise.
	 */
	private void gotoDownload() {
		AccountHelper.getInstance().hasNewDownload = false;
		Intent intent = new Intent(mActivity, UserWorkActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("tag_loc", mLoc);
		if(mActivity instanceof AnimationActivity){
			AnimationActivity ani = (AnimationActivity) mActivity;
			ani.startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}else{
			mActivity.startActivity(intent);
		}
		FlowerCollector.onEvent(mActivity, "enter_download_at_minetab");
	}

	/**
	 * Copies the auto-login account and business data into the session config, marks it changed,
	 * and saves it. A save failure is only printed. The ring and DIY statuses from auto-login go
	 * into both the config and FriendsListCache, keyed by the caller.
	 */
	private void setAutoLoginInfo() {
		ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
		if (configInfo == null)
			return;

		//登陆信息
		LoginResult loginResult = MyApplication.getInstance().mAutoLoginResult;
		if (loginResult != null) {
			configInfo.setUserBussnessInfo(loginResult.getUserBussnessInfo());
			configInfo.setAccountInfo(loginResult.getAccountInfo());
			AppSession.getInstance().configChanged = true;
			try {
				ConfigInfo.save(mActivity, configInfo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//用户状态信息（自动登录）
		QueryUserRingStatusResult result = MyApplication.getInstance().mAutoLoginRingStatus;
		if (result != null) {
			configInfo.setUserRingStatus2(result.getRingStatus(), true);
			configInfo.setUserDIYRingStatus2(result.getDiyStatus(), true, mActivity);
			FriendsListCache.saveDiyRingStatus(result.getDiyStatus(), configInfo.getCaller());
			FriendsListCache.saveRingStatus(result.getRingStatus(), configInfo.getCaller());
		}
	}

	/**
	 * Handles the VIP button. Logged out, it first applies the auto-login data and redraws, then
	 * opens the DIY flow in mode 2 when the user already has a color ring, or in mode 3 when the
	 * business info allows opening through the interface; otherwise it shows the unavailable
	 * dialog. Logged-in users go through the branches below.
	 */
	private void gotoCheckVip() {
		ConfigInfo c = AppSession.getInstance().getConfigInfo();
		if (c == null || c.isNotLogin()) {
			LoginResult loginResult = MyApplication.getInstance().mAutoLoginResult;
			if (mActivity != null) {
				setAutoLoginInfo();
				refreshUserInfo();
				showCurCorlorRingLayout(true);
				QueryUserRingStatusResult result = MyApplication.getInstance().mAutoLoginRingStatus;
				if (result.hasOpenRing()) {
					new BusinessOpenFlow().open(mActivity, 2, null, false, null, new OpenDiyRingCallback() {
						@Override
						public void onOpenDiyRingByCodeSuccess() {
							openDiyRingSuccess();
							refreshUserDiyStatus();
						}

						@Override
						public void onOpenDiyRingByCodeChangeCaller() {

						}

						@Override
						public void onOpenDiyRingByCodeHasOpen() {
							 onOpenDiyRingByCodeSuccess();
						}
					});

				} else {
					UserBussnessInfo userBussnessInfo = null;
					if (loginResult != null) {
						userBussnessInfo = loginResult.getUserBussnessInfo();
					}
					if (userBussnessInfo != null) {
						RingBussnessInfo bussnessInfo = userBussnessInfo.getBussnessInfo();
						if (bussnessInfo != null && bussnessInfo.canOpenRingOnInterface()) {
							new BusinessOpenFlow().open(mActivity, 3, null, false, null, new OpenDiyRingCallback() {
								@Override
								public void onOpenDiyRingByCodeSuccess() {
									openDiyRingSuccess();
								}

								@Override
								public void onOpenDiyRingByCodeChangeCaller() {

								}

								@Override
								public void onOpenDiyRingByCodeHasOpen() {
									onOpenDiyRingByCodeSuccess();
								}

							});
						} else {
							new OpenRingUnavailableDialog(mActivity).show();
						}
					}
				}
			}
			return;
		}
		// For a logged-in user who is not yet a DIY user and has business info: if they cannot
		// open DIY, a dialog explains this and the method stops.
		AccountInfo info = c.getAccountInfo();
		if (c != null && info != null && !info.isDiyRingUser2()) {
			UserBussnessInfo userBussnessInfo = c.getUserBussnessInfo();
			if (userBussnessInfo != null) {
				if (!c.isCanOpenDiyRing()) {
					CannotOpenDiyRingDialog validOpenDiyRing = new CannotOpenDiyRingDialog(mActivity);
					validOpenDiyRing.show();
					return;
				}
				RingBussnessInfo bussnessInfo = userBussnessInfo.getBussnessInfo();
				if (bussnessInfo != null) {
					// If an opt-code check is needed, the open flow starts directly. Otherwise an
					// OpenDiyRingOption dialog asks first, and this fragment receives its
					// callbacks. In both cases mode 2 is for ring users and mode 3 for others who
					// can open through the interface.
					if (bussnessInfo.isNeedOpenOptCodeChk()) {
						if (mActivity != null) {
							if (info.isRingUser2()) {
								BusinessOpenFlow noPassCodeChangeOption = new BusinessOpenFlow();
								noPassCodeChangeOption.open(mActivity, 2, null, false, null,
										new OpenDiyRingCallback() {
											@Override
											public void onOpenDiyRingByCodeSuccess() {
												openDiyRingSuccess();
											}

											@Override
											public void onOpenDiyRingByCodeChangeCaller() {

											}

											@Override
											public void onOpenDiyRingByCodeHasOpen() {
												onOpenDiyRingByCodeSuccess();
											}
										});
							} else {
								if (bussnessInfo.canOpenRingOnInterface()) {
									BusinessOpenFlow noPassCodeChangeOption = new BusinessOpenFlow();
									noPassCodeChangeOption.open(mActivity, 3, null, false, null,
											new OpenDiyRingCallback() {
												@Override
												public void onOpenDiyRingByCodeSuccess() {
													openDiyRingSuccess();
												}

												@Override
												public void onOpenDiyRingByCodeChangeCaller() {

												}

												@Override
												public void onOpenDiyRingByCodeHasOpen() {
													onOpenDiyRingByCodeSuccess();
												}
											});
								} else {
									new OpenRingUnavailableDialog(mActivity).show();
								}
							}
						}
					} else {
						if (mActivity != null) {
							if (info.isRingUser2()) {
								OpenDiyRingOption option = new OpenDiyRingOption(mActivity, 2,
										null, null, null, MineTabFragment.this);
								option.show();
							} else {
								if (bussnessInfo.canOpenRingOnInterface()) {
									OpenDiyRingOption tmp = new OpenDiyRingOption(mActivity, 3,
											null, null, null, MineTabFragment.this);
									tmp.show();
								} else {
									new OpenRingUnavailableDialog(mActivity).show();
								}
							}
						}
					}
					return;
				}
			}
		}
		// Reached by DIY users, or when the business info or its ring details are missing. All of
		// them see the upgrade page.
		Intent intent = new Intent(mActivity, UpgradeDiyringLvZuanActivity.class);
		startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	/**
	 * Redraws the header so the new VIP state shows, then confirms with DiyRingOpenDialog.
	 */
	final void openDiyRingSuccess() {
		refreshUserInfo();
		new DiyRingOpenDialog(mActivity, null, null).show();
	}

	/**
	 * Stops any preview before opening the settings screen, and reports the visit to statistics.
	 */
	private void goToAvoidDisturbActivity() {
		stopPlayer();
		Intent intent = new Intent(mActivity, NoDisturbSettingsActivity.class);
		startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		StatisticsHelper.getInstance().reportOpt("1", null, null, null, null);
		FlowerCollector.onEvent(mActivity, "click_disturb_at_minetab");
	}

	/**
	 * Sends a logged-out user to login and a user without a caller to binding. With both present
	 * it does nothing.
	 */
	private void onUnBindedCaller(int setRing) {
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info == null || !info.isLogin()) {
			loginWithCallerAtSetColorring(setRing, -1);
			return;
		}
		if (!info.hasCaller()) {
			bindCallerAtSetColorring(setRing, -1);
			return;
		}
	}

	/**
	 * Gives focus and marquee scrolling to one title and cuts the others at the end. Index 0 is
	 * the color ring, 1 the phone ring, 2 the alarm, 3 SMS, 4 the notification sound and -1 none.
	 * Any other value changes nothing.
	 */
	private void setMarqueeStatus(int index) {
		switch (index) {
		case 0:
			mColorRingTv.setFocus(true);
			mColorRingTv.setEllipsize(TruncateAt.MARQUEE);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TruncateAt.END);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TruncateAt.END);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TruncateAt.END);
			mNotifiTv.setFocus(false);
			mNotifiTv.setEllipsize(TruncateAt.END);
			break;
		case 2:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TruncateAt.END);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TruncateAt.END);
			mAlarmTv.setFocus(true);
			mAlarmTv.setEllipsize(TruncateAt.MARQUEE);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TruncateAt.END);
			mNotifiTv.setFocus(false);
			mNotifiTv.setEllipsize(TruncateAt.END);
			break;
		case 1:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TruncateAt.END);
			mDefaultRingTv.setFocus(true);
			mDefaultRingTv.setEllipsize(TruncateAt.MARQUEE);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TruncateAt.END);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TruncateAt.END);
			mNotifiTv.setFocus(false);
			mNotifiTv.setEllipsize(TruncateAt.END);
			break;
		case 3:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TruncateAt.END);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TruncateAt.END);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TruncateAt.END);
			mSmsTv.setFocus(true);
			mSmsTv.setEllipsize(TruncateAt.MARQUEE);
			mNotifiTv.setFocus(false);
			mNotifiTv.setEllipsize(TruncateAt.END);
			break;
		case 4:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TruncateAt.END);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TruncateAt.END);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TruncateAt.END);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TruncateAt.END);
			mNotifiTv.setFocus(true);
			mNotifiTv.setEllipsize(TruncateAt.MARQUEE);
			break;
		case -1:
			mColorRingTv.setFocus(false);
			mColorRingTv.setEllipsize(TruncateAt.END);
			mDefaultRingTv.setFocus(false);
			mDefaultRingTv.setEllipsize(TruncateAt.END);
			mAlarmTv.setFocus(false);
			mAlarmTv.setEllipsize(TruncateAt.END);
			mSmsTv.setFocus(false);
			mSmsTv.setEllipsize(TruncateAt.END);
			mNotifiTv.setFocus(false);
			mNotifiTv.setEllipsize(TruncateAt.END);
			break;
		default:
			break;
		}
	}

	/**
	 * A bound user opens the picker for the color ring (type 0). Everyone else goes to login or
	 * binding first.
	 */
	private void onClickColorRingLayout() {
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info.isLogin() && info.hasCaller()) {
			FlowerCollector.onEvent(mActivity, "click_setcolorring_atcurring");
			mSetType = 0;
			onSetRingtone();
		} else {
			onUnBindedCaller(1);
		}
	}

	/**
	 * Calls onPlayerStopped directly after stopPlayer so the buttons and marquees reset right
	 * away, before the picker opens.
	 */
	private void onSetRingtone() {
		stopPlayer();
		onPlayerStopped();
		Intent intent = new Intent(mActivity, SelectRingActivity.class);
		intent.putExtra("type", mSetType);
		startActivityForResult(intent, 1000, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	/**
	 * Passes the current phone ring, which may be null, so the contacts screen can show it as the
	 * default.
	 */
	private void onSetContactsRing() {
		stopPlayer();
		onPlayerStopped();
		Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
		intent.putExtra("key_default_ring", mCurRingtone);
		if(mActivity instanceof AnimationActivity){
			AnimationActivity ani = (AnimationActivity) mActivity;
			ani.startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}else{
			mActivity.startActivity(intent);
		}
	}

	/**
	 * On success with an item, it stores the ring, shows the play button if the ring has an audio
	 * URL, and shows its title. A success with return code 200001 and no item clears the ring and
	 * shows the not-set text. Every other case falls through.
	 */
	final void onQueryDefaultColorRingResult(BaseResult result) {
		mCRingLayout.setVisibility(View.VISIBLE);
		if (result != null && result.requestSuccess()) {
			DefColorRingResult res = (DefColorRingResult) result;
			if (res.mDefColorRingItem != null) {
				mDefaultRingInfo = res.mDefColorRingItem;
				if (StringUtils.isNotEmpty((CharSequence) mDefaultRingInfo.getAudioUrl())) {
					mPlayColorRing.setVisibility(View.VISIBLE);
				}
				mColorRingTv.setText(mDefaultRingInfo.getTitle());
				return;
			} else {
				String errCode = result.getReturnCode();
				if ("200001".equals(errCode)) {
					mDefaultRingInfo = null;
					mPlayColorRing.setVisibility(View.GONE);
					mColorRingTv.setText("你还没有设置过彩铃");
					return;
				}
			}
		}

		// A failure keeps a ring that was shown before. Only when nothing is cached does the row
		// show the failure text and hide the play button.
		if (mDefaultRingInfo == null) {
			mColorRingTv.setText("获取失败");
			mPlayColorRing.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the query only when a caller is bound, and shows a loading text until onVolleyResponse
	 * delivers the answer.
	 */
	private void requestCurColorRing() {
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		String user = info.getCaller();
		if (!StringUtils.isEmpty((CharSequence) user)) {
			QueryDefColorRingProtocol req = new QueryDefColorRingProtocol(
							user);
			RequestSender.create(req, this).start();
			mCRingLayout.setVisibility(View.VISIBLE);
			mColorRingTv.setText("正在获取中...");
		}
	}

	@Override
	protected void bindCallerSuccess() {
		String caller = AppSession.getInstance().getConfigInfo().getCaller();
		mCallerTv.setText("彩铃  " + caller);

		UserBussnessInfo bInfo = AppSession.getInstance().getConfigInfo().getUserBussnessInfo();
		refreshUserDiyStatus();
		if (bInfo != null && bInfo.isRingtoneUser()) {
			// 获取当前彩铃的信息
			requestCurColorRing();
		} else {
			mColorRingTv.setText("获取失败");
			mPlayColorRing.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPhoneLoginSuccess() {
		if (hasCaller()) {
			showCurCorlorRingLayout(true);
			refreshUserChangedInfo();
			refreshUserInfo();
			String caller = AppSession.getInstance().getConfigInfo().getCaller();
			mCallerTv.setText("彩铃  " + caller);

			UserBussnessInfo bInfo = AppSession.getInstance().getConfigInfo().getUserBussnessInfo();
			if (bInfo != null && bInfo.isRingtoneUser()) {
				// 获取当前彩铃的信息
				requestCurColorRing();
			}
		} else {
			mCallerTv.setText(R.string.unbind_phone_number);
		}
	}

	private View mShowNewTip;

	private View mMakeNewTip;

	private View mDownNewTip;

	private View mLoveNewTip;

	private String mUserNick;

	private String mUserExtId;

	private ImageView mVipImg;

	public void setShowSeekNew(boolean show) {
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Redraws the sound rows and the color ring, then the header. The avatar reloads for a
		// logged-in session even when updateMyInfo skipped it.
		case LOAD_INFO_FINISH: {
			onQueryRingsOK();
			showCurCorlorRingLayout(false);
			refreshUserChangedInfo();
			refreshUserInfo();
			if(mUserImageView!=null){
				ConfigInfo info = AppSession.getInstance().getConfigInfo();
				if(info!=null &&info.isLogin()){
					String url = info.getAccountInfo().mHeadPicUrl;
					loadUserImage(url);
				}
			}
			break;
		}
			case LOAD_MY_PAGE_FINISH: {

				if (mQueryMainPageResult != null) {
					if (mQueryMainPageResult.mAccountInfo != null) {
						mShowCount.setText(NumberFormatter.formatCount(mQueryMainPageResult.mAccountInfo.mRingShowCount));
					}
					mMakeCount.setText(NumberFormatter.formatCount(mQueryMainPageResult.mMake));
					// The like count adds liked MVs to liked rings. For example, mLike 12 and 3
					// MVs shows 15.
					int loveCount = mQueryMainPageResult.mLike;
					if (mQueryMainPageResult.mAccountInfo != null) {
						loveCount += mQueryMainPageResult.mAccountInfo.getEnjoyMvCount();
					}
					mLoveRingCount.setText(NumberFormatter.formatCount(loveCount));
				}
				requestMainPage();
				break;
			}
			// Names are rewritten in place by formatDiaplayName. Each pass over the same object
			// strips one more extension for a path under the ring folder: "a.b.mp3" becomes "a.b"
			// and then "a". mLoadingRingsTask supplies fresh objects.
			case REFRESH__INFO_FINISH: {
				if (mCurRingtone != null) {
					String formatDisplatyName = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
					mCurRingtone.mName = formatDisplatyName;
				}
				if (mCurSms != null) {
					String formatDisplatyName = formatDiaplayName(mCurSms.mName, mCurSms.mPath);
					mCurSms.mName = formatDisplatyName;
				}
				if (mCurAlarm != null) {
					String formatDisplatyName = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
					mCurAlarm.mName = formatDisplatyName;
				}

				if (mCurNotifi != null) {
					String formatDisplatyName = formatDiaplayName(mCurNotifi.mName, mCurNotifi.mPath);
					mCurNotifi.mName = formatDisplatyName;
				}

				// INVISIBLE rather than GONE keeps the row layout steady when a sound has no
				// playable path.
				if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
					mPlayColorRing.setVisibility(View.VISIBLE);
				} else {
					mPlayColorRing.setVisibility(View.INVISIBLE);
				}

				if (mCurAlarm != null && mCurAlarm.mPath != null) {
					mPlayAlarm.setVisibility(View.VISIBLE);
				} else {
					mPlayAlarm.setVisibility(View.INVISIBLE);
				}

				if (mCurSms != null && mCurSms.mPath != null) {
					mPlaySms.setVisibility(View.VISIBLE);
				} else {
					mPlaySms.setVisibility(View.INVISIBLE);
				}

				if (mCurRingtone != null && mCurRingtone.mPath != null) {
					mPlayRingTone.setVisibility(View.VISIBLE);
				} else {
					mPlayRingTone.setVisibility(View.INVISIBLE);
				}

				if (mCurNotifi != null && mCurNotifi.mPath != null) {
					mPlayNotifi.setVisibility(View.VISIBLE);
				} else {
					mPlayNotifi.setVisibility(View.INVISIBLE);
				}

				if (mCurAlarm != null) {
					mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
				}

				if (mCurSms != null) {
					mSmsTv.setText(formatLocalRingName(mCurSms.mName));
				}

				if (mCurRingtone != null) {
					mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
				}

				if (mCurNotifi != null) {
					mNotifiTv.setText(formatLocalRingName(mCurNotifi.mName));
				}

				break;
			}
			case MSG_UPDATE_ALERT_LABEL:
				initWeatherAlarmSubText(false);
				break;
			case MSG_UPDATE_LIST_WHEN_ALERT:
				initWeatherAlarmSubText(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs the same steps as the REFRESH__INFO_FINISH case. The difference is that the
	 * notification button here needs a non-empty path, not just a non-null one.
	 */
	private void onQueryRingsOK() {
		if (mCurRingtone != null) {
			String formatDisplatyName = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
			mCurRingtone.mName = formatDisplatyName;
		}
		if (mCurSms != null) {
			String formatDisplatyName = formatDiaplayName(mCurSms.mName, mCurSms.mPath);
			mCurSms.mName = formatDisplatyName;
		}
		if (mCurAlarm != null) {
			String formatDisplatyName = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
			mCurAlarm.mName = formatDisplatyName;
		}
		if (mCurNotifi != null) {
			String formatDisplatyName = formatDiaplayName(mCurNotifi.mName, mCurNotifi.mPath);
			mCurNotifi.mName = formatDisplatyName;
		}

		if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
			mPlayColorRing.setVisibility(View.VISIBLE);
		} else {
			mPlayColorRing.setVisibility(View.INVISIBLE);
		}

		if (mCurAlarm != null && mCurAlarm.mPath != null) {
			mPlayAlarm.setVisibility(View.VISIBLE);
		} else {
			mPlayAlarm.setVisibility(View.INVISIBLE);
		}

		if (mCurSms != null && mCurSms.mPath != null) {
			mPlaySms.setVisibility(View.VISIBLE);
		} else {
			mPlaySms.setVisibility(View.INVISIBLE);
		}

		if (mCurRingtone != null && mCurRingtone.mPath != null) {
			mPlayRingTone.setVisibility(View.VISIBLE);
		} else {
			mPlayRingTone.setVisibility(View.INVISIBLE);
		}

		if (mCurNotifi != null && StringUtils.isNotEmpty((CharSequence) mCurNotifi.mPath)) {
			mPlayNotifi.setVisibility(View.VISIBLE);
		} else {
			mPlayNotifi.setVisibility(View.INVISIBLE);
		}

		if (mCurAlarm != null) {
			mAlarmTv.setText(formatLocalRingName(mCurAlarm.mName));
		}

		if (mCurSms != null) {
			mSmsTv.setText(formatLocalRingName(mCurSms.mName));
		}

		if (mCurRingtone != null) {
			mDefaultRingTv.setText(formatLocalRingName(mCurRingtone.mName));
		}

		if (mCurNotifi != null) {
			mNotifiTv.setText(formatLocalRingName(mCurNotifi.mName));
		}
	}

	/**
	 * Empty names become "未知". Otherwise the text from the first "_" plus the local_ring_name
	 * string onward is cut off, so "Rain_" followed by that string becomes "Rain".
	 */
	public static String formatLocalRingName(String name) {
		if (StringUtils.isEmpty((CharSequence) name)) {
			name = "未知";
		} else {
			String split = "_" + MyApplication.getInstance().getString(R.string.local_ring_name);
			if (name.contains(split)) {
				int index = name.indexOf(split);
				name = name.substring(0, index);
			}

		}
		return name;
	}

	/**
	 * Returns null if either argument is null. For a path that contains the ring folder, the name
	 * loses its last extension: "song.mp3" becomes "song", while ".mp3" stays because its dot is
	 * at position 0.
	 */
	public static String formatDiaplayName(String name, String path) {
		if (name == null || path == null) {
			name = null;
		} else {
			DownloadPathHelper.init();
			// The ring folder must appear after the first character of the path. A path that
			// starts with it gives 0 and is left unchanged.
			if (path.indexOf(DownloadPathHelper.getRingDir()) > 0) {
				int pos = name.lastIndexOf(".");
				if (pos > 0) {
					name = name.substring(0, pos);
				}
			}
		}
		return name;
	}

	/**
	 * Logged out, this starts a login with code 15. Exclusive accounts open the exclusive page by
	 * id, and all other accounts open the user page with their AccountInfo.
	 */
	private void gotoMyDetail() {
		final ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info == null || !info.isLogin()) {
			login(15);
		} else {
			AccountInfo acinfo = info.getAccountInfo();
			if(acinfo.isDuJiaAccount()) {
				//如果是独家账号，跳入我的专享主页。
				Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
				intent.putExtra("userid",acinfo.mId);
				startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}else {
				Intent intent = new Intent(mActivity, UserMainPageActivity.class);
				intent.putExtra("bindinfo", acinfo);
				intent.putExtra("isme", true);
				startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
			analyseUserOptStat(mLoc, "我的主页", "",
					"1", 0, null);
		}
	}

	private void loadUserImage(String url) {
		ImageLoader.load(mUserImageView, url);
	}

	@Override
	protected void handleOtherCommand(int cmd) {
		super.handleOtherCommand(cmd);
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		switch (cmd) {
		case CMD_LOGIN_GET_MAKE:
			if (info != null && info.isLogin()) {
				gotoMyMake();
			}
			break;
		case CMD_LOGIN_GET_LIKE:
			if (info != null && info.isLogin()) {
				gotoMyLike();
			}
			break;
		case CMD_LOGIN_GET_RINGSHOW:
			if (info != null && info.isLogin()) {
				gotoMyRingShow();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Extra key that the work and like screens use to return their updated count.
	 */
	public static final String KEY_RING_COUNT = "count";

	public static final int R_CODE_MAKE = 500;

	public static final int R_CODE_LIKE = 501;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.log("devuser", "act result");
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == R_CODE_LIKE) {
				if(data!= null) {
					int count = data.getIntExtra(KEY_RING_COUNT, 0);
					if(count > 0) {
						mLoveRingCount.setText(NumberFormatter.formatCount(count));
					}
				}
			} else if (requestCode == R_CODE_MAKE) {
				if (data != null) {
					int count = data.getIntExtra(KEY_RING_COUNT, 0);
					if (count > 0) {
						mMakeCount.setText(NumberFormatter.formatCount(count));
					}
				}
			}
		}

	}

	private void gotoSettings() {
		stopPlayer();
		Intent intent = new Intent(mActivity, SettingsActivity.class);
		startActivity(intent, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	/**
	 * Sets the VIP badge to one of three states. If DIY cannot be opened, or the DIY status is
	 * invalid, it is hidden. A valid non-DIY user gets the dark icon and "开通VIP". A valid DIY user
	 * gets the special icon and "VIP特权".
	 */
	final void refreshUserDiyStatus() {
		ConfigInfo c = AppSession.getInstance().getConfigInfo();
		if (!c.isCanOpenDiyRing()) {
			mVipImg.setVisibility(View.GONE);
			mCheckVipLayout.setVisibility(View.GONE);
		} else if (!c.isDiyRingUser2() && c.isUserDiyRingStatusValid()) {
			mVipImg.setVisibility(View.VISIBLE);
			mVipImg.setImageResource(R.drawable.vip_dark);

			mCheckVip.setTextColor(getResources().getColor(R.color.check_vip));

            Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_vip_left);
            k.a(mCheckVip, drawableLeft);

			mCheckVipLayout.setVisibility(View.VISIBLE);
			mCheckVip.setText("开通VIP");
		} else {
			if (!c.isUserDiyRingStatusValid()) {
				mVipImg.setVisibility(View.GONE);
				mCheckVipLayout.setVisibility(View.GONE);
			} else {
				mVipImg.setVisibility(View.VISIBLE);
				mVipImg.setImageResource(R.drawable.vip_hd);
				mCheckVip.setTextColor(getResources().getColor(R.color.vip_special_text));

                Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_vip_sp_left);
                k.a(mCheckVip, drawableLeft);

				mCheckVip.setText("VIP特权");
				mCheckVipLayout.setVisibility(View.VISIBLE);
			}
		}

		// The color-ring badge shows "彩铃用户" for ring users and "非彩铃用户" when the status is valid
		// but the user is not a ring user. It is hidden otherwise.
		if (c.isRingUser2()) {
			mCrStatusTv.setVisibility(View.VISIBLE);
			mCrIcon.setVisibility(View.VISIBLE);
			mCrStatusTv.setText("彩铃用户");
			mCrIcon.setImageResource(R.drawable.com_my_cr_logo);
		} else {
			if (c.isUserRingStatusValid()) {
				mCrStatusTv.setVisibility(View.VISIBLE);
				mCrIcon.setVisibility(View.VISIBLE);
				mCrStatusTv.setText("非彩铃用户");
				mCrIcon.setImageResource(R.drawable.com_notcr_logo);
			} else {
				mCrStatusTv.setVisibility(View.GONE);
				mCrIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPlayerStarted() {
		super.onPlayerStarted();
		mCurPlayType = mWantPlayType;
		switch (mCurPlayType) {
		case PLAY_TYPE_COLORRING:
		case PLAY_TYPE_ALARM:
		case PLAY_TYPE_SMS:
		case PLAY_TYPE_NOTIFI:
		case PLAY_TYPE_DEFAULT_RING:
			setPlayStatusOnWindow(-mCurPlayIndex);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPlayerStopped() {
		super.onPlayerStopped();
		mCurPlayIndex = -1;
		setPlayStatusOnWindow(mCurPlayIndex);
		setMarqueeStatus(-1);
	}

	@Override
	protected void onPlayerError(String error) {
		int playIndex = mCurPlayIndex;
		mCurPlayIndex = -1;
		setPlayStatusOnWindow(mCurPlayIndex);

		if (R.id.fragment_mine_cr_btn_play == -playIndex) {
			super.onPlayerError(error);
		} else {
			toast(R.string.play_set_ring_audio_failed);
			setPlayStatusOnWindow(-1);
		}
	}

	/**
	 * The active button gets the list_btn_play icon and the player's current position as its
	 * progress. Every other button, and every other value such as -1, gets list_btn_sounding.
	 */
	private void setPlayStatusOnWindow(int cmd) {
		switch (cmd) {
		case R.id.fragment_mine_cr_btn_play:
			mPlayColorRing.setPlayStatusIcon(R.drawable.list_btn_play);
			int curPos = MyApplication.getInstance().getPlayer().getCurrentPosition();
			mPlayColorRing.setPlayProgress(curPos);
			mPlayAlarm.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlaySms.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayRingTone.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayNotifi.setPlayStatusIcon(R.drawable.list_btn_sounding);
			break;
		case R.id.fragment_mine_alarm_btn_play:
			mPlayColorRing.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayAlarm.setPlayStatusIcon(R.drawable.list_btn_play);
			curPos = MyApplication.getInstance().getPlayer().getCurrentPosition();
			mPlayAlarm.setPlayProgress(curPos);
			mPlaySms.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayRingTone.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayNotifi.setPlayStatusIcon(R.drawable.list_btn_sounding);
			break;
		case R.id.fragment_mine_sms_btn_play:
			mPlayColorRing.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayAlarm.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlaySms.setPlayStatusIcon(R.drawable.list_btn_play);
			curPos = MyApplication.getInstance().getPlayer().getCurrentPosition();
			mPlaySms.setPlayProgress(curPos);
			mPlayRingTone.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayNotifi.setPlayStatusIcon(R.drawable.list_btn_sounding);
			break;
		case R.id.fragment_mine_notifi_btn_play:
			mPlayColorRing.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayAlarm.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlaySms.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayRingTone.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayNotifi.setPlayStatusIcon(R.drawable.list_btn_play);
			curPos = MyApplication.getInstance().getPlayer().getCurrentPosition();
			mPlayNotifi.setPlayProgress(curPos);
			break;
		case R.id.fragment_mine_phone_btn_play:
			mPlayColorRing.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayAlarm.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlaySms.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayRingTone.setPlayStatusIcon(R.drawable.list_btn_play);
			curPos = MyApplication.getInstance().getPlayer().getCurrentPosition();
			mPlayRingTone.setPlayProgress(curPos);
			mPlayNotifi.setPlayStatusIcon(R.drawable.list_btn_sounding);
			break;
		default:
			mPlayColorRing.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayAlarm.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlaySms.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayRingTone.setPlayStatusIcon(R.drawable.list_btn_sounding);
			mPlayNotifi.setPlayStatusIcon(R.drawable.list_btn_sounding);
			break;
		}
	}

	/**
	 * False when logged out or when the caller is null or empty, and true otherwise.
	 */
	private boolean hasCaller() {
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		boolean returnValue = true;
		if (info == null || !info.isLogin()) {
			returnValue = false;
		} else {
			String caller = info.getCaller();
			if (caller == null || caller.equalsIgnoreCase("")) {
				returnValue = false;
			}
		}
		return returnValue;
	}

	@Override
	protected void onTickTimeout(int id) {
		toast(R.string.query_my_info_failed, "CurrentRingtoneInfoEntity::1,id=" + id);
		if (mHostReqHandler != null) {
			mHostReqHandler.cancel();
			mHostReqHandler = null;
		}
	}

	private RequestHandle mHostReqHandler;

	/**
	 * Takes the base class's mHandler when this object is built. If the base later assigns a new
	 * mHandler, this field keeps the old one.
	 */
	private final UIHandler mHostHandler = mHandler;

	@Override
	public void onOpenDiyRingSuccess(int flag) {
		refreshUserInfo();
	}

	@Override
	public void onOpenDiyRingClickOK(int mType) {
	}

	@Override
	public void onOpenDiyRingClickCancel(int mType) {
	}

	@Override
	public void onOpenDiyRingEnter(int mType) {
	}

	@Override
	public void onOpenDiyRingTaskSuccess(S_task_syncResult result, int taskType) {
	}

	@Override
	public void onVolleyResponse(BaseResult volleyResult, int requestId, boolean hasError, RequestStat requestStat) {
		switch (requestId) {
			case 221:{
				if (!hasError && volleyResult != null) {
					onQueryDefaultColorRingResult(volleyResult);
				} else {
					onQueryDefaultColorRingResult(null);
				}
			} break;
			case 202: {
				if (!hasError && volleyResult != null && volleyResult.requestSuccess()) {
					ConfigInfo info = AppSession.getInstance().getConfigInfo();
					if(info.getAccountInfo() != null) {
						// getMoney is stored in the session account, while getMoneyCount is the
						// value displayed.
						info.getAccountInfo().mMoney = ((QueryUserMoneyResult) volleyResult).getMoney();
						updateMoney(((QueryUserMoneyResult) volleyResult).getMoneyCount());
					}
				}
			} break;
			default:
				break;
		}
	}

	/**
	 * Asks for this user's main page about themselves. The handle and a 30 × 1000 timer let
	 * onTickTimeout cancel a request that does not answer.
	 */
	private void requestMainPage() {
		String userId = AppSession.getInstance().getConfigInfo().getUserId();
		QueryMainPageRequest accountReq = new QueryMainPageRequest(userId, userId, "1");
		mHostReqHandler = HttpRequestSender.send(accountReq, (HttpResponseListener) this, accountReq.getPostContent());
		startTimer(accountReq.requestType, 30 * 1000);
	}

	/**
	 * Requests the balance only for a full login. The answer arrives in onVolleyResponse as
	 * request 202.
	 */
	private void requestUserMoney() {
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info != null && info.isLogin()) {
			QueryUserMoneyRequest req = new QueryUserMoneyRequest(info.getUserId());
			RequestSender.create(req, this).start();
		}
	}

	/**
	 * Ignores failed results and results without account info. It copies gender, sign and external
	 * ID into the session account, caches the whole result for the next first visit, and then
	 * redraws the header and counts.
	 */
	final void onQueryMainPageOK(QueryMainPageResult result) {
		if (result.requestFailed()) {
			return;
		}
		if (result.mAccountInfo == null) {
			return;
		}

		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		String sex = result.mAccountInfo.mSex;
		String userSign = result.mAccountInfo.mSign;
		String userExtId = result.mAccountInfo.mUserExtId;

		if(info.getAccountInfo() != null){
			info.getAccountInfo().setGender(sex);
			info.getAccountInfo().setSign(userSign);
			info.getAccountInfo().setUserExtId(userExtId);
		}
		if (info != null){
			String id = info.getUserId();
			if(StringUtils.isNotEmpty((CharSequence) id)){
				cacheMainPage(id, result);
			}
		}

		updateMyInfo(info);

		mMakeCount.setText(NumberFormatter.formatCount(result.mMake));
		int loveCount = result.mLike;
		if (result.mAccountInfo != null) {
			loveCount += result.mAccountInfo.getEnjoyMvCount();
		}
		mLoveRingCount.setText(NumberFormatter.formatCount(loveCount));
		mShowCount.setText(NumberFormatter.formatCount(result.mAccountInfo.mRingShowCount));
	}

	/**
	 * Writes under the key that mLoadingMainPageTask reads. Null results and empty ids are
	 * skipped.
	 */
	private void cacheMainPage(final String id,final BaseResult res){
		if(res!=null && !StringUtils.isEmpty((CharSequence) id)) {
			CacheForEverHelper.save(String.format("key_main_page_%s", id), res, -1, false);
		}
	}

	private BroadcastReceiver mTimeChangedReceiver = null;

	/**
	 * "requestmainurl" and "tag_loc" are passed to the check-in screen.
	 */
	private void goToDayRegisterPage() {
		Intent intent = new Intent();
		intent.setClass(mActivity, DayRegisterActivity.class);
		intent.putExtra("requestmainurl", true);
		intent.putExtra("tag_loc", mLoc);
		startActivity(intent);
	}

	/**
	 * The animation stops on its last frame only when the user is logged in and the stored
	 * check-in time is today. In every other case, including logged out, it runs.
	 */
	private void setDayRegisterIv() {
		boolean isUserSign = true;
		boolean isSameDay = false;
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info == null || info.isNotLogin()) {
			isUserSign = false;
		} else {
			ConfigInfo loginInfo = AppSession.getInstance().getConfigInfo();
			if (loginInfo != null && loginInfo.isLogin()) {
				isSameDay = TimeUtils.isToday(getDayRegisteredTime());
			}
		}
		if (isUserSign && isSameDay) {
			stopDayRegisterAnim();
		} else {
			startDayRegisterAnim();
		}
	}

	/**
	 * Reads the check-in time that the "dayregister_cache.xml" preferences hold under
	 * "register_time_" plus the user id. It returns 0 when logged out or when nothing is stored.
	 */
	private long getDayRegisteredTime() {
		Context context = mActivity;
		long res = 0;

		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if (info != null && info.isLogin()) {
			SharedPreferences pre = context.getSharedPreferences("dayregister_cache.xml",
					Context.MODE_PRIVATE);
			res = pre.getLong("register_time_" + info.getUserId(), 0);
		}
		return res;
	}

	private void startDayRegisterAnim() {
		if (mDayRegisterAnim != null && !mDayRegisterAnim.isRunning()) {
			mDayRegisterAnim.start();
		}
	}

	/**
	 * Returns to the last frame after stopping, so the idle icon matches what createView shows.
	 */
	private void stopDayRegisterAnim() {
		if (mDayRegisterAnim != null && mDayRegisterAnim.isRunning()) {
			mDayRegisterAnim.stop();
			mDayRegisterAnim.selectDrawable(mDayRegisterAnim.getNumberOfFrames() - 1);
		}
	}

	/**
	 * Next alarm to fire, cached between refreshes. Minute ticks reuse it to update the countdown
	 * label.
	 */
	private KuringAlarm mNextAlertAlarm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppConfig.isWeatherAlarmEnabled()) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIME_TICK);
			intentFilter.addAction(NoticeAlarmManager.ACTION_ALARM_STATE_CHANGED);
			intentFilter.addAction(NoticeAlarmManager.ACTION_ALARM_CHANGED);
			mTimeChangedReceiver = new TimeMinutesChangedReceiver();
			mActivity.registerReceiver(mTimeChangedReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}
	/**
	 * True when the next onResume must query the alarm manager again.
	 */
	boolean mHasVisitAlarmListAct = false;

	/**
	 * Does nothing unless the weather alarm is enabled. refreshAlaram fetches the next alarm
	 * first. Otherwise the cached one's time-until text fills the label, and the "no alarm" hint
	 * shows when there is no alarm or no text.
	 */
	private void initWeatherAlarmSubText(boolean refreshAlaram) {
		if(!AppConfig.isWeatherAlarmEnabled())
			return;
		if(refreshAlaram) {
			mNextAlertAlarm = NoticeAlarmManager.sManager.getNextAlertAlarm();
		}
		if (mNextAlertAlarm != null) {
			SpannableStringBuilder spannableString = mNextAlertAlarm.getTimeUntilNextAlarmMessage(2);
			if(spannableString != null){
				mWeatherAlarmSubTV.setText(spannableString);
			} else {
				mWeatherAlarmSubTV.setText(R.string.no_weather_alarm_hint);
			}
		} else {
			mWeatherAlarmSubTV.setText(R.string.no_weather_alarm_hint);
		}
	}

	/**
	 * Every action it receives (minute tick or alarm change) posts MSG_UPDATE_ALERT_LABEL. That
	 * redraws the label from the cached alarm without querying again.
	 */
	private class TimeMinutesChangedReceiver extends BroadcastReceiver{
		 @Override
		 public void onReceive(Context context, Intent intent) {
			 mHostHandler.sendEmptyMessage(MSG_UPDATE_ALERT_LABEL);
	 	 }
	}




}
