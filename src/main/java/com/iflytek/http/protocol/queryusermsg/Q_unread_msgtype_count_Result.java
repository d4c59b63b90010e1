/*
 * Groups message sub-type codes into four fixed categories, made in the constructor in the order
 * TYPE_COMMENT, TYPE_LIKE_FLOWER, TYPE_DYM, TYPE_SYSTEMMSG, and keeps an unread count for each. A
 * parser feeds UnReadMsgNum entries to add, which matches a category by its whole "|"-joined code
 * string, while getCategoryByType finds the category holding one single code.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Q_unread_msgtype_count_Result extends BaseResult {
    public ArrayList<UserMessageCategory> mMsgCategorys = new ArrayList<UserMessageCategory>();

    public Q_unread_msgtype_count_Result() {
        UserMessageCategory comment = new UserMessageCategory("评论与留言", UserMessageCategory.TYPE_COMMENT);
        comment.setMsgSubtTypes(new String[] { "15", "14", "16", "4", "7", "8", "23", "24" });
        mMsgCategorys.add(comment);

        UserMessageCategory like = new UserMessageCategory("关注与送花", UserMessageCategory.TYPE_LIKE_FLOWER);
        like.setMsgSubtTypes(new String[] { "6", "5", "13" });
        mMsgCategorys.add(like);

        UserMessageCategory dym = new UserMessageCategory("好友新动态", UserMessageCategory.TYPE_DYM);
        dym.setMsgSubtTypes(new String[] { "17" });
        mMsgCategorys.add(dym);

        UserMessageCategory system = new UserMessageCategory("系统消息", UserMessageCategory.TYPE_SYSTEMMSG);
        system.setMsgSubtTypes(new String[] { "1", "2", "9", "10", "3", "11", "12", "18", "19", "25", "26", "27", "28",
                "30", "31", "32", "33" });
        mMsgCategorys.add(system);
    }

    public boolean isNotEmpty() {
        return mMsgCategorys != null && mMsgCategorys.size() > 0;
    }

    public void add(UnReadMsgNum num) {
        // Guards against a cleared or nulled public list and against counts that carry no type.
        if (!isNotEmpty() || num == null || num.msgtype == null) {
            return;
        }
        for (UserMessageCategory category : mMsgCategorys) {
            // Matches the joined string exactly: msgtype "6|5|13" updates the TYPE_LIKE_FLOWER
            // category, while "6" alone matches nothing. The count replaces the previous value,
            // and only the first match is set.
            if (num.msgtype.equals(category.mMsgTypeStr)) {
                category.mUnReadCount = NumberParser.parseInt(num.num, 0);
                break;
            }
        }
    }

    /**
     * Returns one joined code string per category, in category order, for example "17" for
     * TYPE_DYM.
     */
    public List<String> getAllTypeList() {
        List<String> list = new ArrayList<String>();
        for (UserMessageCategory category : mMsgCategorys) {
            list.add(category.getTypeStr());
        }
        return list;
    }

    /**
     * Sums the counts last set by add; categories never matched add 0.
     */
    public int getAllTypeUnReadCount() {
        int count = 0;
        for (UserMessageCategory category : mMsgCategorys) {
            count += category.mUnReadCount;
        }
        return count;
    }

    public UserMessageCategory getCategoryByType(String type) {
        if (StringUtils.isNotBlank(type) && mMsgCategorys != null) {
            for (UserMessageCategory category : mMsgCategorys) {
                // Checks single codes, so "14" returns the TYPE_COMMENT category; categories are
                // scanned in order and the first holder wins.
                if (category.contain(type)) {
                    return category;
                }
            }
        }
        return null;
    }

    public class UserMessageCategory implements Serializable {
        public String mTitle;
        public int mType;
        public String mMsgTypeStr = "";
        public String[] mMsgSubTypes;
        public int mUnReadCount;

        /**
         * 评论
         */
        public static final int TYPE_COMMENT = 1;
        /**
         * 送花和关注
         */
        public static final int TYPE_LIKE_FLOWER = 2;
        /**
         * 关注关注好友的动态
         */
        public static final int TYPE_DYM = 3;
        /**
         * 系统消息
         */
        public static final int TYPE_SYSTEMMSG = 4;

        public UserMessageCategory(String title, int type) {
            mTitle = title;
            mType = type;
        }

        public void setMsgSubtTypes(String[] msgSubTypes) {
            // Example: {"6", "5", "13"} builds "6|5|13|", and the trailing bar is trimmed to give
            // "6|5|13". A null or empty array adds nothing, and the blank check keeps an empty
            // string from being cut.
            mMsgSubTypes = msgSubTypes;
            if (mMsgSubTypes != null) {
                for (int i = 0; i < mMsgSubTypes.length; i++) {
                    mMsgTypeStr += mMsgSubTypes[i] + "|";
                }
            }
            if (StringUtils.isNotBlank(mMsgTypeStr)) {
                mMsgTypeStr = mMsgTypeStr.substring(0, mMsgTypeStr.length() - 1);
            }
        }

        public String getTypeStr() {
            return mMsgTypeStr;
        }

        public boolean contain(String msgType) {
            // Blank codes, and categories with no sub-types, never match.
            if (StringUtils.isNotBlank(msgType) && mMsgSubTypes != null) {
                for (int i = 0; i < mMsgSubTypes.length; i++) {
                    if (msgType.equals(mMsgSubTypes[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
