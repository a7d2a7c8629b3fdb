package com.pelvera.coolwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.util.JobApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the stand-in server, with the app started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Each test is a new process start: the libraries' and the app's singletons go. */
    @After
    public void resetSingletons() throws Exception {
        clear(JobManager.class, "instance", null);
        for (JobApi api : JobApi.values()) clear(JobApi.class, "mCachedProxy", api);
        clear(EventBus.class, "defaultInstance", null);
        clear(Picasso.class, "singleton", null);
        clear(ApplicationBase.class, "tracker", null);
        clear(ApplicationBase.class, "subscribedCategoryIds", null);
        ApplicationBase.bitmapCache.clear();
        ImageLoader.getInstance().destroy();
    }

    private static void clear(Class<?> type, String field, Object owner) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    /** Lets the main looper and the background tasks run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
