/*
 * Base for requests to the Kuyin API, built on the framework HttpRequest. It builds the path from
 * sServerUrl and the params' module and request name. It also supplies the uuid header and the
 * result type, and can turn the params into a URL-encoded query string. Subclasses decide whether
 * the parameters go in the URL or the body.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.framework.http.HttpResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 酷音接口请求：地址为 sServerUrl + 模块名 + "/" + 请求名，设备 uuid 放在请求头 "uuid" 中。
 * sServerUrl 是一项设置，默认指向本机，由调用方改为真实服务器。
 */
public abstract class KuyinRequest<T> extends HttpRequest {

    /**
     * Static and shared by every request; a change affects every URL built afterwards.
     */
    public static String sServerUrl = "http://localhost:8080/kuyin/";

    protected final String mUuid;
    protected final AbstractRequestParams mParams;

    protected KuyinRequest(String uuid, HttpResponseListener listener, AbstractRequestParams params) {
        super(listener);
        mUuid = uuid;
        mParams = params;
    }

    public static void setServerUrl(String serverUrl) {
        // Ensures a trailing slash, so getPath never joins the base and the module name without a
        // "/".
        sServerUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
    }

    public AbstractRequestParams getParams() {
        return mParams;
    }

    public String getRequestName() {
        return mParams.getRequestName();
    }

    /** 模块名/请求名 */
    protected String getPath() {
        return sServerUrl + mParams.getModule() + "/" + mParams.getRequestName();
    }

    @Override
    public Class<? extends HttpResponse> getResultType() {
        return mParams.getResultType();
    }

    @Override
    protected Map<String, String> getHeaders() {
        // When there is no uuid, no headers are sent at all, rather than an empty "uuid" header.
        return mUuid == null ? Collections.<String, String>emptyMap() : Collections.singletonMap("uuid", mUuid);
    }

    /** 参数的公有字段（值不为 null 的）拼成 a=1&b=2 */
    protected String buildQuery() {
        // Converts the params to a JSONObject of their serialized properties; only entries with
        // non-null values go into the query.
        JSONObject json = (JSONObject) JSON.toJSON(mParams);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Each key and value is URL-encoded as UTF-8. For example, key "name" with value "a
            // b&c" becomes name=a+b%26c. Non-string values are converted with String.valueOf
            // first.
            sb.append(encode(e.getKey())).append('=').append(encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch does not occur in practice.
            throw new IllegalStateException(e);
        }
    }

    /** 取消请求，之后不再回调 */
    public void cancel() {
        cancelReq();
    }
}
