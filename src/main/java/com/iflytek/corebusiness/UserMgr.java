/*
 * Keeps the logged-in User and its RftokenResult in memory in one lazily created singleton, and
 * persists each as a JSON string under a single key in its own private SharedPreferences file.
 * Saving sets memory first, then writes or removes the stored entry, then broadcasts if asked to.
 * Loading replaces memory with what the file holds, or with null. getAccessToken loads the token
 * file on first use, but the other getters and checks read memory only, so they report logged out
 * until loadUserInfo or a save has run.
 */
package com.iflytek.corebusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.RftokenResult;

/**
 * 当前登录用户及其令牌。用户信息与令牌各存一个文件，变化时分别发出
 * "userinfo_change"、"tokeninfo_change"广播。
 */
public class UserMgr {

    private static final String TAG = "UserMgr";

    /**
     * Two distinct file names keep user info and token info apart.
     */
    private static final String USERINFO_FILENAME = "userinfo";

    private static final String TOKENINFO_FILENAME = "tokeninfo";

    /**
     * Each of the two files holds its whole JSON under this one key. write removes the key for
     * null, so read then returns null.
     */
    private static final String KEY_DATA = "data";

    /**
     * Both broadcasts carry no extras, so receivers learn only that something changed and must
     * read the new state from this class.
     */
    public static final String ACTION_USERINFO_CHANGE = "userinfo_change";
    public static final String ACTION_TOKENINFO_CHANGE = "tokeninfo_change";

    public static final Companion Companion = new Companion();

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile UserMgr sInstance;

    /**
     * A null user means logged out; a null token means none has been saved or loaded in this
     * process.
     */
    private User mUser;
    private RftokenResult mTokenResult;

    private UserMgr() {
    }

    public static UserMgr getInstance() {
        if (sInstance == null) {
            synchronized (UserMgr.class) {
                if (sInstance == null) {
                    sInstance = new UserMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * 账号被列入黑名单时的提示
     */
    public static void showUserBlackListDialog(Context context) {
        // Only an Activity that is not finishing can host the dialog; any other context shows
        // nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.core_biz_user_black_list_tip)
                .setPositiveButton(R.string.core_biz_i_know, null)
                .show();
    }

    public User getUser() {
        return mUser;
    }

    public boolean isLogin() {
        // A user with no usid counts as logged out.
        return mUser != null && !TextUtils.isEmpty(mUser.usid);
    }

    public String getUsId() {
        return mUser != null ? mUser.usid : null;
    }

    public String getUserName() {
        return mUser != null ? mUser.usrName : null;
    }

    public String getUserPic() {
        return mUser != null ? mUser.usrPic : null;
    }

    public String getPhoneNumber() {
        return mUser != null ? mUser.getPhoneNumber() : null;
    }

    public boolean hasPhoneNumber() {
        return !TextUtils.isEmpty(getPhoneNumber());
    }

    public String getAccessToken(Context context) {
        // Loads only while nothing is cached. With a null context the load is skipped and null is
        // returned.
        if (mTokenResult == null && context != null) {
            loadTokenResult(context);
        }
        return mTokenResult != null ? mTokenResult.actk : null;
    }

    /**
     * 令牌存在且未过期
     */
    public boolean isTokenValid() {
        // Compares strictly against wall-clock milliseconds: a validTime one second ahead of now
        // gives true, and one equal to now gives false. It never loads from file, so a fresh
        // process gets false until the token is loaded.
        return mTokenResult != null && !TextUtils.isEmpty(mTokenResult.actk)
                && System.currentTimeMillis() < mTokenResult.validTime;
    }

    /**
     * 令牌是按本机当前终端编号申请的（旧版本按其他编号申请的令牌需重新获取）
     */
    public boolean isNewUiToken() {
        // An empty ui never counts as current, whatever AppConfig.getUid returns.
        return mTokenResult != null && !TextUtils.isEmpty(mTokenResult.ui)
                && TextUtils.equals(mTokenResult.ui, AppConfig.getUid());
    }

    public void saveUserInfo(Context context, User user, boolean notify) {
        // Memory changes before the write, so getters see the new user even though apply()
        // persists it asynchronously.
        mUser = user;
        write(context, USERINFO_FILENAME, user == null ? null : JSON.toJSONString(user));
        if (notify) {
            // context is used unchecked here and in write. The broadcast goes out once apply() is
            // queued, not once the data is on disk.
            context.sendBroadcast(new Intent(ACTION_USERINFO_CHANGE));
        }
    }

    public void saveTokenResult(Context context, RftokenResult tokenResult, boolean notify) {
        mTokenResult = tokenResult;
        String data = null;
        if (tokenResult != null) {
            // The stored JSON comes from a copy holding only actk, rftk, ep, validTime and ui, so
            // no other field of the result is persisted. mTokenResult still keeps the caller's
            // full object.
            RftokenResult copy = new RftokenResult();
            copy.actk = tokenResult.actk;
            copy.rftk = tokenResult.rftk;
            copy.ep = tokenResult.ep;
            copy.validTime = tokenResult.validTime;
            copy.ui = tokenResult.ui;
            data = JSON.toJSONString(copy);
        }
        write(context, TOKENINFO_FILENAME, data);
        if (notify) {
            context.sendBroadcast(new Intent(ACTION_TOKENINFO_CHANGE));
        }
    }

    public void loadUserInfo(Context context) {
        String data = read(context, USERINFO_FILENAME);
        // Missing or empty data clears mUser; otherwise fastjson builds a User from the stored
        // JSON.
        mUser = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, User.class);
    }

    public void loadTokenResult(Context context) {
        String data = read(context, TOKENINFO_FILENAME);
        mTokenResult = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, RftokenResult.class);
    }

    /**
     * 退出登录：清除用户与令牌并通知
     */
    public void exitLogin(Context context) {
        // The user is cleared before the token and each save broadcasts, so receivers get
        // userinfo_change followed by tokeninfo_change.
        saveUserInfo(context, null, true);
        saveTokenResult(context, null, true);
    }

    private static void write(Context context, String fileName, String data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (data == null) {
            editor.remove(KEY_DATA);
        } else {
            editor.putString(KEY_DATA, data);
        }
        // apply() writes asynchronously and reports no failure.
        editor.apply();
    }

    private static String read(Context context, String fileName) {
        // Returns null when nothing is stored under the key.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(KEY_DATA, null);
    }

    /**
     * Kotlin伴生对象的Java形式（UserMgr.Companion.getInstance()）
     */
    public static final class Companion {
        private Companion() {
        }

        public UserMgr getInstance() {
            return UserMgr.getInstance();
        }
    }
}
