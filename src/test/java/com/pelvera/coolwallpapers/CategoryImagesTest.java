/*
 * Tests the screen that shows one category's images, opened with the id and name extras that the
 * list screen sends. It checks the header and status bar colours, loading the next page on scroll,
 * a failed page load, and the subscription menu together with the result handed back on back
 * press.
 */
package com.pelvera.coolwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import com.pelvera.coolwallpapers.ui.Activity_CategoryImages;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryImagesTest extends AppTestBase {
    @Before
    public void storeCategories() {
        // The arguments are id, name, image count, subscribed and new, so Animals is the only
        // subscription at the start.
        TestSupport.store(47, "Animals", 31, true, false);
        TestSupport.store(71, "Dogs", 6, false, false);
    }

    private static Activity_CategoryImages open(int id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_CategoryImages.class)
                .putExtra("selected_cat_id", id).putExtra("selected_cat_name", name);
        return Robolectric.buildActivity(Activity_CategoryImages.class, intent).setup().get();
    }

    @Test
    public void showsHeaderAndPagesThroughTheCategory() {
        Activity_CategoryImages screen = open(47, "Animals");
        int colour = TestSupport.db().getCategory(47).getBackgroundColor();
        assertEquals(colour, ((ColorDrawable) screen.findViewById(R.id.heading_backdrop).getBackground()).getColor());
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        // The status bar is expected to be the header colour with its HSV brightness cut by a
        // tenth.
        hsv[2] *= 0.9f;
        assertEquals(Color.HSVToColor(hsv), screen.getWindow().getStatusBarColor());

        RecyclerView grid = screen.findViewById(R.id.my_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(ApplicationBase.IMAGES_PER_CALL, grid.getAdapter().getItemCount());
        // The observer is registered before scrolling so that it records the insertion made by the
        // second page.
        int[] inserted = lastInsert(grid.getAdapter());
        grid.scrollToPosition(ApplicationBase.IMAGES_PER_CALL - 1);
        waitFor(() -> grid.getAdapter().getItemCount() > ApplicationBase.IMAGES_PER_CALL);
        assertEquals(31, grid.getAdapter().getItemCount());
        // With 31 images on the server and the first page already shown, the second page adds one
        // item at position IMAGES_PER_CALL, which together with the count of 31 pins
        // IMAGES_PER_CALL to 30.
        assertArrayEquals(new int[]{ApplicationBase.IMAGES_PER_CALL, 1}, inserted);
    }

    @Test
    public void failedLaterPageKeepsTheShownImages() throws Exception {
        Activity_CategoryImages screen = open(47, "Animals");
        RecyclerView grid = screen.findViewById(R.id.my_recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        // runTasks is used because a failed load leaves nothing to wait for, and the screen must
        // stay open showing only the first page.
        withServerFailing(() -> {
            grid.scrollToPosition(ApplicationBase.IMAGES_PER_CALL - 1);
            runTasks();
        });
        assertFalse(screen.isFinishing());
        assertEquals(ApplicationBase.IMAGES_PER_CALL, grid.getAdapter().getItemCount());
    }

    @Test
    public void subscribeMenuStoresItAndBackReportsTheChange() {
        Activity_CategoryImages screen = open(71, "Dogs");
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_subscribe));
        // 47 was subscribed in setup, so the list gains 71 after it.
        assertEquals(Arrays.asList(47, 71), TestSupport.db().getSubscribedIds());
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("subscriptionChanged", false));
    }

    @Test
    public void lastSubscriptionIsKept() {
        Activity_CategoryImages screen = open(47, "Animals");
        shadowOf(screen).clickMenuItem(R.id.menu_subscribe);
        // Removing the only subscription is refused, and a message is shown instead.
        waitFor(() -> TestSupport.shows(screen.getWindow().getDecorView(), screen.getString(R.string.cannotremovesubscription)));
        assertEquals(Arrays.asList(47), TestSupport.db().getSubscribedIds());
        screen.onBackPressed();
        // With a default of true, this passes only if the result intent carries the extra set to
        // false.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("subscriptionChanged", true));
    }
}
