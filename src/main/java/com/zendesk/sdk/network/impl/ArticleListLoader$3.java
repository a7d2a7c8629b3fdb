package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.ArticlesListResponse;
import com.zendesk.sdk.model.helpcenter.User;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ArticleListLoader$3 implements RetrofitZendeskCallbackAdapter.RequestExtractor {

	final ArticleListLoader loader;

    ArticleListLoader$3(ArticleListLoader loader) {
        this.loader = loader;
    }

    /**
     * Sets the matching User as author on each Article and returns the list of articles.
     *
     * @param articlesListResponse the ArticlesListResponse to unwrap
     * @return the list of articles
     */
    @Override
    public final Object extract(Object articlesListResponse) {
        ArticlesListResponse response = (ArticlesListResponse)articlesListResponse;
        List<User> users = response.getUsers();
        List<Article> unwrappedArticles = response.getArticles();
        // Users are indexed by id so each author lookup is a map get rather than a scan; a later
        // user with the same id replaces an earlier one.
        Map usermap = new HashMap();

        for (User user : users) {
            usermap.put(user.getId(), user);
        }

        ArrayList wrappedArticles = new ArrayList();

        for (Article article : unwrappedArticles) {
            // An article whose author id has no matching user keeps its current author and is
            // still returned.
            User author = (User)usermap.get(article.getAuthorId());

            if (author != null) {
                article.setAuthor(author);
            }
            // The result keeps the order and count of the response's articles.
            wrappedArticles.add(article);
        }

        return wrappedArticles;
    }
}
