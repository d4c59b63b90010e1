/*
 * Hosts a SearchLabelFragment, copying the launching intent's tag_loc extra into its arguments
 * under the same key.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 搜索二级页面活动
 */
public class SearchActivity extends BaseFragmentActivity
{
	protected BaseFragment getFragment(Intent intent)
	{
		Bundle args = new Bundle();
        args.putString("tag_loc", getIntent().getStringExtra("tag_loc"));

		BaseFragment bf = new SearchLabelFragment();
		bf.setArguments(args);
		return bf;
	}
}
