/*
 * Provider contract for creating support requests, answered through a callback.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.service.ZendeskCallback;

/**
 * Creates support requests.
 */
public interface RequestProvider {

    void createRequest(CreateRequest request, ZendeskCallback<CreateRequest> callback);
}
