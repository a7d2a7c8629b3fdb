// Stand-in for the intro-screen library's slide type: what IntroActivity needs to show one page.
package com.heinrichreimersoftware.materialintro.slide;

import android.support.v4.app.Fragment;

public interface Slide {
    Fragment getFragment();

    /** Colour resource of the page background; 0 for none. */
    int getBackground();

    /** Colour resource of the status bar; 0 for none. */
    int getBackgroundDark();

    /** Permissions asked for before the user may go on; null for none. */
    String[] getPermissions();
}
