/*
 * Keeps a per-domain cache of resolved IP addresses and answers lookups only from valid entries.
 * When an entry is missing or stale, getDomainIp calls fetchDomain and returns null, so the caller
 * falls back to another resolver. getDomains turns the configured base URL array for a build type
 * into bare host names.
 */
package com.iflytek.corebusiness.http.dns;

import android.content.Context;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理域名的dns缓存
 */
public class DnsMgr {
    public static final String TAG = "DnsMgr";
    /**
     * Created lazily with a double check under the class lock.
     */
    public static DnsMgr mInstance;
    /**
     * Keyed by the bare host name exactly as passed to getDomainIp.
     */
    public Map<String, DomainIpCacheEntry> mDnsCacheMap = new HashMap<>();

    private String getDomain(String apiBase) {
        String domain = apiBase.replace("http://", "").replace("https://", "");
        int index = domain.indexOf("/");
        if (index > 0) {
            domain = domain.substring(0, index);
        }
        return domain;
    }

    /**
     * Release and publish builds read the same URL array, and every other build type reads the
     * debug array; an empty array yields null rather than an empty array.
     */
    private String[] getDomains(Context context, String buildType) {
        String[] baseUrls;
        if (buildType.equals(AppConfig.BUILDTYPE_RELEASE)) {
            baseUrls = context.getResources().getStringArray(R.array.core_biz_kuyin_base_url);
        } else if (buildType.equals(AppConfig.BUILDTYPE_PUBLISH)) {
            baseUrls = context.getResources().getStringArray(R.array.core_biz_kuyin_base_url);
        } else {
            baseUrls = context.getResources().getStringArray(R.array.core_biz_kuyin_base_url_debug);
        }
        if (baseUrls.length > 0) {
            String[] result = new String[baseUrls.length];
            for (int i = 0, count = baseUrls.length; i < count; i++) {
                // 只需要域名
                result[i] = getDomain(baseUrls[i]);
            }
            return result;
        }
        return null;
    }

    public static DnsMgr getInstance() {
        if (mInstance == null) {
            synchronized (DnsMgr.class) {
                if (mInstance == null) {
                    mInstance = new DnsMgr();
                }
            }
        }
        return mInstance;
    }

    public String getDomainIp(String domain) {
        DomainIpCacheEntry entry = mDnsCacheMap.get(domain);
        // A miss or an invalid entry returns null after fetchDomain runs, so the first lookup for
        // a host cannot return a cached IP.
        if (entry == null || !entry.isValid()) {
            fetchDomain(domain);
            return null;
        }
        return entry.getDomainIp();
    }

    private void fetchDomain(String domain) {

    }

    public void initDnsParser(Context context, String buildType, String uuid) {

    }

    public void fetchDomains(Context context, String buildType) {

    }
}
