/*
 * Response body for a request list; null when absent from the JSON.
 */
package com.zendesk.sdk.model.request;

import java.util.List;

/**
 * A list of requests.
 */
public class RequestsResponse {

    private List<Request> requests;

    public List<Request> getRequests() {
        return requests;
    }
}
