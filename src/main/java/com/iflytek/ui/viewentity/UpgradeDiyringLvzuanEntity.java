/*
 * Shows a screen that either displays a subscriber's VIP support details or offers to open the
 * personalized ringtone service, alone or together with the base ringtone service. createView
 * binds the views and calls initUserStatus, which reads the session ConfigInfo and stores one of
 * three states in mDialogStatus. That state decides which layout is visible, which texts are
 * shown, the title from getTitle, and what the action button does. A click flows through
 * startOpen, then clickOpen and an optional ConfirmDialog, then startOpenDiyRing, which hands the
 * caller number to DiyRingSender with this entity as its callback. A success for request type 104
 * is handled on the UI thread by onHttpRequestSucc, which records both services as open, rebuilds
 * the view state and notifies the hosting activity.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.FriendsListCache;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.control.dialog.OpenRingTipDialog;
import com.iflytek.control.dialog.ExchangeFriendAdapter;
import com.iflytek.control.dialog.CannotOpenDiyRingDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.DiyRingtoneRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.bussness.DiyRingManager;
import com.iflytek.ui.bussness.DiyRingSender;
import com.iflytek.ui.bussness.DiyRingCallback;
import com.iflytek.ui.AppSession;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/** 升级个性彩铃 */
public class UpgradeDiyringLvzuanEntity extends BaseViewEntity implements View.OnClickListener, DiyRingCallback
{

    /**
     * Holds one of the three DLG_STATUS_ values and is written only by initUserStatus. startOpen,
     * clickOpen and getTitle all branch on it. Until createView runs it is 0, which getTitle
     * treats like any non-DIY state.
     */
    private int mDialogStatus;
    
    /**
     * The three states are checked in priority order by initUserStatus: a DIY user wins even if
     * also a ring user; a ring user comes next; anyone else needs both services.
     */
    public static final int DLG_STATUS_NEEDBOTHOPEN = 3;
    public static final int DLG_STATUS_ISDIYUSER    = 1;
    public static final int DLG_STATUS_ISRINGUSER   = 2;

    private View            mOpenLayout;
    

    private TextView        mDescTv1;

    private TextView        mDescTv2;

    private View            mClickBtn;

    private TextView        mClickTitle;

    private TextView        mVipFeeTv;

    private TextView        mColorringFeeTv;

    //VIP客服信息部分
    private View            mUserInfoLayout;

    private TextView        mServerQQ;

    private TextView        mServerCaller;        

    private SimpleDraweeView mUserIcon;     

    private TextView        mVipDesc;

    private Integer         mMyIconID = null;

    private ListView        mDesListView; 
    
    /**
     * Read once, when the instance is created, from the session config. It is inserted into the
     * fee, button and description texts and is not re-read afterwards.
     */
    private String          mRingName = AppSession.getInstance()
                                                  .getConfigInfo()
                                                  .getColoringStr(mContext);
    
    private String          mBusinessName = AppSession.getInstance()
            .getConfigInfo()
            .getBusinessName(mContext);
    
    public UpgradeDiyringLvzuanEntity(Context context, Application application, AnimationActivity activity)
    {

        super(context, application, activity);

    }
    

    @Override
    protected View createView()
    {
        // Inflates from the application instance with a null parent, so layout parameters declared
        // on the root element are not applied.
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View result = inflater.inflate(R.layout.upgrade_diyring_lvzuan, null);

        mOpenLayout         = result.findViewById(R.id.open_layout);
        mDescTv1            = (TextView) result.findViewById(R.id.tv_desc1);
        mDescTv2            = (TextView) result.findViewById(R.id.tv_desc2);
        mClickBtn           = result.findViewById(R.id.layout_click);
        mClickTitle         = (TextView) result.findViewById(R.id.tv_click);
        mVipFeeTv           = (TextView) result.findViewById(R.id.tv_vip_fee);
        mColorringFeeTv     = (TextView) result.findViewById(R.id.tv_desc_fee);
        
        mDesListView          = (ListView) result.findViewById(R.id.listview);
        
        mUserInfoLayout     = result.findViewById(R.id.user_layout);
        mServerQQ           = (TextView)result.findViewById(R.id.server_qq);
        mServerCaller       =(TextView) result.findViewById(R.id.server_caller);
        mUserIcon           = (SimpleDraweeView)result.findViewById(R.id.user_icon);
        mVipDesc            = (TextView)result.findViewById(R.id.vip_desc);
        
        // Only the action button gets this listener, and onClick also checks the view's identity
        // before acting.
        mClickBtn.setOnClickListener(this);
        
        mDesListView.setAdapter(new ExchangeFriendAdapter(mContext));

        // Must run after every findViewById above, because initUserStatus writes to all of these
        // views.
        initUserStatus();
        
        return result;
    }

    /** 根据用户的状态，初始化对应的显示内容 */
    private void initUserStatus()
    {
        ConfigInfo conf = AppSession.getInstance()
                                    .getConfigInfo();
        
        // The branches are mutually exclusive and evaluated in order, so a user for whom both
        // checks hold is treated as a DIY user.
        if (conf.isDiyRingUser2())
        {
            mDialogStatus = DLG_STATUS_ISDIYUSER;
        }
        else if(conf.isRingUser2())
        {
            mDialogStatus = DLG_STATUS_ISRINGUSER;
        }
        else
        {
            mDialogStatus = DLG_STATUS_NEEDBOTHOPEN;
        }
        
        switch (mDialogStatus)
        {
            case DLG_STATUS_ISDIYUSER:
                
                
                // 已经是创音用户
                mUserInfoLayout.setVisibility(View.VISIBLE);
                mOpenLayout.setVisibility(View.GONE);
                
                {
                    // The avatar is only requested when the head picture URL is non-empty;
                    // otherwise the icon keeps whatever the layout provides.
                    String url = conf.getAccountInfo().mHeadPicUrl;
                    if (!StringUtils.isEmpty(url))
                    {
                        loadUserImage(url);
                    }
                }

                String nickname = conf.getNickName();
                String caller = conf.getCaller();
                // The nickname is preferred over the caller number. Only null is tested here, so
                // an empty nickname still takes priority over the caller.
                String name = null;
                if (nickname != null)
                {
                    name = nickname;
                }
                else
                {
                    name = caller;
                }
                String userName = String.format(mContext.getString(R.string.diy_open_complete_vip_desc), name);
                
                SpannableString style = new SpannableString(userName);
                if (name != null)
                {
                    // The coloured span always starts at character index 8 and runs to the end,
                    // whatever the length of the name. For a 14-character formatted text, indexes
                    // 8 to 13 are coloured.
                    final int totalLen = userName.length();
                    style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.call_by_qie_num)),
                            8,
                            totalLen,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                mVipDesc.setText(style);
                // The service QQ and phone texts are only filled in this state, the only one in
                // which mUserInfoLayout is visible.
                initQQAndCaller();

                break;
            case DLG_STATUS_ISRINGUSER:
                
                
                mUserInfoLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);

                initDesc1(conf);
                // Ring users already have the base service, so its fee line is hidden and only the
                // DIY fee from initDesc1 remains.
                mColorringFeeTv.setVisibility(View.GONE);
                mClickTitle.setText(R.string.diy_open_update_diy_now);
                mDescTv2.setText(R.string.diy_open_is_ring_user2);

                break;
            case DLG_STATUS_NEEDBOTHOPEN:
                mUserInfoLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);

                initDesc1(conf);
                
                // Chooses between two fee templates, both filled with the ring name, depending on
                // whether the current caller can get the base service free.
                if (conf.isCurLoginCallerCRingFreeOpen())
                {
                    String ringFreeMonthsStr = String.format(mContext.getString(R.string.diy_musiclv_fee_oneking), mRingName);                  
                    mColorringFeeTv.setText(ringFreeMonthsStr);
                }
                else
                {
                    String ringFeeMonthsStr = String.format(mContext.getString(R.string.diy_musiclv_fee),mRingName);
                    mColorringFeeTv.setText(ringFeeMonthsStr);
                }
                // Set visible explicitly because the ring-user branch hides the same view, and
                // initUserStatus can run again on these views.
                mColorringFeeTv.setVisibility(View.VISIBLE);
               
                String subStr =  String.format(mContext.getString(R.string.diy_open_diy_and_ring_now), mRingName);                
                mClickTitle.setText(subStr);
                
                subStr = String.format(mContext.getString(R.string.diy_open_is_ring_nouse), mRingName);
                mDescTv2.setText(subStr);

                break;
            default:
                break;
        }
        ((BasePH20Activity)mActivity).refreshTitle();
    }
    
    /** 初始化desc1的内容 */
    private void initDesc1(ConfigInfo conf)
    {
        String nickname = conf.getNickName();
        String caller = conf.getCaller();
        String operation = conf.getOptSimpCompanyName();
        
        String temp = null;
        // The same display-name fallback as in the DIY branch: nickname first, otherwise the
        // caller number.
        if (nickname != null)
        {
            temp = nickname;
        }
        else
        {
            temp = caller;
        }
        
        
        final int totalLen;
        // 显示描述
        String desc1 = String.format(mContext.getString(R.string.diy_open_is_both_noopen), operation, temp);

        SpannableString style = new SpannableString(desc1);
        if (temp != null)
        {
            // indexOf finds the first occurrence, so if the operator name placed earlier in the
            // template contains the same text, colouring starts there. Either way it runs to the
            // end of the string.
            final int beginLen = desc1.indexOf(temp);
            totalLen = desc1.length();
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.call_by_qie_num)), beginLen, totalLen,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mDescTv1.setText(style);

       
        // 个性彩铃资费，未配置时默认为5
        String base = null;
        String open_fee_str = conf.getDiyFee();
        if (StringUtils.isEmpty(open_fee_str))
        {
            open_fee_str = "5";
        }
        // The fee string is inserted as text, so any non-empty configured value is shown as is.
        base = String.format(mContext.getString(R.string.diy_open_diyring_opr_fee), open_fee_str);
        mVipFeeTv.setText(base);       
        
    }
    
    private void initQQAndCaller()
    {
        // When no query-configs result exists, neither the QQ nor the phone text view is touched
        // and both keep their layout contents.
        QueryConfigsResult res = MyApplication.getInstance().getQueryConfigsResult();
        if (res != null)
        {
            mServerQQ.setText(R.string.server_notice_vip_qq);
            ArrayList<String> callerList = res.mCallerList;
            if (callerList != null && !callerList.isEmpty())
            {
                // At most the first two numbers are shown. For ["A","B","C"] with an empty
                // separator, the text becomes "A、B" and "C" is dropped.
                if (callerList.size() >= 2)
                {
                    String separator = res.mCallerSep;
                    
                    if (StringUtils.isEmpty(separator))
                    {
                        separator = "、";
                    }
                    String callerStr = callerList.get(0) + separator + callerList.get(1);
                    mServerCaller.setText(String.format(
                            "VIP客服电话：%s",
                            callerStr));
                }
                else
                {
                    mServerCaller.setText(String.format(
                            "VIP客服电话：%s", callerList.get(0)));
                }
                
            }
            else
            {
                // An empty or null caller list falls back to a string resource instead of a
                // number.
                mServerCaller.setText(String.format("VIP客服电话：%s",
                        mContext.getString(R.string.yuliyi)));
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }


    @Override
    public CharSequence getTitle()
    {
        // The title follows mDialogStatus, so it changes after a successful opening once
        // initUserStatus has re-run and refreshTitle has been called.
        if (mDialogStatus == DLG_STATUS_ISDIYUSER)
        {
            return mContext.getString(R.string.vip_channel_server);
        }
        else
        {
            return mContext.getString(R.string.lvzuan_diy_open);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestType)
    {

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }
    

    @Override
    public void onClick(View v)
    {
        // Compares by reference, because only mClickBtn was registered with this listener.
        if (v == mClickBtn)
        {
            startOpen();
        }
    }
    
    /**
     * DIY users fall through both branches, so clicking does nothing for them. Both other states
     * first check isCanOpenDiyRing; only the need-both state also checks whether the opening must
     * happen on the official website.
     */
    private void startOpen()
    {
        boolean allowOpen = true;
        final ConfigInfo configInfo = AppSession.getInstance()
                                                .getConfigInfo();
        allowOpen = configInfo.isCanOpenDiyRing();
        

        if (mDialogStatus == DLG_STATUS_NEEDBOTHOPEN)
        {           
            if (!allowOpen)
            {
                CannotOpenDiyRingDialog dlg = new CannotOpenDiyRingDialog(mContext);
                dlg.showDialog();
            }
            else
            {
                if (configInfo.isNeedOpenOnOfficeWebsite())
                {
                    OpenRingTipDialog confirmDlg = new OpenRingTipDialog(mActivity);
                    confirmDlg.show();
                }
                else
                {
                    this.clickOpen(DLG_STATUS_NEEDBOTHOPEN);
                }
            }
        }
        else if (mDialogStatus == DLG_STATUS_ISRINGUSER)
        {
            if (!allowOpen)
            {
                CannotOpenDiyRingDialog dlg = new CannotOpenDiyRingDialog(mContext);
                dlg.showDialog();
            }
            else
            {
                this.clickOpen(DLG_STATUS_ISRINGUSER);
            }
        }
    }
    
    
    
    
    
    private void clickOpen(int statusID)
    {
        //查看开通个性彩铃前是否需要弹出确认提示
        boolean orderdiyconf = false;        
        
        ConfigInfo conf = AppSession.getInstance()
                                    .getConfigInfo();
    
        // Confirmation is off by default. Any null along the config → user business → ring
        // business chain leaves it false, and the service is opened directly.
        if (conf != null)
        {
            UserBussnessInfo userBussnessInfo = conf.getUserBussnessInfo();
            
            if(userBussnessInfo != null )
            {
                RingBussnessInfo ringBussnessInfo = userBussnessInfo.getBussnessInfo();
                
                if(ringBussnessInfo != null)
                {
                    // Calling equalsIgnoreCase on the literal tolerates a null flag, which also
                    // counts as "no confirmation".
                    orderdiyconf = "1".equalsIgnoreCase(ringBussnessInfo.getOrderdiyconf());
                }
            }
        }
        if(orderdiyconf)
        {
            final ConfigInfo configInfo = AppSession.getInstance()
                                                    .getConfigInfo();
      
            // The default prompt carries only the DIY fee, reread from the session config.
            String opDiyFee = String.format(mContext.getString(R.string.diy_ring_open_fee1),
                    AppSession.getInstance()
                              .getConfigInfo()
                              .getDiyFee());
            String opTipMsg = opDiyFee;
            // 如果是要开通彩铃，而且用户彩铃业务没有开通
            if (statusID == DLG_STATUS_NEEDBOTHOPEN && !configInfo.isCurLoginCallerCRingFreeOpen())
            {
                // 对于要开通全业务，而且彩铃业务尚未开通的用户，在开通个性彩铃提示中，应添加“并开通XX业务，每月XX元。”的提示
     
                String opRingFee = String.format(mContext.getString(R.string.tip_diy_menu_shuqian_open),
                        mRingName,
                        configInfo.getDiyFee());
                // In the need-both case where the base service is not free, opTipMsg is replaced
                // by this single text, which receives both the ring name and the DIY fee.
                opTipMsg = opRingFee;
            }
            // The listener keeps statusID, so the confirmed open uses the same state that was
            // current when the dialog was built.
            ConfirmDialog dlg = new ConfirmDialog(mContext, null, opTipMsg, false);
            dlg.setOnButtonClickListener(new AlertDialogClickListener(statusID));
            dlg.show();
        }
        else
        {
            startOpenDiyRing(statusID);
        }
    }


    /**
     * Confirming dismisses the dialog and starts the opening; the negative button does nothing
     * here.
     */
    private class AlertDialogClickListener implements DialogInterface.OnClickListener
    {


        /**
         * This default is always overwritten by the constructor argument.
         */
        int mStatusID = DLG_STATUS_ISRINGUSER;




        /**
         * @param statusID 开通时的用户状态
         * */
        public AlertDialogClickListener(int statusID)
        {
            super();
            mStatusID = statusID;
        }


        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    startOpenDiyRing(mStatusID);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
            }
        }
    }
    

    /** 开通个性彩铃 */

    final void startOpenDiyRing(int statusID)
    {
        // Without a non-empty caller number, no request is sent and the user gets no feedback.
        String number = AppSession.getInstance()
                                  .getConfigInfo()
                                  .getCaller();
        if (!StringUtils.isEmpty(number))
        {
            // prepare is called before getInstance, and the callback is assigned before send, so
            // that any reply from this request is routed to this entity.
            DiyRingManager.prepare();
            DiyRingSender bsi = DiyRingManager.getInstance();
            bsi.callback = UpgradeDiyringLvzuanEntity.this;
            // The state chosen at click time is forwarded as statusID together with the caller
            // number.
            bsi.send(mContext, number, statusID, "0001", "mypage_update");
        }
    }

    @Override
    public void onDiyRingtoneSuccess(int requestType, DiyRingtoneRequest request, final BaseResult result, RequestStat requestStat)
    {
        // Only request type 104 is acted on; success callbacks for any other type are ignored.
        if (104 == requestType)
        {           
            // mContext must be an Activity, or this cast fails. The work is posted to the UI
            // thread because onHttpRequestSucc updates views and shows a dialog.
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable()
            {
                

                @Override
                public void run()
                {

                    // The second argument is not used by onHttpRequestSucc.
                    onHttpRequestSucc(result, 0);

                }
            });
            
        }


    }

    public void onDiyNeedLogin(String tips)
    {

    }

    @Override
    public void onNeedRegRingtoneUser(int requestType, String methonType)
    {
        

    }

    @Override
    public void onDiyTipError(final String tip, RequestStat requestStat)
    {
        // Same Activity requirement for mContext. The server-supplied tip is shown as a short
        // toast on the UI thread.
        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable()
        {
            
       
            @Override
            public void run()
            {
                Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
               
            }
        });
        
        
    }

    public void onStartUpload(String tips)
    {
        
    }
    


    /** 用于http请求的回调 */
    final void onHttpRequestSucc(BaseResult result, int isRingCreated)
    {
        // result must be an OpenRingResult, or the cast below fails. Both the DIY and the ring
        // status are written as "1" to the config and to the friends cache under the current
        // caller before the view is rebuilt.
        String tips = mContext.getString(R.string.diy_user_open_sucess);
        ConfigInfo configInfo = AppSession.getInstance()
                                          .getConfigInfo();
        UserBussnessInfo userBussnessInfo = ((OpenRingResult) result).getUserBussnessInfo();
        configInfo.setUserBussnessInfo(userBussnessInfo);
        configInfo.setUserDIYRingStatus2("1", true, mContext);
        configInfo.setUserRingStatus2("1", true);
        FriendsListCache.saveDiyRingStatus("1", configInfo.getCaller());
        FriendsListCache.saveRingStatus("1", configInfo.getCaller());
        
        // Runs after the status writes so that the rebuilt layout, texts and mDialogStatus reflect
        // the updated config.
        initUserStatus();
        
        TipDialog dialog = new TipDialog(mContext, tips, false);
        // The OK listener is empty, so pressing OK has no further effect in this class.
        dialog.okClickListener = new TipDialog.OnOKClickListener()
        {

            @Override
            public void onOKclick()
            {
                
            }
        };
        dialog.showDialog();
        ((UpgradeDiyringLvZuanActivity)mActivity).onDiyRingOpened();
    }
    
    private void loadUserImage(String imageURL)
    {
        // Loads the remote picture into the avatar view.
        ImageLoader.loadImage(mUserIcon, imageURL);
    }
}
