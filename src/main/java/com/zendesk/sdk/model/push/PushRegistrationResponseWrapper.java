/*
 * Incoming body that unwraps the registered device from its JSON key.
 */
package com.zendesk.sdk.model.push;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a registration.
 */
public class PushRegistrationResponseWrapper {

    /**
     * Null if the reply lacks the push_notification_device key.
     */
    @SerializedName("push_notification_device")
    private PushRegistrationResponse registrationResponse;

    public PushRegistrationResponse getRegistrationResponse() {
        return registrationResponse;
    }
}
