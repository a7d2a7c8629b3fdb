/*
 * Checks the app's small helpers one by one: paging on scroll, click support for list rows, swipe
 * detection, downloading text, a generated view binding, reading a wallpaper from a parcel along
 * with category mappings, and dp to pixel conversion. Most tests build the helper directly and
 * feed it inputs. Only the click test needs an activity, to lay out a list.
 */
package com.pelvera.coolwallpapers;

import android.app.Activity;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvera.coolwallpapers.databinding.OnboardSimpleBinding;
import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.pelvera.coolwallpapers.util.ScaleAnimations;
import com.pelvera.coolwallpapers.util.SwipeTouchListener;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class HelpersTest extends AppTestBase {

    @Test
    public void scrollListenerAsksForTheNextPageOnceTheListGrew() {
        // The overrides below read this array, so the test sets what the listener sees between
        // calls.
        int[] state = {60, 0}; // item count, last visible position
        // There are three columns, so each row holds three items.
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 3) {
            @Override
            public int getItemCount() {
                return state[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return state[1];
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener(grid) {
            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        };
        // At position 0 of 60 items, nothing is asked for.
        listener.onScrolled(null, 0, 10);
        state[1] = 46; // 46 + 5 rows of 3 > 60
        listener.onScrolled(null, 0, 10);
        // A second scroll at the same spot asks for nothing more, since the list has not grown
        // since the last request.
        listener.onScrolled(null, 0, 10);
        assertEquals(Arrays.asList(1), pages);
        // After the list grows to 90 items, position 76 plus five rows of three reaches 91, which
        // is past 90, so page 2 is asked for exactly once.
        state[0] = 90;
        state[1] = 76;
        listener.onScrolled(null, 0, 10);
        listener.onScrolled(null, 0, 10);
        assertEquals(Arrays.asList(1, 2), pages);
    }

    @Test
    public void itemClickSupportIsKeptInTheViewAndReportsThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ItemClickSupport support = ItemClickSupport.get(list);
        // Asking again for the same list gives the same instance, so the support is held by the
        // view rather than made anew.
        assertSame(support, ItemClickSupport.get(list));
        int[] clicked = {-1};
        support.itemClickListener = (position, v) -> clicked[0] = position;
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Attaching the list to the window lets it lay out all three rows.
        activity.setContentView(list);
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        // A click on the third row reports adapter position 2.
        assertEquals(2, clicked[0]);
    }

    private static String swipe(float fromX, float toX) {
        StringBuilder swiped = new StringBuilder();
        SwipeTouchListener listener = new SwipeTouchListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSwipeLeft() {
                swiped.append("left");
            }

            @Override
            public void onSwipeRight() {
                swiped.append("right");
            }
        };
        // Each swipe is a down, a move and an up, 10 ms apart, with x at the start, the midpoint
        // and the end. For example, a left swipe uses 300, 200 and 100, and y stays fixed at 100.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            listener.onTouch(null, MotionEvent.obtain(t, t + 10 * i, actions[i], fromX + (toX - fromX) * i / 2, 100, 0));
        }
        return swiped.toString();
    }

    @Test
    public void swipeListenerTellsLeftFromRightAndIgnoresShortFlings() {
        assertEquals("left", swipe(300, 100));
        assertEquals("right", swipe(100, 300));
        // An 80-pixel move to the right reports no swipe at all.
        assertEquals("", swipe(100, 180));
    }

    @Test
    public void downloadStringGivesTheBodyOnlyForOk() {
        assertTrue(NetworkUtils.downloadString("http://catalog.example/api3.php").startsWith("{\"MaterialWallpaper\":["));
        // A missing file gives null rather than a body or an exception.
        assertNull(NetworkUtils.downloadString("http://catalog.example/upload/missing.png"));
    }

    @Test
    public void bindingNeedsItsLayoutsTag() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.onboard_simple, null);
        OnboardSimpleBinding binding = OnboardSimpleBinding.bind(root, null);
        // Each binding field is the view with the matching id in the inflated layout.
        assertSame(root.findViewById(R.id.mi_title), binding.titleView);
        assertSame(root.findViewById(R.id.mi_description), binding.descriptionView);
        assertSame(root.findViewById(R.id.mi_image), binding.imageView);
        try {
            // A plain view lacks the layout's tag, so binding it must throw.
            OnboardSimpleBinding.bind(new View(RuntimeEnvironment.getApplication()), null);
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void wallpaperIsReadInParcelOrderAndCategoriesMapTheirIds() {
        // Values are written in the order the creator reads them: id, file name, download count,
        // category list, favourite flag as an int, swatch colour and height.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1001);
        parcel.writeString("lion.png");
        parcel.writeInt(1520);
        parcel.writeList(Arrays.asList(47, 52));
        parcel.writeInt(1);
        parcel.writeInt(-5471423);
        parcel.writeInt(640);
        // Rewinds so that reading starts at the first value written.
        parcel.setDataPosition(0);
        Wallpaper w = Wallpaper.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList(1001, 1520, -5471423, 640), Arrays.asList(w.id, w.downloadCount, w.swatchColour, w.height));
        assertEquals("lion.png", w.fileName);
        assertEquals(Arrays.asList(47, 52), w.categories);
        // The int 1 written for the flag reads back as true.
        assertTrue(w.favorite);

        Category known = new Category();
        known.id = 47;
        known.thumbnail = "owl.png";
        assertEquals(R.drawable.animals, known.getDrawableResId());
        // Category 47 maps to the same colour value as the swatch written above, and its thumbnail
        // URL ends in the thumbnail's file name.
        assertEquals(-5471423, known.getBackgroundColor());
        assertEquals("https://images.example/upload/thumb/owl.png", known.getThumbnailUrl());
        Category unknown = new Category();
        unknown.id = 1;
        // An id with no mapping gives 0 for both the drawable and the colour.
        assertEquals(0, unknown.getDrawableResId());
        assertEquals(0, unknown.getBackgroundColor());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPixelsFollowsTheDensity() {
        // xhdpi has a density of 2, so 16 dp is 32 pixels.
        assertEquals(32f, ScaleAnimations.dpToPixels(RuntimeEnvironment.getApplication(), 16f), 0f);
    }
}
