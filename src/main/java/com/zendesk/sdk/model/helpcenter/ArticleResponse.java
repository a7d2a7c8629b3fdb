package com.zendesk.sdk.model.helpcenter;

import java.util.List;

/**
 * One article with the users sent beside it.
 */
public class ArticleResponse {

    private Article article;
    private List<User> users;

    public Article getArticle() {
        return article;
    }

    public List<User> getUsers() {
        return users;
    }
}
