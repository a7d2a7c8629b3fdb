package com.zendesk.sdk.model.helpcenter;

/**
 * A Help Center user, such as an article's author.
 */
public class User {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
