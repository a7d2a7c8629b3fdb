package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.service.ZendeskCallback;

/**
 * Loads the SDK settings for the UI.
 */
public interface SettingsHelper {

    void loadSetting(ZendeskCallback<SafeMobileSettings> callback);
}
