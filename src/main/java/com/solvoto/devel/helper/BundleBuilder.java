/*
 * Collects entries into one Bundle through chained calls, each adding one entry and returning the
 * same builder. getBundle returns the live field itself, not a copy, so later calls still change
 * it.
 */
package com.solvoto.devel.helper;

import android.os.Bundle;

/**
 * Chainable builder of a Bundle. An exception is stored under "exception".
 */
public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public BundleBuilder withString(final String key, final String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder withBoolean(final String key, final boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder withInt(final String key, final int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder withException(final Throwable throwable) {
        // A second call replaces the earlier throwable, since every exception goes under this one
        // fixed key.
        bundle.putSerializable("exception", throwable);
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
