package com.zendesk.sdk.model.request;

/**
 * The server's answer to an upload.
 */
public class UploadResponseWrapper {

    private UploadResponse upload;

    public UploadResponse getUpload() {
        return upload;
    }
}
