/*
 * Response body wrapping one section, null when absent.
 */
package com.zendesk.sdk.model.helpcenter;

public class SectionResponse {

    private Section section;

    public Section getSection() {
        return section;
    }
}
