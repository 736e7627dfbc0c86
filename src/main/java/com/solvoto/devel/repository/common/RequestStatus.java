package com.solvoto.devel.repository.common;

/**
 * The state of one request and the error message it left, if any. A request not started yet has
 * no status.
 */
public class RequestStatus {

    public enum Status {
        LOADING,
        SUCCESS,
        ERROR
    }

    private Status status;
    private String message;

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isLoading() {
        return status == Status.LOADING;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean isError() {
        return status == Status.ERROR;
    }
}
