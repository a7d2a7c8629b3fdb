/*
 * Registered device as returned; identifier stays null if absent.
 */
package com.zendesk.sdk.model.push;

/**
 * A registered device.
 */
public class PushRegistrationResponse {

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
