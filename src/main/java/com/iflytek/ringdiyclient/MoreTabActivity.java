/*
 * The "More" tab screen. It builds its function list from an XML resource and handles taps on that
 * list, on the voice-skin and my-work icons, and on the logout button. Remote queries go through
 * IFlytekHttpRequestInvoker and show the host frame's wait dialog. Their results come back to
 * onHttpRequestCompleted, which picks a branch by request type id. When a tap needs a login first,
 * a flag records it and handleActivityResult finishes the action after the login or register
 * screen returns. Two broadcast receivers, one for login success and one for push-info updates,
 * are registered in onCreate and removed in onDestroy.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.about.QueryAbout;
import com.iflytek.http.protocol.help.QueryHelp;
import com.iflytek.http.protocol.help.QueryHelpRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListRequestV2;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListResultV2;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinRequest;
import com.iflytek.ringdiyclient.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ringdiyclient.data.MoreFuncListItem;
import com.iflytek.ringdiyclient.data.MoreFuncListManager;
import com.iflytek.ringdiyclient.data.MoreFuncListParser;
import com.iflytek.ringdiyclient.data.MyWorkCache;
import com.iflytek.ringdiyclient.data.PushInfoListCache;
import com.iflytek.ringdiyclient.data.VoiceSkinListCache;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.tabframework.TabContentActivity;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.UmengManager;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as its own listener for view clicks, list item clicks, HTTP callbacks, wait-dialog cancel
 * and timeout, and adapter check changes, so `this` is passed to all of those APIs.
 */
public class MoreTabActivity extends TabContentActivity implements 
		View.OnClickListener, AdapterView.OnItemClickListener, 
		HttpRequestListener, DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener,
		MoreTabFuncListAdapter.OnItemCheckedChangeListener{
	
	/**
	 * May be absent from the layout, which is why only this view is null-checked before a listener
	 * is attached.
	 */
	private ImageView mVoiceSkinIV;
    
    private ImageView mMyWorkIV;
    
    private ListView mFuncListView;
    
    /**
     * Parsed from XML in onCreate, and list positions index straight into it. It stays null if
     * parsing throws.
     */
    private List<MoreFuncListItem> mDataList;
    
    /**
     * Handle of the most recently started request; starting another one overwrites it. cancelReq
     * cancels it and clears it.
     */
    private BaseRequestHandler mReqHandler;
    
    /**
     * Kept after the first successful fetch so later taps on the help item open the content
     * without a network call.
     */
    private QueryHelp mHelpResult;
    
    private SMSEventListener mSMSEventListener;
    
    private Button mLogoutBtn;
    
    /**
     * Reloads the push-info cache before refreshing the adapter, so the rows are redrawn with the
     * new data.
     */
    private BroadcastReceiver mPushInfoUpdateReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			PushInfoListCache.getInstance(MoreTabActivity.this).getPushInfoList(MoreTabActivity.this);

			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
    	
    };
    
    private MoreTabFuncListAdapter mAdapter;
    
    /**
     * Set when my-work needs a login or registration first. handleActivityResult consumes it, and
     * any failed request clears it.
     */
    private boolean mIsClickMyWork = false;
    /**
     * -1 means plain login is enough. The failure branch for request type 82 sets 1, 2 or 3 from
     * the server return code.
     */
    private int mType = -1;
    
    /**
     * Set when the account manager item is tapped while logged out, so MyCenterActivity opens
     * after the login returns.
     */
    private boolean mIsClickAccMgr = false;
    
    /**
     * The null check keeps the receiver from being registered twice. It is registered on the host
     * context, so unregistering must use the same context. RECEIVER_NOT_EXPORTED stops broadcasts
     * from other apps reaching it.
     */
    private void registerSMSReceiver(){
    	if(mSMSEventListener == null){
    		
    		mSMSEventListener = new SMSEventListener();
    		IntentFilter inf = new IntentFilter();
    		inf.addAction("com.iflytek.ringdiyclient.login.success");
    		getContext().registerReceiver(mSMSEventListener, inf, Context.RECEIVER_NOT_EXPORTED);
    	}
    }
    
    /**
     * Clearing the field lets a later call register again, and a second call here does nothing.
     */
    private void unregisterSMSReceiver(){
    	if(mSMSEventListener != null){
    		getContext().unregisterReceiver(mSMSEventListener);
    		mSMSEventListener = null;
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more2);
		
		mVoiceSkinIV = (ImageView)findViewById(R.id.more_voiceskin);
		
		mMyWorkIV = (ImageView)findViewById(R.id.more_mywork);
		
		mFuncListView = (ListView)findViewById(R.id.more_func_list);
		
		mLogoutBtn = (Button)findViewById(R.id.more_logout);
		
		if(mVoiceSkinIV!=null){
			mVoiceSkinIV.setOnClickListener(this);
		}
		
		mMyWorkIV.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		// Default list resource, replaced by the second list when the client version supports push
		// info.
		int id = R.xml.more_func_list;
		
		try {
			
			if(ClientVersion.getInstance().isSupportPushInfo()){
				id = R.xml.more_func_list2;
			}
			
			mDataList = MoreFuncListParser.parse(id, this);
			// Saved check states are applied before the adapter is built, so the toggles first
			// appear in their stored state.
			MoreFuncListManager.loadCheckState(this, mDataList);
			mAdapter = new MoreTabFuncListAdapter(mDataList, this, this);
			mFuncListView.setAdapter(mAdapter);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// If parsing threw, mAdapter stays null, which is why other methods check it before
		// refreshing.
		mFuncListView.setOnItemClickListener(this);
		
		registerSMSReceiver();
		
		// Registered on this activity itself, unlike the login receiver; onDestroy unregisters it
		// on the same object.
		registerReceiver(mPushInfoUpdateReceiver, new IntentFilter("update_pushinfo_ui"), Context.RECEIVER_NOT_EXPORTED);

	}
	
	@Override
    protected void onResume() {
    	super.onResume(); 
    	
    	// Every frame call in this class relies on the host context being
    	// VoiceShowFrameworkActivityGroup.
    	VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
		frame.setTitleMode(7);
		frame.setTabFrameTitle("更多");

		// The my-work icon is hidden on each resume, although its click handler stays attached.
		if(mMyWorkIV != null){
			mMyWorkIV.setVisibility(View.GONE);
		}
		
		// Refreshes rows so login and push-state changes made elsewhere show up.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		// The logout button shows only when a config exists and it reports a logged-in user.
		ConfigInfo config = App.getInstance().getConfig();
    	if(config==null ||config.isNotLogin()){
    		mLogoutBtn.setVisibility(View.GONE);
    	}else{
    		mLogoutBtn.setVisibility(View.VISIBLE);
    	}
    	
    	UmengManager.onResume(this);
    }
	
	@Override
    protected void onPause() {
    	super.onPause();
    	UmengManager.onPause(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSMSReceiver();
		unregisterReceiver(mPushInfoUpdateReceiver);
	}


	@Override
	public void onClick(View v) {
		// Views are told apart by reference, comparing each against the stored fields.
		if(v == mVoiceSkinIV){
			requestVoiceSkinList();
		}else if(v == mMyWorkIV){
			ConfigInfo config = App.getInstance().getConfig();
			if(config==null || config.isNotLogin()){
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
				// The flag is set before login() so the result can be matched back to this tap.
				mIsClickMyWork = true;
				frame.login();
			}else{
				
				MyWorkCache.getInstance().getResult(this, config.getCaller());
				// the cached result is not used, so the list is always queried from the server
				QueryScriptListResult result = null;
				if(result!=null && result.getScriptListSize() > 0){
					gotoMyWorkActivity(result, false);
				}else{
					requestMyWork();
				}

			}
			
		}else if(v == mLogoutBtn){
			logout();
		}
	}
	
	/**
	 * Asks for confirmation first. Confirming clears the user business info, saves the config and
	 * switches the frame to the new-list tab. A save failure is only printed, and the in-memory
	 * config is already cleared.
	 */
	private void logout(){
		
		ConfigInfo config = App.getInstance().getConfig();
		if(config.isLogin()){
			AskDialog dlg = new AskDialog(getContext(), "退出登录", "确认是否退出登录，下次你还可以使用此账号登录。");
			dlg.setListener(new AskDialog.OnAskDialogClickListener(){

				@Override
				public void onAskDialogConfirm() {
					
					ConfigInfo config = App.getInstance().getConfig();
					config.setUserBussnessInfo(null);
					try {
						ConfigInfo.save(getContext(), config);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
					frame.switchToNewListTab();
				}

				@Override
				public void onAskDialogCancel() {
					
				}
				
			});
			dlg.show();
		}else{
			Toast.makeText(getContext(), "您还没有登录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches on the item id. Most ids are compared ignoring case, but "about" must match
	 * exactly.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		
		MoreFuncListItem curItem = mDataList.get(pos);
		String itemId = curItem.getId();
		ConfigInfo config = App.getInstance().getConfig();
		
		if("account_manager".equalsIgnoreCase(itemId)){
			if(config==null || config.isNotLogin()){
				// After the login returns, handleActivityResult sees this flag and opens
				// MyCenterActivity.
				mIsClickAccMgr = true;
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
				frame.login();
			}else{
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
				Intent intent = new Intent(getContext(), MyCenterActivity.class);
				frame.startActivityForResult(intent, 100);
			}
		}else if("software_upgrade".equalsIgnoreCase(itemId)){
			new UpdateMgr(getParent(), getString(R.string.apk_name),App.getInstance().getConfig().getUpdateVersion()).requestVersion();
		}else if("bussness_help".equalsIgnoreCase(itemId)){
			// Uses the cached help result when present; otherwise it requests help from the
			// server.
			if(mHelpResult!=null){
				String content = mHelpResult.getHelpcontent();
				
				Intent intent = new Intent(getContext(), HelpContentViewActivity.class);
				intent.putExtra("helpcontent", content);
				getContext().startActivity(intent);
			}else{
				QueryHelpRequest request = new QueryHelpRequest();
				request.setHelpno(getString(R.string.help_request_id));

				IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
						new IFlytekHttpRequestInvoker.WaitDialogHandler(){

							@Override
							public void onShowWaitDialog() {
								VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
								frame.showWaitDialog(0, MoreTabActivity.this, MoreTabActivity.this);
							}

							@Override
							public void onDismissWaitDialog() {
								VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
								frame.dismissWaitDialog();
							}} );
				// The handler is stored before the wait dialog is shown, so cancelling or timing
				// out that dialog can reach it through cancelReq.
				mReqHandler = invoker.execute(request, this, request.getPostContent(), this);
				
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
				frame.showWaitDialog(0, true, 
						invoker.getTimeout(), this, this);
			}
		}else if("feedback".equalsIgnoreCase(itemId)){			
			Intent intent = new Intent(this, FeedbackActivity.class);
			getContext().startActivity(intent);
			
		}else if("push_message".equalsIgnoreCase(itemId)){
			List<QueryPushInfoResult.PushInfo> pushInfoList = PushInfoListCache.getInstance(this).getPushInfoList(this);
			if(pushInfoList!=null && pushInfoList.size() > 0){
				Intent intent = new Intent(getContext(), PushInfoActivity.class);
				getContext().startActivity(intent);
			}else{
				Toast.makeText(this, getString(R.string.no_push_message_tip), Toast.LENGTH_LONG).show();
			}
		}else if("about".equals(curItem.getId())){ 
			
			Intent intent = new Intent(getContext(), AboutContentActivity.class);
			getContext().startActivity(intent);

		}else if("push_message_control".equalsIgnoreCase(curItem.getId())){
			// A row tap flips the toggle, redraws it and saves the check state of every item, not
			// just this one.
			curItem.setCheck(!curItem.isCheck());
			mAdapter.notifyDataSetChanged();
			MoreFuncListManager.saveCheckState(this, mDataList);
		}
		
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		
		// The callback may arrive on a worker thread, so all UI work is posted to the main thread.
		// The wait dialog is dismissed first in every case, including a null result, which does
		// nothing more.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
				frame.dismissWaitDialog();
				
				if(result!=null){
					if(result.requestSuccess()){
						if(requestTypeId==34){
							
							// Kept in mHelpResult so the help item's next tap skips the request.
							mHelpResult = (QueryHelp)result;
							String content = mHelpResult.getHelpcontent();
							
							Intent intent = new Intent(getContext(), HelpContentViewActivity.class);
							intent.putExtra("helpcontent", content);
							getContext().startActivity(intent);
			                
						}else if(requestTypeId==114){
							gotoMyWorkActivity(result, true);
							
						}else if(93 == requestTypeId){
							try {
								// Saved so that requestVoiceSkinList finds it in the cache next
								// time. A save failure still opens the list.
								VoiceSkinListCache.save((VoiceSkinListResult)result, getContext());
							} catch (IOException e) {
								e.printStackTrace();
							}
			                Intent intent = new Intent(getContext(), VoiceSkinListActivity.class);
				            intent.putExtra("intent_key_voice_skin_result", result);
				            getContext().startActivity(intent);
						}else if(requestTypeId==35){
							
							QueryAbout about = (QueryAbout)result;
							
							Intent intent = new Intent(getContext(), AboutContentActivity.class);
							intent.putExtra("about", about.getAboutcontent());
							getContext().startActivity(intent);
							
			                
						}else if(requestTypeId==95){
							QueryUserInfoResult userInfoResult = (QueryUserInfoResult)result;
			                UserBussnessInfo userBussnessInfo = userInfoResult.getUserBussnessInfo();
			                ConfigInfo config = App.getInstance().getConfig();
			                // The returned business info replaces the stored one and is saved
			                // before account management opens.
			                config.setUserBussnessInfo(userBussnessInfo);
			                try {
								ConfigInfo.save(getContext(), config);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
			                Intent intent = new Intent(getContext(), AccountManagementActivity.class);
			                getContext().startActivity(intent);
						}
					}else{
						
						// Any failed response cancels a pending my-work continuation unless the
						// branch below sets it again.
						mIsClickMyWork = false;
						if(requestTypeId == 82){ 								
							String rcode = result.getReturnCode();
							
							mType = -1;
			    			// Example: return code "7011" sets mType to 2, clears mIsClickAccMgr
			    			// and sets mIsClickMyWork. When the register screen returns OK,
			    			// my-work is requested only if the user is logged in and a DIY ring
			    			// user. An unlisted code shows a toast and returns early, leaving
			    			// mType at -1.
			    			if("7019".equalsIgnoreCase(rcode)){
			    				mType = 3;
			    			}else if("7011".equals(rcode)){
			    				mType = 2;
			    			}else if("7010".equals(rcode)){
			    				mType = 1;			    				
			    			}else{
			    				Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();	    	
			    				return;
			    			}
			    			
			    			mIsClickAccMgr = false;
			    			mIsClickMyWork = true;
			    			RegisterBussnessJumpHelper.gotoRegisterActivity((Activity)getContext(), mType);	    			
							
						}else{
							Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
			
		});
		
	}

	/**
	 * The result must be a QueryScriptListResultV2 because of the cast. An empty list shows a tip
	 * instead of opening the screen.
	 */
	private void gotoMyWorkActivity(BaseResult result, boolean http){
		QueryScriptListResultV2 resultV2 = (QueryScriptListResultV2)result;
		if(resultV2.getScriptListSize() <= 0){
			Toast.makeText(getContext(), R.string.my_work_empty_tip, Toast.LENGTH_SHORT).show();
		}else{			
			Intent intent = new Intent(getContext(),ScriptMyWorkActivity.class );
			intent.putExtra("intent_id_script_work_query_result", result);
			intent.putExtra("intent_id_script_work_query_title", "我发布的段子");
			getContext().startActivity(intent);
		}
	}
	
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, final String err) {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
				frame.dismissWaitDialog();
				Toast.makeText(getContext(), getString(R.string.network_exception_retry_later),
						Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	
	private void cancelReq(){
    	if(mReqHandler!=null){
    		mReqHandler.cancel();
    		mReqHandler = null;
    	}
    }
	
	@Override
    public void onCancel(DialogInterface dialog) {
    	cancelReq();
    }
	
	/**
	 * Cancels the request first so a late response does not act after the timeout message.
	 */
	@Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
    	cancelReq();
    	Toast.makeText(getContext(), getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			super.handleActivityResult(requestCode, resultCode, data);
			
			if(mIsClickMyWork && App.getInstance().getConfig().isLogin()){
				
				ConfigInfo config = App.getInstance().getConfig();
				boolean isLogin = false;
				boolean tip = false;
				
				mIsClickMyWork = false;
				// mType decides what else the account needs. Example: with mType 1, my-work is
				// requested only for a ringtone user; otherwise, if the config says to open on the
				// official website, its open-ring-type text is shown.
				if(mType == -1){
					isLogin = config.isLogin();
				}else if(mType == 3){
					// Type 3 needs login, DIY ring and ringtone status together, and shows the
					// same tip as type 1 when ringtone status is missing.
					isLogin = config.isLogin() && config.isDiyRingUser() && config.isRingtoneUser();
					tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}else if(mType == 2){
					isLogin = config.isLogin() && config.isDiyRingUser();
				}else if(mType == 1){
					isLogin = config.isLogin() && config.isRingtoneUser();
					tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}
				
				
				if(isLogin){					
					requestMyWork();
				}else if(tip){
					Toast.makeText(getContext(), config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			
			if(mIsClickAccMgr && App.getInstance().getConfig().isLogin()){
				mIsClickAccMgr = false;
				VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
				Intent intent = new Intent(getContext(), MyCenterActivity.class);
				frame.startActivityForResult(intent, 100);
			}
			
		}
	}
	
	/**
	 * Requests the first page of the caller's scripts, using the caller and nick name from the
	 * current config. The response is handled in the 114 branch of onHttpRequestCompleted.
	 */
	private void requestMyWork(){
		QueryScriptListRequestV2 request = QueryScriptListRequestV2.getMyWorkRequest(App.getInstance().getConfig().getCaller(),
				App.getInstance().getConfig().getNickName(), 1);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
				new IFlytekHttpRequestInvoker.WaitDialogHandler(){

					@Override
					public void onShowWaitDialog() {
						VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
						frame.showWaitDialog(0, MoreTabActivity.this, MoreTabActivity.this);
					}

					@Override
					public void onDismissWaitDialog() {
						VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
						frame.dismissWaitDialog();
					}} );
		mReqHandler = invoker.execute(request, this, request.getPostContent(), getContext());
		
		VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
		frame.showWaitDialog(0, true, 
				invoker.getTimeout(), this, this);
	}
	
	/**
	 * Tries the saved voice-skin list first. A load exception is printed and falls through to a
	 * network request for page 0, whose result the 93 branch saves and opens.
	 */
	private void requestVoiceSkinList(){
		VoiceSkinListResult adResult = null;
		try {
			adResult = VoiceSkinListCache.load(getContext());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(adResult != null){			
    		Intent intent = new Intent(getContext(), VoiceSkinListActivity.class);
            intent.putExtra("intent_key_voice_skin_result", adResult);
            getContext().startActivity(intent);
    	}else{
    		VoiceSkinRequest request = new VoiceSkinRequest();
        	request.setPage(0);
    		
    		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
    				new IFlytekHttpRequestInvoker.WaitDialogHandler(){
	     
	    				@Override
	    				public void onDismissWaitDialog() {
	    					VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
							frame.dismissWaitDialog();
	    				}
	    
	    				@Override
	    				public void onShowWaitDialog() {
	    					VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
							frame.showWaitDialog(0, MoreTabActivity.this, MoreTabActivity.this);
	    				}} );
	        
	        mReqHandler = invoker.execute(request, this, request.getPostContent(), this);
	        
	        VoiceShowFrameworkActivityGroup frame = (VoiceShowFrameworkActivityGroup)getContext();
			frame.showWaitDialog(0, true, 
					invoker.getTimeout(), this, this);
    	}
	}

	/**
	 * Only the push-message toggle is handled. The state is written only when it actually changes,
	 * so repeated callbacks with the same value do not save again.
	 */
	@Override
	public void onItemCheckedChanged(int position, boolean isChecked) {
		MoreFuncListItem curItem = mDataList.get(position);
		String itemId = curItem.getId();
		
		if("push_message_control".equalsIgnoreCase(itemId)){
			boolean old = curItem.isCheck();
			if(old != isChecked){
				curItem.setCheck(isChecked);
				MoreFuncListManager.saveCheckState(this, mDataList);
			}
		}
		
	}
	
	/**
	 * Only redraws the rows; nothing else is reloaded after login.
	 */
	private void onLoginSuccess(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Handles the login-success action: stores the returned business info in the config, saves it,
	 * and refreshes the list. Other actions and a null intent are ignored.
	 */
	private class SMSEventListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				
				if("com.iflytek.ringdiyclient.login.success".equals(action)){
					UserBussnessInfo info = (UserBussnessInfo)intent.getSerializableExtra("com.iflytek.ringdiyclient.login.return_info");
					ConfigInfo config = App.getInstance().getConfig();
					config.setUserBussnessInfo(info);
					try {
						ConfigInfo.save(getContext(), config);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					MoreTabActivity.this.onLoginSuccess();
				}
			}	
		}
	}
}
