/*
 * Base class for a self-contained piece of UI that a host activity embeds and drives through
 * lifecycle calls. getView builds the view lazily once, then onCreate/onPause/onResume/onDestroy
 * track an active flag. It owns three helpers that subclasses share: a single wait dialog, a
 * Handler of delayed timeout messages keyed by a message code, and weibo posting gated by the
 * user's settings and the logged-in accounts. Pausing or destroying cancels every pending timer,
 * and destroying also closes the dialog. A static helper turns a feed entry's timestamp into
 * relative text.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.data.ClientSettings;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.utility.TimeUtil;

/**
 * ProjectName: RingDIYClient. ClassName: BaseViewEntity Description: ui上独立展现逻辑的view的封装
 * 
 */
public abstract class BaseViewEntity implements CustomProgressDialog.OnTimeoutListener,
        DialogInterface.OnCancelListener {

    /** Local View */
    protected View mView;

    /** 上下文 */
    protected Context mContext;

    protected Application mApplication;

    protected Activity mActivity;

    /**
     * Pending timeouts are messages on this Handler; the message code given to startTimer comes
     * back as the id in onTimeout.
     */
    private TimerHandler mTimer = new TimerHandler();

    /**
     * Set when the view is created or resumed, cleared on pause or destroy; read through isActive.
     */
    private boolean mIsActive;

    /**
     * Name:setEntityId Description: 设置该Entity的ID(唯一标识)
     * 
     * @param id : ID
     */
    public void setEntityId(int id) {
        // Until this is called the id stays at its initial value of -1.
        mEntityId = id;
    }

    /**
     * Name:getEntityId Description: 获得该Entity的ID(唯一标识)
     * 
     * @return ID
     */
    public int getEntityId() {
        return mEntityId;
    }

    /**
     * 发微博的Handler
     */
    protected Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only code 0 is handled: msg.obj is the text to post, queued by postWeiBoAsync. The
            // Handler was built with no Looper argument, so it runs on the Looper of the thread
            // that created this entity.
            switch (msg.what) {
                case 0:
                    // 发微博
                    String realContent = (String) msg.obj;
                    postWeibo(realContent);
                    break;
            }
        }

    };

    /** 进度框 */
    private CustomProgressDialog mWaitDialog = null;

    /** Module Id */
    private int mEntityId = -1;

    /**
     * 构造函数
     * 
     * @param context : 上下文
     * @param application : 应用
     * @param activity : 管理类
     */
    public BaseViewEntity(Context context, Application application, Activity activity) {
        this.mContext = context;
        this.mApplication = application;
        this.mActivity = activity;
    }

    /**
     * Name:getView Description:
     * 
     * @return View
     */
    public final View getView() {
        // The view is built only on the first call; onCreate runs right after createView, so
        // subclasses can rely on mView being set when onCreate runs.
        if (mView == null) {
            mView = createView();
            onCreate();
        }

        return mView;
    }

    /**
     * Name: onCreate Description:创建view时make
     */
    protected void onCreate() {
        mIsActive = true;
    }

    /**
     * Name: onPause Description:模块置于后台
     */
    public void onPause() {
        mIsActive = false;
        // Pending timeouts are dropped so that none of them reaches onTimeout while the module is
        // in the background; onResume does not restart them.
        stopAllTimer();
    }

    /**
     * Name: onResume Description:模块置前台
     */
    public void onResume() {
        mIsActive = true;
    }

    /**
     * Name:onDestroy Description: 模块销毁
     */
    public void onDestroy() {
        mIsActive = false;

        stopAllTimer();
        // The dialog is dismissed and its reference cleared, so it does not outlive the module.
        dismissWaitDialog();
    }

    /**
     * @return boolean
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Name:createView Description: 创建view级描述主框架(不包括pulltitle bar)的布局结构,不含title和底部的导航菜单
     * 
     * @return
     */
    protected abstract View createView();

    /**
     * Name: getTitle Description: 字符串
     * 
     * @return 字符串
     */
    public abstract String getTitle();

    /**
     * Name: getTitlePos Description: 模块标题的栏目(显示在中间)
     * 
     * @return 0
     */
    public int getTitlePos() {
        return 0;
    }

    /**
     * Name:onActivityResult Description:
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Name: showTipMenu Description: 是否显示导航菜单项
     * 
     * @return false
     */
    public boolean showTipMenu() {
        return false;
    }

    /**
     * Name:getMenuTip Description:
     * 
     * @return
     */
    public abstract String getMenuTip();

    /**
     * Name:pullTitleBtn Description:
     * 
     * @param titleBtn
     */
    public abstract void pullTitleBtn(View titleBtn);

    /**
     * Name: showWaitDilaog Description:
     * 
     * @param timeout :
     * @param cancelAble
     * @param id
     */
    public void showWaitDilaog(int timeout, boolean cancelAble, int id) {
        // A new dialog is built only when none is showing; a call made while one is visible
        // changes nothing, so that dialog keeps its original timeout, id and cancelable setting.
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            mWaitDialog = new CustomProgressDialog(mContext, timeout);
            mWaitDialog.setCancelable(cancelAble);
            mWaitDialog.setDialogId(id);
            // This object is both the cancel and the timeout listener, so a cancel or timeout on
            // the dialog lands in this entity's callbacks together with the dialog id set above.
            mWaitDialog.setOnCancelListener(this);
            mWaitDialog.setOnTimeoutListener(this);
            mWaitDialog.show();
        }
    }

    /**
     * Name: dismissWaitDialog Description:
     */
    public void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            // Clearing the reference makes the next showWaitDilaog build a fresh dialog.
            mWaitDialog = null;
        }
    }

    /**
     * Name: startTimer Description:
     * 
     * @param what
     * @param timeout
     */
    public void startTimer(int what, int timeout) {
        // A timeout of 0 means the default: startTimer(5, 0) posts code 5 after 30000 ms, while
        // startTimer(5, 4000) posts it after 4000 ms.
        int delayMillis = timeout == 0 ? 30000 : timeout;
        mTimer.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Name: stopTimer Description:
     * 
     * @param what :
     */
    public void stopTimer(int what) {
        mTimer.removeMessages(what);
    }

    /**
     * Name: stopAllTimer Description:
     */
    public void stopAllTimer() {
        // A null token removes every pending message and callback on this Handler, whatever its
        // code.
        mTimer.removeCallbacksAndMessages(null);
    }

    public class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Timer expiry goes through the same onTimeout callback as the dialog, with null
            // passed in the dialog's place and the timer's code as the id.
            onTimeout(null, msg.what);
        }
    }

    protected void postWeiBoAsync(String realContent) {
        ClientSettings settings = ClientSettings.loadSettings(mContext);
        // The settings are checked here before anything is queued, and postWeibo checks them again
        // when the message is handled.
        if (settings.isPostWeiBoOpen()) {
            Message msg = mUIHandler.obtainMessage();
            msg.what = 0;
            msg.obj = realContent;
            mUIHandler.sendMessage(msg);
        }
    }

    protected void postWeiBo(ShareResult result, int type) {

        ClientSettings settings = ClientSettings.loadSettings(mContext);
        if (settings.isPostWeiBoOpen()) {

            ConfigInfo config = App.getInstance().getConfig();
            if (config != null) {

                AccountInfo accountInfo = config.getAccountInfo();
                if (accountInfo != null) {

                    // When the result carries no usable share URL, formatWeiBoContent returns null
                    // and nothing is posted.
                    String content = formatWeiBoContent(result);

                    if (null != content) {

                        // Each platform is checked on its own, so a user logged in to both gets
                        // the same content posted twice, once per platform.
                        if (accountInfo.isTencentExist()) {

                            // 腾讯已登录
                            WeiboManager.getInstance().postTencentWeiBo(mContext, content);
                        }

                        if (accountInfo.isSinaExist()) {

                            // 新浪已登录
                            WeiboManager.getInstance().postSinaWeiBo(mContext, content);
                        }
                    }
                }
            }
        }
    }

    /**
     * Name:postWeibo Description: 根据配置和登录账号情况,进行相应平台的微博转发
     * 
     * @param realContent :待发内容
     */
    public void postWeibo(String realContent) {
        ClientSettings settings = ClientSettings.loadSettings(mContext);
        if (settings.isPostWeiBoOpen()) {

            ConfigInfo config = App.getInstance().getConfig();
            if (config != null) {

                AccountInfo accountInfo = config.getAccountInfo();
                // A null text is dropped here instead of being passed on to the platform posting
                // calls.
                if (accountInfo != null && realContent != null) {

                    if (accountInfo.isTencentExist()) {

                        // 腾讯已登录
                        WeiboManager.getInstance().postTencentWeiBo(mContext, realContent);
                    }

                    if (accountInfo.isSinaExist()) {

                        // 新浪已登录
                        WeiboManager.getInstance().postSinaWeiBo(mContext, realContent);
                    }
                }
            }
        }
    }

    public String formatWeiBoContent(ShareResult result) {
        // A URL made only of spaces counts as missing: a result whose mShareUrl is "  " yields
        // null, so postWeiBo posts nothing.
        if (result != null && result.mShareUrl != null && result.mShareUrl.trim().length() > 0) {
            return result.mShareUrl;
        }
        else {
            return null;
        }
    }

    /**
     * Name: getFormatTime Description:
     * 
     * @return
     */
    public static final String getFormatTime(FriendsDymInfo dymInfo) {
        String desc = null;
        if (dymInfo != null && dymInfo.mTime != null) {
            String format = "yyyy-MM-dd HH:mm:ss";
            desc = dymInfo.mTime;
            // The fallback text is the timestamp without its last three characters; for the format
            // below, "HH:mm:ss" becomes "HH:mm", which drops the seconds.
            desc = desc.substring(0, desc.length() - 3);
            try {
                // The age in minutes is measured from mTime, not from the truncated copy; if
                // parsing throws, the truncated timestamp is returned unchanged.
                long lRet = TimeUtil.minuteNow(format, dymInfo.mTime);
                // Worked values: 1 minute or less gives the just-now text, 45 gives "45分钟前", 125
                // gives "2小时前" (integer division by 60), and anything above 600 keeps the
                // truncated timestamp.
                if (lRet <= 1) {
                    desc = "刚刚";
                }
                else if (lRet < 60) {
                    desc = String.format("%s分钟前", lRet / 1 + "");
                }
                else if (lRet <= 600) {
                    desc = String.format("%s小时前", lRet / 60 + "");
                }
            }
            catch (Exception e) {
            }
        }

        return desc;
    }
}
