/*
 * Starts the app from its launcher activity under Robolectric and prints each screen that opens,
 * as a readable walk-through rather than a test with assertions. The splash activity is built
 * first. Every intent it starts is collected, and then each named activity is built with that
 * intent and shown. For the main screen, printing waits until its lists have loaded from the
 * server, so the output shows filled lists instead of empty ones.
 */
package com.pelvera.coolwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.pelvera.coolwallpapers.ui.Activity_Splash;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (ApplicationBase, then the launcher activity Activity_Splash)
 * against the stand-in server, follows each screen it opens and prints what each shows. Run it
 * with the README's start command; `mvn test` leaves it out.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        show(splash);
        Intent next;
        java.util.List<Intent> opened = new java.util.ArrayList<>();
        // Peeking leaves the intent queued. The loop below then drains every started intent, and
        // inserting each one at the front reverses the order in which getNextStartedActivity hands
        // them out.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) opened.add(0, next);
        for (Intent intent : opened) {
            // Passing the intent builds the screen with the extras the splash put in it.
            Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            if (screen instanceof Activity_Main) {
                // The category grid and the three feeds fill from the server (the drawer's menu is a list too).
                waitFor(() -> {
                    // The view tree is scanned again on every poll, since lists can be added after
                    // the first pass. A list with no adapter or an empty one keeps the wait going
                    // until the 15-second limit in waitFor fails the run.
                    java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
                    collect(screen.getWindow().getDecorView(), lists);
                    return lists.size() > 4 && lists.stream().allMatch(l -> l.getAdapter() != null && l.getAdapter().getItemCount() > 0);
                });
            }
            show(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only explicit intents carry a component. The class is loaded by name, and a missing
            // class fails the run as an AssertionError instead of a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void show(Activity screen) {
        System.out.println("\n=== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void collect(View view, java.util.List<RecyclerView> lists) {
        // The walk is depth-first, and a RecyclerView is also a ViewGroup, so lists inside list
        // rows are collected too.
        if (view instanceof RecyclerView) lists.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    /** Prints the visible texts, tab titles and list sizes of the view tree. */
    private static void print(View view, String indent) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder titles = new StringBuilder(indent + "tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) titles.append(" [").append(tabs.getTabAt(i).getText()).append(']');
            System.out.println(titles);
            // Returns without descending, so the tabs' own child views are not printed again under
            // the titles line.
            return;
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // The item count is printed as a header, and the rows that are laid out are then
            // printed beneath it.
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items:");
        }
        if (view instanceof ViewGroup) {
            // Each level of depth adds two spaces to the indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
