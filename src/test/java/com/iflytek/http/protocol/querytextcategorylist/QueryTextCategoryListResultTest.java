package com.iflytek.http.protocol.querytextcategorylist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryTextCategoryListResultTest {

    /** Before any page is chosen there is no current page, so it holds no categories. */
    @Test
    public void theCurrentPageIsEmptyBeforeAnyPageIsChosen() {
        QueryTextCategoryListResult result = new QueryTextCategoryListResult();

        assertEquals(-1, result.getCurExplePage());
        assertEquals(0, result.getCurExplePageSize());
    }
}
