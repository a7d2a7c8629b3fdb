package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.helpcenter.ArticlesListResponse;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.LocaleUtil;

import java.util.Locale;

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
}
