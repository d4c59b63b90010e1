/*
 * Builds each request's address and headers. The address list is chosen once from the build type,
 * and every call first checks HttpConfig, whose override wins for all domain keys. Headers are
 * rebuilt per request, so values that change at runtime, such as the access token, are read fresh
 * each time.
 */
package com.iflytek.corebusiness.http;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 酷音服务端的请求规则：接口地址为 域名地址 + 服务名，域名由请求的域名编号选取；
 * 请求头带应用id、终端编号与用户令牌
 */
public class KuyinRequestProtocol implements IRequestProtocol {

    public static final String HEADER_APP_ID = "appid";
    public static final String HEADER_UID = "ui";
    public static final String HEADER_TOKEN = "tk";
    public static final String HEADER_VERSION = "v";

    private final Context mContext;
    private final String mAppId;
    private final String[] mBaseUrls;

    /**
     * @param appId     应用id
     * @param buildType release/publish使用正式地址，其余使用测试地址
     */
    public KuyinRequestProtocol(Context context, String appId, String buildType) {
        // Keeps the application context when there is one, so holding this object does not keep a
        // passed Activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
        // The array is chosen once here; a later build-type change does not affect this instance.
        if (AppConfig.BUILDTYPE_RELEASE.equals(buildType) || AppConfig.BUILDTYPE_PUBLISH.equals(buildType)) {
            mBaseUrls = mContext.getResources().getStringArray(R.array.core_biz_kuyin_base_url);
        } else {
            mBaseUrls = mContext.getResources().getStringArray(R.array.core_biz_kuyin_base_url_debug);
        }
    }

    @Override
    public String getRequestUrl(IRequestParams<?> params) {
        return getBaseUrl(params.getKuyinDomainKey()) + params.getRequestName();
    }

    /**
     * 域名编号对应的地址（以"/"结尾）；运行时设置了基础地址时一律用它
     */
    public String getBaseUrl(int domainKey) {
        // Read on each call, so a setBaseUrl applies to the next request without rebuilding this
        // protocol.
        String baseUrl = HttpConfig.getInstance().getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            // Out-of-range keys fall back to the first entry: with three addresses, key 5 or -1
            // uses index 0. An empty array gives an empty base, which becomes just "/".
            int index = domainKey >= 0 && domainKey < mBaseUrls.length ? domainKey : 0;
            baseUrl = mBaseUrls.length > 0 ? mBaseUrls[index] : "";
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
        }
        return baseUrl;
    }

    @Override
    public Map<String, String> getRequestHeaders(IRequestParams<?> params) {
        // A fresh map per request; the token is fetched from UserMgr each time, so a change of
        // login shows up on the next call.
        Map<String, String> headers = new HashMap<>();
        putIfNotEmpty(headers, HEADER_APP_ID, mAppId);
        putIfNotEmpty(headers, HEADER_UID, AppConfig.getUid());
        putIfNotEmpty(headers, HEADER_VERSION, AppConfig.VERSION_NAME);
        putIfNotEmpty(headers, HEADER_TOKEN, UserMgr.getInstance().getAccessToken(mContext));
        return headers;
    }

    /**
     * Empty values are left out rather than sent as empty headers, for example no tk header when
     * there is no access token.
     */
    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
