/*
 * Decodes a JSON response body into BaseResult objects and offers static helpers that copy common
 * status and paging keys onto results. parse decodes the bytes as UTF-8 and passes the text to
 * parseJson, which subclasses can override. Any failure in either step is caught, and parse then
 * returns null. fillPageFields runs fillBaseFields first and then copies the paging keys, so base
 * and page results share the same status handling.
 */
package com.iflytek.http.protocol.wxauth;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WxAuthResultParser extends ResultParser
{
    @Override
    public final BaseResult parse(ByteArrayOutputStream result) throws XmlPullParserException, IOException
    {
        BaseResult baseResult = null;
        String jsonString = null;
        // Exceptions are printed and other throwables are dropped. In both cases baseResult stays
        // null, so callers must handle a null result.
        try
        {
            jsonString = result.toString("utf-8");
            baseResult = parseJson(jsonString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
        }
        return baseResult;
    }

    protected BaseResult parseJson(String jsonText)
    {
        JSONObject jsonObject = JSONObject.parseObject(jsonText);
        // A null parse gives a null result instead of an empty BaseResult.
        if (jsonObject == null)
        {
            return null;
        }
        BaseResult result = new BaseResult();
        fillBaseFields(result, jsonObject);
        // Without an addmoney key, mAddMoney keeps the value BaseResult gives it.
        if (jsonObject.containsKey("addmoney"))
        {
            result.mAddMoney = NumberParser.parseInt(jsonObject.getString("addmoney"), 0);
        }
        return result;
    }

    protected static void fillPageFields(BasePageResult baseResult, JSONObject jsonObject)
    {
        if (jsonObject == null)
            return;
        fillBaseFields(baseResult, jsonObject);
        if (jsonObject.containsKey("pgid"))
        {
            baseResult.setPageId(jsonObject.getString("pgid"));
        }

        // Each paging key is copied only when present, so absent keys leave the result's existing
        // values. Numeric keys pass through NumberParser with 0 as the second argument.
        if (jsonObject.containsKey("pcount"))
        {
            baseResult.setPageCount(NumberParser.parseInt(jsonObject.getString("pcount"), 0));
        }

        if (jsonObject.containsKey("total"))
        {
            baseResult.setTotal(NumberParser.parseInt(jsonObject.getString("total"), 0));
        }

        if (jsonObject.containsKey("pgsize"))
        {
            baseResult.setPageSize(NumberParser.parseInt(jsonObject.getString("pgsize"), 0));
        }

        if (jsonObject.containsKey("pindex"))
        {
            baseResult.setPageIndex(NumberParser.parseInt(jsonObject.getString("pindex"), 0));
        }

        if (jsonObject.containsKey("hasmore"))
        {
            baseResult.setHasMore(jsonObject.getString("hasmore"));
        }

        if (jsonObject.containsKey("version"))
        {
            baseResult.version = jsonObject.getString("version");
        }
    }

    protected static void fillBaseFields(BaseResult baseResult, JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return;
        }

        // The status key is written first but is replaced below whenever retcode is present, so
        // retcode decides the final status.
        if (jsonObject.containsKey("status"))
        {
            baseResult.setStatus(jsonObject.getString("status"));
        }

        if (jsonObject.containsKey("retdesc"))
        {
            baseResult.setReturnDesc(jsonObject.getString("retdesc"));
        }

        if (jsonObject.containsKey("retcode"))
        {
            String strValue0;
            // For example, retcode 2001 sets status to success and 1001 sets it to failure. In
            // both cases the raw code is kept as the return code.
            String retcode = jsonObject.getString("retcode");
            // only these return codes count as success
            if (!"0000".equals(retcode) && !"2000".equals(retcode) && !"2001".equals(retcode))
            {
                strValue0 = "failure";
            }
            else
            {
                strValue0 = "success";
            }
            baseResult.setStatus(strValue0);
            baseResult.setReturnCode(retcode);
        }
    }
}
