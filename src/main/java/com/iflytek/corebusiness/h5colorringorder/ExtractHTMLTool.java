/*
 * Pulls the current HTML of a WebView back into Java through a JavaScript bridge. The constructor
 * registers a HtmlBridge under the given name. queryHtml runs script that calls that bridge's
 * showSource with the inner HTML of the page's html element and a callback name. The bridge then
 * passes both to the IWebViewContentView given at construction.
 */
package com.iflytek.corebusiness.h5colorringorder;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

@Keep
public class ExtractHTMLTool {

    private static final String JS_CODE = "javascript:window.HtmlBridge.showSource(document.getElementsByTagName('html')[0].innerHTML);";

    private WebView mWebView;

    private String mInterfaceName;

    /**
     * @param webView   被抽取的内容视图
     * @param cls       自定义Web内容抽取接口类
     * @param cb        自定义回调函数
     */
    public ExtractHTMLTool(WebView webView, String cls, IWebViewContentView cb) {
        mWebView = webView;
        mInterfaceName = cls;
        webView.addJavascriptInterface(new HtmlBridge(cb), cls);
    }

    /**
     * 构建调用抽取接口和回调函数的js语句
     *
     * @param jsFunc
     * @param javaInterfaceName
     * @return
     */
    private String buildCode(String jsFunc, String javaInterfaceName) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("window.");
        builder.append(javaInterfaceName);
        builder.append(".");
        builder.append("showSource");
        builder.append("(document.getElementsByTagName('html')[0].innerHTML,");
        // The callback name is wrapped in single quotes: with name "Bridge" and callback "onHtml"
        // the script ends in "innerHTML,'onHtml');". A callback name containing a single quote
        // would end the literal early.
        builder.append("\'");
        builder.append(jsFunc);
        builder.append("\'");
        builder.append(")");
        builder.append(";");
        return builder.toString();
    }

    /**
     * 调用interfaceName所对应接口返回内容，并trigger对应callback接口
     *
     * @param callback
     */
    public void queryHtml(String callback) {
        String jsCode = buildCode(callback, mInterfaceName);
        executeJS(mWebView, jsCode);
    }

    /**
     * api19以下不支持evaluateJavascript,用loadUrl代替
     *
     * @param view
     * @param js
     */
    public static final void executeJS(WebView view, String js) {
        // evaluateJavascript exists from API 19; older versions run the same javascript: URL
        // through loadUrl. The script's return value is not read on either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(js, null);
        } else {
            view.loadUrl(js);
        }
    }

    @Keep
    public static class HtmlBridge {

        private IWebViewContentView mContentView;

        public HtmlBridge(IWebViewContentView cModule) {
            mContentView = cModule;
        }

        @JavascriptInterface
        public void showSource(String html, String callback) {
            if (null != mContentView) {
                mContentView.showHtml(html, callback);
            }
        }

    }

    /**
     * 回调接口定义
     */
    public static interface IWebViewContentView {
        void showHtml(String html, String callback);
    }
}
