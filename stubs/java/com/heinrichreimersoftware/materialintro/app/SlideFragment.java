// Stand-in for the intro-screen library's slide fragment base: canGoForward() says whether the user may go on.
package com.heinrichreimersoftware.materialintro.app;

import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {

    /** Whether the user may move past this slide; IntroActivity's Next does nothing while false. */
    public boolean canGoForward() {
        return true;
    }
}
