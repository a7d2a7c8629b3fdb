/*
 * Retrofit interface for listing Help Center articles, one page per call.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.helpcenter.ArticlesListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service for Help Center content.
 */
public interface HelpCenterService {

    /**
     * The Accept-Language header carries the app's locale while the path locale picks the Help
     * Center's; Retrofit drops any query parameter or header passed as null, but a null path
     * locale throws IllegalArgumentException, so paging and sorting are optional and the locale is
     * required.
     */
    @GET("/api/v2/help_center/{locale}/articles.json")
    Call<ArticlesListResponse> listArticles(@Header("Accept-Language") String appLocale,
                                            @Path("locale") String locale,
                                            @Query("include") String include,
                                            @Query("sort_by") String sortBy,
                                            @Query("sort_order") String sortOrder,
                                            @Query("label_names") String labelNames,
                                            @Query("page") Integer page,
                                            @Query("per_page") Integer perPage);
}
