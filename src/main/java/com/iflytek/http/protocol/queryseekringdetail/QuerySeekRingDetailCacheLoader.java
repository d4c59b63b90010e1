/*
 * Serves a stored seek-ring detail reply instead of calling the server: buildUrl returns the
 * string given at construction, and parseResponse decodes the bytes with
 * QuerySeekRingDetailJsonParser.
 */
package com.iflytek.http.protocol.queryseekringdetail;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class QuerySeekRingDetailCacheLoader extends RequestHandle
{
    private String cachedResult = null;

    public QuerySeekRingDetailCacheLoader(String cache)
    {
        this.cachedResult = cache;
    }

    @Override
    protected final String buildUrl(String strParams, boolean isUtf8, boolean isGet)
    {
        // Request parameters and flags are ignored; the stored text is returned as given.
        return cachedResult;
    }

    @Override
    protected final BaseResult parseResponse(ByteArrayOutputStream bs)
    {
        try
        {
            return new QuerySeekRingDetailJsonParser().parse(bs);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Reached only after an XML or IO parse exception, so callers receive null rather than a
        // result.
        return null;
    }
}
