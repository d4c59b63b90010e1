package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

/**
 * A saved work: its number, share address, the coins earned (as a number and as text), and the
 * effect tip with the time it holds.
 */
public class SaveWorkResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mWorkNo;
    public String mShareUrl;
    public String mCoin;
    public String mEfftips;
    public String mEfftime;
}
