/*
 * Robolectric tests of the main screen. The drawer swaps fragments in the container beside a
 * visible banner ad and starts the preferences screen, and a recreated screen keeps the open
 * fragment and its back stack. A rating prompt appears on the fourth start unless a rating is
 * already stored, and the toolbar search starts the search results screen. SearchService stands in
 * for Android's search service so the SearchView can find the searchable activity.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.pelvera.coolwallpapers.AppTestBase;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {
    /**
     * Idles the main looper after setup so that work posted while starting has run before any
     * check.
     */
    private static Activity_Main start() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void drawerOpensEachScreenBesideTheBanner() {
        Activity_Main main = start();
        assertTrue(main.findViewById(R.id.adView).isShown());
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // Drawer items and the fragment classes they must show are matched by index.
        int[] items = {R.id.menu_favourites, R.id.menu_history, R.id.menu_about, R.id.menu_explore};
        Class<?>[] screens = {ImageListFragment.class, ImageListFragment.class, AboutFragment.class, ExploreFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.containerView);
            assertEquals(screens[i], shown.getClass());
            // The two list screens differ only in their dataType argument: 0 for Favourites and 1
            // for History.
            if (i < 2) assertEquals(i, shown.getArguments().getInt("dataType"));
        }
        // Settings starts an activity rather than replacing the fragment.
        drawer.performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(Activity_Preferences.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void recreatedMainKeepsTheOpenScreenAndItsBackStack() {
        // The controller is kept so the same activity can be recreated from its saved state.
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
        ((NavigationView) controller.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_favourites, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from its saved state.
        Activity_Main main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ImageListFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.containerView).getClass());
        // Back from the restored Favourites screen must return to Explore, which shows that the
        // drawer's transaction was kept on the back stack.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExploreFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.containerView).getClass());
    }

    @Test
    public void ratingPromptOnFourthStartStoresTheRating() {
        // The start count builds up across this loop, and none of the first three starts may show
        // a dialog.
        for (int i = 0; i < 3; i++) start();
        assertNull(ShadowDialog.getLatestDialog());
        start();
        RatingDialog prompt = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Choosing a rating on the bar must store the user as having rated.
        prompt.getRatingBarView().setRating(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ApplicationBase.getInstance().hasUserRated());
    }

    @Test
    public void noRatingPromptOnceRated() {
        // A stored rating must keep the prompt away even after the fourth start.
        ApplicationBase.getInstance().setUserRating(5);
        for (int i = 0; i < 4; i++) start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Android's search service: the searchable activity named by the screen's default_searchable. */
    @Implements(SearchManager.class)
    public static class SearchService {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName screen) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            ActivityInfo target = pm.getActivityInfo(new ComponentName(screen.getPackageName(), pm.getActivityInfo(screen,
                    PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable")), PackageManager.GET_META_DATA);
            return (SearchableInfo) SearchableInfo.class.getMethod("getActivityMetaData", Context.class,
                    ActivityInfo.class, int.class).invoke(null, app, target, 0);
        }
    }

    @Test
    @Config(shadows = SearchService.class)
    public void menuSearchStartsSearchResults() {
        Activity_Main main = start();
        // Clicking the menu item expands its SearchView.
        main.findViewById(R.id.menu_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        ((SearchView) item.getActionView()).setQuery("lion", true);
        // The query is submitted through setQuery with true, and the started intent must name
        // Activity_SearchResults and carry the text.
        Intent search = nextStarted(main);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals(Activity_SearchResults.class.getName(), search.getComponent().getClassName());
        assertEquals("lion", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void testScreenShowsItsLayout() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertNotNull(screen.findViewById(android.R.id.content));
        // The content frame must hold exactly one child view.
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
