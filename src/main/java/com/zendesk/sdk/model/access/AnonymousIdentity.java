package com.zendesk.sdk.model.access;

/**
 * An identity without a user account, known to the server by its SDK guid.
 */
public class AnonymousIdentity implements Identity {

    private final String sdkGuid;

    public AnonymousIdentity(String sdkGuid) {
        this.sdkGuid = sdkGuid;
    }

    public String getSdkGuid() {
        return sdkGuid;
    }
}
