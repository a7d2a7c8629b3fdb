/*
 * Shows wallpaper search results in a grid, fetched page by page from a URL built from
 * CategoryEvents.searchUrl. onCreate sets up the toolbar, banner ad, grid and listeners, then
 * reads the launching intent. A search intent starts the first SearchTask with a progress dialog,
 * while a view intent is re-sent as a fresh intent and this screen closes. Scrolling near the end
 * runs more SearchTasks that append to the shared items list; the adapter is built over that list
 * on the first result and told about the new rows afterwards. Tapping an image caches its bitmap
 * by position and opens Activity_Detail with a shared-element transition.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.CategoryEvents;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.EndlessScrollListener;
import com.pelvera.coolwallpapers.ItemClickSupport;
import com.pelvera.coolwallpapers.NetworkUtils;
import com.pelvera.coolwallpapers.adapter.WallpaperAdapter;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SearchResults extends AppCompatActivity {

    /**
     * Static and reused for every click; each tap overwrites the position, selected_image and
     * swatch_rgb extras before the detail screen starts.
     */
    static Intent detailIntent = null;
    Toolbar toolbar;
    NetworkUtils networkHelper;
    public DatabaseHelper dataStore;
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    /**
     * Backing list shared by the adapter and the span lookup; it mixes wallpapers with ad
     * placeholders (id -999), so positions count both.
     */
    List<Wallpaper> items;
    private GridLayoutManager gridLayoutManager;

    /**
     * Search text from the launching intent; later pages reuse it in their URLs, and it is sent
     * with the analytics search event.
     */
    String query;
    int imageWidth;
    private AdView adView;
    private FirebaseAnalytics analytics;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ApplicationBase ab = (ApplicationBase) getApplication();
        // Reports a screen view on every resume, not only when the activity is first created.
        ab.sendScreenView("Search Results");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_search);
        setTitle(getString(R.string.search_results));
        analytics = FirebaseAnalytics.getInstance(this);
        detailIntent = new Intent(this, Activity_Detail.class);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dataStore = new DatabaseHelper(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        items = new ArrayList<>();


        networkHelper = new NetworkUtils(getApplicationContext());
        networkHelper = new NetworkUtils(this);

        final Resources resources = this.getResources();
        // The column count comes from ApplicationBase, and a span size of 1 puts one wallpaper in
        // each column.
        gridLayoutManager = new GridLayoutManager(this, ApplicationBase.getImagesPerRow());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad placeholders (id -999) span the whole row
                if (items.get(position).id == -999) {
                    return resources.getInteger(R.integer.images_per_row);
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // With zero dip the spacing is 0 px, so imageWidth is the screen width split evenly: for
        // example, 1080 px with 3 per row gives 360 px per image.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics());

        imageWidth = (int) ((networkHelper.getScreenWidth() - ApplicationBase.getImagesPerRow() * spacing) / ApplicationBase.getImagesPerRow());

        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The offset counts the images already requested: page 2 with 20 images per call
                // gives 40. These pages use SearchTask(false), so no progress dialog appears, and
                // nothing is requested while offline.
                int offset = ApplicationBase.getInstance().getImagesPerCall() * page;
                if (NetworkUtils.isNetworkAvailable(Activity_SearchResults.this)) {
                    new SearchTask(false).execute(new String[]{String.format(CategoryEvents.searchUrl, Uri.encode(query), offset)});
                }
            }
        });

        //Create click listeners

        ItemClickSupport.get(recyclerView).itemClickListener = new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Wallpaper item = adapter.getItem(position);

                detailIntent.putExtra("position", position);
                detailIntent.putExtra("selected_image", item);
                detailIntent.putExtra("swatch_rgb", item.swatchColour);

                ImageView cover = (ImageView) v.findViewById(R.id.image);

                // When the clicked view does not contain the image, its parent is searched
                // instead.
                if (cover == null) {
                    cover = (ImageView) ((View) v.getParent()).findViewById(R.id.image);
                }

                // On Lollipop and later, clearing the transition-group flag on the image's parent
                // lets the ImageView move as its own shared element rather than as part of its
                // container.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (cover != null && cover.getParent() != null) {
                        ((ViewGroup) cover.getParent()).setTransitionGroup(false);
                    }
                }
                // The detail screen opens only if the image has a drawable, and the cast below
                // expects that drawable to be a BitmapDrawable; otherwise the tap does nothing.
                if (cover != null && cover.getDrawable() != null) {
                    Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap(); //Ensure bitmap is not null and not recycled
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    // The bitmap is keyed by the adapter position, the same number sent as the
                    // "position" extra.
                    ApplicationBase.bitmapCache.put(position, bitmap);
                    // Scene transitions pair views by transition name, so "cover" must match the
                    // name of the receiving view in the detail screen.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Activity_SearchResults.this, cover, "cover");
                    // Launch the detail view passing the required params
                    startActivity(detailIntent, options.toBundle());
                }
            }
        };

        ItemClickSupport.get(recyclerView).itemClickListener = new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Wallpaper item = adapter.getItem(position);

                detailIntent.putExtra("position", position);
                detailIntent.putExtra("selected_image", item);
                detailIntent.putExtra("swatch_rgb", item.swatchColour);

                ImageView cover = (ImageView) v.findViewById(R.id.image);

                if (cover == null) {
                    cover = (ImageView) ((View) v.getParent()).findViewById(R.id.image);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (cover != null && cover.getParent() != null) {
                        ((ViewGroup) cover.getParent()).setTransitionGroup(false);
                    }
                }
                if (cover != null && cover.getDrawable() != null) {
                    Bitmap bitmap = ((BitmapDrawable) cover.getDrawable()).getBitmap(); // Ensure bitmap is not NULL or recycled
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    ApplicationBase.bitmapCache.put(position, bitmap);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Activity_SearchResults.this, cover, "cover");
                    // Launch the detail view passing the required params
                    startActivity(detailIntent, options.toBundle());
                }

            }
        };

        //Searching functionality
        Intent intent = getIntent();
        // A search intent clears the list and loads the first page at offset "0" with a progress
        // dialog; while offline nothing loads and the grid stays empty.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            items.clear();
            if (NetworkUtils.isNetworkAvailable(this)) {
                new SearchTask(true).execute(new String[]{String.format(CategoryEvents.searchUrl, Uri.encode(query), "0")});
            }

        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // A view intent is forwarded as a new intent carrying only its action and data, and
            // this screen closes without showing results.
            Uri data = intent.getData();
            String action = intent.getAction();
            //making a copy of the intent
            Intent viewIntent = new Intent(action);
            viewIntent.setData(data);
            startActivity(viewIntent);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true; any other item goes to the superclass, and its answer is
        // returned.
        boolean retval = true;
        switch (item.getItemId()) {
            case R.id.menu_search:
                onSearchRequested();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    /**
     * Downloads one results page on a worker thread and merges it into items on the main thread.
     * showProgress decides whether the non-cancelable dialog is shown; the dialog is created
     * either way and dismissed only if it is showing.
     */
    private final class SearchTask extends AsyncTask {
        ProgressDialog progressDialog;
        Boolean showProgress;

        public SearchTask(boolean showdialog) {
            this.showProgress = showdialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Activity_SearchResults.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            if (showProgress) progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] urls) {
            // The URL arrives as the first element of a String array; the raw response text, which
            // may be null or empty, is passed on to onPostExecute.
            return NetworkUtils.downloadString(((String[]) urls)[0]);
        }

        @Override
        protected void onPostExecute(Object json) {
            String _json = (String) json;
            super.onPostExecute(_json);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty or failed first download closes the whole screen; a later page keeps what is
            // shown.
            if (_json == null || _json.length() == 0) {
                if (adapter == null) finish();
                return;
            }

            // previousSize marks where this page's rows begin, for the range notification below.
            int previousSize = items.size();
            try {
                JSONObject jObject = new JSONObject(_json);
                JSONArray resultsSet;

                resultsSet = jObject.getJSONArray("MaterialWallpaper");

                for (int j = 0; j < resultsSet.length(); j++) {
                    JSONObject jo = resultsSet.getJSONObject(j);
                    Wallpaper item = new Wallpaper();

                    item.fileName = jo.getString("images");

                    // skip entries without categories
                    if (!jo.getString("cid").matches("null")) {

                        // The cid value is split on commas with any whitespace around them, so "3,
                        // 7 ,12" becomes 3, 7 and 12.
                        List<String> myList = Arrays.asList(jo.getString("cid").split("\\s*,\\s*"));
                        List<Integer> listIntegers = new ArrayList<Integer>();

                        for (int i = 0; i < myList.size(); i++) {
                            listIntegers.add(Integer.parseInt(myList.get(i)));
                        }

                        item.categories = listIntegers;

                        item.downloadCount = jo.getInt("download_count");
                        item.id = jo.getInt("imgid");
                        items.add(item);
                    }

                    // insert an ad placeholder at fixed positions
                    if (items.size() == 12 || items.size() == 154) {
                        Wallpaper adWallpaper = new Wallpaper();
                        adWallpaper.id = -999;
                        items.add(adWallpaper);
                    }
                }
            } catch (JSONException je) {
                // A parse error ends the loop, but rows added before it stay in the list and are
                // still shown below.
                je.printStackTrace();
            } finally {
                // Logged in finally, so every non-empty response sends a search event; its value
                // is the total list size, including earlier pages and ad placeholders.
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
                params.putInt(FirebaseAnalytics.Param.VALUE, items.size());
                analytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);
            }


            // The first non-empty result builds the adapter over items; later pages only report
            // the inserted range. For example, previousSize 24 and 44 rows now notifies 20 rows
            // starting at position 24.
            if (adapter == null) {
                adapter = new WallpaperAdapter(items, Activity_SearchResults.this, imageWidth);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyItemRangeInserted(previousSize, items.size() - previousSize);
            }

        }

    }
}
