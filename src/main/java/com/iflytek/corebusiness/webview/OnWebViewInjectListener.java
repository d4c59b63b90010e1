package com.iflytek.corebusiness.webview;

/**
 * H5页面通过JS接口回调到页面的基本能力
 */
public interface OnWebViewInjectListener {

    void toast(int resId);

    /**
     * @param show      是否显示加载失败页
     * @param errorType "type_net_error"网络错误，"type_loading_failed"加载失败
     * @param btnTip    重试按钮文字，null时用默认文字
     */
    void showFailedLayout(boolean show, String errorType, String btnTip);
}
