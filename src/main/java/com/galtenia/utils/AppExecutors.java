/*
 * Hands out two shared executors: a single background thread that runs submitted tasks one at a
 * time in submission order, and a main-thread executor that posts tasks to the main looper. Both
 * AppExecutors and IOExecutor are lazily created singletons, so all callers share one background
 * queue.
 */
package com.galtenia.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private IOExecutor ioExecutor;
    private MainThreadExecutor mainThreadExecutor;
    private static AppExecutors appExecutors;

    private AppExecutors(IOExecutor executor) {
        this.ioExecutor = executor;
    }

    /**
     * Builds the instance on the first call, wiring in the shared IOExecutor, and returns that
     * same instance afterwards.
     */
    public static AppExecutors getInstance() {
        if (appExecutors == null) {
            appExecutors = new AppExecutors(IOExecutor.getInstance());
        }

        return appExecutors;
    }

    public Executor getMainThreadExecutor() {
        if (this.mainThreadExecutor == null) {
            this.mainThreadExecutor = new MainThreadExecutor();
        }

        return this.mainThreadExecutor;
    }

    public IOExecutor getIOExecutor() {
        return this.ioExecutor;
    }

    private static class MainThreadExecutor implements Executor {

        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting queues the task on the main looper, so it runs later even when execute is
            // called from the main thread.
            this.mainThreadHandler.post(command);
        }
    }

    public static class IOExecutor implements Executor {

        private final Executor executor = Executors.newSingleThreadExecutor();
        private static IOExecutor ioExecutor;

        private IOExecutor() {
        }

        public static IOExecutor getInstance() {
            if (ioExecutor == null) {
                ioExecutor = new IOExecutor();
            }

            return ioExecutor;
        }

        @Override
        public void execute(Runnable command) {
            this.executor.execute(command);
        }
    }

}
