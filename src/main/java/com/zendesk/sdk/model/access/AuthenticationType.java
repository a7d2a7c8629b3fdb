package com.zendesk.sdk.model.access;

import com.google.gson.annotations.SerializedName;

/**
 * How the application's users are authenticated.
 */
public enum AuthenticationType {
    @SerializedName("jwt")
    JWT,
    @SerializedName("anonymous")
    ANONYMOUS
}
