/*
 * Runs posted Runnables one at a time, in the order they were posted, on a single worker thread.
 * The worker ends after one idle second, and a new one is created when the next task arrives.
 */
package com.evsalia.admobconsent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentBackgroundQueue {
    public final static ConsentBackgroundQueue INSTANCE = new ConsentBackgroundQueue();

    private final static ThreadPoolExecutor executor;

    /**
     * Numbers the worker threads. The first worker is ConsentBackgroundQueue-1, and a worker
     * created after an idle timeout gets the next number, -2.
     */
    static final AtomicInteger counter = new AtomicInteger(1);

    private ConsentBackgroundQueue() {
    }

    public final void post(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        executor.execute(runnable);
    }

    static {
        // With a core size of 0 and a maximum of 1, the unbounded FIFO queue holds tasks while the
        // single worker is busy, so tasks never run in parallel. The worker threads are
        // non-daemon.
        executor = new ThreadPoolExecutor(0, 1,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new ThreadFactory() {
            public final Thread newThread(final Runnable runnable) {
                Thread thread = new Thread(runnable, "ConsentBackgroundQueue-" + counter.getAndIncrement());
                thread.setDaemon(false);
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
        });
    }
}
