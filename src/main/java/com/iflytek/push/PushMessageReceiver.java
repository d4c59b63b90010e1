/*
 * Handles callbacks from the Baidu Frontia push SDK. A successful bind sets the bound flag, caches
 * the user and channel ids, and sends an AddUserChannelRequest. A pass-through message is parsed
 * into a BaiduPushMessage, counted, checked against the push setting and a per-id "seen" store,
 * then broadcast as a user message or a system message. The tag, unbind and notification-click
 * callbacks log, then call appendContentAndLaunch, which adds a timestamped line to the static
 * PushRegistrationState.content and opens HomeTabFragmentActivity.
 */
package com.iflytek.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.iflytek.bli.ClientSession;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.adduserchannel.AddUserChannelRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AppSessionManager;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.data.PushDisplayPolicy;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * The app code is appended to each action, so receivers must build their filters from these
     * constants. ClientSession.getInstance() runs when this class is first loaded.
     */
    public static final String recvedSysMessageAction = "recved_sys_message_" + ClientSession.getInstance().appCode;
    public static final String recvedUserMessageAction = "recved_user_message_" + ClientSession.getInstance().appCode;
    public static final String removeSysMessageAction = "remove_sys_message_" + ClientSession.getInstance().appCode;
    public static final String removeUserMessageAction = "remove_user_message_" + ClientSession.getInstance().appCode;

    public static final String logTag = PushMessageReceiver.class.getSimpleName();

    /**
     * One listener per receiver instance; it is built with this receiver, and the bind request's
     * result goes to it.
     */
    private HttpRequestListener protocolCallback = new AddUserChannelCallback(this);

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
                       String channelId, String requestId) {
        LogUtils.log(
                "YYY",
                "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId
                        + " channelId=" + channelId + " requestId=" + requestId);

        // 绑定成功，设置已绑定flag
        if (errorCode == 0 && StringUtils.isNotEmpty((CharSequence) userId) && StringUtils.isNotEmpty((CharSequence) channelId)) {
            // This runs only when errorCode is 0 and both userId and channelId are non-empty.
            // Otherwise nothing is stored and no request is sent.
            PushRegistrationState.setBound(context, true);
            CacheForEverHelper.saveBaiduAccount(new BaiduUserInfo(userId, channelId));

            FlowerCollector.onEvent(MyApplication.getInstance(), "add_userchannel");
            //连接服务器，绑定用户ID与channelId之间的关系
            AddUserChannelRequest request = new AddUserChannelRequest(userId, channelId);
            // The URL comes from the request itself and is passed along with it to
            // ProtocolRequester.
            String url = request.getUrl();
            MyApplication.getInstance();
            ProtocolRequester.send(request, protocolCallback, url);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString="
                + customContentString;
        LogUtils.log(logTag, messageString);

        // message wins whenever it is non-empty; customContentString is parsed only when message
        // is empty. For example, message "" with customContent "{...}" parses the custom content.
        String jsonExt = null;
        if (StringUtils.isEmpty((CharSequence) message)) {
            jsonExt = customContentString;
        } else {
            jsonExt = message;
        }

        if (StringUtils.isNotEmpty((CharSequence) jsonExt)) {
            try {

                // If the text is not a JSON object, the parse or the cast throws, the catch at the
                // bottom swallows it, and the message is dropped.
                JSONObject json = (JSONObject) JSONObject.parse(jsonExt);
                BaiduPushMessage bpmsg = new BaiduPushMessage(json);
                
                // Receipt stats ("1","1") are sent before the push-setting and duplicate checks,
                // so they are counted even for duplicates or when push is turned off.
                if(bpmsg.isNotification()){
                	
                	StatHelper.getInstance().reportPush(bpmsg.mID, bpmsg.mTitle, "1", "1");
                	
                	reportEvent("msg_receive", bpmsg.mID, bpmsg.mTitle);
                }

                ClientSettings clientSettings = ClientSettings.loadSettings(context);
                // This return comes before the id is recorded, so a message dropped while push is
                // off is not marked as seen.
                if (!clientSettings.isPushInfoOpen())
                {
                    LogUtils.log("push_dbg", "不支持推送");
                    return;
                }

                // 当前消息不是新消息
                String msgId = bpmsg.mID;
                // The preferences file holds one boolean per message id. A message with an empty
                // id is never recorded and is never treated as a duplicate.
                if (!StringUtils.isEmpty((CharSequence) msgId) && context.getSharedPreferences("pushmsg_rc_sts_file.xml", Context.MODE_PRIVATE).getBoolean(msgId, false))
                {
                    return;
                }

                // 记录接收过的消息
                if (StringUtils.isNotEmpty((CharSequence) msgId))
                {
                    SharedPreferences.Editor editor = context.getSharedPreferences("pushmsg_rc_sts_file.xml", Context.MODE_PRIVATE).edit();
                    editor.putBoolean(msgId, true);
                    // commit writes synchronously, so the id is stored before the message is
                    // handled further.
                    editor.commit();
                }
                
                // A non-notification is a user message. It is cached and broadcast only when the
                // logged-in user's id equals mUserID; otherwise it is dropped, though it is
                // already marked as seen.
                if (!bpmsg.isNotification()) {
                    ConfigInfo configInfo = AppSessionManager.getInstance().getConfigInfo();
                    if(configInfo != null && configInfo.getUserId() != null && configInfo.getUserId().equals(bpmsg.mUserID))
                    {//当前推送消息userId与当前登录用户id匹配时，才缓存推送消息
                    	// The display policy runs after the message is marked seen, so a message
                    	// it rejects will not show on redelivery either.
                    	if (!PushDisplayPolicy.canShow(context, bpmsg)) {
                            return;
                        }
                    	CacheForEverHelper.savePushMessage(bpmsg, bpmsg.mUserID);
                        Intent intentRec = new Intent(recvedUserMessageAction);
                        intentRec.putExtra("the_msg_id",bpmsg.mID);
                        intentRec.putExtra("msg", bpmsg);
                        context.sendBroadcast(intentRec);
                    }
                } 
                else 
                {

                	if (!PushDisplayPolicy.canShow(context, bpmsg)) {
                        return;
                    }
                	
                	// The message travels as an intent extra, which BaiduPushMessage's putExtra
                	// overload requires to be Parcelable or Serializable.
                	Intent intentRec = new Intent(recvedSysMessageAction);
                    intentRec.putExtra("the_msg_id",bpmsg.mID);
                	intentRec.putExtra("msg", bpmsg);
                    context.sendBroadcast(intentRec);

                    // Show stats use "2", where receipt used "1". They are sent only after the
                    // system broadcast has gone out.
                    StatHelper.getInstance().reportPush(bpmsg.mID, bpmsg.mTitle, "2", "1");
                    
                    reportEvent("msg_show", bpmsg.mID, bpmsg.mTitle);
                }

            } catch (Exception e) {
                // Any failure in parsing, settings, preferences or broadcasting is printed and
                // swallowed, so the SDK callback never throws.
                e.printStackTrace();
            }
        }
    }
    //上报事件
    public static void reportEvent(String event,String id,String title){
        // The title is stored under the key "name", not "title".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("name", title);
        FlowerCollector.onEvent(MyApplication.getInstance(),event,map);
    }
    @Override
    public void onNotificationClicked(Context context, String title, String description,
                                      String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description
                + "\" customContent=" + customContentString;
        LogUtils.log(logTag, notifyString);

        // 读取自定义内容中的mykey
        if (customContentString != null & !TextUtils.isEmpty(customContentString)) {
            try {
                // Bad JSON is only printed here; the launch below happens either way.
                org.json.JSONObject customJson = new org.json.JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
        appendContentAndLaunch(context, notifyString);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags
                + " failTags=" + failTags + " requestId=" + requestId;
        LogUtils.log(logTag, responseString);
        // Tag results are only logged and appended; the home screen is launched whatever errorCode
        // is.
        appendContentAndLaunch(context, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags
                + " failTags=" + failTags + " requestId=" + requestId;
        LogUtils.log(logTag, responseString);
        appendContentAndLaunch(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        LogUtils.log(logTag, responseString);
        appendContentAndLaunch(context, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        LogUtils.log(logTag, responseString);

        // 解绑定成功，设置未绑定flag，
        if (errorCode == 0) {
            // The bound flag is cleared only on success. The log append and launch happen for any
            // errorCode.
            PushRegistrationState.setBound(context, false);
        }
        appendContentAndLaunch(context, responseString);
    }

    /**
     * Builds a running text log in the static PushRegistrationState.content, shared across all
     * receiver instances, and then brings up the home activity.
     */
    private static void appendContentAndLaunch(Context context, String newContent) {
        LogUtils.log(logTag, "updateContent");
        String preContent = "" + PushRegistrationState.content;
        // A newline goes only between entries. For example, content "a" plus a new entry gives
        // "a\n09-05-07: onUnbind errorCode=0 requestId = r".
        if (!preContent.equals("")) {
            preContent += "\n";
        }
        // 设置日志显示格式
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        // Only the time of day with hyphens, such as 09-05-07, is stored; entries from different
        // days cannot be told apart.
        String dateString = sdf.format(new Date());

        preContent += dateString + ": ";
        preContent += newContent;
        // The content only grows here; each callback adds one line.
        PushRegistrationState.content = preContent;
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), HomeTabFragmentActivity.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.getApplicationContext().startActivity(intent);
    }
}
