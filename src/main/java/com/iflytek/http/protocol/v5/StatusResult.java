/*
 * Response type that counts as successful when its info status reads success or true.
 */
package com.iflytek.http.protocol.v5;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;

public class StatusResult extends HttpResponse
{
    public StatusInfo info;
    @Override
    @JSONField(serialize = false)
    public boolean requestSuc()
    {
        // The comparison ignores case, and a missing info or status counts as failure.
        return info != null && ("success".equalsIgnoreCase(info.status) || "true".equalsIgnoreCase(info.status));
    }
}
