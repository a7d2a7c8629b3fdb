/*
 * Tests of the onboarding screen against categories written straight to the database. store writes
 * four categories with a chosen number already subscribed, and next presses the shown Next or Done
 * button, then idles the main looper. The first test walks through the three slides: welcome,
 * category pick and storage. It checks that the pick slide holds the user back until three
 * categories are subscribed, and that Done ends intro mode once storage is granted. The second
 * test shows the screen finishing during setup when both conditions already hold.
 */
package com.pelvera.coolwallpapers.ui;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvera.coolwallpapers.AppTestBase;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.model.Category;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OnboardTest extends AppTestBase {
    /** Stores categories as the splash screen does, the first subscribed ones as given. */
    private static void store(int subscribed) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 4; i++) {
            Category c = new Category();
            // Ids run 47 to 50 and titles "Category 0" to "Category 3".
            c.id = 47 + i;
            c.title = "Category " + i;
            // With store(1) only id 47 is subscribed; store(3) subscribes 47 to 49.
            c.subscribed = i < subscribed;
            db.insertCategory(c);
        }
    }

    private static void next(Activity_Onboard intro) {
        ArrayList<View> found = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(found, "Next", View.FIND_VIEWS_WITH_TEXT);
        // Both labels go into one list and the first match is clicked, so the helper serves the
        // middle slides (Next) and the last one (Done).
        intro.getWindow().getDecorView().findViewsWithText(found, "Done", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling lets the page change and the click handlers run before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksThreeCategoriesAsksForStorageAndEndsIntroMode() {
        store(1);
        Activity_Onboard intro = Robolectric.buildActivity(Activity_Onboard.class).setup().get();
        ViewPager pager = intro.findViewById(0x00fffffe); // the intro stand-in's pager
        FragmentPagerAdapter slides = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, slides.getCount());
        assertEquals("Welcome", ((TextView) slides.getItem(0).getView().findViewById(R.id.mi_title)).getText());
        next(intro);
        OnboardCategoryFragment pick = (OnboardCategoryFragment) slides.getItem(1);
        assertEquals(1, pager.getCurrentItem());

        next(intro);
        // With one subscription the pager stays on the pick slide, and the snackbar asks for the
        // missing 3 - 1 = 2.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Pick 2 more categories", ((TextView) intro.findViewById(
                android.support.design.R.id.snackbar_text)).getText().toString());
        RecyclerView list = pick.getView().findViewById(R.id.recyclerView);
        // Clicking the images at positions 1 and 2 adds two subscriptions to the stored one,
        // giving the 3 asserted below.
        for (int i = 1; i < 3; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.categoryImage).performClick();
        }
        assertEquals(3, ApplicationBase.getSubscribedCount());
        next(intro);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Storage access", ((TextView) slides.getItem(2).getView().findViewById(R.id.mi_title)).getText());
        // Reaching the storage slide does not yet end intro mode; only finishing does.
        assertTrue(ApplicationBase.isIntroMode());

        // With the permission granted, Done on the storage slide finishes the activity.
        shadowOf(intro.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        next(intro);
        assertTrue(intro.isFinishing());
        assertFalse(ApplicationBase.isIntroMode());
    }

    @Test
    public void withThreeSubscriptionsAndStorageItClosesAtOnce() {
        store(3);
        // The permission is granted before setup and three categories are subscribed, so setup
        // alone finishes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Onboard intro = Robolectric.buildActivity(Activity_Onboard.class).setup().get();
        assertTrue(intro.isFinishing());
        assertFalse(ApplicationBase.isIntroMode());
    }
}
