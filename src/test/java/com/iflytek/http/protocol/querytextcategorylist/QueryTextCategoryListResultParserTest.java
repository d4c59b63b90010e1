/*
 * Checks that QueryTextCategoryListResultParser turns each text element into a category whose name
 * and id both take the element's text.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QueryTextCategoryListResultParserTest {

    @Test
    public void eachCategoryIsKnownByItsName() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>"
                + "<status>success</status><total>2</total><text>Greetings</text><text>Jokes</text></result>";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(xml.getBytes("utf-8"));

        QueryTextCategoryListResult result =
                (QueryTextCategoryListResult) new QueryTextCategoryListResultParser().parse(os);

        assertEquals(2, result.getTextList().size());
        assertEquals("Greetings", result.getTextList().get(0).mName);
        // The id is expected to be the same text as the name.
        assertEquals("Greetings", result.getTextList().get(0).mId);
        assertEquals("Jokes", result.getTextList().get(1).mId);
    }
}
