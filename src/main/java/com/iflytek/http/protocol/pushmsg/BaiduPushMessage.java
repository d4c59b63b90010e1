/*
 * Parses a push payload (top-level title, description and push_sp, plus a custom_content object)
 * into a Serializable message. The fields from custom_content and its nested "b" object
 * (PushMessageMetaData) drive every later decision. Predicates on the message type (mt) and
 * sub-type (mst) decide whether a message is supported. getPendingIntentOrReceiver and
 * getDeletePendingIntent use those predicates to wrap the whole message in broadcasts for the
 * click and delete actions of PushMessageTransitReceiver. getActivityIntent maps a sub-type and
 * its metadata to a screen Intent, or returns null when nothing fits.
 */
package com.iflytek.http.protocol.pushmsg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.push.PushMessageTransitReceiver;
import com.iflytek.smartcall.detail.PhoneShowDetailActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.ringshow.RingShowActDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.FileSuffixUtils;

import java.io.Serializable;
import java.util.Random;

/**
 * 推送消息
 */
public class BaiduPushMessage implements Serializable
{
    /**
     * Kept fixed because whole instances are written into Intent extras and Bundles and read back
     * later.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Values of the mt field; isNotification compares against "1" and isSystemUserMessage against
     * "2".
     */
    public static final String MT_SYSTEM_NOTIFICATION = "1";
    public static final String MT_SYSTEM_MESSAGE = "2";
    public static final String MT_USER_MESSAGE = "3";
    /**
     * Sub-type codes (mst). Values repeat across constants: "6" is both MST_VIDEO_ALBUM and
     * MST_WORK_STORED, and "12" is both MST_CREATE and MST_ANSWER_USERFEED. A code is therefore
     * only meaningful together with the message type: isNotificationValid and getActivityIntent
     * check notification names, and isUserMessageValid checks system-message names.
     */
    public static final String MST_UPDATE = "1";
    public static final String MST_RINGSHOW_MAKELABEL = "19";
    public static final String MST_STARTUP_CLIENT = "2";
    public static final String MST_BROWSER = "3";
    public static final String MST_INNET_WEBVIEW = "4";
    public static final String MST_SEEKRING = "5";
    public static final String MST_CREATE = "12";
    public static final String MST_VIDEO_ALBUM = "6";
    public static final String MST_PIC_ALBUM = "7";
    public static final String MST_RING_SKIN = "8";
    public static final String MST_SINGLE_RING = "9";
    public static final String MST_WORK_STORED = "6";
    public static final String MST_HUODONG = "10";
    public static final String MST_OPENDIY_SUCCESS = "10";
    public static final String MST_RING_HAS_BEEN_DELETE = "9";
    public static final String MST_OPENDIY_FAILED = "11";
    public static final String MST_ANSWER_USERFEED = "12";
    public static final String MST_SENDFLOWER = "13";
    public static final String MST_TEXTSWARCH = "13";
    public static final String MST_SEARCHRESULT = "14";
    public static final String MST_COMMENTED_RINGMV = "14";
    public static final String MST_RINGMVDETAIL = "15";
    public static final String MST_COMMENTED_RINGCOMMENT = "15";
    public static final String MST_COMMENTED_RINGMVCOMMENT = "16";
    public static final String MST_RINGMV_ACT = "16";
    public static final String MST_LOVEDUSER_DYN = "17";
    public static final String MST_H5 = "18";
    public static final String MST_PS_PGC_ACT = "17";
    public static final String MST_PS_PGC_DETAIL = "18";
    public static final String MST_LEAVEWORD = "23";
    public static final String MST_JUMP_USER_PAGE = "30";
    /**
     * The MST_CR_ codes and MST_GUANZHU reuse "1" to "5", the same strings as MST_UPDATE through
     * MST_SEEKRING, so they are told apart only by the message type.
     */
    public static final String MST_CR_NOTPASS = "1";
    public static final String MST_CR_CHECKPASS = "2";
    public static final String MST_CR_SET_OK = "3";
    public static final String MST_CR_COMMITED = "4";
    public static final String MST_GUANZHU = "5";

    public static final String MST_SEEKRING_ANSWERD = "7";

    public static final String MST_RELEAVEWORD = "24";
    public static final String MST_CATEGORY_SELECTED = "25";
    public static final String MST_SET_PHONESHOW = "26";
    public static final String MST_TALENT_RANK = "27";
    public static final String MST_ADD_GOLD_FOR_WINNER = "28";
    public static final String MST_SEEKRING_TACKED = "8";
    public static final String MST_COUPON_PAGE = "31";
    public static final String MST_MV_MEMBER_AUTO_PAY_SUCCESS = "32";
    public static final String MST_MV_MEMBER_AUTO_PAY_FAILED = "33";


    // 发送到通知路径的广播
    public static final String NOTIFY_PUSH_MESSAGE = "com.example.ringdiyclient.notify_push_message";
    // 请求发送通知栏消息广播
    public static final String REQUEST_PUSH_MESSAGE = "com.example.ringdiyclient.request_push_message";
    /**
     * Bundle key under which getActivityIntent stores this whole message in the MST_UPDATE intent.
     */
    public static final String PUSHINFO_TAG = "data";
    public static final String PUSHINFO_USERID = "userid";
    // 消息发送方
    public static final String PUSHSP_BAIDU = "1";
    /**
     * The value isGetuiMsg compares mPushSp against.
     */
    public static final String PUSHSP_GETUI = "2";


    public static final String PUSH_CYCLE_TIME = "push_cycle_time";
    public static final String LAST_TIMING_TIME = "last_TIMING_time";

    /**
     * NOTIFICATION_UPDATE is the action of the intent getActivityIntent builds for MST_UPDATE
     * notifications.
     */
    public static final String NOTIFICATION_CLICK = "com.example.ringdiyclient_notificationclick";
    public static final String NOTIFICATION_UPDATE = "com.example.ringdiyclient_notificationupdate";

    /**
     * 消息标题
     */
    public String mTitle;

    /**
     * 消息内容
     */
    public String mDescription;

    /**
     * 消息推送方
     * 1：百度 2：个推
     */
    public String mPushSp;

    /**
     * 版本号
     */
    public String mVersion;

    /**
     * 消息类型
     * 1：系统通知 2：系统消息 3：用户消息
     */
    public String mMsgType;

    /**
     * 消息唯一ID
     */
    public String mID;

    public String mUserID;

    /**
     * 消息子类型
     */
    public String mMsgSubType;

    /**
     * 消息下发的时间
     */
    public String mMsgTime;

    public String mBurl;

    /**
     * 消息的内容
     */
    public PushMessageMetaData mMetaData;

    /**
     * Leaves every field null, so every predicate below returns false until fields are assigned.
     */
    public BaiduPushMessage()
    {
        super();
    }

    /**
     * Parses the text with fastjson and casts the result, so the input must be a JSON object; a
     * top-level array or scalar fails the cast with ClassCastException.
     */
    public BaiduPushMessage(String json)
    {
        this((JSONObject) JSONObject.parse(json));
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves the field null, not
     * empty. Only title and description pass through StringUtils.replaceEmoticons; all other
     * values are stored as given. Example:
     * {"title":"t","custom_content":{"mt":"1","mst":"9","id":"42","b":{"id":"7"}}} gives mMsgType
     * "1", mMsgSubType "9", mID "42" and metadata mID "7". getActivityIntent turns that into a
     * RingDetailActivity intent with workid "7", and getPendingIntentId returns 42.
     */
    public BaiduPushMessage(JSONObject jsonObject)
    {
        if (jsonObject.containsKey("title"))
        {
            mTitle = StringUtils.replaceEmoticons(jsonObject.getString("title"));
        }

        if (jsonObject.containsKey("description"))
        {
            mDescription = StringUtils.replaceEmoticons(jsonObject.getString("description"));
        }

        if (jsonObject.containsKey("push_sp"))
        {
            mPushSp = jsonObject.getString("push_sp");
        }

        // Type, sub-type and id all live under custom_content. Without that key, only title,
        // description and sender are set, and the blank mID makes both PendingIntent methods
        // return null.
        if (jsonObject.containsKey("custom_content"))
        {
            JSONObject customObj = jsonObject.getJSONObject("custom_content");

            if (customObj.containsKey("v"))
            {
                mVersion = customObj.getString("v");
            }

            if (customObj.containsKey("mt"))
            {
                mMsgType = customObj.getString("mt");
            }

            if (customObj.containsKey("id"))
            {
                mID = customObj.getString("id");
            }

            if (customObj.containsKey("uid"))
            {
                mUserID = customObj.getString("uid");
            }

            if (customObj.containsKey("mst"))
            {
                mMsgSubType = customObj.getString("mst");
            }

            if (customObj.containsKey("met"))
            {
                mMsgTime = customObj.getString("met");
            }

            if (customObj.containsKey("burl"))
            {
                mBurl = customObj.getString("burl");
            }

            // The key can be present yet hold JSON null, which getJSONObject returns as null. The
            // check then leaves mMetaData null, and most getActivityIntent branches treat a null
            // mMetaData as having no target.
            if (customObj.containsKey("b"))
            {
                JSONObject metaDataObj = customObj.getJSONObject("b");

                if (metaDataObj != null)
                {
                    mMetaData = new PushMessageMetaData(metaDataObj);
                }
            }
        }
    }

    /**
     * 获取消息标题
     * 
     * @return 返回消息标题
     */
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * 获取消息内容
     * 
     * @return 返回消息内容
     */
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * 判断当前消息是否是通知栏消息
     * 
     * @return 如果是通知消息，则返回true，否则返回false
     */
    public boolean isNotification(String msgType)
    {
        // A null argument means the stored mMsgType is tested. A non-null argument is tested
        // instead of it, which lets getActivityIntent route by a type the caller supplies.
        if (msgType == null)
        {
            return MT_SYSTEM_NOTIFICATION.equals(mMsgType);
        }
        else
        {
            return MT_SYSTEM_NOTIFICATION.equals(msgType);
        }
    }

    public boolean isNotification()
    {
        return isNotification(null);
    }

    /**
     * 判断当前消息是否是个推消息
     * 
     * @return 如果是个推消息，则返回true，否则返回false
     */
    public boolean isGetuiMsg()
    {
        // True only when mPushSp is exactly "2"; a missing push_sp leaves it null and gives false.
        return PUSHSP_GETUI.equals(mPushSp);
    }

    /**
     * 判断当前通知消息类型是否是支持的通知消息类型
     * 
     * @return 如果是支持的通知消息类型，则返回true，否则返回false
     */
    public boolean isNotificationValid()
    {
        // Notification sub-types accepted by both PendingIntent methods. Matching is by value, so
        // "12" passes via MST_ANSWER_USERFEED and getActivityIntent then routes it to
        // CreateWorkActivity. Likewise "17" passes via MST_LOVEDUSER_DYN and reaches the PGC
        // branch there. A null mMsgSubType gives false.
        return MST_UPDATE.equalsIgnoreCase(mMsgSubType)
                || MST_STARTUP_CLIENT.equalsIgnoreCase(mMsgSubType)
                || MST_BROWSER.equalsIgnoreCase(mMsgSubType)
                || MST_INNET_WEBVIEW.equalsIgnoreCase(mMsgSubType)
                || MST_SEEKRING.equalsIgnoreCase(mMsgSubType)
                || MST_VIDEO_ALBUM.equalsIgnoreCase(mMsgSubType)
                || MST_PIC_ALBUM.equalsIgnoreCase(mMsgSubType)
                || MST_RING_SKIN.equalsIgnoreCase(mMsgSubType)
                || MST_SINGLE_RING.equalsIgnoreCase(mMsgSubType)
                || MST_HUODONG.equalsIgnoreCase(mMsgSubType)
                || MST_ANSWER_USERFEED.equalsIgnoreCase(mMsgSubType)
                || MST_SENDFLOWER.equalsIgnoreCase(mMsgSubType)
                || MST_TEXTSWARCH.equalsIgnoreCase(mMsgSubType)
                || MST_SEARCHRESULT.equalsIgnoreCase(mMsgSubType)
                || MST_RINGMVDETAIL.equals(mMsgSubType)
                || MST_RINGMV_ACT.equals(mMsgSubType)
                || MST_LOVEDUSER_DYN.equals(mMsgSubType)
                || MST_H5.equals(mMsgSubType);
    }

    /**
     * 判断当前消息是否是系统消息
     * 
     * @return 如果是系统消息，则返回true，否则返回false
     */
    public boolean isSystemUserMessage()
    {
        return MT_SYSTEM_MESSAGE.equals(mMsgType);
    }

    /**
     * Tests only the given type and, unlike isNotification, does not fall back to mMsgType when
     * the argument is null.
     */
    public boolean isSystemUserMessage(String msgType)
    {
        return MT_SYSTEM_MESSAGE.equals(msgType);
    }

    /**
     * 判断当前系统消息类型是否是支持的系统消息类型
     * 
     * @return 如果是支持的系统消息类型，则返回true，否则返回false
     */
    public boolean isUserMessageValid()
    {
        // Checking the constants, this accepts exactly "1" to "19", "23" to "28", "30" and "31";
        // any other value, null included, gives false. The comparison is case-sensitive, but for
        // these digit strings it gives the same result as equalsIgnoreCase.
        return MST_CREATE.equals(mMsgSubType) || MST_WORK_STORED.equals(mMsgSubType) || MST_HUODONG.equals(mMsgSubType)
                || MST_OPENDIY_SUCCESS.equals(mMsgSubType) || MST_OPENDIY_FAILED.equals(mMsgSubType)
                || MST_SEEKRING_ANSWERD.equals(mMsgSubType)

                || MST_SEEKRING_TACKED.equals(mMsgSubType)

                || MST_RING_HAS_BEEN_DELETE.equals(mMsgSubType) || MST_CR_NOTPASS.equals(mMsgSubType) || MST_CR_CHECKPASS.equals(mMsgSubType)
                || MST_CR_SET_OK.equals(mMsgSubType) || MST_CR_COMMITED.equals(mMsgSubType) || MST_RING_SKIN.equals(mMsgSubType)
                || MST_GUANZHU.equals(mMsgSubType) || MST_ANSWER_USERFEED.equals(mMsgSubType) || MST_SENDFLOWER.equals(mMsgSubType)
                || MST_COMMENTED_RINGCOMMENT.equals(mMsgSubType) || MST_COMMENTED_RINGMV.equals(mMsgSubType) || MST_RINGMVDETAIL.equals(mMsgSubType)
                || MST_COMMENTED_RINGMVCOMMENT.equals(mMsgSubType) || MST_RINGMV_ACT.equals(mMsgSubType) || MST_LOVEDUSER_DYN.equals(mMsgSubType)
                || MST_H5.equals(mMsgSubType) || MST_RINGSHOW_MAKELABEL.equals(mMsgSubType) || MST_LEAVEWORD.equals(mMsgSubType) || MST_RELEAVEWORD.equals(mMsgSubType)
                || MST_CATEGORY_SELECTED.equals(mMsgSubType) || MST_SET_PHONESHOW.equals(mMsgSubType) || MST_TALENT_RANK.equals(mMsgSubType)
                || MST_ADD_GOLD_FOR_WINNER.equals(mMsgSubType) || MST_JUMP_USER_PAGE.equals(mMsgSubType)
                || MST_COUPON_PAGE.equals(mMsgSubType);
    }

    /**
     * 判断当前消息是否是专辑消息
     * 
     * @return 如果是专辑消息，则返回true，否则返回false
     */
    public boolean isAlbum()
    {
        // True for sub-types "6" and "7" whatever mMsgType is.
        return (MST_PIC_ALBUM.equals(mMsgSubType) || MST_VIDEO_ALBUM.equals(mMsgSubType));
    }

    /**
     * 获取当前消息对应的Activity启动Intent
     * 
     * @param context 要启动activity的上下文
     * @return 返回activity启动Intent
     */
    public Intent getActivityIntent(Context context, String msgType, String msgSubType, String tag_loc)
    {
        // Stays null unless one branch sets it. It is also null for MST_STARTUP_CLIENT, for system
        // messages, and for any branch whose required URL or id is missing, so callers must handle
        // a null result.
        Intent intent = null;

        // Only this notification test falls back to mMsgType when msgType is null. The system test
        // below uses the argument as given, so a stored "2" with a null argument reaches the log
        // branch; the result is null either way.
        if (isNotification(msgType))
        {
            // 系统通知消息
            if (StringUtils.isBlank(msgSubType))
            {
                // A blank argument falls back to the stored sub-type, so callers can pass null to
                // route by the message's own mst.
                msgSubType = mMsgSubType;
            }

            if (MST_UPDATE.equals(msgSubType))
            {
                // 升级提示
                if (mMetaData != null && !StringUtils.isBlank(mMetaData.mUrl))
                {
                    // Carries no component and no data, only the NOTIFICATION_UPDATE action and
                    // this serialized message under PUSHINFO_TAG. It is built only when the
                    // metadata has a non-blank URL.
                    intent = new Intent(NOTIFICATION_UPDATE);

                    Bundle bd = new Bundle();
                    bd.putSerializable(PUSHINFO_TAG, this);
                    intent.putExtras(bd);
                }

            }
            else if (MST_STARTUP_CLIENT.equals(msgSubType))
            {
                // 启动客户端

            }
            else if (MST_BROWSER.equals(msgSubType))
            {
                // 浏览器窗口打开
                if (mMetaData != null)
                {
                    String url = mMetaData.mUrl;

                    // Both the blank test and FileSuffixUtils.isSupportedFile must pass, otherwise
                    // the result stays null. ACTION_VIEW with the parsed Uri leaves the choice of
                    // handling app to the system.
                    if (!StringUtils.isBlank(url) && FileSuffixUtils.isSupportedFile(url))
                    {
                        intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                    }
                }

            }
            else if (MST_INNET_WEBVIEW.equals(msgSubType))
            {
                // KU音跳转活动详情
                if (mMetaData != null)
                {
                    String url = mMetaData.mUrl;

                    if (!StringUtils.isBlank(url) && FileSuffixUtils.isSupportedFile(url))
                    {
                        // Uses the same URL test as the browser branch, but opens the in-app page
                        // with the title, description, metadata id and tag_loc as extras.
                        intent = new Intent(context, KuRingCordovaActivity.class);
                        intent.putExtra("link_url", mMetaData.mUrl);
                        intent.putExtra("title", mTitle);
                        intent.putExtra("sub_title", mDescription);
                        intent.putExtra("actid", mMetaData.mID);
                        intent.putExtra("tag_loc", tag_loc);
                    }
                }

            }
            else if (MST_SEEKRING.equals(msgSubType))
            {
                // KU音跳转求铃详情
                if (mMetaData != null)
                {
                    if (!StringUtils.isBlank(mMetaData.mID))
                    {
                        // The extras go into a nested Bundle under "come_from_seekringtab", not as
                        // top-level extras, so they are read from that bundle.
                        intent = new Intent(context, SeekRingDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("askring_id", mMetaData.mID);
                        bundle.putString("from_type", "from_type_msg");
                        bundle.putString("tag_loc", tag_loc);
                        intent.putExtra("come_from_seekringtab", bundle);
                    }
                }
            }
            else if (MST_VIDEO_ALBUM.equals(msgSubType) || MST_PIC_ALBUM.equals(msgSubType))
            {
                // KU音跳转专辑详情
                if (mMetaData != null)
                {
                    if (!StringUtils.isBlank(mMetaData.mID))
                    {
                        // Albums and ring skins (below) both open KuRingDetailActivity with the
                        // same from_pid and from_pname. They differ only in kuring_res_type: "3"
                        // here and "2" for skins.
                        intent = new Intent(context, KuRingDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("kuring_res_id", mMetaData.mID);
                        bundle.putString("kuring_res_type", "3");
                        bundle.putString("from_pid", "7");
                        bundle.putString("from_pname", "消息");
                        bundle.putString("tag_loc", tag_loc);
                        intent.putExtra("key_item", bundle);
                    }
                }
            }
            else if (MST_RING_SKIN.equals(msgSubType))
            {
                // 打开铃声皮肤
                if (mMetaData != null)
                {
                    if (!StringUtils.isBlank(mMetaData.mID))
                    {
                        intent = new Intent(context, KuRingDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("kuring_res_id", mMetaData.mID);
                        bundle.putString("kuring_res_type", "2");
                        bundle.putString("from_pid", "7");
                        bundle.putString("from_pname", "消息");
                        bundle.putString("tag_loc", tag_loc);
                        intent.putExtra("key_item", bundle);
                    }
                }
            }
            else if (MST_SINGLE_RING.equals(msgSubType))
            {
                // 打开彩铃详情页面
                if (mMetaData != null)
                {
                    if (!StringUtils.isBlank(mMetaData.mID))
                    {
                        // Unlike the bundle-based branches, ring details take flat top-level
                        // extras, with workid taken from the metadata id.
                        intent = new Intent(context, RingDetailActivity.class);
                        intent.putExtra("workid", mMetaData.mID);
                        intent.putExtra("from_type", "msg");
                        intent.putExtra("reqforcomment", false);
                    }
                }
            }
            else if (MST_HUODONG.equals(msgSubType))
            {
                if (mMetaData != null)
                {
                    // Only the URL is required here; mID may be null and is still passed as actid.
                    if (!StringUtils.isBlank(mMetaData.mUrl))
                    {
                        // admin指定的客户端内页的html地址
                        intent = new Intent(context, KuRingCordovaActivity.class);
                        intent.putExtra("link_url", mMetaData.mUrl);
                        intent.putExtra("title", mTitle);
                        intent.putExtra("actid", mMetaData.mID);
                        intent.putExtra("tag_loc", tag_loc);
                        intent.putExtra("reqforcomment", false);
                    }
                }
            }
            else if (MST_CREATE.equalsIgnoreCase(msgSubType))
            {
                // Needs no metadata. It matches "12", which is also MST_ANSWER_USERFEED's value,
                // so both sub-types route here.
                intent = new Intent(context, CreateWorkActivity.class);
                intent.putExtra("tag_loc", tag_loc);
            }
            else if (MST_TEXTSWARCH.equals(msgSubType))
            {
                // Opens the search screen with no extras; "13" is also MST_SENDFLOWER's value.
                intent = new Intent(context, TextSearchActivity.class);
            }
            else if (MST_SEARCHRESULT.equals(msgSubType) && mMetaData != null)
            {
                // mMetaData is tested in the condition itself. With null metadata the chain moves
                // on, no later test matches "14", and the result is null. The search text comes
                // from metadata key "txt".
                intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("search_key", new SearchKey(mMetaData.mTxt));
                intent.putExtra("key_psrc", "7");
                intent.putExtra("tag_loc", tag_loc);
            }
            else if (MST_RINGMVDETAIL.equals(msgSubType) && mMetaData != null)
            {
                // 评论的作品详情页
                intent = new Intent(context, RingshowDetailActivity.class);
                // mID is passed without a blank check, so a missing id arrives as a null extra.
                intent.putExtra("ringshow_id", mMetaData.mID);
                intent.putExtra("tag_loc", tag_loc);
            }
            else if (MST_RINGMV_ACT.equals(msgSubType) && mMetaData != null)
            {
                intent = new Intent(context, RingShowActDetailActivity.class);
                RingShowAct act = new RingShowAct();
                act.id = mMetaData.mID;
                act.name = this.mTitle;
                intent.putExtra("tag_act", act);
                intent.putExtra("tag_loc", tag_loc);
            }

            else if (MST_H5.equals(msgSubType) && mMetaData != null)
            {
                // from is an int extra, 1, not a string.
                intent = new Intent(context, PhoneShowDetailActivity.class);
                intent.putExtra("id", mMetaData.mID);
                intent.putExtra("from", 1);
                intent.putExtra("tag_loc", tag_loc);
            }

            else if (MST_PS_PGC_ACT.equals(msgSubType) && mMetaData != null)
            {
                // Same as the MST_RINGMV_ACT branch plus res_type "pgc". It is reached for "17",
                // which isNotificationValid admits through MST_LOVEDUSER_DYN.
                intent = new Intent(context, RingShowActDetailActivity.class);
                RingShowAct act = new RingShowAct();
                act.id = mMetaData.mID;
                act.name = this.mTitle;
                intent.putExtra("tag_act", act);
                intent.putExtra("tag_loc", tag_loc);
                intent.putExtra("res_type", "pgc");
            }
        }
        else if (isSystemUserMessage(msgType))
        {
            // 系统消息
            // 暂时不支持系统消息
        }
        else
        {
            LogUtils.log("pushmsg", "不支持的类型1");
        }

        return intent;
    }

    /**
     * 获取当前消息对应的PendingIntent
     * 
     * @param context 要启动activity的上下文
     * @return 如果是支持的消息则返回PendingIntent，否则返回null，该PendingIntent用在通知栏消息的点击打开
     */
    public PendingIntent getPendingIntentOrReceiver(Context context)
    {
        // Returns a broadcast to PushMessageTransitReceiver, not an activity intent, carrying the
        // whole message under "msg". It is null for a blank mID or an unsupported type and
        // sub-type pair.
        PendingIntent ret = null;

        // In the condition below, && binds tighter than ||, so it reads (notification with a valid
        // notification sub-type) or (system message with a valid system sub-type). Example: mt "1"
        // with mst "23" fails both halves and is logged as unsupported.
        String action = PushMessageTransitReceiver.ACTION_NOTIFICATION_CLICK;

        // 消息的id为空，则过滤此消息
        if (StringUtils.isBlank(this.mID))
        {
            LogUtils.log("pushmsg", "消息的ID为空，直接忽略");
        }
        else if (isNotification() && isNotificationValid() || isSystemUserMessage()
                && isUserMessageValid())
        {
            // 对应的消息类型和消息子类型都是本地支持的，则生成启动参数，以供通知栏点击之用
            Intent intent = new Intent(action);
            intent.putExtra("msg", this);
            // FLAG_UPDATE_CURRENT means a later message with the same request code and an equal
            // intent (same action) replaces the extras of the existing PendingIntent. Two messages
            // with the same numeric id therefore share one click target, which holds the newer
            // message.
            ret = PendingIntent.getBroadcast(context, getPendingIntentId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            LogUtils.log("pushmsg", "不支持的类型2");
        }

        return ret;
    }

    /**
     * 获取当前消息通知栏上删除时触发的PendingIntent
     * 
     * @param context 接收activity的上下文
     * @return 如果是通知栏消息则返回PendingIntent，否则返回null，该PendingIntent用在通知栏消息删除的时候的回调
     */
    public PendingIntent getDeletePendingIntent(Context context)
    {
        PendingIntent ret = null;

        // A different action from the click path, so click and delete PendingIntents for one
        // message never replace each other, even when they share a request code.
        String action = PushMessageTransitReceiver.ACTION_NOTIFICATION_DELETE;

        // 消息的id为空，则过滤此消息
        if (StringUtils.isBlank(this.mID))
        {
            LogUtils.log("pushmsg", "消息的ID为空，直接忽略");
        }
        else if (isNotification() && isNotificationValid())
        {
            // 对应的消息类型和消息子类型都是本地支持的，则生成启动参数，以供通知栏删除之用
            Intent intent = new Intent(action);
            // Unlike the click path, only valid notifications get a delete callback; a valid
            // system message returns null here.
            intent.putExtra("msg", this);
            ret = PendingIntent.getBroadcast(context, getPendingIntentId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            LogUtils.log("pushmsg", "不支持的类型3");
        }

        return ret;
    }

    /**
     * 获取当前消息pendingintent的标识id
     * 
     * @return PendingIntent的标识
     */
    public int getPendingIntentId()
    {
        // A numeric mID is used as is: "1024" gives 1024 on every call. A non-numeric id such as
        // "a1", or one beyond int range, throws and gets a new random code in 0..9998. Such a
        // message's click and delete intents then usually get different codes.
        int id = 0;

        if (mID != null)
        {
            try
            {
                id = Integer.parseInt(mID);
            }
            catch (Exception e)
            {
                id = new Random().nextInt(9999);
            }
        }
        else
        {
            // Both PendingIntent methods already reject a blank mID, so this branch is only
            // reached from other callers.
            id = new Random().nextInt(9999);
        }

        return id;
    }

    /**
     * 消息附加内容
     */
    public static class PushMessageMetaData implements Serializable
    {
        /**
         * Holds the nested "b" object. getActivityIntent reads only mUrl, mID and mTxt; the other
         * fields travel inside the serialized message.
         */
        private static final long serialVersionUID = 1L;

        public String mForce;

        /**
         * 新版本的版本号
         */
        public String mNewVersion;

        /**
         * 行为动作的URL
         */
        public String mUrl;

        /**
         * 行为动作的参数
         */
        public String mID;
        public String mRN;
        
        public String mText;

        public String mFN;
        
        public String mFID;
        
        public String mSETT;

        public int mCoin ;
        
        public String mTxt;

        public String mRid;

        public String mCid;

        public String mRCid;

        public String l;

        public String mColid;

        public String mColn;

        public String mPicUrl;

        /**
         * Starts as "0" and is replaced only when the "bt" key is present, so unlike the other
         * String fields it is not null when the key is absent.
         */
        public String bt = "0";

        public String mFlowers;

        /**
         * The argument must be non-null; the outer constructor checks this before calling. As
         * there, each field is set only when its short wire key is present, e.g. "u" for mUrl and
         * "pic" for mPicUrl.
         */
        public PushMessageMetaData(JSONObject jo)
        {
            if(jo.containsKey("f"))
            {
                mForce = jo.getString("f");
            }
            
            if(jo.containsKey("v"))
            {
                mNewVersion = jo.getString("v");
            }
            if(jo.containsKey("u"))
            {
                mUrl = jo.getString("u");
            }
            
            if(jo.containsKey("id"))
            {
                mID = jo.getString("id");
            }
            
            if(jo.containsKey("rn"))
            {
                mRN = jo.getString("rn");
            }
            if(jo.containsKey("text"))
            {
                mText = jo.getString("text");
            }
            
            if(jo.containsKey("fn"))
            {
                mFN = jo.getString("fn");
            }
            
            if(jo.containsKey("fid"))
            {
                mFID = jo.getString("fid");
            }
            
            if(jo.containsKey("sett"))
            {
                mSETT = jo.getString("sett");
            }
            
            if(jo.containsKey("coin"))
            {
                // When "coin" is absent, mCoin keeps its int default of 0. Otherwise the string
                // value goes through NumberParser.parseInt with 0 as its second argument.
                mCoin = NumberParser.parseInt(jo.getString("coin"), 0);
            }

            if(jo.containsKey("txt"))
            {
                mTxt = jo.getString("txt");
            }
            if(jo.containsKey("rid"))
            {
                mRid = jo.getString("rid");
            }
            
            if(jo.containsKey("cid"))
            {
                mCid = jo.getString("cid");
            }
            
            if(jo.containsKey("rcid"))
            {
                mRCid = jo.getString("rcid");
            }
            
            if(jo.containsKey("bt"))
            {
                bt = jo.getString("bt");
            }

            if(jo.containsKey("l"))
            {
                l = jo.getString("l");
            }
            
            if(jo.containsKey("colid"))
            {
                mColid = jo.getString("colid");
            }
            
            if(jo.containsKey("coln"))
            {
                mColn = jo.getString("coln");
            }
            
            if(jo.containsKey("pic"))
            {
                mPicUrl = jo.getString("pic");
            }
        }
    }
}
