package com.zendesk.sdk.model.request;

/**
 * An uploaded attachment; its token names it in later calls.
 */
public class UploadResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
