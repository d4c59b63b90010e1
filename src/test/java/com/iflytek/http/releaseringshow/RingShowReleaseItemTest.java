/*
 * Checks that RingShowReleaseItem.getPics joins the paths in serverBimgs in list order, with one
 * bar between each pair and none at either end.
 */
package com.iflytek.http.releaseringshow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class RingShowReleaseItemTest {

    @Test
    public void theUploadedPicturesGoToTheReleaseAsOneBarSeparatedList() {
        RingShowReleaseItem item = new RingShowReleaseItem();
        item.serverBimgs.addAll(Arrays.asList("p/1.jpg", "p/2.jpg", "p/3.jpg"));

        assertEquals("p/1.jpg|p/2.jpg|p/3.jpg", item.getPics());
    }
}
