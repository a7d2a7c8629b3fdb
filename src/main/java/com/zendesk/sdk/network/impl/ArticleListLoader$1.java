package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.CategoriesResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

/**
 * Unwraps a CategoriesResponse into its list of categories for the callback adapter.
 */
final class ArticleListLoader$1 implements RetrofitZendeskCallbackAdapter.RequestExtractor {

	final ArticleListLoader loader;

    ArticleListLoader$1(ArticleListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object extract(Object categoriesResponse) {
        return ((CategoriesResponse) categoriesResponse).getCategories();
    }
}
