package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.ArticleResponse;
import com.zendesk.sdk.model.helpcenter.User;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.util.CollectionUtils;

import java.util.List;

final class ArticleListLoader$4 implements RetrofitZendeskCallbackAdapter.RequestExtractor {

	final ArticleListLoader loader;

    ArticleListLoader$4(ArticleListLoader loader) {
        this.loader = loader;
    }

    /**
     * Sets the matching User as author on the provided Article.
     *
     * @param articleResponse the ArticleResponse to unwrap
     * @return the article, or an empty Article if the response has none
     */
    @Override
    public final Object extract(Object articleResponse) {
        ArticleResponse response = (ArticleResponse)articleResponse;
        Article unwrappedArticle = response.getArticle();
        // A null users list becomes empty, so the loop below simply finds no author.
        List<User> users = CollectionUtils.ensureEmpty(response.getUsers());

        if (unwrappedArticle != null) {
            for (User user : users) {
                // Only the first user whose non-null id equals the author id is set; later users
                // with the same id are ignored.
                if (user.getId() != null && user.getId().equals(unwrappedArticle.getAuthorId())) {
                    unwrappedArticle.setAuthor(user);
                    break;
                }
            }

            return unwrappedArticle;
        } else {
            // A missing article yields a new empty Article, so this extractor never returns null.
            return new Article();
        }
    }
}
