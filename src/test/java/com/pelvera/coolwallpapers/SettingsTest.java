package com.pelvera.coolwallpapers;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.pelvera.coolwallpapers.ui.Activity_Preferences;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SettingsTest extends AppTestBase {
    private static String about() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        View about = TestSupport.openFromDrawer(main, R.id.menu_about);
        return ((TextView) about.findViewById(R.id.tvAnalytics)).getText().toString();
    }

    @Test
    public void analyticsSwitchChangesWhatAboutSays() {
        Activity_Preferences settings = Robolectric.buildActivity(Activity_Preferences.class).setup().get();
        assertEquals(settings.getString(R.string.analytics_enabled), about());
        ListView list = settings.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(settings.getString(R.string.analytics_disabled), about());
    }
}
