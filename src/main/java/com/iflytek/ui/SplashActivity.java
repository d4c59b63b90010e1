/*
 * Runs the launch screen: it shows a splash picture or a splash ad, starts background set-up, and
 * then sends the user on to the home screen or to a screen picked by how the app was launched.
 * onCreate reads the launch intent into launchMode and pushMessage, then posts delayed messages to
 * SplashHandler: third-party set-up at 500 ms, view preloading at 1000 ms, and one routing message
 * at 1500 ms. When the ad layout is used, waitingForAd holds routing back until showAd runs,
 * either from a config-changed broadcast or from a 5 s timeout. adReady then keeps the home screen
 * back while an ad is on screen. SplashReceiver swaps in a downloaded splash image or triggers the
 * ad. Every routing path ends by finishing this activity.
 */
package com.iflytek.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ads.AdManager;
import com.iflytek.ads.SplashAdLoader;
import com.iflytek.ads.view.SplashAdView;
import com.iflytek.bli.BliManager;
import com.iflytek.cache.CacheManager;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.config.ChannelConfig;
import com.iflytek.config.ConfigManager;
import com.iflytek.control.ControlState;
import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.MultiFileDownloader.DownloadFileItem;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.utils.ThreadHelper;
import com.iflytek.ringdiyclient.ui.UseClauseDialog;
import com.iflytek.smartcall.detail.PhoneShowDetailActivity;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.recommend.viewholder.AlbumGridItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.AlbumRowItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.KuRingSubjectItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.MusicianItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.MvGridItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.RingChildItemHolder;
import com.iflytek.ui.fragment.recommend.viewholder.RecommendViewPool;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.SplashImageHelper;
import com.iflytek.ui.helper.SplashImageHelper.SplashImageSet;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.leavewordboard.LeaveWordDetailActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailEntity;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.upgrade.UpgradeManager;
import com.iflytek.utility.AppRuntime;
import com.iflytek.utility.FileUtils;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.SettingsHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlOpener;
import com.iflytek.views.InterceptTouchFramLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 程序启动
 * 
 */
public class SplashActivity extends AnimationActivity implements View.OnClickListener, InterceptTouchFramLayout.TouchInterceptListener
{
    
    /**
     * The push message taken from the launch intent's "from_msg_start_msg" extra. It is set only
     * when the launch is neither the contact-ring entry nor the "mine" entry, and a non-null value
     * is what makes onCreate schedule MESSAGE_INIT_PUSH_START instead of the normal home routing.
     */
    private BaiduPushMessage pushMessage = null;
    
    /**
     * Chosen once in onCreate. The contact-ring extra wins over the "mine" tab, and that wins over
     * a push message; goToHome reads value 1 to open page "40".
     */
    private int launchMode = 0;// 0:正常, 1:“我的”入口, 2:通知栏消息, 3:设置联系人铃声
    
    /**
     * Receives download-complete and config-changed broadcasts while the splash is visible. It is
     * created and registered near the end of onCreate.
     */
    private SplashReceiver receiver = null;
    
    /**
     * Guards the unregister call in onDestroy. onCreate returns early while the use-clause dialog
     * is open, so in that case nothing was registered and unregistering would throw.
     */
    private boolean receiverRegistered = false;
    
    /**
     * 内部消息通信类
     * 
     */
    private static final class SplashHandler extends Handler
    {
        /**
         * Message codes for SplashHandler. onCreate and the ad logic post them with delays, so
         * each step runs on the main thread in order of its due time.
         */
        private static final int MESSAGE_INIT_OTHERS = 1;// 初始化第三方组件
        private static final int MESSAGE_INIT_PUSH_START = 2;// 通知栏消息
        private static final int MESSAGE_INIT_CONTACT_SET = 3;// 设置联系人铃声
        private static final int MESSAGE_UNINIT_VIEWS = 4;// 预加载view
        private static final int MESSAGE_WAIT_GOTO_HOME = 5;// 返回首页
        private static final int MESSAGE_WAIT_SPLASH_CONFIG_RES = 6;// 等待闪屏配置返回
        
        /**
         * Held weakly so that delayed messages still queued after the activity finishes do not
         * keep it alive. handleMessage drops the message once the referent has been collected.
         */
        private WeakReference<SplashActivity> activityRef;
        
        public SplashHandler(SplashActivity activity)
        {
            activityRef = new WeakReference<SplashActivity>(activity);
        }
        
        /**
         * Dispatches each delayed start-up step to the activity. Routing cases start the next
         * screens and then call finish, so each launch ends in exactly one of the push,
         * contact-set or goToHome paths.
         */
        @Override
        public final void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Null when the activity has already been garbage-collected; pending messages then do
            // nothing.
            SplashActivity activity = activityRef.get();
            if (null == activity)
            {
                return;
            }
            
            switch (msg.what)
            {
                case MESSAGE_INIT_OTHERS:// 初始化第三方组件
                    activity.init3rdParty();
                    break;
                    
                case MESSAGE_INIT_PUSH_START:// 通知栏消息
                {
                    // Two system-user sub types bypass the two-screen stack and open the home
                    // screen straight on page "20". Sub type "27" also sets the mvtalent flag,
                    // while "32" does not.
                    if (activity.pushMessage != null && activity.pushMessage.isSystemUserMessage()
                            && "27".equals(activity.pushMessage.mMsgSubType))
                    {
                        // 推荐 mv 达人
                        Intent pushMvIntent = new Intent(activity, HomeTabFragmentActivity.class);
                        pushMvIntent.putExtra("key_push_pageid", "20");
                        pushMvIntent.putExtra("key_push_pageid_mvtalent", true);
                        activity.startActivity(pushMvIntent);
                    }
                    else if (activity.pushMessage != null && activity.pushMessage.isSystemUserMessage()
                            && "32".equals(activity.pushMessage.mMsgSubType))
                    {
                        Intent pushMvIntent = new Intent(activity, HomeTabFragmentActivity.class);
                        pushMvIntent.putExtra("key_push_pageid", "20");
                        activity.startActivity(pushMvIntent);
                    }
                    else
                    {
                        // The general push path builds a two-entry stack. intents[0] is always the
                        // home screen on page "00". intents[1] is filled only when a detail screen
                        // can be built from the message, and stays null otherwise.
                        Intent targetIntent = null;
                        // Reads the same extra that onCreate used to fill pushMessage, so it acts
                        // as a second check that the launch intent still carries a message.
                        BaiduPushMessage msgMode = (BaiduPushMessage) activity.getIntent().getSerializableExtra("from_msg_start_msg");
                        Intent[] intents = new Intent[2];
                        intents[0] = new Intent(activity, HomeTabFragmentActivity.class);
                        intents[0].putExtra("key_push_pageid", "00");
                        
                        if (msgMode != null)
                        {
                            if (activity.pushMessage != null && !StringUtils.isEmpty(activity.pushMessage.mID))
                            {
                                // Location tag passed on to most detail screens, formed from a
                                // fixed prefix plus the message description.
                                String tagLoc = "消息|" + activity.pushMessage.getDescription();
                                if (activity.pushMessage.isNotification())
                                {
                                    String sub_type = activity.pushMessage.mMsgSubType;
                                    LogUtil.debug("", "enter msgpage : " + activity.pushMessage.mTitle);
                                    // Sub types "4" and "10" both open the in-app web screen. Each
                                    // needs a non-empty URL in the metadata; without one
                                    // targetIntent stays null and only the home screen opens.
                                    if ("4".equals(sub_type))
                                    {
                                        if (activity.pushMessage.mMetaData != null)
                                        {
                                            String url = activity.pushMessage.mMetaData.mUrl;
                                            if (!StringUtils.isEmpty(url))
                                            {
                                                targetIntent = new Intent(activity, KuRingCordovaActivity.class);
                                                targetIntent.putExtra("link_url", url);
                                                targetIntent.putExtra("title", activity.pushMessage.mTitle);
                                                targetIntent.putExtra("sub_title", activity.pushMessage.mDescription);
                                                targetIntent.putExtra("actid", activity.pushMessage.mMetaData.mID);
                                                targetIntent.putExtra("tag_loc", tagLoc);
                                            }
                                        }
                                    }
                                    else if ("5".equals(sub_type))
                                    {
                                        // Sub type "5" needs a non-empty metadata ID and packs its
                                        // arguments into a Bundle under "come_from_seekringtab",
                                        // not as loose extras.
                                        if (activity.pushMessage.mMetaData != null && !StringUtils.isEmpty(activity.pushMessage.mMetaData.mID))
                                        {
                                            targetIntent = new Intent(activity, SeekRingDetailActivity.class);
                                            Bundle ask_bundle = new Bundle();
                                            ask_bundle.putString("askring_id", activity.pushMessage.mMetaData.mID);
                                            ask_bundle.putString("from_type", "from_type_msg");
                                            ask_bundle.putString("formsg_requesturl", activity.pushMessage.mBurl);
                                            ask_bundle.putString("tag_loc", tagLoc);
                                            targetIntent.putExtra("come_from_seekringtab", ask_bundle);
                                        }
                                    }
                                    else if ("6".equals(sub_type) || "7".equals(sub_type))
                                    {
                                        // Sub types "6"/"7" and "8" open the same detail screen
                                        // and differ only in the "kuring_res_type" value they
                                        // pass, "3" or "2".
                                        if (activity.pushMessage.mMetaData != null && !StringUtils.isEmpty(activity.pushMessage.mMetaData.mID))
                                        {
                                            targetIntent = new Intent(activity, KuRingDetailActivity.class);
                                            Bundle kuring_bundle = new Bundle();
                                            kuring_bundle.putString("kuring_res_id", activity.pushMessage.mMetaData.mID);
                                            kuring_bundle.putString("kuring_res_type", "3");
                                            kuring_bundle.putString("kuring_request_url", activity.pushMessage.mBurl);
                                            kuring_bundle.putString("from_pid", "7");
                                            kuring_bundle.putString("from_pname", "消息");
                                            kuring_bundle.putString("tag_loc", tagLoc);
                                            targetIntent.putExtra("key_item", kuring_bundle);
                                        }
                                    }
                                    else if ("8".equals(sub_type))
                                    {
                                        if (activity.pushMessage.mMetaData != null && !StringUtils.isEmpty(activity.pushMessage.mMetaData.mID))
                                        {
                                            targetIntent = new Intent(activity, KuRingDetailActivity.class);
                                            Bundle kuring_bundle = new Bundle();
                                            kuring_bundle.putString("kuring_res_id", activity.pushMessage.mMetaData.mID);
                                            kuring_bundle.putString("kuring_res_type", "2");
                                            kuring_bundle.putString("kuring_request_url", activity.pushMessage.mBurl);
                                            kuring_bundle.putString("from_pid", "7");
                                            kuring_bundle.putString("from_pname", "消息");
                                            kuring_bundle.putString("tag_loc", tagLoc);
                                            targetIntent.putExtra("key_item", kuring_bundle);
                                        }
                                    }
                                    else if ("9".equals(sub_type))
                                    {
                                        if (activity.pushMessage.mMetaData != null && !StringUtils.isEmpty(activity.pushMessage.mMetaData.mID))
                                        {
                                            // Ring detail gets a StatInfo built from the message
                                            // ID and description, and "reqforcomment" false.
                                            targetIntent = new Intent(activity, RingDetailActivity.class);
                                            targetIntent.putExtra("workid", activity.pushMessage.mMetaData.mID);
                                            targetIntent.putExtra("from_type", "msg");
                                            targetIntent.putExtra("formsg_requesturl", activity.pushMessage.mBurl);
                                            StatInfo statInfo = new StatInfo(tagLoc, activity.pushMessage.mID, activity.pushMessage.getDescription(),
                                                    NewStat.LOCTYPE_MSG, activity.pushMessage.mID, NewStat.OBJTYPE_RING, 0);
                                            targetIntent.putExtra("statinfo", statInfo);
                                            targetIntent.putExtra("reqforcomment", false);
                                        }
                                    }
                                    else if ("10".equals(sub_type))
                                    {
                                        if (activity.pushMessage.mMetaData != null && !StringUtils.isEmpty(activity.pushMessage.mMetaData.mUrl))
                                        {
                                            targetIntent = new Intent(activity, KuRingCordovaActivity.class);
                                            targetIntent.putExtra("link_url", activity.pushMessage.mMetaData.mUrl);
                                            targetIntent.putExtra("title", activity.pushMessage.mTitle);
                                            targetIntent.putExtra("sub_title", activity.pushMessage.mDescription);
                                            targetIntent.putExtra("actid", activity.pushMessage.mMetaData.mID);
                                            targetIntent.putExtra("tag_loc", tagLoc);
                                        }
                                    }
                                    else if ("12".equalsIgnoreCase(sub_type))
                                    {
                                        // Sub type "12" needs no metadata. It opens the
                                        // create-work screen with a flag saying the entry came
                                        // from the splash.
                                        targetIntent = new Intent(activity, CreateWorkActivity.class);
                                        Bundle tts_bundle = new Bundle();
                                        tts_bundle.putBoolean("key_enter_from_splash", true);
                                        tts_bundle.putString("tag_loc", tagLoc);
                                        targetIntent.putExtra("tts_bundle_param", tts_bundle);
                                    }
                                    else if ("13".equalsIgnoreCase(sub_type))
                                    {
                                        targetIntent = new Intent(activity, TextSearchActivity.class);
                                    }
                                    else if ("14".equalsIgnoreCase(sub_type))
                                    {
                                        // Sub types "14" through "18" read mMetaData fields
                                        // directly, without the null check the earlier sub types
                                        // make.
                                        targetIntent = new Intent(activity, SearchResultActivity.class);
                                        targetIntent.putExtra("msg_key", activity.pushMessage.mMetaData.mTxt);
                                        targetIntent.putExtra("request_url", activity.pushMessage.mBurl);
                                        targetIntent.putExtra("key_psrc", "7");
                                        targetIntent.putExtra("tag_loc", tagLoc);
                                    }
                                    else if ("15".equalsIgnoreCase(sub_type))
                                    {
                                        targetIntent = new Intent(activity, RingshowDetailActivity.class);
                                        targetIntent.putExtra("ringshow_id", activity.pushMessage.mMetaData.mID);
                                        targetIntent.putExtra("from_msg", true);
                                        targetIntent.putExtra("ringshow_msgurl", activity.pushMessage.mBurl);
                                        targetIntent.putExtra("tag_loc", tagLoc);
                                    }
                                    else if ("16".equalsIgnoreCase(sub_type))
                                    {
                                        targetIntent = new Intent(activity, RingShowActDetailActivity.class);
                                        RingShowAct act = new RingShowAct();
                                        act.id = activity.pushMessage.mMetaData.mID;
                                        act.name = activity.pushMessage.mTitle;
                                        targetIntent.putExtra("tag_act", act);
                                        targetIntent.putExtra("from_msg", true);
                                        targetIntent.putExtra("tag_msgurl", activity.pushMessage.mBurl);
                                        targetIntent.putExtra("tag_loc", tagLoc);
                                    }
                                    else if ("18".equals(sub_type))
                                    {
                                        targetIntent = new Intent(activity, PhoneShowDetailActivity.class);
                                        targetIntent.putExtra("id", activity.pushMessage.mMetaData.mID);
                                        targetIntent.putExtra("from", 1);
                                        targetIntent.putExtra("tag_loc", tagLoc);
                                    }
                                    else if ("17".equals(sub_type))
                                    {
                                        // Sub type "17" opens the same act detail screen as "16"
                                        // but marks res_type "pgc" and sends no message URL or
                                        // from_msg flag.
                                        targetIntent = new Intent(activity, RingShowActDetailActivity.class);
                                        RingShowAct act = new RingShowAct();
                                        act.id = activity.pushMessage.mMetaData.mID;
                                        act.name = activity.pushMessage.mTitle;
                                        targetIntent.putExtra("tag_act", act);
                                        targetIntent.putExtra("tag_loc", tagLoc);
                                        targetIntent.putExtra("res_type", "pgc");
                                    }
                                }
                                else if (activity.pushMessage.isSystemUserMessage())
                                {
                                    // System-user messages are routed only when they carry a user
                                    // ID. Without one, targetIntent stays null and only the home
                                    // screen opens.
                                    String userID = activity.pushMessage.mUserID;
                                    if (!StringUtils.isEmpty(userID))
                                    {
                                        if ("18".equals(activity.pushMessage.mMsgSubType))
                                        {
                                            // The metadata "bt" value picks how the URL opens: "0"
                                            // stacks the in-app web screen on top of home, and "1"
                                            // hands the URL to UrlOpener without setting
                                            // targetIntent. Any other value opens just the home
                                            // screen.
                                            if (activity.pushMessage.mMetaData != null
                                                    && StringUtils.isNotEmpty(activity.pushMessage.mMetaData.mUrl))
                                            {
                                                // 通知即时查看网页消息
                                                if ("0".equals(activity.pushMessage.mMetaData.bt))
                                                {
                                                    targetIntent = new Intent(activity, KuRingCordovaActivity.class);
                                                    targetIntent.putExtra("link_url", activity.pushMessage.mMetaData.mUrl);
                                                    targetIntent.putExtra("title", activity.pushMessage.mTitle);
                                                    targetIntent.putExtra("sub_title", activity.pushMessage.mDescription);
                                                    targetIntent.putExtra("actid", activity.pushMessage.mMetaData.mID);
                                                    targetIntent.putExtra("tag_loc", tagLoc);
                                                }
                                                else if ("1".equals(activity.pushMessage.mMetaData.bt))
                                                {
                                                    UrlOpener.open(activity, activity.pushMessage.mMetaData.mUrl);
                                                }
                                            }
                                        }
                                        else if ("23".equals(activity.pushMessage.mMsgSubType) || "24".equals(activity.pushMessage.mMsgSubType))
                                        {
                                            // 留言板
                                            if (activity.pushMessage.mMetaData != null)
                                            {
                                                targetIntent = new Intent(activity, LeaveWordDetailActivity.class);
                                                targetIntent.putExtra("wordid", activity.pushMessage.mMetaData.mID);
                                                targetIntent.putExtra("tag_loc", tagLoc);
                                            }
                                        }
                                        else if ("25".equalsIgnoreCase(activity.pushMessage.mMsgSubType))
                                        {
                                            if (activity.pushMessage.mMetaData != null)
                                            {
                                                targetIntent = new Intent(activity, RingshowDetailActivity.class);
                                                targetIntent.putExtra("ringshow_id", activity.pushMessage.mMetaData.mID);
                                                targetIntent.putExtra("tag_loc", tagLoc);
                                            }
                                        }
                                        else if ("28".equals(activity.pushMessage.mMsgSubType))
                                        {
                                            // Sub type "28" opens the act detail screen when an ID
                                            // is present. Otherwise it falls back to the message
                                            // list for the category that matches the sub type.
                                            if (activity.pushMessage.mMetaData != null && !StringUtils.isEmpty(activity.pushMessage.mMetaData.mID))
                                            {
                                                targetIntent = new Intent(activity, RingShowActDetailActivity.class);
                                                RingShowAct act = new RingShowAct();
                                                act.id = activity.pushMessage.mMetaData.mID;
                                                targetIntent.putExtra("tag_act", act);
                                                targetIntent.putExtra("from_msg", true);
                                                targetIntent.putExtra("tag_loc", tagLoc);
                                            }
                                            else
                                            {
                                                targetIntent = new Intent(activity, MyMessageActivity.class);
                                                Q_unread_msgtype_count_Result result = new Q_unread_msgtype_count_Result();
                                                targetIntent.putExtra("msg_category",
                                                        result.getCategoryByType(activity.pushMessage.mMsgSubType));
                                                targetIntent.putExtra("tag_loc", tagLoc);
                                                targetIntent.putExtra("userid", userID);
                                            }
                                        }
                                        else if ("30".equals(activity.pushMessage.mMsgSubType))
                                        {
                                            if (activity.pushMessage.mMetaData != null)
                                            {
                                                AccountInfo actInfo = new AccountInfo();
                                                actInfo.mId = activity.pushMessage.mMetaData.mFID;
                                                actInfo.mNickName = activity.pushMessage.mMetaData.mFN;
                                                targetIntent = new Intent(activity, UserMainPageActivity.class);
                                                targetIntent.putExtra("bindinfo", actInfo);
                                                targetIntent.putExtra("isme", false);
                                                targetIntent.putExtra("key_fromtype", "fromtype_ringshow_talent");
                                            }
                                        }
                                        else if ("31".equals(activity.pushMessage.mMsgSubType))
                                        {
                                            // Sub type "31" starts the home screen itself on page
                                            // "2" with the coupon flag and leaves targetIntent
                                            // null, so the later step still starts intents[0] as
                                            // well.
                                            Intent pushMvIntent = new Intent(activity, HomeTabFragmentActivity.class);
                                            pushMvIntent.putExtra("key_push_mv_coupon", true);
                                            pushMvIntent.putExtra("key_push_pageid", "2");
                                            pushMvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(pushMvIntent);
                                        }
                                        else if ("33".equals(activity.pushMessage.mMsgSubType))
                                        {
                                            // vip会员页面
                                            targetIntent = new Intent(activity, MVMemberCenterActivity.class);
                                        }
                                        else
                                        { // 消息
                                            // Any other sub type goes to the category-specific
                                            // message list when getCategoryByType knows the sub
                                            // type. Otherwise it goes to the general message
                                            // screen; both get the tag and user ID.
                                            Q_unread_msgtype_count_Result result = new Q_unread_msgtype_count_Result();
                                            Q_unread_msgtype_count_Result.UserMessageCategory categoryItem = result.getCategoryByType(activity.pushMessage.mMsgSubType);
                                            if (categoryItem != null)
                                            {
                                                targetIntent = new Intent(activity, MyMessageActivity.class);
                                                targetIntent.putExtra("msg_category", categoryItem);
                                            }
                                            else
                                            {
                                                targetIntent = new Intent(activity, MessageActivity.class);
                                            }
                                            targetIntent.putExtra("tag_loc", tagLoc);
                                            targetIntent.putExtra("userid", userID);
                                        }
                                    }
                                }
                            }
                            
                            if (targetIntent != null)
                            {
                                intents[1] = targetIntent;
                            }
                        }
                        
                        // Home is started before the detail screen, so the detail screen sits on
                        // top and Back from it lands on the home screen, not on the finished
                        // splash.
                        if (intents[1] != null)
                        {
                            activity.startActivity(intents[0]);
                            activity.startActivity(intents[1]);
                        }
                        else
                        {
                            activity.startActivity(intents[0]);
                        }
                    }
                    
                    // Reached on every push branch. The splash always leaves the stack once the
                    // push has been dispatched.
                    activity.finish();
                }
                    break;
                
                case MESSAGE_INIT_CONTACT_SET: // 通讯录入口
                {
                    // Contact-ring entry stacks the home screen on page "40" under the contact
                    // ring-setting screen, so leaving that screen returns to home.
                    Intent[] twoIntent = new Intent[2];
                    twoIntent[0] = new Intent(activity, HomeTabFragmentActivity.class);
                    twoIntent[0].putExtra("key_push_pageid", "40");
                    
                    twoIntent[1] = new Intent(activity, SetRingForContactsActivity.class);
                    
                    activity.startActivity(twoIntent[0]);
                    activity.startActivity(twoIntent[1]);
                    
                    activity.finish();
                }
                    break;
                    
                case MESSAGE_UNINIT_VIEWS:
                {  // view缓存池
                    // The view pool is process-wide. Once filled on one launch, later launches in
                    // the same process skip the ten-round inflation.
                    if (RecommendViewPool.getInstance().preloaded)
                    {
                        LogUtil.debug("yychai", "init: not inited");
                        return;
                    }
                    
                    long start = System.currentTimeMillis();
                    // Each of the 10 rounds inflates the same item layout six times, once per
                    // holder type, giving 60 cached holders. The application context is used so
                    // the cached views do not reference this activity.
                    for (int i = 0; i < 10; i++)
                    {
                        View view=LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.recommend_item_layout, null);
                        RecommendViewPool.getInstance().ringChildHolders.add(new RingChildItemHolder(view));
                        View view2=LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.recommend_item_layout, null);
                        RecommendViewPool.getInstance().albumRowHolders.add(new AlbumRowItemHolder(view2));
                        View view3=LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.recommend_item_layout, null);
                        RecommendViewPool.getInstance().musicianHolders.add(new MusicianItemHolder(view3));
                        View view4=LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.recommend_item_layout, null);
                        RecommendViewPool.getInstance().subjectHolders.add(new KuRingSubjectItemHolder(view4));
                        View view5=LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.recommend_item_layout, null);
                        RecommendViewPool.getInstance().albumGridHolders.add(new AlbumGridItemHolder(view5));
                        View view6=LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.recommend_item_layout, null);
                        RecommendViewPool.getInstance().mvGridHolders.add(new MvGridItemHolder(view6));
                    }
                    LogUtil.debug("yychai", "init: perload view total time:" + (System.currentTimeMillis() - start));
                    // Set only after the loop completes, so a launch that dies mid-loop leaves the
                    // pool to be filled again next time.
                    RecommendViewPool.getInstance().preloaded = true;
                }break;
                
                // Scheduled at 1500 ms by onCreate and rescheduled by showAd and goToHome itself;
                // goToHome decides whether to wait longer or leave.
                case MESSAGE_WAIT_GOTO_HOME:
                    activity.goToHome();
                    break;
                    
                // The 5000 ms timeout from onCreate. It makes the ad decision even when no
                // config-changed broadcast arrives, and the receiver removes it when the broadcast
                // comes first.
                case MESSAGE_WAIT_SPLASH_CONFIG_RES:
                    activity.showAd();
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * Built during field initialisation on the thread that constructs the activity. The default
     * Handler constructor binds to that thread's looper, so all steps run on the main thread.
     */
    private Handler messageHandler = new SplashHandler(this);
    
    /**
     * Left empty, so the base class's hook does no work for this screen.
     */
    @Override
    protected void addToStack()
    { }
    
    /**
     * 初始化第三方组件
     */
    private void init3rdParty()
    {
        
        // Runs from MESSAGE_INIT_OTHERS 500 ms after onCreate, off the critical path of drawing
        // the first frame. Location is switched off before the speech utility is created.
        Setting.setLocationEnable(false);// 关闭定位
        
        SpeechUtility.createUtility(SplashActivity.this,
                                    "engine_mode=msc,appid=YOUR_APP_ID,server_url=http://rdc.openspeech.cn:1028/src.htm,prot_ver=50");
        
        ThreadHelper.execute(new Runnable() {
            
            @Override
            public void run()
            {
                // 关键词历史和原始热词初始化
                KeyWordHistory.getInstance().postInit();
            }
        });
        
        KeyWordHistory.getInstance().postInit();
        
        // CacheManager and StatHelper keep process-wide static instances. They are created only
        // when absent, so a relaunch in the same process reuses the existing ones.
        if (CacheManager.instance == null)
        {
            CacheManager.instance = new CacheManager();
        }
        
        // The four MyApplication init calls are named as asynchronous and are started here without
        // waiting for any of them.
        MyApplication.getInstance().initAccountAsync();
        
        MyApplication.getInstance().initRingDataAsync();
        
        MyApplication.getInstance().initConfigAsync();
        
        MyApplication.getInstance().initCacheAsync();
        
        if (StatHelper.instance == null)
        {
            StatHelper.instance = new StatHelper();
        }
        
        // Reset on every launch, so a count left by an earlier session in the same process does
        // not carry over.
        StatHelper.instance.timeoutCounter = 0;// 重置超时计数
        
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any posted notification with ID 4 from this app's notification manager.
        nm.cancel(4);// 取消通知
        
        LikeStateHelper mLikeStateHelper = LikeStateHelper.getInstance();
        Date registDate = new Date();
        SimpleDateFormat sdF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's date formatted as yyyy-MM-dd is compared with the date stored under "day_reg".
        // The daily register counts as still pending unless they match, so a missing key, whose
        // default can never match a formatted date, marks it pending.
        String date = sdF.format(registDate);
        
        String localDate = mLikeStateHelper.getPreferences().getString(
                                                  "day_reg",
                                                  "");
        
        // A case-insensitive compare works the same as equals here, since both strings hold only
        // digits and dashes.
        if (localDate.equalsIgnoreCase(date))
        {
            mLikeStateHelper.dailyRegisterPending = false;
        }
        else
        {
            mLikeStateHelper.dailyRegisterPending = true;
        }
        
    }
    
    /**
     * Placeholder view hidden once a real splash image has been set, either from a local file in
     * onCreate or from a finished download.
     */
    private View defaultView;
    
    /**
     * Clicks on it open the selected image's link through onClick.
     */
    private SimpleDraweeView splashImageView;
    
    /**
     * Fetched lazily from AdManager the first time showAd runs.
     */
    private SplashAdLoader adController;
    
    private SplashAdView adView;
    
    /**
     * Its splashImagesResult holds the splash image list that onCreate filters and onDestroy
     * cleans up.
     */
    private SplashImageHelper splashImageHelper;
    
    /**
     * Non-null only when onCreate had to start a download; onDestroy stops it.
     */
    private MultiFileDownloader fileDownloader;
    
    /**
     * The image set shown or being downloaded. onClick and reportSplashStat read its current item
     * and link, and return quietly when it is null.
     */
    private SplashImageSet splashSelection;
    
    private boolean homeStarted;
    
    /**
     * True from onCreate, when the ad layout is used, until showAd runs once. While true, goToHome
     * polls every 100 ms instead of leaving.
     */
    private boolean waitingForAd;
    
    /**
     * True after an ad has actually been shown. goToHome then delays one more 500 ms step and
     * clears it before leaving.
     */
    private boolean adReady;
    
    /**
     * Sets up the splash screen and schedules every later start-up step; control then returns to
     * the main looper, which runs the delayed handler messages.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The first start asks for the use clause: the start-up that waits for it runs on agreement.
        if (!UseClauseDialog.hasAgreed(this))
        {
            // Until the clause is agreed, nothing else in onCreate runs: no receiver, no handler
            // messages, no background work. Agreeing calls recreate, which runs onCreate again
            // from the start, and refusing finishes the activity.
            UseClauseDialog clauseDialog = new UseClauseDialog(this);
            clauseDialog.setOnUseClauseListener(new UseClauseDialog.OnUseClauseListener() {
                @Override
                public void onUseClauseResult(boolean agree)
                {
                    if (agree)
                    {
                        recreate();
                    }
                    else
                    {
                        finish();
                    }
                }
            });
            clauseDialog.show();
            return;
        }

        ConfigManager configMgr = ConfigManager.getInstance();
        // When a ring config exists, the play index is put back to 0 on each launch and saved with
        // commit.
        if (configMgr.contains("ring_config"))
        {
            configMgr.putInt("play_ring_index", 0);
            ConfigManager.commit();
        }
        
        // 检测本次进入入口
        Intent lastIntent = getIntent();
        // The "launcherTab" extra equal to "mine" selects enterType 2, which later becomes
        // launchMode 1 unless the contact-ring extra is also set.
        int enterType = 1; // 1 默认入口, 2 “我的”入口
        if (lastIntent != null)
        {
            Bundle bundle = lastIntent.getExtras();
            if (bundle != null)
            {
                String entryType = bundle.getString("launcherTab");
                if ("mine".equals(entryType))
                {
                    enterType = 2;
                }
            }
        }
        
        // Local data and service start-up run on a worker thread so that onCreate can finish
        // quickly. The IME recommend flag is read from the same preferences file used below for
        // the version check.
        ThreadHelper.execute(new Runnable() {
            
            @Override
            public void run()
            {
                // 设置了输入法推荐铃声标记时，清除推荐铃声
                SharedPreferences prefer = getSharedPreferences(
                                                                "start_client_log_file",
                                                                Context.MODE_PRIVATE);
                if (prefer.getBoolean(
                                      "key_ime_recommend_ring",
                                      false))
                {
                    MyApplication.getInstance().imeRecommendRing = null;
                }
                
                KuRingManagerService.initialize(SplashActivity.this);
                
                KuRingManagerService.prepareLocalData(SplashActivity.this);
                
                MyApplication.getInstance().simType = "" + RingResItem.getSimType(BliManager.getInstance().getSimInfo());
                KuRingManagerService.startBackgroundWork(SplashActivity.this);
            }
        });
        
        // Only the ad layout starts the wait for ad config. In the other case waitingForAd stays
        // false, so goToHome leaves as soon as its 1500 ms message arrives.
        if (!AdManager.isSplashAdClosed())
        {
            setContentView(R.layout.splash_layout_ad);
            messageHandler.sendEmptyMessageDelayed(SplashHandler.MESSAGE_WAIT_SPLASH_CONFIG_RES, 5000);
            waitingForAd = true;
        }
        else
        {
            setContentView(R.layout.splash_layout);
        }
        
        boolean isUpgrade = false;
        // 客户端版本变化时处理升级
        SharedPreferences sharedPre = getSharedPreferences(
                                                           "start_client_log_file",
                                                           Context.MODE_PRIVATE);
        String oldVersion = sharedPre.getString(
                                                "start_client_version",
                                                null);
        // A missing stored version or one that differs from the hard-coded string marks this
        // launch as an upgrade. The new value is then saved, so UpgradeManager.onClientUpgraded
        // runs once per version change, not on every launch.
        if (TextUtils.isEmpty(oldVersion) || !oldVersion.equalsIgnoreCase("6.4.05"))
        {
            isUpgrade = true;
        }
        
        // 保存当前版本
        sharedPre.edit().putString(
                                   "start_client_version",
                                   "6.4.05").apply();
        
        if (isUpgrade)
        {
            UpgradeManager.onClientUpgraded();
        }
        
        splashImageView = (SimpleDraweeView) findViewById(R.id.splash_imageview);
        splashImageView.setOnClickListener(this);
        defaultView = findViewById(R.id.splash_default_view);
        
        // 处理闪屏图片数据
        splashImageHelper = new SplashImageHelper(this);
        SplashImageSet validImages = null;
        QuerySplashImagesResult imagesResult = splashImageHelper.splashImagesResult;
        // An image qualifies only when it is non-null, valid and inside its display window. With,
        // say, three items of which one is expired, validList holds two and becomes the selection.
        if (imagesResult != null && !imagesResult.isEmpty())
        {
            // 筛选有效且在展示时间内的图片
            List<SplashImageItem> imageList = imagesResult.getImageList();
            List<SplashImageItem> validList = new ArrayList<SplashImageItem>();
            for (int i = 0, len = imageList.size(); i < len; i++)
            {
                SplashImageItem item = imageList.get(i);
                if (item != null && item.isValid() && item.isInTime())
                {
                    validList.add(item);
                }
            }
            if (!validList.isEmpty())
            {
                validImages = new SplashImageSet(validList);
            }
        }
        splashSelection = validImages;
        // When no cached image qualifies, the helper picks one to fetch, and only its current item
        // is downloaded. The splash keeps the default view for now, and SplashReceiver shows the
        // picture if the download finishes while the screen is still up.
        if (splashSelection == null)
        {
            // 未找到合适图片，启动下载
            splashSelection = splashImageHelper.getImageToDownload();
            if (splashSelection != null)
            {
                SplashImageItem target = splashSelection.getCurrentItem();
                if (target != null)
                {
                    fileDownloader = new MultiFileDownloader(this);
                    List<DownloadFileItem> tasks = new ArrayList<DownloadFileItem>();
                    tasks.add(target.toFileItem());
                    fileDownloader.setFileItems(tasks);
                    fileDownloader.start();
                }
            }
            
        }
        else
        {
            // 找到了
            String filePath = splashSelection.getLocalPath();
            // A selection whose local file is missing leaves the default view in place rather than
            // showing a broken image.
            if (!TextUtils.isEmpty(filePath))
            {
                File imgFile = new File(filePath);
				if (imgFile.exists()) {
					splashImageView.setImageURI(Uri.fromFile(imgFile));
					if (defaultView != null) {
						defaultView.setVisibility(View.GONE);
					}
				}
            }
        }

        // 首发渠道标识
        boolean firstReleaseShown = false;
        // Maps the build channel code to a first-release badge; codes not listed leave
        // defaultImage at 0 and show nothing.
        if (ChannelConfig.channelLogoEnabled) {
            int defaultImage = 0;
            String channelCode = ChannelConfig.channel;
            switch (channelCode) {
                case "0100009988MSC":
                    defaultImage = R.drawable.anzhishichang_shoufa;
                    break;
                case "0100009928MSC":
                case "0100009989MSC":
                case "0100009962MSC":
                    defaultImage = R.drawable.baidushoujizhushou_lianhe_shoufa;
                    break;
                case "0100009995MSC":
                    defaultImage = R.drawable.huawei_shoufa;
                    break;
                case "0100009990MSC":
                    defaultImage = R.drawable.kupaishoufa;
                    break;
                case "0100009992MSC":
                    defaultImage = R.drawable.lianxiangshangdian_shoufa;
                    break;
                case "0100009897MSC":
                    defaultImage = R.drawable.ppzhushou_shoufa;
                    break;
                case "0100009869MSC":
                    defaultImage = R.drawable.sougoushoujizhushou_shoufa;
                    break;
                case "0100009821MSC":
                    defaultImage = R.drawable.taobaoshoujizhushou_shoufa;
                    break;
                case "0100009785MSC":
                    defaultImage = R.drawable.yiyonghui_shoufa;
                    break;
                case "0100009978MSC":
                    defaultImage = R.drawable.yingyongbao_shoufa;
                    break;
                case "0100009997MSC":
                    defaultImage = R.drawable.qihushoujizhushou_shoufa;
                    break;
                case "0100009665MSC":
                    defaultImage = R.drawable.leshishangdian_shoufa;
                    break;
                case "0500009998MSC":
                    defaultImage = R.drawable.xiaomishoujizhushou_shoufa;
                    break;
                default:
                    break;
            }
            if (defaultImage > 0) {
                ImageView imageView = (ImageView) findViewById(R.id.first_release);
                imageView.setImageResource(defaultImage);
                imageView.setVisibility(View.VISIBLE);
                firstReleaseShown = true;
            }
        }

        // 日常运营下slogan，仅在未显示首发标识时展示
        if (!firstReleaseShown && ChannelConfig.channelLogoEnabled) {
            int defaultImage = 0;
            switch (ChannelConfig.channel) {
                case "0100009862MSC":
                case "0100009860MSC":
                case "0100009859MSC":
                    defaultImage = R.drawable.baidushoujizhushou_lianhe_shoufa;
                    break;
                case "0100009855MSC":
                    defaultImage = R.drawable.huawei_shoufa;
                    break;
                case "0500009850MSC":
                    defaultImage = R.drawable.ppzhushou_shoufa;
                    break;
                case "0100009858MSC":
                    defaultImage = R.drawable.qihushoujizhushou_shoufa;
                    break;
                case "0500009989MSC":
                    defaultImage = R.drawable.yiyonghui_shoufa;
                    break;
                case "0500009995MSC":
                    defaultImage = R.drawable.sougoushoujizhushou_shoufa;
                    break;
                case "0100009856MSC":
                    defaultImage = R.drawable.anzhishichang_shoufa;
                    break;
                case "0500009849MSC":
                    defaultImage = R.drawable.leshishangdian_shoufa;
                    break;
                case "0500009848MSC":
                    defaultImage = R.drawable.lianxiangshangdian_shoufa;
                    break;
                case "0100009861MSC":
                    defaultImage = R.drawable.yingyongbao_shoufa;
                    break;
                case "0500009998MSC":
                    defaultImage = R.drawable.xiaomishoujizhushou_shoufa;
                    break;
                case "0100009717MSC":
                    defaultImage = R.drawable.baidushoujizhushou_lianhe_shoufa;
                    break;
                case "0100009716MSC":
                    defaultImage = R.drawable.huawei_shoufa;
                    break;
                case "0500009845MSC":
                    defaultImage = R.drawable.ppzhushou_shoufa;
                    break;
                case "0100009718MSC":
                    defaultImage = R.drawable.qihushoujizhushou_shoufa;
                    break;
                case "0500009846MSC":
                    defaultImage = R.drawable.sougoushoujizhushou_shoufa;
                    break;
                case "0500009881MSC":
                    defaultImage = R.drawable.yiyonghui_shoufa;
                    break;
                case "0100009709MSC":
                    defaultImage = R.drawable.anzhishichang_shoufa;
                    break;
                case "0500009847MSC":
                    defaultImage = R.drawable.leshishangdian_shoufa;
                    break;
                case "0100009714MSC":
                    defaultImage = R.drawable.lianxiangshangdian_shoufa;
                    break;
                case "0100009719MSC":
                    defaultImage = R.drawable.yingyongbao_shoufa;
                    break;
                case "0100009715MSC":
                    defaultImage = R.drawable.xiaomishoujizhushou_shoufa;
                    break;
                default:
                    break;
            }
            if (defaultImage > 0) {
                ImageView imageView = (ImageView) findViewById(R.id.splash_slogan);
                if (imageView != null) {
                    imageView.setImageResource(defaultImage);
                }
            }
        }
        
        // Listens for downloads finishing, for config changes that trigger the ad, and for a
        // query-uid action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MultiFileDownloader.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction("broadcast_query_uid");
        intentFilter.addAction("kyls.cfg.changed");
        receiver = new SplashReceiver();
        this.registerReceiver(receiver, intentFilter);
        receiverRegistered = true;
        
        launchMode = 0;
        // Contact-ring entry takes priority over the "mine" tab, and both take priority over a
        // push message, which is read only in the last branch.
        if (lastIntent.getBooleanExtra("kyls.extra_enter_friend", false))
        {
            launchMode = 3;
        }
        else if (enterType == 2)
        {
            launchMode = 1;
        }
        else
        {
            pushMessage = (BaiduPushMessage) lastIntent.getSerializableExtra("from_msg_start_msg");
            if (pushMessage != null)
            { // 通知栏模式
                launchMode = 2;
            }
        }
        
        ControlState.currentSetting = SettingsHelper.getInstance(this).currentSetting;
        
        AppRuntime.getInstance().init(MyApplication.getInstance());
        
        KuRingManagerService.startOnLaunch(this);
        
        // 初始化第三方组件，预加载view
        messageHandler.sendEmptyMessageDelayed(SplashHandler.MESSAGE_INIT_OTHERS, 500);
        messageHandler.sendEmptyMessageDelayed(SplashHandler.MESSAGE_UNINIT_VIEWS, 1000);
        // 设置内部消息点
        if (pushMessage != null)
        { // 处理通知栏推送
            messageHandler.sendEmptyMessageDelayed(SplashHandler.MESSAGE_INIT_PUSH_START, 1500);
        }
        else if (launchMode == 3)
        {
            messageHandler.sendEmptyMessageDelayed(SplashHandler.MESSAGE_INIT_CONTACT_SET, 1500);
        }
        else
        {
            messageHandler.sendEmptyMessageDelayed(SplashHandler.MESSAGE_WAIT_GOTO_HOME, 1500);
        }
        
        StatHelper.getInstance();
        
        RingshowDetailEntity.isLoaded = false;
        
        // 统计sdk
        FlowerCollector.setChannel(ChannelConfig.channel);
        // 60000 ms, that is 60 s, passed as the session-continue window to the statistics SDK.
        FlowerCollector.setSessionContinueMillis(60000L);
        FlowerCollector.setCaptureUncaughtException(true);
        FlowerCollector.openPageMode(true);
        FlowerCollector.updateOnlineConfig(this, null);
        FlowerCollector.setAutoLocation(false);
    }
    
    /**
     * Cleans up after the splash: unregisters the receiver when it was registered, deletes image
     * files whose items report a timeout, and stops any running download.
     */
    @Override
    protected final void onDestroy()
    {
        super.onDestroy();
        
        if (receiverRegistered)
        {
            this.unregisterReceiver(receiver);
        }
        
        if (splashImageHelper != null)
        {
            QuerySplashImagesResult result = splashImageHelper.splashImagesResult;
            if (result != null)
            {
                List<SplashImageItem> imgList = result.getImageList();
                if (imgList != null)
                {
                    // Only items that report isTimeout lose their files; valid and not-yet-shown
                    // images stay cached for later launches.
                    for (int i = 0, len = imgList.size(); i < len; i++)
                    {
                        SplashImageItem item = imgList.get(i);
                        if (item != null && item.isTimeout())
                        {
                            String filePath = item.getFilePath();
                            if (filePath != null)
                            {
                                FileUtils.deleteFile(filePath);
                            }
                        }
                    }
                }
            }
        }
        
        // Stopping here keeps a still-running download from outliving the splash screen.
        if (fileDownloader != null)
        {
            fileDownloader.stop();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Logs start-up time as milliseconds between MyApplication.launchTime and this onResume.
        long endTime = System.currentTimeMillis();
        Log.d("StartUp", "客户端启动耗时(onResume): " + (endTime - MyApplication.launchTime));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed by returning true, so the user cannot leave the splash before routing.
        // Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * 展示开屏广告
     */
    private void showAd()
    {
        // One-shot: both the 5000 ms timeout and the config-changed broadcast can call this, and
        // the flag makes only the first call try to show an ad.
        if (!waitingForAd) { return; }
        
        waitingForAd = false;
        
        try
        {
            if (adController == null)
            {
                adController = AdManager.getSplashAdLoader();
            }
            
            // When showSplashAd reports success, the pending home message is replaced by one 5000
            // ms later. goToHome then sees adReady, waits 500 ms more and leaves, so an ad stays
            // up for about 5.5 s.
            if (adController != null && !adReady)
            {
                adReady = adController.showSplashAd();
                if (adReady)
                {  // 广告已展示，超时后返回首页
                    messageHandler.removeMessages(SplashHandler.MESSAGE_WAIT_GOTO_HOME);
                    messageHandler.sendMessageDelayed(
                                                      messageHandler.obtainMessage(SplashHandler.MESSAGE_WAIT_GOTO_HOME),
                                                      5000L);
                }
            }
        }
        catch (IllegalArgumentException e)
        { // 广告展示异常时忽略
            
        }
        
    }
    
    /**
     * Decides whether to leave the splash now. It reschedules itself every 100 ms while the ad
     * decision is pending, and adds one 500 ms step after an ad; otherwise it opens the home
     * screen and finishes.
     */
    private void goToHome()
    {
        if (waitingForAd)
        {
            // 仍在等待广告配置，继续等待
            messageHandler.removeMessages(SplashHandler.MESSAGE_WAIT_GOTO_HOME);
            messageHandler.sendMessageDelayed(
                                              messageHandler.obtainMessage(SplashHandler.MESSAGE_WAIT_GOTO_HOME),
                                              100);
        }
        else if (adReady)
        {
            // adReady is cleared after rescheduling, so the next call, 500 ms later, takes the
            // final branch and leaves.
            messageHandler.removeMessages(SplashHandler.MESSAGE_WAIT_GOTO_HOME);
            messageHandler.sendMessageDelayed(
                                              messageHandler.obtainMessage(SplashHandler.MESSAGE_WAIT_GOTO_HOME),
                                              500);
            adReady = false;
        }
        else
        {
            homeStarted = true;
            Intent startIntent = getIntent();
            String pageId = null;
            if (startIntent != null) {
                // The page comes from the "local_push_pageid" extra, but launchMode 1 always
                // overrides it with "40". Without either, null is passed as the page ID.
                pageId = startIntent.getStringExtra("local_push_pageid");
            }
            if (launchMode == 1)
            {
                pageId = "40";
            }
            Intent homeIntent = new Intent(SplashActivity.this, HomeTabFragmentActivity.class);
            homeIntent.putExtra(
                                "key_push_pageid",
                                pageId);
            // Passes push_left_in and -1 to the base class's startActivity overload, then finishes
            // so the splash is not on the back stack.
            startActivity(homeIntent, R.anim.push_left_in, -1);
            finish();
        }
    }

    /**
     * Called from the touch-intercept listener to skip. When an ad was shown, adReady is still
     * true, so goToHome waits its 500 ms step first instead of leaving at once.
     */
    @Override
    public final void skipSplash()
    {
        if (adView != null)
        {
            adView.dismiss();
        }
        goToHome();
    }
    
    @Override
    public final void onClick(View v)
    {
        // Only the splash image is handled. With no selection or no link URL, nothing opens and
        // nothing is reported.
        if (v == splashImageView)
        {
            if (splashSelection == null){ return; }
			String url = splashSelection.getLinkUrl();
			if (url != null) {
				UrlOpener.open(this, url);
				reportSplashStat("61");
			}
        }
    }
    
    /**
     * 统计闪屏点击或下载统计
     */
	private void reportSplashStat(String eventOper) {
		// Sends a splash event carrying the current item's ID and the given operation code;
		// onClick passes "61" and the download-complete path passes "33".
		if (splashSelection == null) {
			return;
		}
		SplashImageItem item = splashSelection.getCurrentItem();
		if (item == null) {
			return;
		}
		StatHelper.getInstance().reportEvent("闪屏", "",
				"闪屏", "", item.mId,
				"", eventOper, 0, null);
    }
    
    /**
     * Non-static inner class so it can reach the splash views and handler directly; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final class SplashReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Broadcasts without an action are ignored before any matching.
			final String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (MultiFileDownloader.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				String filePath = intent
						.getStringExtra("file_path");
				if (StringUtils.isEmpty(filePath)) {
					return;
				}

				File imgFile = new File(filePath);
				// A zero-length file counts as a failed download and leaves the default view
				// visible.
				if (imgFile.exists() && imgFile.length() > 0) {
					splashImageView.setImageURI(Uri.fromFile(imgFile));
					if (defaultView != null) {
						defaultView.setVisibility(View.GONE);
					}

					reportSplashStat("33");
				}
			} else if ("kyls.cfg.changed".equals(action)) { // 配置更新
				// The pending 5000 ms timeout is removed first, so showAd is not called a second
				// time from the handler, although its own guard would also stop it.
				messageHandler.removeMessages(SplashHandler.MESSAGE_WAIT_SPLASH_CONFIG_RES);
				showAd();
			}
		}
	}
    
}
