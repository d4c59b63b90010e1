package com.iflytek.business.task;

/**
 * Result channel from a parent task to the next task in the chain. Each task appends "|..." text
 * to the tag it received, so the tag builds up a log of the chain.
 */
public interface TaskCallback {

    /**
     * 任务成功
     * @param returnCode 请求结果状态码
     * @param returnDesc 请求结果描述信息
     * @param effTime    生效时间信息
     */
    void onSuccess(String returnCode, String returnDesc, String effTime, String tag);

    /**
     * 任务失败
     * @param returnCode    请求结果状态码
     * @param returnDesc    请求结果描述信息
     * @param refreshEnabled 当前界面是否需要刷新
     */
    void onFailure(final String returnCode, final String returnDesc, boolean refreshEnabled,
                   final String tag);
}
