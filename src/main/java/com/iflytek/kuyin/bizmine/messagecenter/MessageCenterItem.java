package com.iflytek.kuyin.bizmine.messagecenter;

/**
 * 消息中心的一类消息：类别（与未读数查询的类别相同）、打开的消息列表类型、标题和未读数
 */
public class MessageCenterItem {

    public int mCategory;
    public String mMessageType;
    public String mTitle;
    public long mUnreadCount;

    public MessageCenterItem(int category, String messageType, String title) {
        mCategory = category;
        mMessageType = messageType;
        mTitle = title;
    }
}
