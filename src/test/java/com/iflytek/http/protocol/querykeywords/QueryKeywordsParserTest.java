/*
 * Checks that QueryKeywordsParser reads the keywords array of a JSON reply.
 */
package com.iflytek.http.protocol.querykeywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class QueryKeywordsParserTest {

    @Test
    public void readsTheHotWordsTrimmedAndSkipsBlankOnes() throws Exception {
        String json = "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\"},"
                + "\"keywords\":[\"love song\",\" rain \",\"  \"]}";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(json.getBytes("utf-8"));

        QueryKeywordsResult result = (QueryKeywordsResult) new QueryKeywordsParser().parse(os);

        assertTrue(result.requestSuccess());
        // " rain " comes back trimmed and the whitespace-only entry is dropped, so three inputs
        // give two words in their original order.
        assertEquals(Arrays.asList("love song", "rain"), result.getList());
    }
}
