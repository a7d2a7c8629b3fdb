package com.zendesk.sdk.model.helpcenter;

/**
 * A Help Center category.
 */
public class Category {

    private Long id;
    private String name;
}
