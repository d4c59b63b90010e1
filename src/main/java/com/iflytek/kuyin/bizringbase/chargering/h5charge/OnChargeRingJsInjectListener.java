package com.iflytek.kuyin.bizringbase.chargering.h5charge;

import com.iflytek.corebusiness.webview.OnWebViewInjectListener;

/**
 * <p> h5包月铃音与js原生之间的合作接口</p>
 */
public interface OnChargeRingJsInjectListener extends OnWebViewInjectListener {

    static final String OPEN_URL_WITH_WX_SUCCESS = "1";
    static final String OPEN_URL_WITH_WX_FAILED = "0";

    /**
     * 拉起包月页面
     * @param orderUrl
     */
    public void chargeVipByUrl(String orderUrl);

    /**
     * 获取计费信息
     */
    public String getChargeInfo();

    /**
     * 用微信打开网址
     *
     * @param wxUrl
     * @return 0：启动微信失败  1：启动微信成功
     */
    public String openUrlWithWx(String wxUrl);

    /**
     * 同步包月结果
     *
     * @param resultJsonStr
     */
    public void syncChargeResult(String resultJsonStr, String orderUrl);

    /**
     * 同步彩铃下载资源url
     * @param url
     * @param ex
     */
    public void syncDownloadUrl(String url, String ex);

    /**
     * 同步订购状态
     * @param orderResultJsonStr
     */
    public void syncResultOrderTone(String orderResultJsonStr);
}
