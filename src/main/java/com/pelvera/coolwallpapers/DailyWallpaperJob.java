/*
 * Runs as a periodic background job that downloads the server's category list, reconciles it with
 * the local database, and notifies the user when subscribed categories have gained images.
 * onRunJob first calls WallpaperRefresher.refresh, which assigns the shared newWallpapers,
 * serverCategories, storedCategories and database fields. Only when refresh reports new content
 * does the job configure the global ImageLoader and load thumbnails. The loads finish
 * asynchronously and store bitmaps into firstImage and secondImage. The last callback then passes
 * the job to showNotification, which reads those fields. schedule registers the request under the
 * tag that DailyJobCreator maps back to this class.
 */
package com.pelvera.coolwallpapers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.crash.reporting.CrashLogger;
import com.crash.reporting.CustomEvent;
import com.crash.reporting.EventLogger;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Daily job that checks the server for categories with more images and, if any subscribed one grew,
 * posts a notification with one or two of their thumbnails.
 */
public final class DailyWallpaperJob extends Job {

    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    /**
     * Database snapshot taken before this run's inserts, used only to find categories the server
     * no longer lists.
     */
    private List<Category> storedCategories;

    private DatabaseHelper database;
    /**
     * Server copies of subscribed categories whose count grew, each carrying newImageCount;
     * rebuilt on every refresh, so onRunJob reads it only after refresh returns.
     */
    private List<Category> newWallpapers;
    private List<Category> serverCategories;
    /**
     * Assigned by the image-loading callbacks before showNotification runs; secondImage is
     * assigned only on the two-image path.
     */
    private Bitmap firstImage;

    private Bitmap secondImage;

    // Shows the new-wallpaper notification; with two images both are drawn side by side as a big picture.
    static void showNotification(DailyWallpaperJob job, boolean twoImages) {
        Intent notificationIntent = new Intent(job.getContext(), Activity_Main.class);
        notificationIntent.putExtra("intent_put_extra_open_recent", 1);
        Context context = job.getContext();
        // Builds a back stack from Activity_Main's declared parents, so Back from the opened
        // screen follows that hierarchy.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(Activity_Main.class);
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        CustomEvent customEvent = new CustomEvent("Notification Shown");
        EventLogger.getInstance().logCustom(customEvent);

        Notification notification;

        // One image: a standard notification with the thumbnail as its large icon.
        if (!twoImages) {
            notification = new NotificationCompat.Builder(job.getContext())
                    .setSmallIcon(R.drawable.ic_wallpaper_white_36dp)
                    .setContentTitle(job.getContext().getResources().getString(R.string.app_name))
                    .setContentText(job.getContext().getResources().getString(R.string.new_wallpaper_message))
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(job.firstImage)
                    .build();


        } else {
            String packageName = job.getContext().getPackageName();
            RemoteViews remoteViews = new RemoteViews(packageName, R.layout.custom_notification);
            remoteViews.setImageViewBitmap(R.id.image1, job.firstImage);
            remoteViews.setImageViewBitmap(R.id.image2, job.secondImage);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(job.getContext())
                    .setSmallIcon(R.drawable.ic_wallpaper_white_36dp)
                    .setContentTitle(job.getContext().getResources().getString(R.string.app_name))
                    .setContentText(job.getContext().getResources().getString(R.string.new_wallpaper_message));

            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();

            Bitmap bitmap1 = job.firstImage;
            Bitmap bitmap2 = job.secondImage;
            Bitmap result;
            // The combined bitmap is as wide as both thumbnails together and as tall as the first;
            // for example 300x200 and 250x400 give 550x200, so any part of the second image below
            // 200 px is cut off.
            if (bitmap1.getWidth() > bitmap2.getWidth()) {
                result = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);

            canvas.drawBitmap(bitmap1, 0, 0, null);
            // The second image starts at the first image's right edge, so the two sit side by side
            // without overlapping.
            canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);

            notification = builder
                    .setStyle(bigStyle.bigPicture(result)).setContentIntent(pendingIntent).build();
        }

        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(job.getContext());

        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notification);
        // Plays the default notification sound explicitly. A failure here is only printed, and the
        // notification is already posted by then.
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(job.getContext(), notificationSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a persisted periodic job every 24 hours with a 10-hour flex window, so each run
     * falls in the last 10 hours of its period. setUpdateCurrent replaces an existing request with
     * the same tag rather than adding a second one.
     */
    public static void schedule() {
        long intervalMs = TimeUnit.HOURS.toMillis(24L);
        long flexMs = TimeUnit.HOURS.toMillis(10L);
        new JobRequest.Builder("daily_job_tag")
                .setPeriodic(intervalMs, flexMs)
                .setRequirementsEnforced(true)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    /**
     * refresh runs synchronously on the job's thread, but the thumbnail loads are asynchronous.
     * SUCCESS is therefore returned before any notification appears, and whether or not one ever
     * does.
     */
    @Override
    protected final Job.Result onRunJob(Job.Params params) {

        if (new WallpaperRefresher().refresh()) {
            final File cacheDir = StorageUtils.getCacheDirectory(this.getContext(), true);
            // Configures the process-wide ImageLoader; 2097152 bytes is a 2 MB memory cache, and
            // 52428800 bytes is a 50 MB disk cache limited to 100 files.
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this.getContext())
                    .memoryCacheExtraOptions(480, 800)
                    .diskCacheExtraOptions(480, 800, null)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2097152))
                    .memoryCacheSize(2097152)
                    .memoryCacheSizePercentage(13)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .diskCacheSize(52428800)
                    .diskCacheFileCount(100)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(this.getContext()))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .writeDebugLogs();
            config.build();

            // Thumbnails are decoded as RGB_565 and cached both on disk and in memory.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.ic_launcher)
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();

            this.imageLoader = ImageLoader.getInstance();
            imageLoader.init(config.build());

            // With several new categories, the first image is the last entry's thumbnail, and the
            // second is loaded only from inside the first load's callback.
            if (newWallpapers.size() > 1) {
                imageLoader.loadImage(newWallpapers.get(newWallpapers.size() - 1).getThumbnailUrl(), displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        firstImage = bitmap;
                        Random r = new Random();
                        // nextInt(size - 1) gives an index in 0..size-2, never the last entry
                        // already used; with 3 entries it picks index 0 or 1.
                        imageLoader.loadImage(newWallpapers.get(r.nextInt(newWallpapers.size() - 1)).getThumbnailUrl(), displayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                                secondImage = bitmap;
                                // Reached only after both loads complete, so both bitmap fields
                                // are assigned when showNotification reads them.
                                showNotification(DailyWallpaperJob.this, true);
                            }
                        });
                    }
                });
                return Job.Result.SUCCESS;

            } else {

                // refresh returns true only after adding at least one entry, so index 0 exists; on
                // this path there is exactly one.
                imageLoader.loadImage(newWallpapers.get(0).getThumbnailUrl(), displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        firstImage = bitmap;
                        showNotification(DailyWallpaperJob.this, false);
                    }
                });

                return Job.Result.SUCCESS;
            }
        }
        // No new subscribed content, or refresh failed: the job still reports SUCCESS and shows no
        // notification.
        return Job.Result.SUCCESS;
    }

    /**
     * Compares the server's category list with the stored one. It updates stored counts, adds and
     * removes categories, and fills newWallpapers with subscribed categories that gained images.
     */
    public final class WallpaperRefresher {
        /**
         * Returns true only when at least one subscribed category gained images. A null or empty
         * download, or any parse error, returns false without touching the database.
         */
        public final boolean refresh() {
            // Fresh lists on each run, so entries from an earlier run never reach this run's
            // notification.
            DailyWallpaperJob.this.serverCategories = new ArrayList<>();

            DailyWallpaperJob.this.newWallpapers = new ArrayList<>();

            DailyWallpaperJob.this.database = new DatabaseHelper(DailyWallpaperJob.this.getContext());

            // downloadString returns null on a non-200 response or any error, and the check below
            // treats that like an empty body.
            String categoriesString = NetworkUtils.downloadString("https://content.example/api3.php");

            if (categoriesString != null && categoriesString.length() != 0) {
                try {
                    // Any missing key or wrong type aborts the whole parse through the catch, so a
                    // partly parsed list never reaches the database.
                    JSONArray array = new JSONObject(categoriesString).getJSONArray("MaterialWallpaper");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject category = array.getJSONObject(i);
                        Category c = new Category();
                        c.title = category.getString("cat_name");
                        c.id = category.getInt("cid");
                        c.description = category.getString("images");
                        c.imageCount = category.getInt("image_count");
                        c.subtitle = category.getString("estgendpref");
                        c.thumbnail = category.getString("recent_image_file");

                        serverCategories.add(c);
                    }
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                    return false;
                }

                boolean hasNewContent = false;
                try {
                    // Snapshot taken before the inserts. Newly inserted categories are in
                    // serverCategories, so the removal pass below never deletes them.
                    storedCategories = database.getCategories();
                    for (Category c : serverCategories) {
                        Category cachedCategory = database.getCategory(c.id);

                        // A category seen for the first time is stored as-is and does not count as
                        // new content.
                        if (cachedCategory == null) {
                            database.insertCategory(c);

                        } else {
                            // A smaller server count is stored silently, with no notification.
                            if (cachedCategory.imageCount > c.imageCount) {
                                cachedCategory.imageCount = c.imageCount;
                                database.updateCategory(cachedCategory);

                            } else if (cachedCategory.imageCount < c.imageCount) {
                                // Count grew: for example, stored 10 and server 14 give
                                // newImageCount 4 on the server copy, and 14 is stored with isNew.
                                // The next run then compares against 14 and does not notify again
                                // for the same images. Equal counts change nothing.
                                cachedCategory.isNew = true;
                                c.newImageCount = c.imageCount - cachedCategory.imageCount;
                                cachedCategory.imageCount = c.imageCount;
                                database.updateCategory(cachedCategory);
                                // Only subscribed categories trigger a notification; unsubscribed
                                // ones still get isNew and the updated count.
                                if (cachedCategory.subscribed) {
                                    newWallpapers.add(c);
                                    hasNewContent = true;
                                }
                            }
                        }

                    }

                    // Remove stored categories that the server no longer lists
                    for (Category category : storedCategories) {
                        // Linear scan per stored category, so the cost is stored count times
                        // server count.
                        boolean found = false;
                        for (Category c : serverCategories) {
                            if (category.id == c.id) {
                                found = true;
                            }
                        }
                        if (!found) {
                            database.deleteCategory(category.id);
                        }
                    }
                } catch (Exception wallpaperException) {
                    // A database error stops the remaining reconciliation but keeps hasNewContent
                    // as set so far, so entries added before the failure can still lead to a
                    // notification.
                    CrashLogger.logException(wallpaperException);
                }
                // Recorded whenever a parsed response arrived, even if database work failed.
                ApplicationBase.setServerRefreshTime();

                return hasNewContent;
            } else {
                return false;
            }
        }
    }
}
