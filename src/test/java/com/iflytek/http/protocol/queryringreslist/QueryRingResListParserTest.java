/*
 * Checks QueryRingResListParser on an XML page. The paging tags pgid, page, pgcount and total
 * become the page id, index, count and total, and each resitem becomes one ring in the list.
 */
package com.iflytek.http.protocol.queryringreslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QueryRingResListParserTest {

    @Test
    public void readsPagingAndEveryRingOfThePage() throws Exception {
        // The second resitem has no audiourl, which shows that an item is still added when
        // optional tags are missing.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>"
                + "<status>success</status><returncode>0000</returncode>"
                + "<pgid>f1</pgid><page>2</page><pgcount>5</pgcount><total>48</total>"
                + "<resitem><id>r1</id><title>Rain</title><audiourl>http://a.example/r1.mp3</audiourl></resitem>"
                + "<resitem><id>r2</id><title>Snow</title></resitem>"
                + "</result>";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(xml.getBytes("utf-8"));

        QueryRingResListResult result = (QueryRingResListResult) new QueryRingResListParser().parse(os);

        assertTrue(result.requestSuccess());
        assertEquals("f1", result.getPageId());
        // page, pgcount and total are returned as ints: 2, 5 and 48 here.
        assertEquals(2, result.getPageIndex());
        assertEquals(5, result.getPageCount());
        assertEquals(48, result.getTotal());
        assertEquals(2, result.getRingResListSize());
        assertEquals("r1", result.getRingResList().get(0).getId());
        assertEquals("Rain", result.getRingResList().get(0).getTitle());
        assertEquals("http://a.example/r1.mp3", result.getRingResList().get(0).getAudioUrl());
        // The ring list keeps document order, so Snow is second.
        assertEquals("Snow", result.getRingResList().get(1).getTitle());
    }
}
