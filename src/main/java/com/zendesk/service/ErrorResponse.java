package com.zendesk.service;

/**
 * Describes why an SDK call failed.
 */
public interface ErrorResponse {

    /**
     * @return a readable reason for the failure
     */
    String getReason();

    /**
     * @return the HTTP status of the failed response, or -1 when no response was received
     */
    int getStatus();
}
