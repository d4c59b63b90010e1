/*
 * Decides whether the current user may perform an action whose requirements are packed into a bit
 * mask, reading login and subscription state from the application's ConfigInfo. checkPermission
 * treats -1 and 0 as special values, and otherwise every set bit must be satisfied. The need*
 * helpers only test bits and never consult the config.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.ringdiyclient.App;

public class PermissionParser
{

    public static final int PM_LOGIN = 1;

    public static final int PM_RINGTONE = 2;

    /**
     * 付费彩铃业务权限
     */
    public static final int PM_DIYRING_FEE = 4;

    /**
     * 免费彩铃业务权限
     */
    public static final int PM_DIYRING_FREE = 8;

    /**
     * Equals 12, so a mask test against it is true when either DIY ring bit is set.
     */
    public static final int PM_DIYRING_BOTH = PM_DIYRING_FEE | PM_DIYRING_FREE;

    public static final boolean checkPermission(int iPermission,
            boolean defaultValue)
    {
        boolean ret = defaultValue;
        // -1 hands the answer to defaultValue and 0 means no requirement; neither touches the
        // config.
        if (-1 == iPermission)
        {
            ret = defaultValue;
        }
        else if (0 == iPermission)
        {
            ret = true;
        }
        else
        {
            ConfigInfo configInfo = App.getInstance().getConfig();
            if (configInfo == null || configInfo.isNotLogin())
            {
                ret = false; // 用户没有登录，一切操作均应该登录
            }
            else
            {
                ret = true;
                // Each set bit must pass: a failing bit clears ret, while a passing one falls
                // through to the next test. With mask 12, both the pay and the free DIY checks
                // apply. With mask 3, a caller present and isRingtoneUser false, the result is
                // false.
                if ((iPermission & PM_LOGIN) != 0 // 是否需要呼入号，或者是否登录
                        && configInfo.getCaller() == null)
                {
                    ret = false;
                }
                else if ((iPermission & PM_RINGTONE) != 0 // 是否需要彩铃
                        && !configInfo.isRingtoneUser())
                {
                    ret = false;
                }
                else if ((iPermission & PM_DIYRING_FEE) != 0 // 付费彩铃
                        && !configInfo.isPayDiyRingUser())
                {
                    ret = false;
                }
                else if ((iPermission & PM_DIYRING_FREE) != 0 // 免费彩铃
                        && !configInfo.isDiyRingUser())
                {
                    ret = false;
                }
            }
        }
        return ret;
    }

    public static final boolean needCaller(int iPermission)
    {
        return 0 != (iPermission & PM_LOGIN);
    }

    public static final boolean needRegisterRingtoneBli(int iPermission)
    {
        return 0 != (iPermission & PM_RINGTONE);
    }

    public static final boolean needRegisterDiyRingBli(int iPermission)
    {
        return 0 != (iPermission & PM_DIYRING_BOTH);
    }
}
