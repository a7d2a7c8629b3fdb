/*
 * Response body for a section list, null when absent.
 */
package com.zendesk.sdk.model.helpcenter;

import java.util.List;

public class SectionsResponse {

    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }
}
