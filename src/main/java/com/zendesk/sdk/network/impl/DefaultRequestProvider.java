/*
 * Creates a support request in two steps: configureSdk supplies the bearer token, then
 * ZendeskRequestService sends the request with the client identifier. Configuration failures are
 * logged and forwarded, while create failures go through the plain CallbackWrapper and are
 * forwarded without logging.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.service.ZendeskCallback;

/**
 * Creates requests through ZendeskRequestService once the SDK is configured.
 */
final class DefaultRequestProvider implements RequestProvider {

    private final BaseProvider baseProvider;
    private final ZendeskRequestService zendeskRequestService;
    /**
     * Sent as the Client-Identifier header on each create call.
     */
    private final String clientIdentifier;

    DefaultRequestProvider(BaseProvider baseProvider, ZendeskRequestService zendeskRequestService, String clientIdentifier) {
        this.baseProvider = baseProvider;
        this.zendeskRequestService = zendeskRequestService;
        this.clientIdentifier = clientIdentifier;
    }

    @Override
    public void createRequest(final CreateRequest request, final ZendeskCallback<CreateRequest> callback) {
        baseProvider.configureSdk(new ConfigurationCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {
                // Every create therefore costs a full configuration (settings plus token) before
                // the request is sent.
                zendeskRequestService.createRequest(sdkConfiguration.getBearerAuthorizationHeader(), clientIdentifier, request,
                        new CallbackWrapper<Request>(callback) {
                    @Override
                    public void onSuccess(Request created) {
                        // The caller gets back the request it sent.
                        if (callback != null) {
                            // The server's created Request, with any id it assigned, is dropped
                            // here; only the original CreateRequest reaches the caller.
                            callback.onSuccess(request);
                        }
                    }
                });
            }
        });
    }
}
