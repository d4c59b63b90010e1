/*
 * Checks QuerySearchRingResult's page merge and author linking. page() builds a result from
 * alternating id and usid strings. merge appends a second page's rings after the one already
 * shown. getUsidList covers both authors, compared as a set, so order and repeats are not checked.
 * mergeUserInfo then sets each ring's author from a map keyed by usid.
 */
package com.iflytek.kuyin.bizsearch.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QuerySearchRingResultTest {

    /**
     * Arguments come in (id, usid) pairs; an odd count would index past the end and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static QuerySearchRingResult page(String... idAndUsid) {
        QuerySearchRingResult page = new QuerySearchRingResult();
        page.data = new ArrayList<>();
        for (int i = 0; i < idAndUsid.length; i += 2) {
            RingResItem ring = new RingResItem();
            ring.id = idAndUsid[i];
            ring.usid = idAndUsid[i + 1];
            page.data.add(ring);
        }
        return page;
    }

    @Test
    public void theNextPageIsAppendedAndEachRingGetsItsAuthor() {
        QuerySearchRingResult shown = page("r1", "u1");
        // r2 and r3 land at indexes 1 and 2, after r1.
        shown.merge(page("r2", "u2", "r3", "u1"));

        assertEquals(3, shown.data.size());
        assertEquals("r3", shown.data.get(2).id);
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2")), new HashSet<>(shown.getUsidList()));

        User u1 = new User();
        User u2 = new User();
        Map<String, User> users = new HashMap<>();
        users.put("u1", u1);
        users.put("u2", u2);
        // Rings that share a usid get the same User object: r1 and r3 both map to u1.
        shown.mergeUserInfo(users);
        assertSame(u1, shown.data.get(0).author);
        assertSame(u2, shown.data.get(1).author);
        assertSame(u1, shown.data.get(2).author);
    }
}
