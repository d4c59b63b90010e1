/*
 * Keeps in memory the latest operator-point result, the user's ring/business status and MV member
 * state, and broadcasts when they change. saveOptInfo and saveRingStatus receive
 * DataRequestHelper's query results. They also store or remove a per-phone entry through
 * ConfigEditor, record opened services in CacheForEverHelper and send broadcasts. Operator-type
 * and ring-status broadcasts go through the application context, while member-state broadcasts go
 * through LocalBroadcastManager. The remaining methods read or locally update the cached objects,
 * and several are alternative names for isDiyOpen, isMvMember and setMvMemberInfo.
 */
package com.iflytek.business.model;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iflytek.business.compat.CacheHolder;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigEditor;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.http.protocol.q_opinfo.OptInfoResult;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;

/**
 * 管理运营点信息和用户业务状态信息
 */
public class OptAndRingStatusManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static OptAndRingStatusManager instance = null;

    /**
     * 单例
     */
    public static OptAndRingStatusManager getInstance() {
        if (instance == null) {
            synchronized (OptAndRingStatusManager.class) {
                if (instance == null) {
                    instance = new OptAndRingStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * 运营点信息
     */
    private OptInfoResult optInfo;

    /**
     * 原MV会员状态
     */
    private MVMemberInfo previousMvMember;

    /**
     * 现MV会员状态
     */
    public MVMemberInfo mvMemberInfo = null;

    /**
     * 用户业务状态
     */
    public QueryUserRingStatusResultV5 ringStatus;

    public CacheHolder ringStatusCompat;

    /**
     * Returns the cached node only when the cache belongs to this phone. A non-empty phone that
     * does not match drops the cache, so getCurrentOptNode then returns null too. An empty phone
     * returns null and leaves the cache alone.
     */
    public final OptNodeV5 getOptNode(String phone) {
        OptNodeV5 optNode = null;
        if (!TextUtils.isEmpty(phone)) {
            if (optInfo != null && optInfo.mOptNode != null && TextUtils.equals(phone, optInfo.mPhoneNum)) {
                optNode = optInfo.mOptNode;
            } else {
                optInfo = null;
            }
        }
        return optNode;
    }

    /** The operator node last loaded, whatever number it was loaded for; null when none. */
    public final OptNodeV5 getCurrentOptNode() {
        return optInfo != null ? optInfo.mOptNode : null;
    }

    /**
     * saveRingStatus tags the status with its phone, so passing a phone here returns the status
     * only if it was saved for that phone. Otherwise it returns null.
     */
    public final QueryUserRingStatusResultV5 getRingStatusByTag(String tag) {
        if(ringStatus != null) {
            Object t = ringStatus.getTag();
            if(t != null && t instanceof String && t.equals(tag)) {
                return ringStatus;
            }
        }
        return null;
    }

    /**
     * False whenever no status is cached, for example after clear or a failed status query.
     */
    public final boolean isDiyOpen() {
        return ringStatus != null && ringStatus.hasOpenDiy();
    }

    // The names some screens use for isDiyOpen, isMvMember and setMvMemberInfo.

    public final boolean isRingStatusEnabled() {
        return isDiyOpen();
    }

    public final boolean getRingStatus() {
        return isDiyOpen();
    }

    public final boolean getStatus() {
        return isDiyOpen();
    }

    public final boolean isVip() {
        return isMvMember();
    }

    public final void saveMemberInfo(MVMemberInfo info) {
        setMvMemberInfo(info);
    }

    /**
     * Raw status string as received or as last set by setDiyRingStatus. It is null when nothing is
     * cached.
     */
    public final String getDiyRingStatus() {
        return ringStatus != null ? ringStatus.mDiyRingStatus : null;
    }

    public final boolean isRingOpen() {
        return ringStatus != null && ringStatus.hasOpenRing();
    }

    /**
     * 存储运营点信息（可能为空的结果）
     */
    public final void saveOptInfo(String phone, OptInfoResult info, boolean success) {
        // The cache is replaced on every call, so a null info also clears it.
        optInfo = info;
        if (optInfo != null) {
            // Only a successful result with a node and a phone number is stored: its mRetTxt is
            // written under mPhoneNum in the section "file_name_opt_result". A non-null result
            // with success false leaves the stored entry unchanged.
            if (success && optInfo != null && optInfo.mOptNode != null && !TextUtils.isEmpty(optInfo.mPhoneNum)) {
                ConfigEditor editor = ConfigEditor.getInstance();
                editor.selectFile("file_name_opt_result");
                editor.putString(optInfo.mPhoneNum, optInfo.mRetTxt);
                ConfigEditor.commit();
            }
        } else {
            ConfigEditor editor = ConfigEditor.getInstance();
            editor.selectFile("file_name_opt_result");
            // The removal uses the phone passed in, because a null result carries no number.
            editor.remove(phone);
            ConfigEditor.commit();
        }
        // Broadcasts on every save, even when the type is unchanged. The type is 0 when no node is
        // cached.
        sendOptTypeChanged(optInfo != null && optInfo.mOptNode != null ? optInfo.mOptNode.mOptType : 0);
    }

    /**
     * Drops the stored results for all phones but leaves the in-memory optInfo untouched. Returns
     * whatever ConfigEditor.commit reports.
     */
    public static boolean clearOptInfoCache() {
        ConfigEditor editor = ConfigEditor.getInstance();
        // With no section open, remove empties the whole section of cached results.
        editor.closeSection();
        editor.remove("file_name_opt_result");
        return ConfigEditor.commit();
    }

    /**
     * 存储用户业务状态结果(可能为空的结果)
     */
    public final void saveRingStatus(String phone, QueryUserRingStatusResultV5 result) {
        ringStatus = result;
        final Intent intent = new Intent(KuRingManagerService.ACTION_RING_STATUS_CHANGED);
        if (ringStatus != null) {
            // The tag is what getRingStatusByTag compares against.
            ringStatus.setTag(phone);
            // Only the value "1" sets these persistent flags, and nothing here ever clears them.
            if ("1".equals(result.mDiyRingStatus)) {
                CacheForEverHelper.setDiyRingOpened();
            }
            if ("1".equals(result.mCRingStatus)) {
                CacheForEverHelper.setCRingOpened();
            }
            intent.putExtra("key_user_diy_status",
                    result.mDiyRingStatus);
        }
        // The broadcast is sent even for a null result, but then without the DIY status extra.
        MyApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Clears the three caches but keeps previousMvMember, so isContinueRegister can still answer.
     * Both broadcasts are sent unconditionally, and stored ConfigEditor entries stay.
     */
    public final void clear() {
        optInfo = null;
        ringStatus = null;
        mvMemberInfo = null;
        sendOptTypeChanged(0);
        sendMvMemberChanged();
    }

    public final void setDiyRingStatus(String status, boolean upgrade) {
        // 在本地同步DIY状态并广播
        if (ringStatus != null) {
            ringStatus.mDiyRingStatus = status;
            // hasOpenDiy is evaluated after the new status is written, so the detail follows the
            // new status: "1001" or "1" depending on upgrade when open, "0" otherwise.
            if (ringStatus.hasOpenDiy()) {
                ringStatus.mDiyRingDetail = upgrade ? "1001" : "1";
            } else {
                ringStatus.mDiyRingDetail = "0";
            }
        }
        // The flag and the broadcast do not depend on a status being cached.
        if ("1".equals(status)) {
            CacheForEverHelper.setDiyRingOpened();
        }
        final Intent intent = new Intent(KuRingManagerService.ACTION_RING_STATUS_CHANGED);
        intent.putExtra("key_user_diy_status", status);
        MyApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Unlike setDiyRingStatus, this sends no broadcast.
     */
    public final void setCRingStatus(String status) {
        if (ringStatus != null) {
            ringStatus.mCRingStatus = status;
        }
        if ("1".equals(status)) {
            CacheForEverHelper.setCRingOpened();
        }
    }

    /**
     * Looks at the member info that was current before the last setMvMemberInfo call.
     */
    public final boolean isContinueRegister() {
        return previousMvMember != null && previousMvMember.isContinueRegister();
    }

    public final void setMvMemberInfo(MVMemberInfo info) {
        // The old value is recorded on every call, even when nothing changes.
        previousMvMember = this.mvMemberInfo;
        // A broadcast goes out only when info appears, disappears or flips isMVMember. For
        // example, replacing member info with another whose isMVMember is also true stores it
        // silently, and null replacing null sends nothing.
        if ((info != null && this.mvMemberInfo != null && info.isMVMember() != this.mvMemberInfo.isMVMember())
                || (info == null && this.mvMemberInfo != null)
                || (info != null && this.mvMemberInfo == null)) {
            this.mvMemberInfo = info;
            sendMvMemberChanged();
        } else {
            this.mvMemberInfo = info;
        }
    }

    /**
     * Global broadcast through the base context, unlike the local broadcast used for member
     * changes.
     */
    private static void sendOptTypeChanged(int optType) {
        final Intent intent = new Intent("action_opt_node_info_changed");
        intent.putExtra("extra_arg_opt_type", optType);
        MyApplication.getInstance().getBaseContext().sendBroadcast(intent);
    }

    private static void sendMvMemberChanged() {
        Intent intent = new Intent("mv_member_state_changed");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }

    public final boolean isMvMember() {
        return mvMemberInfo != null && mvMemberInfo.isMVMember();
    }

    /**
     * True if either the MV membership or the DIY service is currently cached as active.
     */
    public final boolean isMemberOrDiyOpen() {
        return isMvMember() || isDiyOpen();
    }
}
