/*
 * Shows the video ring H5 page in a web view, either embedded in a column page (mFrom equal to
 * FROM_PAGE_COLUMN) or as a standalone screen with its own status bar spacer, toolbar and fixed
 * title. Before loading, processToken makes sure the user's token is usable. It queries by phone
 * when the token is not the new kind, refreshes an invalid one, and otherwise loads at once; both
 * request paths end in onRefreshTokenSuccess or onRefreshTokenFailed. loadVideoCrUrl appends the
 * token and an lsid to the URL. In standalone mode a broadcast receiver marks token changes, which
 * trigger a reload when the page becomes visible and a history clear once that page finishes.
 */
package com.iflytek.kuyin.bizringbase.videocr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.H5UrlHelper;
import com.iflytek.corebusiness.helper.QueryUserHelper;
import com.iflytek.corebusiness.helper.RefreshTokenHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.BroadcastHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.custom.ImmerseStatusBar;

import java.util.UUID;

/**
 * 描述：视频彩铃
 */
public class VideoCrH5Fragment extends WebViewFragment implements DialogInterface.OnCancelListener {
    public static final String TAG = "VideoCrH5Fragment";

    /**
     * Argument key for the int read into mFrom; when it is absent, getInt gives 0, which counts as
     * standalone mode.
     */
    public static final String KEY_FROM = "key_from";

    /**
     * Argument key for mLsid; when it is absent or blank, onCreate generates a random UUID with
     * its dashes removed, a 32-character hex id.
     */
    public static final String KEY_LSID = "key_lsid";

    public static final int FROM_PAGE_COLUMN = 1;

    public int mFrom;

    public String mLsid;
    //表示token发送改变
    public boolean mTokenChanged;

    @Override
    public int getLayoutID() {
        // Column mode uses the base layout; standalone mode uses a layout holding the
        // status_bar_holder view that initView sizes.
        return mFrom == FROM_PAGE_COLUMN ? super.getLayoutID() : R.layout.lib_view_fragment_statsbar_webview;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        if (mFrom != FROM_PAGE_COLUMN) {
            View statusBarHolderView = rootView.findViewById(R.id.status_bar_holder);
            ViewGroup.LayoutParams layoutParams = statusBarHolderView.getLayoutParams();
            // On Lollipop and later the spacer takes the status bar height from ImmerseStatusBar;
            // below that it has zero height.
            layoutParams.height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? ImmerseStatusBar.getStatusBarHeight(getActivity()) : 0;
            statusBarHolderView.setLayoutParams(layoutParams);
            statusBarHolderView.setBackgroundColor(Color.DKGRAY);

            mToolbar.setVisibility(View.VISIBLE);
            mCloseView.setVisibility(View.GONE);
            mTitleTv.setText("视频彩铃");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the waiting dialog leads to backToClient only in column mode; in standalone
        // mode the fragment stays as it is.
        if (mFrom == FROM_PAGE_COLUMN) {
            backToClient();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the failure layout hides it, clears the failed flag and reruns the token check
        // and load.
        if (v == mFailedLLyt) {
            showFailedLayout(false, null, null);
            mIsLoadFailed = false;
            processToken();
        } else if (v == mCloseView) {
            clickClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getInt(KEY_FROM);
            mLsid = bundle.getString(KEY_LSID);
        }
        if (StringUtil.isEmptyOrWhiteBlack(mLsid)) {
            mLsid = UUID.randomUUID().toString().replace("-", "");
        }
        // Progress is never shown, and the base title layout is used only in column mode, which is
        // also the only mode that passes page titles on.
        mNeedShowProgress = false;
        mNeedTitlelLayout = mFrom == FROM_PAGE_COLUMN;
        // Any audio playing through PlayerController is stopped before the video page opens.
        PlayerController.getInstance().forceStopPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; buildWebView then fills mWebViewLayout once
        // initView has set up the toolbar.
        View view = inflater.inflate(getLayoutID(), null);
        initView(view);
        buildWebView(mWebViewLayout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //去走原来的逻辑界面，不注册广播
        if (mFrom != FROM_PAGE_COLUMN && mReceiver != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyBack() {
        // Column mode defers to the base behaviour; standalone mode steps back through the web
        // history and returns false once there is none, leaving the back press to the host.
        if (mFrom == FROM_PAGE_COLUMN) {
            return super.onKeyBack();
        } else {
            if (mWebView != null && mWebView.canGoBack()) {
                Logger.log().i(TAG, "mWebView.goBack()");
                mWebView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //token更新后，清空history记录 H5效果前进后退
        if (mTokenChanged) {
            // Clearing only after the new page has finished makes that page the first history
            // entry, so back cannot return to pages loaded with the old token.
            mTokenChanged = false;
            mWebView.clearHistory();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Any load error ends the page state and marks it failed; the flag is cleared again when
        // the failure layout is tapped.
        pageEnd();
        mIsLoadFailed = true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Standalone mode keeps its fixed title instead of taking the page's title.
        if(mFrom != FROM_PAGE_COLUMN) {
            return;
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onViewVisibleChanged(boolean visible) {
        // In standalone mode, becoming visible after a token change reloads with the new token;
        // every other change, including becoming visible with no token change, runs the page's
        // kyhy.goBack script.
        if (mFrom != FROM_PAGE_COLUMN) {
            if (visible && mTokenChanged) {
                requestOrLoadData();
            } else {
                mWebView.evaluateJavascript("javascript:kyhy.goBack()", null);
            }
        }
    }

    private void processToken() {
        // Users without a phone number load the page with no tk parameter.
        if (UserMgr.getInstance().hasPhoneNumber()) {
            // A token that is not the new kind is replaced by a query by phone number, and a valid
            // new token loads at once. An invalid one is refreshed behind a waiting dialog whose
            // cancel goes to onCancel.
            if (!UserMgr.getInstance().isNewUiToken()) {
                replaceToken();
            } else if (UserMgr.getInstance().isTokenValid()) {
                loadVideoCrUrl();
            } else {
                showWaitingDialog(this);
                RefreshTokenHelper.getInstance().start(getContext(), new OnRequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailed(int errorCode, String errorDesc) {
                        onRefreshTokenFailed(errorCode, errorDesc);
                    }

                    @Override
                    public void onResponse(BaseResult baseResult) {
                        onRefreshTokenSuccess(baseResult);
                    }
                });
            }
        } else {
            loadVideoCrUrl();
        }
    }

    private void replaceToken() {
        showWaitingDialog(this);
        // Uses the same callbacks as the refresh path, so success loads the page and failure shows
        // the failure layout.
        QueryUserHelper.getInstance().startQueryByPhone(getContext(), UserMgr.getInstance().getPhoneNumber(), new OnRequestListener<BaseResult>() {
            @Override
            public void onRequestFailed(int errorCode, String errorDesc) {
                onRefreshTokenFailed(errorCode, errorDesc);
            }

            @Override
            public void onResponse(BaseResult baseResult) {
                onRefreshTokenSuccess(baseResult);
            }
        });
    }

    private void loadVideoCrUrl() {
        // Nothing loads while the fragment has no context.
        if (getContext() != null) {
            Uri baseUri = Uri.parse(H5UrlHelper.addBaseParams(mUrl));
            Uri.Builder uriBuilder = baseUri.buildUpon();
            if (UserMgr.getInstance().hasPhoneNumber()) {
                // tk is added only for users with a phone number, and lsid is always appended
                // after it.
                uriBuilder.appendQueryParameter("tk", UserMgr.getInstance().getAccessToken(getContext()));
            }
            String url = uriBuilder.appendQueryParameter("lsid", mLsid).build().toString();
            mWebView.loadUrl(url);
            // the access token is kept out of the log
            Logger.log().e(TAG, "视频彩铃h5地址:" + baseUri.buildUpon().appendQueryParameter("lsid", mLsid).build().toString());
        }
    }

    @Override
    public void requestOrLoadData() {
        if (mWebView != null) {
            if (mFrom != FROM_PAGE_COLUMN) {
                // Standalone mode reads the URL from the global config on each call and registers
                // the token-change receiver; column mode uses the mUrl it already has.
                mUrl = GlobalConfigCenter.getInstance().getVideoCRH5Url(getContext());
                BroadcastHelper.registerReceiver(getContext(), mReceiver, "tokeninfo_change");
            }
            mWebView.setVisibility(View.VISIBLE);
            processToken();
        }
    }

    private void onRefreshTokenFailed(int errorCode, String errorDesc) {
        // Results that arrive after the fragment has left its host are ignored.
        if (getHost() == null) {
            return;
        }
        dismissWaitingDialog();
        // Error codes -1 and -2 show the network-error layout; any other code shows the generic
        // loading failure.
        if (-2 == errorCode || -1 == errorCode) {
            showFailedLayout(true, "type_net_error", null);
        } else {
            showFailedLayout(true, "type_loading_failed", null);
        }
    }

    private void onRefreshTokenSuccess(BaseResult baseResult) {
        if (getHost() == null) {
            return;
        }
        dismissWaitingDialog();
        // A null result and a result whose requestSuccess is false both show the loading failure;
        // only a successful result loads the page.
        if (baseResult != null) {
            if (baseResult.requestSuccess()) {
                loadVideoCrUrl();
            } else {
                showFailedLayout(true, "type_loading_failed", null);
            }
        } else {
            showFailedLayout(true, "type_loading_failed", null);
        }
    }

    /**
     * Only sets the flag; the reload happens later in onViewVisibleChanged and the history clear
     * in onPageFinished.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("tokeninfo_change".equals(intent.getAction())) {
                mTokenChanged = true;
            }
        }
    };
}
