/*
 * Provider contract for attachments, answered through callbacks.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

/**
 * Uploads and deletes attachments.
 */
public interface UploadProvider {

    void uploadAttachment(String fileName, File file, String mimeType, ZendeskCallback<UploadResponse> callback);

    /**
     * The token identifies an attachment a previous upload returned.
     */
    void deleteAttachment(String attachmentToken, ZendeskCallback<Void> callback);
}
