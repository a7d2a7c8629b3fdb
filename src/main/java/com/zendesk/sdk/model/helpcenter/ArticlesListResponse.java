package com.zendesk.sdk.model.helpcenter;

import java.util.List;

/**
 * A page of articles with the users who wrote them.
 */
public class ArticlesListResponse {

    private List<Article> articles;
    private List<User> users;

    public List<Article> getArticles() {
        return articles;
    }

    public List<User> getUsers() {
        return users;
    }
}
