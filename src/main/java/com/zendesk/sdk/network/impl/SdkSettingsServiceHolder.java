package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.SdkSettingsService;

/**
 * Wraps the SdkSettingsService that DefaultSdkSettingsProvider calls through the
 * sdkSettingsService field.
 */
final class SdkSettingsServiceHolder {

    final SdkSettingsService sdkSettingsService;

    /**
     * Creates an instance
     * @param sdkSettingsService SDK Settings service
     */
    SdkSettingsServiceHolder(final SdkSettingsService sdkSettingsService) {
        this.sdkSettingsService = sdkSettingsService;
    }

}
