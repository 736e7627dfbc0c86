package com.solvoto.devel.model.error;

import android.support.annotation.Nullable;

/**
 * Any API response body, read only for its error.
 */
public class APIResponse {
    @Nullable
    private APIError error;

    @Nullable
    public APIError getError() {
        return error;
    }
}
