/*
 * Inflates the About screen, writes a fixed version label into it, and picks one of two analytics
 * status strings based on ApplicationBase.getAnalyticsAccepted(); the fragment also asks to add
 * items to the options menu.
 */
package com.pelvera.coolwallpapers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

public final class AboutFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with attachToRoot false returns the layout itself, and the fragment framework
        // then attaches it to the container.
        View inflatedLayout = layoutInflater.inflate(R.layout.about, viewGroup, false);
        setHasOptionsMenu(true);

        ((TextView) inflatedLayout.findViewById(R.id.tv_version)).setText("v5.0");

        TextView tvAnalytics = (TextView) inflatedLayout.findViewById(R.id.tvAnalytics);

        if (ApplicationBase.getAnalyticsAccepted()) {
            tvAnalytics.setText(getString(R.string.analytics_enabled));
        } else {
            tvAnalytics.setText(getString(R.string.analytics_disabled));
        }
        return inflatedLayout;
    }
}
