/*
 * Shows a credits web page for the daily sign-in and gets its address from the server. When
 * started with the REQUEST_FOR_MAINURL extra, onCreate sends a DuibaUrlRequest behind a 30-second
 * wait dialog. The reply arrives in onVolleyResponse and goes to onRequestDayRgUrlResult, which
 * loads it into the inherited web view or shows a failure view or toast instead. Web page
 * callbacks go through creditsListener: a login click either asks for the address again or opens
 * the login screen, and that screen's result asks again. Each launch also stores today's date as
 * the sign-in day and broadcasts the change.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.CouponShareDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.c_duiba_url.C_duiba_gurl_Result;
import com.iflytek.http.protocol.c_duiba_url.DuibaUrlRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.UserStatusHelper;
import com.iflytek.utility.ClipboardUtils;
import com.iflytek.utility.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DayRegisterActivity extends CreditActivity implements DialogInterface.OnCancelListener,
        View.OnClickListener, WaitDialog.TimeoutListener, SharePaneDialog.ShareDialogListener,
        ProtocolCallbacks.ResponseListener {

    /**
     * Boolean extra; when true the activity fetches its main page address itself and shows the
     * full-screen failure view instead of toasts.
     */
    public static final String REQUEST_FOR_MAINURL = "requestmainurl";
    /**
     * Extra holding the redirect sent with the first address request.
     */
    public static final String REQUEST_URL = "url";

    private WaitDialog mWaitDialog;
    private ViewStub mFailedViewStub;
    private TextView mFailedTv;
    private View mFailedLayout;
    
    /**
     * Redirect from the last web login click, sent again when the login screen returns OK.
     */
    private String mRedirect;
    /**
     * Copied from the REQUEST_FOR_MAINURL extra; it selects the failure handling, the stat records
     * and the reload after login.
     */
    private boolean mRequestMainUrl = false;
    
    private static final int REQUEST_CODE_LOGIN = 1;

    /**
     * Stat location and name, set in onCreate only in main-address mode and read by analyse and
     * the share dialog; being static, they keep values from an earlier instance.
     */
    private static String mLoc;
    private static String mLocName;
    
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stub is created in code and added to the inherited container, so the failure view is
        // only inflated when the first error needs it.
        mFailedViewStub = new ViewStub(this);
        mFailedViewStub.setLayoutResource(R.layout.empty_image_layout);
        mFailedViewStub.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.addView(mFailedViewStub);
        
        mRequestMainUrl = getIntent().getBooleanExtra(REQUEST_FOR_MAINURL, false);
        if(mRequestMainUrl){
        	// The sign-in label is appended to the caller's location path, so stats record both.
        	mLoc = getIntent().getStringExtra("tag_loc") + "|签到";
    		mLocName = "签到";
    		mRequestMainUrl = true;
        	requestDayRegisterUrl(getIntent().getStringExtra(REQUEST_URL));
        	
        	// Action "1" is recorded on open here and "15" in onDestroy, both only in main-address
        	// mode.
        	analyse("1");
        }
        
        creditsListener = new CreditsListener() {
			
			@Override
			public void onShareClick(WebView view, String shareImgUrl, String shareTitle,
					String shareText, String infoId) {
				
				if (null != mActivity && !mActivity.isFinishing()) {
                    CouponShareDialog shareDialog = null;
                    
                    if (!StringUtils.isBlank(infoId) && !"null".equalsIgnoreCase(infoId)) {
                        shareDialog = new CouponShareDialog(mActivity, null,
                                shareImgUrl, shareText, shareText,
                                shareTitle, (byte) 0);
                    } else {
                        shareDialog = new CouponShareDialog(mActivity, null,
                        		shareImgUrl, shareText, shareText,
                                shareTitle, (byte) 0);
                    }
                    // Share stats use the same location fields as analyse, with the share text as
                    // the object name.
                    shareDialog.setAnalyseParam(new StatInfo(mLoc,"",
							mLocName, 
							NewStat.LOCTYPE_SIGNEDIN,
							shareText, 
							NewStat.OBJTYPE_DAYREGISTER, 0));

                    shareDialog.show();
                }
			}
			
			@Override
			public void onLoginClick(WebView view, String redirect) {
				// The redirect is kept so onActivityResult can send it again after a login round
				// trip.
				mRedirect = redirect;
				// Already logged in: ask the server for a fresh address carrying this redirect.
				if(SdkManager.getInstance().getConfigInfo().isLogin()){
			    	requestDayRegisterUrl(mRedirect);
			    }
			    else{
			    	login();
			    }
			}
			
			@Override
			public void onLocalRefresh(WebView view, String url) {
			}
			
			@Override
            public void onGoldUsageClicked() {
                String goldUsageUrl = getResources().getString(R.string.goldcoin_market_url);
                Intent i = new Intent(DayRegisterActivity.this, KuRingCordovaActivity.class);
                i.putExtra("title", "金币用途");
                i.putExtra("link_url", goldUsageUrl);
                i.putExtra("hide_title_share", true);
                DayRegisterActivity.this.startActivity(i);
            }
            
			@Override
			public void onCopyCode(WebView view, String code) {
				ClipboardUtils.copyToClipboard(DayRegisterActivity.this, code);
				toast("已复制到粘贴板");
			}
		};
		
        mActivity = this;
        //签到置为已完成
		CacheForEverHelper.postTask(new Runnable() {

			@Override
			public void run() {
				LikeStatManager likeStatManager = LikeStatManager.getInstance();
				likeStatManager.needSync = false;
				Date d = new Date();  
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());  
				String timeDay = sdf.format(d);
				likeStatManager.getCacheHelper().saveUserMakeTime("day_reg", timeDay);
			}
		});
        // Tells other components that the sign-in day has changed.
        sendBroadcast(new Intent("kyls_dayregister_time_changed"));
    }

    /**
     * Inflates the stub at most once: after inflation mFailedLayout is non-null and the stub
     * reference is dropped, because a ViewStub cannot be inflated twice.
     */
    private void initFailedLayout() {
        if (mFailedLayout == null) {
            mFailedLayout = mFailedViewStub.inflate();
            mFailedTv = (TextView) mFailedLayout.findViewById(R.id.empty_image);
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }

    /**
     * Switches between the web view and the failure view; a blank message falls back to the
     * generic network-failure text. Hiding before the stub was ever inflated only makes the web
     * view visible.
     */
    private void showFailedLayout(boolean show, String failedMsg) {
    	if (show) {
    		initFailedLayout();
    		mWebView.setVisibility(View.GONE);
    		
    		mFailedLayout.setVisibility(View.VISIBLE);
    		if (StringUtils.isBlank(failedMsg)) {
    			mFailedTv.setText(R.string.net_fail_tip);
    		} else {
    			mFailedTv.setText(failedMsg);
    		}
    		
    	} else {
    		mWebView.setVisibility(View.VISIBLE);
    		if (mFailedLayout != null) mFailedLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Opens the login screen for a result; FLAG_ACTIVITY_SINGLE_TOP avoids starting a second copy
     * when it is already at the top of the task.
     */
    private void login() {
		Intent intent = new Intent(this, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// mLogin is set by onActivityResult; the page reloads once per successful login, then the
    	// flag is cleared.
    	if(mRequestMainUrl && mLogin){
    		mWebView.reload();
    		mLogin = false;
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRequestMainUrl){
        	analyse("15");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Only a successful login result gets here; the stored redirect is sent again, and mLogin
    	// makes onResume reload the page.
    	if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN){
    		mLogin = true;
    		UserStatusHelper.refresh(this);
    		requestDayRegisterUrl(mRedirect);
    	}
    }

    /**
     * The request carries the current user id; the wait dialog is keyed by the request type so
     * that cancel and timeout callbacks can tell which request they belong to.
     */
    private void requestDayRegisterUrl(String redirect) {
		DuibaUrlRequest request = new DuibaUrlRequest(SdkManager.getInstance().getConfigInfo().getUserId(), redirect);
    	ProtocolCallbacks.send(request, this).execute();
    	showWaitDialog(true, 30 * 1000, request.getRequestType());
	}
    
	/**
	 * A null result covers network errors, timeouts and empty replies. In main-address mode a
	 * failure shows the full-screen view, otherwise a toast. Success needs both the success flag
	 * and a non-blank URL, and only main-address mode stores the URL in the inherited url field
	 * and refreshes the user status.
	 */
	private void onRequestDayRgUrlResult(C_duiba_gurl_Result result, ServerInfo serverInfo) {
        dismissWaitDialog();
    	if (null == result) {
    		if (mRequestMainUrl) {
    			showFailedLayout(true, null);
			} else {
				toast(R.string.network_exception_retry_later);
			}
    		return;
    	}
    	
    	if(result.requestSuccess() && StringUtils.isNotBlank(result.mUrl)){
    		if (mRequestMainUrl) {
    			showFailedLayout(false, null);
    			url = result.mUrl;
    			UserStatusHelper.refresh(this);
    		}
    		
    		mWebView.loadUrl(result.mUrl);
    		
    	}else{
    		if(mRequestMainUrl){
    			showFailedLayout(true, result.getReturnDesc());
    		}else{
    			toast(result.getReturnDesc());
    		}
    	}
    }
    
	/**
	 * Any previous dialog is dismissed first, so at most one wait dialog exists; the timeout is in
	 * milliseconds, so 30 * 1000 gives 30 seconds.
	 */
	protected void showWaitDialog(boolean cancelable, int timeout, int requestCode) {
		try {
	    	dismissWaitDialog();
	    	mWaitDialog = new WaitDialog(this);
	    	mWaitDialog.dialogId = requestCode;
	    	mWaitDialog.setCancelable(cancelable);
	    	mWaitDialog.setTimeout(timeout);
	    	mWaitDialog.setOnCancelListener(this);
	    	mWaitDialog.timeoutListener = this;
	    	mWaitDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The field is cleared after dismissing, so later calls do nothing.
     */
    protected void dismissWaitDialog() {
        try {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

	public final void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	public final void toast(int rid) {
		Toast.makeText(this, rid, Toast.LENGTH_LONG).show();
	}
	
	/// wait dialog onCancel / onTimeout callback  ///
	@Override
	public void onCancel(DialogInterface dialog) {
		WaitDialog wd = (WaitDialog)dialog;
		int requestCode = wd.dialogId;
		switch (requestCode) {
        case 286:
        	RequestManager.ErrorReporter.report(requestCode);
            break;
		default:
			break;
		}
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestCode) {
		switch (requestCode) {
        case 286:
            RequestManager.ErrorReporter.report(requestCode);
            onRequestDayRgUrlResult(null, null);
            break;
        default:
			break;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType, boolean error, ServerInfo exInfo) {
		switch (requestType) {
        case 286:
            if (error || result == null) {
            	onRequestDayRgUrlResult(null, exInfo);
            } else {
            	onRequestDayRgUrlResult((C_duiba_gurl_Result)result, exInfo);
			}
            break;
        default:
			break;
		}
	}

	@Override
	public void onShareSuccess(int platformId) {
	}
	
	/**
	 * Records a stat using the static location fields, which stay null unless main-address mode
	 * set them.
	 */
	private void analyse(String action) {
		StatHelper.getInstance().recordStat(mLoc, "", mLocName, NewStat.LOCTYPE_SIGNEDIN,
				mLocName, NewStat.OBJTYPE_DAYREGISTER, action, 0, null);
	}

	@Override
	public void onClick(View v) {
		// Tapping the failure view hides it and retries with a null redirect, not mRedirect.
		if(v == mFailedLayout){
    		showFailedLayout(false, null);
    		requestDayRegisterUrl(null);
    	}		
	}
}
