package com.zendesk.sdk.model.request;

/**
 * The server's answer to a created request.
 */
public class RequestResponse {

    private Request request;

    public Request getRequest() {
        return request;
    }
}
