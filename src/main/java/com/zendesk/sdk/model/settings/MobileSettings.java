/*
 * Settings as parsed from JSON, which may leave fields unset; SafeMobileSettings wraps it to give
 * defaults.
 */
package com.zendesk.sdk.model.settings;

import com.zendesk.sdk.model.access.AuthenticationType;

/**
 * The application's SDK settings as the server sends them.
 */
public class MobileSettings {

    private AuthenticationType authentication;
    /**
     * A missing flag reads as false, while missing authentication or locale stay null.
     */
    private boolean helpCenterEnabled;
    private String helpCenterLocale;

    public AuthenticationType getAuthentication() {
        return authentication;
    }

    public boolean isHelpCenterEnabled() {
        return helpCenterEnabled;
    }

    public String getHelpCenterLocale() {
        return helpCenterLocale;
    }
}
