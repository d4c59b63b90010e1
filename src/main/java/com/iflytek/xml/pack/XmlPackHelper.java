/*
 * Builds an XML document in memory through a pull-parser serializer. start must come first: it
 * creates the serializer and the string writer and opens the root element. startTag, endTag and
 * writeNode then append elements in call order. end closes the root when one was given, ends the
 * document and returns the whole text. The serializer and writer are fields shared by all these
 * calls, and each call to start replaces them with new ones.
 */
package com.iflytek.xml.pack;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes an XML document element by element: start(root), startTag/writeNode/endTag, end().
 */
public class XmlPackHelper
{
    private XmlSerializer mSerializer;
    private StringWriter mWriter;
    private String mRoot;

    public XmlPackHelper()
    {
    }

    /** Begins a UTF-8 document whose root element is root. */
    public void start(String root) throws IllegalArgumentException, IllegalStateException, IOException
    {
        try
        {
            mSerializer = XmlPullParserFactory.newInstance().newSerializer();
        }
        catch (XmlPullParserException e)
        {
            // The factory's checked parser exception is wrapped so that callers only handle
            // IOException.
            throw new IOException(e);
        }
        mWriter = new StringWriter();
        mSerializer.setOutput(mWriter);
        mSerializer.startDocument("utf-8", null);
        // The root name is kept so that end can close it; a null root writes no outer element, and
        // end then skips its end tag.
        mRoot = root;
        if (root != null)
        {
            mSerializer.startTag(null, root);
        }
    }

    public void startTag(String tag) throws IllegalArgumentException, IllegalStateException, IOException
    {
        mSerializer.startTag(null, tag);
    }

    public void endTag(String tag) throws IllegalArgumentException, IllegalStateException, IOException
    {
        mSerializer.endTag(null, tag);
    }

    /** Writes &lt;tag&gt;value&lt;/tag&gt;; a null value gives an empty element. */
    public void writeNode(String value, String tag) throws IllegalArgumentException, IllegalStateException, IOException
    {
        mSerializer.startTag(null, tag);
        if (value != null)
        {
            mSerializer.text(value);
        }
        mSerializer.endTag(null, tag);
    }

    public void writeNode(int value, String tag) throws IllegalArgumentException, IllegalStateException, IOException
    {
        writeNode(String.valueOf(value), tag);
    }

    public void writeNode(long value, String tag) throws IllegalArgumentException, IllegalStateException, IOException
    {
        writeNode(String.valueOf(value), tag);
    }

    public void writeNode(boolean value, String tag) throws IllegalArgumentException, IllegalStateException, IOException
    {
        // Booleans are written as digits; for example, writeNode(true, "vip") gives <vip>1</vip>.
        writeNode(value ? "1" : "0", tag);
    }

    /** Closes the root element and the document and returns the text written. */
    public String end() throws IllegalArgumentException, IllegalStateException, IOException
    {
        if (mRoot != null)
        {
            mSerializer.endTag(null, mRoot);
        }
        mSerializer.endDocument();
        mSerializer.flush();
        return mWriter.toString();
    }

    public XmlSerializer getSerializer()
    {
        return mSerializer;
    }
}
