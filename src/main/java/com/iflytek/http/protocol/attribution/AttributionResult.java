package com.iflytek.http.protocol.attribution;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * Where an IP address belongs: its province and its operator ("移动", "联通", "电信" or another
 * name).
 */
public class AttributionResult extends BaseSmartCallResult
{
    private static final long serialVersionUID = 1L;

    public String province;
    public String provider;

    @Override
    public String toString()
    {
        return "AttributionResult{province=" + province + ", provider=" + provider + "}";
    }
}
