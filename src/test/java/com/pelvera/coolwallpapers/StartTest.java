/*
 * Robolectric test of a first launch: the splash stores the categories, starts Main with the
 * onboarding over it, and leaves exactly one category subscribed.
 */
package com.pelvera.coolwallpapers;

import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.pelvera.coolwallpapers.ui.Activity_Onboard;
import com.pelvera.coolwallpapers.ui.Activity_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void firstLaunchStoresCategoriesAndOpensMainWithOnboarding() {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // The onboarding opens on top of the main screen; the last started comes first.
        assertEquals(Activity_Onboard.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(Activity_Main.class.getName(), nextStarted(splash).getComponent().getClassName());
        // More than three categories must have been stored from the stub catalog.
        assertTrue(new DatabaseHelper(splash).getCategories().size() > 3);
        assertEquals(1, ApplicationBase.getSubscribedCount());
    }
}
