/*
 * Wallpaper that also keeps a date.
 */
package com.pelvera.coolwallpapers.model;

public final class DatedWallpaper extends Wallpaper {
    private long date;

    /**
     * Unboxes the Long, so null throws NullPointerException.
     */
    public final void setDate(Long date) {
        this.date = date;
    }
}
