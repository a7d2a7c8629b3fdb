package com.zendesk.sdk.model.settings;

import com.zendesk.sdk.model.access.AuthenticationType;

/**
 * Read access to MobileSettings that also works when there are none: the getters then give
 * an empty locale, a disabled Help Center and no authentication type.
 */
public class SafeMobileSettings {

    private final MobileSettings mobileSettings;

    public SafeMobileSettings(MobileSettings mobileSettings) {
        this.mobileSettings = mobileSettings;
    }

    public String getHelpCenterLocale() {
        return mobileSettings == null || mobileSettings.getHelpCenterLocale() == null
                ? "" : mobileSettings.getHelpCenterLocale();
    }

    public boolean isHelpCenterEnabled() {
        return mobileSettings != null && mobileSettings.isHelpCenterEnabled();
    }

    public AuthenticationType getAuthenticationType() {
        return mobileSettings == null ? null : mobileSettings.getAuthentication();
    }
}
