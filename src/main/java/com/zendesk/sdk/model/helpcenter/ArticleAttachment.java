package com.zendesk.sdk.model.helpcenter;

/**
 * A file attached to a Help Center article.
 */
public class ArticleAttachment {

    private Long id;
    private String fileName;
    private String contentUrl;
}
