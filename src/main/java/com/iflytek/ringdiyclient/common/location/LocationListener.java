package com.iflytek.ringdiyclient.common.location;

/**
 * 定位结果回调，在主线程调用
 */
public interface LocationListener {
    /**
     * @param cityInfo 定位到的城市，失败或仅为状态通知时为null
     * @param code LocationClient.CODE_* 之一
     */
    void onLocationResult(LocationCityInfo cityInfo, int code);
}
