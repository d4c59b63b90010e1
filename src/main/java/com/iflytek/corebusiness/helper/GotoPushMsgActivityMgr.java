/*
 * Opens the app screen that matches a received push message, then records a stats event for it.
 * gotoPushMsgActivity drops messages with no id. Unsupported versions or invalid types fall back
 * to the message dialog. Other messages branch first on whether they are a system notification or
 * a system message, then on their numeric mst code. Each destination goes through a Router
 * implementation, and a missing implementation or a missing body field makes that branch do
 * nothing instead of failing.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.lib.view.BaseFragmentActivity;

public class GotoPushMsgActivityMgr {

    private static final String TAG = "xgpush_GotoPushMsgActivityMgr";

    /**
     * The same mst number means different things in the two branches; for example, 12 opens a
     * video ring album for a system notification but the VIP center for a system message.
     */
    public static void gotoPushMsgActivity(Context context, PushMessage pushMessage) {
        // A null message, or one without an id, is dropped with no screen and no stats event.
        if (pushMessage == null || !StringUtil.isNotEmpty(pushMessage.id)) {
            return;
        }
        // Only version "1.0" is routed. Any other version, including null, shows the message
        // dialog and returns before the stats event.
        if (!"1.0".equals(pushMessage.version)) {
            goMsgDlgActivity(context, pushMessage);
            Logger.log().e(TAG, "消息版本不支持");
            return;
        }
        // Invalid notification or message types also fall back to the dialog and skip the stats
        // event. A message that is neither kind passes these checks and reaches only the stats
        // event at the end.
        if (pushMessage.isSystemNotification() && !pushMessage.isSystemNotificationValid()) {
            goMsgDlgActivity(context, pushMessage);
            Logger.log().e(TAG, "不支持的系统消息类型");
            return;
        } else if (pushMessage.isSystemMessage() && !pushMessage.isSystemMessageValid()) {
            goMsgDlgActivity(context, pushMessage);
            Logger.log().e(TAG, "不支持的用户消息类型");
            return;
        }

        // One entry-page record, with page code "0101" and empty other fields, is shared by the
        // album, category and rank routes below.
        StatsEntryInfo entryPageInfo = new StatsEntryInfo("0101", "", "");
        int mst = pushMessage.mst;
        if (pushMessage.isSystemNotification()) {
            // Codes 4 and 3 both take a URL from body.u. Code 4 shows it in WebViewFragment inside
            // BaseFragmentActivity, and code 3 hands it to the system browser. The new-task flag
            // lets a non-Activity context start the activity.
            if (4 == mst) {// 普遍通用H5 URL地址
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.u)) {
                    Intent intent = new Intent(context, BaseFragmentActivity.class);
                    intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
                    intent.putExtra("key_webview_url", pushMessage.body.u);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (3 == mst) {
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.u)) {
                    CallSystemBrowserHelper.callBrowser(context, pushMessage.body.u);
                }
            } else if (5 == mst) {// 打开专辑详情
                // Codes 5, 6 and 7 require a non-empty QueryColRingsApiService URL; the
                // QueryColDetailApiService URL is passed on without a check. The title starts from
                // getMessageTitle (for example, 6 gives "铃声分类"), and body.title replaces it when
                // set.
                if (ListUtils.isNotEmpty(pushMessage.burlMap) && StringUtil.isNotEmpty(pushMessage.burlMap.get("QueryColRingsApiService"))) {
                    String title = getMessageTitle(mst);
                    if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.title)) {
                        title = pushMessage.body.title;
                    }
                    // The Router lookup is repeated before use; when no ring resource
                    // implementation is registered, this route does nothing.
                    if (Router.getInstance().getRingResImpl() != null) {
                        Router.getInstance().getRingResImpl()
                                .goRingAlbumDetail(context, pushMessage.burlMap
                                                .get("QueryColDetailApiService"),
                                        pushMessage.burlMap.get("QueryColRingsApiService"),
                                        title, entryPageInfo);
                    }
                }
            } else if (6 == mst) {// 打开分类详情
                if (ListUtils.isNotEmpty(pushMessage.burlMap) && StringUtil.isNotEmpty(pushMessage.burlMap.get("QueryColRingsApiService"))) {
                    String title = getMessageTitle(mst);
                    if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.title)) {
                        title = pushMessage.body.title;
                    }
                    if (Router.getInstance().getRingResImpl() != null) {
                        Router.getInstance().getRingResImpl().goRingCategoryDetail(context,
                                pushMessage.burlMap.get("QueryColDetailApiService"),
                                pushMessage.burlMap.get("QueryColRingsApiService"),
                                title, entryPageInfo);
                    }
                }

            } else if (7 == mst) {// 打开排行详情
                if (ListUtils.isNotEmpty(pushMessage.burlMap) && StringUtil.isNotEmpty(pushMessage.burlMap.get("QueryColRingsApiService"))) {
                    String title = getMessageTitle(mst);
                    if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.title)) {
                        title = pushMessage.body.title;
                    }
                    if (Router.getInstance().getRingResImpl() != null) {
                        Router.getInstance().getRingResImpl()
                                .goRingRankDetail(context, pushMessage.burlMap
                                                .get("QueryColDetailApiService"),
                                        pushMessage.burlMap
                                                .get("QueryColRingsApiService"),
                                        title, entryPageInfo);
                    }
                }

            } else if (12 == mst) {// 视频铃声专辑
                // Codes 12 and 13 both open the video ring album detail. Code 12 passes an empty
                // string and 8, while 13 also requires a body and passes body.id and 9.
                if (ListUtils.isNotEmpty(pushMessage.burlMap)
                        && StringUtil.isNotEmpty(pushMessage.burlMap.get("QueryMVColumnDetailApiService"))) {

                    if (Router.getInstance().getMVRingImpl() != null) {
                        Router.getInstance().getMVRingImpl()
                                .goMVAlbumDetail(context,
                                        pushMessage.burlMap.get("QueryMVColumnDetailApiService"),
                                        pushMessage.burlMap.get("QueryMVSubResApiService"),
                                        "", 8);
                    }
                }

            } else if (13 == mst) {// 视频铃声专辑中某个分集详情
                if (ListUtils.isNotEmpty(pushMessage.burlMap)
                        && StringUtil.isNotEmpty(pushMessage.burlMap.get("QueryMVColumnDetailApiService"))) {
                    if (Router.getInstance().getMVRingImpl() != null && pushMessage.body != null) {
                        Router.getInstance().getMVRingImpl()
                                .goMVAlbumDetail(context,
                                        pushMessage.burlMap.get("QueryMVColumnDetailApiService"),
                                        pushMessage.burlMap.get("QueryMVSubResApiService"),
                                        pushMessage.body.id, 9);
                    }
                }

            } else if (16 == mst) {// 跳转视频铃声
                if (ListUtils.isNotEmpty(pushMessage.burlMap)
                        && StringUtil.isNotEmpty(pushMessage.burlMap.get("QueryMVSubResApiService"))) {
                    // Code 16 puts the sub-resource URL in a Bundle under "cdnurl_mvsubres" and
                    // asks the home screen to switch to tab index 1.
                    Bundle bundle = new Bundle();
                    bundle.putString("cdnurl_mvsubres", pushMessage.burlMap.get("QueryMVSubResApiService"));
                    if (Router.getInstance().getHomeImpl() != null) {
                        Router.getInstance().getHomeImpl().goBackAndSwitchHomeTab(context, 1, bundle);
                    }
                }

            } else if (17 == mst) {// 视频铃声详情
                if (ListUtils.isNotEmpty(pushMessage.burlMap)
                        && StringUtil.isNotEmpty(pushMessage.burlMap.get("QueryMVDetailApiService"))) {
                    if (Router.getInstance().getMVRingImpl() != null) {
                        Router.getInstance().getMVRingImpl()
                                .goSmallVideoDetail(context,
                                        pushMessage.burlMap.get("QueryMVDetailApiService"));
                    }
                }
            }
        } else if (pushMessage.isSystemMessage()) {
            // System message codes 11, 13, 15, 17, 18, 19, 20, 21, 23 and 26 only show the message
            // dialog. Codes 12, 14 and 16 only open the VIP center.
            if (11 == mst) {
                goMsgDlgActivity(context, pushMessage);

            } else if (12 == mst) {
                goVipCenterPage(context);

            } else if (15 == mst) {
                goMsgDlgActivity(context, pushMessage);

            } else if (16 == mst) {
                goVipCenterPage(context);

            } else if (13 == mst) {
                goMsgDlgActivity(context, pushMessage);

            } else if (14 == mst) {
                goVipCenterPage(context);

            } else if (18 == mst) {
                goMsgDlgActivity(context, pushMessage);

            } else if (17 == mst) {
                goMsgDlgActivity(context, pushMessage);

            } else if (26 == mst) {
                goMsgDlgActivity(context, pushMessage);
            } else if (22 == mst) {
                // Code 22 opens the current user's own main page, using the id from UserMgr and
                // nothing from the message.
                goUserMainPage(context, UserMgr.getInstance().getUsId());
            } else if (24 == mst) {
                goMVDetailPage(context, pushMessage);
            } else if (21 == mst) {
                goMsgDlgActivity(context, pushMessage);
            } else if (19 == mst) {
                goMsgDlgActivity(context, pushMessage);
            } else if (20 == mst) {
                goMsgDlgActivity(context, pushMessage);
            } else if (23 == mst) {
                goMsgDlgActivity(context, pushMessage);

            } else if (9 == mst) { // 点赞的通知
                // Codes 9 and 10 open the main page of the user in body.uid, while 1 and 2 open
                // that user's message board.
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.uid)) {
                    goUserMainPage(context, pushMessage.body.uid);
                }
            } else if (10 == mst) {// 评论
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.uid)) {
                    goUserMainPage(context, pushMessage.body.uid);
                }
            } else if (3 == mst) {// MV详情页面
                // Codes 3, 4, 7, 8 and 25 all open the MV detail page for body.id. Code 24 does
                // too, relying only on the check inside goMVDetailPage.
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.id)) {
                    goMVDetailPage(context, pushMessage);
                }
            } else if (4 == mst) {// MV资料页面
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.id)) {
                    goMVDetailPage(context, pushMessage);
                }
            } else if (5 == mst) {// 铃声评论
                // Codes 5 and 6 check only that body.id is not null; goRingCommentPage then also
                // requires it to be non-empty.
                if (pushMessage.body != null && pushMessage.body.id != null) {
                    goRingCommentPage(context, pushMessage);
                }
            } else if (6 == mst) {// 视频铃声评论
                if (pushMessage.body != null && pushMessage.body.id != null) {
                    goRingCommentPage(context, pushMessage);
                }

            } else if (7 == mst) { // 视频评论
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.id)) {
                    goMVDetailPage(context, pushMessage);
                }
            } else if (8 == mst) { // 视频点赞
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.id)) {
                    goMVDetailPage(context, pushMessage);
                }
            } else if (25 == mst) { // 视频铃声分享
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.id)) {
                    goMVDetailPage(context, pushMessage);
                }
            } else if (1 == mst) { // 好友新留言
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.uid)) {
                    goLeaveMsgPage(context, pushMessage);
                }
            } else if (2 == mst) {// 与我相关
                if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.uid)) {
                    goLeaveMsgPage(context, pushMessage);
                }
            }
        }
        // Reached by every message that passed the checks above, whether or not a branch opened a
        // screen, including messages with unknown mst codes.
        StatsHelper.onOptEvent("FT42003", pushMessage.getOptEventMap());
    }


    /**
     * 跳转到用户的主页
     */
    private static void goUserMainPage(Context context, String targetUserID) {
        // An empty id is logged and ignored; a missing user Router implementation is ignored
        // without a log.
        if (StringUtil.isNotEmpty(targetUserID)) {
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goUserMainPage(context, targetUserID);
            }
        } else {
            Logger.log().e(TAG, "usid为空不能跳转");
        }
    }

    /**
     * 跳转到铃声评论列表页面
     */
    private static void goRingCommentPage(Context context, PushMessage pushMessage) {
        if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.id)) {
            if (Router.getInstance().getRingResImpl() != null) {
                // Opens the ring comment list for body.id, passing -1L and true as fixed extra
                // arguments.
                Router.getInstance().getRingResImpl().goRingCommentPage(context, pushMessage.body.id, -1L, true);
            }
        }
    }

    /**
     * 好友新留言、与我相关
     *
     * @param context
     * @param pushMessage
     */
    private static void goLeaveMsgPage(Context context, PushMessage pushMessage) {
        if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.uid)) {
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goToLeaveMsgBoard(context, pushMessage.body.uid);
            }
        }
    }

    /**
     * MV详情页面
     *
     * @param context
     * @param pushMessage
     */
    private static void goMVDetailPage(Context context, PushMessage pushMessage) {
        if (pushMessage.body != null && StringUtil.isNotEmpty(pushMessage.body.id)) {
            if (Router.getInstance().getMVRingImpl() != null) {
                Router.getInstance().getMVRingImpl().goMVDetail(context, pushMessage.body.id);
            }
        }
    }

    /**
     * 回到APP前台运行
     */
    public static void goForegroundPage(Context context) {
        // Starts BackgroundStartClientActivity in a new task, so any Context can call this, not
        // only an Activity.
        Intent intent2 = new Intent(context, BackgroundStartClientActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
    }

    /**
     * 支持弹框页面
     */
    private static void goMsgDlgActivity(Context context, PushMessage pushMessage) {
        // Every fallback path goes through here, so with no push Router implementation an
        // unsupported message shows nothing at all.
        if (Router.getInstance().getPushImpl() != null) {
            Router.getInstance().getPushImpl().goMsgDlgActivity(context, pushMessage);
        }
    }

    /**
     * 购买VIP
     */
    private static void goVipCenterPage(Context context) {
        if (Router.getInstance().getUserImpl() != null) {
            // Opens the VIP center with both extra arguments null.
            Router.getInstance().getUserImpl().goVipCenterPage(context, null, null);
        }
    }

    /**
     * Returns a fixed default title for codes 5, 6, 7, 11 to 20 and 26, and null for any other
     * code, so callers must allow for null.
     */
    public static String getMessageTitle(int mst) {
        String message = null;
        if (11 == mst) {
            message = "视频铃声会员开通成功";
        } else if (12 == mst) {
            message = "视频铃声会员开通失败";
        } else if (13 == mst) {
            message = "彩铃会员开通成功";
        } else if (14 == mst) {
            message = "彩铃会员开通失败";
        } else if (15 == mst) {
            message = "视频铃声会员续费成功";
        } else if (16 == mst) {
            message = "视频铃声会员续费失败";
        } else if (17 == mst) {
            message = "视频铃声作品驳回";
        } else if (26 == mst) {
            message = "铃声作品驳回";
        } else if (18 == mst) {
            message = "彩铃设置失败";
        } else if (6 == mst) {
            message = "铃声分类";
        } else if (7 == mst) {
            message = "铃声排行";
        } else if (5 == mst) {
            message = "铃声合辑";
        } else if (19 == mst) {
            message = "铃声榜单";
        } else if (20 == mst) {
            message = "视频铃声榜单";
        }
        return message;
    }

}
