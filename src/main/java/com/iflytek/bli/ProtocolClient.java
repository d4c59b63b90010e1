package com.iflytek.bli;

import com.iflytek.http.protocol.HttpProtocol;

import java.util.List;

/**
 * Packs the parameters of a request of the protocol into its XML body:
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;req&gt;
 *   &lt;qpm&gt;&lt;id&gt;12&lt;/id&gt;...&lt;/qpm&gt;   (the parameters, under the element named by the tag)
 *   &lt;ext&gt;..&lt;/ext&gt;                  (the extra text of the request, when given)
 *   &lt;pgid&gt;..&lt;/pgid&gt; &lt;page&gt;..&lt;/page&gt; &lt;pgsize&gt;..&lt;/pgsize&gt;   (paging, when given)
 * &lt;/req&gt;
 * </pre>
 *
 * Parameter values are escaped, except values already wrapped as CDATA. A null value gives an
 * empty element; an absent paging value gives no element. The methods are the several names
 * the requests use for these packings.
 */
public class ProtocolClient
{
    public static final String ROOT = "req";
    public static final String DEFAULT_TAG = "qpm";

    public ProtocolClient()
    {
    }

    // ---- core -------------------------------------------------------------------------------

    /**
     * Packs a body. extra goes to &lt;ext&gt;, and each (name, value) pair of paging, whose value
     * is not null, to &lt;name&gt;value&lt;/name&gt;.
     */
    public static String pack(ProtocolParams params, String tag, String extra, Object... paging)
    {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><");
        sb.append(ROOT).append('>');
        appendParams(sb, params, tag == null ? DEFAULT_TAG : tag);
        if (extra != null)
        {
            appendNode(sb, "ext", extra);
        }
        for (int i = 0; i + 1 < paging.length; i += 2)
        {
            if (paging[i + 1] != null)
            {
                appendNode(sb, String.valueOf(paging[i]), String.valueOf(paging[i + 1]));
            }
        }
        sb.append("</").append(ROOT).append('>');
        return sb.toString();
    }

    /** Writes &lt;tag&gt; with one element per parameter (none when params is null). */
    public static void appendParams(StringBuilder sb, ProtocolParams params, String tag)
    {
        sb.append('<').append(tag).append('>');
        if (params != null)
        {
            List<ProtocolParams.ProtocolParam> list = params.getParams();
            for (ProtocolParams.ProtocolParam p : list)
            {
                if (p != null && p.Name != null)
                {
                    appendNode(sb, p.Name, p.Value);
                }
            }
        }
        sb.append("</").append(tag).append('>');
    }

    public static void appendNode(StringBuilder sb, String name, String value)
    {
        sb.append('<').append(name).append('>');
        if (value != null)
        {
            if (value.startsWith("<![CDATA[") && value.endsWith("]]>"))
            {
                sb.append(value);
            }
            else
            {
                sb.append(escape(value));
            }
        }
        sb.append("</").append(name).append('>');
    }

    public static String escape(String value)
    {
        StringBuilder sb = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    static String str(Object o)
    {
        return o == null ? null : String.valueOf(o);
    }

    // ---- addresses --------------------------------------------------------------------------

    public static String getBaseUrl()
    {
        return HttpProtocol.getServerUrl();
    }

    public static String getCloudGrammar()
    {
        return HttpProtocol.getCloudGrammar();
    }

    /** The body of a request that sends no parameter. */
    public static String getProtocolName()
    {
        return pack(null, DEFAULT_TAG, null);
    }

    // ---- parameters only --------------------------------------------------------------------

    public String execute(ProtocolParams params)
    {
        return pack(params, DEFAULT_TAG, null);
    }

    /** Extra text and a page index and size: &lt;ext&gt;, &lt;page&gt;, &lt;pgsize&gt;. */
    public String execute(ProtocolParams params, String tag, String extra, Object pageIndex, Object pageSize)
    {
        return pack(params, tag, extra, "page", str(pageIndex), "pgsize", str(pageSize));
    }

    public static String serialize(ProtocolParams params)
    {
        return pack(params, DEFAULT_TAG, null);
    }

    public static String formatParams(ProtocolParams params)
    {
        return pack(params, DEFAULT_TAG, null);
    }

    public static String buildContent(ProtocolParams params)
    {
        return pack(params, DEFAULT_TAG, null);
    }

    public static String buildRequest(ProtocolParams params)
    {
        return pack(params, DEFAULT_TAG, null);
    }

    /** A request of a module (e.g. "community"): its parameters under &lt;mparam&gt;. */
    public String buildModuleRequest(ProtocolParams params)
    {
        return pack(params, "mparam", null);
    }

    /** Two parameter sets: the common ones under &lt;cparam&gt;, the request's under &lt;qpm&gt;. */
    public static String buildUrl(ProtocolParams common, ProtocolParams params)
    {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><");
        sb.append(ROOT).append('>');
        appendParams(sb, common, "cparam");
        appendParams(sb, params, DEFAULT_TAG);
        sb.append("</").append(ROOT).append('>');
        return sb.toString();
    }

    // ---- parameters under a tag, with an extra text -----------------------------------------

    public static String buildRequest(ProtocolParams params, String tag, String extra)
    {
        return pack(params, tag, extra);
    }

    public static String buildUrl(ProtocolParams params, String tag, String extra)
    {
        return pack(params, tag, extra);
    }

    public static String encode(ProtocolParams params, String tag, String extra)
    {
        return pack(params, tag, extra);
    }

    public static String encodeParams(ProtocolParams params, String tag, String extra)
    {
        return pack(params, tag, extra);
    }

    public static String buildRequestString(ProtocolParams params, String tag, String extra)
    {
        return pack(params, tag, extra);
    }

    public static String buildTaggedContent(ProtocolParams params, String tag, String extra)
    {
        return pack(params, tag, extra);
    }

    // ---- paged ------------------------------------------------------------------------------

    /** Paging by page id, index and size: &lt;pgid&gt;, &lt;page&gt;, &lt;pgsize&gt;. */
    public static String buildUrl(ProtocolParams params, String tag, String pageId, Object pageIndex, Object pageSize)
    {
        return pack(params, tag, null, "pgid", pageId, "page", str(pageIndex), "pgsize", str(pageSize));
    }

    /** The same, with the parameters under the default tag. */
    public static String buildUrl(ProtocolParams params, String pageId, Object pageIndex, Object pageSize)
    {
        return buildUrl(params, DEFAULT_TAG, pageId, pageIndex, pageSize);
    }

    public static String buildRequestBody(ProtocolParams params, String tag, String pageId, Object pageIndex, Object pageSize)
    {
        return buildUrl(params, tag, pageId, pageIndex, pageSize);
    }

    /** Paging by index and size, with the charset of the reply: &lt;page&gt;, &lt;pgsize&gt;, &lt;charset&gt;. */
    public String buildPagedRequest(ProtocolParams params, String tag, Object pageIndex, Object pageSize, Object charset)
    {
        return pack(params, tag, null, "page", str(pageIndex), "pgsize", str(pageSize), "charset", str(charset));
    }

    /**
     * A command with a start index and a count: the command as the extra text, &lt;start&gt;,
     * &lt;count&gt;.
     */
    public static String buildPagedUrl(ProtocolParams params, String tag, String command, Object start, Object count)
    {
        return pack(params, tag, command, "start", str(start), "count", str(count));
    }

    /** Extra text, a count and a start index: &lt;ext&gt;, &lt;count&gt;, &lt;start&gt;. */
    public static String encode(ProtocolParams params, String tag, String extra, Object count, Object start)
    {
        return pack(params, tag, extra, "count", str(count), "start", str(start));
    }

    /**
     * Extra text and two paging values, sent in the order given as &lt;p1&gt; and &lt;p2&gt;
     * (e.g. a start and a length, or a page id and a page size, as the request names them).
     */
    public static String buildRequest(ProtocolParams params, String tag, String extra, Object first, Object second)
    {
        return pack(params, tag, extra, "p1", str(first), "p2", str(second));
    }
}
