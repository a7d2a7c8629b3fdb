package com.zendesk.sdk.model.access;

/**
 * An access token issued for an identity.
 */
public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
