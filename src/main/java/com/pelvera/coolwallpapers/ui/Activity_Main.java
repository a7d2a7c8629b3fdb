/*
 * Runs the app's main screen, which holds a toolbar, a navigation drawer, one fragment container
 * and a banner ad. onCreate builds all of these in order. It sets up the toolbar and logo and
 * reads the launch intent. It may show a rating dialog whose feedback form is sent as a support
 * request. Then it wires the drawer toggle, puts Explore in the container on a first start, and
 * loads the ad. The drawerOpen flag, set by the toggle, makes onPrepareOptionsMenu hide toolbar
 * actions while the drawer is open. Drawer choices either swap the container's fragment onto the
 * back stack or start another activity.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.callbacks.SubscribeChangeCallback;
import com.pelvera.coolwallpapers.CategoryEvents.ShowExploreTabEvent;
import com.pelvera.coolwallpapers.events.SubscriptionsChangedEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public class Activity_Main extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ActivityCompat.OnRequestPermissionsResultCallback, SubscribeChangeCallback {

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Written only by drawerToggle's open and close callbacks and read by onPrepareOptionsMenu, so
     * it is false until the drawer is first opened.
     */
    private boolean drawerOpen;
    private NavigationView navigationView;
    private AdView adView;
    /**
     * The instance that onSaveInstanceState stores; choosing Explore in the drawer adds a fresh
     * ExploreFragment instead of reusing this one.
     */
    private ExploreFragment exploreFragment;
    private FragmentManager fragmentManager;
    /**
     * Used only for the first-start commit in onCreate; each drawer choice begins its own
     * transaction.
     */
    private FragmentTransaction fragmentTransaction;
    boolean openForYouTab;
    private FirebaseAnalytics analytics;

    @Override
    public final void onSubscribeChanged() {
        // The ids are reloaded before the event is posted, so handlers that run on the post can
        // read the new ids from ApplicationBase.
        ApplicationBase.loadSubscribedCategoryIds(true);
        EventBus.getDefault().post(new SubscriptionsChangedEvent());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        analytics = FirebaseAnalytics.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home button shows the drawer indicator; onOptionsItemSelected answers
        // android.R.id.home by opening the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // A show_logo value of exactly 1 blanks the text title so only the logo view shows; any
        // other value hides the logo view and keeps the default title.
        if (getResources().getInteger(R.integer.show_logo) == 1) {
            getSupportActionBar().setTitle("");
        } else {
            findViewById(R.id.actionBarLogo).setVisibility(View.GONE);
        }

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            try {
                // Only an extra of exactly 1 sets openForYouTab; a missing extra reads as 0, which is
                // false.
                openForYouTab = launchIntent.getIntExtra("intent_put_extra_open_recent", 0) == 1;
                // Posted whether or not the extra was present; any exception from reading the
                // intent is swallowed so it cannot stop the rest of onCreate.
                EventBus.getDefault().post(new ShowExploreTabEvent());
            } catch (Exception ignored) {
            }
        }
        // The threshold of 4 stars and the session count of 4 go to the dialog library, which
        // decides on each show() whether the dialog appears and whether a rating clears the
        // threshold.
        if (!ApplicationBase.getInstance().hasUserRated()) {
            RatingDialog.Builder ratingDialog = new RatingDialog.Builder(this);
            ratingDialog.threshold(4f);
            ratingDialog.session(4);
            ratingDialog.title(getString(R.string.new_rating_title));
            ratingDialog.formTitle(getString(R.string.new_rating_form_title));
            ratingDialog.formHint(getString(R.string.new_rating_form_hint));
            ratingDialog.formSubmitText(getString(R.string.new_rating_form_submit));
            ratingDialog.formCancelText(getString(R.string.new_rating_form_cancel));
            ratingDialog.negativeButtonText(getString(R.string.rating_later));
            ratingDialog.onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                @Override
                public final void onRatingSelected(float rating, boolean thresholdCleared) {
                    // The rating is stored whether or not thresholdCleared is true.
                    ApplicationBase.getInstance().setUserRating(rating);
                }
            });
            ratingDialog.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                @Override
                public final void onFormSubmitted(String comment) {
                    // The form text becomes the body of a support request with a fixed subject,
                    // tagged with the app's name.
                    analytics.logEvent("Feedback_Submitted", null);
                    RequestProvider provider = ZendeskConfig.INSTANCE.provider().requestProvider();
                    CreateRequest request = new CreateRequest();
                    request.setSubject("App Feedback");
                    request.setDescription(comment);
                    request.setTags(Arrays.asList(getString(R.string.app_name)));
                    provider.createRequest(request, new ZendeskCallback<CreateRequest>() {
                        @Override
                        public void onSuccess(CreateRequest result) {

                        }

                        @Override
                        public void onError(ErrorResponse error) {

                        }
                    });
                }
            });
            ratingDialog.build().show();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Besides animating the indicator, the overridden callbacks keep drawerOpen current and
        // rebuild the menu so it matches.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_opened, R.string.drawer_closed) {
            @Override
            public final void onDrawerOpened(View drawerView) {
                drawerOpen = true;
                // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which
                // reads the flag just set.
                invalidateOptionsMenu();
            }

            @Override
            public final void onDrawerClosed(View drawerView) {
                drawerOpen = false;
                invalidateOptionsMenu();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener is what routes open and close events into
        // the callbacks above.
        drawerLayout.setDrawerListener(drawerToggle);

        // Reuse order: the fragment found by tag, then the instance saved under the same key, and
        // a new one only if both are null. A recreated activity keeps the screens its fragment
        // manager restored, so only a first start puts Explore in the container.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        exploreFragment = (ExploreFragment) fragmentManager.findFragmentByTag("fragment_explore");
        if (savedInstanceState != null) {
            exploreFragment = (ExploreFragment) getSupportFragmentManager().getFragment(savedInstanceState, "fragment_explore");
        }
        if (exploreFragment == null) {
            exploreFragment = new ExploreFragment();
        }
        if (savedInstanceState == null) fragmentTransaction.replace(R.id.containerView, exploreFragment, "fragment_explore").commit();

        AdRequest adRequest;
        adView = (AdView) findViewById(R.id.adView);
        // A location goes into the ad request only when ApplicationBase has one; otherwise a plain
        // request is built.
        if (ApplicationBase.getInstance().getLastLocation() != null) {
            adRequest = new AdRequest.Builder().setLocation(ApplicationBase.getInstance().getLastLocation()).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        adView.loadAd(adRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads with getFragment, so a recreated activity gets
        // back this instance rather than a new one.
        getSupportFragmentManager().putFragment(outState, "fragment_explore", exploreFragment);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the drawer has restored its state, so the indicator matches whether the
        // drawer is open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Gives the action view the searchable configuration of this activity, so a query is
        // dispatched to whatever component that configuration names.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        if (searchView != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }
        // Search and the subscription filter are hidden while the drawer is open and shown again
        // once it closes.
        menu.findItem(R.id.menu_search).setVisible(!drawerOpen);
        // findItem returns null when the menu has no such item, and the catch absorbs the
        // resulting exception from setVisible.
        try {
            menu.findItem(R.id.menu_showsubscriptiononly).setVisible(!drawerOpen);
        } catch (Exception ignored) {
        }
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up or home button opens the drawer rather than navigating up.
            case android.R.id.home:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
            case R.id.menu_search:
                onSearchRequested();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes first on every choice, including those that start another activity.
        drawerLayout.closeDrawer(navigationView);
        // Each in-app screen replaces the container and goes on the back stack, so Back returns to
        // the screen that was shown before.
        if (menuItem.getItemId() == R.id.menu_explore) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.containerView, new ExploreFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }
        if (menuItem.getItemId() == R.id.menu_favourites) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Favourites and History share ImageListFragment and differ only in the first
            // argument, 0 or 1, plus their name and title resource.
            transaction.replace(R.id.containerView, ImageListFragment.newInstance(0, "Favourites", R.string.menu_fav));
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (menuItem.getItemId() == R.id.menu_history) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.containerView, ImageListFragment.newInstance(1, "History", R.string.menu_history));
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (menuItem.getItemId() == R.id.menu_settings) {
            Intent intent = new Intent(this, Activity_Preferences.class);
            startActivity(intent);
        } else if (menuItem.getItemId() == R.id.menu_rateapp) {
            // The market scheme is tried first; if no app handles it, ActivityNotFoundException
            // sends the same package id to the store's web page.
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (menuItem.getItemId() == R.id.menu_moreapp) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
        } else if (menuItem.getItemId() == R.id.menu_about) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.containerView, new AboutFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }
        // Returning false leaves no drawer item marked as selected.
        return false;
    }

}
