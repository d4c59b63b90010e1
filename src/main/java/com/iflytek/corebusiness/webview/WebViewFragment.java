/*
 * Hosts an H5 page. It reads the URL, title, source tag and title-bar flag from its arguments,
 * inflates the layout, and adds a WebView built in code to the webview_layout container. The
 * WebViewClient and WebChromeClient callbacks forward to public methods that subclasses may
 * override; these drive the progress bar, the failure layout and the title. requestOrLoadData
 * overrides the base fragment's hook and also runs when the failure layout is tapped; it clears
 * the failure state and loads mUrl. onDestroyView removes and destroys the WebView. An optional JS
 * object is exposed under JS_INJECT_NAME, whether it is set before or after the WebView exists.
 */
package com.iflytek.corebusiness.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.IBasePresenter;

/**
 * 展示H5页面的Fragment：标题栏、WebView、加载进度与加载失败页。
 * 参数：key_webview_url 地址，key_webview_title 标题，key_webview_need_title_layout 是否显示标题栏。
 */
public class WebViewFragment extends BaseFragment<IBasePresenter> implements View.OnClickListener {

    public static final String KEY_WEBVIEW_URL = "key_webview_url";
    public static final String KEY_WEBVIEW_TITLE = "key_webview_title";
    public static final String KEY_WEBVIEW_NEED_TITLE_LAYOUT = "key_webview_need_title_layout";
    /**
     * This is read into mFrom. This class only stores it.
     */
    public static final String KEY_WEBVIEW_FROM = "key_webview_from";

    /**
     * Only TYPE_NET_ERROR selects the network message in showFailedLayout; any other value, null
     * included, gets the load-failed text.
     */
    public static final String TYPE_NET_ERROR = "type_net_error";
    public static final String TYPE_LOADING_FAILED = "type_loading_failed";

    /**
     * 注入的JS对象在页面里的名字
     */
    public static final String JS_INJECT_NAME = "kuyin";

    public WebView mWebView;
    /**
     * This container receives the WebView. When the layout lacks it, no WebView is built and
     * requestOrLoadData does nothing.
     */
    public ViewGroup mWebViewLayout;
    public View mToolbar;
    public View mCloseView;
    public TextView mTitleTv;
    public TextView mRightTv;
    public View mFailedLLyt;
    public TextView mFailedTv;
    public ProgressBar mProgressBar;

    public String mUrl;
    public String mTitle;
    public String mFrom;
    /**
     * It defaults to true, so a missing bundle or key shows the title bar.
     */
    public boolean mNeedTitlelLayout = true;
    /**
     * Nothing in this class sets it false. When it is false, onPageStarted leaves the progress bar
     * hidden.
     */
    public boolean mNeedShowProgress = true;
    /**
     * onReceivedError sets it true and requestOrLoadData resets it. A failure reported through the
     * JS object does not set it.
     */
    public boolean mIsLoadFailed;
    /**
     * The object is kept here so that one set before onCreateView is still added when buildWebView
     * runs.
     */
    private WebViewJsInject mJsInject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(KEY_WEBVIEW_URL);
            mTitle = bundle.getString(KEY_WEBVIEW_TITLE);
            mFrom = bundle.getString(KEY_WEBVIEW_FROM);
            mNeedTitlelLayout = bundle.getBoolean(KEY_WEBVIEW_NEED_TITLE_LAYOUT, true);
        }
    }

    /**
     * This is a public alias for the overridable getLayoutId, and onCreateView goes through it.
     */
    public int getLayoutID() {
        return getLayoutId();
    }

    /**
     * 子类可以改用自己的布局（需包含同样id的视图）
     */
    protected int getLayoutId() {
        return R.layout.core_biz_fragment_webview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        // Order matters: initView must find mWebViewLayout before buildWebView adds the WebView to
        // it.
        initView(view);
        buildWebView(mWebViewLayout);
        return view;
    }

    /**
     * Each lookup may return null, and every use below checks for that. A subclass layout may
     * therefore leave out the title bar, the close button, the right button or the failure views.
     */
    public void initView(View rootView) {
        mToolbar = rootView.findViewById(R.id.webview_toolbar);
        mCloseView = rootView.findViewById(R.id.webview_close_iv);
        mTitleTv = rootView.findViewById(R.id.webview_title_tv);
        mRightTv = rootView.findViewById(R.id.webview_right_tv);
        mWebViewLayout = rootView.findViewById(R.id.webview_layout);
        mFailedLLyt = rootView.findViewById(R.id.webview_failed_llyt);
        mFailedTv = rootView.findViewById(R.id.webview_failed_tv);
        mProgressBar = rootView.findViewById(R.id.webview_progress);
        if (mToolbar != null) {
            mToolbar.setVisibility(mNeedTitlelLayout ? View.VISIBLE : View.GONE);
        }
        // An empty mTitle leaves the layout's own text, and onReceivedTitle may later fill it from
        // the page.
        if (mTitleTv != null && !TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }
        if (mCloseView != null) {
            mCloseView.setOnClickListener(this);
        }
        if (mRightTv != null) {
            mRightTv.setOnClickListener(this);
        }
        if (mFailedLLyt != null) {
            mFailedLLyt.setOnClickListener(this);
        }
        // The subclass hook runs last, after all views are found and their listeners are set.
        initViews(rootView);
    }

    /**
     * 子类在视图找好之后做自己的初始化
     */
    protected void initViews(View rootView) {
    }

    public void setJsInject(WebViewJsInject jsInject) {
        mJsInject = jsInject;
        // If the WebView already exists, the object is exposed at once; otherwise buildWebView
        // adds it later. A null jsInject clears the stored object but does not remove one that was
        // already added.
        if (mWebView != null && jsInject != null) {
            mWebView.addJavascriptInterface(jsInject, JS_INJECT_NAME);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void buildWebView(ViewGroup container) {
        if (container == null) {
            return;
        }
        // A new WebView is built each time the view is created, with the container's context.
        // onDestroyView destroys it.
        mWebView = new WebView(container.getContext());
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on for the H5 pages. The wide viewport together with
        // overview mode fits the page width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewFragment.this.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewFragment.this.onPageFinished(view, url);
            }

            // This overload exists from API 23. A null request is treated as a main-frame failure.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 只有主页面加载失败才算失败，页面里的图片等资源失败不算
                if (request == null || request.isForMainFrame()) {
                    WebViewFragment.this.onReceivedError(view, request, error);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewFragment.this.onReceivedTitle(view, title);
            }
        });
        // This covers a JS object that was set before the WebView existed.
        if (mJsInject != null) {
            mWebView.addJavascriptInterface(mJsInject, JS_INJECT_NAME);
        }
        container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void requestOrLoadData() {
        // With no WebView or no URL nothing happens, and a failure layout that is already showing
        // stays visible.
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mIsLoadFailed = false;
            // Any earlier failure is hidden before the reload, so a retry tap starts from a clean
            // state.
            showFailedLayout(false, null, null);
            mWebView.loadUrl(mUrl);
        }
    }

    public void onPageStarted(WebView view, String url) {
        if (mNeedShowProgress && mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onPageFinished(WebView view, String url) {
        // pageEnd only hides the bar, so it is harmless for both the finish and error paths to run
        // it.
        pageEnd();
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        pageEnd();
        mIsLoadFailed = true;
        // The failure page is shown and the WebView is hidden but not removed, so a retry reloads
        // the same view.
        showFailedLayout(true, TYPE_LOADING_FAILED, null);
    }

    public void onReceivedTitle(WebView view, String title) {
        // 没有指定标题时用页面标题
        if (mTitleTv != null && TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
    }

    /**
     * 页面加载结束（成功或失败）：收起进度
     */
    public void pageEnd() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void showFailedLayout(boolean show, String errorType, String btnTip) {
        // Without a failure layout, nothing changes, not even the WebView's visibility.
        if (mFailedLLyt == null) {
            return;
        }
        mFailedLLyt.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mWebView != null) {
            // INVISIBLE keeps the WebView's layout space while the failure page is shown.
            mWebView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        if (show && mFailedTv != null) {
            // Example: errorType "type_net_error" picks the net-error string, and null or
            // "type_loading_failed" picks the load-failed string.
            int tipRes = TYPE_NET_ERROR.equals(errorType) ? R.string.core_biz_webview_net_error
                    : R.string.core_biz_webview_load_failed;
            String tip = getString(tipRes);
            // A non-empty btnTip goes on a new line under the message; otherwise only the message
            // is shown.
            mFailedTv.setText(TextUtils.isEmpty(btnTip) ? tip : tip + "\n" + btnTip);
        }
    }

    /**
     * 返回键：网页能后退时后退
     *
     * @return 是否处理了返回键
     */
    public boolean onKeyBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // It returns false when the page cannot go back, which leaves the back press to the host.
        return onKeyBack();
    }

    /**
     * 关闭按钮：关闭页面
     */
    public void clickClose() {
        // getActivity is null once the fragment is detached, and then nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 从H5页面回到客户端（关闭承载的页面）
     */
    public void backToClient() {
        // This is the same as the close button: it finishes the host Activity.
        clickClose();
    }

    /**
     * 标题栏右侧按钮，子类决定其功能
     */
    public void onClickRightView() {
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity. All three views share this one listener, set in
        // initView.
        if (v == mCloseView) {
            clickClose();
        } else if (v == mRightTv) {
            onClickRightView();
        } else if (v == mFailedLLyt) {
            // Tapping the failure layout retries the load.
            requestOrLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, since a WebView is destroyed
            // after it leaves the view hierarchy.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            // Clearing the field makes later calls such as setJsInject or requestOrLoadData skip
            // the destroyed view until onCreateView builds a new one.
            mWebView = null;
        }
        super.onDestroyView();
    }
}
