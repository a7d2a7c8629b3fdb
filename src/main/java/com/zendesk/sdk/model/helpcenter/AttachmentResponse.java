/*
 * Response body holding an article's attachments; the list stays null if absent.
 */
package com.zendesk.sdk.model.helpcenter;

import java.util.List;

public class AttachmentResponse {

    private List<ArticleAttachment> articleAttachments;

    public List<ArticleAttachment> getArticleAttachments() {
        return articleAttachments;
    }
}
