/*
 * Hosts an OriginalSearchResultFragment built from all the launching intent's extras and held in
 * the inherited mFragment. Key presses go to that fragment before the default handling. Tapping
 * the right title text, labelled in onCreate, calls the fragment's share action.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

public class OriginalSearchResultActivity extends BaseTitleFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right title text acts as the share button handled in onRightTextClick.
        setRightText("分享");
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        OriginalSearchResultFragment fragment = new OriginalSearchResultFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's result is ignored; the superclass result decides whether the key is
        // consumed.
        mFragment.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRightTextClick() {
        // The base handling runs first, then the cast needs mFragment to hold the
        // OriginalSearchResultFragment made in getFragment.
        super.onRightTextClick();
        ((OriginalSearchResultFragment)mFragment).onClickShareBtn();
    }
}
