/*
 * Builds the view entity that assigns a named ring file to a list of contacts. It takes the name,
 * the path, a self-made flag and a serialized contact list holder from the launching intent. It
 * returns null unless the name, the path and a non-empty contact list are all present.
 */
package com.iflytek.ringdiyclient.setring;

import android.content.Intent;

import com.iflytek.ringdiyclient.BasePH20Activity;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.ringdiyclient.viewentity.SetSpecialRingViewEntity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;

import java.util.List;

public class SetSpecialRingActivity extends BasePH20Activity
{
    public static final String KEY_RING_NAME = "name";
    public static final String KEY_RING_PATH = "path";
    public static final String KEY_SELF_MAKE = "self_make";
    public static final String KEY_CONTACTS = "contacts";

    @Override
    protected BaseViewEntity initViewEntity() 
    {
        Intent intent = getIntent();
        String ringName = intent.getStringExtra(KEY_RING_NAME);
        String ringPath = intent.getStringExtra(KEY_RING_PATH);
        // Defaults to false when absent; this is the only extra that may be missing without
        // stopping the build.
        boolean selfMake = intent.getBooleanExtra(KEY_SELF_MAKE, false);
        ContactListHelper listHelper = (ContactListHelper) intent.getSerializableExtra(KEY_CONTACTS);
        List<ContactInfo> contacts = null;   
        if(listHelper != null)
        {
            contacts = listHelper.mList;
        }
        if(ringName == null || ringPath == null || contacts == null || contacts.isEmpty()) 
        {
            return null;
        }
        
        return new SetSpecialRingViewEntity(this, 
                getApplication(), this, ringName, ringPath, contacts, selfMake);
    }
}
