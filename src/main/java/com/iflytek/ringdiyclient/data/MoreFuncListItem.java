/*
 * Describes one settings-list row with an id, a title, a display type and an on/off state; the
 * string setters accept raw values such as those read from an XML resource.
 */
package com.iflytek.ringdiyclient.data;

/**
 * 设置界面列表项目 <br>
 * 
 * 
 */
public class MoreFuncListItem
{
    /**
     * 设置界面列表项类型
     * 
     * 
     */
    public enum MoreFuncType
    {
        Normal, /* 正常 */
        Check, /* 多选开关 */
        Text, /* 显示文字 */
    }

    /**
     * Stays Normal until setType is called.
     */
    private MoreFuncType mFuncType = MoreFuncType.Normal;

    private String mId;
    private String mTitle;
    /**
     * Starts as checked, so a row whose check value is never set counts as on.
     */
    private boolean mIsChecked = true;

    public void setId(String id)
    {
        mId = id;
    }

    public String getId()
    {
        return mId;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getTitle()
    {
        return mTitle;
    }

    /**
     * Only "0" and "1" are recognised, and every other value, null included, gives Text; for
     * example "2" or "" maps to Text.
     */
    public void setType(String type)
    {
        if ("0".equals(type))
        {
            mFuncType = MoreFuncType.Normal;
        }
        else if ("1".equals(type))
        {
            mFuncType = MoreFuncType.Check;
        }
        else
        {
            mFuncType = MoreFuncType.Text;
        }
    }

    public MoreFuncType getType()
    {
        return mFuncType;
    }

    public void setCheck(String ischeck)
    {
        // Only the exact string "1" turns the row on, so "0", "true" and null all turn it off.
        mIsChecked = "1".equals(ischeck);
    }

    /**
     * 设置开关状态，如果不是开关类型，则该值不起作用
     * 
     * @param check
     *            勾选状态：true为勾选，false为未勾选
     */
    public void setCheck(boolean check)
    {
        mIsChecked = check;
    }

    /**
     * 获取开关状态，如果不是开关类型，则该值无意义
     * 
     * @return 开关状态
     */
    public boolean isCheck()
    {
        return mIsChecked;
    }
}
