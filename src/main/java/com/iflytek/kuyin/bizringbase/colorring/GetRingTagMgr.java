package com.iflytek.kuyin.bizringbase.colorring;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.inter.IRingBase;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.model.ring.RingCopyRightInfo;
import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.Iterator;
import java.util.List;

/**
 * 铃声列表的彩铃标签：能否设为彩铃、彩铃标签、付费/免费标签，以及能否下载/设本地/做MV。
 * 标签由铃声的版权信息和当前用户的运营商、会员状态算出，算完立即回调 listener
 * （列表页在回调里继续处理），有 listener 时 getRingTag 返回true。
 */
public class GetRingTagMgr {

    private static volatile GetRingTagMgr sInstance;

    private Context mContext;
    /**
     * 当前用户手机号的运营商类型（1移动，2联通，3电信），未知时为0
     */
    private int mOperatorType;

    private GetRingTagMgr() {
    }

    public static GetRingTagMgr getInstance() {
        if (sInstance == null) {
            synchronized (GetRingTagMgr.class) {
                if (sInstance == null) {
                    sInstance = new GetRingTagMgr();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's context.
        mContext = context.getApplicationContext();
        refreshOperator();
    }

    /**
     * 首页启动后：用户的运营商信息可能已更新，重新读取
     */
    public void initH5() {
        refreshOperator();
    }

    private void refreshOperator() {
        OperateNode node = UserBizInfo.getInstance().getOperateNode();
        // Reset first, so a missing node, a blank ct or an unparseable ct all leave 0 (unknown).
        mOperatorType = 0;
        if (node != null && !TextUtils.isEmpty(node.ct)) {
            try {
                // A ct of " 2 " is trimmed and gives 2; a non-numeric value falls back to 0.
                mOperatorType = Integer.parseInt(node.ct.trim());
            } catch (NumberFormatException e) {
                mOperatorType = 0;
            }
        }
    }

    /**
     * 为列表里的铃声打上彩铃标签
     *
     * @return 是否由回调继续；标签立即算好，有 listener 时先回调再返回true
     */
    public boolean getRingTag(List<RingResItem> datas, int sceneFrom, IRingBase.OnGetRingTagCompleteListener listener) {
        if (datas == null) {
            return false;
        }
        // Reread on every call, so tags follow the latest operator info.
        refreshOperator();
        boolean chargeRingVip = UserBizInfo.getInstance().isChargeRingVip();
        for (RingResItem item : datas) {
            if (item != null) {
                tagRing(item, chargeRingVip);
            }
        }
        // With no listener, false is returned even though the items are already tagged.
        if (listener == null) {
            return false;
        }
        listener.onRingTagCallback();
        return true;
    }

    private void tagRing(RingResItem item, boolean chargeRingVip) {
        boolean hasCopyright = item.crs != null && !item.crs.isEmpty();
        item.showCrTag = hasCopyright;
        if (RingResItem.RING_TYPE_CR_UNSETABLE.equals(item.ringtype)) {
            item.showSetCrBtn = false;
        } else if (RingResItem.RING_TYPE_DIY.equals(item.ringtype)) {
            // 个性彩铃可以设置任意DIY铃声
            item.showSetCrBtn = true;
        } else {
            item.showSetCrBtn = hasCopyright && hasCopyrightOf(item.crs, mOperatorType);
        }
        // 有版权风险或置灰的铃声不能下载、设为本地铃声或做成MV（点击时弹出版权提示）
        item.canDownloadOrSetLocal = item.isSafeRes();
        item.canMV = item.canDownloadOrSetLocal;
        boolean needCharge = item.needCharge();
        // The tags exclude each other. A charged ring shows the free tag to a charge-ring VIP and
        // the VIP tag to others; a free ring shows neither.
        item.showVipTag = needCharge && !chargeRingVip;
        item.showFreeTag = needCharge && chargeRingVip;
    }

    /**
     * 运营商未知时，有任一运营商的版权即可
     */
    private static boolean hasCopyrightOf(List<RingCopyRightInfo> crs, int operatorType) {
        // An unknown operator, or a non-positive parsed value, accepts any entry, including when
        // the list holds only nulls.
        if (operatorType <= 0) {
            return true;
        }
        for (RingCopyRightInfo info : crs) {
            if (info != null && info.type == operatorType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 为列表里的铃声打上彩铃标签，标签算好后回调 listener
     */
    public void queryStatus(List<RingResItem> datas, IRingBase.OnGetRingTagCompleteListener listener) {
        // When the listener is not null it is called exactly once: inside getRingTag for a list,
        // or here when datas is null.
        if (!getRingTag(datas, 0, listener)) {
            listener.onRingTagCallback();
        }
    }

    /**
     * 合并用户权益：两份权益可以直接比较，新的一份即为合并结果，不需要异步合并
     *
     * @return 是否需要等待回调；这里总是false，调用方直接使用新权益
     */
    public boolean mergeUserRights(String oldRights, String newRights, IRingBase.OnMergeUserRightsListener listener) {
        // The listener is never called and the rights are not read.
        return false;
    }

    /**
     * 去掉不能设为彩铃的铃声（彩铃设置模式下的列表）
     */
    public static void filteUnSetCrItem(List<RingResItem> datas) {
        if (datas == null) {
            return;
        }
        // Removes through the iterator, so the list can shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<RingResItem> it = datas.iterator();
        while (it.hasNext()) {
            RingResItem item = it.next();
            // Null entries are dropped too. The list must have been tagged first, or showSetCrBtn
            // holds whatever value the items came with.
            if (item == null || !item.showSetCrBtn) {
                it.remove();
            }
        }
    }

    /**
     * 铃声列表页用的回调名
     */
    public interface IGetRingTagCallback extends IRingBase.OnGetRingTagCompleteListener {
    }
}
