/*
 * Shows the app's settings screen. onCreate puts PreferencesFragment in the activity's content
 * view and stores the analytics instance in a static field, which the nested static fragment
 * reads. The fragment binds its preferences to the "wallpapers" file and listens for changes to
 * "analytics_accept". It copies that value into ApplicationBase whenever the setting changes.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

public class Activity_Preferences extends Activity {
    /**
     * Static because the nested static fragment has no reference to the activity; it is set in
     * onCreate, after the fragment transaction is committed.
     */
    private static FirebaseAnalytics analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, new PreferencesFragment());
        ft.commit();
        analytics=FirebaseAnalytics.getInstance(Activity_Preferences.this);
    }

    public static final class PreferencesFragment extends PreferenceFragment {
        private SharedPreferences sharedPreferences;
        /**
         * Kept in a field because SharedPreferences holds its change listeners only weakly, so an
         * unreferenced listener could be collected and stop firing.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener listener;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceManager preferenceManager = getPreferenceManager();
            // Set before addPreferencesFromResource so the preferences read and write the
            // "wallpapers" file rather than the default one.
            preferenceManager.setSharedPreferencesName("wallpapers");
            addPreferencesFromResource(R.xml.preferences);
            sharedPreferences = preferenceManager.getSharedPreferences();
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key.equals("analytics_accept")) {
                        // A missing value reads as true, so analytics stays enabled unless the
                        // setting is stored as false.
                        if(PreferencesFragment.this.sharedPreferences.getBoolean("analytics_accept",true))
                        {
                            ApplicationBase.getInstance().setAnalyticsEnabled(true);
                        }
                        else
                        {
                            ApplicationBase.getInstance().setAnalyticsEnabled(false);
                            analytics.logEvent("Favourite_Add",null);
                        }
                    }
                }
            });

        }
    }
}
