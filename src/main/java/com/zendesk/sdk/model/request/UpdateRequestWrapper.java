package com.zendesk.sdk.model.request;

/**
 * The server's answer to an updated request.
 */
public class UpdateRequestWrapper {

    private Request request;

    public Request getRequest() {
        return request;
    }
}
