package com.zendesk.sdk.model.request;

/**
 * Body of a create request call: the new request under "request".
 */
public class CreateRequestWrapper {

    private CreateRequest request;

    public void setRequest(CreateRequest request) {
        this.request = request;
    }
}
