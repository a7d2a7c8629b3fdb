/*
 * Opens the wallpaper passed in the intent as "selected_image". It shows at once the thumbnail the
 * grid stored in ApplicationBase.bitmapCache under "position", while Picasso loads the full image
 * over it. The buttons act on whatever bitmap the ImageView holds when clicked, so set, download
 * and share use the thumbnail until the full image has arrived. When download must first ask for
 * the storage permission, the work resumes in onRequestPermissionsResult.
 */
package com.pelvera.coolwallpapers.ui;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.crash.reporting.CrashLogger;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.pelvera.coolwallpapers.util.ShareHelper;
import com.squareup.picasso.Picasso;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one wallpaper, first the grid's thumbnail (shared element "cover"), then the full image.
 * It can be favourited, set as the wallpaper, downloaded or shared; setting and downloading go
 * into the history.
 */
public class Activity_Detail extends AppCompatActivity implements View.OnClickListener {
    private Wallpaper wallpaper;
    private ImageView image;
    private DatabaseHelper database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("selected_image");
        database = new DatabaseHelper(this);
        image = (ImageView) findViewById(R.id.image);
        ViewCompat.setTransitionName(image, "cover");
        // Defaults to 0, a fully transparent colour, when no swatch was passed.
        image.setBackgroundColor(getIntent().getIntExtra("swatch_rgb", 0));
        // A missing position reads -1, which finds nothing, so the full image then loads without a
        // placeholder.
        Bitmap thumbnail = ApplicationBase.bitmapCache.get(getIntent().getIntExtra("position", -1));
        if (thumbnail != null) {
            image.setImageBitmap(thumbnail);
            // Using the thumbnail as the placeholder keeps it on screen until Picasso delivers the
            // full image.
            Picasso.with(this).load(wallpaper.getImageUrl()).placeholder(new BitmapDrawable(getResources(), thumbnail)).into(image);
        } else {
            Picasso.with(this).load(wallpaper.getImageUrl()).into(image);
        }
        for (int id : new int[]{R.id.btn_favourite, R.id.btn_set, R.id.btn_download, R.id.btn_share}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private Bitmap shownBitmap() {
        // A drawable that is not a BitmapDrawable, or no drawable, counts as not loaded.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    @Override
    public void onClick(View view) {
        Bitmap bitmap = shownBitmap();
        int id = view.getId();
        // Favouriting needs no bitmap, so it is handled before the bitmap test that guards the
        // other three buttons.
        if (id == R.id.btn_favourite) {
            boolean added = database.toggleFavourite(wallpaper);
            Toast.makeText(this, added ? R.string.favourite_added : R.string.favourite_removed, Toast.LENGTH_SHORT).show();
        } else if (bitmap == null) {
            Toast.makeText(this, R.string.image_not_loaded, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btn_set) {
            try {
                WallpaperManager.getInstance(this).setBitmap(bitmap);
                // The history row is written only after setBitmap returned without an exception.
                database.addHistory(wallpaper, 1);
                Toast.makeText(this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                CrashLogger.logException(e);
            }
        } else if (id == R.id.btn_download) {
            download(bitmap);
        } else if (id == R.id.btn_share) {
            ShareHelper.share(bitmap, this, wallpaper.getImageUrl());
        }
    }

    private void download(Bitmap bitmap) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1001 ties the answer back to download in onRequestPermissionsResult;
            // nothing is saved on this call.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The file takes the wallpaper's fileName in the public Pictures folder, and an existing
        // file of that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, wallpaper.fileName))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            database.addHistory(wallpaper, 2);
            Toast.makeText(this, R.string.wallpaper_downloaded, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            CrashLogger.logException(e);
        }
    }

    /** After the storage permission was granted, the share (1000) or download (1001) goes on. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the bitmap is read again here, so the image shown
        // at this moment is the one shared or saved.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || shownBitmap() == null) return;
        if (requestCode == 1000) ShareHelper.share(shownBitmap(), this, wallpaper.getImageUrl());
        if (requestCode == 1001) download(shownBitmap());
    }
}
