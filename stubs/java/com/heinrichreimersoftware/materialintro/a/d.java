// Stand-in for the intro-screen library's slide fragment base: a() says whether the user may go on.
package com.heinrichreimersoftware.materialintro.a;

import android.support.v4.app.Fragment;

public class d extends Fragment {

    /** Whether the user may move past this slide; IntroActivity's Next does nothing while false. */
    public boolean a() {
        return true;
    }
}
