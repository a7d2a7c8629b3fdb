/*
 * Provider contract that delivers settings already wrapped for null-tolerant reads.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.service.ZendeskCallback;

/**
 * Fetches the application's SDK settings.
 */
public interface SdkSettingsProvider {

    void getSettings(ZendeskCallback<SafeMobileSettings> callback);
}
