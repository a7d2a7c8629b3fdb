/*
 * Response body for a category list, null when absent.
 */
package com.zendesk.sdk.model.helpcenter;

import java.util.List;

public class CategoriesResponse {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
