package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser of the server's JSON replies: an object whose "result" member holds status,
 * returncode, returndesc (and, for a page, pgid, page, pgsize, pgcount, total, hasmore), next to
 * the data members. A subclass reads its result from the text in parse(String) (or in one of its
 * other names, parseJson/parseJsonText/parseResponse/parseResult); this class itself reads the
 * "result" member only.
 */
public class JsonResultParser extends ResultParser
{
    private boolean mInTextAlias = false;

    @Override
    public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException
    {
        if (os == null)
        {
            return null;
        }
        String text;
        try
        {
            text = os.toString("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            text = os.toString();
        }
        return parseText(text);
    }

    /** Parses the text of a reply, through whichever name the subclass gives its parser. */
    public BaseResult parseText(String text)
    {
        if (text == null)
        {
            return null;
        }
        return parse(text);
    }

    protected BaseResult parse(String text)
    {
        if (mInTextAlias)
        {
            return null;
        }
        mInTextAlias = true;
        try
        {
            BaseResult result = parseResult(text);
            if (result == null)
            {
                result = parseJson(text);
            }
            if (result == null)
            {
                result = parseJsonText(text);
            }
            if (result == null)
            {
                result = parseResponse(text);
            }
            if (result == null)
            {
                result = parseBaseJson(text);
            }
            return result;
        }
        finally
        {
            mInTextAlias = false;
        }
    }

    protected BaseResult parseResult(String text)
    {
        return parse(text);
    }

    protected BaseResult parseJson(String text)
    {
        return parse(text);
    }

    protected BaseResult parseJsonText(String text)
    {
        return parse(text);
    }

    protected BaseResult parseResponse(String text)
    {
        return parse(text);
    }

    /** A result of the "result" member only; null when the text is no JSON object. */
    protected static BaseResult parseBaseJson(String text)
    {
        JSONObject obj;
        try
        {
            obj = JSONObject.parseObject(text);
        }
        catch (RuntimeException e)
        {
            return null;
        }
        if (obj == null)
        {
            return null;
        }
        BaseResult result = new BaseResult();
        JSONObject node = obj.getJSONObject("result");
        fillBaseResult(result, node != null ? node : obj);
        return result;
    }

    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return super.parse(parser);
    }

    /**
     * Reads the "result" member (node) into result: status, returncode and returndesc, and the
     * paging members when result is a page.
     */
    protected static void fillBaseResult(BaseResult result, JSONObject node)
    {
        if (result == null || node == null)
        {
            return;
        }
        if (node.containsKey("status"))
        {
            result.setStatus(node.getString("status"));
        }
        if (node.containsKey("returncode"))
        {
            result.setReturnCode(node.getString("returncode"));
        }
        else if (node.containsKey("retcode"))
        {
            result.setReturnCode(node.getString("retcode"));
        }
        if (node.containsKey("returndesc"))
        {
            result.setReturnDesc(node.getString("returndesc"));
        }
        else if (node.containsKey("retdesc"))
        {
            result.setReturnDesc(node.getString("retdesc"));
        }
        if (result instanceof BasePageResult)
        {
            BasePageResult page = (BasePageResult) result;
            if (node.containsKey("pgid"))
            {
                page.setPageId(node.getString("pgid"));
            }
            if (node.containsKey("page"))
            {
                page.setPageIndex(node.getString("page"));
            }
            if (node.containsKey("pgsize"))
            {
                page.setPageSize(node.getString("pgsize"));
            }
            if (node.containsKey("pgcount"))
            {
                page.setPageCount(node.getString("pgcount"));
            }
            else if (node.containsKey("pcount"))
            {
                page.setPageCount(node.getString("pcount"));
            }
            if (node.containsKey("total"))
            {
                page.setTotal(node.getString("total"));
            }
            if (node.containsKey("hasmore"))
            {
                page.setHasMore(node.getString("hasmore"));
            }
        }
    }

    /** Another name of fillBaseResult. */
    protected static void parseBaseResult(BaseResult result, JSONObject node)
    {
        fillBaseResult(result, node);
    }

    /** Another name of fillBaseResult. */
    protected static void fillBaseFields(BaseResult result, JSONObject node)
    {
        fillBaseResult(result, node);
    }

    /** Another name of fillBaseResult. */
    protected static void parsePageInfo(BaseResult result, JSONObject node)
    {
        fillBaseResult(result, node);
    }

    /** Another name of fillBaseResult. */
    protected static void parseCommonFields(BaseResult result, JSONObject node)
    {
        fillBaseResult(result, node);
    }

    /** Another name of fillBaseResult. */
    protected static void parseResult(BaseResult result, JSONObject node)
    {
        fillBaseResult(result, node);
    }

    /** Another name of fillBaseResult. */
    protected static void parseResultNode(BaseResult result, JSONObject node)
    {
        fillBaseResult(result, node);
    }
}
