package com.pelvera.coolwallpapers.ui;

import android.app.SearchManager;
import android.content.Intent;

import com.pelvera.coolwallpapers.AppTestBase;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.CategoryEvents;
import com.pelvera.coolwallpapers.NetworkUtils;
import com.pelvera.coolwallpapers.model.Wallpaper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StubServerTest extends AppTestBase {
    /** The wallpaper ids (or category ids) of the page the app's URL fetches. */
    private static List<Integer> ids(String url, String key) throws Exception {
        JSONArray page = new JSONObject(NetworkUtils.downloadString(url)).getJSONArray("MaterialWallpaper");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) ids.add(page.getJSONObject(i).getInt(key));
        return ids;
    }

    private static String feed(int type, String categoryIds, int offset) {
        return String.format(FeedFragment.feedUrls[type] + ApplicationBase.IMAGES_PER_CALL, categoryIds, offset);
    }

    @Test
    public void pagesHoldOnlyTheMatchingWallpapersFromTheOffset() throws Exception {
        assertEquals(Arrays.asList(47, 52, 86, 71, 88, 90, 89, 93), ids("http://catalog.example/api3.php", "cid"));
        // Animals (47) has 31 wallpapers: a full page, then the oldest one.
        assertEquals(30, ids(String.format(CategoryEvents.categoryImagesUrl, 47, "0"), "imgid").size());
        assertEquals(Arrays.asList(1001), ids(String.format(CategoryEvents.categoryImagesUrl, 47, 30), "imgid"));
        assertEquals(Arrays.asList(1037, 1023, 1016, 1002), ids(String.format(CategoryEvents.searchUrl, "kitten", "0"), "imgid"));
        assertEquals(Arrays.asList(1037, 1033, 1029, 1023, 1020, 1016, 1012, 1009, 1005, 1002), ids(feed(0, "86,90", 0), "imgid"));
        assertEquals(Arrays.asList(1010, 1009, 1008, 1007, 1006, 1005, 1004, 1003, 1002, 1001), ids(feed(1, "", 30), "imgid"));
        assertEquals(Arrays.asList(1020, 1023, 1005), ids(feed(2, "", 0), "imgid").subList(0, 3));
    }

    @Test
    public void imageUrlsServeTheirFilesAndUnknownOnesAreNotFound() throws Exception {
        Wallpaper lion = new Wallpaper();
        lion.fileName = "lion.png";
        HttpURLConnection image = (HttpURLConnection) new URL(lion.getImageUrl()).openConnection();
        assertEquals(new File("stubs/images/lion.png").length(), image.getContentLengthLong());
        lion.fileName = "unknown.png";
        assertEquals(404, ((HttpURLConnection) new URL(lion.getImageUrl()).openConnection()).getResponseCode());
    }

    @Test
    public void editingTheDataFileChangesTheSearchScreen() throws Exception {
        String data = System.getProperty("stub.catalog");
        File copy = File.createTempFile("catalog", ".json");
        String text = new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8);
        Files.write(copy.toPath(), text.replace("Red fox", "Red zebra").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.catalog", copy.getPath());
        try {
            Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra");
            Activity_SearchResults screen = Robolectric.buildActivity(Activity_SearchResults.class, search).setup().get();
            waitFor(() -> !screen.items.isEmpty());
            assertEquals(1, screen.items.size());
            assertEquals(1015, screen.items.get(0).id);
        } finally {
            System.setProperty("stub.catalog", data);
            copy.delete();
        }
    }
}
