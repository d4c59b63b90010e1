/*
 * Hot-script tab built on the shared script tab, which asks for data source "2" on every list
 * request and keeps its result in HotScriptListCache. loadData restores the cached result.
 * saveResult writes it back, and so does a successful reply whose type id is 112 or -1.
 * Pull-to-refresh loads the first list when nothing is shown and otherwise asks for newer scripts,
 * while scrolling to the end asks for more.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.view.View;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.data.HotScriptListCache;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ScriptHotTabActivity extends BaseScriptTabActivity
{
    @Override
    public void saveResult()
    {
        super.saveResult();
        try
        {
            HotScriptListCache.save(mResult, getContext());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        mRootParent.setTitleMode(1);
    }
    
    @Override
    protected void requestListFailed(BaseResult result, int requestTypeId)
    {
        super.requestListFailed(result, requestTypeId);
    }

    @Override
    protected void requestListSuccess(BaseResult result, int requestTypeId)
    {
        super.requestListSuccess(result, requestTypeId);
        // Only these two type ids rewrite the cache; other successful replies leave it as it was.
        if(requestTypeId == 112 || requestTypeId == -1)
        {
            try
            {
                HotScriptListCache.save(mResult, getContext());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void requestListError(String exception, int requestTypeId)
    {
        super.requestListError(exception, requestTypeId);
    }
    
    @Override
    protected void initView()
    {
        super.initView();
        mAdLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onRefresh()
    {
        // With no data yet it loads the first list instead of asking for newer scripts.
        if(mDataList == null || mDataList.isEmpty())
        {
            requestFirstList("2", true);
        }
        else
        {
            requestNewScript("2");
        }
    }

    @Override
    public void execute(boolean isFirst)
    {
        requestMoreList("2");
    }
    
    @Override
    protected String getLastUpdateFileName()
    {
        return "com.iflytek.ringdiyclient.hot.lastupdate.xml";
    }

    @Override
    public void loadData()
    {
        try
        {
            // On a parse or read failure the error is only logged and mResult keeps its earlier
            // value.
            mResult = HotScriptListCache.load(this);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String getDataSrc()
    {
        return "2";
    }
}
