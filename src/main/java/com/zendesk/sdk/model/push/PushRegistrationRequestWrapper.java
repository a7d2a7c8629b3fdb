/*
 * Outgoing body that nests one device registration under a single JSON key.
 */
package com.zendesk.sdk.model.push;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a registration call: the registration under "push_notification_device".
 */
public class PushRegistrationRequestWrapper {

    /**
     * The field is the abstract base type, so either registration subclass can be set here.
     */
    @SerializedName("push_notification_device")
    private PushRegistrationRequest pushRegistrationRequest;

    public void setPushRegistrationRequest(PushRegistrationRequest pushRegistrationRequest) {
        this.pushRegistrationRequest = pushRegistrationRequest;
    }
}
