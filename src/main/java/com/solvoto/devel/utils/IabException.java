package com.solvoto.devel.utils;

/**
 * An exception thrown when something goes wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        // A result-only exception has no cause.
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * All constructors end here, and the message is taken from the result, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
