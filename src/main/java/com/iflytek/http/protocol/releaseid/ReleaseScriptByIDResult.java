/*
 * Carries the status fields of BaseResult plus the script as the reply gives it.
 */
package com.iflytek.http.protocol.releaseid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

/**
 * A released (or withdrawn) script as it now is.
 */
public class ReleaseScriptByIDResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * Null until setScriptInfo runs, as it stays when the reply has no script element.
     */
    private ScriptInfo mScriptInfo;

    public ScriptInfo getScriptInfo()
    {
        return mScriptInfo;
    }

    public void setScriptInfo(ScriptInfo info)
    {
        mScriptInfo = info;
    }
}
