package com.iflytek.http.protocol.querydefaultring;

import java.io.Serializable;

/**
 * The user's default ring: id, name, audio address, category and when it was made. (Named as
 * QueryDefRingResult names it.)
 */
public class QueryDefRingResult$DefaultRingInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mId;
    public String mRingName;
    public String mAudioUrl;
    public String mCategoryName;
    public String mCreateTime;
}
