package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.view.View;

import com.iflytek.http.protocol.querydymdetail.QueryDymDetailResult;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.DynamicDetailEntity;

/**
 * Shows the detail of a dynamic
 */
public class DynamicDetailActivity extends BasePH20Activity implements View.OnClickListener {

	public static final String KEY_DYNAMIC_DETAIL = "detail";
	
	@Override    
	protected BaseViewEntity initViewEntity() {
		DynamicDetailEntity view = null;
		
		QueryDymDetailResult result = (QueryDymDetailResult)
				getIntent().getSerializableExtra(KEY_DYNAMIC_DETAIL);
		if (result != null) {
			
			view = new DynamicDetailEntity(this, getApplication(), this, result);
		}
		
		return view;
	}

	/**
	 * The activity with result can override this method
	 * @return the intent returned as this activity's result
	 */
	@Override
	protected Intent getResultIntent() {
		// The cast requires mEntity to be a DynamicDetailEntity. The result intent comes entirely
		// from the entity.
		Intent intent = ((DynamicDetailEntity)mEntity).getResultIntent();
		
		return intent;
	}
}
