/*
 * Shows the suit list screen built by SuitListEntity, hiding the right-side buttons after
 * creation. Each visible period is bracketed by a page start in onResume and a page end in
 * onPause, both after the super calls.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SuitListEntity;

public class SuitListActivity extends BasePH20Activity  {
    @Override
    protected BaseViewEntity initViewEntity() {
        return new SuitListEntity(this, MyApplication.getInstance(), this);
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	hideRightBtns();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	flowerCollectorPageStart();
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	flowerCollectorPageEnd();
    }
}
