/*
 * Tests the category list on the main screen: how rows are bound, opening a category, toggling
 * subscriptions with the star, refreshing a row after the category screen returns, and reloading
 * on a refresh event. Setup stores Animals as subscribed and Dogs as unsubscribed and new, then
 * waits until both rows are laid out.
 */
package com.pelvera.coolwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.ui.Activity_CategoryImages;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CategoryListTest extends AppTestBase {
    private Activity_Main main;
    private RecyclerView list;

    @Before
    public void openExplore() {
        TestSupport.store(47, "Animals", 31, true, false);
        TestSupport.store(71, "Dogs", 6, false, true);
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        list = main.findViewById(R.id.recyclerView);
        // The helpers below index on-screen children, which match adapter positions here only
        // because both rows fit without scrolling.
        waitFor(() -> list.getChildCount() == 2);
    }

    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    /** The star the row was bound with (Robolectric's ViewAnimator shadow keeps its own shown child: only the first switch reads right). */
    private int star(int position) {
        ImageView star = (ImageView) ((ImageSwitcher) row(position, R.id.btnSubscribe)).getCurrentView();
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsCategoriesAndClickOpensOne() {
        assertEquals("Animals", text(0, R.id.categoryName));
        assertEquals("6", text(1, R.id.categoryImageCount));
        // The new-marker follows the stored new flag: it is hidden for Animals and shown for Dogs.
        assertEquals(View.INVISIBLE, row(0, R.id.categoryImageNew).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.categoryImageNew).getVisibility());
        // A filled star marks a subscribed category, and an outlined star marks an unsubscribed
        // one.
        assertEquals(R.drawable.ic_star_white_24dp, star(0));
        assertEquals(R.drawable.ic_star_border_white_24dp, star(1));

        list.getChildAt(1).performClick();
        Intent next = nextStarted(main);
        assertEquals(Activity_CategoryImages.class.getName(), next.getComponent().getClassName());
        assertEquals(71, next.getIntExtra("selected_cat_id", 0));
        assertEquals("Dogs", next.getStringExtra("selected_cat_name"));
        // Opening a category clears its new flag in the database.
        assertFalse(TestSupport.db().getCategory(71).isNew);
    }

    @Test
    public void starSubscribesButKeepsTheLastSubscription() {
        // Animals is the only subscription, so the click on its star is refused with a message.
        row(0, R.id.btnSubscribe).performClick();
        waitFor(() -> TestSupport.shows(main.getWindow().getDecorView(), main.getString(R.string.cannotremovesubscription)));
        assertEquals(Arrays.asList(47), TestSupport.db().getSubscribedIds());

        row(1, R.id.btnSubscribe).performClick();
        assertEquals(Arrays.asList(47, 71), TestSupport.db().getSubscribedIds());
        // Once Dogs is subscribed, Animals can be dropped, which leaves only Dogs.
        row(0, R.id.btnSubscribe).performClick();
        assertEquals(Arrays.asList(71), TestSupport.db().getSubscribedIds());
    }

    @Test
    public void resultFromCategoryReloadsItsRow() {
        list.getChildAt(1).performClick();
        Intent request = nextStarted(main);
        // Reads the subscribed ids before the change below, so ids kept from this read would still
        // lack 71. The last assertion checks that the result made the app read them again.
        ApplicationBase.loadSubscribedCategoryIds(false);
        Category dogs = TestSupport.db().getCategory(71);
        dogs.imageCount = 7;
        dogs.subscribed = true;
        // The database is edited directly to play the part of the changes made on the category
        // screen.
        TestSupport.db().updateCategory(dogs);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("subscriptionChanged", true));
        // The result with subscriptionChanged set makes the list rebind, and the rebind shows the
        // new count.
        waitFor(() -> text(1, R.id.categoryImageCount).equals("7"));
        assertEquals(Arrays.asList(47, 71), ApplicationBase.loadSubscribedCategoryIds(false));
    }

    @Test
    public void refreshEventReloadsTheList() {
        TestSupport.store(90, "Space", 4, false, false);
        // The event alone, with no new screen, must make the list read the three stored categories
        // again.
        EventBus.getDefault().post(new CategoryEvents.RefreshCategoriesEvent());
        waitFor(() -> list.getChildCount() == 3);
    }
}
