package com.iflytek.corebusiness.service;

import android.content.Context;
import android.os.Bundle;

/**
 * 在 KuYinService 里运行的后台任务。任务类需要有无参构造方法。
 */
public interface IKuYinServiceTask {

    /**
     * @param bundle 启动任务时带的参数，可为null
     */
    void start(Context context, Bundle bundle);

    void stop();
}
