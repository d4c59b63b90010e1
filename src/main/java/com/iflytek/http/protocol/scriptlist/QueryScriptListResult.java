/*
 * Holds one page of scripts, plus the status and paging fields inherited from BasePageResult, and
 * gives it in two XML forms. setXml stores the reply text untouched and toXml gives it back, or
 * null until set. printXml instead builds fresh XML from the inherited fields and the held list,
 * so the two forms can differ once the list is changed. Items come in through addItem.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of scripts (works) of a category; the reply's XML is kept (setXml) to be saved as it
 * came (toXml), or written again from the scripts held (printXml).
 */
public class QueryScriptListResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    /**
     * Only addItem adds here and it skips null, but getScriptList hands out this same list, so
     * callers can change it directly.
     */
    private List<ScriptInfo> mScriptList = new ArrayList<ScriptInfo>();
    private String mXml;

    public void addItem(ScriptInfo item)
    {
        if (item != null)
        {
            mScriptList.add(item);
        }
    }

    public List<ScriptInfo> getScriptList()
    {
        return mScriptList;
    }

    public int getScriptListSize()
    {
        return mScriptList.size();
    }

    /**
     * Stored as given, with no check against the held list or the paging fields.
     */
    public void setXml(String xml)
    {
        mXml = xml;
    }

    public String toXml()
    {
        return mXml;
    }

    /**
     * The page as the server's XML, with at most count scripts (count &lt;= 0: all) and page as
     * its page index (page &lt; 0: the one held).
     */
    public String printXml(int count, int page) throws IllegalArgumentException, IllegalStateException, IOException
    {
        XmlPackHelper helper = new XmlPackHelper();
        helper.start("result");
        helper.writeNode(getStatus(), "status");
        helper.writeNode(getReturnCode(), "returncode");
        helper.writeNode(getReturnDesc(), "returndesc");
        helper.writeNode(getPageId(), "pgid");
        helper.writeNode(getPageCount(), "pgcount");
        helper.writeNode(getTotal(), "total");
        helper.writeNode(getPageSize(), "pgsize");
        // A page argument of 3 writes 3, while -1 falls back to getPageIndex().
        helper.writeNode(page >= 0 ? page : getPageIndex(), "page");
        // Caps the loop: with 25 scripts held, count 10 writes 10, and count 0 or 30 writes all
        // 25.
        int size = mScriptList.size();
        if (count > 0 && size > count)
        {
            size = count;
        }
        for (int i = 0; i < size; i++)
        {
            ScriptInfo cur = mScriptList.get(i);
            // Null entries are skipped but still use up one of the count slots, so fewer than
            // count script elements may come out.
            if (cur == null)
            {
                continue;
            }
            helper.startTag("script");
            helper.writeNode(cur.getId(), "id");
            helper.writeNode(cur.getAudioUrl(), "audiourl");
            helper.writeNode(cur.getScriptDesc(), "scriptdesc");
            helper.writeNode(cur.getTextContent(), "textcontent");
            helper.writeNode(cur.getScriptName(), "scriptname");
            helper.writeNode(cur.getReleaseTime(), "releasetime");
            helper.writeNode(cur.getRelease(), "release");
            helper.writeNode(cur.getUpCount(), "upcount");
            helper.writeNode(cur.getDownCount(), "downcount");
            helper.writeNode(cur.getStoreCount(), "storecount");
            helper.writeNode(cur.getShareCount(), "sharecount");
            helper.writeNode(cur.getTypeStr(), "scripttype");
            helper.writeNode(cur.getCheckStatus(), "checkstatus");
            helper.writeNode(cur.getCheckStatusDesc(), "checkdesc");
            helper.writeNode(cur.getIsPreset(), "preset");
            helper.writeNode(cur.getCommitStatus(), "commit");
            // Without author info the script element gets no baseuserinfo child at all.
            BaseUserInfo author = cur.getAuthorInfo();
            if (author != null)
            {
                helper.startTag("baseuserinfo");
                helper.writeNode(author.getCaller(), "caller");
                helper.writeNode(author.getNickName(), "nickname");
                helper.writeNode(author.getLevel(), "level");
                helper.writeNode(author.getLevelDesc(), "leveldesc");
                // The icon address is read from the mIconUrl field directly, not through a getter.
                helper.writeNode(author.mIconUrl, "picurl");
                helper.endTag("baseuserinfo");
            }
            helper.endTag("script");
        }
        return helper.end();
    }
}
