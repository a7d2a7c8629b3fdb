/*
 * Holds app-wide state and settings behind static helpers. onCreate stores the instance first, and
 * the rest of the app then reaches preferences, resources and the database through it. Settings
 * live in the private "wallpapers" preferences file. The analytics tracker is made lazily and
 * shared. The subscribed category ids are cached in a static list that startDownloading refreshes
 * before posting SubscriptionsChangedEvent, so listeners that read the cache see the new set.
 */
package com.pelvera.coolwallpapers;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvera.coolwallpapers.events.SubscriptionsChangedEvent;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The application: starts the daily job, the support SDK, the image loader and the analytics
 * tracker, and keeps the settings in the "wallpapers" preferences file.
 */
public class ApplicationBase extends Application {
    /** Items asked of the server per page. */
    public static final int IMAGES_PER_CALL = 30;
    /** The category every new install is subscribed to: Animals. */
    private static final int AUTO_SUBSCRIBED_ID = 47;

    /** Grid thumbnails by position, for the detail screen's shared-element transition. */
    public static final SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    private static ApplicationBase instance;
    private static Tracker tracker;
    private static List<Integer> subscribedCategoryIds;
    private Location lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because every static helper here reads instance; a call made
        // before onCreate would find it null.
        instance = this;
        // The job manager must exist and have its creator before the daily job is scheduled on the
        // next line.
        JobManager.create(this).addJobCreator(new DailyJobCreator());
        DailyWallpaperJob.schedule();
        ZendeskConfig.INSTANCE.init(this, getString(R.string.zendesk_url),
                getString(R.string.zendesk_application_id), getString(R.string.zendesk_oauth_client_id));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static ApplicationBase getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return instance.getSharedPreferences("wallpapers", MODE_PRIVATE);
    }

    /** The tracker exists from its first use; initTracker() then applies the consent setting. */
    public static synchronized Tracker getTracker() {
        // Being synchronized keeps two threads from creating two trackers.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(instance).newTracker(instance.getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    public static void initTracker() {
        getTracker();
        // Opt-out is the inverse of consent, and consent defaults to true, so analytics stay on
        // until the user declines.
        GoogleAnalytics.getInstance(instance).setAppOptOut(!getAnalyticsAccepted());
    }

    public void sendScreenView(String screenName) {
        getTracker().setScreenName(screenName);
        getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static boolean getAnalyticsAccepted() {
        return prefs().getBoolean("analytics_accept", true);
    }

    public void setAnalyticsEnabled(boolean enabled) {
        GoogleAnalytics.getInstance(this).setAppOptOut(!enabled);
    }

    public static int getImagesPerRow() {
        return instance.getResources().getInteger(R.integer.images_per_row);
    }

    public static int getCategoriesPerRow() {
        return 2;
    }

    public int getImagesPerCall() {
        return IMAGES_PER_CALL;
    }

    public int getAutoSubscribedId() {
        return AUTO_SUBSCRIBED_ID;
    }

    public String getCategoryName(String name) {
        return name;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public static int getSubscribedCount() {
        return subscribedIds().size();
    }

    private static List<Integer> subscribedIds() {
        // A fresh helper is opened and closed for each read, so the shared holder connection is
        // not touched.
        DatabaseHelper database = new DatabaseHelper(instance);
        List<Integer> ids = database.getSubscribedIds();
        database.close();
        return ids;
    }

    /** The subscribed category ids, read again from the database when reload is true. */
    public static synchronized List<Integer> loadSubscribedCategoryIds(boolean reload) {
        // Without reload the cached list is returned as is, even if the database has changed
        // since.
        if (reload || subscribedCategoryIds == null) {
            subscribedCategoryIds = subscribedIds();
        }
        return subscribedCategoryIds;
    }

    /** Subscriptions changed elsewhere: the feeds that follow them load again. */
    public static void startDownloading() {
        // The cache is reloaded before the event is posted, because FeedFragment builds its next
        // URL from loadSubscribedCategoryIds(false) when it receives the event.
        loadSubscribedCategoryIds(true);
        EventBus.getDefault().post(new SubscriptionsChangedEvent());
    }

    public boolean hasUserRated() {
        // Any stored rating above zero counts as rated; the default 0 means never rated.
        return prefs().getFloat("user_rating", 0f) > 0f;
    }

    public void setUserRating(float rating) {
        prefs().edit().putFloat("user_rating", rating).apply();
    }

    public static boolean isIntroMode() {
        return prefs().getBoolean("intro_mode", true);
    }

    public void setIntroMode(boolean introMode) {
        prefs().edit().putBoolean("intro_mode", introMode).apply();
    }

    public static void setShowSubscribedOnly(boolean subscribedOnly) {
        prefs().edit().putBoolean("show_subscribed_only", subscribedOnly).apply();
    }

    public static void setServerRefreshTime() {
        prefs().edit().putLong("server_refresh_time", System.currentTimeMillis()).apply();
    }

    /** True on the day the user was given unlimited downloads. */
    public static boolean hasUnlimitedDownloadsToday() {
        // Days since the epoch in UTC, e.g. 1,641,600,000,000 ms gives day 19,000; the default -1
        // never equals such a day.
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        return prefs().getLong("unlimited_downloads_day", -1L) == today;
    }

    public static boolean isFacebookLiked() {
        return prefs().getBoolean("facebook_liked", false);
    }

    public static void setFacebookLiked(boolean liked) {
        prefs().edit().putBoolean("facebook_liked", liked).apply();
    }

    public static void setFacebookShared() {
        prefs().edit().putBoolean("facebook_shared", true).apply();
    }
}
