/*
 * Holds a user's friends on one weibo account type and reads them from the server's XML. The outer
 * parse walks a friends element with a pull parser, reads acctype as text and hands each friend
 * element to WeiboFriend.parse, which reads that friend's fields up to its own end tag. Both parse
 * methods expect the parser on the start tag of their element and leave it on the matching end
 * tag.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.xml.XmlTextReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The friends of the user on a weibo account (acctype tells which weibo), as the server lists
 * them: &lt;friends&gt;&lt;acctype/&gt;&lt;friend&gt;...&lt;/friend&gt;...&lt;/friends&gt;.
 */
public class WeiboFriends implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String mAccType;
    /**
     * Starts empty, and setFriendsList replaces a null list with an empty one, so most methods
     * here use it without null checks. getListSize still checks for null.
     */
    private List<WeiboFriend> mFriendsList = new ArrayList<WeiboFriend>();

    public WeiboFriends()
    {
    }

    /** An empty list of the given account type. */
    public WeiboFriends(String accType)
    {
        mAccType = accType;
    }

    public String getAccType()
    {
        return mAccType;
    }

    public void setAccType(String accType)
    {
        mAccType = accType;
    }

    public List<WeiboFriend> getFriendsList()
    {
        return mFriendsList;
    }

    public void setFriendsList(List<WeiboFriend> list)
    {
        // The given list is kept as it is, not copied, so later changes to it show here.
        mFriendsList = list != null ? list : new ArrayList<WeiboFriend>();
    }

    public int getListSize()
    {
        return mFriendsList == null ? 0 : mFriendsList.size();
    }

    public boolean hasFdsList()
    {
        return getListSize() > 0;
    }

    public void addFriends(WeiboFriend friend)
    {
        if (friend != null)
        {
            // addFriends drops null entries, but addFdsList below adds the whole list as given,
            // nulls included.
            mFriendsList.add(friend);
        }
    }

    public void addFdsList(List<WeiboFriend> list)
    {
        if (list != null)
        {
            mFriendsList.addAll(list);
        }
    }

    public void clearFdsList()
    {
        mFriendsList.clear();
    }

    /** Reads the friends element the parser stands on, up to its end tag. */
    public static WeiboFriends parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        WeiboFriends friends = new WeiboFriends();
        // The first next moves past the caller's start tag. The loop stops on the end tag named
        // tag, ignoring case.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("acctype".equalsIgnoreCase(name))
                {
                    friends.mAccType = XmlTextReader.readText(parser, name, null);
                }
                else if ("friend".equalsIgnoreCase(name))
                {
                    // Each friend element is read whole by WeiboFriend.parse, so its children such
                    // as id or name never reach this loop.
                    friends.addFriends(WeiboFriend.parse(parser, name));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && name != null && name.equalsIgnoreCase(tag))
            {
                break;
            }
            eventType = parser.next();
        }
        return friends;
    }

    /**
     * One friend: the weibo account and name, the nickname, the client's user id when the friend
     * uses the client, and the state shown (1 uses the client, 2 not yet, 3 invited).
     */
    public static class WeiboFriend implements Serializable
    {
        private static final long serialVersionUID = 1L;

        /**
         * Values of mStatus. It stays 0 when the status element is missing, and parse sets it to 0
         * when the text is not a number.
         */
        public static final int STATUS_REGISTERED = 1;
        public static final int STATUS_UNREGISTERED = 2;
        public static final int STATUS_INVITED = 3;

        public String mId;
        public String mName;
        public String mNickName;
        public String mAccount;
        public int mStatus;

        public WeiboFriend()
        {
        }

        /**
         * Copies each field from other. A null other gives a friend with all fields unset and
         * mStatus 0.
         */
        public WeiboFriend(WeiboFriend other)
        {
            if (other != null)
            {
                mId = other.mId;
                mName = other.mName;
                mNickName = other.mNickName;
                mAccount = other.mAccount;
                mStatus = other.mStatus;
            }
        }

        public String getUserId()
        {
            return mId;
        }

        public void setUserId(String id)
        {
            mId = id;
        }

        public String getName()
        {
            // Falls back to the nickname only when the weibo name is null; an empty name is still
            // returned as it is.
            return mName != null ? mName : mNickName;
        }

        public void setName(String name)
        {
            mName = name;
        }

        public String getNickName()
        {
            return mNickName;
        }

        public void setNickName(String nickName)
        {
            mNickName = nickName;
        }

        public String getAccount()
        {
            return mAccount;
        }

        public void setAccount(String account)
        {
            mAccount = account;
        }

        public int getStatus()
        {
            return mStatus;
        }

        public void setStatus(int status)
        {
            mStatus = status;
        }

        /** The friend uses the client (has a user id there). */
        public boolean hasRegister()
        {
            // A null, empty or blank id means not registered. For example, " " gives false and
            // "42" gives true.
            return mId != null && mId.trim().length() > 0;
        }

        /** Reads the friend element the parser stands on, up to its end tag. */
        public static WeiboFriend parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
        {
            WeiboFriend friend = new WeiboFriend();
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG)
                {
                    // The text is read for every child start tag, so unknown children are consumed
                    // and dropped.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        friend.mId = value;
                    }
                    else if ("name".equalsIgnoreCase(name))
                    {
                        friend.mName = value;
                    }
                    else if ("nickname".equalsIgnoreCase(name))
                    {
                        friend.mNickName = value;
                    }
                    else if ("account".equalsIgnoreCase(name))
                    {
                        friend.mAccount = value;
                    }
                    else if ("status".equalsIgnoreCase(name) && value != null)
                    {
                        // For example, "3" gives STATUS_INVITED and "abc" gives 0. A null value
                        // skips this branch and leaves the field unchanged.
                        try
                        {
                            friend.mStatus = Integer.parseInt(value);
                        }
                        catch (NumberFormatException e)
                        {
                            friend.mStatus = 0;
                        }
                    }
                }
                else if (eventType == XmlPullParser.END_TAG && name != null && name.equalsIgnoreCase(tag))
                {
                    break;
                }
                eventType = parser.next();
            }
            return friend;
        }
    }
}
