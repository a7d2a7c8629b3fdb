/*
 * Retrofit interface for attachment uploads and deletions, each authorised by a caller-supplied
 * header.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UploadResponseWrapper;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for attachment uploads.
 */
public interface UploadService {

    /**
     * The file goes as a raw RequestBody whose own media type sets the content type; the name
     * travels as a query parameter.
     */
    @POST("/api/mobile/uploads.json")
    Call<UploadResponseWrapper> uploadAttachment(@Header("Authorization") String authorization,
                                                 @Query("filename") String filename,
                                                 @Body RequestBody file);

    /**
     * The upload token fills the path, so it must be non-null.
     */
    @DELETE("/api/mobile/uploads/{token}.json")
    Call<Void> deleteAttachment(@Header("Authorization") String authorization,
                                @Path("token") String token);
}
