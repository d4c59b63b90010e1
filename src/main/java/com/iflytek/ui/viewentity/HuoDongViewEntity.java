/*
 * Hosts an event web page in a WebView and keeps the page told about the app's login state. The
 * constructor makes sure the URL has a scheme. createView builds and configures the WebView, loads
 * the page and pushes login details. That push repeats on resume, after each finished page on the
 * same host and after an OK result for REQUEST_DIY. Links to the page's own host open inside the
 * WebView; others go to an ACTION_VIEW intent. Page scripts reach JSObject through the registered
 * JavaScript interface, and pause sends stop calls to the page's media.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iflytek.bli.ByteCodec;
import com.iflytek.config.AppConfig;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TimeUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class HuoDongViewEntity extends BaseViewEntity
{
    private static final String SACLE_PARAM = "mDefaultScale";
    /**
     * The page width the initial zoom is scaled against in buildWebView.
     */
    private static final float WEB_WIDTH = 480f;
    /**
     * The request code that onActivityResult answers by reporting a made work to the page.
     */
    private static final int REQUEST_DIY = 1000;
    private String mTitle;
    private String mUrl;
    private String mFromType;
    private String mActId;
    public static final String WORKNO = "workNO";
    WebView mWebView;
    private WebViewClient mWebClient = null;
    private WebChromeClient mWebChromeClient = new WebChromeClient()
    {

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            if (view == null)
                return;
            // Once loading reaches 100 and scripts are enabled, a script sets the page body's
            // background to a fixed dark colour.
            if (newProgress == 100)
            {
                if (view.getSettings().getJavaScriptEnabled())
                {
                    StringBuilder sb = new StringBuilder();
                    sb.append("javascript:(function()");
                    sb.append("{");
                    sb.append("document.body.style.backgroundColor='#04070d';");
                    sb.append("return \"\";");
                    sb.append("})()");
                    final String javascript = sb.toString();
                    view.loadUrl(javascript);
                }

            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message)
        {
            return super.onConsoleMessage(message);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            // Keeps the page's own title, so getTitle returns it instead of the one given to the
            // constructor.
            mTitle = title;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback)
        {
            // Location is granted only to the host of the starting URL, and the grant is not kept.
            callback.invoke(origin, isSameHost(origin), false);
        }

    };
    private RelativeLayout mWebViewLayout;

    public HuoDongViewEntity(Context context, Application application, AnimationActivity activity,
            String url, String title, String actId, String fromType)
    {
        super(context, application, activity);
        //1,加载远程url
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            mUrl = "http://" + url;
        else
            mUrl = url;
        mTitle = title;
        mActId = actId;
        mFromType = fromType;

    }

    @Override
    public void onTimeout(WaitDialog dialog, int callbackCode)
    {

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }

    @Override
    protected View createView()
    {
        View v = LayoutInflater.from(mContext).inflate(R.layout.huodong, null);
        mWebViewLayout = (RelativeLayout) v.findViewById(R.id.webviewLayout);

        buildWebView(mWebViewLayout);

        mWebView.setVisibility(View.VISIBLE);

        // The page is loaded first, then login details are pushed; onPageFinished pushes them
        // again for same-host pages.
        mWebView.loadUrl(mUrl);

        notifyJSLogin();

        return v;
    }

    /**
     * Builds a plain client and stores it in mWebClient. buildWebView installs its own client and
     * does not use this one.
     */
    protected WebViewClient getWebViewClient()
    {
        mWebClient = new WebViewClient();
        return mWebClient;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void buildWebView(RelativeLayout layout)
    {
        mWebView = new WebView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layout.addView(mWebView, params);
        // Down and up touches give the WebView focus. Returning false lets the WebView still
        // handle the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus())
                    {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });

        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.requestFocus(View.FOCUS_DOWN);

        // 使网页支持脚本
        webSettings.setJavaScriptEnabled(true);

        //允许file
        webSettings.setAllowFileAccess(true);
        // 打开webview database
        webSettings.setDatabaseEnabled(true);

        // Web databases are kept in the app's private "database" directory.
        String dir = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setDatabasePath(dir);
        // 启用WebView访问地理位置
        webSettings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Same-host links load in place. Every other link goes to the system as an
                // ACTION_VIEW intent; if starting it throws, the error is printed and the tap is
                // dropped.
                if (isSameHost(url))
                {
                    view.loadUrl(url);
                    return true;
                }
                try
                {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (isSameHost(url))
                    notifyJSLogin();
            }
        });
        mWebView.setWebChromeClient(mWebChromeClient);
        // The zoom fits the 480-wide page to the screen: a 720-pixel-wide screen gives 720 / 480 *
        // 100 = 150 percent.
        int mDefaultScale = (int) (MyApplication.getInstance().getScreenInfo(mActivity).width
                / WEB_WIDTH * 100);
        
        mWebView.setInitialScale(mDefaultScale);    
        
        // Page scripts can call JSObject's public methods under this name.
        mWebView.addJavascriptInterface(new JSObject(), "KuYinExt");
    }

    private boolean isSameHost(String url)
    {
        // Compares hosts case-insensitively. The result is false for a null url, or when either
        // URL has no host.
        String host = Uri.parse(mUrl).getHost();
        return url != null && host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 获取某一Field
     */
    final Field getField(Field[] fields, String fieldName)
    {
        // A linear search by exact name that skips null entries. It returns null for empty input
        // or no match.
        if (fields == null || fields.length <= 0 || StringUtils.isEmpty(fieldName))
        {
            return null;
        }

        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] == null)
            {
                continue;
            }
            if (fieldName.equals(fields[i].getName()))
            {
                return fields[i];
            }
        }

        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back steps through the WebView's history while it can; otherwise it returns false and
        // leaves the key to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
        {
            mWebView.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public CharSequence getTitle()
    {
        return mTitle;
    }

    @Override
    public String getMenuTip()
    {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result with data is handled. For REQUEST_DIY with a config, login is pushed
        // again and the work id from the WORKNO extra is passed to the page with the user id.
        if (resultCode != Activity.RESULT_OK || null == data)
            return;
        switch (requestCode)
        {
        case REQUEST_DIY:
            if (AppSession.getInstance().getConfigInfo() != null)
            {
            	notifyJSLogin();
            	String workId = data.getStringExtra(WORKNO);
            	String userid = AppSession.getInstance().getConfigInfo().getUserId();
            	try
                {
            		mWebView.loadUrl("javascript:KuYin.ine.showMakeResult(1, "+userid +", "+ workId+")");  
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        notifyJSLogin();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // Tells page scripts to stop audio and video while the screen is paused.
            mWebView.loadUrl("javascript:KuYin.ine.stopMp3()");
            mWebView.loadUrl("javascript:KuYin.ine.stopMp4()");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 通知js当前用户的信息
     */
    private void notifyJSLogin()
    {
        // Nothing is sent when there is no config or no logged-in user. Otherwise a first setLogin
        // call sends the client id and user id.
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        if (null == config)
        {
            return;
        }
        if (!config.isLogin())
            return;
        // 首先通知js登录
        try
        {
            mWebView.loadUrl("javascript:KuYin.ine.setLogin(" + AppConfig.getClientId() + ","
                    + config.getUserId() + ")");
            mWebView.loadUrl("javascript:KuYin.ine.useClientBrowser()");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // A second setLogin call is sent only when a non-empty caller exists; it carries the
        // caller in encoded form.
        if (!config.hasCaller())
            return;
        String caller = config.getCaller();
        if (StringUtils.isEmpty(caller))
            return;
        // 如果有CallID，需要重新构建登录参数
        String codedCallID = null;
        // The key is the last three characters of the app name followed by the last five
        // characters of a 17-character timestamp. For a timestamp ending "07123", the key ends in
        // "07123".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStmp = format.format(new java.sql.Date(System.currentTimeMillis()));
        if (StringUtils.isEmpty(timeStmp))
            return;
        String appname = mContext.getString(R.string.app_name);
        String company = mContext.getString(R.string.copyright_owner);
        String key = appname.substring(appname.length() - 3) + timeStmp.substring(timeStmp.length()
                - 5);
        // The caller is DES-encrypted under that key, encoded with ByteCodec, then passed through
        // TimeUtil.encodeToString.
        byte[] data = DESEncrypter.desEncrypt(caller.getBytes(), key.getBytes());
        String tmp = TimeUtil.encodeToString(ByteCodec.encode(data).getBytes());
        codedCallID = tmp;
        // A hash of company, timestamp and app name is sent with the timestamp itself, so all
        // inputs to it travel together.
        String encryAppId = FileNameUtil.toHash(company + timeStmp + appname);

        try
        {
            // Unlike the first call, the string arguments here are quoted, and the fourth argument
            // is empty.
            mWebView.loadUrl("javascript:KuYin.ine.setLogin(" + AppConfig.getClientId() + ",'"
                    + codedCallID + "','" + config.getAccountInfo().getRingUser2() + "','','" + company
                    + "','" + timeStmp + "','" + encryAppId + "')");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private String codeCaller(String caller)
    {
        // Uses the same key and encoding as notifyJSLogin, and returns null for an empty caller or
        // timestamp.
        if (StringUtils.isNotEmpty(caller))
        {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssfff");
            String timeStmp = format.format(new java.sql.Date(System.currentTimeMillis()));
            if (StringUtils.isNotEmpty(timeStmp))
            {
                String appname = mContext.getString(R.string.app_name);
                String key = appname.substring(appname.length() - 3)
                        + timeStmp.substring(timeStmp.length() - 5);
                byte[] data = DESEncrypter.desEncrypt(caller.getBytes(), key.getBytes());
                String tmp = TimeUtil.encodeToString(ByteCodec.encode(data).getBytes());
                return tmp;
            }
        }
        return null;
    }

    public class JSObject
    {
        /**
         * 彩铃制作接口
         */
        public void makeRing(String workId)
        {

        }

        /**
         * 分享作品接口
         */
        public void shareWork(String title, String content, String imgUrl, String targetUrl,
                String appname, String weChatMsg)
        {
        }


        /**
         * 当前已登录时返回用户ID，否则返回null
         */
        public String getLogin()
        {
            ConfigInfo config = AppSession.getInstance().getConfigInfo();
            if (config != null && config.isLogin())
            {
                // Gives the page the user id only while a user is logged in; otherwise it returns
                // null.
                return config.getUserId();
            }else
            {
                return null;
            }
           
        }

        public void setRing(String workId)
        {// 打开彩铃详情页
            // An empty work id is ignored; any other id opens the ring detail screen with zoom
            // animations.
            if(!StringUtils.isEmpty(workId)){


                Intent intent = new Intent(mContext, RingDetailActivity.class);
                intent.putExtra("workid",
                        workId);
                mActivity.startActivity(intent,
                        R.anim.zoom_enter, R.anim.zoom_exit);
            }
        }

        /**
         * 分享给朋友接口
         */
        public void shareWork(String webName,String targetUrl)
        {
        }

    }

}
