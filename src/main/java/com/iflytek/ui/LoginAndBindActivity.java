/*
 * Runs a login-and-bind screen with several routes to sign in. The user can type an 11-character
 * phone number and continue to LoginResultActivity, use a one-step login built on the cm.pass.sdk
 * classes, or authorize through ShareHelper, XiaomiLoginHelper or the WeChat SDK. onCreate wires
 * every view to onClick, which dispatches on the tapped view. umcState is set by updateUmcButton
 * at start and on each network change, and it decides whether umcLoginButton runs the one-step
 * login or the phone-number flow. The one-step login answers in two stages through
 * onGetTokenComplete, where umcStep tells them apart. Submitted numbers persist in
 * SharedPreferences and feed the phone field's suggestions.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.pass.sdk.a.a_2;
import cm.pass.sdk.a.a_2$1;
import cm.pass.sdk.a.a_2$2;
import cm.pass.sdk.a.a_2$3;
import cm.pass.sdk.a.b_2;
import cm.pass.sdk.account.UserInfo;
import cm.pass.sdk.activity.ChooseAccountActivity;
import cm.pass.sdk.c.a.d;
import cm.pass.sdk.utils.i;
import cm.pass.sdk.utils.j;
import cm.pass.sdk.utils.q;
import cm.pass.sdk.utils.r;

import com.alibaba.fastjson.JSON;
import com.iflytek.bli.BliConfig;
import com.iflytek.business.compat.PreloadManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.InstallPromptDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.manager.ConnectionChangeListener;
import com.iflytek.ringdiyclient.common.utils.NetworkUtils;
import com.iflytek.ui.login.BindInfo;
import com.iflytek.ui.login.TokenInfo;
import com.iflytek.ui.login.loginhelper.XiaomiLoginHelper;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkCallback;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TextCounter;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ConnectionChangeListener.Listener so onNetworkTypeChanged can re-run updateUmcButton,
 * and ShareHelper.ShareCallback so third-party authorization ends in onWbLoginSuccess or
 * onWbBindSuccess.
 */
@SuppressLint("InflateParams") public class LoginAndBindActivity extends BaseLoginActivity implements View.OnClickListener, b_2,
		ConnectionChangeListener.Listener, ShareHelper.ShareCallback {
	public final static String WX_LOGIN_ACTION = "" + BliConfig.getInstance().actionPrefix;
	
	/**
	 * Request code for LoginResultActivity; onActivityResult finishes this screen with RESULT_OK
	 * when that activity returns OK under this code.
	 */
	private final int requestCodeLogin = 1001;
	
	private final int requestCodeAux = 1024;
	private String loginCaller;
	
	private TextView clauseView;
	private View oneStepLabelLayout;
	private Button getCodeButton, umcLoginButton;
	private AutoCompleteTextView phoneEdit;
	private View clearButton;
	private View sinaView, qqView, wxView, xmView;
	
	/**
	 * Holds only entries of exactly 11 characters after trimming, loaded in onCreate and appended
	 * in submitPhoneNumber. It is the backing list of the phone field's suggestion adapter.
	 */
	protected List<String> oldCallers = new ArrayList<String>();
	
	/**
	 * True only between onResume and onPause, so a network change while the screen is in the
	 * background shows no toast.
	 */
	private boolean resumed = false;
	
	private InstallPromptDialog tipDialog;
	
	private ShareHelper shareHelper;
	
	private WxLoginReceiver wxReceiver;
	
	/**
	 * umcState starts at -1, which equals UMC_STATE_UNKNOWN until updateUmcButton runs; onClick
	 * and PhoneTextWatcher both branch on these three values.
	 */
	private int UMC_STATE_UNKNOWN = -1;
	private int UMC_STATE_NONSUPPORT = -2;
	private int UMC_STATE_SUPPORT = 0;
	private int umcState = -1;
	/**
	 * Stage of the one-step login: 1 means the next onGetTokenComplete carries a token reply, 2
	 * means it carries the user-info reply.
	 */
	private int umcStep = 1;
	
	/**
	 * Built once on the first unsupported-network update and reused afterwards, so the size span
	 * is not rebuilt on every network change.
	 */
	private SpannableString umcHintText;
	
	/**
	 * Chooses between two "no phone number" messages: the first failure gets one text, every later
	 * failure the other.
	 */
	private boolean firstTime = true;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.ui.BaseLoginActivity#onCreate(android.os.Bundle)
	 */
	@Override protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		RelativeLayout mRootView = (RelativeLayout) findViewById( R.id.root_layout );
		
		// A missing "login_bind_type" extra leaves -1, and the screen then finishes without wiring
		// any view.
		int logintype = -1;
		Intent intent = getIntent();
		if(intent != null)
			logintype = intent.getIntExtra( "login_bind_type", -1 );
		if(logintype == -1)
		{
			finish();
		}
		else
		{
			// 读取历史登录过的号码
			SharedPreferences prefs = getSharedPreferences( "com.iflytek.ui.oldcallers", Context.MODE_PRIVATE );
			// Previously saved numbers are stored as "SIZE" plus keys "CALLER0".."CALLER{SIZE-1}",
			// the same layout submitPhoneNumber writes.
			int size = prefs.getInt( "SIZE", 0 );
			for (int i = 0; i < size; i++)
			{
				String temp = prefs.getString( "CALLER" + i, "" );
				// Drops blank or malformed entries, so oldCallers may end up shorter than SIZE.
				if(temp != null && temp.trim().length() == 11)
				{
					oldCallers.add( temp );
				}
			}
			
			clauseView = (TextView) findViewById( R.id.clause );
			clauseView.setOnClickListener( this );
			String clauseHtml = "\u767b\u5f55\u793a\u4f8b\u5e94\u7528\u8868\u793a\u4f60\u540c\u610f";
			String clause = "";
			String bindTip = clauseHtml + clause;
			SpannableString cluase = new SpannableString( bindTip );
			ForegroundColorSpan span = new ForegroundColorSpan( getResources().getColor( R.color.core_link_color ) );
			cluase.setSpan( span, clauseHtml.length(), bindTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE );
			clauseView.setText( cluase );
			
			oneStepLabelLayout = findViewById( R.id.one_step_login_label_layout );
			getCodeButton = (Button) findViewById( R.id.get_code_btn );
			umcLoginButton = (Button) findViewById( R.id.umcsdk_login );
			umcLoginButton.setOnClickListener( this );
			
			phoneEdit = (AutoCompleteTextView) findViewById( R.id.phone_login_numedit );
			clearButton = findViewById( R.id.clear_edit );
			
			sinaView = findViewById( R.id.login_bind_sina_tx );
			qqView = findViewById( R.id.login_bind_qq_tx );
			wxView = findViewById( R.id.login_bind_wx );
			wxView.setVisibility( View.VISIBLE );
			xmView = findViewById( R.id.login_bind_xm_tx );
			// The xmView login button is shown and clickable only when DeviceUtils.isMiui() is
			// true; otherwise it is hidden and its listener removed.
			if(DeviceUtils.isMiui())
			{
				xmView.setVisibility( View.VISIBLE );
				xmView.setOnClickListener( this );
			}
			else
			{
				xmView.setVisibility( View.GONE );
				xmView.setOnClickListener( null );
			}
			
			wxView.setOnClickListener( this );
			sinaView.setOnClickListener( this );
			qqView.setOnClickListener( this );
			
			getCodeButton.setOnClickListener( this );
			clearButton.setOnClickListener( this );
			int loginType = NetworkUtils.getNetworkType(this);
			// Sets the initial umcState and button look from the current network type; showNotice
			// is false, so no toast appears on start.
			updateUmcButton(loginType, false);
			
			// A threshold of 1 lets saved numbers be suggested as soon as one character is typed.
			phoneEdit.setThreshold( 1 );
			phoneEdit.addTextChangedListener( new PhoneTextWatcher( LoginAndBindActivity.this ) );
			
			// Prefills the field with the application's stored callerPhone when it is not blank,
			// which also fires PhoneTextWatcher and updates the clear button and button alpha.
			String callerTemp = MyApplication.getInstance().callerPhone;
			if(callerTemp != null && !"".equals( callerTemp.trim() ))
				phoneEdit.setText( callerTemp );
			
			// Runs after oldCallers is filled so the adapter starts with the saved numbers.
			loadOldCallers();
			
			if(logintype == 0)
				loginCaller = "";
			else
				loginCaller = "";
			
			View shadeLine = LayoutInflater.from( this ).inflate( R.layout.toptitle_shadowline_layout, null );
			
			RelativeLayout.LayoutParams paramsShadeLine = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
			
			// Places the inflated shadow line directly below the title bar inside the root
			// RelativeLayout.
			paramsShadeLine.addRule( RelativeLayout.BELOW, R.id.mp_title_layout );
			
			mRootView.addView( shadeLine, paramsShadeLine );
			
			shareHelper = new ShareHelper();
			
			ConnectionChangeListener.init();
			// Registers for network-type changes, which arrive in onNetworkTypeChanged and refresh
			// the one-step login button.
			ConnectionChangeListener.addListener( this );
			
			mLoc = getIntent().getStringExtra( "" ) + "";
			mLocName = "";
			
			analyseUserOptStat( mLoc, "", null, "1", 0, null );
		}
	}
	
	@Override public final String getLoginTitle()
	{
		return loginCaller;
	}
	
	@Override protected int getInitMode()
	{
		return 2;
	}
	
	@Override protected final int getLayoutId()
	{
		return R.layout.randomcode_login_layout;
	}
	
	/**
	 * Builds a fresh ArrayAdapter over oldCallers; submitPhoneNumber calls it again after adding a
	 * number so suggestions include it.
	 */
	private void loadOldCallers()
	{
		AutoCompleteTextView actvPhoneLogin = phoneEdit;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.textsearchitem, oldCallers );
		actvPhoneLogin.setAdapter( adapter );
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
		
		// The receiver exists only if the WeChat branch of onClick sent an auth request.
		if(wxReceiver != null)
			unregisterReceiver( wxReceiver );
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		
		resumed = false;
	}
	
	@Override protected void onResume()
	{
		super.onResume();
		
		resumed = true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.ui.BaseLoginActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick( View v )
	{
		super.onClick( v );
		
		if(v == sinaView)
		{
			shareHelper.authorizeSinaWeibo( this, this );
			
			analyseUserOptStat( mLoc, "", "27", "501", 0, null );
		}
		else if(v == qqView)
		{
			// On restricted devices without the QQ package installed, only a toast is shown and no
			// authorization is attempted.
			if(DeviceUtils.isRestrictedDevice() && !AppUtils.isAppInstalled( this, "com.tencent.mobileqq" ))
			{
				toast( getString( R.string.not_install_mq ) );
			}
			else
			{
				shareHelper.authorizeQQ( this, this );
			}
			
			analyseUserOptStat( mLoc, "", "27", "501", 0, null );
		}
		else if(v == wxView)
		{
			String appId = getString( R.string.share_WEIXIN_APP_ID );
			IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI( this, appId, true );
			mWeixinAPI.registerApp( appId );
			
			// Without the WeChat client, restricted devices get a toast, while others get an
			// install prompt dialog.
			if(!mWeixinAPI.isWXAppInstalled())
			{
				if(DeviceUtils.isRestrictedDevice())
					toast( getString( R.string.not_install_wx ) );
				else
				{
					// The dialog is created once and reused; a later tap only shows it again if it
					// is not already showing.
					if(tipDialog == null)
						tipDialog = new InstallPromptDialog( LoginAndBindActivity.this, "", getString( R.string.share_weixin_uninstall ), "", "" );
					
					if(!tipDialog.isShowing())
						tipDialog.show();
				}
			}
			else if(mWeixinAPI.getWXAppSupportAPI() < 0x22000001)
			{
				if(tipDialog == null)
					tipDialog = new InstallPromptDialog( LoginAndBindActivity.this, "", getString( R.string.share_weixin_version_limit ), "", "" );
				if(!tipDialog.isShowing())
					tipDialog.show();
			}
			else
			{
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				mWeixinAPI.sendReq( req );
				
				// The auth result comes back as a broadcast on WX_LOGIN_ACTION carrying "wx_code",
				// which WxLoginReceiver passes to ShareHelper.authorizeWeixin.
				wxReceiver = new WxLoginReceiver();
				IntentFilter wxFilter = new IntentFilter( WX_LOGIN_ACTION );
				registerReceiver( wxReceiver, wxFilter );
			}
			
			analyseUserOptStat( mLoc, "", "27", "501", 0, null );
		}
		else if(v == xmView)
		{
			XiaomiLoginHelper.getInstance().authorize( this, this );
			
			analyseUserOptStat( mLoc, "\u5c0f\u7c73\u8d26\u53f7\u767b\u5f55", "27", "501", 0, null );
		}
		else if(v == clearButton)
		{
			phoneEdit.setText( "" );
		}
		else if(v == getCodeButton)
		{
			submitPhoneNumber();
		}
		else if(v == clauseView)
		{
			Intent intent = new Intent( this, KuRingCordovaActivity.class );
			intent.putExtra( "title", "" );
			intent.putExtra( "link_url", getString( R.string.clause ) );
			intent.putExtra( "hide_title_share", true );
			
			startActivity( intent, R.anim.push_left_in, R.anim.push_right_out );
		}
		else if(v == umcLoginButton)
		{
			// Unknown state makes this button the phone-number submit button. Supported state runs
			// the one-step login. Unsupported state only asks the user to change network type.
			if(umcState == UMC_STATE_UNKNOWN)
				submitPhoneNumber();
			else if(umcState == UMC_STATE_SUPPORT)
			{
				// Resets the stage so the next onGetTokenComplete is parsed as a token reply.
				umcStep = 1;
				
				a_2 helper = a_2.a( this );
				r.d( "AuthnHelper", new StringBuilder( "UMCLoginByType : 1\t appId : " ).append( "" )
						.append( "\t LoginType : 1" ).toString() );
				helper.c_3 = 1;
				helper.d.put( 1, this );
				a_2.a.removeCallbacks( helper.f );
				
				// 没有读取手机状态的权限时直接回调失败
				if(cm.pass.sdk.utils.k.a( helper.b ).a.checkCallingOrSelfPermission( "android.permission.READ_PHONE_STATE" ) != 0)
				{
					helper.a( "", "", 1 );
				}
				else if(TextUtils.isEmpty( "" ))
				{
					helper.a( "102", "", 1 );
				}
				else if(TextUtils.isEmpty( "" ))
				{
					helper.a( "102", "", 1 );
				}
				else
				{
					// The new session id is stored and also passed to ChooseAccountActivity or the
					// delayed a_2$3 task, so both sides use the same id.
					String sessionId = q.b();
					cm.pass.sdk.account.a_2.a().a = sessionId;
					ArrayList<UserInfo> accounts = (ArrayList<UserInfo>) cm.pass.sdk.utils.a_2.a( helper.b ).b();
					if(accounts.size() > 0)
					{
						// 已有账号时进入账号选择页
						Context context = helper.b;
						// The bundle carries the account list as a Serializable ArrayList together
						// with login type "1" and the session id.
						Bundle bundle = new Bundle();
						bundle.putString( "KEY_APPID", "" );
						bundle.putString( "KEY_APPKEY", "" );
						bundle.putString( "key_logintype", "1" );
						bundle.putSerializable( "key_accounts", accounts );
						bundle.putString( "key_sessionid", sessionId );
						
						q.a( context, ChooseAccountActivity.class, bundle );
					}
					else
					{
						String ops = q.a( helper.b );
						
						// For the three listed results of q.a, a request is sent and a follow-up
						// task is posted 900 ms later; any other result takes the single q.a call
						// instead.
						if(ops.equals( "3" )
								|| ops.equals( "4" ) || ops.equals( "-1" ))
						{
							a_2.a( "", "", i.a( helper.b ).b(), i.a( helper.b ).a(), new a_2$2( helper ) );
							a_2.a.postDelayed( new a_2$3( helper, "", "", sessionId ), 900L );
						}
						else
						{
							q.a( helper.b, "", "", "", 1 );
						}
					}
				}
				
				// Logged only on the supported path; the unknown path is logged inside
				// submitPhoneNumber.
				analyseUserOptStat( mLoc, "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55", "27", "501", 0, null );
			}
			else
				toast( R.string.please_change_to_net_type );
		}
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		// A successful LoginResultActivity run closes this screen and passes RESULT_OK to the
		// caller.
		if(requestCode == requestCodeLogin && resultCode == RESULT_OK)
		{
			setResult( RESULT_OK );
			finish();
		}
		// Forwarded for every request code so ShareHelper can finish authorizations that return
		// through activity results.
		shareHelper.onActivityResult( requestCode, resultCode, data );
	}
	
	private void submitPhoneNumber()
	{
		// The text is trimmed before the check, so " 13800000000 " passes as 11 characters;
		// content is not checked for digits.
		String callerTemp = phoneEdit.getText().toString().trim();
		if(callerTemp == null || callerTemp.length() != 11)
		{
			Toast.makeText( this, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG ).show();
			return;
		}
		
		boolean isAdd = false;
		
		if(callerTemp != null && callerTemp.trim().length() == 11)
		{
			// Linear search for an exact match, so a number already saved is neither duplicated
			// nor rewritten.
			int oldCallerSize = oldCallers.size();
			boolean isContains = false;
			for (int i = 0; i < oldCallerSize; i++)
			{
				if(oldCallers.get( i ).equals( callerTemp ))
				{
					isContains = true;
					break;
				}
			}
			
			if(!isContains)
			{
				oldCallers.add( callerTemp );
				
				// Rewrites the whole list with the new SIZE. For example, two saved numbers plus a
				// new one give SIZE=3 and keys CALLER0 to CALLER2.
				SharedPreferences.Editor editor = getSharedPreferences( "com.iflytek.ui.oldcallers", Context.MODE_PRIVATE ).edit();
				int size = oldCallers.size();
				editor.putInt( "SIZE", size );
				for (int i = 0; i < size; i++)
				{
					String temp = oldCallers.get( i );
					if(temp != null && temp.trim().length() == 11)
						editor.putString( "CALLER" + i, temp );
				}
				editor.apply();
				
				isAdd = true;
			}
		}
		
		// A new adapter is needed only when the list changed.
		if(isAdd)
			loadOldCallers();
		
		Intent intent = new Intent( this, LoginResultActivity.class );
		intent.putExtra( "", mLoc );
		intent.putExtra( "loginingCaller", callerTemp );
		// Result comes back to onActivityResult under requestCodeLogin.
		startActivityForResult( intent, requestCodeLogin, R.anim.push_left_in, R.anim.push_right_out );
		
		analyseUserOptStat( mLoc, "", "27", "501", 0, null );
	}
	
	@Override
	public void onTimeout( WaitDialog timeoutRequest, int time )
	{
	}
	
	@Override
	public void onWbLoginSuccess(String token) {
		setResult(RESULT_OK);
		Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
		// After login, if the config holds a caller, PreloadManager preloads for that caller
		// before the screen closes.
		ConfigInfo info = AppSession.getInstance().getConfigInfo();
		if(info.hasCaller()) {
			PreloadManager.getInstance().preload(info.getCaller());
		}
		finish();
	}

	/**
	 * Same as onWbLoginSuccess but without the preload step.
	 */
	@Override
	public void onWbBindSuccess(String token) {
		setResult(RESULT_OK);
		Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	private void updateUmcButton(int loginType, boolean showNotice)
	{
		ViewGroup.LayoutParams params = umcLoginButton.getLayoutParams();
		boolean supportUmc = false;
		if(MyApplication.getInstance().getLoginConfig().mEnableUmcLogin)
		{
			a_2.a( this );
			// The one-element array starts at 0 and is read right after the call. UMC counts as
			// supported only if props[0] is 1 by then; a value written later is not seen.
			int[] props = new int[1];
			a_2.a( this, new NetworkCallback( props ) );
			supportUmc = props[0] == 1;
		}
		
		// Supported layout: the separate get-code button and one-step label are shown, and
		// umcLoginButton becomes a 52 dp button with a logo drawable.
		if(supportUmc)
		{
			getCodeButton.setVisibility( View.VISIBLE );
			oneStepLabelLayout.setVisibility( View.VISIBLE );
			params.height = DensityUtils.dpToPx(52.0F, this);
			umcLoginButton.setBackgroundResource(R.drawable.umc_login_btn_bg);
			Drawable left = getResources().getDrawable(R.drawable.cmcc_logo);
			left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
			umcLoginButton.setCompoundDrawables(left, null, null, null);
			clearButton.setPadding(DensityUtils.dpToPx(8.0F, this), 0, DensityUtils.dpToPx(8.0F, this), 0);
			
			// Only loginType 0 enables the one-step login and sets UMC_STATE_SUPPORT; a toast
			// appears only for network-change calls while the screen is resumed.
			if(loginType == 0) {
				umcLoginButton.setAlpha(1.0f);
				umcLoginButton.setClickable(true);
				umcLoginButton.setText(R.string.umcsdk_login_text);
				umcLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				umcState = UMC_STATE_SUPPORT;
				if(showNotice && resumed)
					toast(R.string.umc_login_able);
			} else {
				umcLoginButton.setAlpha(0.5f);
				// The size span starts at index 8, so the string must have at least 8 characters
				// or setSpan throws IndexOutOfBoundsException.
				if(umcHintText == null) {
					String message = getString(R.string.umcsdk_can_not_login_text);
					umcHintText = new SpannableString(message);
					umcHintText.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(10.0F, this)), 8, 
							message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				umcLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				umcLoginButton.setText(umcHintText);
				umcState = UMC_STATE_NONSUPPORT;
			}
		} else {
			// Unsupported layout: umcLoginButton takes over as the 36 dp get-random-code button,
			// and the separate get-code button and label are hidden.
			umcState = UMC_STATE_UNKNOWN;
			getCodeButton.setVisibility( View.GONE );
			oneStepLabelLayout.setVisibility( View.GONE );
			clearButton.setPadding(DensityUtils.dpToPx(8.0F, this), 0, DensityUtils.dpToPx(17.0F, this), 0);
			umcLoginButton.setClickable(true);
			umcLoginButton.setAlpha(0.2F);
			umcLoginButton.setBackgroundResource(R.drawable.login_bind_btn_bg);
			umcLoginButton.setCompoundDrawables(null, null, null, null);
			umcLoginButton.setTextColor(getResources().getColor(R.color.white));
			umcLoginButton.setText(R.string.get_random_code);
			umcLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			params.height = DensityUtils.dpToPx(36.0F, this);
		}
	}
	
	@Override public final void onGetTokenComplete( JSONObject jsonObject )
	{
		LogUtil.debug("LoginAndBindActivity", "onGetTokenComplete: " + jsonObject.toString());
		// Stage 1 parses the reply as TokenInfo; stage 2 parses it as BindInfo with the phone
		// number.
		if(umcStep == 1)
		{
			// 第一步：取得 token 后再请求用户信息
			TokenInfo tokenInfo = JSON.parseObject( jsonObject.toString(), TokenInfo.class );
			if("000".equals( tokenInfo.code ))
			{
				LogUtil.debug("LoginAndBindActivity", "");
				
				// Set before the checks below, so an error object passed back into this method is
				// handled by the stage-2 branch.
				umcStep = 2;
				
				String accessToken = tokenInfo.accessToken;
				String uniqueId = tokenInfo.uniqueId;
				a_2 authnHelper = a_2.a( this );
				r.b( "AuthnHelper", "getUserInfo appid:YOUR_APP_ID accessToken:" + accessToken + " uniqueId:" + uniqueId );
				if(TextUtils.isEmpty( "" ))
				{
					onGetTokenComplete( cm.pass.sdk.a.c.a( "102", "appid is null", null ) );
					return;
				}
				
				if(TextUtils.isEmpty( accessToken ))
				{
					onGetTokenComplete( cm.pass.sdk.a.c.a( "102", "accessToken is null", null ) );
					return;
				}
				if(TextUtils.isEmpty( uniqueId ))
				{
					onGetTokenComplete( cm.pass.sdk.a.c.a( "102", "uniqueId is null", null ) );
					return;
				}
				
				// Sends the user-info request with the access token and uniqueId; its reply is
				// delivered through a_2$1, built with this activity.
				a_2$1 callBack = new a_2$1( authnHelper, this );
				j requestExecutor = new j();
				requestExecutor.b = new cm.pass.sdk.c.k( "", accessToken, uniqueId, new d( callBack ) );
				requestExecutor.a( requestExecutor.b );
			}
			else if(TextUtils.equals( "", tokenInfo.code ))
			{
				// Failure codes each map to their own message via toastOnUiThread, and unmatched
				// codes get the generic cannot-login text.
				toastOnUiThread(getString(R.string.user_cancel_umc_login));
			}
			else if(TextUtils.equals( "001", tokenInfo.code ))
			{
				toastOnUiThread(getString(R.string.umc_login_failure));
			}
			else if(TextUtils.equals( "113", tokenInfo.code ))
			{
				toastOnUiThread(getString(R.string.umc_getphonenumber_failure));
			}
			else if(TextUtils.equals( "", tokenInfo.code ))
			{
				toastOnUiThread(getString(R.string.umcsdk_network_error));
			}
			else if(TextUtils.equals( "", tokenInfo.code ))
			{
				toastOnUiThread(getString(R.string.umc_network_timeout));
			}
			else
			{
				toastOnUiThread(getString(R.string.umc_login_can_not_login));
			}
		}
		else if(umcStep == 2)
		{
			// 第二步：根据返回的手机号登录
			final BindInfo info = JSON.parseObject( jsonObject.toString(), BindInfo.class );
			// Wrapped in runOnUiThread so toasts and startLogin run on the main thread whichever
			// thread delivers the reply.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if("".equals(info.code)) {
						if(TextUtils.isEmpty(info.phoneNumber)) {
							toast(firstTime ? R.string.can_not_get_phone_number_first_time : R.string.can_not_get_phone_number);
							firstTime = false;
						} else {
							// Starts the normal login with the phone number returned by the
							// user-info request.
							startLogin(true, info.phoneNumber, null);
						}
					} else {
						toast(R.string.umc_login_can_not_login);
					}
				}
			});
		}
	}
	
	/**
	 * Posts a toast to the main thread; used by the stage-1 error branches.
	 */
	private void toastOnUiThread(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast(message);
			}
		});
	}
	
	/**
	 * Registered only after a WeChat auth request; it ignores broadcasts without a non-empty
	 * "wx_code".
	 */
	private final class WxLoginReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent != null) {
				String wxCode = intent.getStringExtra("wx_code");
				if(StringUtils.isNotEmpty((CharSequence) wxCode)) {
					// Recreates the helper if it is null so authorizeWeixin always has an
					// instance.
					if(shareHelper == null)
						shareHelper = new ShareHelper();
					shareHelper.authorizeWeixin(wxCode, LoginAndBindActivity.this, LoginAndBindActivity.this);
				}
			}
		}
	}

	@Override
	public void onNetworkTypeChanged(int loginType) {
		// showNotice is true here, so switching to a supported network shows a toast when the
		// screen is resumed.
		updateUmcButton(loginType, true);
	}
	
	
	/**
	 * 手机号输入框的文本监听
	 */
	public final class PhoneTextWatcher implements TextWatcher{
		
		protected Context context;
		
		
		/**
		 * 输入框所能输入的最大字符数
		 */
		private int maxLength;
		
		
		/**
		 * 输入的类型
		 * 1、2 按 TextCounter 计算输入字数
		 * 其余按字符串长度计算
		 */
		private int inputType;
		/**
		 * Constructor
		 * @param context the context
		 */
		public PhoneTextWatcher(Context context) {
			this.context = context;
			// With inputType 3, onTextChanged takes its default branch and counts plain string
			// length against the 11-character limit.
			this.maxLength = 11;
			this.inputType = 3;
		}
		
		/**
		 * This method is called to notify you that, somewhere within <code>s</code>,
		 * the text has been changed. 
		 * @param s the new text
		 */
		@Override
		public final void afterTextChanged(Editable s) {
			// In unknown state umcLoginButton acts as the submit button, so it is the one dimmed;
			// otherwise getCodeButton is. For example, 10 characters give alpha 0.2 and 11 give
			// 1.0. Only alpha changes, so submitPhoneNumber still validates the length.
			if (StringUtils.isEmpty(s)) {
				clearButton.setVisibility(View.GONE);
				if(umcState == UMC_STATE_UNKNOWN)
					umcLoginButton.setAlpha(0.2F);
				else
					getCodeButton.setAlpha(0.2F);
			} else {
				clearButton.setVisibility(View.VISIBLE);
				// Full opacity only at exactly 11 characters; longer input is dimmed again.
				if(umcState == UMC_STATE_UNKNOWN) {
					if(s.toString().length()==11) {
						umcLoginButton.setAlpha(1.0f);
					}else {
						umcLoginButton.setAlpha(0.2f);
					}
				} else {
					if(s.toString().length()==11) {
						getCodeButton.setAlpha(1.0f);
					}else {
						getCodeButton.setAlpha(0.2f);
					}
				}
			}
		}

		/**
		 * This method is called to notify you that, within <code>s</code>,
		 * the <code>count</code> characters beginning at <code>start</code>
		 * are about to be replaced by new text with length <code>after</code>.
		 * @param s the original content
		 * @param start the start position
		 * @param count the count number
		 * @param after the after string 
		 */
		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		/**
		 * This method is called to notify you that, within <code>s</code>,
		 * the <code>count</code> characters beginning at <code>start</code>
		 * have just replaced old text that had length <code>before</code>.
		 * @param s the char sequence.
		 * @param start the start position.
		 * @param before the before position.
		 * @param count the count number.
		 */
		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String editable = s.toString();
			int len = editable.length();
			// Types 1 and 2 count with TextCounter.countChars, and every other type uses plain
			// string length.
			switch (this.inputType) {
			case 1:
				len = TextCounter.countChars(editable, "");
				break;
			case 2:
				len = TextCounter.countChars(editable, "");
				break;
			default:
				len = editable.length();
				break;
			}
			int maxLength = this.maxLength - len;
			// When the count reaches the limit exactly, focus moves to getCodeButton. For example,
			// typing the 11th character gives 11 - 11 = 0.
			if (maxLength == 0) {
				getCodeButton.requestFocus();
			}
		}
	}
}
