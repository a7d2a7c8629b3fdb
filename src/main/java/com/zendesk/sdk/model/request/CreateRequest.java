package com.zendesk.sdk.model.request;

import java.util.List;

/**
 * A new support request as it is sent to the server.
 */
public class CreateRequest {

    private String subject;
    private String description;
    private List<String> tags;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
