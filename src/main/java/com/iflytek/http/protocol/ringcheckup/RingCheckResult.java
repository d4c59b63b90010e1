package com.iflytek.http.protocol.ringcheckup;

import com.iflytek.http.protocol.BaseResult;

/**
 * The check-up of the user's rings: its score (as the server wrote it, and as a number, -1 when
 * it is none), an id, a picture and a tip.
 */
public class RingCheckResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String score;
    public int mScore = -1;
    public String id;
    public String img;
    public String tip;
}
