/*
 * Retrofit interface for creating support requests with two identifying headers.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.CreateRequestWrapper;
import com.zendesk.sdk.model.request.RequestResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit service for support requests.
 */
public interface RequestService {

    /**
     * Authorization carries the bearer token and Client-Identifier the application's client id;
     * the body nests the request under "request".
     */
    @POST("/api/mobile/requests.json")
    Call<RequestResponse> createRequest(@Header("Authorization") String authorization,
                                        @Header("Client-Identifier") String clientIdentifier,
                                        @Body CreateRequestWrapper request);
}
