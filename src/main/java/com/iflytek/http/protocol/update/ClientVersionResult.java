package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

/**
 * Whether a newer client exists, as the list screens' protocol tells it: "0" no, "1" forced
 * update, "2" suggested update.
 */
public class ClientVersionResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mNeedUpdate;

    public String getNeedUpdate()
    {
        return mNeedUpdate;
    }
}
