/*
 * Checks that ShareQueueTaskPool runs the ShareQueueTask objects queued on it one after another,
 * in the order they were added, and that its queue is empty once all of them have run.
 */
package com.iflytek.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ShareQueueTaskPoolTest {

    @Test
    public void queuedSharesRunOneAfterAnotherInOrder() throws Exception {
        // A copy-on-write list is used because doTask runs on the pool's own thread while the test
        // thread reads the list.
        final List<String> ran = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(3);
        ShareQueueTaskPool pool = new ShareQueueTaskPool();
        // As a daemon, a pool thread that is still waiting for work cannot keep the test JVM
        // alive.
        pool.setDaemon(true);
        for (final String name : new String[]{"qq", "weibo", "wechat"}) {
            pool.addTask(new ShareQueueTask() {
                @Override
                public void doTask() {
                    ran.add(name);
                    done.countDown();
                }

                @Override
                public void cancelTask() {
                }
            });
        }

        // All three tasks are queued before the thread starts, so the order checked below is the
        // pool's queue order.
        pool.start();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("qq", "weibo", "wechat"), ran);
        assertTrue(pool.getQueueTasks().isEmpty());
        pool.stopPool();
    }
}
