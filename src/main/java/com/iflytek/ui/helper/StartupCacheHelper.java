package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.SdkManager;

/**
 * Some time after start-up the home reads what the last run left in the cache: the signed-in
 * user's unread message count, shown as the badge of the tabs until the server answers anew.
 */
public final class StartupCacheHelper {

    public HomeTabFragmentActivity activity;

    /** Runs in the background; the badges are refreshed on the home's thread. */
    public final Runnable callback = new Runnable() {
        @Override
        public void run() {
            final HomeTabFragmentActivity home = activity;
            ConfigInfo config = SdkManager.getInstance().getConfigInfo();
            if (home == null || config == null || !config.isLogin()) {
                return;
            }
            Object cached = CacheForEverHelper.getObject(String.format("key_unread_msg_%s", config.getUserId()),
                    Q_unread_msgtype_count_Result.class);
            if (cached == null) {
                return;
            }
            final int unread = ((Q_unread_msgtype_count_Result) cached).getAllTypeUnReadCount();
            home.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LikeStateHelper.getInstance().unreadCount = unread;
                    home.refreshTabBadges();
                }
            });
        }
    };
}
