/*
 * Lets a signed-in user edit profile fields (head picture, nickname, signature, gender, phone
 * name) and bind or unbind phone, Tencent Weibo, Sina, QQ and WeChat accounts. createView inflates
 * the layout, wires the rows, sizes the bind buttons and fills everything from the ConfigInfo held
 * by AppSession. Every later change writes back into that same ConfigInfo and redraws through
 * initSettings or loadUserInfoUI. A new head picture goes from the picker dialog to
 * onUserIconImage, which writes a JPEG; uploadUserIcon then posts it on an UploadHttpPost, and
 * onHttpPostResult parses the reply and applies it on the UI thread. Unbind, gender and version
 * results come back through the HTTP and Volley listener callbacks keyed by request type id, and
 * pending requests are cancelled on timeout, dialog cancel and destroy.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.AppCacheHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.config.NewMsgRecorder;
import com.iflytek.config.PrefsStore;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.CallerLoginDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.control.dialog.InstallPromptDialog;
import com.iflytek.control.dialog.ItemClickListener;
import com.iflytek.control.dialog.ListDialog;
import com.iflytek.control.dialog.PhoneBindStatusListener;
import com.iflytek.control.dialog.PhoneLoginStatusListener;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.UploadHttpPost;
import com.iflytek.http.HttpPostListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.ServerConfig;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.bindaccount.BindAccountRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.m_usr.ModifyUserInfoRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.update.ClientVersionResult;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconParser;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.ModifyNickNameActivity;
import com.iflytek.ui.ModifyPhoneNameActivity;
import com.iflytek.ui.ModifySignActivity;
import com.iflytek.ui.helper.AccountHelper;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TimeUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 账号管理界面
 */
public class MyAccountManagerEntity extends BaseBLIViewEntity implements View.OnClickListener, HttpPostListener,
        HttpResponseListener, VolleyResponseListener, ShareHelper.ShareCallback
{
    /**
     * Head picture view, filled by loadUserIcon with the stored head URL, or with null when nobody
     * is logged in.
     */
    SimpleDraweeView mHeadImg;

    /**
     * Besides showing the gender text, this view's tag holds the gender value sent by
     * getGenderCallBack until onVolleyResponse applies it on success.
     */
    TextView mGender;

    /**
     * The five bind buttons are styled by setTextSytle. Their touch handler picks the action by
     * comparing the touched view against these fields, so each must stay the exact instance found
     * in initView.
     */
    TextView mBindQQTV;
    TextView mBindSinaTV;
    TextView mBindTencentTV;
    TextView mBindCallerTV;
    TextView mBindWxTv;

    // 登陆
    private PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginListener(this);
    // 绑定
    private PhoneBindStatusListener mPhoneBindStatusListener = new PhoneBindListener(this);

    /**
     * Non-null only while a head upload is pending. onTimeout and onCancel cancel it, and
     * onHttpPostResult drops a reply that arrives after it was cleared.
     */
    UploadHttpPost mHttpPost;

    /**
     * Holds the last successful upload reply; its AccountInfo and UserInfo are copied into the
     * shared ConfigInfo.
     */
    UploadUserIconResult mUserResult;

    /**
     * The statistics location is the caller's location with "|编辑资料" appended, e.g. "我的" becomes
     * "我的|编辑资料".
     */
    public MyAccountManagerEntity(Context context, Application application, AnimationActivity activity, String loc)
    {
        super(context, application, activity);
        mLoc = loc + "|编辑资料";
        mLocName = "编辑资料";
        mLocType = NewStat.LOCTYPE_EDITINFO;
    }
    

    /**
     * This entity plays nothing, so the three playback hooks return fixed values: no cache file
     * name, no playable item, and no item ever counts as the same.
     */
    @Override
    protected String formatAudioCacheFileName(Object item)
    {
        return null;    
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String displayName)
    {
        return null;    
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playableItem, PlayableItem usingPlayableItem, int status,
            int result)
    {
        return false;
    }

    /**
     * For type -3, a pending upload (mHttpPost non-null) is cancelled and the stored head picture
     * redrawn, replacing any local preview. For type 269 the request is cancelled through
     * HttpRequestManager. The timeout toast and cancelReq run for every type.
     */
    @Override
    public void onTimeout(WaitDialog dialog, int requestType)
    {
        if (requestType == -3)
        {
            if (mHttpPost != null)
            {
                mHttpPost.cancel();
                mHttpPost = null;
                this.loadUserInfoUI();
            }
        } else if (requestType == 269)
        {
            HttpRequestManager.cancelRequest(269);
        }
        toast(mContext.getString(R.string.network_timeout));
        // Drops any pending unbind request as well, whatever type timed out.
        cancelReq();
    }

    /**
     * Same cancellation as onTimeout, but without a toast. The request type is read from the
     * WaitDialog's dialogId, so other dialog types only reach cancelReq.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (dialog instanceof WaitDialog)
        {
            int requestType = ((WaitDialog) dialog).dialogId;
            switch (requestType)
            {
                case -3:
                    if (mHttpPost != null)
                    {
                        mHttpPost.cancel();
                        mHttpPost = null;
                        this.loadUserInfoUI();
                    }
                    break;
                case 269:
                    HttpRequestManager.cancelRequest(269);
                    break;
            }
        }
        cancelReq();
    }

    @Override
    protected View createView()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.manager_account_setting, null);
        initView(root);
        // Button sizes are converted from dp to pixels before initSettings runs, because
        // setTextSytle copies these values into the layout params; if they were set later, the
        // first buttons would get width and height 0.
        mBtnWidth_2 = DensityUtil.dip2px(50.0f, mContext);
        mBtnHeight_2 = DensityUtil.dip2px(26.0f, mContext);

        mBtnWidth_4 = DensityUtil.dip2px(65.0f, mContext);
        mBtnHeight_4 = DensityUtil.dip2px(30.0f, mContext);

        initSettings();
        loadUserInfoUI();
        return root;
    }

    /**
     * The receiver is unregistered only while mWxRegister is true, because Android's
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        HttpRequestManager.cancelRequest(269);

        cancelReq();

        if (mWxLoginReceiver != null && mWxRegister)
        {
            mActivity.unregisterReceiver(mWxLoginReceiver);
            mWxRegister = false;
        }
    }

    /**
     * Pixel sizes for bind buttons: the _2 pair (50x26 dp) fits two-character labels and the
     * disabled style, the _4 pair (65x30 dp) fits four-character labels.
     */
    private int mBtnWidth_2;
    private int mBtnHeight_2;
    private int mBtnWidth_4;
    private int mBtnHeight_4;

    private View mHeadView;
    private View mNickView;
    private View mGenderView;
    private View mSignView;

    private TextView mNickName;

    private TextView mSign;
    private TextView mCallerNickNameTV;// 电话

    private TextView mQQNickNameTV;// QQ

    private TextView mSinaNickNameTV;// 新浪

    private TextView mTencentNickNameTV;// 腾讯

    private TextView mWxNickNameTv;// 微信

    private View mBindTencentLayout;

    private View mBindWxLayout;
    private View mPhoneView;
    private View mBindCallerLayout;

    private View mBindSinaLayout;

    private View mBindQQLayout;

    private TextView mPhoneTv;

    private View mPhoneNewMsg;

    private void initView(View root)
    {
        mHeadView = root.findViewById(R.id.head_layout);
        mNickView = root.findViewById(R.id.nickname_layout);
        mGenderView = root.findViewById(R.id.gender_layout);
        mSignView = root.findViewById(R.id.sign_layout);

        mHeadImg = (SimpleDraweeView) root.findViewById(R.id.head_image);
        mNickName = (TextView) root.findViewById(R.id.nickname_txt);
        mGender = (TextView) root.findViewById(R.id.gender_txt);
        mSign = (TextView) root.findViewById(R.id.sign_txt);

        mPhoneView = root.findViewById(R.id.phonename_layout);
        mPhoneTv = (TextView) root.findViewById(R.id.phonename_txt);
        mPhoneNewMsg = root.findViewById(R.id.phonename_new);


        mBindTencentLayout = root.findViewById(R.id.tencent_account_layout);
        mTencentNickNameTV = (TextView) root.findViewById(R.id.tencent_account_nickname_txt);
        mBindTencentTV = (TextView) root.findViewById(R.id.tencent_bind_txt);

        mBindWxLayout = root.findViewById(R.id.wx_account_layout);
        mWxNickNameTv = (TextView) root.findViewById(R.id.wx_account_nickname_txt);
        mBindWxTv = (TextView) root.findViewById(R.id.wx_bind_txt);

        mBindCallerLayout = root.findViewById(R.id.caller_account_layout);
        mCallerNickNameTV = (TextView) root.findViewById(R.id.caller_account_nickname_txt);
        mBindCallerTV = (TextView) root.findViewById(R.id.caller_bind_txt);

        mBindSinaLayout = root.findViewById(R.id.sina_account_layout);
        mSinaNickNameTV = (TextView) root.findViewById(R.id.sina_account_nickname_txt);
        mBindSinaTV = (TextView) root.findViewById(R.id.sina_bind_txt);

        mBindQQLayout = root.findViewById(R.id.qq_account_layout);
        mQQNickNameTV = (TextView) root.findViewById(R.id.qq_account_nickname_txt);
        mBindQQTV = (TextView) root.findViewById(R.id.qq_bind_txt);

        mHeadView.setOnClickListener(this);
        mNickView.setOnClickListener(this);
        mSignView.setOnClickListener(this);
        mGenderView.setOnClickListener(this);
        mPhoneView.setOnClickListener(this);
        // The "entered_editinfo" flag in the "ring_config" store decides whether the phone-name
        // row shows its new mark. This method only reads the flag and never sets it.
        PrefsStore store=new PrefsStore();
        store.open("ring_config");
        boolean isEntered=store.getBoolean("entered_editinfo",false);
        store.close();
        // The result also goes into the static mShowNewMsg, which onClick checks before clearing
        // the mark.
        if(!isEntered){
        mPhoneNewMsg.setVisibility(View.VISIBLE);
        mShowNewMsg = true;
        }else{
            
        mPhoneNewMsg.setVisibility(View.INVISIBLE);
        mShowNewMsg = false;
        }
    }
    /**
     * 显示三方帐号
     */
    final void initSettings()
    {
        // Logged out: every row hides its nickname and offers an enabled "登录" button. Logged in:
        // each row shows the bound nickname (the account number for the phone row). Its button is
        // a disabled "主账号" when that account is the primary one, an enabled "解除绑定" when it is
        // bound, and an enabled "绑定" otherwise.
        ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
        if (mConfigInfo == null || !mConfigInfo.isLogin())
        {// 没有登陆，字体设成登陆。
            mTencentNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindTencentTV, "登录", true);

            mCallerNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindCallerTV, "登录", true);

            mSinaNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindSinaTV, "登录", true);

            mQQNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindQQTV, "登录", true);

            mWxNickNameTv.setVisibility(View.GONE);
            setTextSytle(mBindWxTv, "登录", true);

        } else
        {
            // The logged-in branch uses accountInfo without a null check, so a logged-in
            // ConfigInfo is expected to carry one.
            AccountInfo accountInfo = mConfigInfo.getAccountInfo();
            mTencentNickNameTV.setVisibility(View.VISIBLE);
            mCallerNickNameTV.setVisibility(View.VISIBLE);
            mSinaNickNameTV.setVisibility(View.VISIBLE);
            mQQNickNameTV.setVisibility(View.VISIBLE);
            mWxNickNameTv.setVisibility(View.VISIBLE);

            BindInfo bindInfo = accountInfo.getTencentInfo();
            if (bindInfo != null)
            {
                String nickName = bindInfo.mNickName;
                if (StringUtils.isNotEmpty(nickName))
                {
                    mTencentNickNameTV.setText(nickName);
                } else
                {
                    // A bound account with an empty nickname shows blank text; the "（无）"
                    // placeholder is reserved for accounts with no bind info at all.
                    mTencentNickNameTV.setText(null);
                }
                if (accountInfo.isTencent())
                {
                    // 主帐号
                    setTextSytle(mBindTencentTV, "主账号", false);
                } else
                {
                    setTextSytle(mBindTencentTV, "解除绑定", true);
                }
            } else
            {
                mTencentNickNameTV.setText("（无）");
                setTextSytle(mBindTencentTV, "绑定", true);
            }

            bindInfo = accountInfo.getCallerInfo();
            if (bindInfo != null)
            {
                // The phone row shows the bound number from mAccount rather than a nickname.
                String number = bindInfo.mAccount;
                if (StringUtils.isNotEmpty(number))
                {
                    mCallerNickNameTV.setText(number);
                } else
                {
                    mCallerNickNameTV.setText(null);
                }

                if (accountInfo.isPhoneNumber())
                {
                    // 主帐号
                    setTextSytle(mBindCallerTV, "主账号", false);
                } else
                {
                    setTextSytle(mBindCallerTV, "解除绑定", true);
                }
            } else
            {
                mCallerNickNameTV.setText("（无）");
                setTextSytle(mBindCallerTV, "绑定", true);
            }

            bindInfo = accountInfo.getSinaInfo();
            if (bindInfo != null)
            {
                String nickName = bindInfo.mNickName;
                if (StringUtils.isNotEmpty(nickName))
                {
                    mSinaNickNameTV.setText(nickName);
                } else
                {
                    mSinaNickNameTV.setText(null);
                }

                if (accountInfo.isSina())
                {
                    // 主帐号
                    setTextSytle(mBindSinaTV, "主账号", false);
                } else
                {
                    setTextSytle(mBindSinaTV, "解除绑定", true);
                }
            } else
            {
                mSinaNickNameTV.setText("（无）");
                setTextSytle(mBindSinaTV, "绑定", true);
            }

            bindInfo = accountInfo.getQQInfo();
            if (bindInfo != null)
            {
                String nickName = bindInfo.mNickName;
                if (StringUtils.isNotEmpty(nickName))
                {
                    mQQNickNameTV.setText(nickName);
                } else
                {
                    mQQNickNameTV.setText(null);
                }

                if (accountInfo.isQQ())
                {
                    // 主帐号
                    setTextSytle(mBindQQTV, "主账号", false);
                } else
                {
                    setTextSytle(mBindQQTV, "解除绑定", true);
                }
            } else
            {
                mQQNickNameTV.setText("（无）");
                setTextSytle(mBindQQTV, "绑定", true);
            }

            bindInfo = accountInfo.getWxInfo();
            if (bindInfo != null)
            {
                String nickName = bindInfo.mNickName;
                if (StringUtils.isNotEmpty(nickName))
                {
                    mWxNickNameTv.setText(nickName);
                } else
                {
                    mWxNickNameTv.setText(null);
                }

                if (accountInfo.isWx())
                {
                    // 主帐号
                    setTextSytle(mBindWxTv, "主账号", false);
                } else
                {
                    setTextSytle(mBindWxTv, "解除绑定", true);
                }
            } else
            {
                mWxNickNameTv.setText("（无）");
                setTextSytle(mBindWxTv, "绑定", true);
            }
        }
    }

    /**
     * Enabled buttons get the actionable background, 12sp text and the touch handler. Their size
     * follows label length: "绑定" or "登录" (2 chars) take the _2 size, "解除绑定" (4 chars) the _4 size,
     * and any other length keeps the current params. Disabled buttons get 14sp grey text and
     * always the _2 size, even for the three-character "主账号".
     */
    private void setTextSytle(TextView textView, String str, boolean enable)
    {
        textView.setText(str);
        ViewGroup.LayoutParams p = textView.getLayoutParams();
        if (enable)
        {
            textView.setBackgroundResource(R.drawable.bg_bind_account);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            setOnTouchEventListener(textView);

            int len = str.length();
            if (len == 2)
            {
                p.width = mBtnWidth_2;
                p.height = mBtnHeight_2;
            } else if (len == 4)
            {
                p.width = mBtnWidth_4;
                p.height = mBtnHeight_4;
            }
        } else
        {
            textView.setBackgroundResource(R.drawable.icon_unbind_bg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(mContext.getResources().getColor(R.color.black_c8));

            p.width = mBtnWidth_2;
            p.height = mBtnHeight_2;
        }
        textView.setLayoutParams(p);
    }

    /**
     * DOWN and MOVE show the pressed colours. UP restores the normal look and then runs the bind
     * action for whichever button was touched. Returning true consumes every event, so no click
     * listener on these views ever fires.
     */
    private void setOnTouchEventListener(TextView textView)
    {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        ((TextView) v).setTextColor(Color.parseColor("#ff5ca0"));
                        v.setBackgroundResource(R.drawable.bg_my_ring_select_solid);
                        break;
                    // ACTION_CANCEL only resets the look; the action runs on ACTION_UP.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView) v).setTextColor(Color.parseColor("#5f646e"));
                        v.setBackgroundResource(R.drawable.bg_my_ring_select_stroke);
                        if (event.getAction() == MotionEvent.ACTION_CANCEL)
                        {
                            break;
                        }
                        if (v == mBindCallerTV)
                        {
                            bindOrUnBindCaller();
                        } else if (v == mBindQQTV)
                        {
                            bindOrUnBindQQAccount();
                        } else if (v == mBindSinaTV)
                        {
                            bindOrUnBindSinaAccount();
                        } else if (v == mBindTencentTV)
                        {
                            bindOrUnBindTencentAccount();
                        } else if (v == mBindWxTv)
                        {
                            bindOrUnBindWxAccount();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * A null info leaves both views unchanged. An empty or null signature is shown as "暂无".
     */
    private void setGenderAndSign(AccountInfo info)
    {
        if (info != null)
        {
            String signStr = info.getSign();
            if (StringUtils.isEmpty(signStr))
            {
                signStr = "暂无";
            }
            mSign.setText(signStr);

            ViewHelper.Gender gender = info.getGender();
            mGender.setText(gender.text);
        }
    }

    /**
     * When the phone name is enabled, the text is the custom description followed by the real
     * model, e.g. "我的" + "MI 6" gives "我的MI 6"; otherwise the row reads "关闭".
     */
    private void setPhoneName(AccountInfo info){
        if (info != null)
        {
            String str;
            if(ModifyPhoneNameActivity.isPhoneNameEnabled())
            {
                str = info.mDiyPhoneDesc+info.getRealPhoneModel();
            }
            else
            {
                str ="关闭";
            }
            mPhoneTv.setText(str);
        }
    }
    /**
     * Logged out: only the head picture is reset, with a null URL, and the nickname, gender, sign
     * and phone texts keep whatever they showed. Logged in: every profile row is refilled from the
     * shared ConfigInfo.
     */
    final void loadUserInfoUI()
    {
        ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
        if (mConfigInfo == null || mConfigInfo.isNotLogin())
        {
            loadUserIcon(mHeadImg, null);
        } else
        {
            String userNickname = mConfigInfo.getNickName();
            mNickName.setText(userNickname);

            AccountInfo info = mConfigInfo.getAccountInfo();
            setGenderAndSign(info);
            setPhoneName(info);
            String headPicUrl = mConfigInfo.getAccountInfo().mHeadPicUrl;
            loadUserIcon(mHeadImg, headPicUrl);
        }
    }

    private void loadUserIcon(SimpleDraweeView headImg, String headPicUrl)
    {
        ImageLoader.loadImage(headImg, headPicUrl);
    }

    @Override
    public CharSequence getTitle()
    {
        return "编辑资料";
    }

    /**
     * mAuthorizeManager gets every result, whatever the result code, before the RESULT_OK filter.
     * Codes 501, 502 and 503 go to the picture dialog, and MODIFY_REQUESTCODE (5) from the three
     * modify screens reloads the profile rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mAuthorizeManager != null)
        {
            mAuthorizeManager.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK)
        {
            // 头像选图、裁剪、拍照的返回
            if (requestCode == 501
                    || requestCode == 503
                    || requestCode == 502)
            {
                if (mSelectPicDialog != null)
                {
                    mSelectPicDialog.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == MODIFY_REQUESTCODE)
            {
                loadUserInfoUI();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == mHeadView)
        {
            onGetNewPicture("更换头像");
        } else if (v == mNickView)
        {
            gotoModifyNickName();
        } else if (v == mSignView)
        {
            gotoModifySign();
        } else if (v == mGenderView)
        {
            // The array is passed both as labels and as items. Position 0 ("男") and position 1
            // ("女") are what getGenderCallBack maps to Male and Female.
            String[] genderArray = new String[] { "男", "女" };
            ListDialog.showList(genderArray, "取消", getGenderCallBack(), genderArray);
        }else if (v == mPhoneView)
        {
            gotoModifyPhoneName();
            // The new mark is hidden and NewMsgRecorder cleared only when initView decided to show
            // it.
            if (mShowNewMsg)
            {
                mPhoneNewMsg.setVisibility(View.INVISIBLE);
                NewMsgRecorder.clearNewMsg();
            }
        }
    }

    /**
     * A request is sent only when the chosen gender differs from the stored one; picking "男" while
     * already Male does nothing. The new value is parked in mGender's tag because onVolleyResponse
     * reads it back from there instead of from the request.
     */
    private ItemClickListener getGenderCallBack()
    {
        ItemClickListener listener = new ItemClickListener() {
            @Override
            public void onClickItem(View v, int position, Object item)
            {
                if (position == 0 || position == 1)
                {
                    ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
                    if (mConfigInfo == null || mConfigInfo.isNotLogin())
                    {
                        return;
                    }
                    ViewHelper.Gender sex = mConfigInfo.getAccountInfo().getGender();

                    ModifyUserInfoRequest request = null;

                    if (position == 0 && sex != ViewHelper.Gender.Male)
                    {
                        request = new ModifyUserInfoRequest(ViewHelper.Gender.Male.value, null);
                    } else if (position == 1 && sex != ViewHelper.Gender.Female)
                    {
                        request = new ModifyUserInfoRequest(ViewHelper.Gender.Female.value, null);
                    }
                    if (request != null)
                    {
                        showWaitDialog(-1, true, request.requestTypeId);
                        mGender.setTag(request.gender);
                        RequestSender.create(request, MyAccountManagerEntity.this).send();
                    }
                }
            }
        };
        return listener;
    }

    /**
     * 跳转修改昵称页
     */
    private void gotoModifyNickName()
    {
        // All three modify screens do nothing when logged out. They start with MODIFY_REQUESTCODE,
        // so on RESULT_OK onActivityResult reloads the profile rows.
        ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
        if (mConfigInfo == null || !mConfigInfo.isLogin())
        {
            return;
        }
        Intent intent = new Intent(mActivity, ModifyNickNameActivity.class);
        mActivity.startActivityForResult(intent, MODIFY_REQUESTCODE, R.anim.larger_scale_in_anim,
                R.anim.smaller_to_big_scale_out_anim);
    }
    /**
     * 跳转修改手机名称页
     */
    private void gotoModifyPhoneName(){
        ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
        if (mConfigInfo == null || !mConfigInfo.isLogin())
        {
            return;
        }
        Intent intent = new Intent(mActivity, ModifyPhoneNameActivity.class);
        // Passes this screen's statistics location on to the phone-name screen.
        intent.putExtra("tag_loc",mLoc);
        mActivity.startActivityForResult(intent, MODIFY_REQUESTCODE, R.anim.larger_scale_in_anim,
                R.anim.smaller_to_big_scale_out_anim);
    }

    /**
     * 跳转修改签名页
     */
    private void gotoModifySign()
    {
        ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
        if (mConfigInfo == null || !mConfigInfo.isLogin())
        {
            return;
        }
        Intent intent = new Intent(mActivity, ModifySignActivity.class);
        mActivity.startActivityForResult(intent, MODIFY_REQUESTCODE, R.anim.larger_scale_in_anim,
                R.anim.smaller_to_big_scale_out_anim);
    }

    // 选择图片
    private SelectCamaraOrPicBrowserDialog mSelectPicDialog;

    // 选择图片
    private void onGetNewPicture(String title)
    {
        // The dialog is built once and reused, so its title and size come from the first call. The
        // listener is replaced on every call.
        ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
        if (mConfigInfo == null || !mConfigInfo.isLogin())
        {
            return;
        }

        if (mSelectPicDialog == null)
        {
            // Width and height handed to the picture dialog when it is first built.
            int width = 100;
            int height = 100;
            mSelectPicDialog = new SelectCamaraOrPicBrowserDialog(mActivity, title, width, height);
        }
        mSelectPicDialog.setListener(new UserIconPicListener(this));
        mSelectPicDialog.show();
    }

    /**
     * Only a new image (isNew true) is stored and uploaded. Any old file is deleted, the bitmap is
     * written as a quality-90 JPEG to the path from getUserImgPath(null), and then the upload
     * starts. The upload runs even if writing the file threw.
     */
    final void onUserIconImage(Bitmap image, String url, boolean isNew)
    {
        if (image == null)
        {
            return;
        }

        // cache image in jpg
        if (isNew == false)
        {
            return;
        } else
        {
            try
            {
                String newPath = this.getUserImgPath(null);
                File file = new File(newPath);
                if (file.exists())
                {
                    file.delete();
                }

                FileOutputStream fos = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            uploadUserIcon();
        }
    }

    /**
     * A null or blank url gives "<icon dir><userId>.jpg", the working file for uploads. Otherwise
     * the name FileNameUtil returns gets ".png" appended: for user "u1" and name "abc" the path is
     * "<icon dir>u1_abc.png". A null name falls back to the .jpg form. ConfigInfo must be non-null
     * here.
     */
    final String getUserImgPath(String url)
    {
        String filePath;
        String user = AppSession.getInstance().getConfigInfo().getUserId();

        DownloadPathHelper.init();
        if (url == null || "".equals(url.trim()))
        {
            filePath = DownloadPathHelper.getUserIconDir() + user + ".jpg";
        } else
        {
            String name = FileNameUtil.getFileName(url);
            String fileName = name != null ? name + ".png" : null;
            if (fileName == null)
            {
                filePath = DownloadPathHelper.getUserIconDir() + user + ".jpg";
            } else
            {
                filePath = DownloadPathHelper.getUserIconDir() + user + "_" + fileName;
            }
        }

        return filePath;
    }

    
    /**
     * Does nothing when AppSession has no ServerConfig. The URL is the server URL plus
     * "uploadusericon.aspx?appid=..&sid=..&uid=..&userid=..&type=0&t=<timestamp>", built only when
     * ConfigInfo and the activity are present. Any exception is caught and only logged.
     */
    private void uploadUserIcon()
    {
        try
        {
            String url = null;
            String t = TimeUtil.getTimestamp();
            if (AppSession.getInstance().getServerConfig() != null)
            {
                ServerConfig cfg = AppSession.getInstance().getServerConfig();
                AnimationActivity context = mActivity;
                ConfigInfo ci = AppSession.getInstance().getConfigInfo();
                if (ci != null && context != null)
                {
                    String appId = AppConfig.getAppId();
                    String sid = ci.getSid();
                    String uid = ci.getUid();
                    String userId = ci.getUserId();
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(cfg.getServerUrl());
                    urlBuilder.append("uploadusericon.aspx");
                    urlBuilder.append("?appid=").append(appId);
                    urlBuilder.append("&sid=").append(sid);
                    urlBuilder.append("&uid=").append(uid);
                    urlBuilder.append("&userid=").append(userId);
                    urlBuilder.append("&type=0&t=").append(t);
                    url = urlBuilder.toString();
                }

                mHttpPost = new UploadHttpPost(mActivity);
                mHttpPost.listener = this;

                // 加载地址
                UploadHttpPost httpPost = mHttpPost;
                try
                {
                    URL postUrl = new URL(url);
                    // wap 接入点走默认代理，其余直连
                    boolean useProxy = true;
                    if (httpPost.context != null)
                    {
                        String apn = NetworkUtil.getApnName(httpPost.context);
                        if (apn != null)
                        {
                            useProxy = apn.toLowerCase().contains("wap");
                        }
                    }
                    if (useProxy)
                    {
                        httpPost.connection = (HttpURLConnection) postUrl.openConnection();
                    } else
                    {
                        httpPost.connection = (HttpURLConnection) postUrl.openConnection(Proxy.NO_PROXY);
                    }
                    httpPost.connection.setDoOutput(true);
                    httpPost.connection.setDoInput(true);
                    httpPost.connection.setRequestMethod("POST");
                    httpPost.connection.setDefaultUseCaches(false);
                    httpPost.connection.setInstanceFollowRedirects(false);
                    // Connect and read timeouts are each 300000 ms, i.e. five minutes.
                    httpPost.connection.setConnectTimeout(300000);
                    httpPost.connection.setReadTimeout(300000);
                    httpPost.connection.setRequestProperty("Accept", "image/jpeg");
                    httpPost.connection.setRequestProperty("Content-type", "image/jpeg");
                    httpPost.connection.setRequestProperty("Connection", "Keep-Alive");
                } catch (IOException e)
                {
                    // A failed connection setup closes the post and only logs the error; the lines
                    // after this try block still run.
                    httpPost.close();
                    e.printStackTrace();
                }
                // 加载图像
                mHttpPost.filePath = this.getUserImgPath(null);

                // 开关线程，以上传图片
                mHttpPost.start();
                // Dialog id -3 is what onTimeout and onCancel test to decide whether to cancel
                // mHttpPost.
                showWaitDialog(-1, true, -3);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The error code is not passed on; UploadErrorRunnable receives only this entity and runs on
     * the UI thread.
     */
    @Override
    public void onHttpPostError(int errCode)
    {
        mActivity.runOnUiThread(new UploadErrorRunnable(this));
    }

    /**
     * A reply that arrives after mHttpPost was cleared by timeout or cancel is ignored, apart from
     * dismissing the wait dialog. A null stream and any read or parse failure all end in
     * onHttpPostError(-1).
     */
    @Override
    public void onHttpPostResult(InputStream is)
    {
        dismissWaitDialog();

        if (mHttpPost != null)
        {
            if (is == null)
            {
                onHttpPostError(-1);
            } else
            {
                UploadUserIconParser parser = null;
                ByteArrayOutputStream baos = null;
                baos = new ByteArrayOutputStream();
                final UploadUserIconResult result;
                try
                {
                    // Copies the stream one byte at a time until read returns -1, so the parser
                    // sees the whole reply in memory.
                    int data = is.read();
                    while (data != -1)
                    {
                        baos.write(data);
                        data = is.read();
                    }
                    LogUtil.log("图片上传result", "result -->" + baos.toString());
                    parser = new UploadUserIconParser();
                    result = (UploadUserIconResult) parser.parse(baos);

                } catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                    onHttpPostError(-1);
                    return;
                } catch (IOException e)
                {
                    e.printStackTrace();
                    onHttpPostError(-1);
                    return;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    onHttpPostError(-1);
                    return;
                }
                

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Cleared first, so a later timeout or cancel no longer tries to
                            // cancel a finished upload.
                            mHttpPost = null;
                            if (result != null)
                            {
                                if (result.requestSuccess())
                                {
                                    ConfigInfo con = AppSession.getInstance().getConfigInfo();
                                    // The two ring status values are taken from the current
                                    // ConfigInfo and written into the returned AccountInfo, so
                                    // they carry over into the stored data after the head picture
                                    // change.
                                    String um_stat = con.getUserDiyRingStatus2(); // 保存值
                                    String bell_stat = con.getUserRingStatus2();
                                    mUserResult = result;
                                    AccountInfo accountInfo = mUserResult.getAccountInfo();
                                    if (accountInfo != null)
                                    {
                                        accountInfo.setUserDIYRingStatus2(um_stat, true, mActivity);// 保存值
                                        accountInfo.setUserRingStatus2(bell_stat, true);// 保存值
                                    }

                                    con.setUserInfo(mUserResult.getUserInfo());// userInfo
                                    // Only the head URL is copied into the stored AccountInfo; the
                                    // rest of it is kept, and the whole ConfigInfo is then saved.
                                    con.getAccountInfo().mHeadPicUrl = mUserResult.getAccountInfo().mHeadPicUrl;// 修改其中的图片链接
                                    ConfigInfo.save(mActivity, con);

                                    File newFile;
                                    String url;
                                    // 获取图像位置
                                    newFile = new File(getUserImgPath(null));
                                    // 图片路径
                                    url = accountInfo.mHeadPicUrl;
                                    // 重命名图片
                                    newFile.renameTo(new File(getUserImgPath(url)));

                                    // 更新图片
                                    updateUserIcon(accountInfo);

                                    // 加载图片（图片链接，图片View）
                                    ImageLoader.loadImage(mHeadImg, url);

                                } else
                                {
                                    // The server refused the upload: its message is shown, and the
                                    // stored head picture replaces the local preview.
                                    toast(result.getReturnDesc());
                                    loadUserInfoUI();
                                }
                            } else
                            {
                                onHttpPostError(-1);
                            }

                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            onHttpPostError(-1);
                            return;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            onHttpPostError(-1);
                            return;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onHttpPostProgress(long percent, long totalLength)
    {
    }

    /**
     * Patches the head URL into the cached main page of this user, but only if such a cache exists
     * and has account info; otherwise nothing is written.
     */
    final void updateUserIcon(AccountInfo accountInfo)
    {
        if (accountInfo != null)
        {
            String uid = accountInfo.mId;
            QueryMainPageResult mResult = AppCacheHelper.getMainPage(uid);
            if (mResult != null && mResult.mAccountInfo != null)
            {
                mResult.mAccountInfo.mHeadPicUrl = accountInfo.mHeadPicUrl;
                AppCacheHelper.saveMainPage(mResult, uid);
            }
        }
    }

    /**
     * Negative ids set by unBindAccount tell onHttpRequestCompleted which account was unbound, and
     * which extra cleanup to do.
     */
    private static final int REQUEST_UNBIND_CALLER = -1;
    private static final int REQUEST_UNBIND_TENCENT = -2;
    private static final int REQUEST_UNBIND_SINA = -3;
    private static final int REQUEST_UNBIND_QQ = -4;
    private static final int REQUEST_UNBIND_WX = -5;

    /**
     * Logged out: authorize to log in. Primary Tencent account: nothing, since it cannot be
     * unbound. Bound: confirm and unbind. Not bound: authorize to bind. Each path except the
     * primary case logs a statistics event. The Sina, QQ, WeChat and phone methods below follow
     * the same pattern.
     */
    final void bindOrUnBindTencentAccount()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
        {
            StatisticsHelper.getInstance().onEvent("9", "点击腾讯微博登录", "设置");
            authorizeTencentWeibo();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();
        if (accountInfo == null || accountInfo.isTencent())
        {
            return;
        }

        BindInfo bindInfo = accountInfo.getTencentInfo();
        if (bindInfo != null)
        {
            StatisticsHelper.getInstance().onEvent("9", "点击解绑腾讯微博", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        } else
        {
            StatisticsHelper.getInstance().onEvent("9", "点击绑定腾讯微博", "设置");
            authorizeTencentWeibo();
        }
    }

    final void bindOrUnBindSinaAccount()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
        {
            StatisticsHelper.getInstance().onEvent("9", "点击新浪微博登录", "设置");

            authorizeSinaWeibo();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();
        if (accountInfo == null || accountInfo.isSina())
        {
            return;
        }

        BindInfo bindInfo = accountInfo.getSinaInfo();
        if (bindInfo != null)
        {
            StatisticsHelper.getInstance().onEvent("9", "点击解绑新浪微博", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        } else
        {
            StatisticsHelper.getInstance().onEvent("9", "点击绑定新浪微博", "设置");
            authorizeSinaWeibo();
        }
    }

    /**
     * mWxRegister tracks whether the receiver is registered, so startWxAuthorize and onDestroy
     * unregister it at most once.
     */
    private WXLoginReceiver mWxLoginReceiver;
    private InstallPromptDialog mInstallWXDialog;
    private boolean mWxRegister = false;

    /**
     * If WeChat is not installed, or its API level is below TIMELINE_SUPPORTED_VERSION, the
     * install dialog is shown. Otherwise an authorization request is sent and a receiver listens
     * for LoginAndBindActivity.WX_LOGIN_ACTION.
     */
    private void startWxAuthorize()
    {
        String appId = mActivity.getString(R.string.weixin_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId, true);
        api.registerApp(appId);
        // The same install dialog instance is reused and shown only when it is not already
        // showing, so repeated taps do not stack dialogs.
        if (!api.isWXAppInstalled())
        {
            if (mInstallWXDialog == null)
            {
                mInstallWXDialog = new InstallPromptDialog(mActivity, "", mActivity.getString(R.string.weixi_not_install),
                        "安装", "取消");
            }
            if (!mInstallWXDialog.isShowing())
            {
                mInstallWXDialog.show();
            }
        } else if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)
        {
            if (mInstallWXDialog == null)
            {
                mInstallWXDialog = new InstallPromptDialog(mActivity, "",
                        mActivity.getString(R.string.weixi_not_support_authorize), "安装", "取消");
            }
            if (!mInstallWXDialog.isShowing())
            {
                mInstallWXDialog.show();
            }
        } else
        {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);

            // Any earlier receiver is unregistered before a new one is registered, so at most one
            // stays registered.
            if (mWxLoginReceiver != null && mWxRegister)
            {
                mActivity.unregisterReceiver(mWxLoginReceiver);
                mWxRegister = false;
            }
            mWxLoginReceiver = new WXLoginReceiver(this);
            IntentFilter intentFilter = new IntentFilter(LoginAndBindActivity.WX_LOGIN_ACTION);
            mActivity.registerReceiver(mWxLoginReceiver, intentFilter);
            mWxRegister = true;
        }
    }

    /**
     * The lowest getWXAppSupportAPI value for which startWxAuthorize sends an auth request instead
     * of the install prompt.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 570425345;

    /**
     * Same flow as the other bind methods, but without statistics events, and WeChat authorization
     * serves both login and bind.
     */
    final void bindOrUnBindWxAccount()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
        {
            startWxAuthorize();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();
        if (accountInfo == null || accountInfo.isWx())
        {
            return;
        }

        BindInfo bindInfo = accountInfo.getWxInfo();
        if (bindInfo != null)
        {
            unBindAccount(accountInfo.mId, bindInfo);
        } else
        {
            startWxAuthorize();
        }
    }

    final void bindOrUnBindQQAccount()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
        {
            StatisticsHelper.getInstance().onEvent("9", "点击QQ号登录", "设置");
            authorizeQQ();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();
        if (accountInfo == null || accountInfo.isQQ())
        {
            return;
        }

        BindInfo bindInfo = accountInfo.getQQInfo();
        if (bindInfo != null)
        {
            StatisticsHelper.getInstance().onEvent("9", "点击解绑QQ号", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        } else
        {
            StatisticsHelper.getInstance().onEvent("9", "点击绑定QQ号", "设置");
            authorizeQQ();
        }
    }

    /**
     * 绑定或解绑手机号码
     */
    final void bindOrUnBindCaller()
    {
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo == null || configInfo.isNotLogin())
        {
            StatisticsHelper.getInstance().onEvent("9", "点击手机号登录", "设置");
            loginCaller();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();
        if (accountInfo == null || accountInfo.isPhoneNumber())
        {
            return;
        }

        BindInfo bindInfo = accountInfo.getCallerInfo();
        if (bindInfo != null)
        {
            StatisticsHelper.getInstance().onEvent("9", "点击解绑手机号", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        } else
        {
            StatisticsHelper.getInstance().onEvent("9", "点击绑定手机号", "设置");
            bindCaller(accountInfo.mId);
        }
    }

    // -----------unbind-------------//
    RequestHandle mReqHandler;

    /**
     * After the user confirms, a BindAccountRequest is sent with operation "3". Its id is chosen
     * from mAccType: "1" phone, "2" Tencent, "3" Sina, "4" QQ, "5" WeChat. Any other type keeps
     * the request's own id. The handle is kept so cancelReq can cancel it, and the wait dialog is
     * shown with that same id.
     */
    private void unBindAccount(final String userId, final BindInfo bindInfo)
    {
        ConfirmDialog dialog = new ConfirmDialog(mContext, "你确定要解除绑定吗?", null, "确定", null, false);
        dialog.setListener(new ConfirmDialogListener() {
            @Override
            public void onClickOk()
            {
                BindAccountRequest request = new BindAccountRequest(userId, bindInfo.mAccType, bindInfo.mAccount, "3");
                if ("1".equalsIgnoreCase(bindInfo.mAccType))
                {
                    request.requestTypeId = REQUEST_UNBIND_CALLER;
                } else if ("3".equalsIgnoreCase(bindInfo.mAccType))
                {
                    request.requestTypeId = REQUEST_UNBIND_SINA;
                } else if ("2".equalsIgnoreCase(bindInfo.mAccType))
                {
                    request.requestTypeId = REQUEST_UNBIND_TENCENT;
                } else if ("4".equalsIgnoreCase(bindInfo.mAccType))
                {
                    request.requestTypeId = REQUEST_UNBIND_QQ;
                } else if ("5".equalsIgnoreCase(bindInfo.mAccType))
                {
                    request.requestTypeId = REQUEST_UNBIND_WX;
                }
                String reqTag = request.getRequestTag();
                mReqHandler = HttpRequestSender.sendRequest(request, (HttpResponseListener) MyAccountManagerEntity.this, reqTag);
                showWaitDialog(0, true, request.requestTypeId);
            }

            @Override
            public void onClickCancel()
            {
            }
        });
        dialog.show();
    }

    /**
     * Cancels and forgets the pending unbind request; a null handle does nothing, so repeated
     * calls are harmless.
     */
    private void cancelReq()
    {
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * 手机号码登陆
     */
    private void loginCaller()
    {
        // Login type 5 is used when ConfigInfo supports SMS uplink for the SIM number, otherwise
        // 2. Results go to mPhoneLoginStatusListener.
        String simNumber = PhoneInfoMgr.getInstance().getSimNumber();
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();

        int loginType;
        if (configInfo != null && configInfo.isSupportSMSUpLink(simNumber))
        {
            loginType = 5;
        } else
        {
            loginType = 2;
        }

        CallerLoginDialog dialog = new CallerLoginDialog(mActivity, loginType, mPhoneLoginStatusListener);
        dialog.showDialog();
    }

    /**
     * 手机号码绑定
     * 
     * @param userId
     *            用户id
     */
    private void bindCaller(String userId)
    {
        // ConfigInfo is used unchecked; bindOrUnBindCaller only calls this after confirming it is
        // non-null and logged in. Type 4 (SMS uplink) adds the authorize hint, otherwise type 1.
        // The bind listener is set through the field, and no login listener is passed.
        String simNumber = PhoneInfoMgr.getInstance().getSimNumber();
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();

        int loginType;
        if (configInfo.isSupportSMSUpLink(simNumber))
        {
            loginType = 4;
        } else
        {
            loginType = 1;
        }

        CallerLoginDialog dialog = new CallerLoginDialog(mActivity, loginType, null);
        if (loginType == 4)
        {
            dialog.setHint(mContext.getString(R.string.rich_alert_authorize_hint));
        }
        dialog.bindStatusListener = mPhoneBindStatusListener;
        dialog.showDialog();
    }


    /**
     * 请求结果
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, RequestStat arg2)
    {

        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run()
            {
                if (result == null)
                {
                    toast(R.string.no_net, "1");
                    return;
                }
                if (result.requestSuccess())
                {
                    switch (requestTypeId)
                    {
                        case REQUEST_UNBIND_CALLER:
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            break;

                        case REQUEST_UNBIND_TENCENT:
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            SettingsViewEntity.clearTencentData();
                            break;

                        case REQUEST_UNBIND_SINA:
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            SettingsViewEntity.clearSinaData();
                            break;

                        case REQUEST_UNBIND_QQ:
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            SettingsViewEntity.clearQQData();
                            break;
                        case REQUEST_UNBIND_WX:
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            break;
                        case 138:
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            break;

                        case 164:
                        {
                            ClientVersionResult res = (ClientVersionResult) result;
                            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
                            if (configInfo != null)
                            {
                                configInfo.setNeedupdate(res.getNeedUpdate());
                            }
                        }
                    }
                } else
                {
                    dismissWaitDialog();
                    toast(result.getReturnDesc());
                }
            }
        });

    }

    /**
     * When the stored AccountInfo exists, only its bind list is replaced; otherwise the returned
     * one is stored whole. Business info is always replaced. Unbinding the phone also clears the
     * user status, local user data and AccountHelper's cache. A failed save is only logged, and
     * initSettings always redraws the rows.
     */
    final void onBindOrUnBindOK(LoginResult result, int requestTypeId)
    {
        AccountInfo newAi = result.mAccountInfo;
        UserBussnessInfo newInfo = result.mUserBussnessInfo;
        ConfigInfo mConfigInfo = AppSession.getInstance().getConfigInfo();
        if (mConfigInfo != null)
        {
            if (mConfigInfo.getAccountInfo() != null)
            {
                mConfigInfo.getAccountInfo().mBindList = newAi.mBindList;
            } else
            {
                mConfigInfo.setAccountInfo(newAi);
            }
            mConfigInfo.setUserBussnessInfo(newInfo);

            // 解绑手机号时清除用户状态
            if (requestTypeId == REQUEST_UNBIND_CALLER)
            {
                mConfigInfo.getAccountInfo().clearUserStatus();
            }

            // 解绑手机号时清除本地用户数据
            if (requestTypeId == REQUEST_UNBIND_CALLER)
            {
                KuRingManagerService.clearUserData(mContext); // 清空

                AccountHelper.getInstance();
                AccountHelper.reset();
                AccountHelper.getInstance().cachedData = null;
            }

            try
            {
                ConfigInfo.save(mContext, mConfigInfo);
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }

        initSettings();
    }

    /**
     * 请求异常
     */
    @Override
    public void onHttpRequestError(int errorType, final int requestTypeId, String errorMsg, RequestStat arg3)
    {
        // Every error dismisses the wait dialog; request type 163 fails silently, and all others
        // show the no-network toast.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run()
            {
                dismissWaitDialog();
                if (requestTypeId == 163)
                {
                    return;
                }
                toast(R.string.no_net, "2");
            }
        });
    }


    /**
     * After a Weibo login or bind succeeds, the bind rows are redrawn to show the new state.
     */
    @Override
    public void onWbLoginSuccess(String arg0)
    {
        toast(R.string.authorize_login_success, "6");
        initSettings();
    }

    @Override
    public void onWbBindSuccess(String arg0)
    {
        toast(R.string.authorize_bind_success, "7");
        initSettings();
    }

    @Override
    public void notifySetColorRingAdapter()
    {
    }

    public static final String BROADCAST_LOGIN = "broadcast_login";
    public static final String BROADCAST_LOGOUT = "broadcast_logout";
    /**
     * 设置后刷新msg的value
     */
    public static boolean mShowNewMsg ;
    /**
     * Request code shared by the nickname, signature and phone-name screens; onActivityResult
     * reloads the profile rows when it returns with RESULT_OK.
     */
    public static final int MODIFY_REQUESTCODE = 5;


    /**
     * Only the gender change is handled here. On success, the value parked in mGender's tag is
     * written to the stored AccountInfo and the gender and sign rows are redrawn. The tag is not
     * cleared afterwards.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError, RequestStat stat)
    {
        dismissWaitDialog();
        if (isError)
        {
            Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
        } else
        {
            if (result.requestSuccess())
            {
                Object obj = mGender.getTag();
                if (obj instanceof String)
                {
                    String gender = (String) obj;
                    AppSession.getInstance().getConfigInfo().getAccountInfo().setGender(gender);
                    setGenderAndSign(AppSession.getInstance().getConfigInfo().getAccountInfo());
                }
            } else
            {
                Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
