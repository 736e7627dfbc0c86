/*
 * Runs a task repeatedly on the main looper: each run re-posts itself after interval milliseconds
 * until Cancel is set. stopUpdates removes a queued run, and startUpdates executes the first run
 * directly on the caller's thread.
 */
package com.solvoto.devel.helper;

import android.os.Handler;
import android.os.Looper;

public class PeriodicalExecutor {

    private final static int DEFAULT_INTERVAL = 1000;

    private Handler handler;

    private int interval;

    private Runnable runnable;

    private boolean mCancel = false;

    public PeriodicalExecutor(final Runnable run, final int interval) {
        this.interval = interval;
        this.handler = new Handler(Looper.getMainLooper());
        this.runnable = new Runnable() {
            @Override
            public void run() {
                run.run();

                // start again in "interval" milliseconds
                if (!mCancel) {
                    // The flag is checked after the task, so a task that cancels its own executor
                    // gets no further post. Nothing resets mCancel.
                    handler.postDelayed(this, PeriodicalExecutor.this.interval);
                }
            }
        };
    }

    public PeriodicalExecutor(final Runnable run) {
        this(run, DEFAULT_INTERVAL);
    }

    public synchronized void startUpdates() {
        // start for the first time if not already started
        this.runnable.run();
    }

    public synchronized void stopUpdates() {
        handler.removeCallbacks(runnable);
    }

    public synchronized void Cancel() {
        this.mCancel = true;
    }
}
