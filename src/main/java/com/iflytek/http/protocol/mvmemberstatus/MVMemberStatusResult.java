package com.iflytek.http.protocol.mvmemberstatus;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * The state of the user's video-ring membership and of the last request to open it (ostatus:
 * "1" opened, "2" failed, "3" no result yet, "4" not enough money, "5" charging failed).
 */
public class MVMemberStatusResult extends BaseSmartCallResult
{
    private static final long serialVersionUID = 1L;

    public static final String OPEN_SUCCESS = "1";
    public static final String OPEN_FAILED = "2";
    public static final String OPEN_PENDING = "3";
    public static final String NO_MONEY = "4";
    public static final String CHARGE_FAILED = "5";

    public MVMemberInfo memberInfo;
    public String ostatus;

    public boolean openSuccess()
    {
        return OPEN_SUCCESS.equals(ostatus);
    }

    public boolean openFailed()
    {
        return OPEN_FAILED.equals(ostatus);
    }

    public boolean notGetResult()
    {
        return OPEN_PENDING.equals(ostatus);
    }

    public boolean notEnoughMoney()
    {
        return NO_MONEY.equals(ostatus);
    }

    public boolean chargeFailed()
    {
        return CHARGE_FAILED.equals(ostatus);
    }
}
