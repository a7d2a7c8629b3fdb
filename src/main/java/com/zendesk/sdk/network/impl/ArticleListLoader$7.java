package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.AttachmentResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

/**
 * Unwraps an AttachmentResponse into the article attachments it carries, for the callback adapter.
 */
final class ArticleListLoader$7 implements RetrofitZendeskCallbackAdapter.RequestExtractor {

	final ArticleListLoader loader;

    ArticleListLoader$7(ArticleListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object extract(Object attachmentResponse) {
        return ((AttachmentResponse) attachmentResponse).getArticleAttachments();
    }
}
