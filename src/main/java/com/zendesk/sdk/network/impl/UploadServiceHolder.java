package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.UploadService;

/**
 * Wraps the UploadService that UploadProviderImpl calls for both upload and delete.
 */
final class UploadServiceHolder {

    final UploadService uploadService;

    /**
     * Creates an instance
     * @param uploadService Upload service
     */
    public UploadServiceHolder(final UploadService uploadService) {
        this.uploadService = uploadService;
    }

}
