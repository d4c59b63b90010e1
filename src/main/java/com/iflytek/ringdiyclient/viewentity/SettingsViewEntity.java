/*
 * Drives the settings screen. It shows the logged-in account's Tencent Weibo, phone-number and
 * Sina Weibo bindings, two on/off switches (handset audio mode and posting to Weibo), and links to
 * the feedback and about pages. initSettings re-reads the app-wide ConfigInfo and ClientSettings
 * and redraws each row; onResume, the login broadcast and most success paths end by calling it. A
 * row click starts a login when nobody is logged in, starts Weibo authorization or a phone bind,
 * or asks to unbind through a BindRequest whose answer returns in onHttpRequestCompleted. Weibo
 * authorization passes through ShareInvoker into GetWeiboUserNameListener, which then logs in or
 * binds through LoginManager or BindManager.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.bindaccount.BindRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ringdiyclient.AboutContentActivity;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.FeedbackActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.data.ClientSettings;
import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.login.BindManager;
import com.iflytek.ringdiyclient.login.LoginManager;
import com.iflytek.ringdiyclient.sharehelper.ChangeApnToShareHelper;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.utility.CallerUtil;
import com.iflytek.utility.PhoneInfoMgr;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;

public class SettingsViewEntity extends BaseViewEntity implements View.OnClickListener, HttpRequestListener, PhoneLoginDialog.PhoneBindStatusListener,
		ShareInvoker.AuthorizeResultListener{
	/**
	 * Action this screen listens for in LoginBroadCastReceive; receiving it redraws the rows.
	 */
	public static final String BROADCAST_LOGIN = "broadcast_login";
	/**
	 * Sent by clearUserData after logout so other receivers can drop user data; the filter
	 * registered here only adds BROADCAST_LOGIN, so this screen does not react to it.
	 */
	public static final String BROADCAST_LOGOUT = "broadcast_logout";
	
	private View mAccountManagerLayout;
	private View mBindTencentLayout;
	private TextView mTencentNickNameTV;
	private TextView mBindTencentTV;
	private View mBindCallerLayout;
	private TextView mCallerNickNameTV;
	private TextView mBindCallerTV;
	private View mBindSinaLayout;
	private TextView mSinaNickNameTV;
	private TextView mBindSinaTV;
	
	private View mHandsetLayout;
	private ImageView mHandsetIV;
	private View mPostWBLayout;
	private ImageView mPostWBIV;
	private View mFeedBackLayout;
	private View mAboutLayout;
	private Button mLogoutIV;
	
	/**
	 * Negative request type ids tag the three kinds of unbind request so onHttpRequestCompleted
	 * can tell them apart and clear the matching service's cached data afterwards.
	 */
	private final static int REQUEST_UNBIND_CALLER = -1;
	private final static int REQUEST_UNBIND_TENCENT = -2;
	private final static int REQUEST_UNBIND_SINA = -3;
	/**
	 * Handle of the in-flight unbind request; cancelReq cancels it and sets it to null, so a
	 * second cancel does nothing to it.
	 */
	private BaseRequestHandler mReqHandler;
	
	/**
	 * Created by the first authorize call and reused afterwards, so cancelReq, onActivityResult
	 * and onAuthorizeComplete all reach the same invoker; it stays null until one of the authorize
	 * methods runs.
	 */
	private ShareInvoker mShareInvoker;
	/**
	 * Created on the first Sina authorization from mContext cast to Activity; onActivityResult
	 * forwards results to it only once it exists.
	 */
	private SsoHandler mSsoHandler;
	public SettingsViewEntity(Context context,
			Application application, Activity activity) {
		super(context, application, activity);
	}
	
	/**
	 * The wait dialog timed out: drop the pending unbind request and any share bind, then tell the
	 * user it was a network timeout.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int rquestTypeId) {
		cancelReq();
		Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Dismissing the wait dialog cancels pending work the same way as a timeout, but without a
	 * toast.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		cancelReq();
	}

	/**
	 * Order matters: initView must fill the view fields before initSettings touches them. The
	 * login receiver is registered here, so unRegisterBroadcast has to be paired with this call
	 * later.
	 */
	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.old_settings, null);
		initView(view);
		initSettings();
		registerBroadcast();
		return view;
	}

	/**
	 * 注册广播
	 */
	private void  registerBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_LOGIN);
		mContext.registerReceiver(LoginBroadCastReceive, filter);
	}
	
	/**
	 * 解注册广播
	 */
	public void unRegisterBroadcast(){
		// Only valid after createView has registered the receiver; Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		mContext.unregisterReceiver(LoginBroadCastReceive);
	}
	
	/**
	 * Caches the row views; the casts assume these layout ids refer to TextView, ImageView and
	 * Button widgets.
	 */
	private void initView(View view){
		//账号管理项布局
		mAccountManagerLayout = view.findViewById(R.id.account_manager_layout);
		
		mBindTencentLayout = view.findViewById(R.id.bind_tencent_layout);
		mTencentNickNameTV = (TextView)view.findViewById(R.id.bind_tencent_nickname);
		mBindTencentTV = (TextView)view.findViewById(R.id.bind_tencent_tag);
		
		mBindCallerLayout = view.findViewById(R.id.bind_caller_layout);
		mCallerNickNameTV = (TextView)view.findViewById(R.id.bind_caller_nickname);
		mBindCallerTV = (TextView)view.findViewById(R.id.bind_caller_tag);
		
		mBindSinaLayout = view.findViewById(R.id.bind_sina_layout);
		mSinaNickNameTV = (TextView)view.findViewById(R.id.bind_sina_nickname);
		mBindSinaTV = (TextView)view.findViewById(R.id.bind_sina_tag);
		
		//扬声器设置布局
		mHandsetLayout = view.findViewById(R.id.handeset_setting_layout);
		mHandsetIV = (ImageView)view.findViewById(R.id.handset_image);
		//发微博设置布局
		mPostWBLayout = view.findViewById(R.id.post_wb_setting_layout);
		mPostWBIV = (ImageView)view.findViewById(R.id.post_wb_image);
		//意见反馈布局
		mFeedBackLayout = view.findViewById(R.id.feedback_layout);
		//关于布局
		mAboutLayout = view.findViewById(R.id.about_layout);
		
		mLogoutIV = (Button)view.findViewById(R.id.logout_btn);
	}
	
	/**
	 * Redraws every row from current state and may be called any number of times. When logged in,
	 * each account row shows a bracketed nickname or number if one is known, plus a tag: primary
	 * account if it is the login account, unbind if it is merely bound, bind if it is absent. When
	 * logged out, the logout button is hidden and every account row reads as a login prompt.
	 * Calling setOnClickListener again replaces the earlier listener, so repeated calls do not
	 * stack handlers.
	 */
	private void initSettings(){
		//更新账号管理
		ConfigInfo config = App.getInstance().getConfig();
		if(config != null && config.isLogin()){
			mLogoutIV.setVisibility(View.VISIBLE);
			mAccountManagerLayout.setVisibility(View.VISIBLE);
			
			// A logged-in config is expected to carry AccountInfo, since acc is dereferenced here
			// without a check.
			AccountInfo acc = config.getAccountInfo();
			BindInfo tencent = acc.getTencentInfo();
			if(tencent != null){
				String nickName = tencent.mNickName;
				mTencentNickNameTV.setVisibility(View.VISIBLE);
				// A nickname of only spaces counts as absent, so the text is cleared instead of
				// showing empty brackets.
				if(nickName != null && !"".equals(nickName.trim())){
					mTencentNickNameTV.setText("(" + nickName +")");
				}else{
					mTencentNickNameTV.setText(null);
				}
				if(acc.isTencent()){
					mBindTencentTV.setText("主帐号");
				}else{
					mBindTencentTV.setText("解除绑定");
				}
			}else{
				mTencentNickNameTV.setVisibility(View.GONE);
				mBindTencentTV.setText("点击绑定");
			}
			
			BindInfo callerInfo = acc.getCallerInfo();
			if(callerInfo != null){
				// The phone row shows CallerUtil's display form of the bound account rather than a
				// nickname, and unlike the Weibo rows the value is not trimmed before the empty
				// check.
				String caller = CallerUtil.getShowCaller(callerInfo.mAccount);
				mCallerNickNameTV.setVisibility(View.VISIBLE);
				if(caller!= null && !"".equals(caller)){
					mCallerNickNameTV.setText("(" + caller +")");
				}else{
					mCallerNickNameTV.setText(null);
				}
				if(acc.isPhoneNumber()){
					mBindCallerTV.setText("主帐号");
				}else{
					mBindCallerTV.setText("解除绑定");
				}
			}else{
				mCallerNickNameTV.setVisibility(View.GONE);
				mBindCallerTV.setText("点击绑定");
			}
			
			BindInfo sina = acc.getSinaInfo();
			if(sina != null){
				String nickName = sina.mNickName;
				mSinaNickNameTV.setVisibility(View.VISIBLE);
				if(nickName != null && !"".equals(nickName.trim())){
					mSinaNickNameTV.setText("(" + nickName +")");
				}else{
					mSinaNickNameTV.setText(null);
				}
				if(acc.isSina()){
					mBindSinaTV.setText("主帐号");
				}else{
					mBindSinaTV.setText("解除绑定");
				}
			}else{
				mSinaNickNameTV.setVisibility(View.GONE);
				mBindSinaTV.setText("点击绑定");
			}
		}else{
			mLogoutIV.setVisibility(View.GONE);
			// The account section stays visible when logged out because its rows are the entry
			// points for logging in.
			mAccountManagerLayout.setVisibility(View.VISIBLE);
			mTencentNickNameTV.setVisibility(View.GONE);
			mBindTencentTV.setText("点击登录");
			
			mCallerNickNameTV.setVisibility(View.GONE);
			mBindCallerTV.setText("点击登录");
			
			mSinaNickNameTV.setVisibility(View.GONE);
			mBindSinaTV.setText("点击登录");
		}
		// Both switch rows use the same handset_open and handset_close drawables to show on and
		// off.
		ClientSettings settings = ClientSettings.loadSettings(mContext);
		//更新扬声器设置
		if(settings.isHandsetOpen()){
			mHandsetIV.setImageResource(R.drawable.handset_open);
		}else{
			mHandsetIV.setImageResource(R.drawable.handset_close);
		}
		
		//更新发微博设置
		if(settings.isPostWeiBoOpen()){
			mPostWBIV.setImageResource(R.drawable.handset_open);
		}else{
			mPostWBIV.setImageResource(R.drawable.handset_close);
		}
		mBindTencentLayout.setOnClickListener(this);
		mBindCallerLayout.setOnClickListener(this);
		mBindSinaLayout.setOnClickListener(this);
		mHandsetLayout.setOnClickListener(this);
		mPostWBLayout.setOnClickListener(this);
		mFeedBackLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mLogoutIV.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initSettings();
	}

	@Override
	public String getTitle() {
		return "设置";
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void pullTitleBtn(View v) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 2){
			OAuthV2 oAuth;
			oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
			TencentWeibo tencentWeibo = new TencentWeibo();
			// A missing token and a failed save give the same authorization-failed toast.
			if(oAuth == null || !tencentWeibo.saveTencentWeiboUserInfo(mContext, oAuth)){
				Toast.makeText(mContext, mContext.getString(R.string.authorize_failed), 
						Toast.LENGTH_LONG).show();
			}else{
				if(requestCode == 1){
					mShareInvoker.getTencentUserName();
				}
			}
		}else if(requestCode == 32973
				&&mSsoHandler != null){
	    	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the identity of the clicked view; a view that matches no branch is
		// ignored.
		if(v == mBindTencentLayout|| v == mBindTencentTV){
			bindOrUnBindTencentAccount();
		}else if(v == mBindCallerLayout|| v == mBindCallerTV){
			bindOrUnBindCaller();
		}else if(v == mBindSinaLayout){
			bindOrUnBindSinaAccount();
		}
		else if(v == mHandsetLayout){
			setHandsetMode();
		}else if(v == mPostWBLayout){
			setPostWB();
		}else if(v == mFeedBackLayout){
			feedback();
		}else if(v == mAboutLayout){
			about();
		}else if( v == mLogoutIV){
			logout();
		}
	}
	
	/**
	 * 绑定或解绑腾讯微博账号
	 * 
	 */
	private void bindOrUnBindTencentAccount(){
		// Logged out: Tencent authorization that ends in a login. Logged in with Tencent as the
		// primary account: nothing happens, so the primary account cannot be unbound. Otherwise an
		// existing Tencent binding is offered for unbinding, and a missing one starts
		// authorization that ends in a bind.
		ConfigInfo config = App.getInstance().getConfig();
		if(config == null || config.isNotLogin()){
			authorizeTencentWeibo();
		}else{
			AccountInfo acc = config.getAccountInfo();
			if(acc != null && !acc.isTencent()){
				BindInfo tencent = acc.getTencentInfo();
				if(tencent != null){
					unBindAccount(acc.mId, tencent);
				}else{
					bindTencent();
				}
			}
		}
	}
	
	/**
	 * 绑定或解绑新浪微博账号
	 * 
	 */
	private void bindOrUnBindSinaAccount(){
		// Same rules as the Tencent row, applied to the Sina binding and the Sina authorization
		// path.
		ConfigInfo config = App.getInstance().getConfig();
		if(config == null || config.isNotLogin()){
			authorizeSinaWeibo();
		}else{
			AccountInfo acc = config.getAccountInfo();
			if(acc != null && !acc.isSina()){
				BindInfo bindinfo = acc.getSinaInfo();
				if(bindinfo != null){
					unBindAccount(acc.mId, bindinfo);
				}else{
					bindSina();
				}
			}
		}
	}
	
	/**
	 * 解绑帐号
	 * 
	 * @param userId
	 * @param bindinfo
	 */
	private void unBindAccount(final String userId, final BindInfo bindinfo){
		// Nothing is sent until the user confirms. Account type "1" is the phone, "2" Tencent and
		// "3" Sina, and each maps to its negative request type; any other type leaves the
		// request's own default type id, which onHttpRequestCompleted will not match.
		AskDialog dlg = new AskDialog(mContext, mContext.getString(R.string.app_name), "您确定要解除绑定吗?");
		dlg.setListener(new AskDialog.OnAskDialogClickListener() {
			@Override
			public void onAskDialogConfirm() {
				BindRequest request = new BindRequest(userId, null, bindinfo.mAccType, bindinfo.mAccount, null, null, "3");
				if("1".equalsIgnoreCase(bindinfo.mAccType)){
					request.setRequestTypeId(REQUEST_UNBIND_CALLER);
				}else if("3".equalsIgnoreCase(bindinfo.mAccType)){
					request.setRequestTypeId(REQUEST_UNBIND_SINA);
				}
				else if("2".equalsIgnoreCase(bindinfo.mAccType)){
					request.setRequestTypeId(REQUEST_UNBIND_TENCENT);
				}
				final String post = request.getPostContent();
				// The handle is stored before the wait dialog appears, so a cancel or timeout on
				// that dialog can abort this request.
				mReqHandler = HttpRequestInvoker.execute(request, SettingsViewEntity.this, post, mContext);
				showWaitDilaog(0, true, request.getRequestTypeId());
			}

			@Override
			public void onAskDialogCancel() {
			}
		});
		dlg.show();
	}
	
	/**
	 * 绑定腾讯微博
	 * 
	 */
	private void bindTencent(){
		// Binding and login share one authorization; GetWeiboUserNameListener chooses the bind
		// branch because a user is logged in at this point.
		authorizeTencentWeibo();
	}

	/**
	 * 绑定Sina
	 * 
	 */
	private void bindSina(){
		// Sina微博授权
		authorizeSinaWeibo();
	}
	
	/**
	 * 绑定或解绑手机
	 * 
	 */
	private void bindOrUnBindCaller(){
		// Mirrors the Weibo rows: a phone login when logged out, nothing when the phone is the
		// primary account, unbind when a phone is bound, otherwise a phone bind for this user id.
		ConfigInfo config = App.getInstance().getConfig();
		if(config == null || config.isNotLogin()){
			loginCaller();
		}else{
			AccountInfo acc = config.getAccountInfo();
			if(acc != null && !acc.isPhoneNumber()){
				BindInfo callerInfo = acc.getCallerInfo();
				if(callerInfo != null){
					unBindAccount(acc.mId, callerInfo);
				}else{
					bindCaller(acc.mId);
				}
			}
		}
	}

	/**
	 *
	 * 取消当前请求
	 * 
	 */
	private void cancelReq(){
		// Both kinds of pending work are cancelled because the same wait dialog covers unbind
		// requests and Weibo bind flows.
		if(mReqHandler != null){
			mReqHandler.cancel();
			mReqHandler = null;
		}
		
		if(mShareInvoker != null){
			mShareInvoker.cancelBind();
		}
	}
	
	/**
	 * 手机登录
	 * 
	 */
	private void loginCaller() {
		// Type 5 replaces 2 when the config reports SMS uplink support for this IMSI. With no
		// config loaded, type 2 is kept.
		int logintype = 2;
		String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
		ConfigInfo config = App.getInstance().getConfig();
		if(config != null && config.isSupportSMSUpLink(imsi)){
			logintype = 5;
		}
		// The outcome arrives in mPhoneLoginStatusListener, which redraws the rows on success.
		final PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, logintype,
				mPhoneLoginStatusListener);
		dialog.show();
	}
	
	/**
	 * 绑定手机
	 * 
	 */
	private void bindCaller(String userId) {
		// Like loginCaller but with bind types 1 and 4: type 4 is used when the config reports SMS
		// uplink support for this IMSI. The config is read without a null check; the only caller
		// has just found a non-null, logged-in config.
		int bindtype = 1;
		String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
		if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)){
			bindtype = 4;
		}
		final PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, bindtype,
				null);
		if(bindtype == 4){
			dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
		}
		// Bind results come back through this class's own onSuccess and onCallerChanged, which
		// post their redraw to the UI thread.
		dialog.setBindStatusListener(this);
		dialog.show();
	}

	/**
	 * 设置扬声器模式
	 * 
	 */
	private void setHandsetMode(){
		// Flips the stored handset flag. setHandset already saves the settings, so the save below
		// writes the same values again before the icons are redrawn.
		ClientSettings settings = ClientSettings.loadSettings(mContext);
		if(settings.isHandsetOpen()){
			setHandset(mActivity, settings, false);
		}else{
			setHandset(mActivity, settings, true);
		}
		settings.save(mContext);
		initSettings();
	}

	/**
	 * 设置发微博模式
	 * 
	 */
	private void setPostWB(){
		// Toggles the post-to-Weibo flag, saves it, then redraws so the switch icon matches the
		// stored value.
		ClientSettings settings = ClientSettings.loadSettings(mContext);
		settings.setPostWeiBoStatus(!settings.isPostWeiBoOpen());
		settings.save(mContext);
		initSettings();
	}

	/**
	 * Static, so other code can apply the mode without this screen. true puts the audio system in
	 * MODE_IN_CALL and false in MODE_NORMAL. The flag is stored only when an AudioManager was
	 * obtained, and a null context or settings does nothing at all.
	 */
	public static void setHandset(Context context, ClientSettings settings, boolean set){
		if(context != null && settings != null){
			AudioManager audioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			if(audioMgr != null){
				if(set){
					audioMgr.setMode(AudioManager.MODE_IN_CALL);
				}else{
					audioMgr.setMode(AudioManager.MODE_NORMAL);
				}
				settings.setHandsetMode(set);
				settings.save(context);
			}
		}
	}
	
	/**
	 * 意见反馈
	 * 
	 */
	private void feedback(){
		Intent intent = new Intent(mContext, FeedbackActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 关于
	 * 
	 */
	private void about(){
		Intent intent = new Intent(mContext, AboutContentActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * 退出登录
	 * 
	 */
	private void logout(){
		// On confirm, the account and business info are cleared and saved, Weibo caches are
		// cleared, a logout broadcast goes out, and the rows redraw as logged out. A failed save
		// only prints the stack trace; the in-memory config is already cleared, so the screen
		// still shows the logged-out state.
		AskDialog dlg = new AskDialog(mContext, mContext.getString(R.string.app_name), "您确定要退出登录吗？");
		dlg.setListener(new AskDialog.OnAskDialogClickListener() {
			@Override
			public void onAskDialogConfirm() {
				ConfigInfo config = App.getInstance().getConfig();
				if(config != null){
					config.setAccountInfo(null);
					config.setUserBussnessInfo(null);
					try {
						ConfigInfo.save(mContext, config);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				clearUserData();//清除用户相关的数据
				initSettings();
			}

			@Override
			public void onAskDialogCancel() {
			}
		});
		dlg.show();
	}
	
	/**
	 * 清除用户相关的数据
	 */
	private void clearUserData(){
		// Local Weibo data is dropped before the broadcast is sent, so receivers never see stale
		// Weibo data.
		clearTencentData();
		clearSinaData();
		Intent i = new Intent(BROADCAST_LOGOUT);
		mContext.sendBroadcast(i);
	}
	
	/**
	 * 清除腾讯微博数据
	 */
	private void clearTencentData() {
		// Calls WeiboManager.clearTencentWbFds and puts null under "dymtype_tencent" in the shared
		// DynamicEntity.mDymResult map, so both shared stores drop their Tencent data.
		WeiboManager.getInstance().clearTencentWbFds();
		DynamicEntity.mDymResult.put("dymtype_tencent", null);
	}

	/**
	 * 清除新浪微博数据
	 */
	private void clearSinaData() {
		// Sina counterpart of clearTencentData, using the "dymtype_sina" key.
		WeiboManager.getInstance().clearSinaWbFds();
		DynamicEntity.mDymResult.put("dymtype_sina", null);
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		mUIHandler.post(new Runnable(){
			@Override
			public void run(){
				dismissWaitDialog();
				if(result == null){	
					Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
				}else{
					if(result.requestSuccess()){
						switch(requestTypeId){
						case REQUEST_UNBIND_CALLER:
							onBindOrUnBindOK((LoginResult)result);
							break;
						case REQUEST_UNBIND_TENCENT:
							onBindOrUnBindOK((LoginResult)result);
							clearTencentData();
							break;
						case REQUEST_UNBIND_SINA:
							onBindOrUnBindOK((LoginResult)result);
							clearSinaData();
							break;
						case 151:
							onBindOrUnBindOK((LoginResult)result);
							break;
						}
					}else{
						Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * The server's account and business info overwrite the stored config, which is then saved. A
	 * null config skips the save, but the rows are still redrawn from whatever config exists.
	 */
	private void onBindOrUnBindOK(LoginResult result){
		AccountInfo acc = result.mAccountInfo;
		UserBussnessInfo ubi = result.mUserBussnessInfo;

		ConfigInfo config = App.getInstance().getConfig();
		if(config != null){
			config.setAccountInfo(acc);
			config.setUserBussnessInfo(ubi);
			try {
				ConfigInfo.save(mContext, config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		initSettings();
	}



	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
		mUIHandler.post(new Runnable(){
			@Override
			public void run(){
				dismissWaitDialog();
				Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 手机登录监听器
	 */
	private PhoneLoginDialog.PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginDialog.PhoneLoginStatusListener(){
		@Override
		public void onSuccess(){
			// A successful phone login shows a toast and redraws the rows to the logged-in layout.
			Toast.makeText(mContext, mContext.getString(R.string.login_success), Toast.LENGTH_LONG).show();
			initSettings();
		}

		@Override
		public void onSkip() {
		}

		@Override
		public void onFailed(LoginResult result) {
			// The server's description is preferred and shown briefly; without one, a generic
			// login-failed toast is shown for longer.
			String errorMsg = null;
			if(result != null){
				errorMsg = result.getReturnDesc();
			}
			if(errorMsg != null){
				Toast.makeText(mContext, errorMsg,
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, mContext.getString(R.string.login_failed),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
		}
	};

	@Override
	public void onSuccess() {
		// Shows the bind-success toast and redraws, posted to the UI thread rather than assuming
		// the calling thread.
		mUIHandler.post(new Runnable(){
			@Override
			public void run(){
				Toast.makeText(mContext, mContext.getString(R.string.bind_success), Toast.LENGTH_LONG).show();
				initSettings();
			}
		});
	}

	@Override
	public void onFailed() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onCallerChanged() {
		// Redraws on the UI thread so the phone row shows the changed number.
		mUIHandler.post(new Runnable(){
			@Override
			public void run(){
				initSettings();
			}
		});
	}
	
	public void authorizeTencentWeibo(){
		// Stops early if ChangeApnToShareHelper.checkApn rejects the current network. Otherwise
		// the share config is initialized and a fresh GetWeiboUserNameListener is installed before
		// authorizing, so the user-name lookup that onActivityResult triggers reports back to this
		// screen.
		if(!ChangeApnToShareHelper.checkApn(mContext)){
			return;
		}
		if(mShareInvoker == null){
			mShareInvoker = new ShareInvoker(mContext);
		}
		ShareAccountManager.initAppShareConfig(mContext);
		mShareInvoker.setGetUserNameListener(new GetWeiboUserNameListener());
		mShareInvoker.authorizeTencentWeibo();
	}
	
	private void authorizeSinaWeibo(){
		// Same checks as the Tencent path, plus an SSO handler and this class as the
		// authorize-result listener, so onAuthorizeComplete can then ask for the Sina user name.
		// Casting mContext to Activity requires this entity to be built with an Activity context.
		if(!ChangeApnToShareHelper.checkApn(mContext)){
			return;
		}
		if(mShareInvoker == null){
			mShareInvoker = new ShareInvoker(mContext);
		}
		if(mSsoHandler == null){
			mSsoHandler = new SsoHandler((Activity) mContext);
		}
		ShareAccountManager.initAppShareConfig(mContext);
		mShareInvoker.setGetUserNameListener(new GetWeiboUserNameListener());
		mShareInvoker.setAuthorizeResultListener(this);
		mShareInvoker.authorizeSinaWeiboWithSso(mSsoHandler);
	}
	
	/**
	 * Registered in createView; a login broadcast from elsewhere redraws the rows.
	 */
	private BroadcastReceiver LoginBroadCastReceive = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if(BROADCAST_LOGIN.equals(action)){
            	initSettings();
            }
        }  
    }; 
	/**
	 * Turns the Weibo user-name lookup that follows authorization into a login or a bind. Failures
	 * switch to the UI thread and report a login failure or a bind failure, depending on whether
	 * someone is logged in.
	 */
	private class GetWeiboUserNameListener implements ShareInvoker.GetUserNameListener {

		@Override
		public void onGetUserNameFailed(String weiboType) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ConfigInfo config = App.getInstance().getConfig();
					if (config == null || config.isNotLogin()) {
						loginFailed(null);
					} else {
						bindFailed(null);
					}
				}
			});

		}

		@Override
		public void onGetUserNameStart(String weiboType) {
			// Shows the wait dialog for the lookup and for the login or bind that follows; the
			// later success and failure paths dismiss it.
			showWaitDilaog(30000, true, 123);
		}

		@Override
		public void onGetUserNameSuccess(final ShareAccountInfo accountInfo,
				final String weiboType) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An empty or blank nickname falls back to the account name.
					String name = accountInfo.getNickName();
					if (name == null || "".equals(name.trim())) {
						name = accountInfo.getName();
					}

					// Without a uid nothing can be logged in or bound, so the else branch reports
					// failure.
					if (accountInfo.getUid() != null) {
						String headUrl = accountInfo.getHeadImageUrl();
						// Tencent head URLs get "/100" appended, so a URL u becomes u + "/100".
						// For Sina the large image URL replaces the value entirely.
						if (headUrl != null && !"".equals(headUrl.trim())) {
							headUrl = headUrl + "/100";
						}
						if ("sina_weibo".equalsIgnoreCase(weiboType)) {
							headUrl = accountInfo.getHeadLargeImageUrl();
						}

						ConfigInfo config = App.getInstance().getConfig();
						if ("tencent_weibo"
								.equalsIgnoreCase(weiboType)) {

							// Logged out: log in with account type "2"; mWeiboLoginListener
							// handles the answer and dismisses the dialog.
							if (config == null || config.isNotLogin()) {
								LoginManager
										.getInstance()
										.login(mContext, "2",
												accountInfo.getUid(), name,
												headUrl,
												accountInfo.getAccessToken(),
												mWeiboLoginListener);
							} else {
								AccountInfo info = config.getAccountInfo();

								// Tencent is the primary account: the authorized uid must match
								// the stored account (case-insensitive, trimmed), or an account
								// conflict is reported. A match only refreshes the rows and marks
								// Tencent as active.
								if (info.isTencent()) {
									dismissWaitDialog();
									if (!accountInfo.getUid()
											.equalsIgnoreCase(
													info.mAccount.trim())) {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.weiboaccount_conflict),
												Toast.LENGTH_LONG).show();
									} else {
										initSettings();
										Toast.makeText(
												mContext,
												mContext.getString(R.string.authorize_success),
												Toast.LENGTH_LONG).show();
										WeiboManager
												.saveTencentWeiboStatus(
														mContext, true);
									}
								} else if (info.isTencentExist()) {
									dismissWaitDialog();
									if (info.getTencentInfo() == null
											|| accountInfo.getUid()
													.equalsIgnoreCase(
															info.getTencentInfo().mAccount
																	.trim())) {
										initSettings();
										Toast.makeText(
												mContext,
												mContext.getString(R.string.authorize_success),
												Toast.LENGTH_LONG).show();
										WeiboManager
												.saveTencentWeiboStatus(
														mContext, true);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.weibobindaccount_conflict),
												Toast.LENGTH_LONG).show();
									}
								} else {
									// Not bound yet: ask the server to bind this Tencent uid to
									// the current user, and mWeiboBindListener handles the answer.
									BindManager
											.getInstance()
											.bind(mContext,
													config.getUserId(),
													accountInfo
															.getAccessToken(),
													"2", accountInfo.getUid(),
													name, headUrl, "1",
													mWeiboBindListener);
								}

							}
						} else if ("sina_weibo"
								.equalsIgnoreCase(weiboType)) {

							// Same decision tree as the Tencent branch, with account type "3", the
							// Sina checks and the Sina status flag.
							if (config == null || config.isNotLogin()) {
								LoginManager
										.getInstance()
										.login(mContext, "3",
												accountInfo.getUid(), name,
												headUrl,
												accountInfo.getAccessToken(),
												mWeiboLoginListener);
							} else {
								AccountInfo info = config.getAccountInfo();

								if (info.isSina()) {
									dismissWaitDialog();
									if (!accountInfo.getUid()
											.equalsIgnoreCase(
													info.mAccount.trim())) {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.weiboaccount_conflict),
												Toast.LENGTH_LONG).show();
									} else {
										initSettings();
										Toast.makeText(
												mContext,
												mContext.getString(R.string.authorize_success),
												Toast.LENGTH_LONG).show();
										WeiboManager
												.saveSinaWeiboStatus(mContext,
														true);
									}
								} else if (info.isSinaExist()) {
									dismissWaitDialog();
									if (info.getSinaInfo() == null
											|| accountInfo.getUid()
													.equalsIgnoreCase(
															info.getSinaInfo().mAccount
																	.trim())) {
										initSettings();
										Toast.makeText(
												mContext,
												mContext.getString(R.string.authorize_success),
												Toast.LENGTH_LONG).show();
										WeiboManager
												.saveSinaWeiboStatus(mContext,
														true);
									} else {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.weibobindaccount_conflict),
												Toast.LENGTH_LONG).show();
									}
								} else {
									BindManager
											.getInstance()
											.bind(mContext,
													config.getUserId(),
													accountInfo
															.getAccessToken(),
													"3", accountInfo.getUid(),
													name, headUrl, "1",
													mWeiboBindListener);
								}
							}
						}
					} else {
						ConfigInfo config = App.getInstance().getConfig();
						if (config == null || config.isNotLogin()) {
							loginFailed(null);
						} else {
							bindFailed(null);
						}
					}
				}
			});

		}

	}
	
	/**
	 * 微博登录监听器
	 */
	private LoginManager.LoginListener mWeiboLoginListener = new LoginManager.LoginListener(){
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(LoginResult result, String acctype) {
			// The account type echoed back picks which Weibo status flag is saved as active; any
			// other type only toasts and redraws.
			dismissWaitDialog();
			if("2".equalsIgnoreCase(acctype)){
				//保存腾讯微博的绑定或登录状态
				WeiboManager.saveTencentWeiboStatus(mContext, true);
			}else if("3".equalsIgnoreCase(acctype)){
				//保存新浪微博的绑定或登录状态
				WeiboManager.saveSinaWeiboStatus(mContext, true);
			}
			Toast.makeText(mContext, mContext.getString(R.string.login_success), Toast.LENGTH_LONG).show();
			initSettings();
			
		}

		@Override
		public void onFailed(LoginResult result) {
			loginFailed(result);
		}

		@Override
		public void onError() {
			// Errors only close the wait dialog and show no message.
			dismissWaitDialog();
		}
		
	};

	/**
	 * When a result exists, the server's description replaces the default text; callers pass null
	 * when the failure happened before any server reply.
	 */
	private void loginFailed(LoginResult result){
		dismissWaitDialog();
		String tip = mContext.getString(R.string.login_failed);
		if (result != null) {
			tip = result.getReturnDesc();
		}
		Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 微博绑定监听器
	 */
	private BindManager.BindListener mWeiboBindListener = new BindManager.BindListener(){
		@Override
		public void onBindAccountChanged() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(LoginResult result, String acctype) {
			// Same as the login listener's success path, but with the bind-success toast.
			dismissWaitDialog();
			if("2".equalsIgnoreCase(acctype)){
				//保存腾讯微博的绑定或登录状态
				WeiboManager.saveTencentWeiboStatus(mContext, true);
			}else if("3".equalsIgnoreCase(acctype)){
				//保存新浪微博的绑定或登录状态
				WeiboManager.saveSinaWeiboStatus(mContext, true);
			}
			Toast.makeText(mContext, mContext.getString(R.string.bind_success), Toast.LENGTH_LONG).show();
			initSettings();
			
		}

		@Override
		public void onFailed(LoginResult result) {
			bindFailed(result);
		}

		@Override
		public void onError() {
			dismissWaitDialog();
		}
		
	};
	
	/**
	 * Bind counterpart of loginFailed: closes the dialog and shows the server's description or the
	 * default bind-failed text.
	 */
	private void bindFailed(LoginResult result){
		dismissWaitDialog();
		String tip = mContext.getString(R.string.bind_failed);
		if (result != null) {
			tip = result.getReturnDesc();
		}
		Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthorizeComplete(String weiboType) {
        // Only Sina authorization continues from here; Tencent continues through onActivityResult
        // and getTencentUserName.
        if("sina_weibo".equalsIgnoreCase(weiboType.trim())){
    		mShareInvoker.getSinaUserName();
    	}
	}

	@Override
	public void onAuthorizeError(String message) {
		// Posted to the UI thread before showing the toast; the error message passed in is not
		// shown to the user.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
