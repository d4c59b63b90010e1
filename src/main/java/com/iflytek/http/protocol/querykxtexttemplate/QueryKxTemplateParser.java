/*
 * Pulls one QueryKxTemplateResult out of an XML stream by tracking the open textmod and clip.
 * Start tags open a template or a clip, or send a child tag's text to the innermost one that is
 * open. Status and paging fields are read only when neither is open. End tags attach a finished
 * clip to its template and a finished template to the result, and the end of result stops the
 * loop.
 */
package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlTextReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a page of text templates: &lt;result&gt; with status, returncode, returndesc, paging
 * (pgid, pgcount, total, pgsize, page) and &lt;textmod&gt; elements (resid, resname, audiourl,
 * nummax and &lt;clip&gt; elements: id, text, type "1" editable or "2" fixed).
 */
public class QueryKxTemplateParser extends BaseResultParser
{
    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        QueryKxTemplateResult result = new QueryKxTemplateResult();
        QueryKxTemplateResult.TextModItem mod = null;
        QueryKxTemplateResult.TextClip clip = null;
        // Begins at whatever event the parser is on, which need not be the document start.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text events; equalsIgnoreCase(null) returns false, so those
            // events fall through every branch.
            String name = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if ("textmod".equalsIgnoreCase(name))
                {
                    mod = new QueryKxTemplateResult.TextModItem();
                }
                else if ("clip".equalsIgnoreCase(name))
                {
                    clip = new QueryKxTemplateResult.TextClip();
                }
                else if (clip != null)
                {
                    // clip is checked before mod, so id, text or type inside a clip inside a
                    // template goes to the clip. Any other tag in a clip still has its text read,
                    // and that text is then ignored.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("id".equalsIgnoreCase(name))
                    {
                        clip.setId(value);
                    }
                    else if ("text".equalsIgnoreCase(name))
                    {
                        clip.setText(value);
                    }
                    else if ("type".equalsIgnoreCase(name))
                    {
                        clip.setType(value);
                    }
                }
                else if (mod != null)
                {
                    // Inside a template but outside a clip, unknown tags are read and discarded.
                    // No status or paging tag found here reaches the result.
                    String value = XmlTextReader.readText(parser, name, null);
                    if ("resid".equalsIgnoreCase(name))
                    {
                        mod.setResId(value);
                    }
                    else if ("resname".equalsIgnoreCase(name))
                    {
                        mod.setResName(value);
                    }
                    else if ("audiourl".equalsIgnoreCase(name))
                    {
                        mod.setAudioUrl(value);
                    }
                    else if ("nummax".equalsIgnoreCase(name))
                    {
                        mod.setNumMax(value);
                    }
                }
                else if (readBaseField(parser, result))
                {
                    // status fields
                }
                else if ("pgid".equalsIgnoreCase(name))
                {
                    // Reached only when readBaseField did not take the tag as a status field; the
                    // five paging tags are then read as text.
                    result.setPageId(XmlTextReader.readText(parser, name, null));
                }
                else if ("pgcount".equalsIgnoreCase(name))
                {
                    result.setPageCount(XmlTextReader.readText(parser, name, null));
                }
                else if ("total".equalsIgnoreCase(name))
                {
                    result.setTotal(XmlTextReader.readText(parser, name, null));
                }
                else if ("pgsize".equalsIgnoreCase(name))
                {
                    result.setPageSize(XmlTextReader.readText(parser, name, null));
                }
                else if ("page".equalsIgnoreCase(name))
                {
                    result.setPageIndex(XmlTextReader.readText(parser, name, null));
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                if ("clip".equalsIgnoreCase(name) && clip != null)
                {
                    // A clip that closes outside any template is dropped.
                    if (mod != null)
                    {
                        mod.addTextClip(clip);
                    }
                    // Resetting clip lets the template's own fields be read again once the clip
                    // ends.
                    clip = null;
                }
                else if ("textmod".equalsIgnoreCase(name) && mod != null)
                {
                    result.addTextMod(mod);
                    mod = null;
                }
                else if ("result".equalsIgnoreCase(name))
                {
                    // Stops at the end of result, so anything after it is never read.
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }
}
