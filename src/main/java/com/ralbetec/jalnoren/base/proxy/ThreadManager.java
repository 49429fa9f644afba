/*
 * Two shared pools of daemon threads. run hands tasks to a cached pool that grows as needed for
 * blocking work, and runComputation hands them to a fixed pool sized to the CPU count. Daemon
 * threads do not keep the JVM alive.
 */
package com.ralbetec.jalnoren.base.proxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    // Unbounded: callers may block in a task for up to a minute.
    private static final ExecutorService CACHED = Executors.newCachedThreadPool(r -> daemon(r, "bb-run"));
    /**
     * Math.max keeps at least one thread even if the runtime reports zero processors.
     */
    private static final ExecutorService COMPUTATION = Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors()), r -> daemon(r, "bb-computation"));

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public static void run(Runnable r) {
        CACHED.execute(r);
    }

    public static void runComputation(Runnable r) {
        COMPUTATION.execute(r);
    }
}
