/*
 * Checks QuerySearchMatchWordParser, built with the keyword asked, on a words array that mixes a
 * word object, a song object and a bare string.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuerySearchMatchWordParserTest {

    @Test
    public void readsWordsAndSongsOfTheKeywordAsked() {
        String json = "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\"},"
                + "\"words\":[{\"w\":\"summer\"},{\"song\":\"Summer Rain\",\"singer\":\"Ann\"},\"sun\"]}";

        QuerySearchMatchWordResult result =
                (QuerySearchMatchWordResult) new QuerySearchMatchWordParser("su").parseText(json);

        assertTrue(result.requestSuccess());
        assertEquals("su", result.mKeyWord);
        assertEquals(3, result.mKeyWordList.size());
        assertEquals("summer", result.mKeyWordList.get(0));
        // A song entry's display word joins song and singer with a space, while mTipWordsList
        // keeps them apart; index 1 has the singer and index 2 holds the bare string as its
        // keyword.
        assertEquals("Summer Rain Ann", result.mKeyWordList.get(1));
        assertEquals("Ann", result.mTipWordsList.get(1).singer);
        assertEquals("sun", result.mTipWordsList.get(2).keyword);
    }
}
