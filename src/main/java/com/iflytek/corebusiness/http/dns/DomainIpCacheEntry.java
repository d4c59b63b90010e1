/*
 * Pairs a resolved address for a domain with an absolute expiry, computed at construction as the
 * current clock plus the given lifetime.
 */
package com.iflytek.corebusiness.http.dns;

/**
 * 一个域名解析出的ip，过了有效期就不再使用
 */
public class DomainIpCacheEntry {

    private final String mDomainIp;
    private final long mExpireTime;

    /**
     * @param ttlMillis 有效时长（毫秒）
     */
    public DomainIpCacheEntry(String domainIp, long ttlMillis) {
        mDomainIp = domainIp;
        mExpireTime = System.currentTimeMillis() + ttlMillis;
    }

    public String getDomainIp() {
        return mDomainIp;
    }

    public boolean isValid() {
        // A null or empty address is never valid, whatever the lifetime; a ttl of zero or less is
        // invalid at once.
        return mDomainIp != null && !mDomainIp.isEmpty() && System.currentTimeMillis() < mExpireTime;
    }
}
