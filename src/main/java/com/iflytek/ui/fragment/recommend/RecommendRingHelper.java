/*
 * Decides how a ring resource is shown and where it is stored: its icon flag bits, whether the
 * current caller may set it as a colour ring, the menu title built from both, and the local file
 * path for a download. Colour-ring eligibility combines the SDK login config, the cached operator
 * node and ring status for the caller's number, and the item's own colour-ring data. All working
 * methods are static, and the singleton holds no fields.
 */
package com.iflytek.ui.fragment.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.StringUtils;

public final class RecommendRingHelper {
    /**
     * Created lazily by getInstance. It has no fields and is not needed by the static methods.
     */
    private static RecommendRingHelper instance;

    public static RecommendRingHelper getInstance() {
        if (instance == null) {
            instance = new RecommendRingHelper();
        }
        return instance;
    }

    // Bit flags: 1 cool ring, 2 colour ring, 4 new, 8 hot.
    public static int getResIconFlags(RingResItem ringResItem) {
        // The cool-ring bit and the colour-ring bit exclude each other, because a cool ring never
        // reaches the colour-ring check. For example, a hot, new cool ring gives 1 + 8 + 4 = 13,
        // and a new colour ring that is not cool gives 2 + 4 = 6.
        int i = 0;
        if (ringResItem.isCoolRingRes()) {
            i = 1;
        } else if (canSetAsColorRing(ringResItem)) {
            i = 2;
        }
        if (ringResItem.isHotIcon()) {
            i += 8;
        }
        return ringResItem.isNewIcon() ? i + 4 : i;
    }

    public static boolean canSetAsColorRing(RingResItem ringResItem) {
        int user_can_order_CR;
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        boolean canSet;
        // With no config, no login or no caller number, the operator type counts as 0, and the
        // item alone decides at the final check.
        if (configInfo == null || !configInfo.isLogin() || !configInfo.hasCaller()) {
            user_can_order_CR = 0;
        } else {
            OptNodeV5 optNode = OptAndRingStatusManager.getInstance().getOptNode(configInfo.getCaller());
            // If the operator node is missing or its type is outside 1 to 3, the method returns at
            // once. It returns false only for a normal colour ring that lacks information for
            // operator 1.
            if (optNode == null || optNode.mOptType <= 0 || optNode.mOptType > 3) {
                if (ringResItem.isNormalCR() && !ringResItem.hasCRInfoAtOperator(1)) {
                    return false;
                }
                return true;
            }
            user_can_order_CR = optNode.mOptType;
            // Only operator type 1 with a normal colour ring that has operator-1 info looks at
            // ring status. Two cases return the app config flag: DIY is open but the user is not a
            // monthly payer, or DIY is closed and diy-on and charge type are "1"/"4" in either
            // order. All other cases fall through.
            if (user_can_order_CR == 1 && ringResItem.isNormalCR() && ringResItem.hasCRInfoAtOperator(1)) {
                QueryUserRingStatusResultV5 ringStatusByTag = OptAndRingStatusManager.getInstance().getRingStatusByTag(configInfo.getCaller());
                if (ringStatusByTag != null) {
                    if (ringStatusByTag.hasOpenDiy()) {
                        if (!ringStatusByTag.isCRPayMonthlyUser()) {
                            return MyApplication.getInstance().getAppConfig().mIsClientSetOptRingAsDiy;
                        }
                    } else if ((TextUtils.equals(optNode.mDiyOn, "1") && TextUtils.equals(ringStatusByTag.mChargeType, "4")) || (TextUtils.equals(optNode.mDiyOn, "4") && TextUtils.equals(ringStatusByTag.mChargeType, "1"))) {
                        return MyApplication.getInstance().getAppConfig().mIsClientSetOptRingAsDiy;
                    }
                }
            }
        }
        // Reached when the user is logged out or has type 1 to 3 and no early return fired. The
        // item checks itself against that operator type.
        if (ringResItem.isCanSetColorRing(user_can_order_CR)) {
            canSet = true;
        } else {
            canSet = false;
        }
        return canSet;
    }

    public static String getColorRingMenuTitle(Context context, RingResItem ringResItem) {
        String string = context.getApplicationContext().getResources().getString(R.string.work_menu_colorring);
        // The count variant of the title is used only when the item is eligible and mDiyRingCount
        // is neither blank nor "0". For example, "0" keeps the plain title.
        if (canSetAsColorRing(ringResItem) && !StringUtils.isBlank(ringResItem.mDiyRingCount) && !"0".equals(ringResItem.mDiyRingCount)) {
            string = String.format(context.getApplicationContext().getResources().getString(R.string.work_menu_colorring_with_nub), new Object[]{NumberFormatter.formatCountShort(ringResItem.mDiyRingCount)});
        }
        // An odd flag value means the cool-ring bit is set. Those items get a free suffix when DIY
        // is open and a VIP-free suffix otherwise, and every other value keeps the title
        // unchanged.
        switch (getResIconFlags(ringResItem)) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
                return OptAndRingStatusManager.getInstance().isDiyOpen() ? string + context.getApplicationContext().getString(R.string.free_sign) : string + context.getApplicationContext().getString(R.string.vip_free_sign);
            default:
                return string;
        }
    }

    public static String buildRingFilePath(RingResItem ringResItem, String fileUrl) {
        // Returns null when both title and singer are blank. Otherwise the path is the ring
        // directory plus a file name built from the item.
        String path = null;
        String title = ringResItem.getTitle();
        String singer = ringResItem.mSinger;
        String fileName;
        if (StringUtils.isBlank(title) && StringUtils.isBlank(singer)) {
            fileName = null;
        } else {
            if (StringUtils.isNotBlank(title)) {
                // Each "*" becomes "x" before the name is turned into a file name.
                title = title.replaceAll("[*]", "x");
            }
            if (StringUtils.isNotBlank(singer)) {
                singer = singer.replaceAll("[*]", "x");
            }
            // The name is title_appName_singer, passed through toFileName, followed by the URL's
            // suffix. If one part is blank it is still concatenated as it is, so a null singer
            // adds the text "null".
            fileName = FileNameHelper.toFileName((title + "_" + MyApplication.getInstance().getString(R.string.app_name)) + "_" + singer) + FileSuffixUtils.getSuffix(fileUrl);
        }
        if (fileName != null) {
            StoragePaths.getInstance();
            path = StoragePaths.getRingDir() + fileName;
        }
        return path;
    }
}
