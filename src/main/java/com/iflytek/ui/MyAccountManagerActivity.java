/*
 * Hosts the account management fragment, built from the "tag_loc" extra, and forwards selected
 * activity results to it.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.MyAccountManagerFragment;

/**
 * 
 * 账号管理
 * 
 */
public class MyAccountManagerActivity extends BaseTitleFragmentActivity {

    private BaseFragment fragment;

    @Override
    protected BaseFragment getFragment(Intent intent) {
        // Each call builds a new fragment and replaces the stored one that results are forwarded
        // to.
        fragment = MyAccountManagerFragment.getInstance(intent
                .getStringExtra("tag_loc"));
        return fragment;
    }

    /**
     * 
     * 重写activity的onResult
     * 
     * @see androidx.fragment.app.FragmentActivity#onActivityResult(int, int,
     *      android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request codes 501, 502 or 503 reach the fragment; all
        // others stop after the superclass handler.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 501:
                case 503:
                case 502:
                    fragment.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }

    }
}
