package com.iflytek.common.periodic;

import android.content.Context;

import java.util.Random;

/**
 * 周期任务：init 时注册所需的广播和状态，之后每个周期回调一次 onLoop。
 */
public interface PeriodicTask {

    /**
     * @param context 应用上下文
     * @param rand    任务可用的随机数源（例如错开执行时间）
     */
    void init(Context context, Random rand);

    /**
     * @param reason 本次回调的原因（由调度方给出的状态码）
     */
    void onLoop(int reason);
}
