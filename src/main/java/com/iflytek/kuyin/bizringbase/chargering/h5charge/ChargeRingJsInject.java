/*
 * JavaScript bridge for the charge web page. Each @JavascriptInterface method logs its call under
 * TAG and forwards its arguments to mListener, returning the listener's string where the method
 * has one. The same listener is also handed to WebViewJsInject's constructor. Android runs these
 * methods on a WebView background thread rather than the UI thread, so listeners that touch views
 * must post to it themselves, as H5ChargeRingFragment does.
 */
package com.iflytek.kuyin.bizringbase.chargering.h5charge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iflytek.corebusiness.webview.WebViewJsInject;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * <p> h5包月webview JS接口实现类</p>
 */
public class ChargeRingJsInject extends WebViewJsInject {

    public static final String TAG = "ChargeRingJsInject";
    /**
     * May be null; every method checks it and then either does nothing or returns an empty string.
     */
    public OnChargeRingJsInjectListener mListener;

    public ChargeRingJsInject(Context context, OnChargeRingJsInjectListener listener) {
        super(context, listener);
        mListener = listener;
    }

    /**
     * 拉起包月页面
     *
     * @param baseLineUrl 包月页面地址
     */
    @JavascriptInterface
    public void chargeVipByUrl(String baseLineUrl) {
        Logger.log().i(TAG, "chargeVipByUrl：" + baseLineUrl);
        if (mListener != null) {
            mListener.chargeVipByUrl(baseLineUrl);
        }
    }

    /**
     * 获取计费信息
     */
    @JavascriptInterface
    public String getChargeInfo() {
        Logger.log().i(TAG, "getChargeInfo");
        if (mListener != null) {
            return mListener.getChargeInfo();
        }
        // With no listener the page receives an empty string instead of charge info.
        return "";
    }

    /**
     * 用微信打开网址
     *
     * @param url
     * @return 0：启动微信失败，1：启动微信成功
     */
    @JavascriptInterface
    public String openUrlWithWx(String url) {
        Logger.log().i(TAG, "openUrlWithWx：wxUrl=" + url);
        if (mListener != null) {
            return mListener.openUrlWithWx(url);
        }
        // Without a listener the page gets "" here, which is neither OPEN_URL_WITH_WX_SUCCESS
        // ("1") nor OPEN_URL_WITH_WX_FAILED ("0").
        return "";
    }

    /**
     * 同步包月结果
     *
     * @param chargeResultJsonStr
     * @param ex
     */
    @JavascriptInterface
    public void syncChargeResult(String chargeResultJsonStr, String ex) {
        Logger.log().i(TAG, "syncChargeResult：chargeResultJsonStr=" + chargeResultJsonStr + " ex=" + ex);
        if (mListener != null) {
            mListener.syncChargeResult(chargeResultJsonStr, ex);
        }
    }

    /**
     * 同步彩铃下载资源url
     *
     * @param url url
     * @param ex  扩展字段
     */
    @JavascriptInterface
    public void syncDownloadUrl(String url, String ex) {
        // Only the URL is logged; ex is passed on without being logged.
        Logger.log().i(TAG, "syncDownloadUrl：url = " + url);
        if (mListener != null) {
            mListener.syncDownloadUrl(url, ex);
        }
    }

    /**
     * 同步订购状态
     *
     * @param orderResultJsonStr json格式的订购结果
     */
    @JavascriptInterface
    public void syncResultOrderTone(String orderResultJsonStr) {
        Logger.log().i(TAG, "syncResultOrderTone：orderResultJsonStr = " + orderResultJsonStr);
        if (mListener != null) {
            mListener.syncResultOrderTone(orderResultJsonStr);
        }
    }
}
