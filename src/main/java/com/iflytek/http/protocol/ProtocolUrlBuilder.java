/*
 * Builds server addresses for the protocol's interfaces, all starting from
 * HttpProtocol.getServerUrl() followed by an interface name. The instance methods build addresses
 * for fixed interface names through getRequestUrlByInterfaceName, which adds a URL-encoded "?t="
 * time parameter when a time is given. A few of them then add more parameters through withParam,
 * which picks "?" or "&" by whether the address already has a query. The static buildUrl serves
 * request handles: it adds the parameter text to the address only for GET requests, optionally
 * encoded. None of the methods keep state, so one instance can be shared or a new one made per
 * call.
 */
package com.iflytek.http.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the address of one interface of the protocol: base address + interface name, and for a
 * GET request the parameters after "?". An instance builds the addresses of the older
 * interfaces, whose request body is encrypted with a key made from a time: base address +
 * interface name + "?t=" + that time (the get...Url methods name the interfaces).
 */
public final class ProtocolUrlBuilder
{
    /**
     * Holds no fields, so any instance builds the same addresses as any other.
     */
    public ProtocolUrlBuilder()
    {
    }

    /** The address of an older interface: base + name + "?t=" + the key time (URL-encoded). */
    public String getRequestUrlByInterfaceName(String name, String time)
    {
        // The server address is read again on every call, so a change to it shows in the next
        // address built.
        StringBuilder sb = new StringBuilder(HttpProtocol.getServerUrl());
        sb.append(name);
        // An empty or null time gives the bare base + name with no query at all, which is why the
        // later withParam calls must choose the separator themselves.
        if (time != null && time.length() > 0)
        {
            // The time is encoded, so a time text of "a b" appears as "?t=a+b".
            sb.append("?t=").append(encode(time));
        }
        return sb.toString();
    }

    /**
     * Each get...Url method below only names an interface; getAboutContentUrl("x") gives base +
     * "queryabout?t=x".
     */
    public String getAboutContentUrl(String time)
    {
        return getRequestUrlByInterfaceName("queryabout", time);
    }

    public String getAdvertisingUrl(String time)
    {
        return getRequestUrlByInterfaceName("queryad", time);
    }

    public String getCacheResultUrl(String time)
    {
        return getRequestUrlByInterfaceName("querycache", time);
    }

    public String getDeleteWorkUrl(String time)
    {
        return getRequestUrlByInterfaceName("deletework", time);
    }

    public String getMyWorkRefreshUrl(String time)
    {
        return getRequestUrlByInterfaceName("refreshmywork", time);
    }

    public String getMyWorkScriptListUrl(String time)
    {
        return getRequestUrlByInterfaceName("querymywork", time);
    }

    public String getOpenColorRingUrl(String time)
    {
        return getRequestUrlByInterfaceName("openring", time);
    }

    public String getOperatingScriptUrl(String time)
    {
        return getRequestUrlByInterfaceName("operatingscript", time);
    }

    public String getQueryAnchorListUrl(String time)
    {
        return getRequestUrlByInterfaceName("queryanchorlist", time);
    }

    public String getQueryBGMusicListUrl(String time)
    {
        return getRequestUrlByInterfaceName("querybgmusiclist", time);
    }

    public String getQueryDefRingUrl(String time)
    {
        return getRequestUrlByInterfaceName("querydefaultring", time);
    }

    public String getQueryDefTextListUrl(String time)
    {
        return getRequestUrlByInterfaceName("querydefaulttext", time);
    }

    public String getQueryKxResDiyringUrlUrl(String time)
    {
        return getRequestUrlByInterfaceName("querykxresdiyringurl", time);
    }

    public String getQueryKxtextTemplateUrl(String time)
    {
        return getRequestUrlByInterfaceName("querykxtexttemplate", time);
    }

    public String getQueryScriptListUrl(String time)
    {
        return getRequestUrlByInterfaceName("queryscriptlist", time);
    }

    public String getQuerySingTTSTemplateListUrl(String time)
    {
        return getRequestUrlByInterfaceName("querysingttstemplatelist", time);
    }

    public String getQueryTextCategoryListUrl(String time)
    {
        return getRequestUrlByInterfaceName("querytextcategorylist", time);
    }

    public String getQueryTextContentListUrl(String time)
    {
        return getRequestUrlByInterfaceName("querytextcontentlist", time);
    }

    public String getQueryUserInfoUrl(String time)
    {
        return getRequestUrlByInterfaceName("queryuserinfo", time);
    }

    public String getQueryVSCategoryUrl(String time)
    {
        return getRequestUrlByInterfaceName("querycategory", time);
    }

    public String getRandomCodeUrl(String time)
    {
        return getRequestUrlByInterfaceName("randomcode", time);
    }

    public String getRefreshScriptListUrl(String time)
    {
        return getRequestUrlByInterfaceName("refreshscriptlist", time);
    }

    public String getReleaseScriptUrl(String time)
    {
        return getRequestUrlByInterfaceName("releasescript", time);
    }

    public String getReleaseSingTTSUrl(String time)
    {
        return getRequestUrlByInterfaceName("releasesingtts", time);
    }

    public String getReleaseTextUrl(String time)
    {
        return getRequestUrlByInterfaceName("releasetext", time);
    }

    public String getSaveUserRingDiyUrl(String time)
    {
        return getRequestUrlByInterfaceName("saveuserdiyring", time);
    }

    public String getScriptOptUrl(String time)
    {
        return getRequestUrlByInterfaceName("scriptopt", time);
    }

    public String getSetColorRingByIdUrl(String time)
    {
        return getRequestUrlByInterfaceName("setcolorringbyid", time);
    }

    public String getSetColorRingBySingTTSUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringbysingtts", time);
    }

    public String getSetColorRingByTextUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringbytext", time);
    }

    public String getSetRingByKxResIdUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringbykxresid", time);
    }

    public String getSetRingByTaobResIdUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringbytaobresid", time);
    }

    public String getSetRingringByIdUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringringbyid", time);
    }

    public String getSetRingRingByKxResIdUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringringbykxresid", time);
    }

    public String getSetRingringBySingTTSUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringringbysingtts", time);
    }

    public String getSetRingringByTaobResIdUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringringbytaobresid", time);
    }

    public String getSetRingringByTextUrl(String time)
    {
        return getRequestUrlByInterfaceName("setringringbytext", time);
    }

    public String getSetUserDefaultRingUrl(String time)
    {
        return getRequestUrlByInterfaceName("setuserdefaultring", time);
    }

    public String getUpdateUrl(String time)
    {
        return getRequestUrlByInterfaceName("checkversion", time);
    }

    public String getUserAuth(String time)
    {
        return getRequestUrlByInterfaceName("login", time);
    }

    public String getModifyUserInfoUrl(String time)
    {
        return getRequestUrlByInterfaceName("modifyuserinfo", time);
    }

    public String getUploadExceptionlogUrl(String time)
    {
        return getRequestUrlByInterfaceName("uploadexceptionlog", time);
    }

    /** The address the user's picture is uploaded to. */
    public String getUploadUserIconUrl(String time, android.content.Context context)
    {
        // The context argument plays no part in the address.
        return getRequestUrlByInterfaceName("uploadusericon", time);
    }

    /** The address the user's picture (type "0" head, "1" background) is uploaded to. */
    public String getUploadUserIconUrlV2(String time, String type, android.content.Context context)
    {
        // With time "x" and type "1" this gives base + "uploadusericonv2?t=x&type=1"; with an
        // empty time the type follows "?" instead.
        return withParam(getRequestUrlByInterfaceName("uploadusericonv2", time), "type", type);
    }

    /** The address a recording is uploaded to, to be saved as a work named name (and set as default ring). */
    public String getSaveRecordUrl(String time, android.content.Context context, boolean setDefault, String name)
    {
        // Parameters come in a fixed order, setdefault first, then name; with an empty time,
        // setDefault true and name "a b" the address ends "saverecord?setdefault=1&name=a+b".
        return withParam(withParam(getRequestUrlByInterfaceName("saverecord", time), "setdefault", setDefault ? "1" : "0"),
                "name", name);
    }

    /**
     * @param name   the interface name, e.g. "querysoundlist"
     * @param params the parameter text; sent in the address only when isGet
     * @param encode whether the parameter text is URL-encoded (UTF-8) in the address
     * @param isGet  whether the request is a GET
     */
    public static String buildUrl(String name, String params, boolean encode, boolean isGet)
    {
        // Unlike the instance methods, this builds no "t" parameter; any query comes only from
        // params.
        StringBuilder sb = new StringBuilder(HttpProtocol.getServerUrl());
        // A null name leaves just the server address.
        if (name != null)
        {
            sb.append(name);
        }
        // For a POST, params are left out here, because they travel as the request body instead.
        if (isGet && params != null && params.length() > 0)
        {
            // The check looks at the whole buffer, server address included, so a server address
            // that already has a query gets "&" rather than a second "?".
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            // Encoding covers the whole text, separators too: "a=1&b=2" becomes "a%3D1%26b%3D2",
            // so pass encode true only when the server reads the text as one value.
            sb.append(encode ? encode(params) : params);
        }
        return sb.toString();
    }

    /** url with name=value (URL-encoded; null as "") added to its query. */
    static String withParam(String url, String name, String value)
    {
        // Only the value is encoded; the parameter name goes in as given. A null value gives
        // "name=", and the null check keeps encode from being handed a null.
        return url + (url.indexOf('?') < 0 ? '?' : '&') + name + "=" + encode(value == null ? "" : value);
    }

    static String encode(String s)
    {
        try
        {
            // Every caller in this class checks for null before calling, as URLEncoder does not
            // accept a null text; spaces become "+".
            return URLEncoder.encode(s, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Java platforms must support UTF-8, so returning the raw text unencoded is a fallback
            // that is not expected to run.
            return s;
        }
    }
}
