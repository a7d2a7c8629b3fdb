package com.zendesk.sdk.model.push;

/**
 * Registration for an anonymous identity, named by its SDK guid.
 */
public class AnonymousPushRegistrationRequest extends PushRegistrationRequest {

    private String sdkGuid;

    public void setSdkGuid(String sdkGuid) {
        this.sdkGuid = sdkGuid;
    }
}
