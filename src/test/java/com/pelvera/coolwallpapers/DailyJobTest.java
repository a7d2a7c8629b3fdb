/*
 * Tests the periodic job that the app schedules at start. The job is run in place, as android-job
 * would run a due request, and the test checks the stored counts and the notification that
 * follows. Categories are stored with counts below the server's so that the job sees them grow.
 */
package com.pelvera.coolwallpapers;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;
import com.pelvera.coolwallpapers.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DailyJobTest extends AppTestBase {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    private final ShadowNotificationManager notifications = shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    /** Stores a category with fewer images than the server now has (Animals 47: 31, newest owl; Space 90: 4, planet). */
    private void store(int id, int count, boolean subscribed) {
        Category c = new Category();
        c.id = id;
        c.imageCount = count;
        c.subscribed = subscribed;
        // Only id, count and subscribed are set, and every other field keeps its default.
        db.insertCategory(c);
    }

    /** Runs the request the app scheduled at start as android-job's service runs a due request. */
    private static void runDailyJob() {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("daily_job_tag");
        // Exactly one request must exist for the tag. It must be periodic and persisted, run every
        // 24 hours, and have a 10-hour flex window.
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        assertTrue(request.isPeriodic() && request.isPersisted());
        assertEquals(TimeUnit.HOURS.toMillis(24), request.getIntervalMs());
        assertEquals(TimeUnit.HOURS.toMillis(10), request.getFlexMs());
        // The common executor is built with a service context and the request's id, and it then
        // runs the pending request for that id.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformAlarmService.class),
                new JobCat("DailyJobTest"), request.getJobId());
        common.executeJobRequest(common.getPendingRequest(true, true));
    }

    private static int colourOf(String file) {
        // The file's top-left pixel is compared with posted bitmaps to tell which thumbnail landed
        // where.
        return BitmapFactory.decodeFile("stubs/images/" + file).getPixel(0, 0);
    }

    private Notification posted() {
        // Waits because the notification is posted after the job's work, and expects exactly one.
        waitFor(() -> notifications.size() == 1);
        return notifications.getAllNotifications().get(0);
    }

    @Test
    public void grownCategoryPostsItsThumbnail() {
        // One subscribed category that grew from 1 to 31 images puts its thumbnail in the large
        // icon.
        store(47, 1, true);
        runDailyJob();
        Bitmap icon = ((BitmapDrawable) posted().getLargeIcon()
                .loadDrawable(RuntimeEnvironment.getApplication())).getBitmap();
        assertEquals(colourOf("owl.png"), icon.getPixel(1, 1));
    }

    @Test
    public void twoGrownCategoriesPostThumbnailsSideBySide() {
        store(47, 1, true);
        store(90, 1, true);
        runDailyJob();
        Bitmap picture = posted().extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());
        // With both categories grown, the 64-pixel-wide picture shows Space's thumbnail at the
        // left edge and Animals' thumbnail further right.
        assertEquals(colourOf("planet.png"), picture.getPixel(1, 1));
        assertEquals(colourOf("owl.png"), picture.getPixel(40, 1));
    }

    @Test
    public void refreshStoresCountsDropsMissingAndIgnoresUnsubscribed() {
        // Space is unsubscribed, so its count rises to 4 and it is marked new, yet nothing is
        // posted. Category 999 is not on the server, so the job deletes it.
        store(90, 1, false);
        store(999, 5, true);
        runDailyJob();
        assertEquals(4, db.getCategory(90).imageCount);
        assertTrue(db.getCategory(90).isNew);
        assertNull(db.getCategory(999));
        assertEquals(0, notifications.size());
    }
}
