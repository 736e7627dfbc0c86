/*
 * IOException that carries an APIError; BaseCallbackRequest hands getError() to APIErrorActivity.
 */
package com.solvoto.devel.api.exception;

import com.solvoto.devel.model.error.APIError;

import java.io.IOException;

public class APIErrorException extends IOException {
    private final APIError error;

    public APIErrorException(APIError error) {
        this.error = error;
    }

    public APIError getError() {
        return error;
    }
}
