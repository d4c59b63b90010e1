package com.iflytek.http.protocol.mvmemberstatus;

import java.io.Serializable;

/**
 * The user's video-ring membership: whether the user is a member (mst "1"), whether the user
 * still has to register for it (reg "1") and whether the membership renews (conreg "1"), with
 * its expiry time.
 */
public class MVMemberInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String mst;
    public String reg;
    public String conreg;
    public String exptime;

    public boolean isMVMember()
    {
        return "1".equals(mst);
    }

    public boolean needRegisterMember()
    {
        return "1".equals(reg);
    }

    public boolean isContinueRegister()
    {
        return "1".equals(conreg);
    }
}
