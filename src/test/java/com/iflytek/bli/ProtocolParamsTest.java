/*
 * Checks that addDateParam stores a date under its name, formatted as year-month-day
 * hours:minutes:seconds.
 */
package com.iflytek.bli;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class ProtocolParamsTest {

    @Test
    public void aDateParamCarriesTheGivenDate() {
        Calendar day = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so the expected text depends only on
        // the values set.
        day.clear();
        day.set(2020, Calendar.MARCH, 4, 5, 6, 7);
        ProtocolParams params = new ProtocolParams();
        params.addDateParam("birthday", day.getTime());
        assertEquals("birthday", params.getParams().get(0).Name);
        assertEquals("2020-03-04 05:06:07", params.getParams().get(0).Value);
    }
}
