package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.FeedBackFragment;

/**
 * 意见反馈: the feedback page. The "databundle" extra may carry the hint of the content field and
 * the prefix put before the submitted text.
 */
public class FeedbackActivity extends BaseTitleFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        Bundle args = intent.getBundleExtra("databundle");
        if (args == null) {
            args = new Bundle();
        }
        if (!args.containsKey("tag_loc")) {
            args.putString("tag_loc", intent.getStringExtra("tag_loc"));
        }
        FeedBackFragment fragment = new FeedBackFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
