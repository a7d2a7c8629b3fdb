/*
 * Response body wrapping one category, null when absent.
 */
package com.zendesk.sdk.model.helpcenter;

public class CategoryResponse {

    private Category category;

    public Category getCategory() {
        return category;
    }
}
