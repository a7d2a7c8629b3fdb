package com.pelvera.coolwallpapers;

import android.support.v7.widget.RecyclerView;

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

public class ImageListTest extends AppTestBase {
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
        waitFor(() -> adapter.getItemCount() > 0);
        for (int i = 0; i < adapter.getItemCount(); i++) files.add(adapter.getItem(i).fileName);
        return files;
    }

    @Test
    public void favouritesAndHistoryListWhatTheDatabaseHolds() {
        Wallpaper lion = wallpaper(1001, "lion.png"), tabby = wallpaper(1002, "tabby.png"), beagle = wallpaper(1003, "beagle.png");
        DatabaseHelper db = TestSupport.db();
        db.toggleFavourite(lion);
        db.toggleFavourite(tabby);
        db.toggleFavourite(tabby);
        db.addHistory(lion, 1);
        db.addHistory(tabby, 2);
        db.addHistory(beagle, 3);
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        assertEquals(Arrays.asList("lion.png"), shown(main, R.id.menu_favourites));
        assertEquals(Arrays.asList("lion.png", "tabby.png"), shown(main, R.id.menu_history));
    }
}
