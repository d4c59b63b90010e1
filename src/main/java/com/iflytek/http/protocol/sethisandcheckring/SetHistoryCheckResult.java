package com.iflytek.http.protocol.sethisandcheckring;

import com.iflytek.http.protocol.BaseResult;

/**
 * The check-up of the rings the user set: score, id, picture and tip, as the server wrote them.
 */
public class SetHistoryCheckResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mScore;
    public String mId;
    public String mImg;
    public String mTip;
}
