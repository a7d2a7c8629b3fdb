/*
 * Retrofit interface for obtaining an access token without a prior one.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit service that issues access tokens.
 */
public interface AccessService {

    /**
     * Posts the anonymous identity's guid as the body and sends no Authorization header.
     */
    @POST("/access/sdk/anonymous")
    Call<AccessToken> getAuthTokenForAnonymous(@Body AnonymousIdentity identity);
}
