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

    /** Lets a pending layout start its tasks, then runs them and what they post to the main looper. */
    public static void runTasks() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records where the adapter was last told that items were inserted: {start, count}. */
    public static int[] lastInsert(android.support.v7.widget.RecyclerView.Adapter<?> adapter) {
        int[] range = new int[2];
        adapter.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                range[0] = start;
                range[1] = count;
            }
        });
        return range;
    }

    /** Points the stand-in server at a missing data file, so its answers fail, while the action runs. */
    public static void withServerFailing(ThrowingRunnable action) throws Exception {
        String catalog = System.getProperty("stub.catalog");
        System.setProperty("stub.catalog", "missing.json");
        try {
            action.run();
        } finally {
            System.setProperty("stub.catalog", catalog);
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
