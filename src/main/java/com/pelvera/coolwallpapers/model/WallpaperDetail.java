/*
 * Wallpaper with an added text label and integer rank.
 */
package com.pelvera.coolwallpapers.model;

public final class WallpaperDetail extends Wallpaper {
    public String label;
    public int rank;
}
