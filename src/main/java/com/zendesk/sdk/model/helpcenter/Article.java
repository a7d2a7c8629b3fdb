package com.zendesk.sdk.model.helpcenter;

/**
 * A Help Center article. The author is not part of the article's JSON; it is set from the users
 * sent beside the articles.
 */
public class Article {

    private Long id;
    private String title;
    private Long authorId;
    private User author;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }
}
