/*
 * Robolectric tests of how the splash screen syncs the catalog. A second launch against an edited
 * copy of the stub catalog must mark categories that grew as new, leave the others alone and
 * delete categories the server dropped. A launch with no network must show a toast, open Main and
 * store nothing.
 */
package com.pelvera.coolwallpapers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.pelvera.coolwallpapers.ui.Activity_Splash;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {
    /**
     * Launches the splash once and discards every activity start it queued.
     */
    private static void launch() {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        nextStarted(splash);
        // The first launch opens Main and the onboarding; both intents go, so that the next
        // launch waits for its own.
        while (shadowOf(splash).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void laterLaunchMarksGrownCategoriesAndDeletesDroppedOnes() throws Exception {
        launch();
        // The stub server reads its catalog from the file named by this property, so pointing the
        // property at an edited copy changes what the second launch sees.
        String original = System.getProperty("stub.catalog");
        Path copy = Files.createTempFile("catalog", ".json");
        String data = new String(Files.readAllBytes(Paths.get(original)), StandardCharsets.UTF_8);
        // The rose moves from Flowers to Dogs; Horses leaves the server.
        data = data.replace("\"categories\": [88], \"downloads\": 3302", "\"categories\": [71], \"downloads\": 3302")
                .replaceFirst(",\\s*\\{\"cid\": 93[^}]*}", "");
        // The regex removes the first object with cid 93 together with its leading comma, up to
        // its first closing brace, so that object must hold no nested braces.
        Files.write(copy, data.getBytes(StandardCharsets.UTF_8));
        // The property is restored and the copy deleted even if the launch throws, so later tests
        // read the unchanged catalog.
        try {
            System.setProperty("stub.catalog", copy.toString());
            launch();
        } finally {
            System.setProperty("stub.catalog", original);
            Files.delete(copy);
        }
        DatabaseHelper db = TestSupport.db();
        Category dogs = db.getCategory(71);
        Category flowers = db.getCategory(88);
        // Dogs now holds the rose, for 7 wallpapers, and is marked new. Flowers is down to 3 and
        // is not new, Animals (47) is unchanged and not new, and Horses (93) is gone.
        assertEquals(7, dogs.imageCount);
        assertTrue(dogs.isNew);
        assertEquals(3, flowers.imageCount);
        assertFalse(flowers.isNew);
        assertFalse(db.getCategory(47).isNew);
        assertNull(db.getCategory(93));
    }

    @Test
    public void offlineShowsToastAndOpensMain() {
        // With intro mode off, Main rather than the onboarding is the latest screen started.
        ApplicationBase.getInstance().setIntroMode(false);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both mobile and Wi-Fi are marked disconnected, so no connection is reported.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        assertEquals(Activity_Main.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(splash.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Nothing is fetched offline, so no categories are stored.
        assertTrue(TestSupport.db().getCategories().isEmpty());
    }
}
