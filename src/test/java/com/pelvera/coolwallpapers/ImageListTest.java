/*
 * Robolectric tests of the drawer's wallpaper lists: rows written through DatabaseHelper must come
 * back in the Favourites and History grids, a quick switch from Favourites to History must leave
 * History loaded, and an adapter row with id -888 must get a bare ImageView. The helpers build
 * minimal wallpapers and read the file names held by a drawer screen's WallpaperAdapter.
 */
package com.pelvera.coolwallpapers;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.adapter.WallpaperAdapter;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageListTest extends AppTestBase {
    /**
     * Only the id, the file name and category 47 are set, because the lists here are checked by
     * file name alone.
     */
    private static Wallpaper wallpaper(int id, String file) {
        Wallpaper w = new Wallpaper();
        w.id = id;
        w.fileName = file;
        w.addCategory(47);
        return w;
    }

    private static List<String> shown(Activity_Main main, int drawerItem) {
        RecyclerView grid = TestSupport.openFromDrawer(main, drawerItem).findViewById(R.id.my_recycler_view);
        WallpaperAdapter adapter = (WallpaperAdapter) grid.getAdapter();
        List<String> files = new ArrayList<>();
        // The list fills after the screen opens, so items are read only once the adapter reports
        // at least one.
        waitFor(() -> adapter.getItemCount() > 0);
        for (int i = 0; i < adapter.getItemCount(); i++) files.add(adapter.getItem(i).fileName);
        return files;
    }

    @Test
    public void favouritesAndHistoryListWhatTheDatabaseHolds() {
        Wallpaper lion = wallpaper(1001, "lion.png"), tabby = wallpaper(1002, "tabby.png"), beagle = wallpaper(1003, "beagle.png");
        DatabaseHelper db = TestSupport.db();
        // Lion is toggled once and tabby twice, so lion ends as the only favourite.
        db.toggleFavourite(lion);
        db.toggleFavourite(tabby);
        db.toggleFavourite(tabby);
        // History shows only actions 1 and 2, so beagle, stored with action 3, is left out, while
        // lion and tabby appear in the order they were added.
        db.addHistory(lion, 1);
        db.addHistory(tabby, 2);
        db.addHistory(beagle, 3);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertEquals(Arrays.asList("lion.png"), shown(main, R.id.menu_favourites));
        assertEquals(Arrays.asList("lion.png", "tabby.png"), shown(main, R.id.menu_history));
    }

    @Test
    public void historyOpenedWhileFavouritesLoadStillLoads() throws Exception {
        DatabaseHelper db = TestSupport.db();
        db.toggleFavourite(wallpaper(1001, "lion.png"));
        db.addHistory(wallpaper(1002, "tabby.png"), 1);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // Both items are picked back to back and only the fragment transactions run in between, so
        // the Favourites load is still pending when History replaces it.
        for (int item : new int[]{R.id.menu_favourites, R.id.menu_history}) {
            drawer.performIdentifierAction(item, 0);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // The pending work of both screens runs only now, and the grid shown must still be
        // History's, holding tabby rather than lion.
        runTasks();
        RecyclerView grid = main.getSupportFragmentManager().findFragmentById(R.id.containerView).getView().findViewById(R.id.my_recycler_view);
        assertEquals("tabby.png", ((WallpaperAdapter) grid.getAdapter()).getItem(0).fileName);
    }

    @Test
    public void whatsNewItemIsShownUnbound() {
        Wallpaper whatsNew = new Wallpaper();
        whatsNew.id = -888;
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        WallpaperAdapter adapter = new WallpaperAdapter(Arrays.asList(whatsNew), main, 100);
        // The holder is made for the view type the adapter gives position 0, with a plain
        // FrameLayout as its parent.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(main), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertTrue(holder.itemView instanceof ImageView);
    }
}
