/*
 * Gson target for API error bodies; BaseCallbackRequest reads data.message.
 */
package com.solvoto.devel.api.response;

public class ErrorResponse {
    public int status;
    public Data data;
    public static class Data {
        public String message;
    }
}
