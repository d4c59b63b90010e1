package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.crmanager.CRManagerFragment;

/**
 * 账号管理页面
 */
public class RingManagerActivity extends BaseFragmentActivity
{
    
    @Override
    protected int getLayoutID(){
    	return R.layout.ringman_layout;
    }
	
	@Override
	protected BaseFragment getFragment(Intent intent) {
		BaseFragment fragment = new CRManagerFragment();
		if(getIntent() != null)
		{
			// Arguments come from the "account_item" extra. Without it the fragment gets null
			// arguments and manages the logged-in user's own number.
			fragment.setArguments(getIntent().getBundleExtra("account_item"));
		}
		return fragment;
	}
}
