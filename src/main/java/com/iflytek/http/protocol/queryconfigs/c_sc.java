package com.iflytek.http.protocol.queryconfigs;

import java.io.Serializable;

/**
 * The smart-call (call show) settings of the client (config "c:sc"): the seconds between network
 * checks (netuc), the page size of the call-show lists (ctpsize), the address of its ad (advurl),
 * the original price of membership (oprice) and whether the member clause is off (clause "0").
 */
public class c_sc implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String netuc;
    public String ctpsize;
    public String advurl;
    public String oprice;
    public String clause;

    /** The member clause is not shown (nor to be agreed to). */
    public boolean isClauseOff()
    {
        return "0".equals(clause);
    }
}
