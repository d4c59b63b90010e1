/*
 * Reads the ring type, two query results and a contact from the launching intent and builds the
 * ring-selection view entity from them. initViewEntity is the hook the base activity calls. It
 * returns null when the type extra is missing or is not one of the four type constants. Otherwise
 * it hands every extra, nulls included, to SelectRingViewEntity.
 */
package com.iflytek.ringdiyclient.setring;

import android.content.Intent;

import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringdiyclient.BasePH20Activity;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.SelectRingViewEntity;
import com.iflytek.utility.ContactInfo;

public class SelectRingActivity  extends BasePH20Activity {
    //铃音彩铃的枚举
    public static final int SETTYPE_COLORRING = 0;
    public static final int SETTYPE_RINGRING = 1;
    public static final int SETTYPE_ALARM = 2;  // 铃音闹钟的枚举
    public static final int SETTYPE_SMS = 3;  // 短信铃音的枚举
    /**
     * Intent extra keys that initViewEntity reads; whoever starts this activity must put its
     * values under these same keys.
     */
    public static final String KEY_CONTACTS = "contact";
    public static final String KEY_MAKE_RESULT = "make";
    public static final String KEY_LIKE_RESULT = "like";
    public static final String KEY_SET_TYPE = "type";

    public SelectRingActivity() {
        super();
    }

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent intent = getIntent();
        QueryUserActivityResult makeRing = null;
        QueryUserActivityResult likeRing = null;
        ContactInfo contactInfo = null;

        makeRing = (QueryUserActivityResult) intent.getSerializableExtra(KEY_MAKE_RESULT);
        likeRing = (QueryUserActivityResult) intent.getSerializableExtra(KEY_LIKE_RESULT);
        // The default -1 matches no type constant, so a missing type extra leads to the null
        // return below.
        int setType = intent.getIntExtra(KEY_SET_TYPE, -1);
        contactInfo = (ContactInfo) intent.getSerializableExtra(KEY_CONTACTS);
        if ( setType != SETTYPE_COLORRING && setType !=  SETTYPE_RINGRING
                && setType != SETTYPE_ALARM && setType != SETTYPE_SMS ) {
            return null;
        }
        return new SelectRingViewEntity(this, getApplication(), this, setType, makeRing, likeRing, contactInfo);
    }

}
