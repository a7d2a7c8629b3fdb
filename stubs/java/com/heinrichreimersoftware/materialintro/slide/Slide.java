// Stand-in for the intro-screen library's slide type: what IntroActivity needs to show one page.
package com.heinrichreimersoftware.materialintro.slide;

import android.support.v4.app.Fragment;

public class Slide {
    private final Fragment fragment;
    private final int background;
    private final int backgroundDark;
    private final String[] permissions;

    Slide(Fragment fragment, int background, int backgroundDark, String[] permissions) {
        this.fragment = fragment;
        this.background = background;
        this.backgroundDark = backgroundDark;
        this.permissions = permissions;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /** Colour resource of the page background; 0 for none. */
    public int getBackground() {
        return background;
    }

    /** Colour resource of the status bar; 0 for none. */
    public int getBackgroundDark() {
        return backgroundDark;
    }

    /** Permissions asked for before the user may go on; null for none. */
    public String[] getPermissions() {
        return permissions;
    }
}
