package com.zendesk.service;

import retrofit2.Response;

/**
 * ErrorResponse built from a message, a network failure or an unsuccessful HTTP response.
 */
public class ErrorResponseAdapter implements ErrorResponse {

    private final String reason;
    private final int status;

    /**
     * Creates an error with a reason and no HTTP status.
     *
     * @param reason the reason for the failure
     */
    public ErrorResponseAdapter(String reason) {
        this(reason, -1);
    }

    /**
     * Creates an error from a failure that left no response, such as a network error.
     *
     * @param throwable the failure
     */
    public ErrorResponseAdapter(Throwable throwable) {
        this(throwable.getMessage(), -1);
    }

    /**
     * Creates an error from an HTTP response that was not successful.
     *
     * @param response the response
     */
    public ErrorResponseAdapter(Response<?> response) {
        this(response.message(), response.code());
    }

    private ErrorResponseAdapter(String reason, int status) {
        this.reason = reason;
        this.status = status;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
