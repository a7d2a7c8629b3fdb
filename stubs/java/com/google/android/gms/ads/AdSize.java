// Stand-in for Google Mobile Ads' AdSize: a width and height (FULL_WIDTH means full width).
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
