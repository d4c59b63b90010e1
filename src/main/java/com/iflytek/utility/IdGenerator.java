/*
 * Hands out increasing int ids from a single shared AtomicInteger starting at 1, so concurrent
 * callers get distinct values until the counter wraps.
 */
package com.iflytek.utility;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进程内唯一的递增 id（如图片加载请求的 id）。
 */
public final class IdGenerator {

    private static final IdGenerator sInstance = new IdGenerator();

    private final AtomicInteger mNext = new AtomicInteger(1);

    private IdGenerator() {
    }

    public static IdGenerator getInstance() {
        return sInstance;
    }

    public int nextId() {
        return mNext.getAndIncrement();
    }
}
