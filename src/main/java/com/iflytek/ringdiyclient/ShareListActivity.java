/*
 * Lists the share targets returned by ShareAccountManager and takes the user from a chosen target
 * to the share edit screen. WeChat targets and targets already bound go straight there; others are
 * first checked against the device API level and then authorized through ShareInvoker.
 * Authorization results arrive either through the ShareInvoker callbacks or, for Tencent Weibo,
 * through onActivityResult; both record the account in ShareAccountManager and then open the edit
 * screen. The launching Intent's extras are kept in mShareBundle and forwarded together with the
 * chosen title and id.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.data.ShareItem;
import com.iflytek.ringdiyclient.sharehelper.ShareDataHelper;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.net.URLDecoder;
import java.util.List;

public class ShareListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,ShareInvoker.AuthorizeResultListener,ShareInvoker.GetUserNameListener{

	public static final String KEY_SHARE_TITLE = "key_share_title";
	public static final String KEY_SHARE_ID = "key_share_id";
	public static final String KEY_SHARE_CONTENT = "key_share_content";
	public static final String KEY_SHARE_CONTENT_TYPE = "share_content_type";
	public static final String KEY_SHARE_SCRIPT = "key_share_script";
	public static final String KEY_SHARE_KXITEM = "key_share_kxitem";
	public static final String VALUE_SHARE_CONTENT__SCRIPT = "script";
	public static final String VALUE_SHARE_CONTENT__KAIXIN = "kaixin";
	public static final String VALUE_SHARE_CONTENT__YOUTU = "youtu";
	public static final String VALUE_SHARE_CONTENT__CREATE = "create";
	
	private ShareListAdapter mAdapter;
	private String mShareId; //进入NewEditActivity中的分享标识
	/**
	 * Name of the last tapped target, reused in the authorization failure message.
	 */
	private String mShareTitle;
	private List<ShareItem> mShareList;
	private ListView mListView;
	private Button mShareAccountBtn;
	private ShareInvoker mShareInvoker;
	/**
	 * Extras from the launching Intent, forwarded as-is to the edit screen.
	 */
	private Bundle mShareBundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list);
		mListView = (ListView)findViewById(R.id.share_listview);
		mListView.setOnItemClickListener(this);
		mShareAccountBtn = (Button)findViewById(R.id.share_account_btn);
		mShareAccountBtn.setOnClickListener(this);
		mShareList = ShareAccountManager.getInstance().getShareItemList(this);
		mAdapter = new ShareListAdapter(this, mShareList);
		mListView.setAdapter(mAdapter);
		mShareBundle = getIntent().getExtras();
		// Without extras the screen finishes and init is skipped, so mShareInvoker stays null.
		if(mShareBundle == null){
			finish();
		}else{
			init();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Clears the ShareDataHelper singleton when this screen is destroyed.
		ShareDataHelper.getInstance().clear();
	}
			
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShareItem curItem = mShareList.get(position);
		if(curItem != null){
			mShareTitle = curItem.getShareName();
			mShareId = curItem.getId();
			// WeChat friend and circle targets skip the API level and binding checks.
			if("weixin_friends".equalsIgnoreCase(mShareId)){
				gotoShareNewEditActivity();
			}else if("weixin_circle".equalsIgnoreCase(mShareId)){
				gotoShareNewEditActivity();
			}else{
				// Build.VERSION.SDK is the API level as a string, so with a minimum of 8 on a
				// device reporting "7" the user gets a tip and nothing else happens.
				if(curItem.getMinAPILevel() > Integer.parseInt(Build.VERSION.SDK)){
					Toast.makeText(this, 
							getString(R.string.need_apilevel_tip) + curItem.getMinPlatForm() +
							getString(R.string.apilevel_is_lower_tip), Toast.LENGTH_LONG).show();
				}else{
					// Bind state 1 is treated as already bound; any other value starts
					// authorization.
					if(curItem.getBindState() == 1){
						gotoShareNewEditActivity();
					}else{
						startBindShareItem(curItem);
					}
				}
			}
		}
	}

	/**
	 * Ids other than the four listed start no authorization.
	 */
	private void startBindShareItem(ShareItem item){
		if(item != null){
			String shareId = item.getId();
			if("sina_weibo".equalsIgnoreCase(shareId)){
				mShareInvoker.authorizeSinaWeibo();
			}else if("tencent_weibo".equalsIgnoreCase(shareId)){
				mShareInvoker.authorizeTencentWeibo();
			}else if("renren".equalsIgnoreCase(shareId)){
				mShareInvoker.authorizeRenren();
			}else if("kaixin".equalsIgnoreCase(shareId)){
				mShareInvoker.authorizeKaixin();
			}
		}
	}
	 
	private void init() {
		mShareInvoker = new ShareInvoker(this);
		mShareInvoker.setAuthorizeResultListener(this);
		mShareInvoker.setGetUserNameListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mShareAccountBtn){
			Intent intent = new Intent(this, AccountManagementActivity.class);
			startActivity(intent);
		}
	}

	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onGetUserNameFailed(String shareType) {
		
	}

	@Override
	public void onGetUserNameStart(String shareType) {
		
	}

	@Override
	public void onGetUserNameSuccess(ShareAccountInfo shareAccountInfo,
			String shareType) {
		String userName = shareAccountInfo.getNickName();
		// Falls back to the account name when the nickname is null or blank.
		if(userName == null || "".equals(userName.trim())){
			userName = shareAccountInfo.getName();
		}
		ShareAccountManager.getInstance().updateShareItems(this, shareType, userName, null, null, true);
	}

	@Override
	public void onAuthorizeComplete(String shareType) {
		//验证成功
		ShareAccountManager.getInstance().updateShareItems(this, shareType, "未知", null, null, true);
		// Tencent Weibo is absent here because its name is taken from the OAuth result in
		// onActivityResult.
		if("sina_weibo".equalsIgnoreCase(shareType.trim())){
			mShareInvoker.getSinaUserName();
		}else if("renren".equalsIgnoreCase(shareType.trim())){
			mShareInvoker.getRenrenUserName();
		}else if("kaixin".equalsIgnoreCase(shareType.trim())){
			mShareInvoker.getKaixinUserName();
		}
		gotoShareNewEditActivity();

		//验证成功直接跳到分享新增页面
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
				showToast(getString(R.string.launch_success));
            }
		});
	}
	
	@Override
	public void onAuthorizeError(String shareType) {
		// 更新UI，显示验证失败
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// Uses the title of the target last tapped in onItemClick.
				String tip = String.format(getString(R.string.launch_failed), mShareTitle);
                showToast(tip);		
            }
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only result code 2 is handled; data is then read without a null check.
		if (resultCode != 2) {
			return;
		}
		Bundle bundle = data.getExtras();
		OAuthV2 oauth = (OAuthV2) bundle.getSerializable("oauth");
		TencentWeibo tencentWeibo = new TencentWeibo();
		// Counts as success only when OAuth data came back and saving the Tencent user info
		// succeeds.
		boolean result = oauth != null && tencentWeibo.saveTencentWeiboUserInfo(ShareListActivity.this, oauth);
		
		if (result) {
			String CallBack = "";
			// Request code 1 picks the Tencent Weibo account: decoded nickname, else name, else
			// "未知" plus an asynchronous name fetch.
			if (requestCode == 1) {
				CallBack = "tencent_weibo";
				
				String userName = "未知";
				String nickName = oauth.getNick();
				String tmpName = oauth.getName();
				if(nickName != null && !"".equals(nickName.trim())){
					userName = URLDecoder.decode(nickName);
				}else{
					if(tmpName != null && !"".equals(tmpName.trim())){
						userName = tmpName;
					}else{
						mShareInvoker.getTencentUserName();
					}
				}
				ShareAccountManager.getInstance().updateShareItems(ShareListActivity.this, CallBack, userName, null, null, true);
			}
			// Any other request code with a successful result opens the edit screen without
			// updating an account entry.
			gotoShareNewEditActivity();
			// 更新UI，显示验证成功
			showToast(getString(R.string.launch_success));
		} else {
			// 更新UI，显示验证失败
			String tip = String.format(getString(R.string.launch_failed), mShareTitle);
            showToast(tip);
		}
	}
	
	private void gotoShareNewEditActivity(){
		Intent i = new Intent(ShareListActivity.this, ShareNewEditActivity.class);
		if(mShareBundle != null){
			// Title and id are put after the forwarded extras, so they replace any same keys
			// carried in the bundle.
			i.putExtras(mShareBundle);
		}
		i.putExtra(KEY_SHARE_TITLE, mShareTitle);
		i.putExtra(KEY_SHARE_ID, mShareId);
		startActivity(i);
	}
}
