package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;

/**
 * Default implementation for the provider store.
 * <p>
 * This will store references to all of the internal providers.
 */
final class DefaultProviderStore implements ProviderStore {

    /**
     * Each reference is final and set once in the constructor; every getter returns the same
     * stored instance and never creates a new one.
     */
    private final UserProvider users;
    private final HelpCenterProvider helpCenter;
    private final PushRegistrationProvider pushRegistration;
    private final RequestProvider requests;
    private final UploadProvider uploads;
    private final SdkSettingsProvider sdkSettings;
    private final NetworkInfoProvider networkInfo;
    private final SettingsHelper settings;

    /**
     * Creates a provider store
     *
     * @param userProvider         user provider to store
     * @param helpCenterProvider   helpcenter provider to store
     * @param pushProvider         push provider to store
     * @param requestProvider      request provider to store
     * @param uploadProvider       upload provider to store
     * @param sdkSettingsProvider  sdk settings provider to store
     * @param networkInfoProvider  network info provider to store
     * @param settingsHelper       settings helper instance
     */
    DefaultProviderStore(UserProvider userProvider,
                         HelpCenterProvider helpCenterProvider,
                         PushRegistrationProvider pushProvider,
                         RequestProvider requestProvider,
                         UploadProvider uploadProvider,
                         SdkSettingsProvider sdkSettingsProvider,
                         NetworkInfoProvider networkInfoProvider,
                         SettingsHelper settingsHelper) {

        // Arguments are stored as given with no null checks, so a null provider passed in is
        // returned as null by its getter.
        this.users = userProvider;
        this.helpCenter = helpCenterProvider;
        this.pushRegistration = pushProvider;
        this.requests = requestProvider;
        this.uploads = uploadProvider;
        this.sdkSettings = sdkSettingsProvider;
        this.networkInfo = networkInfoProvider;
        this.settings = settingsHelper;
    }

    @Override
    public UserProvider userProvider() {
        return users;
    }

    @Override
    public HelpCenterProvider helpCenterProvider() {
        return helpCenter;
    }

    @Override
    public PushRegistrationProvider pushRegistrationProvider() {
        return pushRegistration;
    }

    @Override
    public RequestProvider requestProvider() {
        return requests;
    }

    @Override
    public UploadProvider uploadProvider() {
        return uploads;
    }

    @Override
    public SdkSettingsProvider sdkSettingsProvider() {
        return sdkSettings;
    }

    /**
     * The settings helper is returned under the name uiSettingsHelper, unlike the other getters,
     * which mirror their provider types.
     */
    @Override
    public SettingsHelper uiSettingsHelper() {
        return settings;
    }

    @Override
    public NetworkInfoProvider networkInfoProvider() {
        return networkInfo;
    }
}
