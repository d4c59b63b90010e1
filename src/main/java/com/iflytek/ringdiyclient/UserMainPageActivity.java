/*
 * Opens a user's main page by passing the AccountInfo and the QueryMainPageResult from the Intent
 * to a UserMainPageEntity, together with false and null for the remaining arguments.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.view.View;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.UserMainPageEntity;

public class UserMainPageActivity extends BasePH20Activity implements View.OnClickListener 
{
	public static final String INTENT_KEY_BINDINFO = "bindinfo";
	public static final String INTENT_KEY_MAINPAGE_INFO = "mainpage";
	
	@Override
	protected BaseViewEntity initViewEntity() 
	{
		Intent intent = getIntent();
		AccountInfo bindInfo = (AccountInfo) intent.getSerializableExtra(INTENT_KEY_BINDINFO);
		QueryMainPageResult mainInfo = (QueryMainPageResult) intent.getSerializableExtra(INTENT_KEY_MAINPAGE_INFO);
		
		// Both extras are passed on as read, null included, so an entity is returned even when the
		// Intent carries neither.
		return new UserMainPageEntity(this, null,
				this, false, bindInfo, mainInfo, null);
	}
	
}
