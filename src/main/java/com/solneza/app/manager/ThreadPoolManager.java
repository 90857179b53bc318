/*
 * Lazily creates one executor for the whole process and passes tasks to it through execute. The
 * pool never runs more than two threads and puts further tasks in an unbounded FIFO queue. Even
 * the core threads end after 30 idle seconds, so an idle app keeps no worker threads.
 */
package com.solneza.app.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 线程池管理（单例）
 */
public final class ThreadPoolManager {

    private static volatile ThreadPoolManager sInstance;

    private final ThreadPoolExecutor mExecutor;

    private ThreadPoolManager() {
        mExecutor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // 空闲时回收线程
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        // This is double-checked locking. The volatile field makes the unlocked read see a fully
        // built instance, and the second check inside the lock stops two racing threads from each
        // creating one.
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
