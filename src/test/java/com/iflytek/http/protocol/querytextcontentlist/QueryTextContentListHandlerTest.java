/*
 * Checks QueryTextContentListHandler.parseResult on an XML reply with a cache id, a total and
 * textitem elements.
 */
package com.iflytek.http.protocol.querytextcontentlist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QueryTextContentListHandlerTest {

    /** The oldest version's handler family: the downloaded XML reply becomes the request's result. */
    @Test
    public void theHandlerParsesTheDownloadedReply() throws Exception {
        // Each textitem carries an id and its content.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>success</status>"
                + "<returncode>0000</returncode><cacheid>c9</cacheid><total>2</total>"
                + "<textitem><id>7</id><content>Hello</content></textitem>"
                + "<textitem><id>8</id><content>Bye</content></textitem></result>";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(xml.getBytes("utf-8"));

        QueryTextContentListResult result =
                (QueryTextContentListResult) new QueryTextContentListHandler().parseResult(os);

        assertEquals("c9", result.getCacheId());
        assertEquals(2, result.getTotal());
        assertEquals(2, result.getTextContentList().size());
        // The second item is checked so that both list order and field binding are covered.
        assertEquals("8", result.getTextContentList().get(1).mId);
        assertEquals("Bye", result.getTextContentList().get(1).mContent);
    }
}
