/*
 * Uploads and deletes attachments, each in two asynchronous stages. First
 * BaseProvider.configureSdk yields an SdkConfiguration. Only on its success is the upload service
 * called with that configuration's bearer authorization header. The service call is enqueued
 * through RetrofitZendeskCallbackAdapter, and the caller's callback receives the result. At both
 * stages the ConfigurationCallback is built around the caller's callback.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UploadResponse;
import com.zendesk.sdk.model.request.UploadResponseWrapper;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

final class UploadProviderImpl implements UploadProvider {

    private final BaseProvider baseProvider;

    final UploadServiceHolder uploadServiceHolder;

    UploadProviderImpl(final BaseProvider baseProvider, final UploadServiceHolder uploadServiceHolder) {
        this.baseProvider = baseProvider;
        this.uploadServiceHolder = uploadServiceHolder;
    }

    @Override
    public void uploadAttachment(final String fileName, final File file, final String mimeType, final ZendeskCallback<UploadResponse> callback) {
        // Configuration must finish before the network call, because the authorization header
        // comes from the resulting SdkConfiguration.
        baseProvider.configureSdk(new ConfigurationCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {
                // The file becomes an OkHttp request body whose content type is parsed from
                // mimeType, and fileName travels as a separate argument to the upload service.
                uploadServiceHolder.uploadService.uploadAttachment(sdkConfiguration.getBearerAuthorizationHeader(), fileName,
                        RequestBody.create(MediaType.parse(mimeType), file)).enqueue(new RetrofitZendeskCallbackAdapter<>(
                        new ConfigurationCallback<UploadResponseWrapper>(callback) {
                    @Override
                    public void onSuccess(UploadResponseWrapper responseWrapper) {
                        // A null callback is allowed: the upload still happens, and only the
                        // result is dropped.
                        if (callback != null) {
                            callback.onSuccess(responseWrapper.getUpload());
                        }
                    }
                }));
            }
        });
    }

    @Override
    public void deleteAttachment(final String attachmentToken, final ZendeskCallback<Void> callback) {
        baseProvider.configureSdk(new ConfigurationCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration sdkConfiguration) {
                // Deletion identifies the attachment only by attachmentToken, sent with the same
                // kind of bearer header as uploads.
                uploadServiceHolder.uploadService.deleteAttachment(
                        sdkConfiguration.getBearerAuthorizationHeader(), attachmentToken)
                        .enqueue(new RetrofitZendeskCallbackAdapter<>(new ConfigurationCallback<Void>(callback) {
                            @Override
                            public void onSuccess(Void aVoid) {
                                if (callback != null) {
                                    callback.onSuccess(aVoid);
                                }
                            }
                        }));
            }
        });
    }
}
