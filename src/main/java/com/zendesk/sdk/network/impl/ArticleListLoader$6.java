package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.CategoryResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

/**
 * Unwraps a CategoryResponse into its single category for the callback adapter.
 */
final class ArticleListLoader$6 implements RetrofitZendeskCallbackAdapter.RequestExtractor {

	final ArticleListLoader loader;

    ArticleListLoader$6(ArticleListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object extract(Object categoryResponse) {
        return ((CategoryResponse) categoryResponse).getCategory();
    }
}
