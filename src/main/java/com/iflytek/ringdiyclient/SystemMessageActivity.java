/*
 * Shows a system message screen by building a SystemMessageViewEntity from the
 * QuerySystemMessageResult passed in the Intent under KEY_MSG_RESULT; the activity also acts as
 * the entity's click listener.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.view.View;

import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageResult;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.SystemMessageViewEntity;

public class SystemMessageActivity extends BasePH20Activity implements
		View.OnClickListener 
{
	/**
	 * Intent中消息结果的key
	 */
	public static final String KEY_MSG_RESULT = "msg_result";

	private QuerySystemMessageResult mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseViewEntity initViewEntity() 
	{
		mResult = (QuerySystemMessageResult) this.getIntent().getSerializableExtra(KEY_MSG_RESULT);
		if (mResult == null) {

		}
		// Without the extra, null is returned and no view entity is built.
		return mResult == null ? null
				: new SystemMessageViewEntity(this, this.getApplication(), this, mResult);
	}
}
