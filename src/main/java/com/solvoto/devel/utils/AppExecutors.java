/*
 * Lazily creates one process-wide holder of three executors, picked by the kind of work: a single
 * thread that runs disk tasks one at a time in submission order, three threads for network tasks,
 * and one that posts to the main looper.
 */
package com.solvoto.devel.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors: one thread for database work, a small pool for network work, and the main
 * thread.
 */
public class AppExecutors {

    private static AppExecutors instance;

    private final Executor diskIo = Executors.newSingleThreadExecutor();
    private final Executor networkIo = Executors.newFixedThreadPool(3);
    private final Executor mainThread = new MainThreadExecutor();

    /**
     * Synchronized so that two threads calling it first at the same time cannot create two
     * instances.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor diskIo() {
        return diskIo;
    }

    public Executor networkIo() {
        return networkIo;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
