package com.solvoto.devel.utils;

import timber.log.Timber;

/**
 * A logging implementation which does not log anything in release mode.
 */
public class ReleaseTree extends Timber.Tree {
    /**
     * Discards every message and throwable at all priorities, errors included.
     */
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Do nothing
    }
}
