/*
 * Robolectric tests of the wallpaper detail screen, reached by tapping the newest What's New
 * wallpaper once its thumbnail shows. The first test checks that the screen first shows that same
 * thumbnail bitmap and then the full image. It also checks that the favourite, set and download
 * buttons write to the database and to WallpaperManager, and that a second favourite tap undoes
 * the first; WallpaperShadow captures the bitmap that is set. The second test checks that sharing
 * asks for storage first and then mails a content URI to the saved file.
 */
package com.pelvera.coolwallpapers.ui;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.AppTestBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {
    /** Robolectric's own WallpaperManager shadow needs API 36 classes that SDK 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Holds the last bitmap passed to setBitmap, so the test can compare it with what the
         * screen shows.
         */
        static Bitmap set;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            set = bitmap;
        }
    }

    /**
     * Null when the view holds no drawable or holds one that is not a BitmapDrawable.
     */
    private static Bitmap shown(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** Taps the newest wallpaper in What's New once its thumbnail has loaded; opens what the tap starts. */
    private static Activity_Detail openDetail(Bitmap[] thumbnail) {
        Activity_Main main = FeedTest.startMain();
        RecyclerView grid = FeedTest.grid(main, 2);
        // The thumbnail is stored through the array because a lambda cannot assign a local
        // variable. The wait ends only when position 0 is bound and its image holds a bitmap.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                && (thumbnail[0] = shown((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image))) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen is built from the intent that the tap started.
        return Robolectric.buildActivity(Activity_Detail.class, nextStarted(main)).setup().get();
    }

    private static int rows(Activity_Detail detail, String sql) {
        Cursor c = new DatabaseHelper(detail).getReadableDatabase().rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void tappedWallpaperOpensAndGoesToFavouritesAndHistory() {
        Bitmap[] thumbnail = new Bitmap[1];
        Activity_Detail detail = openDetail(thumbnail);
        // 1040 is the newest wallpaper, first in What's New.
        assertEquals(1040, ((Wallpaper) detail.getIntent().getSerializableExtra("selected_image")).id);
        ImageView image = (ImageView) detail.findViewById(R.id.image);
        // The detail screen must start with the very bitmap object of the thumbnail.
        assertSame(thumbnail[0], shown(image));
        waitFor(() -> shown(image) != thumbnail[0]); // then the full image

        // Storage write permission is granted before the three clicks, for the download.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int button : new int[]{R.id.btn_favourite, R.id.btn_set, R.id.btn_download}) {
            detail.findViewById(button).performClick();
        }
        // The queries of the Favourites and History screens (ImageListFragment).
        assertEquals(1, rows(detail, "SELECT  * FROM FavouriteTable WHERE id=1040"));
        // The three clicks must leave exactly two history rows with action 1 or 2.
        assertEquals(2, rows(detail, "SELECT  * FROM HistoryTable WHERE action=2 OR action=1"));
        // WallpaperManager must receive the same bitmap the screen is showing.
        assertSame(shown(image), WallpaperShadow.set);
        // A second favourite tap toggles the favourite off, which leaves the table empty.
        detail.findViewById(R.id.btn_favourite).performClick();
        assertEquals(0, rows(detail, "SELECT  * FROM FavouriteTable"));
    }

    @Test
    public void shareAsksForStorageThenMailsTheSavedFile() {
        // External storage is reported as mounted so the shared file can be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity_Detail detail = openDetail(new Bitmap[1]);
        detail.findViewById(R.id.btn_share).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // Sharing must request its permissions with request code 1000.
        assertEquals(1000, asked.requestCode);
        shadowOf(detail.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand. Each 0 is PackageManager.PERMISSION_GRANTED, one for
        // each requested permission, so two entries match two permissions asked for.
        detail.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{0, 0});

        // Granting opens a dialog of share choices, and picking email starts the send intent.
        View email = ShadowDialog.getLatestDialog().findViewById(R.id.email);
        email.performClick();
        Intent send = nextStarted(detail);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream must be a content URI for share007.jpg, and the file of that name in external
        // storage must not be empty.
        assertEquals(Uri.parse("content://com.pelvera.coolwallpapers/external/share007.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "share007.jpg").length() > 0);
    }
}
