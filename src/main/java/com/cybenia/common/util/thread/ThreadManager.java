/*
 * Runs blocking work on one lazily created, process-wide pool of four daemon threads. Callers get
 * the pool from getInstance and hand tasks to execute. While all four threads are busy, further
 * tasks wait in the pool's queue.
 */
package com.cybenia.common.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small background pool for the SDK's blocking work (downloads, notifies, id lookups).
 */
public class ThreadManager {
    private static final int POOL_SIZE = 4;
    private static ThreadManager threadManager;
    private final ExecutorService executor;

    private ThreadManager() {
        final AtomicInteger count = new AtomicInteger();
        // The shared counter names the threads ald-worker-1, ald-worker-2 and so on. Making them
        // daemons means they never keep the process alive on their own.
        executor = Executors.newFixedThreadPool(POOL_SIZE, runnable -> {
            Thread thread = new Thread(runnable, "ald-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized ThreadManager getInstance() {
        if (threadManager == null) {
            threadManager = new ThreadManager();
        }
        return threadManager;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
