/*
 * Receives Weibo share results. onCreate builds the share API with the app key, registers it and
 * hands it the launching intent, and onNewIntent passes later intents to the same API. onResponse
 * broadcasts a success, shows a toast, and always finishes the activity.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareConstants;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 新浪微博分享的Activity，主要用于接收分享之后的回调
 */
public class SinaWbShareActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWeiboShareAPI shareApi = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	shareApi = WeiboShareSDK.createWeiboAPI(this, ShareConstants.SINA_APP_KEY);
    	shareApi.registerApp();
    	shareApi.handleWeiboResponse(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	shareApi.handleWeiboResponse(intent, this);
    }
    
    @Override
	public void onResponse(BaseResponse response) {
    	// Code 0 sends the "share_success_broadcast" broadcast with id "sina_weibo" and a success
    	// toast, and code 2 gives a failure toast. Any other code leaves strId at 0, so no toast
    	// is shown, but the activity still finishes.
    	int strId = 0;
		switch (response.errCode) {
		// 分享成功
		case 0:
			Intent shareIt = new Intent();
			shareIt.setAction("share_success_broadcast");
			shareIt.putExtra("KEY_SHARE_ID", "sina_weibo");
			sendBroadcast(shareIt);
			
			strId = R.string.share_success;
			break;
			
		// 分享失败
		case 2:
			strId = R.string.share_failed;
			break;
		}
		
		if (strId > 0) {
    		Toast.makeText(this, strId, Toast.LENGTH_LONG).show();
    	}
		finish();
	}

}
