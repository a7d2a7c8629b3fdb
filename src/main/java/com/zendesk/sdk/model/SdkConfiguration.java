/*
 * Pairs an access token with the settings fetched alongside it, so one object carries what an
 * authenticated call needs.
 */
package com.zendesk.sdk.model;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.settings.SafeMobileSettings;

/**
 * What an authenticated call needs: the identity's access token and the application's settings.
 */
public class SdkConfiguration {

    private final AccessToken accessToken;
    private final SafeMobileSettings mobileSettings;

    public SdkConfiguration(AccessToken accessToken, SafeMobileSettings mobileSettings) {
        this.accessToken = accessToken;
        this.mobileSettings = mobileSettings;
    }

    public SafeMobileSettings getMobileSettings() {
        return mobileSettings;
    }

    /**
     * Token "abc" gives "Bearer abc"; a null accessToken field throws NullPointerException here.
     */
    public String getBearerAuthorizationHeader() {
        return "Bearer " + accessToken.getAccessToken();
    }
}
