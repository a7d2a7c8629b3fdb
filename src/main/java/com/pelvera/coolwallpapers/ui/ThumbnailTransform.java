/*
 * Picasso transformation that centre-crops a bitmap to a square whose side is the shorter edge;
 * one shared instance is handed out, and the fixed key keeps cached results of this crop apart
 * from uncropped images.
 */
package com.pelvera.coolwallpapers.ui;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a grid thumbnail to a centred square, as the square grid cells show it.
 */
public final class ThumbnailTransform implements Transformation {
    private static final ThumbnailTransform instance = new ThumbnailTransform();

    public static ThumbnailTransform getInstance() {
        return instance;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size == source.getWidth() && size == source.getHeight()) {
            return source;
        }
        // For a 400x300 source the side is 300, so the crop starts at x=(400-300)/2=50, y=0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        source.recycle();
        return square;
    }

    @Override
    public String key() {
        return "square";
    }
}
