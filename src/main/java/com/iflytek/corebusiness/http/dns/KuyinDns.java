/*
 * Resolves host names for OkHttp by first asking DnsMgr for a cached IP and otherwise using
 * OkHttp's system resolver. When Logger.logFlag is set, it logs which path was taken and also
 * saves that message to the request debug log.
 */
package com.iflytek.corebusiness.http.dns;

import android.text.TextUtils;

import com.iflytek.lib.http.debug.RequestDebugManager;
import com.iflytek.lib.utility.logprinter.Logger;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * dns解析
 */
public class KuyinDns implements Dns {
    public static final String TAG = "DNSParser";

    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {
        // Throwing UnknownHostException keeps to the OkHttp Dns contract instead of letting a null
        // reach the cache lookup.
        if (hostName == null) {
            throw new UnknownHostException("hostname == null");
        }
        String ip = DnsMgr.getInstance().getDomainIp(hostName);
        // Both null and an empty string from the cache fall back to system resolution.
        if (ip == null || TextUtils.isEmpty(ip)) {
            // 系统默认的实现
            if (Logger.logFlag) {
                String logInfo = "使用okHttp系统方法解析: hostName：" + hostName;
                Logger.log().e(TAG, logInfo);
                RequestDebugManager.getInstance().saveRequestLog(logInfo);
            }
            return Dns.SYSTEM.lookup(hostName);
        }

        if (Logger.logFlag) {
            String logInfo = "使用dns缓存: hostName：" + hostName + " ip:" + ip;
            Logger.log().e(TAG, logInfo);
            RequestDebugManager.getInstance().saveRequestLog(logInfo);
        }
        // A numeric address string is parsed by getAllByName without a network lookup, giving a
        // single-element list.
        return Arrays.asList(InetAddress.getAllByName(ip));
    }
}
