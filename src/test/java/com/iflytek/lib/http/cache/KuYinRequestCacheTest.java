/*
 * Checks that KuYinRequestCache, initialized on a temporary folder, returns stored results until
 * their lifetime in seconds runs out. A lifetime of 0 keeps an entry with no expiry.
 */
package com.iflytek.lib.http.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.lib.http.result.BaseResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KuYinRequestCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keepsAReplyUntilItsTimeRunsOut() throws Exception {
        KuYinRequestCache.initialize(tmp.getRoot().getAbsolutePath());
        KuYinRequestCache cache = KuYinRequestCache.getInstance();
        BaseResult result = new BaseResult();
        result.retcode = "0000";
        result.retdesc = "ok";

        // The same result is stored under two keys, with lifetimes of 0 and 1.
        cache.put("forever", result, 0);
        cache.put("one_second", result, 1);
        assertEquals("ok", cache.get("forever").retdesc);
        assertEquals("0000", cache.get("one_second").retcode);

        // Sleeping 1.1 s lets the one-second entry expire while the entry with lifetime 0 is still
        // returned.
        Thread.sleep(1100);
        assertNull(cache.get("one_second"));
        assertEquals("ok", cache.get("forever").retdesc);
    }
}
