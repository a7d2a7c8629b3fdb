/*
 * Pulls the list of requests out of a RequestsResponse, so a RetrofitZendeskCallbackAdapter can
 * hand callers the bare list rather than the response wrapper.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.RequestsResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

import java.util.List;

final class RequestListExtractor
        implements RetrofitZendeskCallbackAdapter.RequestExtractor<RequestsResponse, List<Request>>{
    @Override
    public final List<Request> extract(RequestsResponse requestsResponse) {
        return requestsResponse.getRequests();
    }
}
