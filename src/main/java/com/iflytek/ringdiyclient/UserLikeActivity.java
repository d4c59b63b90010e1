/*
 * Builds a UserLikeViewEntity from a QueryUserActivityResult in the Intent and the account it
 * belongs to. When the isme extra is true the account comes from the app config, so a missing
 * config or a user who is not logged in yields null. Otherwise the account is read from the user
 * extra.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.UserLikeViewEntity;

public class UserLikeActivity extends BasePH20Activity {
	
	public static final String KEY_RESULT = "result";
	public static final String KEY_ISME = "isme";
	public static final String KEY_USER_INFO = "user";

	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = this.getIntent();						
		QueryUserActivityResult result = (QueryUserActivityResult)intent.getSerializableExtra(KEY_RESULT);
		// A missing result returns null before any account is looked up.
		if (result == null)
			return null;
		boolean isme = intent.getBooleanExtra(KEY_ISME, false);
		BindInfo info = null;
		if (isme){
			ConfigInfo config = App.getInstance().getConfig();
			if (config == null || config.isNotLogin())
				return null;
			info = config.getAccountInfo();
		}else{
			info = (BindInfo)intent.getSerializableExtra(KEY_USER_INFO);
		}
		UserLikeViewEntity entity =  new UserLikeViewEntity(this, getApplication(), this, result, isme, info);
		
		return entity;
	}
}
