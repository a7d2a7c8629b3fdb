package com.zendesk.sdk.network.impl;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.Locale;

/**
 * Fetches SDK settings for one locale and application id, stores them, and reports them as
 * SafeMobileSettings.
 */
final class DefaultSdkSettingsProvider implements SdkSettingsProvider {

    private final SdkSettingsServiceHolder serviceHolder;
    private final Locale locale;
    private final SdkSettingsStorage storage;
    private final String applicationId;
    private final LocaleHelper localeHelper;

    /**
     * Package scoped constructor
     * @param serviceHolder the holding object with connectivity to the Retrofit service
     * @param locale the {@link Locale} used when requesting the settings
     * @param storage storage for the retrieved settings
     * @param applicationId application id passed to the settings service
     * @param localeHelper helper for locale conversions
     */
     DefaultSdkSettingsProvider(SdkSettingsServiceHolder serviceHolder, Locale locale, SdkSettingsStorage storage, String applicationId, LocaleHelper localeHelper) {

         this.serviceHolder = serviceHolder;
         this.locale = locale;
         this.storage = storage;
         this.applicationId = applicationId;
         this.localeHelper = localeHelper;
    }

    @Override
    public void getSettings(final ZendeskCallback<SafeMobileSettings> callback) {

        // This one string is both sent to the service and compared with the Help Center locale
        // below, so both see the same conversion.
        final String localeString = LocaleHelper.localeToString(locale);

         serviceHolder.sdkSettingsService
                .getSettings(localeString, applicationId)
                .enqueue(new RetrofitZendeskCallbackAdapter<>(new ConfigurationCallback<MobileSettings>(callback) {
                    @Override
                    public void onSuccess(MobileSettings mobileSettings) {
                        Logger.d("ZendeskSdkSettingsProvider", "Successfully retrieved SDK Settings");

                        // Convert to our "safer" settings
                        SafeMobileSettings settings = new SafeMobileSettings(mobileSettings);

                        // A locale mismatch is only logged; the settings are still stored and
                        // passed on.
                        if( ! localeString.equals(settings.getHelpCenterLocale())){
                            Logger.w("ZendeskSdkSettingsProvider", "No support for %s, Help Center is %s in your application settings",
                                    localeString, settings.getHelpCenterLocale());
                        }

                        // Storing comes before the callback, so a callback that reads storage sees
                        // these settings. Storing also happens when callback is null.
                        storage.setStoredSettings(settings);
                        if (null != callback) {
                            Logger.d("ZendeskSdkSettingsProvider", "Calling back with successful result");
                            callback.onSuccess(settings);
                        }
                    }
                }));
    }

}
