/*
 * Shows a RecommendColumnFragment for the Colres passed as "key_colres" and titles the screen with
 * its name. Without a Colres the activity finishes and supplies no fragment.
 */
package com.iflytek.ui.editorrecommend;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.bean.Colres;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.editorrecommend.fragment.RecommendColumnFragment;
import com.iflytek.ui.fragment.BaseFragment;

public class RecommendColumnActivity extends BaseTitleFragmentActivity {
    
    /**
     * Set in getFragment and read by getMenuTitle, so the title is null before getFragment runs or
     * when no Colres was passed.
     */
    private Colres colres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    protected BaseFragment getFragment(Intent i) {
        // The Colres is read from the parameter i, while the fragment's arguments come from
        // getIntent().
        Intent intent = getIntent();
        colres = (Colres) i.getSerializableExtra("key_colres");
        
        if (colres !=null) {
            RecommendColumnFragment fragment = new RecommendColumnFragment();
            fragment.setArguments(intent.getExtras());
            return fragment;
        }
        
        // Returning null here means there is no fragment to show while the activity closes.
        finish();
        return null;
    }
    
    @Override
    public String getMenuTitle() {
        
        return colres != null ? colres.name : null;
    }


}
