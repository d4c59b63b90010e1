package com.iflytek.http.protocol;

import com.iflytek.framework.http.HttpResponse;

/**
 * The common part of every reply of the server: its status ("success" or "failure"), its return
 * code and the description of that code.
 */
public class BaseResult extends HttpResponse
{
    private static final long serialVersionUID = 1L;

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILURE = "failure";
    public static final String RETURN_CODE_OK = "0000";

    public String status;
    public String returnCode;
    public String returnDesc;
    /** The coins the request earned the user, when the server gives any. */
    public int mAddMoney;
    /** What the caller tagged its request with (see QueryHelper.execute(Object)); not kept. */
    private transient Object mTag;

    public Object getTag()
    {
        return mTag;
    }

    public void setTag(Object tag)
    {
        mTag = tag;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(String returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getReturnDesc()
    {
        return returnDesc;
    }

    public void setReturnDesc(String returnDesc)
    {
        this.returnDesc = returnDesc;
    }

    /**
     * The status decides; a reply that carries no status succeeds when its return code is "0000".
     */
    public boolean requestSuccess()
    {
        if (status != null && status.trim().length() > 0)
        {
            return STATUS_SUCCESS.equalsIgnoreCase(status.trim()) || "true".equalsIgnoreCase(status.trim());
        }
        return RETURN_CODE_OK.equals(returnCode);
    }

    public boolean requestFailed()
    {
        return !requestSuccess();
    }

    /** The server's return code telling the number is not a colour-ring user ("5002"). */
    public boolean isNotIflytekRingUser()
    {
        return "5002".equals(returnCode);
    }

    /** Takes the status fields (and coins) of the result block of a JSON reply bound by fastjson. */
    public void initWithBean(com.iflytek.http.bean.BaseResultBean bean)
    {
        if (bean == null)
        {
            return;
        }
        status = bean.status;
        returnCode = bean.returnCode;
        returnDesc = bean.returnDesc;
        mAddMoney = bean.addmoney;
    }

    /** Takes the status fields of a newer reply of the same request. */
    public void merge(BaseResult newer)
    {
        if (newer == null)
        {
            return;
        }
        status = newer.status;
        returnCode = newer.returnCode;
        returnDesc = newer.returnDesc;
    }

    /** The reply as the server's XML, status fields only (subclasses add their own). */
    public String toXML()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><result>");
        appendNode(sb, "status", status);
        appendNode(sb, "returncode", returnCode);
        appendNode(sb, "returndesc", returnDesc);
        sb.append("</result>");
        return sb.toString();
    }

    protected static void appendNode(StringBuilder sb, String tag, String value)
    {
        sb.append('<').append(tag).append('>');
        if (value != null)
        {
            sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(tag).append('>');
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[status=" + status + ", returncode=" + returnCode
                + ", returndesc=" + returnDesc + "]";
    }
}
