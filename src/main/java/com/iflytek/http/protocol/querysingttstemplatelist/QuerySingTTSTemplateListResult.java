/*
 * Collects sing templates in reply order through addItem, which skips null, and hands out the list
 * it keeps. Each SingTTSTemplateItem is a serializable bean of four strings, filled by the
 * template parser's setters and read back through getters.
 */
package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The templates (tunes) a text can be sung to.
 */
public class QuerySingTTSTemplateListResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    /**
     * Set here and never reassigned, so getTemplateList never returns null; the list is empty when
     * the reply had no templates.
     */
    private List<SingTTSTemplateItem> mTemplateList = new ArrayList<SingTTSTemplateItem>();

    /**
     * Returns the backing list itself, so changes made by callers show up in the result.
     */
    public List<SingTTSTemplateItem> getTemplateList()
    {
        return mTemplateList;
    }

    public void addItem(SingTTSTemplateItem item)
    {
        if (item != null)
        {
            mTemplateList.add(item);
        }
    }

    /** A tune: id, name, the audio of a sample and the longest text it takes. */
    public static class SingTTSTemplateItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private String mId;
        private String mName;
        private String mAudioUrl;
        /**
         * Kept as the raw text of the reply and null when the element was absent; callers must
         * convert it themselves and handle text that is not a number.
         */
        private String mMaxLength;

        public String getId()
        {
            return mId;
        }

        public void setId(String id)
        {
            mId = id;
        }

        public String getName()
        {
            return mName;
        }

        public void setName(String name)
        {
            mName = name;
        }

        public String getAudioUrl()
        {
            return mAudioUrl;
        }

        public void setAudioUrl(String url)
        {
            mAudioUrl = url;
        }

        public String getMaxLength()
        {
            return mMaxLength;
        }

        public void setMaxLength(String max)
        {
            mMaxLength = max;
        }
    }
}
