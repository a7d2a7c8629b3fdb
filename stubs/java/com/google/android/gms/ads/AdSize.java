// Stand-in for Google Mobile Ads' AdSize: a width and height (a width of -1 means full width).
package com.google.android.gms.ads;

public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
