/*
 * Hosts a LeaveWordDetailFragment for the entry named by the wordid extra and passes it all intent
 * extras. It wires the title bar's right text to that fragment's delete call.
 */
package com.iflytek.ui.leavewordboard;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.StringUtils;

public class LeaveWordDetailActivity extends BaseTitleFragmentActivity {
	
	private LeaveWordDetailFragment detailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRightText("删除");
	}
	@Override
	protected BaseFragment getFragment(Intent intent) {
		// Reads the activity's own intent rather than the parameter; without a wordid the activity
		// finishes and no fragment is returned.
		if(StringUtils.isBlank(getIntent().getStringExtra("wordid"))){
			finish();
			return null;
		}else{
			detailFragment=new LeaveWordDetailFragment();
			detailFragment.setArguments(getIntent().getExtras());
			return detailFragment;
		}
	}
	
	@Override
	public final void onRightTextClick() {
		detailFragment.deleteWord();
	}
}
