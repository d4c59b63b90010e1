/*
 * Holds one entry of a friends' news feed, reads it from XML and writes it back, and turns its raw
 * string fields into the flags and text a list shows. The static parse walks the element's
 * children with a pull parser and hands accountinfo, sysnote and scriptitem elements to their own
 * parse methods. appendToXml writes the same element names, so a written item can be parsed again.
 * Status-like fields stay as the server's strings; only the is... methods interpret them, by
 * comparing with "1" or the CHECK_ constants. The format... methods build display text from the
 * description, the name, the clip list and the system note.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.player.PlayListItem;
import com.iflytek.xml.XmlTextReader;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A news item of the friends' feed: a work (id, name, type, audio, its clips) released, liked or
 * shared by someone (mAuthor), when, with its description, counts (comments, stores), whether the
 * user stored it ("1"), its check state, whether it is an editor's pick, the kind of friend
 * (mFriendsType) and an optional system note. Read from &lt;dym&gt;...&lt;/dym&gt;.
 */
public class FriendsDymInfo implements Serializable, PlayListItem
{
    private static final long serialVersionUID = 1L;

    /**
     * Values of mCheckStatus as the server sends them. They are compared as strings, so a value
     * spelled differently, e.g. "03", matches none of them.
     */
    public static final String CHECK_NOT_COMMIT = "0";
    public static final String CHECK_WAITING = "1";
    public static final String CHECK_CHECKING = "2";
    public static final String CHECK_OK = "3";
    public static final String CHECK_NOT_PASS = "4";

    public String mId;
    public String mType;
    public String mFriendsType;
    public String mWorkId;
    public String mWorkType;
    public String mName;
    public String mAudioUrl;
    public String mTime;
    public String mDymDesc;
    public String mCommentCount;
    public String mStoreCount;
    /**
     * "1" when the user has stored the work; any other value, or null, counts as not stored in
     * isLike.
     */
    public String mStore;
    public String mCheckStatus;
    public String mIsPreset;
    public String mJingXuan;
    public AccountInfo mAuthor;
    public Sysnote mSysnote;
    /**
     * Starts empty and is filled by parse, one entry per scriptitem. The helpers below skip null
     * entries in it.
     */
    public List<ScriptItemV2> mClipList = new ArrayList<ScriptItemV2>();

    @Override
    public String getId()
    {
        return mId;
    }

    /** The work's name, as a list shows it. */
    @Override
    public String getTitle()
    {
        return mName;
    }

    public String getDymDesc()
    {
        return mDymDesc;
    }

    public String getFriendsType()
    {
        return mFriendsType;
    }

    /** The user stored (liked) the work. */
    public boolean isLike()
    {
        // The literal comes first, so a null mStore gives false instead of throwing.
        return "1".equals(mStore);
    }

    /** An editor's pick. */
    public boolean isJingXuan()
    {
        return "1".equals(mJingXuan);
    }

    public boolean isCheckPass()
    {
        return CHECK_OK.equals(mCheckStatus);
    }

    public boolean isCheckFailed()
    {
        return CHECK_NOT_PASS.equals(mCheckStatus);
    }

    /** Waiting to be checked, or being checked. */
    public boolean isWaitingCheck2()
    {
        // Both states count as pending: a status of "1" or "2" gives true, while "0", "3", "4" or
        // null give false.
        return CHECK_WAITING.equals(mCheckStatus) || CHECK_CHECKING.equals(mCheckStatus);
    }

    public boolean isNotCommitToCheck()
    {
        return CHECK_NOT_COMMIT.equals(mCheckStatus);
    }

    /** A preset work, set without a check. */
    public boolean isUnCheck()
    {
        return "1".equals(mIsPreset);
    }

    /** The description shown: the item's description, else the work's name in quotes. */
    public String formatDymDesc()
    {
        // A description of only spaces counts as empty. For example, mDymDesc "  " and mName
        // "Rain" give the name between book-title brackets; with both null the result is "".
        if (mDymDesc != null && mDymDesc.trim().length() > 0)
        {
            return mDymDesc;
        }
        return mName == null ? "" : "\u300a" + mName + "\u300b";
    }

    private boolean hasClipOf(int type)
    {
        // Stops at the first clip of the type and skips null clips.
        for (ScriptItemV2 clip : mClipList)
        {
            if (clip != null && clip.getItemType() == type)
            {
                return true;
            }
        }
        return false;
    }

    /** "Recorded voice" when the work holds a recording, else null. */
    public String formatRecordTip()
    {
        return hasClipOf(ScriptItemV2.TYPE_RECORD) ? "\u542b\u5f55\u97f3" : null;
    }

    /** The names of the sound effects of the work, joined by " "; null when it has none. */
    public String formatEffect()
    {
        return joinNames(ScriptItemV2.TYPE_AUDIO);
    }

    /** The names of the anchors speaking the texts of the work, joined by " "; null when none. */
    public String formatAnchorList()
    {
        return joinNames(ScriptItemV2.TYPE_TEXT);
    }

    /**
     * Names keep their first-seen order and duplicates are dropped. For example, text clips named
     * A, B and A plus an audio clip named C give "A B" for the text type. Clips with a null name
     * are skipped, and no match gives null rather than "".
     */
    private String joinNames(int type)
    {
        StringBuilder sb = new StringBuilder();
        List<String> seen = new ArrayList<String>();
        for (ScriptItemV2 clip : mClipList)
        {
            if (clip != null && clip.getItemType() == type && clip.getItemName() != null
                    && !seen.contains(clip.getItemName()))
            {
                seen.add(clip.getItemName());
                if (sb.length() > 0)
                {
                    sb.append(' ');
                }
                sb.append(clip.getItemName());
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * The system note as "name: text", the name clickable to listener; shown in view when it is a
     * TextView. Null without a note.
     */
    public CharSequence formatSysNote(Context context, final View.OnClickListener listener, View view)
    {
        if (mSysnote == null)
        {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        AccountInfo author = mSysnote.getAuthorInfo();
        if (author != null)
        {
            String name = author.formatNickName();
            // Without an author, or with a null or empty nickname, only the note text is added and
            // nothing is clickable.
            if (name != null && name.length() > 0)
            {
                sb.append(name);
                if (listener != null)
                {
                    // The span covers only the name, from 0 to the current length, because it is
                    // set before ": " is appended. Its exclusive ends keep text added later from
                    // joining it.
                    sb.setSpan(new ClickableSpan()
                    {
                        @Override
                        public void onClick(View widget)
                        {
                            listener.onClick(widget);
                        }
                    }, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                sb.append(": ");
            }
        }
        if (mSysnote.mContent != null)
        {
            sb.append(mSysnote.mContent);
        }
        // A TextView needs LinkMovementMethod for the ClickableSpan to receive taps. Other views
        // get nothing, and the caller uses the returned text instead.
        if (view instanceof TextView)
        {
            ((TextView) view).setText(sb);
            ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A note with neither a usable author name nor content gives an empty builder here, not
        // null.
        return sb;
    }

    /** A count as shown: up to 9999 as it is, above as "9999+". */
    public static String getDisPlayCount(int count)
    {
        // Negative counts show as "0". For example, 9999 gives "9999" and 10000 gives "9999+".
        if (count < 0)
        {
            return "0";
        }
        return count > 9999 ? "9999+" : String.valueOf(count);
    }

    /** Writes the item as the element tag, as parse reads it. */
    public void appendToXml(XmlPackHelper xml, String tag) throws IllegalArgumentException, IllegalStateException, IOException
    {
        // Element names and nesting match what parse reads, so an item written here and parsed
        // again gets the same fields. The nested accountinfo blocks write only id, account,
        // nickname and picurl.
        xml.startTag(tag);
        xml.writeNode(mId, "id");
        xml.writeNode(mType, "type");
        xml.writeNode(mFriendsType, "friendstype");
        xml.writeNode(mWorkId, "workid");
        xml.writeNode(mWorkType, "worktype");
        xml.writeNode(mName, "name");
        xml.writeNode(mAudioUrl, "audiourl");
        xml.writeNode(mTime, "time");
        xml.writeNode(mDymDesc, "desc");
        xml.writeNode(mCommentCount, "commentcount");
        xml.writeNode(mStoreCount, "storecount");
        xml.writeNode(mStore, "store");
        xml.writeNode(mCheckStatus, "checkstatus");
        xml.writeNode(mIsPreset, "preset");
        xml.writeNode(mJingXuan, "jingxuan");
        if (mAuthor != null)
        {
            xml.startTag("accountinfo");
            xml.writeNode(mAuthor.mId, "id");
            xml.writeNode(mAuthor.mAccount, "account");
            xml.writeNode(mAuthor.mNickName, "nickname");
            xml.writeNode(mAuthor.mHeadPicUrl, "picurl");
            xml.endTag("accountinfo");
        }
        if (mSysnote != null)
        {
            xml.startTag("sysnote");
            xml.writeNode(mSysnote.mContent, "content");
            AccountInfo noteAuthor = mSysnote.getAuthorInfo();
            if (noteAuthor != null)
            {
                xml.startTag("accountinfo");
                xml.writeNode(noteAuthor.mId, "id");
                xml.writeNode(noteAuthor.mAccount, "account");
                xml.writeNode(noteAuthor.mNickName, "nickname");
                xml.writeNode(noteAuthor.mHeadPicUrl, "picurl");
                xml.endTag("accountinfo");
            }
            xml.endTag("sysnote");
        }
        // The cliplist element is always written, and is empty when there are no clips. Null clips
        // are left out, so a list read back holds only the non-null ones.
        xml.startTag("cliplist");
        for (ScriptItemV2 clip : mClipList)
        {
            if (clip != null)
            {
                xml.startTag("scriptitem");
                xml.writeNode(clip.getItemId(), "itemid");
                xml.writeNode(clip.getItemType(), "itemtype");
                xml.writeNode(clip.getItemName(), "itemname");
                xml.writeNode(clip.getItemText(), "itemtext");
                xml.writeNode(clip.getItemAudioUrl(), "itemaudiourl");
                xml.writeNode(clip.getItemPicUrl(), "itempicurl");
                xml.endTag("scriptitem");
            }
        }
        xml.endTag("cliplist");
        xml.endTag(tag);
    }

    /** Reads the dym element the parser stands on, up to its end tag. */
    public static FriendsDymInfo parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        FriendsDymInfo info = new FriendsDymInfo();
        // The first next moves past the start tag the caller stands on, so the parser must be on
        // the dym start tag. The method returns with the parser on the matching end tag.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("accountinfo".equalsIgnoreCase(name))
                {
                    info.mAuthor = AccountInfo.parse(parser, name);
                }
                else if ("sysnote".equalsIgnoreCase(name))
                {
                    // Sysnote.parse reads up to its own end tag, so the content and accountinfo
                    // inside a sysnote are taken there and never overwrite mAuthor or the fields
                    // here.
                    info.mSysnote = Sysnote.parse(parser, name);
                }
                else if ("scriptitem".equalsIgnoreCase(name))
                {
                    // scriptitem is matched at any depth below dym, not only inside cliplist.
                    info.mClipList.add(ScriptItemV2.parse(parser, name));
                }
                else if (!"cliplist".equalsIgnoreCase(name))
                {
                    // The cliplist tag itself is passed over so the loop reaches its scriptitem
                    // children. For any other element the text is read, and tags not listed below
                    // are read and dropped.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        info.mId = value;
                    }
                    else if ("type".equalsIgnoreCase(name))
                    {
                        info.mType = value;
                    }
                    else if ("friendstype".equalsIgnoreCase(name))
                    {
                        info.mFriendsType = value;
                    }
                    else if ("workid".equalsIgnoreCase(name))
                    {
                        info.mWorkId = value;
                    }
                    else if ("worktype".equalsIgnoreCase(name))
                    {
                        info.mWorkType = value;
                    }
                    else if ("name".equalsIgnoreCase(name))
                    {
                        info.mName = value;
                    }
                    else if ("audiourl".equalsIgnoreCase(name))
                    {
                        info.mAudioUrl = value;
                    }
                    else if ("time".equalsIgnoreCase(name))
                    {
                        info.mTime = value;
                    }
                    else if ("desc".equalsIgnoreCase(name))
                    {
                        info.mDymDesc = value;
                    }
                    else if ("commentcount".equalsIgnoreCase(name))
                    {
                        info.mCommentCount = value;
                    }
                    else if ("storecount".equalsIgnoreCase(name))
                    {
                        info.mStoreCount = value;
                    }
                    else if ("store".equalsIgnoreCase(name))
                    {
                        info.mStore = value;
                    }
                    else if ("checkstatus".equalsIgnoreCase(name))
                    {
                        info.mCheckStatus = value;
                    }
                    else if ("preset".equalsIgnoreCase(name))
                    {
                        info.mIsPreset = value;
                    }
                    else if ("jingxuan".equalsIgnoreCase(name))
                    {
                        info.mJingXuan = value;
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG && name != null && name.equalsIgnoreCase(tag))
            {
                // Only an end tag whose name equals tag, ignoring case, ends the item; end tags of
                // nested elements are passed over.
                break;
            }
            eventType = parser.next();
        }
        return info;
    }
}
