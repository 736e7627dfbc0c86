/*
 * IOException with a fixed no-connection message, the same text BaseCallbackRequest shows for it.
 */
package com.solvoto.devel.api.exception;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    @Override
    public String getMessage() {
        return "You are not connected to the internet, check your connection and try again.";
    }
}
