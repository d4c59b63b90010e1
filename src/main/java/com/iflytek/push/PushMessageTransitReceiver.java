/*
 * Handles the two broadcasts sent when a user taps or dismisses a push notification: it reports
 * statistics and, on a tap, opens the screen the message points to. onReceive reads the
 * BaiduPushMessage from the "msg" extra, reports the open, removes the message from
 * PushNotificationCache, and then picks a destination from the message sub-type. Most destinations
 * first call isKuRingServiceRunning. When the service is not running, startSplashActivity hands
 * the whole message to the launcher splash activity instead of opening the screen directly. A
 * dismissal only reports statistics and a clear event.
 */
package com.iflytek.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.PhoneShowDetailActivity;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MVMemberCenterActivity;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.MyMessageActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.leavewordboard.LeaveWordDetailActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.BrowserUtil;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.ServiceUtil;
import com.iflytek.utility.StringUtils;

/**
 * 推送通知点击与清除的中转接收器
 */
public class PushMessageTransitReceiver extends BroadcastReceiver {
    /**
     * Action for a tapped notification. The channel from DeviceInfo is appended once, when the
     * class loads, so builds with different appChannel values listen on different action strings,
     * and the sender must build exactly the same string for equals to match.
     */
    public static final String ACTION_NOTIFICATION_CLICK = 
            "com.iflytek.android.pushservice.action.notification.CLICK_"
            + DeviceInfo.getInstance().appChannel;
    
    /**
     * Action for a dismissed notification, built the same way as the click action, so it also
     * differs per channel.
     */
    public static final String ACTION_NOTIFICATION_DELETE = 
            "com.iflytek.android.pushservice.action.notification.DELETE_"
            + DeviceInfo.getInstance().appChannel;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the two actions above are handled; any other action falls through both checks and
        // does nothing.
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            // The pushed message travels as a Serializable under the key "msg"; a missing extra
            // gives null and the tap is ignored.
            BaiduPushMessage msg = (BaiduPushMessage) intent.getSerializableExtra("msg");
            // A message without a non-blank mID is ignored entirely, so no statistics are
            // reported, the cache is untouched and nothing is opened.
            if (msg != null && StringUtils.isNotBlank(msg.mID)) {
                LogUtils.log("PushMessageTransitReceiver","onReceive" + msg.mID);
                // Location tag passed to most destinations and to StatInfo; for example, a
                // description of "新歌" gives "消息|新歌".
                String tagLoc = "消息|" + msg.getDescription(); 
                // Two families are routed: ordinary notifications by mMsgSubType below, and system
                // user messages further down; anything else is only logged.
                if (msg.isNotification()) {
                    // The fourth argument is "2" when isGetuiMsg is true and "1" otherwise; the
                    // rest of the call is identical in both branches.
                    if (msg.isGetuiMsg()) {
                        StatHelper.getInstance().reportPush(msg.mID,msg.mDescription, "3", "2",
                                msg.mMsgType, msg.mMsgSubType);
                    } else {
                        StatHelper.getInstance().reportPush(msg.mID,msg.mDescription, "3", "1",
                                msg.mMsgType, msg.mMsgSubType);
                    }

                    // These steps run for every notification tap before any sub-type check, so a
                    // tap on an unknown sub-type still counts as opened and still leaves the local
                    // cache.
                    MyPushMessageReceiver.reportEvent("msg_open", msg.mID,
                            msg.mDescription);
                    // Drops the entry with this mID from the local notification cache; that call
                    // also broadcasts the notification update action.
                    PushNotificationCache.removeNotification(context, msg.mID);

                    // The sub-type string selects the destination by exact match. A value that
                    // matches no branch, such as "11", opens nothing after the reporting above.
                    String urlType = msg.mMsgSubType;
                    LogUtils.log("", "msg.mBurl : " + msg.mBurl);

                    if ("1".equals(urlType)) {
                        // 软件升级
                        AppItem appItem = new AppItem();
                        appItem.mAppId = "0";
                        // The download link is the metadata URL passed through
                        // FreeFlowHelper.replaceHost; the id is fixed at "0" and the name comes
                        // from the app_name resource.
                        appItem.mLinkUrl = FreeFlowHelper.replaceHost(context, msg.mMetaData.mUrl);
                        appItem.mAppName = context.getString(R.string.app_name);
                        appItem.mAppDesc = appItem.mAppName + "升级";
                        // Hands the item to KuRingManagerService for download and then shows a
                        // long toast; no service-running check is made on this path.
                        KuRingManagerService.downloadApp(context, appItem);
                        Toast.makeText(context, context
                                .getString(R.string.app_download_tips), Toast.LENGTH_LONG)
                                .show();
                    } else if ("2".equals(urlType)) {
                        // Starts only NotificationStartClientActivity, with no message data and no
                        // service check.
                        startNotificationClientActivity(context);
                    } else if ("3".equals(urlType)) {
                        // 打开网页
                        if (msg.mMetaData != null) {
                            String url = msg.mMetaData.mUrl;
                            if (!StringUtils.isBlank(url)) {
                                // Opens the metadata URL through BrowserUtil. A null metadata
                                // object or a blank URL does nothing, and no service check is made
                                // here.
                                BrowserUtil.openUrl(context, url);
                            }
                        }
                    } else if ("4".equals(urlType)) {
                        // Requires a non-blank URL. The same Cordova page with the same extras is
                        // built by sub-type "10" and by system sub-type "18" when bt is "0".
                        if ((msg.mMetaData != null)
                                && !StringUtils.isBlank(msg.mMetaData.mUrl)) {
                            // A running KuRingManagerService is taken as the client being up.
                            // Otherwise startSplashActivity receives the whole message instead of
                            // this screen opening directly.
                            if (isKuRingServiceRunning(context)) {
                                // NotificationStartClientActivity is launched before the detail
                                // screen, so the detail activity is the later of the two launches.
                                startNotificationClientActivity(context);
                                Intent detailIntent = new Intent(context,
                                        KuRingCordovaActivity.class);
                                detailIntent.putExtra("link_url", msg.mMetaData.mUrl);
                                detailIntent.putExtra("title", msg.mTitle);
                                detailIntent.putExtra("sub_title",
                                        msg.mDescription);
                                detailIntent.putExtra("actid", msg.mMetaData.mID);
                                detailIntent.putExtra("tag_loc", tagLoc);
                                // The receiver's context is not an activity, so every launch from
                                // here adds FLAG_ACTIVITY_NEW_TASK.
                                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(detailIntent);
                            } else {
                                startSplashActivity(context, msg);
                            }

                        }
                    } else if ("5".equals(urlType)) {
                        // 求铃详情页
                        if ((msg.mMetaData != null)
                                && !StringUtils.isBlank(msg.mMetaData.mID)) {
                            if (isKuRingServiceRunning(context)) {
                                startNotificationClientActivity(context);
                                Intent ringDetail = new Intent(context,
                                        SeekRingDetailActivity.class);
                                // Arguments go in one Bundle attached under
                                // "come_from_seekringtab": the seek id from mMetaData.mID, the
                                // origin "from_type_msg" and mBurl as the request URL.
                                Bundle bundle = new Bundle();
                                bundle.putString("askring_id",
                                        msg.mMetaData.mID);
                                bundle.putString("from_type",
                                        "from_type_msg");
                                bundle.putString("formsg_requesturl", msg.mBurl);
                                ringDetail.putExtra("come_from_seekringtab", bundle);
                                // tag_loc is added after the Bundle was attached. The intent holds
                                // the same Bundle object, so the key is still carried as long as
                                // it is set before startActivity.
                                bundle.putString("tag_loc", tagLoc);
                                ringDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(ringDetail);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        }
                    } else if ("6".equals(urlType) || "7".equals(urlType)) {
                        // Sub-types "6" and "7" share one path to KuRingDetailActivity; "8" below
                        // builds the same bundle but with kuring_res_type "2" instead of "3".
                        if ((msg.mMetaData != null)
                                && !StringUtils.isBlank(msg.mMetaData.mID)) {
                            if (isKuRingServiceRunning(context)) {
                                startNotificationClientActivity(context);
                                Intent lightDetail = new Intent(context,
                                        KuRingDetailActivity.class);

                                // All arguments travel in one Bundle under "key_item": the
                                // resource id, the resource type, mBurl as the request URL, the
                                // source page id "7" with the name "消息", and the location tag.
                                Bundle itemBundle = new Bundle();
                                itemBundle.putString("kuring_res_id",
                                        msg.mMetaData.mID);
                                itemBundle.putString("kuring_res_type", "3");
                                itemBundle.putString("kuring_request_url",
                                        msg.mBurl);
                                itemBundle.putString("from_pid",
                                        "7");
                                itemBundle.putString("from_pname", "消息");
                                itemBundle.putString("tag_loc", tagLoc);

                                lightDetail.putExtra("key_item", itemBundle);

                                lightDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(lightDetail);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        }
                    } else if ("8".equals(urlType)) {
                        if ((msg.mMetaData != null)
                                && !StringUtils.isBlank(msg.mMetaData.mID)) {
                            if (isKuRingServiceRunning(context)) {
                                startNotificationClientActivity(context);
                                Intent startIntent = new Intent(context,
                                        KuRingDetailActivity.class);
                                Bundle itemBundle = new Bundle();
                                itemBundle.putString("kuring_res_id",
                                        msg.mMetaData.mID);
                                // This is the only difference from the "6"/"7" branch: the
                                // resource type is "2".
                                itemBundle.putString("kuring_res_type", "2");
                                itemBundle.putString("kuring_request_url",
                                        msg.mBurl);
                                itemBundle.putString("from_pid",
                                        "7");
                                itemBundle.putString("from_pname", "消息");
                                itemBundle.putString("tag_loc", tagLoc);
                                startIntent.putExtra("key_item", itemBundle);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startIntent);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        }
                    } else if ("9".equals(urlType)) {
                        // 打开详情页
                        if ((msg.mMetaData != null)
                                && !StringUtils.isBlank(msg.mMetaData.mID)) {
                            if (isKuRingServiceRunning(context)) {
                                startNotificationClientActivity(context);
                                Intent startIntent = new Intent(context,
                                        RingDetailActivity.class);
                                // Opens the ring detail by work id from mMetaData.mID, with
                                // from_type "msg", mBurl as the message request URL and
                                // reqforcomment false.
                                startIntent.putExtra("workid",
                                        msg.mMetaData.mID);
                                startIntent.putExtra("from_type",
                                        "msg");
                                startIntent.putExtra("formsg_requesturl",
                                        msg.mBurl);
                                startIntent.putExtra("reqforcomment", false);
                                // StatInfo is built from the location tag, the message id (in two
                                // positions), the description, NewStat.LOCTYPE_MSG,
                                // NewStat.OBJTYPE_RING and 0.
                                StatInfo statInfo = new StatInfo(tagLoc,
                                        msg.mID,
                                        msg.getDescription(),
                                        NewStat.LOCTYPE_MSG,
                                        msg.mID,
                                        NewStat.OBJTYPE_RING,
                                        0);
                                startIntent.putExtra("statinfo", statInfo);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startIntent);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        }
                    }else if("10".equals(urlType)) {
                        // Same Cordova page, same extras and same URL requirement as sub-type "4".
                        if ((msg.mMetaData != null) && !StringUtils.isBlank(msg.mMetaData.mUrl)) {
                            if (isKuRingServiceRunning(context)) {
                                startNotificationClientActivity(context);
                                Intent detailIntent = new Intent(context,
                                            KuRingCordovaActivity.class);
                                detailIntent.putExtra("link_url", msg.mMetaData.mUrl);
                                detailIntent.putExtra("title",msg.mTitle);
                                detailIntent.putExtra("sub_title",msg.mDescription);
                                detailIntent.putExtra("actid", msg.mMetaData.mID);
                                detailIntent.putExtra("tag_loc", tagLoc);
                                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(detailIntent);    
                             }else {
                                    startSplashActivity(context, msg);
                             }
                        }
                    } else if ("12".equalsIgnoreCase(urlType)) {
                        // Needs no metadata: opens CreateWorkActivity with a tts bundle whose
                        // key_enter_from_splash is true, plus the location tag.
                        if (isKuRingServiceRunning(context)) {
                            Intent startIntent = new Intent(context, CreateWorkActivity.class);
                            Bundle ttsBundle = new Bundle();
                            ttsBundle.putBoolean("key_enter_from_splash", true);
                            startIntent.putExtra("tts_bundle_param", ttsBundle);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startIntent.putExtra("tag_loc", tagLoc);
                            context.startActivity(startIntent);
                        } else {
                            startSplashActivity(context, msg);
                        }
                    } else if ("13".equalsIgnoreCase(urlType)) {
                        if (isKuRingServiceRunning(context)) {
                            // Opens the plain text search screen; unlike the neighbouring
                            // branches, it passes no tag_loc or any other extra.
                            Intent startIntent = new Intent(context, TextSearchActivity.class);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        } else {
                            startSplashActivity(context, msg);
                        }
                    }else if ("14".equalsIgnoreCase(urlType) && msg.mMetaData != null) {
                        // Branches "14" to "16" test mMetaData inside the else-if condition
                        // itself, so a null metadata object makes the match fail and the chain
                        // moves on, ending with nothing opened.
                        if (isKuRingServiceRunning(context)) {
                            Intent startIntent = new Intent(context, SearchResultActivity.class);
                            // The search keyword comes from mMetaData.mTxt, with mBurl as the
                            // request URL and "7" as key_psrc.
                            startIntent.putExtra("msg_key",
                                    msg.mMetaData.mTxt);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startIntent.putExtra("request_url", msg.mBurl);
                            startIntent.putExtra("key_psrc",
                                    "7");
                            startIntent.putExtra("tag_loc", tagLoc);
                            context.startActivity(startIntent);
                        } else {
                            startSplashActivity(context, msg);
                        }
                    }else if ("15".equalsIgnoreCase(urlType) && msg.mMetaData != null) {
                        if (isKuRingServiceRunning(context)) {
                            Intent startIntent = new Intent(context,
                                    RingshowDetailActivity.class);
                            // Ring show detail by id, marked from_msg with fromtype "10", with
                            // mBurl passed as ringshow_msgurl.
                            startIntent.putExtra("ringshow_id",
                                    msg.mMetaData.mID);
                            startIntent.putExtra("from_msg",true);
                            startIntent.putExtra("fromtype","10");
                            startIntent.putExtra("ringshow_msgurl",
                                    msg.mBurl);
                            startIntent.putExtra("tag_loc", tagLoc);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        } else {
                            startSplashActivity(context, msg);
                        }
                        
                    } else if("18".equals(urlType) && msg.mMetaData != null){
                        if (isKuRingServiceRunning(context)) {
                                Intent startIntent = new Intent(context,PhoneShowDetailActivity.class);
                                // Phone show detail by metadata id; "from" is the int 1, not a
                                // string like the other origin extras.
                                startIntent.putExtra("id",
                                        msg.mMetaData.mID);
                                startIntent.putExtra("from",
                                        1);
                                startIntent.putExtra("tag_loc", tagLoc);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startIntent);
                        } else {
                            startSplashActivity(context, msg);
                        }                            
                    }else if ("17".equals(urlType) && msg.mMetaData != null) {
                        if (isKuRingServiceRunning(context)) {
                            Intent startIntent = new Intent(context, RingShowActDetailActivity.class);
                            // The activity detail receives a RingShowAct that holds only the
                            // metadata id, with the message title as its name, plus res_type
                            // "pgc".
                            RingShowAct tagAct = new RingShowAct();
                            tagAct.id = msg.mMetaData.mID;
                            tagAct.name = msg.mTitle;
                            startIntent.putExtra("tag_act", tagAct);
                            startIntent.putExtra("tag_loc", tagLoc);
                            startIntent.putExtra("res_type", "pgc");
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        } else {
                            startSplashActivity(context, msg);
                        }
                    }else  if("16".equalsIgnoreCase(urlType) && msg.mMetaData != null){
                        if(isKuRingServiceRunning(context)){
                            Intent startIntent = new Intent(context,RingShowActDetailActivity.class);
                            // Same activity and same RingShowAct as sub-type "17", but marked
                            // from_msg, with mBurl as tag_msgurl and without res_type.
                            RingShowAct tagAct = new RingShowAct();
                            tagAct.id =  msg.mMetaData.mID;
                            tagAct.name = msg.mTitle;
                            startIntent.putExtra("tag_act", tagAct);
                            startIntent.putExtra("from_msg", true);
                            startIntent.putExtra("tag_msgurl", msg.mBurl);
                            startIntent.putExtra("tag_loc", tagLoc);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        }else{
                            startSplashActivity(context, msg);
                        }
                    }
                } else if (msg.isSystemUserMessage()) {
                    // A system user message is acted on only when it names a receiving user; a
                    // blank mUserID skips even the statistics.
                    String receiver = msg.mUserID;
                    if (!StringUtils.isBlank(receiver)) {
                        // Unlike the notification branch, the fourth argument here is always "1"
                        // and the fifth is the literal "2" rather than msg.mMsgType.
                        StatHelper.getInstance().reportPush(msg.mID,msg.mDescription, "3", "1", "2",
                                msg.mMsgSubType);
                        String subTp = msg.mMsgSubType;
                        if ("18".equals(subTp)) {
                            if ((msg.mMetaData != null)
                                    && StringUtils.isNotBlank(msg.mMetaData.mUrl)) {
                                // bt selects how the URL opens: "0" uses the in-app Cordova page
                                // behind the service check, and "1" uses BrowserUtil. Any other
                                // value, or a blank URL, does nothing.
                                if ("0".equals(msg.mMetaData.bt)) {
                                    if (isKuRingServiceRunning(context)) {
                                        startNotificationClientActivity(context);
                                        Intent detailIntent = new Intent(context,
                                                KuRingCordovaActivity.class);
                                        detailIntent.putExtra("link_url", msg.mMetaData.mUrl);
                                        detailIntent.putExtra("title",msg.mTitle);
                                        detailIntent.putExtra("sub_title",msg.mDescription);
                                        detailIntent.putExtra("actid", msg.mMetaData.mID);
                                        detailIntent.putExtra("tag_loc", tagLoc);
                                        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(detailIntent);
                                    } else {
                                        startSplashActivity(context, msg);
                                    }
                                } else if ("1".equals(msg.mMetaData.bt)) {
                                    // The external browser path skips the service check and the
                                    // splash fallback.
                                    BrowserUtil.openUrl(context, msg.mMetaData.mUrl);
                                }
                            }
                        } else if ("23".equals(msg.mMsgSubType) || "24".equals(msg.mMsgSubType)) {
                            // Sub-types "23" and "24" open the leave-word detail by metadata id;
                            // only the metadata object is checked, not the id itself.
                            if(msg.mMetaData != null) {
                                if (isKuRingServiceRunning(context)) {
                                Intent startIntent = new Intent(context,
                                        LeaveWordDetailActivity.class);
                                startIntent.putExtra("wordid", msg.mMetaData.mID);
                                startIntent.putExtra("tag_loc", tagLoc);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startIntent);    
                             } else {
                                 startSplashActivity(context, msg);
                             }    
                        }
                        } else if ("25".equalsIgnoreCase(msg.mMsgSubType)) {
                            if(msg.mMetaData != null) {
                                if (isKuRingServiceRunning(context)) {
                                    // Ring show detail with fromtype "10", like notification
                                    // sub-type "15", but without from_msg or a message URL.
                                    Intent startIntent = new Intent(context, RingshowDetailActivity.class);
                                    startIntent.putExtra("ringshow_id",
                                            msg.mMetaData.mID);
                                    startIntent.putExtra("fromtype", "10");
                                    startIntent.putExtra("tag_loc", tagLoc);
                                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(startIntent);
                                } else {
                                    startSplashActivity(context, msg);
                                }
                            }
                        }else if ("27".equals(msg.mMsgSubType)) {
                            if(isKuRingServiceRunning(context)) {
                                Intent vozHomeIntent = new Intent(context, 
                                        HomeTabFragmentActivity.class);
                                // Opens the home tabs with page id "20" and
                                // key_push_pageid_mvtalent set. Sub-type "32" below uses the same
                                // page id under a different key, local_push_pageid.
                                vozHomeIntent.putExtra("key_push_pageid","20");
                                vozHomeIntent.putExtra("key_push_pageid_mvtalent",
                                        true);                               
                                vozHomeIntent.putExtra("tag_loc", tagLoc);
                                vozHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(vozHomeIntent);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        } else if("28".equals(msg.mMsgSubType)) {
                            // With a non-blank metadata id, this opens the activity detail.
                            // Without one, it falls back to the message list for this sub-type's
                            // category.
                            if (msg.mMetaData != null
                                    && !StringUtils.isBlank(msg.mMetaData.mID)){
                                if (isKuRingServiceRunning(context)) {
                                    Intent startIntent = new Intent(context, RingShowActDetailActivity.class);
                                    RingShowAct tagAct = new RingShowAct();
                                    tagAct.id = msg.mMetaData.mID;
                                    startIntent.putExtra("tag_act", tagAct);
                                    startIntent.putExtra("from_msg", true);
                                    startIntent.putExtra("tag_loc", tagLoc);
                                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(startIntent);
                                } else {
                                    startSplashActivity(context, msg);
                                }
                            }else {
                                if (isKuRingServiceRunning(context)) {
                                    Intent startIntent = new Intent(context, MyMessageActivity.class);
                                // getCategoryByType maps the sub-type string, here "28", to a
                                // UserMessageCategory, and the result goes straight into the
                                // msg_category extra.
                                Q_unread_msgtype_count_Result res = new Q_unread_msgtype_count_Result();
                                startIntent.putExtra("msg_category",
                                        res.getCategoryByType(msg.mMsgSubType));
                                startIntent.putExtra("tag_loc", tagLoc);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The receiving user id from mUserID is passed along so that the
                                // list is opened for that user.
                                startIntent.putExtra("userid", receiver);
                                context.startActivity(startIntent);
                                } else {
                                    startSplashActivity(context, msg);
                                }
                            }
                        } else if ("30".equals(msg.mMsgSubType)) {
                            // 不做处理
                        } else if ("31".equals(msg.mMsgSubType)) {
                            if (isKuRingServiceRunning(context)) {
                                Intent vozHomeIntent = new Intent(context, 
                                        HomeTabFragmentActivity.class);
                                // Opens the home tabs at page id "2" with key_push_mv_coupon set.
                                // This branch passes no tag_loc.
                                vozHomeIntent.putExtra("key_push_mv_coupon", true);
                                vozHomeIntent.putExtra("key_push_pageid","2");                               
                                vozHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(vozHomeIntent);
                                // The "action_jump_mv" broadcast is sent right after the home
                                // screen launch and carries no data beyond its action.
                                context.sendBroadcast(new Intent("action_jump_mv"));
                            } else {
                                startSplashActivity(context, msg);
                            }
                        } else if ("32".equals(msg.mMsgSubType)) {
                            if(isKuRingServiceRunning(context)) {
                                Intent vozHomeIntent = new Intent(context, 
                                        HomeTabFragmentActivity.class);
                                vozHomeIntent.putExtra("local_push_pageid",
                                        "20");
                                vozHomeIntent.putExtra("tag_loc", tagLoc);
                                vozHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(vozHomeIntent);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        } else if ("33".equals(msg.mMsgSubType)) {
                            if (isKuRingServiceRunning(context)) {
                                Intent startIntent = new Intent(context,
                                        MVMemberCenterActivity.class);
                                // Opens the member centre with only the location tag; no metadata
                                // is read.
                                startIntent.putExtra("tag_loc", tagLoc);
                                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(startIntent);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        } else {
                            // Any other sub-type opens the message list for the sub-type's
                            // category when one is known, or else the general conversation list;
                            // both receive the receiving user id.
                            if (isKuRingServiceRunning(context)) {
                                startNotificationClientActivity(context);
                                Intent msgIntent;
                                Q_unread_msgtype_count_Result res = new Q_unread_msgtype_count_Result();
                                Q_unread_msgtype_count_Result.UserMessageCategory cate = res
                                        .getCategoryByType(msg.mMsgSubType);
                                // A null result means getCategoryByType has no category for this
                                // sub-type, which selects MessageActivity instead.
                                if (cate != null) {
                                    // 专用会话列表
                                    msgIntent = new Intent(context, MyMessageActivity.class);
                                    msgIntent
                                            .putExtra("msg_category", cate);
                                } else {
                                    // 会话列表
                                    msgIntent = new Intent(context, MessageActivity.class);
                                }
                                msgIntent.putExtra("tag_loc", tagLoc);
                                msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                msgIntent.putExtra("userid", receiver);
                                context.startActivity(msgIntent);
                            } else {
                                startSplashActivity(context, msg);
                            }
                        }
                    }
                } else {
                    // Messages that are neither notifications nor system user messages are only
                    // logged.
                    LogUtils.log("devuser", "不支持的类型");
                }
            }

        } else if (ACTION_NOTIFICATION_DELETE.equals(action)) {
            // A dismissal reads the same "msg" extra, but unlike a tap it does not require a
            // non-blank mID.
            BaiduPushMessage msg = (BaiduPushMessage) intent.getSerializableExtra("msg");
            if (msg != null) {
                // Only notifications are reported. The four-argument reportPush gets "8" where a
                // tap passes "3", and the cache entry is left in place.
                if (msg.isNotification()) {
                    if (msg.isGetuiMsg()) {
                        StatHelper.getInstance().reportPush(msg.mID,msg.mDescription, "8", "2");
                    } else {
                        StatHelper.getInstance().reportPush(msg.mID,msg.mDescription, "8", "1");
                    }
                    // The clear event mirrors the "msg_open" event that a tap reports.
                    MyPushMessageReceiver.reportEvent("msg_clear", msg.mID,
                            msg.mDescription);
                }
            }
        }
    }

    /**
     * Launches NotificationStartClientActivity in a new task with no extras; callers invoke it
     * just before starting their own destination.
     */
    private static void startNotificationClientActivity(Context context) {
        Intent mainIntent = new Intent(context, NotificationStartClientActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    /**
     * 客户端未启动时，经启动页打开消息
     * @param context
     * @param msg 
     */
    private static void startSplashActivity(Context context, BaiduPushMessage msg) {
        // Builds a MAIN/LAUNCHER intent aimed at the splash activity by class name string inside
        // this package.
        Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context.getPackageName(), "com.iflytek.ui.SplashActivity");
        // setFlags replaces any existing flags, so NEW_TASK is the only flag set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The whole message travels under "from_msg_start_msg", so the splash activity gets the
        // same object this receiver routed.
        intent.putExtra("from_msg_start_msg", msg);
        context.startActivity(intent);                            
    }
    
    /**
     * Checks by the service's fully qualified class name within this package, using the
     * application context. Callers branch on the result to choose between the direct screen and
     * the splash path.
     */
    private static boolean isKuRingServiceRunning(Context context) {
        return ServiceUtil.isServiceRunning(context.getApplicationContext(),
                "com.iflytek.ui.KuRingManagerService",
                context.getPackageName());
    }
}
