package com.pelvera.coolwallpapers.ui;

import android.support.v7.widget.RecyclerView;

import com.pelvera.coolwallpapers.AppTestBase;
import com.pelvera.coolwallpapers.adapter.WallpaperAdapter;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FeedTest extends AppTestBase {
    /** The app as it starts: the splash fills the database, then the main screen opens on Explore. */
    static Activity_Main startMain() {
        nextStarted(Robolectric.buildActivity(Activity_Splash.class).setup().get());
        return Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    /** The grid of one Explore tab: 0 Categories, 1 For You, 2 What's New, 3 Popular. */
    static RecyclerView grid(Activity_Main main, int tab) {
        ExploreFragment explore = (ExploreFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_explore");
        android.view.View page = explore.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
        return (RecyclerView) page.findViewById(tab == 0 ? R.id.recyclerView : R.id.my_recycler_view);
    }

    static int count(RecyclerView grid) {
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    static int id(RecyclerView grid, int position) {
        return ((WallpaperAdapter) grid.getAdapter()).getItem(position).id;
    }

    @Test
    public void feedsShowTheirWallpapersAndLoadTheNextPageOnScroll() {
        Activity_Main main = startMain();
        RecyclerView forYou = grid(main, 1), latest = grid(main, 2), popular = grid(main, 3);
        waitFor(() -> count(forYou) == 30 && count(latest) == 30 && count(popular) == 30);
        // Popular starts with the most downloaded of all: a Space wallpaper.
        assertEquals(1020, id(popular, 0));
        assertEquals(1040, id(latest, 0));
        forYou.scrollToPosition(29);
        latest.scrollToPosition(29);
        // For You holds the subscribed Animals (47) only: 31 of the 40.
        waitFor(() -> count(forYou) == 31 && count(latest) == 40);
        assertEquals(1001, id(forYou, 30));
    }

    @Test
    public void forYouFollowsTheSubscriptionStars() {
        Activity_Main main = startMain();
        RecyclerView categories = grid(main, 0), forYou = grid(main, 1);
        waitFor(() -> count(forYou) == 30 && categories.findViewHolderForAdapterPosition(3) != null);
        // Subscribe Flowers (fourth by name), then drop Animals (first).
        categories.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.btnSubscribe).performClick();
        categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSubscribe).performClick();
        waitFor(() -> count(forYou) == 4);
        assertEquals(1032, id(forYou, 0));
    }
}
