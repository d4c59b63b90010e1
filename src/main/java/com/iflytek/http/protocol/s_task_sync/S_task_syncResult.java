package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a synchronised ring-setting task: the work's number and the effect tip with the
 * time it holds.
 */
public class S_task_syncResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mWkno;
    public String mEffTips;
    public String mEffTime;
}
