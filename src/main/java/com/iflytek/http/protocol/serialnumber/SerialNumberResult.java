package com.iflytek.http.protocol.serialnumber;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * The serial number of a membership order, and its state (status: "0" ok, "1" the contract is
 * being signed, "2" already a member, "3" being charged) with the contract to sign.
 */
public class SerialNumberResult extends BaseSmartCallResult
{
    private static final long serialVersionUID = 1L;

    public String serialnumber;
    public String status;
    public MVContract contract;

    /** The order has a serial number. */
    public boolean isValid()
    {
        return serialnumber != null && serialnumber.length() > 0;
    }

    public boolean isSigningContract()
    {
        return "1".equals(status);
    }

    public boolean isAlreadyMember()
    {
        return "2".equals(status);
    }

    public boolean isBeingCharged()
    {
        return "3".equals(status);
    }
}
