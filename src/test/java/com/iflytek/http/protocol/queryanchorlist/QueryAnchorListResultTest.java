/*
 * Checks AnchorItem.parse on a single anchor element read through Android's pull parser.
 */
package com.iflytek.http.protocol.queryanchorlist;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class QueryAnchorListResultTest {

    /** An anchor read from a reply carries the permission number of its perm tag. */
    @Test
    public void anAnchorParsedFromXmlHasThePermOfItsTag() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<anchor><id>a1</id><perm>3</perm></anchor>"));
        // A single next() moves the parser from the document start onto the anchor start tag,
        // which is where AnchorItem.parse is handed the parser.
        parser.next();

        QueryAnchorListResult.AnchorItem item = QueryAnchorListResult.AnchorItem.parse(parser);

        assertEquals("a1", item.mId);
        assertEquals("3", item.getPerm());
        // getPerm returns the tag text, and getIntPerm returns the same value as an int.
        assertEquals(3, item.getIntPerm());
    }
}
