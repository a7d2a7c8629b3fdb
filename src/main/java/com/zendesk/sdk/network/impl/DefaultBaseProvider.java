/*
 * Configures the SDK as a two-step chain: settings are fetched first, and only when they succeed
 * is an access token requested for the anonymous identity; both results then reach the caller as
 * one SdkConfiguration. Errors from either step are logged and forwarded by ConfigurationCallback,
 * and a failed settings step means no token call is made.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.AccessService;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

/**
 * Configures the SDK: fetches the settings, then an access token for the anonymous identity.
 */
final class DefaultBaseProvider implements BaseProvider {

    private final SdkSettingsProvider sdkSettingsProvider;
    private final AccessService accessService;
    /**
     * The same identity object is sent on every token request, so all tokens are issued for one
     * guid.
     */
    private final AnonymousIdentity identity;

    DefaultBaseProvider(SdkSettingsProvider sdkSettingsProvider, AccessService accessService, AnonymousIdentity identity) {
        this.sdkSettingsProvider = sdkSettingsProvider;
        this.accessService = accessService;
        this.identity = identity;
    }

    @Override
    public void configureSdk(final ZendeskCallback<SdkConfiguration> callback) {
        // This class keeps no result between calls, so each configureSdk repeats both steps and
        // the token is paired with the settings of this call.
        getSdkSettings(new ConfigurationCallback<SafeMobileSettings>(callback) {
            @Override
            public void onSuccess(final SafeMobileSettings settings) {
                // The final settings parameter is captured so the token step can combine it with
                // the token.
                accessService.getAuthTokenForAnonymous(identity).enqueue(new RetrofitZendeskCallbackAdapter<>(
                        new ConfigurationCallback<AccessToken>(callback) {
                    @Override
                    public void onSuccess(AccessToken accessToken) {
                        // With a null callback both network calls still run and their results are
                        // discarded.
                        if (callback != null) {
                            callback.onSuccess(new SdkConfiguration(accessToken, settings));
                        }
                    }
                }));
            }
        });
    }

    @Override
    public void getSdkSettings(ZendeskCallback<SafeMobileSettings> callback) {
        sdkSettingsProvider.getSettings(callback);
    }
}
