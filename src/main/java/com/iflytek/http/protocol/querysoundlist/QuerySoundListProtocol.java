/*
 * Issues the sound-list query: the URL comes from ProtocolUrlBuilder under the "querysoundlist"
 * name, and the XML reply is decoded by QuerySoundListXmlParser.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.ui.SdkManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class QuerySoundListProtocol extends RequestHandle
{
    @Override
    protected final String buildUrl(String params, boolean encode, boolean isGet)
    {
        SdkManager.getInstance().getProtocol();
        // Parameters and both flags are passed through unchanged.
        return ProtocolUrlBuilder.buildUrl("querysoundlist", params, encode, isGet);
    }
    
    /**
     * 重载父类方法，利用QuerySoundListXmlParser来解析查询结果
     */
    @Override
    protected final BaseResult parseResponse(ByteArrayOutputStream bs)
    {
        try
        {
            return new QuerySoundListXmlParser().parse(bs);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Reached only after an XML or IO parse exception, so the caller receives null.
        return null;
    }
}
