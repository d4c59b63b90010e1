/*
 * Keeps the ids of MVs the logged-in user has collected in an in-memory set, mirrors that set to
 * DiskCacheMgr under a key made of a prefix plus the user id, and announces changes through a
 * local broadcast. loadCacheCollects fills the set from disk, startPreQuery fills it from the
 * server page by page, and addItem, deleteItem and saveCacheCollects change it, each writing to
 * disk when a user id is set and then broadcasting. resetManager empties memory only, leaving the
 * disk entry for a later load. Callers share the one instance from getInstance.
 */
package com.iflytek.corebusiness.helper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.DiskCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmine.request.biz.QueryMVListParams;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MV 收藏缓存管理
 *
 */
public class MVCollectCacheManager {

    // 缓存数据发生更新
    public static final String ACTION_MV_COLLECT_CACHE_CHANGE = "action_mv_collect_cache_change";

    // 磁盘缓存
    public static final String KEY_DISK_CACHE_USER_COLLECT_MV = "key_disk_cache_user_collect_mv";

    // 用户收藏过的MV
    public Set<String> mCollectedMVIds = new HashSet<>();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static MVCollectCacheManager mInstance;

    public synchronized static MVCollectCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new MVCollectCacheManager();
        }
        return mInstance;
    }

    /**
     * MV是否收藏
     */
    public boolean isUserCollected(String mvid) {
        // Lookups use only memory, so they reflect disk only after loadCacheCollects has run.
        return mCollectedMVIds.contains(mvid);
    }

    /**
     * 添加MV数据
     */
    public void addItem(String id) {
        // Adding an id already held returns early, so a duplicate causes no disk write and no
        // broadcast.
        if (isUserCollected(id)) {
            return;
        }

        // 添加收藏
        mCollectedMVIds.add(id);

        // 更新缓存
        updateDiskCache();

        // 广播收藏列表发生变化
        LocalBroadcastManager.getInstance(AppConfig.mApplictaionContext)
                .sendBroadcast(new Intent(ACTION_MV_COLLECT_CACHE_CHANGE));
    }

    /**
     * 删除MV数据
     */
    public void deleteItem(String id) {
        // Removing an id that is not held likewise skips the write and the broadcast.
        if (! isUserCollected(id)) {
            return;
        }

        // 删除收藏
        mCollectedMVIds.remove(id);

        // 更新缓存
        updateDiskCache();

        // 广播收藏列表发生变化
        LocalBroadcastManager.getInstance(AppConfig.mApplictaionContext)
                .sendBroadcast(new Intent(ACTION_MV_COLLECT_CACHE_CHANGE));
    }

    /**
     * 加载缓存收藏列表
     */
    public void loadCacheCollects() {
        String usid = UserMgr.getInstance().getUsId();
        if (StringUtil.isNotEmpty(usid)) {
            // For user id 123 the key is key_disk_cache_user_collect_mv123, so each account has
            // its own entry.
            String key = KEY_DISK_CACHE_USER_COLLECT_MV + usid;

            // The cast expects the HashSet that updateDiskCache stores; loaded ids are merged into
            // the set rather than replacing it, and nothing is broadcast.
            HashSet<String> hashSet = (HashSet<String>) DiskCacheMgr.getInstance().get(key);
            if (ListUtils.isNotEmpty(hashSet)) {
                mCollectedMVIds.addAll(hashSet);
            }
        }
    }

    /**
     * 存储传入的收藏列表
     */
    public void saveCacheCollects(List<MVSimple> list) {
        // Null or empty lists return before any write or broadcast.
        if (ListUtils.isEmpty(list)) {
            return;
        }

        // Ids are added on top of those held, so a page never removes earlier entries.
        for (MVSimple mv : list) {
            mCollectedMVIds.add(mv.id);
        }

        updateDiskCache();

        LocalBroadcastManager.getInstance(AppConfig.mApplictaionContext)
                .sendBroadcast(new Intent(ACTION_MV_COLLECT_CACHE_CHANGE));
    }

    /**
     * 更新收藏缓存
     */
    private void updateDiskCache() {
        String usid = UserMgr.getInstance().getUsId();
        // Without a user id nothing is written, though the in-memory change stands.
        if (StringUtil.isNotEmpty(usid)) {
            String key = KEY_DISK_CACHE_USER_COLLECT_MV + usid;

            DiskCacheMgr.getInstance().put(key, mCollectedMVIds, -1);
        }
    }

    /**
     * 重置管理
     */
    public void resetManager(Context context) {
        // Only memory is cleared; the disk entry for the previous user id stays.
        mCollectedMVIds.clear();

        // With a null context the set is still cleared but no broadcast is sent.
        if (context != null) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent(ACTION_MV_COLLECT_CACHE_CHANGE));
        }
    }


    /**
     * 进入同步获取一下收藏数据
     */
    public void startPreQuery() {
        // 未登录，不预拉取收藏数据
        if (! UserMgr.getInstance().isLogin()) {
            return;
        }

        final IMVRing mvRingImpl = Router.getInstance().getMVRingImpl();
        if (mvRingImpl == null) {
            return;
        }

        // The user id is captured once, so every page of the chain queries the same account.
        final String queryUsid = UserMgr.getInstance().getUsId();
        // The first page is requested with an empty cursor.
        KuYinRequestAPI.getInstance().request(
                mvRingImpl.createMVCollectParams(queryUsid, "")
        ).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                // Each page's items are stored, and the next page is fetched with px as the cursor
                // until the reply names no further page.
                if (response != null && response.requestSuccess()) {
                    saveCacheCollects(QueryMVListParams.getList(response));
                }
                if (response != null && response.requestSuccess() && response.hasMore()) {
                    // Reusing this same listener keeps the chain going until a reply fails or has
                    // no more pages.
                    KuYinRequestAPI.getInstance().request(
                            mvRingImpl.createMVCollectParams(queryUsid, String.valueOf(response.px))
                    ).enqueue(this, null);
                }
            }

            // A failed page ends the chain; ids saved from earlier pages stay.
            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {

            }
        }, null);
    }
}
