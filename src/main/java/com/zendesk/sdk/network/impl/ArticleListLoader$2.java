package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.SectionsResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

/**
 * Unwraps a SectionsResponse into its list of sections for the callback adapter.
 */
final class ArticleListLoader$2 implements RetrofitZendeskCallbackAdapter.RequestExtractor {

	final ArticleListLoader loader;

    ArticleListLoader$2(ArticleListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object extract(Object sectionsResponse) {
        return ((SectionsResponse) sectionsResponse).getSections();
    }
}
