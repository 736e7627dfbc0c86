/*
 * Fluent builder that forwards typed values to a BundleBuilder and attaches the resulting bundle
 * to a Message; each with-method returns this, so calls chain.
 */
package com.solvoto.devel.helper;

import android.os.Message;

public class MessageBuilder {
    private final BundleBuilder bundleBuilder = new BundleBuilder();
    private final Message message = new Message();

    public MessageBuilder withString(final String key, final String value) {
        this.bundleBuilder.withString(key, value);
        return this;
    }

    public MessageBuilder withBoolean(final String key, final boolean value) {
        this.bundleBuilder.withBoolean(key, value);
        return this;
    }

    public MessageBuilder withInt(final String key, final int value) {
        this.bundleBuilder.withInt(key, value);
        return this;
    }

    public MessageBuilder withException(final Throwable throwable) {
        this.bundleBuilder.withException(throwable);
        return this;
    }

    /**
     * Each call sets the current bundle on the same Message and returns that instance, so two
     * calls yield one object, not two.
     */
    public Message getMessage() {
        this.message.setData(this.bundleBuilder.getBundle());
        return this.message;
    }
}
