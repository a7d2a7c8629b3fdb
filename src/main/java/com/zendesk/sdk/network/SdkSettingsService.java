/*
 * Retrofit interface that fetches raw settings for one application.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.MobileSettings;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Retrofit service for the application's SDK settings.
 */
public interface SdkSettingsService {

    /**
     * A null applicationId makes Retrofit throw when building the call; the locale header is
     * dropped if null.
     */
    @GET("/api/mobile/sdk/settings/{applicationId}.json")
    Call<MobileSettings> getSettings(@Header("Accept-Language") String locale,
                                     @Path("applicationId") String applicationId);
}
