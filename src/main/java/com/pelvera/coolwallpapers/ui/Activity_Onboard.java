/*
 * Shows a step-by-step intro whose slides depend on the current state. A welcome slide and a
 * category-picking slide are added when the app is not niche and fewer than three categories are
 * subscribed. A storage-permission slide is added while write access is not granted. When write
 * access is already granted and either three subscriptions exist or the app is niche, the activity
 * finishes during onCreate. ApplicationBase's intro-mode flag is true from onCreate until finish
 * clears it. onSubscribeChanged reloads the subscriptions and posts refresh events only once the
 * count reaches three.
 */
package com.pelvera.coolwallpapers.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.callbacks.SubscribeChangeCallback;
import com.pelvera.coolwallpapers.CategoryEvents.RefreshCategoriesEvent;
import com.pelvera.coolwallpapers.events.SubscriptionsChangedEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.greenrobot.eventbus.EventBus;

public class Activity_Onboard extends IntroActivity implements SubscribeChangeCallback {
    private FirebaseAnalytics analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared again in finish, which every exit from this screen passes through.
        ApplicationBase.getInstance().setIntroMode(true);
        // navigation is inherited from IntroActivity; hiding back keeps the user moving forward
        // through the slides.
        navigation.back.setVisibility(View.INVISIBLE);

        analytics = FirebaseAnalytics.getInstance(this);

        // Niche apps never get the category slides, whatever the subscription count.
        if (!getResources().getBoolean(R.bool.is_niche_app)) {
            if (ApplicationBase.getInstance().getSubscribedCount() < 3) {
                SimpleSlide.Builder sampleSlide = new SimpleSlide.Builder()
                        .title(R.string.onboard_welcome_title)
                        .description(R.string.onboard_welcome_description)
                        .image(R.drawable.logo_shadow)
                        .background(R.color.colorPrimary)
                        .backgroundDark(R.color.colorPrimaryDark)
                        .layout(R.layout.onboard_simple);
                addSlide(sampleSlide.build());

                FragmentSlide.Builder fragment = new FragmentSlide.Builder()
                        .background(R.color.colorPrimary)
                        .backgroundDark(R.color.colorPrimaryDark)
                        .fragment(new OnboardCategoryFragment());
                addSlide(fragment.build());
            }
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Through the permissions list, the intro library asks for write access when the user
            // tries to move past this slide.
            SimpleSlide.Builder sampleSlide = new SimpleSlide.Builder()
                    .title(R.string.onboard_media_write_title)
                    .description(R.string.onboard_media_write_description)
                    .background(R.color.colorPrimary)
                    .backgroundDark(R.color.colorPrimaryDark)
                    .layout(com.heinrichreimersoftware.materialintro.R.layout.mi_fragment_simple_slide)
                    .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            addSlide(sampleSlide.build());
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The same three-subscription threshold as above; with it met or a niche app, and the
            // permission granted, no slide was added, so the screen closes straight away.
            if (ApplicationBase.getInstance().getSubscribedCount() >= 3 || getResources().getBoolean(R.bool.is_niche_app)) {
                ApplicationBase.getInstance().setIntroMode(false);
                finish();
            }
        }
    }

    @Override
    public final void onSubscribeChanged() {
        ApplicationBase.loadSubscribedCategoryIds(true);
        // Below three subscriptions nothing is posted, so other screens refresh only once the
        // onboarding minimum is reached.
        if (ApplicationBase.getInstance().getSubscribedCount() >= 3) {
            EventBus.getDefault().post(new SubscriptionsChangedEvent());
            EventBus.getDefault().post(new RefreshCategoriesEvent());
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, including the early one in onCreate, so the completion event and
        // the cleared flag happen on each path.
        analytics.logEvent("OnBoard_Complete",null);
        ApplicationBase.getInstance().setIntroMode(false);
        super.finish();
    }
}
