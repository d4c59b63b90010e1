package com.iflytek.ui.sharehelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.iflytek.ui.MyApplication;

/**
 * The friends pages' Weibo side: the Tencent and Sina authorization state (kept once an
 * authorization succeeded), the Weibo friend lists and invites, and SMS invites. The build holds
 * no Weibo SDK: a friend list or a Weibo invite is answered as failed, as the other Weibo shares
 * are; an SMS invite opens the messaging app with the text.
 */
public final class WeiboShareHelper
{
    /** A Weibo invite's outcome. */
    public interface InviteResultListener
    {
        void onInviteSuccess();

        void onInviteFailed(String errorDesc);
    }

    public static final String WB_TENCENT = "tencent_weibo";
    public static final String WB_SINA = "sina_weibo";

    private static final String PREFS = "weibo_auth";
    private static final String NO_SDK = "weibo sdk unavailable";

    private static WeiboShareHelper sInstance;

    private WeiboShareHelper()
    {
    }

    public static synchronized WeiboShareHelper getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new WeiboShareHelper();
        }
        return sInstance;
    }

    private static SharedPreferences prefs(Context context)
    {
        Context c = context != null ? context : MyApplication.getInstance();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The Tencent authorization succeeded; notify false keeps it quiet. */
    public static void onTencentAuthSuccess(Context context, boolean notify)
    {
        prefs(context).edit().putBoolean(WB_TENCENT, true).apply();
    }

    public static void onSinaAuthSuccess()
    {
        prefs(null).edit().putBoolean(WB_SINA, true).apply();
    }

    public static boolean isTencentAuthorized(Context context)
    {
        return prefs(context).getBoolean(WB_TENCENT, false);
    }

    public static boolean isSinaAuthorized(Context context)
    {
        return prefs(context).getBoolean(WB_SINA, false);
    }

    public void getSinaFriends(WeiboFriendsListener listener)
    {
        if (listener != null)
        {
            listener.onGetFriendsFailed(WB_SINA, NO_SDK);
        }
    }

    public void getTencentFriends(Context context, WeiboFriendsListener listener)
    {
        if (listener != null)
        {
            listener.onGetFriendsFailed(WB_TENCENT, NO_SDK);
        }
    }

    public void inviteTencentFriend(Context context, String content, InviteResultListener listener)
    {
        if (listener != null)
        {
            listener.onInviteFailed(NO_SDK);
        }
    }

    /** The Sina invite goes through the Sina share page, which the build does not have. */
    public void inviteSinaFriend(Context context)
    {
    }

    /** Opens the messaging app to send message to number. */
    public static void sendSms(Context context, String number, String message)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
