/*
 * Shares a bitmap through a dialog of share targets. share checks both storage permissions and
 * deletes the previous shared file. It then writes the bitmap as a JPEG on external storage and
 * shows a dialog with one listener per button. If either permission is missing, it requests both
 * instead. The activity, saved path and dialog live in static fields set by share and read later
 * by the listeners, so share must run before any button is clicked. Each share listener cancels an
 * open dialog and logs an event; when its target app cannot be reached, it opens that app's store
 * page.
 */
package com.pelvera.coolwallpapers.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.crash.reporting.EventLogger;
import com.crash.reporting.ShareEvent;
import com.google.android.gms.plus.PlusShare;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ShareHelper {
    /**
     * Absolute path of the last saved JPEG. It is null before any save, or when storage was not
     * mounted at save time.
     */
    static String sharedFilePath = null;
    /**
     * Replaced on every share call. The listeners, getShareUri, isAppInstalled and openPlayStore
     * all use whichever activity was passed in last.
     */
    static Activity activity = null;
    /**
     * Dialog from the last share; the listeners cancel it before acting.
     */
    static Dialog dialog = null;
    private static String shareText = null;

    static class EmailShareListener implements View.OnClickListener {
        EmailShareListener() {
        }

        @Override
        public final void onClick(View view) {
            if (ShareHelper.dialog != null) {
                ShareHelper.dialog.cancel();
            }
            try {
                // The message/rfc822 type limits the chooser to email apps. The grant flags let
                // the receiver read the FileProvider URI.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("message/rfc822");
                intent.putExtra("android.intent.extra.STREAM", ShareHelper.getShareUri());
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ShareHelper.activity.startActivity(intent);
            } catch (Exception e) {
                ShareHelper.openPlayStore("com.google.android.gm");
            }
            // Logging runs whether the intent started or the store page was opened.
            EventLogger analytics = EventLogger.getInstance();
            ShareEvent event = new ShareEvent().putMethod("Email");
            event.attributes.put("contentName", "Answers named #2 in Mobile Analytics");
            event.attributes.put("contentType", "email");
            analytics.logShare(event);
        }
    }

    static class FacebookShareListener implements View.OnClickListener {
        FacebookShareListener() {
        }

        @Override
        public final void onClick(View view) {
            // The liked flag is flipped at the end of every click, so clicks alternate. From
            // false, a click takes the image branch, logs an image share and, if the app is
            // installed, records it as shared. The next click sees true and takes the link branch.
            if (!ApplicationBase.isFacebookLiked()) {
                EventLogger.getInstance().logShare(new ShareEvent().putMethod("Facebook Image"));
                if (ShareHelper.dialog != null) {
                    ShareHelper.dialog.cancel();
                }
                if (isAppInstalled("com.facebook.katana")) {
                    BitmapFactory.decodeFile(ShareHelper.sharedFilePath);
                    ApplicationBase.setFacebookShared();
                } else {
                    ShareHelper.openPlayStore("com.facebook.katana");
                }
            } else {
                EventLogger.getInstance().logShare(new ShareEvent().putMethod("Facebook Link"));
                if (ShareHelper.dialog != null) {
                    ShareHelper.dialog.cancel();
                }
                if (isAppInstalled("com.facebook.katana")) {
                    BitmapFactory.decodeFile(ShareHelper.sharedFilePath);
                } else {
                    ShareHelper.openPlayStore("com.facebook.katana");
                }
            }
            ApplicationBase.setFacebookLiked(!ApplicationBase.isFacebookLiked());
        }
    }

    static class InstagramShareListener implements View.OnClickListener {
        InstagramShareListener() {
        }

        @Override
        public final void onClick(View view) {
            if (ShareHelper.dialog != null) {
                ShareHelper.dialog.cancel();
            }
            // setPackage sends the intent straight to the Instagram app, so no chooser appears.
            if (isAppInstalled("com.instagram.android")) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.setPackage("com.instagram.android");
                intent.putExtra("android.intent.extra.STREAM", ShareHelper.getShareUri());
                // setFlags overwrites all flags, so it must come first. If addFlags ran first, the
                // write grant would be lost.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ShareHelper.activity.startActivity(intent);
            } else {
                ShareHelper.openPlayStore("com.instagram.android");
            }
            EventLogger.getInstance().logShare(new ShareEvent().putMethod("Instagram"));
        }
    }

    static class GooglePlusShareListener implements View.OnClickListener {
        GooglePlusShareListener() {
        }

        @Override
        public final void onClick(View view) {
            if (ShareHelper.dialog != null) {
                ShareHelper.dialog.cancel();
            }
            // If the intent already carries a stream, both URIs go into streamUris; otherwise the
            // share URI becomes the only stream.
            if (isAppInstalled("com.google.android.apps.plus")) {
                PlusShare.Builder builder = new PlusShare.Builder(ShareHelper.activity);
                // Sets empty text on the builder's intent, so the share carries only the image.
                builder.intent.putExtra("android.intent.extra.TEXT", (CharSequence) "");
                Uri shareUri = ShareHelper.getShareUri();
                Uri uri = builder.intent.getParcelableExtra("android.intent.extra.STREAM");
                if (uri == null) {
                    builder.streamUris = null;
                    builder.intent.putExtra("android.intent.extra.STREAM", shareUri);
                } else {
                    if (builder.streamUris == null) {
                        builder.streamUris = new ArrayList<>();
                    }
                    builder.streamUris.add(uri);
                    builder.streamUris.add(shareUri);
                }
                // Forces the image type after the stream extra is in place.
                builder.intent.setType("image/*");
                builder.getIntent().setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                builder.getIntent().addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ShareHelper.activity.startActivity(builder.getIntent());
            } else {
                ShareHelper.openPlayStore("com.google.android.apps.plus");
            }
            EventLogger.getInstance().logShare(new ShareEvent().putMethod("Google+"));
        }
    }

    /**
     * OK button of the missing-store alert; cancelling closes the alert.
     */
    static class DismissListener implements DialogInterface.OnClickListener {
        DismissListener() {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    public static void share(Bitmap bitmap, Activity targetActivity, String text) {
        activity = targetActivity;
        shareText = text;
        // Runtime permission checks apply only from API 23. Older versions grant storage access at
        // install time, so both checks pass there.
        boolean canRead = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (canRead) {
            boolean canWrite = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            if (canWrite) {
                String state = Environment.getExternalStorageState();
                // This also accepts read-only media, but the delete below further requires full
                // mount. So the old file is removed only from writable storage, and only when a
                // previous path exists.
                boolean storageAvailable = "mounted".equals(state) || "mounted_ro".equals(state);
                // Remove the image left over from the previous share
                if (storageAvailable && isExternalStorageMounted() && sharedFilePath != null) {
                    File oldFile = new File(sharedFilePath);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                // Storage that is not mounted gives null here. The dialog still opens, and the
                // listeners then work with a null path.
                sharedFilePath = saveBitmapToFile(bitmap);
                // A transparent window background means only the inflated layout's own drawing
                // shows.
                Dialog shareDialog = new Dialog(activity);
                shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // With attachToRoot false, the custom_dialog view only supplies layout params;
                // setContentView does the attaching.
                View content = activity.getLayoutInflater()
                        .inflate(R.layout.share_dialog, (ViewGroup) activity.findViewById(R.id.custom_dialog), false);
                shareDialog.setContentView(content);
                ImageView emailButton = (ImageView) content.findViewById(R.id.email);
                ImageView facebookButton = (ImageView) content.findViewById(R.id.fb);
                ImageView instagramButton = (ImageView) content.findViewById(R.id.insta);
                ImageView googlePlusButton = (ImageView) content.findViewById(R.id.googleplus);
                emailButton.setOnClickListener(new EmailShareListener());
                facebookButton.setOnClickListener(new FacebookShareListener());
                instagramButton.setOnClickListener(new InstagramShareListener());
                googlePlusButton.setOnClickListener(new GooglePlusShareListener());
                // Stored before show so that any listener can cancel it.
                dialog = shareDialog;
                shareDialog.show();
                return;
            }
        }
        // Reached only on API 23 and above with a permission missing, since older versions pass
        // both checks. 1000 is the request code handed back to the activity's permission result
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 1000);
        }
    }

    /**
     * Writes at JPEG quality 100 to one fixed file name at the external storage root, so each
     * share overwrites the same file. The path is returned whenever storage is mounted, even if
     * opening the stream failed. Null is returned only when storage is not mounted.
     */
    private static String saveBitmapToFile(Bitmap image) {
        String path = null;
        if (isExternalStorageMounted()) {
            File file = new File(Environment.getExternalStorageDirectory(), "share007.jpg");
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream only if it was opened; a close failure is printed, and the
                // path is returned anyway.
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            path = file.getAbsolutePath();
        }
        return path;
    }

    static Uri getShareUri() {
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // file, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, "com.pelvera.coolwallpapers", new File(sharedFilePath));
    }

    private static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * An app counts as installed only if the package manager returns a launch intent for it. An
     * installed app with no launcher activity counts as missing.
     */
    private static boolean isAppInstalled(String packageName) {
        return activity.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    static void openPlayStore(String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The market: scheme throws when no store app handles it, which
        // shows the alert instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("market://details?id=" + packageName));
            activity.startActivity(intent);
        } catch (Exception e) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage("Play store App is not installed.");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("Ok", new DismissListener());
            alertDialogBuilder.create().show();
        }
    }
}
