package com.iflytek.kuyin.bizringbase.colorring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.corebusiness.model.ring.RingCopyRightInfo;
import com.iflytek.corebusiness.model.ring.RingResItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetRingTagMgrTest {

    /**
     * Builds a ring of the given type. withCopyright adds one RingCopyRightInfo of type 1 to crs;
     * otherwise crs keeps the item's default.
     */
    private static RingResItem ring(String id, String ringType, boolean withCopyright) {
        RingResItem item = new RingResItem();
        item.id = id;
        item.ringtype = ringType;
        if (withCopyright) {
            item.crs = new ArrayList<>();
            RingCopyRightInfo info = new RingCopyRightInfo();
            info.type = 1;
            item.crs.add(info);
        }
        return item;
    }

    @Test
    public void colourRingListKeepsOnlyRingsThatCanBeSetAsColourRing() {
        RingResItem diy = ring("diy", RingResItem.RING_TYPE_DIY, false);
        RingResItem copyright = ring("cr", RingResItem.RING_TYPE_COPY_RIGHT, true);
        RingResItem noCopyright = ring("none", RingResItem.RING_TYPE_COPY_RIGHT, false);
        RingResItem unsetable = ring("unset", RingResItem.RING_TYPE_CR_UNSETABLE, true);
        List<RingResItem> list = new ArrayList<>();
        list.add(diy);
        list.add(copyright);
        list.add(noCopyright);
        list.add(unsetable);

        // tags are worked out at once, so no callback is awaited
        assertFalse(GetRingTagMgr.getInstance().getRingTag(list, 0, null));
        assertTrue(copyright.showCrTag);
        assertFalse(noCopyright.showCrTag);

        GetRingTagMgr.filteUnSetCrItem(list);
        assertEquals(2, list.size());
        assertSame(diy, list.get(0));
        assertSame(copyright, list.get(1));
    }
}
