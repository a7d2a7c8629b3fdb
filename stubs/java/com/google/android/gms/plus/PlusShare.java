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
        public final Intent intent;
        /** Streams to share; with any in it the Intent becomes ACTION_SEND_MULTIPLE. */
        public ArrayList<Uri> streamUris;

        public Builder(Activity activity) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.google.android.apps.plus");
        }

        public Intent getIntent() {
            if (streamUris != null && !streamUris.isEmpty()) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streamUris);
            }
            return intent;
        }
    }
}
