/*
 * Decides whether free-flow host rewriting applies to the current user and network, and rewrites
 * request URLs to match. replaceHost checks the FreeFlowSettings switch and then asks
 * getFreeFlowItem for the item to use. That lookup requires a logged-in caller with opt type 2, a
 * specific charge ID in the caller's ring status, and a non-Wi-Fi network name. It then picks the
 * item whose flow type fits the carrier and access type. When the server config has no items,
 * defaults are loaded, copied into the shared QueryConfigsResult and saved. isFreeFlowAvailable
 * combines the settings switch with the same lookup.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class FreeFlowHelper {

    /**
     * A null context falls back to the application instance, and a null url returns null. When the
     * feature is off or no item applies, the url comes back unchanged.
     */
    public static String replaceHost(Context context, String url) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        if (url == null) {
            return null;
        }
        if (!FreeFlowSettings.isEnabled(context)) {
            return url;
        }
        FreeFlowItem flowItem = getFreeFlowItem(context);
        if (flowItem == null) {
            return url;
        }
        int size = flowItem.mHostsList.size();
        // Only the first host entry whose old host occurs in the url is applied, and
        // String.replace swaps every occurrence of it.
        for (int i = 0; i < size; ++i) {
            FreeFlowHost host = flowItem.mHostsList.get(i);
            if (url.contains(host.mOldHost)) {
                url = url.replace(host.mOldHost, host.mNewHost);
                break;
            }
        }
        return url;
    }

    /**
     * Each guard returns null, meaning no rewriting. The guards run in order: config and login,
     * account and opt type, charge ID, then network type.
     */
    public static FreeFlowItem getFreeFlowItem(Context context) {
        ConfigInfo myConfigInfo = SdkManager.getInstance().getConfigInfo();
        if (myConfigInfo == null || !myConfigInfo.isLogin() || !myConfigInfo.hasCaller()) {
            return null;
        }
        AccountInfo accountInfo = SdkManager.getInstance().getConfigInfo().getAccountInfo();
        if (accountInfo == null) {
            return null;
        }
        if (accountInfo.mOptType != 2) {
            return null;
        }
        QueryUserRingStatusResultV5 vui = OptAndRingStatusManager.getInstance().getRingStatusByTag(myConfigInfo.getCaller());
        // The charge ID is compared ignoring case against a fixed value; a missing status or blank
        // ID yields null.
        if (vui == null || StringUtils.isBlank(vui.mChargeID) || !"2100001".equalsIgnoreCase(vui.mChargeID)) {
            return null;
        }
        String networkName = NetworkTypes.getNetworkName(context);
        // Wi-Fi, or a network name that cannot be read, means there is no free-flow item.
        if (networkName == null || NetworkTypes.isWifiName(networkName)) {
            return null;
        }

        FreeFlowItem flowItem = null;
        QueryConfigsResult qcr = MyApplication.getInstance().getConfigsResult();
        List<FreeFlowItem> flowItemList = qcr.mFlowItems;
        // Side effect: fills the shared config result with default items and persists it, so later
        // calls find them there.
        if (flowItemList == null || flowItemList.size() <= 0) {
            flowItemList = FreeFlowItemLoader.loadDefaultItems(context);
			if (qcr.mFlowItems == null) {
				qcr.mFlowItems = new ArrayList<FreeFlowItem>();
			}
			qcr.mFlowItems.clear();
			qcr.mFlowItems.addAll(flowItemList);
            CacheForEverHelper.saveServerConfigs(qcr);
        }
        // The network name is tested in this order, and the first carrier and access type that
        // fits selects the flow type. Names that fit none leave flowItem null.
        if (NetworkTypes.isCmNet(networkName)) {
            flowItem = findFlowItem(flowItemList, FreeFlowItem.FLOW_TYPE_MOBILE);
        } else if (NetworkTypes.isCmWap(networkName)) {
            flowItem = findFlowItem(flowItemList, FreeFlowItem.FLOW_TYPE_MOBILE_WAP);
        } else if (NetworkTypes.isUniNet(networkName)) {
            flowItem = findFlowItem(flowItemList, FreeFlowItem.FLOW_TYPE_UNICOM);
        } else if (NetworkTypes.isUniWap(networkName)) {
            flowItem = findFlowItem(flowItemList, FreeFlowItem.FLOW_TYPE_UNICOM_WAP);
        } else if (NetworkTypes.isCtNet(networkName)) {
            flowItem = findFlowItem(flowItemList, FreeFlowItem.FLOW_TYPE_TELCOM);
        } else if (NetworkTypes.isCtWap(networkName)) {
            flowItem = findFlowItem(flowItemList, FreeFlowItem.FLOW_TYPE_TELCOM_WAP);
        }
        return flowItem;
    }

    public static boolean isFreeFlowAvailable(Context context) {
        if (!FreeFlowSettings.isEnabled(context)) {
            return false;
        }
        return getFreeFlowItem(context) != null;
    }

    /**
     * The first item in list order whose trimmed mFlowType equals flowType, ignoring case, is
     * returned. Null items and null types are skipped.
     */
    private static FreeFlowItem findFlowItem(List<FreeFlowItem> flowItemList, String flowType) {
        if (flowItemList == null || flowItemList.size() <= 0 || flowType == null) {
            return null;
        }
        for (FreeFlowItem item : flowItemList) {
            if (item != null && item.mFlowType != null && flowType.equalsIgnoreCase(item.mFlowType.trim())) {
                return item;
            }
        }
        return null;
    }

}
