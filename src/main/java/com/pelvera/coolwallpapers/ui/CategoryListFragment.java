/*
 * Shows the stored categories in a grid and opens a category's image screen when one is tapped.
 * After the view is built, a background task reads every category from the database helper into
 * the shared categories list and then posts a loaded event on the EventBus. The main-thread
 * subscriber builds the adapter from that list, so the fragment has to be registered (between
 * onStart and onStop) when the event arrives. A refresh event reruns the same load. When the image
 * screen returns OK, the tapped entry is reread from the database and put back at its index.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.CategoryEvents;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.ItemClickSupport;
import com.pelvera.coolwallpapers.adapter.CategoryListAdapter;
import com.pelvera.coolwallpapers.callbacks.SubscribeChangeCallback;
import com.pelvera.coolwallpapers.model.Category;
import com.crash.reporting.CrashLogger;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CategoryListFragment extends Fragment {

    /**
     * Holds the "from" argument, or 1 when the fragment has no arguments.
     */
    int num;
    public DatabaseHelper database;
    private List<Category> categories;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private Category selectedCategory;
    /**
     * Stays -1 until a tap; onActivityResult uses it as a list index, and the resulting get(-1)
     * failure is caught and logged there.
     */
    private int selectedPosition = -1;

    private int pendingIndex = 0;

    CategoryListAdapter categoryAdapter;


    private SubscribeChangeCallback callback;

    public CategoryListFragment() {
        super();
    }

    /**
     * Stores num under "from" and screenName under "screenName"; onCreate reads both back with
     * defaults.
     */
    public static CategoryListFragment newInstance(int num, String screenName) {
        CategoryListFragment f = new CategoryListFragment();

        Bundle args = new Bundle();
        args.putInt("from", num);
        args.putString("screenName", screenName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are only delivered while registered, so a load that finishes after onStop posts
        // its event to no subscriber here and no adapter is built for it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        ApplicationBase.getInstance().sendScreenView("Category List");
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, but onViewCreated still builds a
        // fresh list, helper and grid, and starts a new load each time.
        setRetainInstance(true);

        ApplicationBase.getInstance().sendScreenView(getArguments() != null ? getArguments().getString("screenName") : "Unknown");
        num = getArguments() != null ? getArguments().getInt("from") : 1;

        try {
            // The host activity has to implement SubscribeChangeCallback; a failed cast is
            // rethrown with a clearer message.
            callback = (SubscribeChangeCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SubscribeChangeCallback.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_list, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        categories = new ArrayList<>();
        database = new DatabaseHelper(getActivity());

        // The same per-row count goes to the spacing decoration, so its column arithmetic matches
        // the grid.
        layoutManager = new GridLayoutManager(getContext(), ApplicationBase.getCategoriesPerRow());
        recyclerView.setLayoutManager(layoutManager);
        // The 10 dp gap is converted to pixels and rounded, e.g. 20 px at density 2.0.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(ApplicationBase.getCategoriesPerRow(), Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        new CategoryLoadTask().execute("http://backend.example/api3.php");

        ItemClickSupport itemClickSupport = ItemClickSupport.get(recyclerView);

        itemClickSupport.itemClickListener = new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                // position indexes the categories list the adapter was built from, so the two have
                // to stay aligned.
                selectedCategory = categories.get(position);
                selectedPosition = position;

                // The isNew flag is cleared and written back before the category screen opens,
                // so the stored row matches the list entry.
                if (selectedCategory.isNew) {
                    selectedCategory.isNew = false;
                    database.updateCategory(selectedCategory);
                }

                Intent intent = new Intent(getActivity(), Activity_CategoryImages.class);
                intent.putExtra("selected_cat_name", selectedCategory.title);
                intent.putExtra("selected_cat_colour", selectedCategory.getBackgroundColor());
                intent.putExtra("selected_cat_id", selectedCategory.id);

                // Request code 1001 is matched in onActivityResult to refresh just this entry.
                startActivityForResult(intent, 1001);
            }
        };
    }

    /**
     * Runs the query off the main thread and replaces the categories field; onPostExecute runs on
     * the main thread and only posts an event, leaving the adapter work to the subscriber.
     */
    private final class CategoryLoadTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object[] params) {
            categories = database.getCategories();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            EventBus.getDefault().post(new CategoryEvents.CategoriesLoadedEvent());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Spreads a fixed gap so that every cell has the same total horizontal inset; this constructor
     * always sets includeEdge to true.
     */
    public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = true;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With integer division, spanCount 3 and spacing 30 give column 0 left 30 right
                // 10, column 1 left 20 right 20, and column 2 left 10 right 30, so every inner gap
                // is 10+20=30 and the outer edges are 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every later row is separated by the bottom
                // gap of the row above it.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With no outer edges, spanCount 3 and spacing 30 give column 0 left 0 right 20,
                // column 1 left 10 right 10, and column 2 left 20 right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // spacing - (column + 1) * ((1f /        spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the image screen opened by a tap triggers a reload.
        if ( requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // reload the clicked category from the database
            try {
                // The entry is reread by id, then removed and reinserted at the same index to keep
                // the order; any failure (no selection yet, no adapter, null data) is logged
                // instead of crashing.
                Category updatedCat = database.getCategory(categories.get(selectedPosition).id);
                categories.remove(selectedPosition);
                categories.add(selectedPosition,updatedCat);
                categoryAdapter.notifyDataSetChanged();

                // The image screen reports a subscription change through this extra, and that
                // starts ApplicationBase downloading.
                if (data.getBooleanExtra("subscriptionChanged",false)) ApplicationBase.startDownloading();
            }
            catch (Exception e) { CrashLogger.logException(e); }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncTaskCompleted(CategoryEvents.CategoriesLoadedEvent event) {
        // A new adapter is built each time because the load task assigns a new list object to
        // categories.
        categoryAdapter = new CategoryListAdapter(categories, getActivity());
        recyclerView.setAdapter(categoryAdapter);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusRefreshCategoryList(CategoryEvents.RefreshCategoriesEvent event) {
        // A refresh runs the full database load again, and its completion event rebuilds the
        // adapter.
        new CategoryLoadTask().execute("http://backend.example/api3.php");
    }
}
