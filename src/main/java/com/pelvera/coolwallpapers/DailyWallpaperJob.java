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
import android.widget.RemoteViews;

import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.c.a.a.k;
import com.e.a.b.a.d;
import com.evernote.android.job.a.e;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Daily job that checks the server for categories with more images and, if any visible one grew,
 * posts a notification with one or two of their thumbnails.
 */
public final class DailyWallpaperJob extends com.evernote.android.job.a_2 {

    com.e.a.b.c_2 displayOptions;
    com.e.a.b.d_2 imageLoader;
    private List<Category> cachedWallpapers;

    private DatabaseHelper database;
    private List<Category> newWallpapers;
    private List<Category> wallpapers;
    private Bitmap firstImage;

    private Bitmap secondImage;

    // Shows the new-wallpaper notification; with two images both are drawn side by side as a big picture.
    static void showNotification(DailyWallpaperJob job, boolean twoImages) {
        Intent notificationIntent = new Intent(job.e(), Activity_Main.class);
        notificationIntent.putExtra("intent_put_extra_open_recent", 1);
        Context context = job.e();
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Builds a back stack, so pressing Back from the opened screen goes to Activity_Main's
        // declared parent rather than leaving the app.
        stackBuilder.addParentStack(Activity_Main.class);
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent activity = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        k customEvent = new k("Notification Shown");
        com.c.a.a.a_2.c().a(customEvent);

        Notification notification;

        if (!twoImages) {
            notification = new NotificationCompat.Builder(job.e())
                    .setSmallIcon(R.drawable.ic_wallpaper_white_36dp)
                    .setContentTitle(job.e().getResources().getString(com.zendesk.sdk.R.string.app_name))
                    .setContentText(job.e().getResources().getString(R.string.new_wallpaper_message))
                    .setContentIntent(activity)
                    .setLargeIcon(job.firstImage)
                    .build();


        } else {
            String packageName = job.e().getPackageName();
            RemoteViews remoteViews = new RemoteViews(packageName, R.layout.custom_notification);
            remoteViews.setImageViewBitmap(R.id.image1, job.firstImage);
            remoteViews.setImageViewBitmap(R.id.image2, job.secondImage);
            NotificationCompat.Builder builder1 = new NotificationCompat.Builder(job.e())
                    .setSmallIcon(R.drawable.ic_wallpaper_white_36dp)
                    .setContentTitle(job.e().getResources().getString(com.zendesk.sdk.R.string.app_name))
                    .setContentText(job.e().getResources().getString(R.string.new_wallpaper_message));

            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();

            Bitmap bitmap1 = job.firstImage;
            Bitmap bitmap2 = job.secondImage;
            Bitmap result;
            // The canvas is as wide as both thumbnails together and as tall as the first; e.g.
            // widths 200 and 150 give 350, with the second drawn from x = 200.
            if (bitmap1.getWidth() > bitmap2.getWidth()) {
                result = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(bitmap2.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);

            canvas.drawBitmap(bitmap1, 0, 0, null);
            canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0, null);

            notification = builder1
                    .setStyle(bigStyle.bigPicture(result)).setContentIntent(activity).build();
        }

        // The notification is removed once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(job.e());

        // Id 0 is always used, so each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notification);
        // Sound failures are only logged; the notification has already been posted by this point.
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(job.e(), notificationSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a periodic run every 24 hours with a 10-hour flex window.
     */
    public static void schedule() {
        com.evernote.android.job.g.b_2 request = new com.evernote.android.job.g.b_2("daily_job_tag");
        long intervalMs = TimeUnit.HOURS.toMillis(24L);
        long flexMs = TimeUnit.HOURS.toMillis(10L);
        request.g_3 = e.a(intervalMs, com.evernote.android.job.g.a(), Long.MAX_VALUE, "intervalMs");
        // Reads request.g_3 as the upper bound, so the interval must be assigned on the line above
        // first.
        request.h = e.a(flexMs, com.evernote.android.job.g.b(), request.g_3, "flexMs");
        request.i = true;
        // Throws unless the app holds RECEIVE_BOOT_COMPLETED, so that permission must stay
        // declared in the manifest.
        if (!com.evernote.android.job.a.f.a(com.evernote.android.job.e.a().b_4)) {
            throw new IllegalStateException("Does not have RECEIVE_BOOT_COMPLETED permission, which is mandatory for this feature");
        }
        request.p = true;
        request.q = true;

        request.a().e();
    }

    /**
     * Runs the server refresh, then loads thumbnails and posts the notification from the load
     * callbacks. SUCCESS is returned on every path, including when nothing is new.
     */
    @Override
    protected final com.evernote.android.job.a_2.b_2 b() {

        if (new WallpaperRefresher().refresh()) {
            final File cacheDir = com.e.a.c.e.a(this.e(), true);
            com.e.a.b.e_2.a_2 config = new com.e.a.b.e_2.a_2(this.e());
            config.b = 480;
            config.c = 800;
            config.d = 480;
            config.e = 800;
            config.f = null;
            if (config.g_3 != null || config.h != null) {
                com.e.a.c.c_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            config.i = 3;
            if (config.g_3 != null || config.h != null) {
                com.e.a.c.c_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            config.j = 3;
            int processingOrder = com.e.a.b.a.g.a;
            if (config.g_3 != null || config.h != null) {
                com.e.a.c.c_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            config.l = processingOrder;
            config.k = true;
            // 2097152 = 2 × 1024 × 1024.
            com.e.a.a.b.a.b_2 memoryCache = new com.e.a.a.b.a.b_2(2097152);
            if (config.m != 0) {
                com.e.a.c.c_2.c("memoryCache() and memoryCacheSize() calls overlap each other");
            }
            config.p = memoryCache;
            if (config.p != null) {
                com.e.a.c.c_2.c("memoryCache() and memoryCacheSize() calls overlap each other");
            }
            config.m = 2097152;
            if (config.p != null) {
                com.e.a.c.c_2.c("memoryCache() and memoryCacheSize() calls overlap each other");
            }
            // Replaces the 2097152 assigned above. For example, a 256 MB heap gives 268435456 ×
            // 0.13 ≈ 34.9 million.
            config.m = (int) (Runtime.getRuntime().maxMemory() * 0.13F);
            com.e.a.a.a.a.b_2 diskCache = new com.e.a.a.a.a.b_2(cacheDir);
            if (config.n > 0L || config.o > 0) {
                com.e.a.c.c_2.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
            }
            if (config.r != null) {
                com.e.a.c.c_2.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            config.q = diskCache;
            if (config.q != null) {
                com.e.a.c.c_2.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
            }
            // 52428800 = 50 × 1024 × 1024.
            config.n = 52428800L;
            if (config.q != null) {
                com.e.a.c.c_2.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
            }
            config.o = 100;
            com.e.a.a.a.b.b_2 fileNameGenerator = new com.e.a.a.a.b.b_2();
            if (config.q != null) {
                com.e.a.c.c_2.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            config.r = fileNameGenerator;
            config.s = new com.e.a.b.d.a_2(this.e());
            config.t = com.e.a.b.c_2.b();
            config.u = true;
            config.a();

            com.e.a.b.c_2.a_2 builder = new com.e.a.b.c_2.a_2();
            builder.b = R.mipmap.ic_launcher;
            builder.c = R.mipmap.ic_launcher;
            builder.i = true;
            builder.h = true;
            builder.j = d.e;
            Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
            if (bitmapConfig == null) {
                throw new IllegalArgumentException("bitmapConfig can't be null");
            }
            builder.k.inPreferredConfig = bitmapConfig;
            builder.m = true;
            displayOptions = builder.a();

            this.imageLoader = com.e.a.b.d_2.a();
            com.e.a.b.d_2 imageLoader1 = this.imageLoader;
            Context context = this.e();
            imageLoader1.a(new com.e.a.b.e_2.a_2(context).a());

            // refresh() returns true only after adding to newWallpapers, so the list has at least
            // one entry here. Two or more entries produce the side-by-side notification.
            if (newWallpapers.size() > 1) {
                imageLoader.a(newWallpapers.get(newWallpapers.size() - 1).getThumbnailUrl(), displayOptions, new com.e.a.b.f.c_2() {
                    @Override
                    public final void a(Bitmap bitmap) {
                        firstImage = bitmap;
                        Random r = new Random();
                        // The bound size - 1 leaves out the last entry, which was used for the
                        // first image. With 4 entries, the first image is index 3 and the second
                        // comes from 0–2. size > 1 keeps the bound positive.
                        imageLoader.a(newWallpapers.get(r.nextInt(newWallpapers.size() - 1)).getThumbnailUrl(), displayOptions, new com.e.a.b.f.c_2() {
                            @Override
                            public final void a(Bitmap bitmap) {

                                secondImage = bitmap;
                                showNotification(DailyWallpaperJob.this, true);
                            }

                            @Override
                            public final void a() {
                            }
                        });
                    }

                    @Override
                    public final void a() {
                    }
                });
                // Returned without waiting for the images; the notification is posted only from
                // the image callback.
                return com.evernote.android.job.a_2.b_2.SUCCESS;

            } else {

                StringBuilder sb2 = new StringBuilder().append("DailyJob: Loading image: ");
                sb2.append(newWallpapers.get(0).getThumbnailUrl());
                imageLoader.a(newWallpapers.get(0).getThumbnailUrl(), displayOptions, new com.e.a.b.f.c_2() {
                    @Override
                    public final void a(Bitmap bitmap) {
                        firstImage = bitmap;
                        showNotification(DailyWallpaperJob.this, false);
                    }

                    @Override
                    public final void a() {

                    }
                });

                return com.evernote.android.job.a_2.b_2.SUCCESS;
            }
        }
        // Reached when refresh() found nothing new or got no response; no notification is shown.
        return com.evernote.android.job.a_2.b_2.SUCCESS;
    }

    /**
     * Compares the server's category list with the stored one. It updates stored counts, adds and
     * removes categories, and fills newWallpapers with visible categories that gained images.
     */
    public final class WallpaperRefresher {
        public final boolean refresh() {
            // Both lists are recreated each run so results from an earlier run never carry over.
            DailyWallpaperJob.this.wallpapers = new ArrayList<>();

            DailyWallpaperJob.this.newWallpapers = new ArrayList<>();

            DailyWallpaperJob.this.database = new DatabaseHelper(DailyWallpaperJob.this.e());

            String categoriesString = NetworkUtils.downloadString("https://content.example/api3.php");

            // A null or empty response returns false without touching the database or the refresh
            // time.
            if (categoriesString != null && categoriesString.length() != 0) {
                try {
                    JSONArray array = new JSONObject(categoriesString).getJSONArray("MaterialWallpaper");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject category = array.getJSONObject(i);
                        Category c = new Category();
                        c.title = category.getString("cat_name");
                        c.category = category.getInt("cid");
                        c.description = category.getString("images");
                        c.sortOrder = category.getInt("image_count");
                        c.subtitle = category.getString("estgendpref");
                        c.thumbnailPath = category.getString("recent_image_file");

                        wallpapers.add(c);
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                    com.c.a.a_2.a(ex);
                }

                boolean hasNewContent = false;
                try {
                    // Taken before any additions, so categories inserted in the loop below are not
                    // among those checked for deletion.
                    cachedWallpapers = database.getAllCategories();
                    for (Category c : wallpapers) {
                        Category cachedCategory = database.getCategory(c.category);

                        if (cachedCategory == null) {
                            database.addCategory(c);

                        } else {
                            // A lower count on the server only lowers the stored count; it never
                            // counts as new content.
                            if (cachedCategory.sortOrder > c.sortOrder) {
                                cachedCategory.sortOrder = c.sortOrder;
                                database.updateCategory(cachedCategory);

                            } else if (cachedCategory.sortOrder < c.sortOrder) {
                                cachedCategory.selected = true;
                                cachedCategory.sortOrder = c.sortOrder;
                                database.updateCategory(cachedCategory);
                                if (cachedCategory.visible) {
                                    c.downloads = c.sortOrder - cachedCategory.sortOrder;
                                    newWallpapers.add(c);
                                    hasNewContent = true;
                                }
                            }
                        }

                    }

                    // Remove stored categories that the server no longer lists
                    for (Category category : cachedWallpapers) {
                        boolean found = false;
                        for (Category c : wallpapers) {
                            // Categories are matched by their numeric cid.
                            if (category.category == c.category) {
                                found = true;
                            }
                        }
                        if (!found) {
                            database.deleteCategory(category.category);
                        }
                    }
                } catch (Exception wallpaperException) {
                    com.c.a.a_2.a(wallpaperException);
                }
                // Recorded whenever a non-empty response arrived, even if parsing or database work
                // failed.
                ApplicationBase.setServerRefreshTime();

                return hasNewContent;
            } else {
                return false;
            }
        }
    }
}
