package com.iflytek.corebusiness.service;

import java.util.ArrayList;
import java.util.List;

/**
 * KuYinService 在各个时机要运行的任务（任务类的完整类名，打包时没有的任务会被跳过）
 */
public class ServiceConfig {

    /**
     * 启动时同步用户业务数据
     */
    public final List<String> syncTasks = new ArrayList<>();
    /**
     * 启动时检查（会员、运营商等状态）
     */
    public final List<String> checkTasks = new ArrayList<>();
    /**
     * 上报本地数据
     */
    public final List<String> uploadTasks = new ArrayList<>();
    /**
     * 清理过期缓存
     */
    public final List<String> cleanTasks = new ArrayList<>();
    /**
     * 预加载
     */
    public final List<String> preloadTasks = new ArrayList<>();
}
