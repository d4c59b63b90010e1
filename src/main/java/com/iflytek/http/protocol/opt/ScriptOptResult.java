package com.iflytek.http.protocol.opt;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The scripts (works) as they are after operations on them (up, down, store...).
 */
public class ScriptOptResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private List<ScriptInfo> mScriptList = new ArrayList<ScriptInfo>();

    public List<ScriptInfo> getScriptList()
    {
        return mScriptList;
    }

    public void addScript(ScriptInfo script)
    {
        if (script != null)
        {
            mScriptList.add(script);
        }
    }
}
