/*
 * Runs Sina or Tencent Weibo authorization, then logs the user in with, or binds the account to,
 * the community account through LoginManager or BindManager, and reports success to one
 * AuthorizeWeiboListener. A single shared instance holds the context, ShareInvoker, SSO handler,
 * listener and wait dialog of the latest authorize call, so each new call replaces the earlier
 * flow's state. On the Sina path, onAuthorizeComplete calls getSinaUserName. On the Tencent path,
 * the hosting activity forwards onActivityResult, which calls getTencentUserName. The fetched
 * account arrives in onGetUserNameSuccess, which chooses between direct success, a conflict toast,
 * bind or login. Cancelling the wait dialog, or letting it time out, cancels all pending
 * operations.
 */
package com.iflytek.ringdiyclient.sharehelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.login.BindManager;
import com.iflytek.ringdiyclient.login.LoginManager;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * 集中管理微博授权和登录绑定部分的代码
 */
public class AuthorizeManager  implements ShareInvoker.AuthorizeResultListener, 
            ShareInvoker.GetUserNameListener, DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener
{
    /**
     * Id given to the wait dialog shown while the user name is fetched; onTimeout receives it but
     * does not branch on it.
     */
    private static final int DIALOG_ID_GETUSERINFO = 12;

    /**
     * 微博登录或绑定到CDE结果的回调接口
     * 登录成功和绑定成功都返回微博的名字，如新浪微博、腾讯微博等 
     */
    public interface AuthorizeWeiboListener
    {
        /**
         * 微博绑定CDE账号成功
         */
        public void onWbBindSuccess(String wbName);

        /**
         * 微博登录到CDE成功
         */
        public void onWbLoginSuccess(String wbName);
    }
    
    /**
     * Context of the latest authorize call. It is cast to Activity to post work to the UI thread
     * and to build the SSO handler, so callers pass an Activity.
     */
    private Context mContext = null;
    private ShareInvoker mShareInvoker = null;
    private SsoHandler mSsoHandler = null;

    /**
     * Receives the final bind or login success. It may be null, and every call site checks it
     * before invoking.
     */
    private AuthorizeWeiboListener mAuthorizeResultListener = null;
    
    /**
     * The one wait dialog shown during the user name fetch, bind and login; it is null whenever no
     * dialog is open.
     */
    private CustomProgressDialog mWaitDialog = null;
    
    private static AuthorizeManager mInstance = null;
    /**
     * Lazily creates the one shared instance on the first call; later calls return it with
     * whatever state the last flow left behind.
     */
    public static AuthorizeManager getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new AuthorizeManager();
        }
        return mInstance;
    }
    
    /**
     * 调用新浪授权流程
     * @param context
     * @param listener
     */
    public void authorizeSinaWeibo(Context context, AuthorizeWeiboListener listener){

        // Drops any invoker and SSO handler left from an earlier flow; new ones are built below
        // for this context.
        if(mShareInvoker != null){
            mShareInvoker = null;
        }
        if(mSsoHandler != null)
        {
            mSsoHandler = null;
        }
        mContext = context;
        mAuthorizeResultListener = listener;
        
        mShareInvoker = new ShareInvoker(mContext);
        // The SSO handler is kept in a field so that onActivityResult can pass the Sina result
        // back to it.
        mSsoHandler = new SsoHandler((Activity) mContext);
        
        /**
         * 配置新浪微博的key和secret等信息
         */
        ShareAccountManager.initAppShareConfig(mContext);

        //设置授权结果回调
        mShareInvoker.setGetUserNameListener(this);
        // Only the Sina path registers the authorize result listener, so onAuthorizeComplete and
        // onAuthorizeError are reported for this flow.
        mShareInvoker.setAuthorizeResultListener(this);
        
        //授权
        mShareInvoker.authorizeSinaWeiboWithSso(mSsoHandler);
    }
    
    /**
     * 开始腾讯微博授权流程
     * @param context
     * @param listener
     */
    public void authorizeTencentWeibo(Context context, 
            AuthorizeWeiboListener listener)
    {
        if(mShareInvoker != null){
            mShareInvoker = null;
        }

        mContext = context;
        mAuthorizeResultListener = listener;
        // No SSO handler or authorize result listener is set here. The Tencent flow resumes in
        // onActivityResult with request code 1.
        mShareInvoker = new ShareInvoker(mContext);
        
        /**
         * 配置腾讯微博的key和secret等信息
         */
        ShareAccountManager.initAppShareConfig(mContext);
        
        //设置授权结果回调
        mShareInvoker.setGetUserNameListener(this);
        
        //授权
        mShareInvoker.authorizeTencentWeibo();
    }
    
    @Override
    public void onGetUserNameFailed(String error) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                Toast.makeText(mContext, 
                        mContext.getString(R.string.authorize_failed), 
                        Toast.LENGTH_SHORT).show();   
            }
        });
    }

    @Override
    public void onGetUserNameStart(String arg0) {
        // Shows a cancelable wait dialog with 30 * 1000 = 30000 as its timeout value. The dialog's
        // cancel and timeout are wired to onCancel and onTimeout.
        showWaitDilaog(30 * 1000, true, DIALOG_ID_GETUSERINFO);
    }

    @Override
    public void onGetUserNameSuccess(final ShareAccountInfo accountInfo, 
            final String shareWebName) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The nickname is preferred. A null or blank nickname falls back to the account
                // name, which may itself be null.
                String name = accountInfo.getNickName();
                //如果昵称为空，取用户名
                if(null == name || "".equals(name.trim()))
                {
                    name = accountInfo.getName();
                }
                // Without a uid neither bind nor login can go ahead, so the flow ends here with a
                // failure toast.
                if(null == accountInfo.getUid())
                {
                    dismissWaitDialog();
                    Toast.makeText(mContext, 
                            mContext.getString(R.string.authorize_failed),
                            Toast.LENGTH_SHORT).show(); 
                    return;
                }
        
                String imgUrl = null;
                // The avatar URL comes from the large head image on Sina. On Tencent, "/100" is
                // appended to a non-blank head URL, so ".../abc" becomes ".../abc/100". Any other
                // site name leaves it null.
                if("sina_weibo".equalsIgnoreCase(shareWebName))
                {
                    imgUrl = accountInfo.getHeadLargeImageUrl();
                }
                else if("tencent_weibo".
                        equalsIgnoreCase(shareWebName))
                {
                    imgUrl = accountInfo.getHeadImageUrl();
                    if (imgUrl != null && !"".equals(imgUrl.trim()))
                    {
                        imgUrl += "/100";
                    }
                }
                
                // 腾讯微博登录
                if ("tencent_weibo"
                        .equalsIgnoreCase(shareWebName))
                {
                    // A config that exists and is logged in means a community account is active,
                    // so the Tencent account is checked against its bindings. With no Tencent
                    // binding yet, it is bound with type "2". When no one is logged in, it logs in
                    // with type "2". During that bind or login the wait dialog stays open until
                    // mWeiboBindListener or mWeiboLoginListener closes it.
                    ConfigInfo config = App.getInstance().getConfig();
                    //如果已经登录社区帐号。
                    if (config != null && !config.isNotLogin())
                    {
                        AccountInfo aInfo = config.getAccountInfo();
                        // The logged-in account is itself a Tencent account. The result is success
                        // only if the uids match; otherwise a conflict toast is shown and the
                        // listener is not called.
                        if (aInfo.isTencent())
                        {
                            // 已经绑定了腾讯微博。
                            dismissWaitDialog();
                            // Uids are compared ignoring case, after trimming only the stored one.
                            if (accountInfo.getUid().equalsIgnoreCase(aInfo.mAccount.trim()))
                            {
                                WeiboManager.
                                    saveTencentWeiboStatus(mContext, true);
                                if (mAuthorizeResultListener != null)
                                {
                                    mAuthorizeResultListener.onWbBindSuccess(shareWebName);
                                }
                            }
                            else
                            {
                                Toast.makeText(
                                        mContext,
                                        mContext.getString(R.string.weiboaccount_conflict),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        // 已经有相同类型的微博账号和当前登录的账号绑定了
                        else if (aInfo.isTencentExist())
                        {
                            dismissWaitDialog();
                            // A different account is logged in but already has a Tencent binding.
                            // A differing uid gives a bind-conflict toast. A matching uid, or
                            // missing bound info, counts as bind success.
                            if (aInfo.getTencentInfo() != null
                                    && !accountInfo.getUid().equalsIgnoreCase(
                                            aInfo.getTencentInfo().mAccount.trim()))
                            {
                                Toast.makeText(
                                        mContext,
                                        mContext.getString(R.string.weibobindaccount_conflict),
                                        Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                WeiboManager.
                                    saveTencentWeiboStatus(mContext, true);
                                if (mAuthorizeResultListener != null)
                                {
                                    mAuthorizeResultListener.onWbBindSuccess(shareWebName);
                                }
                            }
                        }
                        else
                        {
                            // 与当前登录的账号绑定
                            BindManager.getInstance().bind(
                                    mContext,
                                    config.getUserId(),
                                    accountInfo.getAccessToken(),
                                    "2",
                                    accountInfo.getUid(),
                                    name,
                                    imgUrl,
                                    "1",
                                    mWeiboBindListener);
                        }
                    }
                    else
                    {
                        // 没登录过，直接用腾讯微博登录。
                        LoginManager.getInstance().login(mContext,
                                "2",
                                accountInfo.getUid(), name, imgUrl,
                                accountInfo.getAccessToken(),
                                mWeiboLoginListener);
                    }
                }
                else if ("sina_weibo"
                        .equalsIgnoreCase(shareWebName))
                {
                    // Same decision tree as the Tencent branch, using the Sina checks and type "3"
                    // for both bind and login.
                    ConfigInfo config = App.getInstance().getConfig();
                    //如果已经登录社区帐号
                    if (config != null && !config.isNotLogin())
                    {
                        AccountInfo aInfo = config.getAccountInfo();
                        if (aInfo.isSina())
                        {
                            // 已经绑定了新浪微博。
                            dismissWaitDialog();
                            if (accountInfo.getUid().equalsIgnoreCase(aInfo.mAccount.trim()))
                            {
                                WeiboManager.
                                    saveSinaWeiboStatus(mContext, true);
                                if (mAuthorizeResultListener != null)
                                {
                                    mAuthorizeResultListener.onWbBindSuccess(shareWebName);
                                }
                            }
                            else
                            {
                                Toast.makeText(
                                        mContext,
                                        mContext.getString(R.string.weiboaccount_conflict),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        // 已经有相同类型的微博账号和当前登录的账号绑定了
                        else if (aInfo.isSinaExist())
                        {
                            dismissWaitDialog();
                            if (aInfo.getSinaInfo() != null
                                    && !accountInfo.getUid().equalsIgnoreCase(
                                            aInfo.getSinaInfo().mAccount.trim()))
                            {
                                Toast.makeText(
                                        mContext,
                                        mContext.getString(R.string.weibobindaccount_conflict),
                                        Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                WeiboManager.
                                    saveSinaWeiboStatus(mContext, true);
                                if (mAuthorizeResultListener != null)
                                {
                                    mAuthorizeResultListener.onWbBindSuccess(shareWebName);
                                }
                            }
                        }
                        else
                        {
                            // 与当前登录的账号绑定
                            BindManager.getInstance().bind(
                                    mContext,
                                    config.getUserId(),
                                    accountInfo.getAccessToken(),
                                    "3",
                                    accountInfo.getUid(),
                                    name,
                                    imgUrl,
                                    "1",
                                    mWeiboBindListener);
                        }
                    }
                    else
                    {
                        LoginManager.getInstance().login(mContext,
                                "3",
                                accountInfo.getUid(), name, imgUrl,
                                accountInfo.getAccessToken(), mWeiboLoginListener);
                    }
                }
            }
        });
    }

    @Override
    public void onAuthorizeComplete(String platform) 
    {
        // Only the Sina platform goes on to fetch the user name; other platform names are ignored
        // here. platform must be non-null because it is trimmed.
        if ("sina_weibo".equalsIgnoreCase(platform.trim()))
        {
            mShareInvoker.getSinaUserName();
        }
    }

    @Override
    public void onAuthorizeError(String platform) {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.authorize_failed),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }
    
    /**
     * The hosting activity's onActivityResult must forward to this method. Result code 2 is
     * checked first, whatever the request code. Request code 32973 then goes to the Sina SSO
     * handler, and other combinations are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 确认腾讯用户信息
        if (resultCode == 2)
        {
            // When resultCode is 2, data must be non-null and carry extras. The OAuthV2 under
            // "oauth" is saved through TencentWeibo, and the Tencent user name is fetched only
            // when the request code is 1.
            OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
            TencentWeibo tencentWeibo = new TencentWeibo();
            if (null == oAuth || !tencentWeibo.saveTencentWeiboUserInfo(mContext, oAuth))
            {
                Toast.makeText(mContext,
                        mContext.getString(R.string.authorize_failed), Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (requestCode == 1)
                {
                    mShareInvoker.getTencentUserName();
                }
            }
        }

        // 新浪SSO授权回调
        else if (requestCode == 32973)
        {
            if (mSsoHandler != null)
            {
                // The SSO handler completes the Sina authorization from this result. If it was
                // never created, the user only sees a failure toast.
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            else
            {
                Toast.makeText(mContext,
                        mContext.getString(R.string.authorize_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 显示等待框
     */
    public void showWaitDilaog(final int delaySec, 
            final boolean cancelable, final int dialogId) 
    {
        // A new dialog is created only when none is showing, so a repeat call while one is visible
        // keeps the existing dialog and ignores the new arguments.
        if(mWaitDialog == null || !mWaitDialog.isShowing())
        {
            mWaitDialog = new CustomProgressDialog(mContext, delaySec);
            mWaitDialog.setCancelable(cancelable);
            mWaitDialog.setDialogId(dialogId); 
            mWaitDialog.setOnCancelListener(this);
            mWaitDialog.setOnTimeoutListener(this);
            mWaitDialog.show();
        }
    }
    
    /**
     * 取消等待框
     */
    public void dismissWaitDialog() 
    {
        // Nulling the field lets the next showWaitDilaog call create a fresh dialog; calling this
        // when no dialog exists does nothing.
        if(mWaitDialog != null)
        {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int dialogId) {
        //取消微博绑定和登录
        if(mShareInvoker != null)
        {
            mShareInvoker.cancelBind();
        }
        
        LoginManager.getInstance().cancelLogin();
        BindManager.getInstance().cancelBind();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        //取消微博绑定和登录
        if(mShareInvoker != null)
        {
            mShareInvoker.cancelBind();
        }
        
        LoginManager.getInstance().cancelLogin();
        BindManager.getInstance().cancelBind();
    }
    
    
    /**
     * Login result handler passed on both login paths; every outcome except onStart closes the
     * wait dialog.
     */
    private LoginManager.LoginListener mWeiboLoginListener = new LoginManager.LoginListener() {

        @Override
        public void onError() {
            dismissWaitDialog();
        }

        @Override
        public void onFailed(LoginResult result) {
            loginFailed(result);
        }

        @Override
        public void onStart() {
            
        }

        @Override
        public void onSuccess(LoginResult result, String loginType) {
            dismissWaitDialog();
            // Type "3" is the Sina path and "2" the Tencent path. A type matching neither closes
            // the dialog without saving status or notifying the listener.
            if(loginType == "3")
            {
                WeiboManager.saveSinaWeiboStatus(mContext, true);
                if(mAuthorizeResultListener != null)
                {
                    mAuthorizeResultListener.onWbLoginSuccess(
                            "sina_weibo");
                }
            }
            else if(loginType == "2")
            {
                WeiboManager.saveTencentWeiboStatus(mContext, true);
                if(mAuthorizeResultListener != null)
                {
                    mAuthorizeResultListener.onWbLoginSuccess(
                            "tencent_weibo");
                }
            }
        }
    };
    
    /**
     * 绑定结果监听回调
     */
    private BindManager.BindListener mWeiboBindListener = new BindManager.BindListener() {
    
        // Bind counterpart of the login handler. On success it saves the weibo status and reports
        // onWbBindSuccess instead of onWbLoginSuccess.
        @Override
        public void onSuccess(LoginResult result, String loginType) {
            dismissWaitDialog();
            if(loginType == "3")
            {
                WeiboManager.saveSinaWeiboStatus(mContext, true);
                if(mAuthorizeResultListener != null)
                {
                    mAuthorizeResultListener.onWbBindSuccess(
                            "sina_weibo");
                }
            }
            else if(loginType == "2")
            {
                WeiboManager.saveTencentWeiboStatus(mContext, true);
                if(mAuthorizeResultListener != null)
                {
                    mAuthorizeResultListener.onWbBindSuccess(
                            "tencent_weibo");
                }
            }
        }
        @Override
        public void onStart() {
        }
        @Override
        public void onError() {
            dismissWaitDialog();
        }
        @Override
        public void onFailed(LoginResult result) {
            bindFailed(result);
        }

    
        // A change of bound account needs no action here, and the wait dialog is left as it is.
        @Override
        public void onBindAccountChanged() {
            
        }   
    };
    
    /**
     * Prefers the result's return description over the generic login-failed text; a null result
     * uses the generic text.
     */
    private void loginFailed(LoginResult result)
    {
        dismissWaitDialog();
        String hint = mContext.getString(R.string.login_failed);
        if(result != null)
        {
            hint = result.getReturnDesc();
        }
        Toast.makeText(mContext, 
                hint, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Same as loginFailed, with the bind-failed text as the fallback.
     */
    private void bindFailed(LoginResult result)
    {
        dismissWaitDialog();
        String hint = mContext.getString(R.string.bind_failed);
        if(result != null)
        {
            hint = result.getReturnDesc();
        }
        Toast.makeText(mContext, 
                hint, Toast.LENGTH_SHORT).show();
    }

}
