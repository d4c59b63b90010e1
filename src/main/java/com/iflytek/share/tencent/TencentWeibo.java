/*
 * Stores one Tencent Weibo authorization in a private SharedPreferences file, as Base64 text of
 * the Java-serialized OAuthV2. Each instance keeps its own loaded copy in mUserInfo, and only a
 * successful save or load sets it. So getTencentWeiboUserInfo returns null before that, while
 * getUserInfo loads on demand. A save made through one instance reaches another only when that
 * other instance calls loadStorage.
 */
package com.iflytek.share.tencent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 腾讯微博的授权信息：授权页返回的OAuthV2（已授权的才保存）序列化后存在本地，
 * loadStorage读回，读不到或未授权时返回false；clearTencentWeiboUserInfo清除（解除绑定）。
 * getUserInfo以授权时得到的账号信息回答，格式同腾讯微博的用户信息：data下name、nick、head、openid。
 */
public class TencentWeibo
{
    private static final String PREFS_NAME = "com.iflytek.share.tencent_weibo";

    /**
     * There is a single key, so saving again overwrites the previous account.
     */
    private static final String KEY_OAUTH = "oauth";

    /**
     * 读回（或刚保存）的授权信息
     */
    public static class TencentWeiboUserInfo
    {
        private final OAuthV2 mOAuth;

        TencentWeiboUserInfo(OAuthV2 oauth)
        {
            mOAuth = oauth;
        }

        public OAuthV2 getOAuth()
        {
            return mOAuth;
        }
    }

    private TencentWeiboUserInfo mUserInfo = null;

    /**
     * 保存授权信息；oauth为空、未授权或写入失败时返回false
     */
    public boolean saveTencentWeiboUserInfo(Context context, OAuthV2 oauth)
    {
        if (context == null || oauth == null || !oauth.isAuthorized())
        {
            return false;
        }
        String value;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // writeObject needs OAuthV2 and everything it references to be Serializable. Otherwise
            // NotSerializableException, an IOException, lands in the catch and nothing is stored.
            out.writeObject(oauth);
            out.close();
            value = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        }
        catch (IOException e)
        {
            return false;
        }
        // commit writes synchronously and reports success, so mUserInfo is updated only once the
        // value is on disk.
        boolean saved = prefs(context).edit().putString(KEY_OAUTH, value).commit();
        if (saved)
        {
            mUserInfo = new TencentWeiboUserInfo(oauth);
        }
        return saved;
    }

    /**
     * 读回保存的授权信息，成功后getTencentWeiboUserInfo可用
     */
    public boolean loadStorage(Context context)
    {
        // Cleared first, so any failed path below leaves no stale account from an earlier load.
        mUserInfo = null;
        if (context == null)
        {
            return false;
        }
        String value = prefs(context).getString(KEY_OAUTH, null);
        if (value == null)
        {
            return false;
        }
        try
        {
            // Base64.decode throws IllegalArgumentException on malformed text, and readObject
            // throws ClassNotFoundException when the stored class cannot be resolved. Both end in
            // the final return false.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                    Base64.decode(value, Base64.NO_WRAP)));
            Object o = in.readObject();
            in.close();
            // A decoded object that is not an OAuthV2, or one that isAuthorized now rejects,
            // counts as no authorization.
            if (o instanceof OAuthV2 && ((OAuthV2) o).isAuthorized())
            {
                mUserInfo = new TencentWeiboUserInfo((OAuthV2) o);
                return true;
            }
        }
        catch (IOException | ClassNotFoundException | IllegalArgumentException e)
        {
            // 读不出的记录当作没有授权
        }
        return false;
    }

    public TencentWeiboUserInfo getTencentWeiboUserInfo()
    {
        return mUserInfo;
    }

    /**
     * 当前账号的信息；没有读到授权信息时为null
     */
    public String getUserInfo(Context context)
    {
        if (mUserInfo == null && !loadStorage(context))
        {
            return null;
        }
        OAuthV2 oauth = mUserInfo.getOAuth();
        try
        {
            JSONObject data = new JSONObject();
            // Null fields become empty strings and head is always empty. For example, an OAuthV2
            // with name "a" and no nick or openid yields
            // {"data":{"name":"a","nick":"","head":"","openid":""}}, though key order may differ.
            data.put("name", oauth.getName() != null ? oauth.getName() : "");
            data.put("nick", oauth.getNick() != null ? oauth.getNick() : "");
            data.put("head", "");
            data.put("openid", oauth.getOpenid() != null ? oauth.getOpenid() : "");
            return new JSONObject().put("data", data).toString();
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public void clearTencentWeiboUserInfo(Context context)
    {
        mUserInfo = null;
        if (context != null)
        {
            prefs(context).edit().remove(KEY_OAUTH).commit();
        }
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
