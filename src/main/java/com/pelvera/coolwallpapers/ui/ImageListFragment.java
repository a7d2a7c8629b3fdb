/*
 * Shows a grid of wallpapers read from the local database (favourites or history, chosen by the
 * dataType argument) and opens the detail screen with a shared-element transition when one is
 * tapped. onViewCreated builds an empty list, the adapter and the grid, then starts a background
 * query. The query's cursor is turned into Wallpaper objects on the main thread and appended to
 * the same list the adapter holds. Full-row placeholder entries with id -999 are inserted at two
 * list sizes and widened by the span lookup. A shared database holder is initialised when the view
 * is created and on resume, and released on pause and when the view is destroyed unless it is
 * suspended.
 */
package com.pelvera.coolwallpapers.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.ItemClickSupport;
import com.pelvera.coolwallpapers.NetworkUtils;
import com.pelvera.coolwallpapers.adapter.WallpaperAdapter;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageListFragment extends Fragment {
    private DatabaseHelper.DatabaseHelperHolder databaseHolder;
    /**
     * Static fields are shared by every instance, and each constructor call overwrites instance
     * with the newest fragment.
     */
    private static NetworkUtils screenMetrics;
    private static ImageListFragment instance = null;
    /**
     * Computed in onViewCreated and handed to the adapter, so every cell gets the same pixel
     * width.
     */
    static int itemWidth;
    List<Wallpaper> wallpapers;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    private boolean isRefreshing = false;
    private int dataType;
    public static DatabaseHelper databaseHelper;
    private GridLayoutManager gridLayoutManager;

    public ImageListFragment() {
        super();
        instance = this;
    }

    public static ImageListFragment newInstance(int dataType, String screenName, int screenTitleResId) {
        ImageListFragment f = new ImageListFragment();

        Bundle args = new Bundle();
        args.putInt("screenTitleResId", screenTitleResId);
        args.putInt("dataType", dataType);
        args.putString("screenName", screenName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        getActivity().setTitle(getArguments() != null ? getArguments().getInt("screenTitleResId") : 0);

        // The first resume fetches and initialises the shared holder; later resumes initialise it
        // again only when it is marked suspended.
        if (databaseHolder == null){
            databaseHolder = DatabaseHelper.DatabaseHelperHolder.INSTANCE;
            databaseHolder.init(getActivity());
        }
        else if (databaseHolder.suspended)
            databaseHolder.init(getActivity());

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        ApplicationBase.getInstance().sendScreenView(getArguments() != null ? getArguments().getString("screenName") : "Unknown");

        // Selects the query in ImageLoadTask: 0 for favourites and 1 for history; any other value
        // gives a null cursor and an error toast.
        dataType = getArguments() != null ? getArguments().getInt("dataType") : 0;

        ((Toolbar) getActivity().findViewById(R.id.toolbar)).inflateMenu(R.menu.local_imagelistfragment);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation initialises the holder again, whatever its suspended state.
        databaseHolder = DatabaseHelper.DatabaseHelperHolder.INSTANCE;
        databaseHolder.init(getActivity());

        return inflater.inflate(R.layout.fragment_imagelist, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        databaseHelper = new DatabaseHelper(getActivity());
        wallpapers = new ArrayList<>();

        screenMetrics = new NetworkUtils(getActivity());
        final Resources resources = getResources();

        gridLayoutManager = new GridLayoutManager(getActivity(), ApplicationBase.getImagesPerRow());
        // A placeholder (id -999) takes images_per_row spans so it fills a row, and any other
        // entry takes one span.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return wallpapers.get(position).id == -999 ? resources.getInteger(R.integer.images_per_row) : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // calculate item width
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()); // spacing
        // The padding is 0 dp, so this is screen width over images per row; for example, 1080 px
        // with 3 per row gives (1080 - 0*4) / 3 = 360.
        itemWidth = (int) ((screenMetrics.getScreenWidth() - (padding * (ApplicationBase.getImagesPerRow() + 1))) / ApplicationBase.getImagesPerRow());
        recyclerView.setHasFixedSize(true);

        ItemClickSupport itemClickSupport = ItemClickSupport.get(recyclerView);

        itemClickSupport.itemClickListener = new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {

                Wallpaper w = adapter.getItem(position);

                Intent i = new Intent(getActivity(), Activity_Detail.class);
                i.putExtra("position", position);
                i.putExtra("selected_image", w);

                i.putExtra("swatch_rgb", w.swatchColour);

                // If the tapped view has no image child, the lookup is repeated on its parent.
                ImageView iv = (ImageView) v.findViewById(R.id.image);

                if (iv == null) {
                    View v1 = (View) v.getParent();

                    iv = (ImageView) v1.findViewById(R.id.image);
                }

                // From Lollipop on, the image's parent is not treated as a transition group, so
                // the image can move on its own as the shared element.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && iv != null) {
                    ViewGroup vg = (ViewGroup) iv.getParent();
                    if (vg != null) vg.setTransitionGroup(false);
                }

                if (iv != null && iv.getDrawable() != null) {
                    // The bitmap is cached under the same position sent in the intent; if there is
                    // no usable bitmap, the tap starts nothing.
                    Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();

                    if (b != null && !b.isRecycled()) {
                        ApplicationBase.bitmapCache.put(position, b);

                        // The transition animates the tapped image as the shared element named
                        // "cover".
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), iv, "cover");
                        startActivity(i, options.toBundle());
                    }
                }
            }
        };

        adapter = new WallpaperAdapter(wallpapers, getActivity(), itemWidth);
        recyclerView.setAdapter(adapter);

        // Only the first parameter, the data type, is read by the task.
        new ImageLoadTask().execute(dataType, 0, 0);
    }

    @Override
    public void onDestroyView() {
        // The holder is released here and in onPause only when it is not suspended.
        if (!databaseHolder.suspended) databaseHolder.release();
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.local_imagelistfragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
    super.onPause();
    if (!databaseHolder.suspended) databaseHolder.release();
    }

    /**
     * Queries on a background thread and returns the raw cursor; the rows are read into the list
     * in onPostExecute on the main thread.
     */
    private final class ImageLoadTask extends AsyncTask<Integer, Integer, Cursor> {
        Boolean ready = false;
        // The helper of the view that started this load: it queries and closes this one, not a
        // later view's.
        final DatabaseHelper helper = databaseHelper;

        public ImageLoadTask() {

        }

        @Override
        protected Cursor doInBackground(Integer... params) {
            int mode = params[0];

            Cursor c = null;
            // Mode 0 reads every favourite row, and mode 1 reads history rows whose action is 1 or
            // 2; any other mode leaves the cursor null.
            switch (mode) {
                case 0:
                    c = helper.getReadableDatabase().rawQuery("SELECT  * FROM FavouriteTable", null);
                    break;
                case 1:
                    c = helper.getReadableDatabase().rawQuery("SELECT  * FROM HistoryTable WHERE action=2 OR action=1", null);
                    break;
            }

            return c;
        }

        @Override
        protected void onPostExecute(Cursor data) {
            super.onPostExecute(data);
            if (data == null) {
                Toast.makeText(getActivity(), "Database Connection Error", Toast.LENGTH_LONG).show();
            } else {
                try {
                    Wallpaper image = new Wallpaper();

                    // Each row becomes a Wallpaper with its id, download count, file name and one
                    // category id.
                    if (data.moveToFirst()) {
                        do {
                            image = new Wallpaper();

                            image.id = data.getInt(data.getColumnIndex("id"));
                            image.downloadCount = data.getInt(data.getColumnIndex("downloadcount"));
                            image.fileName = data.getString(data.getColumnIndex("filename"));
                            image.addCategory(data.getInt(data.getColumnIndex("catid")));


                            wallpapers.add(image);

                            // placeholder entry spanning the whole row
                            if (wallpapers.size() == 51 || wallpapers.size() == 154) {
                                Wallpaper adWallpaper = new Wallpaper();
                                adWallpaper.id = -999;

                                wallpapers.add(adWallpaper);
                            }
                        } while (data.moveToNext());
                    }

                    // The cursor and helper are closed inside the try, so an exception stops the
                    // reading and skips both closes, while the rows already added are still shown
                    // below.
                    data.close();
                    helper.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The adapter normally already exists from onViewCreated, so the usual path just
                // tells it that the shared list has grown.
                if (adapter == null) {
                    adapter = new WallpaperAdapter(wallpapers, getActivity(), itemWidth);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }


            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
