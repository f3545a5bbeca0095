/*
 * Stand-in for the app maker's base library (com.v.service.lib): background thread pool.
 */
package com.v.service.lib.pool;

import com.v.service.lib.pool.interfaces.IRunnableExecuteWork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * Runs the work on a pool thread.
     */
    public static void execute(IRunnableExecuteWork work) {
        POOL.execute(work);
    }

    /**
     * Thread.sleep that swallows the interrupt.
     */
    public static void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
