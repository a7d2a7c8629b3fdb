/*
 * Read-only support request as the server returns it; Gson fills the fields, and any field missing
 * from the JSON, including the tags list, stays null.
 */
package com.zendesk.sdk.model.request;

import java.util.List;

/**
 * A support request as the server holds it.
 */
public class Request {

    private Long id;
    private String subject;
    private String description;
    private List<String> tags;

    public Long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }
}
