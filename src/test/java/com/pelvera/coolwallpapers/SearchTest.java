/*
 * Robolectric tests of the search results screen. An ACTION_SEARCH query fills the grid one page
 * at a time and places an ad slot, and a failing later page leaves the first page in place. A
 * query with spaces is matched as one phrase, and an ACTION_VIEW intent is passed on while the
 * screen closes.
 */
package com.pelvera.coolwallpapers;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.pelvera.coolwallpapers.adapter.WallpaperAdapter;
import com.pelvera.coolwallpapers.ui.Activity_SearchResults;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestBase {
    @Test
    public void searchShowsMatchesPageByPage() {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "animals");
        Activity_SearchResults screen = Robolectric.buildActivity(Activity_SearchResults.class, search).setup().get();
        RecyclerView grid = screen.findViewById(R.id.my_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        WallpaperAdapter results = (WallpaperAdapter) grid.getAdapter();
        // A full page, with the ad placeholder (id -999) after the 12th entry.
        assertEquals(ApplicationBase.IMAGES_PER_CALL + 1, results.getItemCount());
        assertEquals(-999, results.getItem(12).id);
        // The insert record is checked only after the next page arrives. The first page holds 31
        // items, so the single remaining wallpaper must land at position 31, giving 32 in all.
        int[] inserted = lastInsert(results);
        // Scrolling to the last item is what asks for the next page.
        grid.scrollToPosition(results.getItemCount() - 1);
        waitFor(() -> results.getItemCount() > ApplicationBase.IMAGES_PER_CALL + 1);
        // The category Animals holds 31 wallpapers in stubs/catalog.json.
        assertEquals(32, results.getItemCount());
        assertArrayEquals(new int[]{31, 1}, inserted);
        // Every row except the ad slot at 12 must belong to Animals (47).
        for (int i = 0; i < results.getItemCount(); i++) {
            assertTrue(i == 12 || results.getItem(i).categories.contains(47));
        }
    }

    @Test
    public void failedLaterPageKeepsTheResults() throws Exception {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "animals");
        Activity_SearchResults screen = Robolectric.buildActivity(Activity_SearchResults.class, search).setup().get();
        RecyclerView grid = screen.findViewById(R.id.my_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        // Only the scroll and the work that follows it run with the server failing, so the first
        // page has already loaded normally.
        withServerFailing(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            runTasks();
        });
        // The failure must neither close the screen nor add or drop rows.
        assertFalse(screen.isFinishing());
        assertEquals(ApplicationBase.IMAGES_PER_CALL + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void queryWithSpacesIsSentWhole() {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sea life");
        RecyclerView grid = Robolectric.buildActivity(Activity_SearchResults.class, search).setup().get().findViewById(R.id.my_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        // The category Sea Life (89) holds 5 wallpapers.
        assertEquals(5, grid.getAdapter().getItemCount());
        // With 5 results there is no ad slot, so position 4 holds the last wallpaper.
        assertTrue(((WallpaperAdapter) grid.getAdapter()).getItem(4).categories.contains(89));
    }

    @Test
    public void viewIntentIsPassedOn() {
        Uri uri = Uri.parse("content://wallpapers/1001");
        Activity_SearchResults screen = Robolectric.buildActivity(Activity_SearchResults.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // The screen hands the view intent on with the same data and finishes itself instead of
        // searching.
        Intent next = nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(uri, next.getData());
        assertTrue(screen.isFinishing());
    }
}
