package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendesk.sdk.model.settings.SafeMobileSettings;

/**
 * Keeps the last SDK settings received, as JSON in shared preferences.
 */
public class SdkSettingsStorage {

    private static final String PREFS_NAME = "zendesk-sdk-settings";
    private static final String KEY_SETTINGS = "settings";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public SdkSettingsStorage(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setStoredSettings(SafeMobileSettings settings) {
        preferences.edit().putString(KEY_SETTINGS, gson.toJson(settings)).apply();
    }

    /**
     * @return the stored settings, or null when none were stored
     */
    public SafeMobileSettings getStoredSettings() {
        return gson.fromJson(preferences.getString(KEY_SETTINGS, null), SafeMobileSettings.class);
    }
}
