/*
 * Unwraps a RequestsResponse to its list of requests, letting a RetrofitZendeskCallbackAdapter
 * pass callers the list itself instead of the whole response object.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.RequestsResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

import java.util.List;

final class RequestListExtractor2
        implements RetrofitZendeskCallbackAdapter.RequestExtractor<RequestsResponse, List<Request>>{
    @Override
    public final List<Request> extract(RequestsResponse requestsResponse) {
        return requestsResponse.getRequests();
    }
}
