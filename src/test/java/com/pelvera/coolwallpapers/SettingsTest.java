/*
 * Robolectric test of the analytics setting. The first row of the preferences screen, opened from
 * the drawer, toggles the Google Analytics app opt-out and changes the analytics line on the About
 * screen.
 */
package com.pelvera.coolwallpapers;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.pelvera.coolwallpapers.ui.Activity_Preferences;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {
    /**
     * Builds a new main screen on each call and reads the analytics line from its About screen.
     */
    private static String about() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        View about = TestSupport.openFromDrawer(main, R.id.menu_about);
        return ((TextView) about.findViewById(R.id.tvAnalytics)).getText().toString();
    }

    @Test
    public void analyticsSwitchOptsOutAndChangesWhatAboutSays() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        TestSupport.openFromDrawer(main, R.id.menu_settings);
        // The preferences screen is built from the intent started by the Settings drawer item.
        Activity_Preferences settings = Robolectric.buildActivity(Activity_Preferences.class, nextStarted(main)).setup().get();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(settings.getApplication());
        assertEquals(settings.getString(R.string.analytics_enabled), about());
        ListView list = settings.findViewById(android.R.id.list);
        System.gc();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(settings.getString(R.string.analytics_disabled), about());
        assertTrue(analytics.getAppOptOut());
        // A second click on the same row turns the opt-out off again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(analytics.getAppOptOut());
    }
}
