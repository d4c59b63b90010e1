/*
 * Hosts a ColumnDetailFragment for the column passed in the "category" extra, copying that column
 * with the "from_pid" and "tag_loc" extras into the fragment's arguments, and passes every key
 * press to the fragment before the default handling.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.utility.StringUtils;

public class ColumnDetailActivity extends BaseFragmentActivity {
	
	private ColumnDetailFragment fragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		// Built before the intent check, so onKeyDown can still reach it even when this method
		// returns null.
		fragment = new ColumnDetailFragment();
		if(intent == null){
			finish();
			return null;
		}
		
		Column category = (Column)intent.getSerializableExtra("category");		
		// A column with a blank id cannot be shown, so the activity is closed.
		if(category == null || StringUtils.isBlank(category.id) ){
			finish();
		}
			
		String from_pid = intent.getStringExtra("from_pid");		
		Bundle bundle = new Bundle();
		bundle.putString("from_pid", from_pid);
		bundle.putSerializable("category", category);
		bundle.putString("tag_loc", intent.getStringExtra("tag_loc"));
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(fragment != null){
			fragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
