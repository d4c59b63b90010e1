package com.iflytek.push.getui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

/**
 * Binds the Getui client id to this device's push channel: the id is kept as the channel, the
 * client version and signed-in user it was bound with are recorded (the receiver compares them to
 * decide a rebind), and the play service is asked to report the channel to the server.
 */
public final class ClientIdBinder {

    private static ClientIdBinder sInstance;

    private ClientIdBinder() {
    }

    public static synchronized ClientIdBinder getInstance() {
        if (sInstance == null) {
            sInstance = new ClientIdBinder();
        }
        return sInstance;
    }

    public void bind(String cid) {
        if (StringUtils.isEmpty(cid)) {
            return;
        }
        Context context = MyApplication.getInstance();
        CacheForEverHelper.saveBaiduAccount(new BaiduUserInfo(cid, cid));

        SharedPreferences.Editor editor = context.getSharedPreferences("getui_data_file.xml",
                Context.MODE_PRIVATE).edit();
        editor.putString("getui_bindclientid", cid);
        String version = AppSession.getInstance().version;
        editor.putString("getui_bindver", version == null ? "" : version);
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        if (info != null && info.isLogin()) {
            editor.putString("getui_binduserid", info.getUserId());
        }
        editor.commit();

        // KuRingManagerService reports the cached channel to the server on this broadcast.
        Intent intent = new Intent("update_baidu_push_account");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
