package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.AccessService;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.PushRegistrationService;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.sdk.storage.SdkSettingsStorage;

import java.util.Locale;
import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point of the SDK: init sets it up for one Zendesk instance, provider() then gives the
 * providers.
 */
public enum ZendeskConfig {
    INSTANCE;

    private ProviderStore providerStore;

    /**
     * Builds the services and providers for a Zendesk instance. The SDK acts for an anonymous
     * identity with a new guid.
     *
     * @param context        context for storage
     * @param url            the Zendesk instance's base url
     * @param applicationId  the application id the settings are kept under
     * @param oauthClientId  the client identifier sent with requests
     */
    public void init(Context context, String url, String applicationId, String oauthClientId) {
        // The JSON uses snake_case names for the models' camelCase fields.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .build();
        AnonymousIdentity identity = new AnonymousIdentity(UUID.randomUUID().toString());

        DefaultSdkSettingsProvider sdkSettingsProvider = new DefaultSdkSettingsProvider(
                new SdkSettingsServiceHolder(retrofit.create(SdkSettingsService.class)), Locale.getDefault(),
                new SdkSettingsStorage(context), applicationId, new LocaleHelper());
        BaseProvider baseProvider = new DefaultBaseProvider(sdkSettingsProvider, retrofit.create(AccessService.class), identity);

        providerStore = new DefaultProviderStore(
                null,
                null,
                new DefaultPushRegistrationProvider(baseProvider,
                        new PushRegistrationServiceHolder(retrofit.create(PushRegistrationService.class)), identity),
                new DefaultRequestProvider(baseProvider, new ZendeskRequestService(retrofit.create(RequestService.class)), oauthClientId),
                new UploadProviderImpl(baseProvider, new UploadServiceHolder(retrofit.create(UploadService.class))),
                sdkSettingsProvider,
                null,
                new SettingsHelperImpl(baseProvider));
    }

    /**
     * @return the providers built by init, or null before init
     */
    public ProviderStore provider() {
        return providerStore;
    }
}
