/*
 * A screen that shows one wallpaper category as a grid under a collapsing toolbar, paging its
 * images in from a web service as the user scrolls. onCreate reads the category id and name from
 * the launching intent, colours the toolbar and status bar from the stored category, and starts
 * the first LoadImagesTask. That task parses the JSON reply into the shared images list and either
 * creates the adapter or announces the new rows. Tapping a tile opens the detail screen with a
 * shared-element transition. The star menu item toggles the category's subscription in the
 * database, and the back press hands back whether that happened.
 */
package com.pelvera.coolwallpapers.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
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
import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.crash.reporting.CrashLogger;
import com.crash.reporting.CustomEvent;
import com.crash.reporting.EventLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CategoryImages extends AppCompatActivity {

    /**
     * Static and created anew in every onCreate; each tap overwrites its position, image and
     * swatch extras before starting the detail screen.
     */
    private static Intent detailIntent = null;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    int statusBarColor;
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    List<Wallpaper> images;
    NetworkUtils deviceUtils;
    int imageWidth;
    private GridLayoutManager layoutManager;
    private Category category;
    private ImageView backdrop;
    private CoordinatorLayout coordinatorLayout;
    private AdView adView;
    private MenuItem subscribeItem;
    /**
     * Set only when a subscribe or unsubscribe actually goes through; onBackPressed returns it so
     * the caller can tell whether anything changed.
     */
    private boolean subscriptionChanged;
    Intent intent;


    /**
     * Scratch buffer for hue, saturation and value, reused when darkening the status bar colour.
     */
    float[] hsv = new float[3];

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_images);


        intent = getIntent();

        // send screen view
        if (intent.getStringExtra("selected_cat_name") != null) {
            ApplicationBase.getInstance().sendScreenView("Category View: " + intent.getStringExtra("selected_cat_name"));
        } else {
            ApplicationBase.getInstance().sendScreenView("Category View: UNKNOWN CATEGORY");
            CrashLogger.logException(new Exception("Category name passed in intent is null"));
        }
        subscriptionChanged = false;
        // Built here because it needs this activity as its context; the click listener below only
        // fills in extras.
        detailIntent = new Intent(this, Activity_Detail.class);
        /* Collapsing Toolbar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.inflateMenu(R.menu.category_image_list);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (intent.getStringExtra("selected_cat_name") != null) {
            try {
                // The intent carries a key, which ApplicationBase maps to a display title; a
                // failed lookup is logged and the toolbar keeps its default title.
                String categoryName = ApplicationBase.getInstance().getCategoryName(intent.getStringExtra("selected_cat_name"));
                collapsingToolbar.setTitle(categoryName);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        backdrop = (ImageView) findViewById(R.id.heading_backdrop);

        if (category == null)
            try {
                DatabaseHelper db = new DatabaseHelper(Activity_CategoryImages.this);
                // A missing id extra falls back to 0; any failure in this block, including a null
                // category, is logged and the default colours remain.
                category = db.getCategory(intent.getIntExtra("selected_cat_id", 0));
                backdrop.setBackgroundColor(category.getBackgroundColor());
                collapsingToolbar.setStatusBarScrimColor(category.getBackgroundColor());
                collapsingToolbar.setContentScrimColor(category.getBackgroundColor());
                toolbar.setTitleTextColor(category.textColour);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusBarColor = category.getBackgroundColor();
                    Color.colorToHSV(statusBarColor, hsv);
                    // Scaling the value by 0.9 darkens the colour, so a value of 1.0 becomes 0.9
                    // and the status bar sits a shade below the toolbar scrim.
                    hsv[2] *= 0.9f; // value component
                    statusBarColor = Color.HSVToColor(hsv);
                    getWindow().setStatusBarColor(statusBarColor);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        images = new ArrayList<>();
        deviceUtils = new NetworkUtils(this);
        final Resources resources = getResources();

        // The span count comes from ApplicationBase, while the spacer span below reads the
        // images_per_row integer resource.
        layoutManager = new GridLayoutManager(this, ApplicationBase.getImagesPerRow());


        // spacer items (id -999) span the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Spacer entries take every column so they sit on a row of their own; every real
                // image takes one cell.
                return images.get(position).id == -999 ? resources.getInteger(
                        R.integer.images_per_row) : 1;
            }
        });

        // The gap is 0 dip, so space is always 0 and the margin term drops out of the width
        // formula.
        float space = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0f,
                resources.getDisplayMetrics());
        // With a 1080 px screen and 3 per row this gives (1080 - 0 * 4) / 3 = 360 px per tile,
        // truncated to an int.
        imageWidth = (int) ((deviceUtils.getScreenWidth() - (space * ((ApplicationBase.getImagesPerRow()) + 1))) / (ApplicationBase.getImagesPerRow()));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (NetworkUtils.isNetworkAvailable(Activity_CategoryImages.this))
                //get more data starting with count next to total count and retrieve next page records.
                {
                    // The offset is the page number times the images per call, so with 30 per call
                    // page 2 requests from offset 60; nothing is fetched while offline.
                    new LoadImagesTask().execute(new String[]{String.format(CategoryEvents.categoryImagesUrl, intent.getIntExtra("selected_cat_id", 0),
                            current_page * ApplicationBase.getInstance().getImagesPerCall())});
                }
            }

        });
        ItemClickSupport.get(recyclerView).itemClickListener =
                new ItemClickSupport.ItemClickListener() {
                    @Override
                    public void onItemClicked(final int position, View v) {
                        // The position comes from the grid, so it also indexes spacer entries in
                        // the images list.
                        final Wallpaper obj = adapter.getItem(position);
                        detailIntent.putExtra("position", position);
                        detailIntent.putExtra("selected_image", obj);
                        detailIntent.putExtra("swatch_rgb", obj.swatchColour);
                        ImageView imageView = (ImageView) v.findViewById(R.id.image);
                        // If the tapped view has no image child, its parent is searched for one.
                        if (imageView == null) {
                            imageView = (ImageView) ((View) v.getParent()).findViewById(R.id.image);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Disabling transition grouping on the parent lets the image itself,
                            // not the whole cell, act as the shared element.
                            if (imageView != null && imageView.getParent() != null) {
                                ((ViewGroup) imageView.getParent()).setTransitionGroup(false);

                            }
                        }
                        if (imageView != null) {
                            if (imageView.getDrawable() != null) {
                                // The bitmap is cached under the grid position so the detail
                                // screen can show it at once; the detail screen opens only when
                                // the image has a drawable holding a bitmap that is not recycled.
                                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    ApplicationBase.bitmapCache.put(position, bitmap);
                                    ActivityOptionsCompat options =
                                            ActivityOptionsCompat.makeSceneTransitionAnimation(Activity_CategoryImages.this,
                                                    imageView,
                                                    "cover");
                                    startActivity(detailIntent, options.toBundle());
                                }

                            }
                        }
                    }
                };
        //Download and Set category image
        Picasso.with(this).load("https://images.example/upload/category/" + category.description).placeholder(category.getDrawableResId()).into(backdrop);

        // Initial load data

        images.clear();
        // The first page is requested with offset "0"; when offline nothing loads and the grid
        // stays empty.
        if (NetworkUtils.isNetworkAvailable(Activity_CategoryImages.this)) {
            new LoadImagesTask().execute(new String[]{String.format(CategoryEvents.categoryImagesUrl,
                    intent.getIntExtra("selected_cat_id", 0),
                    "0")});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.category_image_list, menu);
        // A filled star means the category is subscribed, an outlined star means not.
        subscribeItem = menu.findItem(R.id.menu_subscribe);
        // The star reflects the in-memory flag, which onOptionsItemSelected keeps in step with the
        // database.
        if (category.subscribed) {
            subscribeItem.setIcon(R.drawable.ic_star_white_24dp);
        } else {
            subscribeItem.setIcon(R.drawable.ic_star_border_white_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // Stored as RESULT_OK even when nothing changed; the extra tells the caller which case it
        // is.
        resultIntent.putExtra("subscriptionChanged", this.subscriptionChanged);
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean unsubscribeRefused = false;
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button goes through the same path as back, so the result extra is set
                // here too.
                onBackPressed();
                return true;
            case R.id.menu_search:
                onSearchRequested();
                return true;
            case R.id.menu_subscribe:
                Snackbar confirmation = null;
                // Subscribing is always allowed: it logs an event, fills the star, writes the flag
                // and prepares a long confirmation.
                if (!category.subscribed) {
                    CustomEvent subscribeEvent = new CustomEvent("Category Subscription").putCustomAttribute("Category", category.id).putCustomAttribute("Method", "Category Image Screen");
                    EventLogger.getInstance().logCustom(subscribeEvent);
                    subscribeItem.setIcon(R.drawable.ic_star_white_24dp);
                    DatabaseHelper dbHelper = new DatabaseHelper(this);
                    dbHelper.setSubscribed(category.id, true);
                    confirmation = Snackbar.make(coordinatorLayout, getString(R.string.subcribedsuccess), Snackbar.LENGTH_LONG);
                } else {
                    //Check the total subscribed count.
                    //If total count`==1, Don't unsubscribe.
                    //Else
                    if (ApplicationBase.getSubscribedCount() == 1) {
                        // The last subscribed category cannot be removed; this short message is
                        // shown at once and is also recoloured and shown again below.
                        confirmation = Snackbar.make(coordinatorLayout, R.string.cannotremovesubscription, Snackbar.LENGTH_SHORT);
                        confirmation.show();
                        unsubscribeRefused = true;
                    }
                    if (!unsubscribeRefused) {
                        CustomEvent unSubscribeEvent = new CustomEvent("Category UnSubscribe").putCustomAttribute("Category", category.id).putCustomAttribute("Method", "Category Image Screen");
                        EventLogger.getInstance().logCustom(unSubscribeEvent);
                        subscribeItem.setIcon(R.drawable.ic_star_border_white_24dp);
                        DatabaseHelper dbHelper = new DatabaseHelper(this);
                        dbHelper.setSubscribed(category.id, false);
                        confirmation = Snackbar.make(coordinatorLayout, getString(R.string.unsubcribedsuccess), Snackbar.LENGTH_LONG);
                    }
                }
                // Each confirmation takes the category's own text and background colours.
                confirmation.setActionTextColor(category.textColour);
                confirmation.getView().setBackgroundColor(category.getBackgroundColor());
                confirmation.show();

                // The in-memory flag is flipped after the database write so the menu icon and the
                // stored state agree; a refused unsubscribe leaves both and reports no change. The
                // subscribed ids are then reloaded.
                if (!unsubscribeRefused) {
                    category.subscribed = !category.subscribed;
                    subscriptionChanged = true;
                }
                // The subscribed id list is reloaded after every tap on the star, even a refused
                // one.
                ApplicationBase.loadSubscribedCategoryIds(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Raw AsyncTask: execute is passed a String array, which becomes params, so doInBackground
     * casts it back and reads the URL at index 0.
     */
    private final class LoadImagesTask extends AsyncTask {

        public LoadImagesTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; the downloaded body, possibly null, is handed to
            // onPostExecute on the main thread.
            return NetworkUtils.downloadString(((String[]) params)[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            String serviceResult = (String) result;
            super.onPostExecute(serviceResult);
            // A null or empty first response closes the whole screen; a later page keeps what is
            // shown.
            if (serviceResult == null || serviceResult.length() == 0) {
                // A null adapter means no page has been shown yet, so an empty first reply ends
                // the activity.
                if (adapter == null) finish();
                return;

            }
            // Captured before parsing so the insert range below covers both the new images and any
            // spacer added among them.
            int curSize = images.size();
            try {

                JSONObject reader = new JSONObject(serviceResult);
                JSONArray wallpaperArray = reader.getJSONArray("MaterialWallpaper");

                for (int i = 0; i < wallpaperArray.length(); i++) {
                    JSONObject obj = wallpaperArray.getJSONObject(i);

                    Wallpaper imgObj = new Wallpaper();
                    imgObj.fileName = obj.getString("images");
                    // Each image is tagged with the category id from the intent, the same id used
                    // to build the request URL.
                    imgObj.addCategory(intent.getIntExtra("selected_cat_id", 0));
                    imgObj.downloadCount = obj.getInt("download_count");
                    imgObj.id = obj.getInt("imgid");
                    images.add(imgObj);

                    // A spacer is added right after the list reaches 51 or 154 entries, whichever
                    // page that happens on. With 48 items and 5 new ones the sizes run 49, 50, 51,
                    // then the spacer makes 52, then 53 and 54.
                    if (images.size() == 51 || images.size() == 154) {
                        Wallpaper objSpace = new Wallpaper();
                        objSpace.id = -999;
                        images.add(objSpace);
                    }
                }
            } catch (JSONException e1) {
                // On a parse error the images already added in this pass remain and are still
                // shown below.
                e1.printStackTrace();
            }
            // The first reply creates the adapter over the shared list; later replies only
            // announce the appended range, for example start 48 and count 6 in the trace above.
            if (adapter == null) {
                adapter = new WallpaperAdapter(images, Activity_CategoryImages.this, imageWidth);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyItemRangeInserted(curSize, images.size() - curSize);
            }
        }
    }
}
