/*
 * Checks that DateUtil.daysBetween counts one day from a year's last day to the next year's first.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void daysBetweenCountsAcrossTheNewYear() {
        assertEquals(1, DateUtil.daysBetween("2025-12-31", "2026-01-01"));
    }
}
