/*
 * Builds two Rx schedulers over bounded thread pools at class load: a general one sized from the
 * CPU count and a single-thread one. Both queue up to 256 tasks and let idle threads, core ones
 * included, exit after 30 seconds. On overflow, each drops the oldest queued task to make room.
 */
package com.cmic.mmnews.common.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor.DiscardOldestPolicy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ThreadPoolManager {

    /**
     * The core size clamps CPU_COUNT-1 into the range 2..4, so 8 cores give 4 and 1 or 2 cores
     * give 2. The maximum is 2*CPU+1, which is 17 on 8 cores and always at least the core size.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    //正常用途的线程池线程数
    private static final int CORE_POOL_SIZE = Math.max(2,
            Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory normalThreadFactory = new ThreadFactory() {

        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MThreadPool normal #" + this.counter.getAndIncrement());
        }
    };

    private static final ThreadFactory cpThreadFactory = new ThreadFactory() {

        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "MThreadPool cp #" + this.counter.getAndIncrement());
        }
    };

    /**
     * Threads beyond the core count start only once the 256-slot queue is full.
     */
    private static final BlockingQueue<Runnable> normalQueue = new LinkedBlockingQueue(256);
    private static final BlockingQueue<Runnable> cpQueue = new LinkedBlockingQueue(256);

    //正常用途的线程池
    public static final Scheduler normalScheduler;

    public static final Scheduler cpScheduler;

    static {
        ThreadPoolExecutor normalThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, 30L, TimeUnit.SECONDS,
                normalQueue, normalThreadFactory, new DiscardOldestPolicy());
        normalThreadPool.allowCoreThreadTimeOut(true);

        // With one thread, tasks on cpScheduler run one at a time in submission order.
        ThreadPoolExecutor cpThreadPool = new ThreadPoolExecutor(1, 1,
                30L, TimeUnit.SECONDS,
                cpQueue, cpThreadFactory, new DiscardOldestPolicy());

        cpThreadPool.allowCoreThreadTimeOut(true);
        // Schedulers.from wraps each executor, so all work on a scheduler shares its pool, queue
        // and discard policy.
        normalScheduler = Schedulers.from(normalThreadPool);
        cpScheduler = Schedulers.from(cpThreadPool);
    }

}
