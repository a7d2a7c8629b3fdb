/*
 * Loads SDK settings by handing the caller's callback straight to the BaseProvider, which does the
 * actual fetching.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.service.ZendeskCallback;

final class SettingsHelperImpl implements SettingsHelper{

    private BaseProvider baseProvider;

    public SettingsHelperImpl(BaseProvider baseProvider){
        this.baseProvider = baseProvider;
    }

    @Override
    public void loadSetting(ZendeskCallback<SafeMobileSettings> callback) {
        // The callback is passed through unchanged, so whatever result it gets comes from
        // getSdkSettings.
        baseProvider.getSdkSettings(callback);
    }
}
