// Stand-in for Google+ sharing's PlusShare: its Builder makes a plain share Intent aimed at the Google+ app.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        /** The share Intent being built. */
        public final Intent a;
        /** Streams to share; with any in it the Intent becomes ACTION_SEND_MULTIPLE. */
        public ArrayList<Uri> b;

        public Builder(Activity activity) {
            a = new Intent(Intent.ACTION_SEND);
            a.setPackage("com.google.android.apps.plus");
        }

        public Intent a() {
            if (b != null && !b.isEmpty()) {
                a.setAction(Intent.ACTION_SEND_MULTIPLE);
                a.putParcelableArrayListExtra(Intent.EXTRA_STREAM, b);
            }
            return a;
        }
    }
}
