package com.iflytek.http.protocol.queryrecordexamples;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryRecordExamplesResultTest {

    /** Before any page is chosen there is no current page, so it holds no records. */
    @Test
    public void theCurrentPageIsEmptyBeforeAnyPageIsChosen() {
        QueryRecordExamplesResult result = new QueryRecordExamplesResult();

        assertEquals(-1, result.getCurExplePage());
        assertEquals(0, result.getCurExplePageSize());
    }
}
