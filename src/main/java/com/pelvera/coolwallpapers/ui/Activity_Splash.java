/*
 * Splash screen that initialises ads and analytics, then syncs the locally stored categories with
 * a downloaded list before moving on. onCreate reports the init timing, starts loadStartTime, and
 * either runs CategoryFetchTask or, when offline, shows a toast and continues at once. The task
 * downloads and parses the category JSON on a worker thread and writes inserts, updates and
 * deletions through categoryStore. launchNextScreen then reports the load time and starts the main
 * screen, adding the onboarding screen in intro mode.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.NetworkUtils;
import com.pelvera.coolwallpapers.model.Category;
import com.crash.reporting.CrashLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Splash extends AppCompatActivity {

    /**
     * Snapshot of the stored categories, taken before this fetch changes anything; used only to
     * decide which ones to delete.
     */
    private List<Category> existingCategories;
    /**
     * Categories parsed from the download; parsing only appends to this list and never clears it.
     */
    private List<Category> categories;

    private FirebaseAnalytics analytics;
    private DatabaseHelper categoryStore;
    private long loadStartTime;

    DatabaseHelper pendingStore = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        analytics = FirebaseAnalytics.getInstance(this);

        // Measures only the setup up to the first timing hit below.
        long initStartTime = SystemClock.elapsedRealtime();
        categories = new ArrayList<Category>();
        categoryStore = new DatabaseHelper(this);


        ApplicationBase.getInstance().sendScreenView("SplashScreen");
        ((TextView) findViewById(R.id.textView2)).setText("v5.0");

        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        ApplicationBase.getTracker().send(new HitBuilders
                .TimingBuilder()
                .setCategory("Splashscreen")
                .setValue(SystemClock.elapsedRealtime() - initStartTime)
                .setVariable("load")
                .setLabel("Init")
                .build());


        // Restarted here, so the "Category Load" timing covers fetching and syncing, or just the
        // toast on the offline path.
        loadStartTime = SystemClock.elapsedRealtime();
        ApplicationBase.initTracker();

        //Fetch the categories from the server - Ensure you are connected to the internet
        if (NetworkUtils.isNetworkAvailable(this)) {

            new CategoryFetchTask().execute(new String[]{"http://catalog.example/api3.php"});

        } else {
            analytics.logEvent("No_Network", null);
            Toast.makeText(Activity_Splash.this, R.string.error_no_internet_connection, Toast.LENGTH_LONG).show();
            launchNextScreen();

        }
    }

    /**
     * Reached once per launch, either from the offline branch or after the fetch task, whatever
     * its outcome.
     */
    private void launchNextScreen() {
        ApplicationBase.getTracker().send(new HitBuilders
                .TimingBuilder()
                .setCategory("Splashscreen")
                .setValue(SystemClock.elapsedRealtime() - loadStartTime)
                .setVariable("load")
                .setLabel("Category Load")
                .build());

        // In intro mode the main screen starts first and the onboarding screen opens on top of it;
        // only the other branch finishes the splash.
        if (ApplicationBase.getInstance().isIntroMode()) {
            //show the on-screen intro.
            Intent i1=new Intent(this,Activity_Main.class);
            this.startActivity(i1);

            Intent i=new Intent(this,Activity_Onboard.class);
            this.startActivity(i);

        } else {

            Intent i = new Intent(this, Activity_Main.class);
            this.startActivity(i);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class CategoryFetchTask extends AsyncTask {
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return fetchCategories((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Runs on the main thread whether the fetch succeeded, found no data or failed.
            launchNextScreen();


        }

        /**
         * Returns null on every path; its effects are the database writes and the refresh time.
         */
        private String fetchCategories(String... strings) {

            String json = NetworkUtils.downloadString(strings[0]);

            if (json == null || json.length() == 0) {
                analytics.logEvent("Category_Fetch_No_Records", null);
                return null;
            }

            // On a parse error, as with no data, the local categories and the refresh time are
            // left unchanged.
            try {
                JSONObject jObject = new JSONObject(json);
                JSONArray resultsSet = jObject.getJSONArray("MaterialWallpaper");
                for (int j = 0; j < resultsSet.length(); j++) {

                    JSONObject jo = resultsSet.getJSONObject(j);
                    // Each entry maps cat_name, cid, images, image_count and estgendpref into a
                    // Category; a missing key throws and ends the whole parse.
                    Category item = new Category();
                    item.title = jo.getString("cat_name");
                    item.id = jo.getInt("cid");
                    item.description = jo.getString("images");
                    item.imageCount = jo.getInt("image_count");
                    item.subtitle = jo.getString("estgendpref");
                    categories.add(item);
                }
            } catch (Exception je) {
                // Entries parsed before the failure stay in categories, but nothing is written to
                // the database.
                CrashLogger.logException(je);
                return null;

            }

            try {
                existingCategories = categoryStore.getCategories();

                // On the first run every category is inserted. A positive auto-subscribed id makes
                // that category subscribed and switches on subscribed-only mode.
                if (existingCategories.size() == 0) {

                    //insert the new categories downloaded
                    int autoSubscribedId = ApplicationBase.getInstance().getAutoSubscribedId();
                    // Zero or a negative id means no category is auto-subscribed.
                    if (autoSubscribedId > 0) {
                        ApplicationBase.setShowSubscribedOnly(true);
                    }
                    for (Category c : categories) {
                        if (autoSubscribedId > 0) {
                            if (c.id == autoSubscribedId) {
                                c.subscribed = true;
                            }
                        }
                        categoryStore.insertCategory(c);
                    }


                } else {
                    //Add the missing categories and update the changed ones
                    for (Category c : categories) {
                        // Categories are matched by cid. New ones are inserted, and the stored
                        // imageCount follows the server's image_count.
                        Category existing = categoryStore.getCategory(c.id);
                        // A category not found locally is inserted as downloaded.
                        if (existing == null) {
                            //Insert the category with sort order present
                            categoryStore.insertCategory(c);
                        } else {

                            // When the server count drops, the stored count is lowered silently;
                            // when it grows, the count is raised and isNew is set. Stored 40 and
                            // server 45 saves 45 marked new, stored 40 and server 38 saves 38, and
                            // equal counts write nothing.
                            if (existing.imageCount > c.imageCount) {
                                existing.imageCount = c.imageCount;
                                categoryStore.updateCategory(existing);
                            } else if (existing.imageCount < c.imageCount) {
                                existing.isNew = true;
                                existing.imageCount = c.imageCount;
                                categoryStore.updateCategory(existing);
                            }
                        }
                    }

                    boolean foundCategory;
                    //Delete the categories missing from the remote json
                    for (Category e : existingCategories) {
                        foundCategory = false;
                        for (Category c : categories) {
                            if (e.id == c.id) {
                                foundCategory = true;
                            }
                        }
                        if (foundCategory == false) {
                            //Delete the category from the local store
                            categoryStore.deleteCategory(e.id);
                        }

                    }
                }

            } catch (Exception e) {
                // A database error is logged and the remaining steps are skipped, but the refresh
                // time below is still set.
                CrashLogger.logException(e);

            }

            // Set after any parsed download, even if the database steps failed.
            ApplicationBase.setServerRefreshTime();

            return null;
        }
    }


}
