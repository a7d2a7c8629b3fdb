package com.zendesk.sdk.model.push;

/**
 * A device registration for push notifications; the subclasses carry what each authentication
 * type adds.
 */
public abstract class PushRegistrationRequest {

    private String identifier;
    private String locale;
    private String tokenType;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
