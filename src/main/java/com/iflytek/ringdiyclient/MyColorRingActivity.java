/*
 * Reads the query result passed under KEY_COLORRING_RESULT and wraps it, together with this
 * activity and its application, in a MyColorRingViewEntity for the base activity to display.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.MyColorRingViewEntity;

public class MyColorRingActivity extends BasePH20Activity {
    public static final String KEY_COLORRING_RESULT = "result";
    
    @Override
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();
        QueryUserActivityResult result = (QueryUserActivityResult) intent.getSerializableExtra(KEY_COLORRING_RESULT);
        // When the extra is absent, no view entity is built and null goes back to the base class.
        if(result == null)
        {
            return null;
        }
        else
        {
            MyColorRingViewEntity em = new MyColorRingViewEntity(this, this.getApplication(), this, result);
            return em;
        }
    }
}
