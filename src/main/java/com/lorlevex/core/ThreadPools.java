/*
 * Shares one process-wide cached thread pool through getCachedExecutor; the pool creates threads
 * on demand and reuses idle ones.
 */
package com.lorlevex.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    private final static ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    @SuppressWarnings("unused")
    private final static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorService getCachedExecutor() {
        return cachedExecutor;
    }
}
