package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.SectionResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

/**
 * Unwraps a SectionResponse into its single section for the callback adapter.
 */
final class ArticleListLoader$5 implements RetrofitZendeskCallbackAdapter.RequestExtractor {

	final ArticleListLoader loader;

    ArticleListLoader$5(ArticleListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object extract(Object sectionResponse) {
        return ((SectionResponse) sectionResponse).getSection();
    }
}
