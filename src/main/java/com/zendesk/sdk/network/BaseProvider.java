package com.zendesk.sdk.network;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.service.ZendeskCallback;

/**
 * What every provider needs before it calls the server: the settings and an access token.
 */
public interface BaseProvider {

    /**
     * Fetches the settings and an access token and gives them as one configuration.
     *
     * @param callback the callback for the configuration
     */
    void configureSdk(ZendeskCallback<SdkConfiguration> callback);

    void getSdkSettings(ZendeskCallback<SafeMobileSettings> callback);
}
