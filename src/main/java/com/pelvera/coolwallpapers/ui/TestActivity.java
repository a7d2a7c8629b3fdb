/*
 * Test screen that shows its layout and initialises the Mobile Ads SDK with a fixed application id
 * string.
 */
package com.pelvera.coolwallpapers.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");


    }
}
