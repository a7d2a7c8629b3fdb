package com.zendesk.sdk.model.helpcenter;

/**
 * A Help Center section.
 */
public class Section {

    private Long id;
    private String name;
}
