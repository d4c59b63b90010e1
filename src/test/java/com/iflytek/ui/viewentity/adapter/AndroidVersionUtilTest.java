package com.iflytek.ui.viewentity.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AndroidVersionUtilTest {

    /** The singer line joins singer and description, and shows the singer alone without one. */
    @Test
    public void singerLineJoinsSingerAndDescription() {
        assertEquals("Bo \u00b7 live", AndroidVersionUtil.formatSingerDesc("Bo", "live"));
        assertEquals(" \u00b7 live", AndroidVersionUtil.formatSingerDesc(null, "live"));
        assertEquals("Bo", AndroidVersionUtil.formatSingerDesc("Bo", ""));
    }
}
