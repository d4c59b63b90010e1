/*
 * Checks QuerySystemMessageParser on an XML page of messages. It covers the status and paging
 * tags, the newcount tag, and each msg element as a SystemMessage whose bindinfo becomes
 * mBindInfo. It also checks that the reply text is kept whole in mXml.
 */
package com.iflytek.http.protocol.querysysmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QuerySystemMessageParserTest {

    @Test
    public void readsStatusPagingNewCountAndEveryMessage() throws Exception {
        // The second msg has only an id and content, which shows that a sparse message is still
        // listed.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>"
                + "<status>success</status><returncode>0000</returncode><returndesc>ok</returndesc>"
                + "<pgid>p7</pgid><pgcount>3</pgcount><page>1</page><total>25</total><newcount>4</newcount>"
                + "<msg><id>m1</id><type>2</type><content>Ann liked your work</content><time>2026-12-01 10:00</time>"
                + "<bindinfo><id>u9</id><nickname>Ann</nickname><picurl>http://pic.example/ann.jpg</picurl></bindinfo></msg>"
                + "<msg><id>m2</id><content>Welcome</content></msg>"
                + "</result>";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(xml.getBytes("utf-8"));

        QuerySystemMessageResult result = (QuerySystemMessageResult) new QuerySystemMessageParser().parse(os);

        assertTrue(result.requestSuccess());
        assertEquals("p7", result.getPageId());
        assertEquals(3, result.getPageCount());
        assertEquals(1, result.getPageIndex());
        assertEquals(25, result.getTotal());
        assertEquals(4, result.getNewCount());
        // size counts the two msg elements.
        assertEquals(2, result.size());
        SystemMessage first = result.getList().get(0);
        assertEquals("Ann liked your work", first.mContent);
        assertEquals("2026-12-01 10:00", first.mTime);
        assertEquals("Ann", first.mBindInfo.mNickName);
        // getAuthorUrl returns the picurl of the message's bindinfo.
        assertEquals("http://pic.example/ann.jpg", first.getAuthorUrl());
        assertEquals("Welcome", result.getList().get(1).mContent);
        // mXml holds the reply string unchanged, so it must equal the input exactly.
        assertEquals(xml, result.mXml);
    }
}
