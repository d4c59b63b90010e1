package com.iflytek.http.protocol.uploadscript;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

import java.io.UnsupportedEncodingException;

/**
 * Uploads one block of a picture (of the given file suffix, e.g. "jpg") to the picture upload
 * interface; the JSON reply ({"result":{...},"url":...}) gives the picture's address, told as an
 * UploadScriptResultV5.
 */
public class UploadPicRequest extends UploadRequest
{
    public static final String PIC_INTERFACE = "uploadpic";

    private final String mSuffix;

    public UploadPicRequest(String suffix)
    {
        mSuffix = suffix;
    }

    @Override
    protected String getInterfaceName()
    {
        return PIC_INTERFACE;
    }

    @Override
    protected String buildQuery(String sessionId, String appId, String uid, String destPath, int index, int count)
    {
        return super.buildQuery(sessionId, appId, uid, destPath, index, count) + "&suffix=" + enc(mSuffix);
    }

    @Override
    protected void deliver(byte[] reply)
    {
        final UploadScriptResultV5 result = parseV5(reply);
        if (result == null)
        {
            onHttpPostError(-1);
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mCallback != null)
                {
                    mCallback.onUploadResultV5(result);
                }
            }
        });
    }

    /** The reply as a result; null when it is no JSON object. */
    static UploadScriptResultV5 parseV5(byte[] reply)
    {
        JSONObject root;
        try
        {
            root = JSONObject.parseObject(new String(reply, "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            return null;
        }
        catch (RuntimeException e)
        {
            return null;
        }
        if (root == null)
        {
            return null;
        }
        UploadScriptResultV5 result = new UploadScriptResultV5();
        JsonParserAccess.fill(result, root.getJSONObject("result"));
        result.mUrl = root.getString("url");
        return result;
    }

    /** Reads the "result" block through the JSON parser's rule. */
    private static final class JsonParserAccess extends JsonResultParser
    {
        static void fill(BaseResult result, JSONObject node)
        {
            fillBaseResult(result, node);
        }
    }
}
