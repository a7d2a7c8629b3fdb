package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.Article;
import com.zendesk.sdk.model.helpcenter.ArticleResponse;
import com.zendesk.sdk.model.helpcenter.ArticlesListResponse;
import com.zendesk.sdk.model.helpcenter.AttachmentResponse;
import com.zendesk.sdk.model.helpcenter.CategoriesResponse;
import com.zendesk.sdk.model.helpcenter.CategoryResponse;
import com.zendesk.sdk.model.helpcenter.SectionResponse;
import com.zendesk.sdk.model.helpcenter.SectionsResponse;
import com.zendesk.sdk.model.helpcenter.User;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.CollectionUtils;
import com.zendesk.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads articles, uses the ListArticles endpoint
 *
 */
final class ArticleListLoader {

    /**
     * Http Service
     */
    final HelpCenterService helpCenterService;

    /**
     * Create instance from a given service
     *
     * @param helpCenterService the service to use to communicate
     */
    ArticleListLoader(HelpCenterService helpCenterService) {
        this.helpCenterService = helpCenterService;
    }

    /**
     * List articles
     *
     * @param appLocale       first value passed on to the service
     * @param includeOptions  include options for the articles
     * @param locale          the locale to display the articles in
     * @param sortBy          the field to sort by
     * @param sortOrder       the sort order
     * @param labels          the labels to filter by
     * @param page            the page to load
     * @param articlesPerPage the number of articles per page
     * @param cb              the callback to notify of success or failure.
     */
    public void listArticles(String appLocale, String includeOptions, final Locale locale, String sortBy, String sortOrder, String labels, Integer page, Integer articlesPerPage, ZendeskCallback<ArticlesListResponse> cb) {
        // The locale is turned into a language tag string; appLocale is passed through unchanged
        // as the first service argument and the tag goes second.
        final String localeString = LocaleUtil.toLanguageTag(locale);
        // The request runs asynchronously and this method returns at once; the adapter later hands
        // the parsed response or the failure to cb.
        helpCenterService.listArticles(appLocale, localeString, includeOptions, sortBy, sortOrder, labels, page, articlesPerPage)
                .enqueue(new RetrofitZendeskCallbackAdapter<>(cb));
    }

    /**
     * Unwraps a CategoriesResponse into its list of categories for the callback adapter.
     */
    static final class CategoryListExtractor implements RetrofitZendeskCallbackAdapter.RequestExtractor {

        final ArticleListLoader loader;

        CategoryListExtractor(ArticleListLoader loader) {
            this.loader = loader;
        }

        @Override
        public final Object extract(Object categoriesResponse) {
            return ((CategoriesResponse) categoriesResponse).getCategories();
        }
    }

    /**
     * Unwraps a SectionsResponse into its list of sections for the callback adapter.
     */
    static final class SectionListExtractor implements RetrofitZendeskCallbackAdapter.RequestExtractor {

        final ArticleListLoader loader;

        SectionListExtractor(ArticleListLoader loader) {
            this.loader = loader;
        }

        @Override
        public final Object extract(Object sectionsResponse) {
            return ((SectionsResponse) sectionsResponse).getSections();
        }
    }

    static final class ArticleListExtractor implements RetrofitZendeskCallbackAdapter.RequestExtractor {

        final ArticleListLoader loader;

        ArticleListExtractor(ArticleListLoader loader) {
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
            Map<Long, User> usermap = new HashMap<>();

            for (User user : users) {
                usermap.put(user.getId(), user);
            }

            ArrayList wrappedArticles = new ArrayList();

            for (Article article : unwrappedArticles) {
                // An article whose author id has no matching user keeps its current author and is
                // still returned.
                User author = usermap.get(article.getAuthorId());

                if (author != null) {
                    article.setAuthor(author);
                }
                // The result keeps the order and count of the response's articles.
                wrappedArticles.add(article);
            }

            return wrappedArticles;
        }
    }

    static final class ArticleExtractor implements RetrofitZendeskCallbackAdapter.RequestExtractor {

        final ArticleListLoader loader;

        ArticleExtractor(ArticleListLoader loader) {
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

    /**
     * Unwraps a SectionResponse into its single section for the callback adapter.
     */
    static final class SectionExtractor implements RetrofitZendeskCallbackAdapter.RequestExtractor {

        final ArticleListLoader loader;

        SectionExtractor(ArticleListLoader loader) {
            this.loader = loader;
        }

        @Override
        public final Object extract(Object sectionResponse) {
            return ((SectionResponse) sectionResponse).getSection();
        }
    }

    /**
     * Unwraps a CategoryResponse into its single category for the callback adapter.
     */
    static final class CategoryExtractor implements RetrofitZendeskCallbackAdapter.RequestExtractor {

        final ArticleListLoader loader;

        CategoryExtractor(ArticleListLoader loader) {
            this.loader = loader;
        }

        @Override
        public final Object extract(Object categoryResponse) {
            return ((CategoryResponse) categoryResponse).getCategory();
        }
    }

    /**
     * Unwraps an AttachmentResponse into the article attachments it carries, for the callback adapter.
     */
    static final class AttachmentListExtractor implements RetrofitZendeskCallbackAdapter.RequestExtractor {

        final ArticleListLoader loader;

        AttachmentListExtractor(ArticleListLoader loader) {
            this.loader = loader;
        }

        @Override
        public final Object extract(Object attachmentResponse) {
            return ((AttachmentResponse) attachmentResponse).getArticleAttachments();
        }
    }
}
