package com.pelvera.coolwallpapers;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the screen tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** Stores a category as the splash screen does. */
    static void store(int id, String title, int count, boolean subscribed, boolean isNew) {
        Category c = new Category();
        c.id = id;
        c.title = title;
        c.description = "cat.png";
        c.imageCount = count;
        c.subscribed = subscribed;
        c.isNew = isNew;
        db().insertCategory(c);
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Picks a drawer entry of the main screen and lets the fragment change run. */
    static View openFromDrawer(Activity_Main main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.containerView).getView();
    }

    /** True if a shown TextView under root has the text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
