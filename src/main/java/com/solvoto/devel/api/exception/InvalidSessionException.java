package com.solvoto.devel.api.exception;

import java.io.IOException;

/**
 * InvalidSession exception that is thrown when an API request was returned but denied
 *     due to invalid session.
 *
 */
public class InvalidSessionException  extends IOException {
}
