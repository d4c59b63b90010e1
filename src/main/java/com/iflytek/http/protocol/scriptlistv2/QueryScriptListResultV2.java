/*
 * Collects script entries through addItem and turns them into one XML string, together with the
 * status and paging fields inherited from BasePageResult. printXml opens a result root and writes
 * the header nodes. It then writes a scriptinfolist holding one script element per entry and
 * closes with end, which returns the text. Each script element nests its clips, author and anchor,
 * read from ScriptInfoV2 and ScriptItemV2 getters and fields. The list is filled before printXml
 * is called, and printXml does not change it.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QueryScriptListResultV2 extends BasePageResult {
    /**
     * Kept in insertion order, and printXml writes entries in this order. getScriptList hands out
     * this same list, so changes made through it show up in the next output.
     */
    private List<ScriptInfoV2> mScriptList = new ArrayList<ScriptInfoV2>();

    /**
     * 增加一个脚本列表数据项
     *
     * @param item 指定的脚本列表数据项
     */
    public void addItem(ScriptInfoV2 item) {
        mScriptList.add(item);
    }

    /**
     * 获取所有的脚本列表项
     *
     * @return 脚本列表项列表
     */
    public List<ScriptInfoV2> getScriptList() {
        return mScriptList;
    }

    /**
     * 获取脚本列表中的项数
     *
     * @return 脚本列表的项数
     */
    public int getScriptListSize() {
        return mScriptList.size();
    }

    /**
     * 打印数据为XML格式的字符串
     *
     * @param count 最多返回的脚本数
     * @param page  前端认为的页数
     * @return 数据的XML格式
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public String printXml(int count, int page) throws IllegalArgumentException, IllegalStateException, IOException {
        final XmlPackHelper helper = new XmlPackHelper();

        // Each startTag below is closed by its matching endTag in reverse order before end closes
        // this root, so the tag calls must stay paired when nodes are added or moved.
        helper.start("result");

        helper.writeNode(this.getStatus(), "status");
        helper.writeNode(this.getReturnCode(), "returncode");
        helper.writeNode(this.getReturnDesc(), "returndesc");
        helper.writeNode(this.getPageId(), "pgid");
        helper.writeNode(this.getPageCount(), "pgcount");
        helper.writeNode(this.getTotal(), "total");
        helper.writeNode(this.getPageSize(), "pgsize");

        // A page of zero or more passed by the caller overrides the stored page index. Any
        // negative page, such as -1, falls back to getPageIndex().
        if (page >= 0) {
            helper.writeNode(page, "page");
        } else {
            helper.writeNode(this.getPageIndex(), "page");
        }

        helper.startTag("scriptinfolist");

        // size is the number of list slots to visit, and a count of zero or less means no cap.
        // With 25 entries, count 10 gives 10, count 0 gives 25 and count 40 gives 25.
        final int size;
        {
            int s = mScriptList.size();
            if (count > 0 && s > count) {
                s = count;
            }

            size = s;
        }

        ScriptInfoV2 cur;
        for (int i = 0; i < size; ++i) {
            cur = mScriptList.get(i);

            // Null slots are skipped but still use up the cap. For example, 3 slots with one null
            // and a count of 3 produce only 2 script elements.
            if (cur != null) {
                helper.startTag("script");

                helper.writeNode(cur.getId(), "id");
                helper.writeNode(cur.getAudioUrl(), "audiourl");
                helper.writeNode(cur.mScriptDesc, "scriptdesc");

                helper.startTag("scriptadditionalinfo");
                {
                    helper.writeNode(cur.getScriptName(), "scriptname");
                    helper.writeNode(cur.getReleaseTime(), "releasetime");
                    helper.writeNode(cur.getRelease(), "release");
                    helper.writeNode(cur.getUpCount(), "upcount");
                    helper.writeNode(cur.getDownCount(), "downcount");
                    helper.writeNode(cur.getStoreCount(), "storecount");
                    helper.writeNode(cur.getShareCount(), "sharecount");
                    helper.writeNode(cur.getTypeStr(), "scripttype");
                    helper.writeNode(cur.getCheckStatus(), "checkstatus");
                    helper.writeNode(cur.getIsPreset(), "preset");
                }
                helper.endTag("scriptadditionalinfo");

                helper.startTag("cliplist");
                {
                    // The entry's own clip list is walked directly. It must be non-null and hold
                    // no null items, since each item is dereferenced.
                    List<ScriptItemV2> scriptList = cur.getClipList();
                    for (int j = 0; j < scriptList.size(); ++j) {
                        ScriptItemV2 sItem = scriptList.get(j);
                        helper.startTag("scriptitem");

                        helper.writeNode(sItem.getItemId(), "itemid");
                        helper.writeNode(sItem.getItemName(), "itemname");
                        helper.writeNode(sItem.getItemText(), "itemtext");
                        helper.writeNode(sItem.getItemType(), "itemtype");
                        helper.writeNode(sItem.getItemAudioUrl(), "itemaudiourl");
                        helper.writeNode(sItem.getItemPicUrl(), "itempicurl");

                        helper.endTag("scriptitem");
                    }
                }
                helper.endTag("cliplist");

                // The author and anchor elements are always written, and they stay empty when the
                // entry has no author or anchor.
                helper.startTag("author");
                {
                    BaseUserInfo userInfo = cur.getAuthorInfo();

                    if (null != userInfo) {
                        helper.writeNode(userInfo.getCaller(), "caller");
                        helper.writeNode(userInfo.getNickName(), "nickname");
                        helper.writeNode(userInfo.getIconUrl(), "picurl");
                    }
                }
                helper.endTag("author");

                helper.startTag("anchor");
                {
                    // Only the publishing anchor from getAnchor is written; the play anchor has no
                    // element in this output.
                    QueryAnchorListResult.AnchorItem author = cur.getAnchor();
                    if (null != author) {
                        helper.writeNode(author.mId, "id");
                        helper.writeNode(author.mName, "name");
                        helper.writeNode(author.mPicUrl, "picurl");
                        helper.writeNode(author.mSpeakingPicUrl, "speakpicurl");
                        helper.writeNode(author.mMainPicUrl, "mainpicurl");
                        helper.writeNode(author.mAudioUrl, "audiourl");

                        helper.writeNode(author.mAge, "age");
                        helper.writeNode(author.mLanguage, "language");
                        helper.writeNode(author.mSex, "sex");
                        helper.writeNode(author.mSpecialty, "specialty");
                        helper.writeNode(author.getPerm(), "perm");
                    }
                }
                helper.endTag("anchor");

                helper.endTag("script");
            }
        }

        helper.endTag("scriptinfolist");

        return helper.end();
    }
}
