/*
 * Holds one shared pool on which request tasks run. execte only queues the FutureTask, so results
 * come back through the task itself.
 */
package com.iflytek.drip.driphttpsdk.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能:
 * SDK线程池管理器
 *
 */
public class ThreadPoolManager {
    /**
     * CPU核心数
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程数
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT + 1, 6));
    /**
     * 最大线程数
     */
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * 非核心线程的保活时间
     */
    public static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * 线程工厂，给每个线程设置名字
     */
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "LiteHttp Task#" + count.getAndIncrement());
        }
    };

    /**
     * 任务队列，不限制大小
     */
    public static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>();

    /**
     * 线程池
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        // With 4 CPUs the core size is max(2, min(5, 6)) = 5 and the maximum is 9; with 8 CPUs
        // they are 6 and 17. Because the work queue is unbounded, new tasks wait in the queue once
        // the core threads are busy, so the pool does not grow past the core size.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                sPoolWorkQueue,
                sThreadFactory);
        // Lets even core threads exit after 30 idle seconds, so an idle pool can hold no threads
        // at all.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public static final ThreadPoolManager instance = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public <T> void execte(FutureTask<T> futureTask) {
        THREAD_POOL_EXECUTOR.execute(futureTask);
    }
}
