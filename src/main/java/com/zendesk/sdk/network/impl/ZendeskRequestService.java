/*
 * Creates a request through the RequestService. The CreateRequest is wrapped in a
 * CreateRequestWrapper and sent with the bearer header and client identifier. The reply is then
 * unwrapped to its Request for the caller's callback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.CreateRequestWrapper;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.RequestResponse;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

final class ZendeskRequestService {

    final RequestService requestService;

    ZendeskRequestService(RequestService requestService) {
        this.requestService = requestService;
    }

    public final void createRequest(String bearerAuth, String clientIdentifier, CreateRequest request, ZendeskCallback<Request> callback) {
        // The service takes the wrapper rather than the bare CreateRequest, so the request must be
        // set on it before sending.
        CreateRequestWrapper createRequestWrapper = new CreateRequestWrapper();
        createRequestWrapper.setRequest(request);
        requestService.createRequest(bearerAuth, clientIdentifier, createRequestWrapper).enqueue(new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<RequestResponse, Request>() {
            @Override
            public final Request extract(RequestResponse requestResponse) {
                return requestResponse.getRequest();
            }
        }));
    }
}
