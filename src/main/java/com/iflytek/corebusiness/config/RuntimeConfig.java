/*
 * Builds, once per process, the ServiceConfig that says which background tasks run, and adds three
 * task class names, as strings, to its checkTasks list.
 */
package com.iflytek.corebusiness.config;

import com.iflytek.corebusiness.service.ServiceConfig;

/**
 * 本次运行的客户端配置：后台服务在各个时机运行哪些任务
 */
public class RuntimeConfig {

    private static final RuntimeConfig sInstance = new RuntimeConfig();

    /**
     * getServiceConfig returns this same object every time, so any change a caller makes to it is
     * seen by all other callers.
     */
    private final ServiceConfig mServiceConfig;

    private RuntimeConfig() {
        mServiceConfig = new ServiceConfig();
        // 启动检查：个性彩铃状态、视频会员与运营商信息
        mServiceConfig.checkTasks.add("com.iflytek.corebusiness.helper.ReqRingDiyTask");
        // The names are fully qualified class name strings added in a fixed order: ring DIY, then
        // video VIP, then operator info.
        mServiceConfig.checkTasks.add("com.iflytek.corebusiness.helper.ReqMVVipTask");
        mServiceConfig.checkTasks.add("com.iflytek.corebusiness.helper.ReqOpInfoTask");
    }

    public static RuntimeConfig getInstance() {
        return sInstance;
    }

    public ServiceConfig getServiceConfig() {
        return mServiceConfig;
    }
}
