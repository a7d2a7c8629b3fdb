/*
 * Shows one server feed of wallpapers in a grid and appends each page as it arrives. A page is
 * fetched by an AsyncTask whose URL is built from feedUrls, the subscribed ids, the offset and the
 * page size. The JSON array "MaterialWallpaper" is parsed into Wallpaper objects and added to the
 * list the adapter shows. The fragment listens on the EventBus from onCreate to onDestroy. A tap
 * stores the item's bitmap in ApplicationBase.bitmapCache by position before Activity_Detail
 * starts with a shared-element transition on "cover".
 */
package com.pelvera.coolwallpapers.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crash.reporting.CrashLogger;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.EndlessScrollListener;
import com.pelvera.coolwallpapers.ItemClickSupport;
import com.pelvera.coolwallpapers.NetworkUtils;
import com.pelvera.coolwallpapers.adapter.WallpaperAdapter;
import com.pelvera.coolwallpapers.events.SubscriptionsChangedEvent;
import com.pelvera.coolwallpapers.model.Wallpaper;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One server feed in a paged grid: 0 For You (the subscribed categories), 1 What's New, 2
 * Popular. For You loads again when the subscriptions change.
 */
public final class FeedFragment extends Fragment {
    /**
     * Each format gets two arguments, the joined ids and the offset, and the second and third use
     * %2$s to skip the ids. With ids 47,12 and offset 30, the first gives
     * cat_ids=47,12&offset=30&count=30 once load appends the page size.
     */
    static final String[] feedUrls = {
            "https://content.example/api3.php?cat_ids=%s&offset=%s&count=",
            "https://content.example/api3.php?feed=latest&offset=%2$s&count=",
            "https://content.example/api3.php?feed=popular&offset=%2$s&count="};

    /**
     * The adapter is handed this same list, so adding to it and calling notifyDataSetChanged is
     * how pages appear.
     */
    private final List<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;
    private RecyclerView recyclerView;
    private int feedType;
    /**
     * The latest page request, kept so refresh can cancel it.
     */
    private FeedTask task;

    public static FeedFragment newInstance(int position, int feedType, String name) {
        FeedFragment f = new FeedFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("feedType", feedType);
        args.putString("screenName", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedType = getArguments().getInt("feedType");
        // Stays registered while the view is gone, so load and onPostExecute check for a missing
        // activity or adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_imagelist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), ApplicationBase.getImagesPerRow());
        recyclerView.setLayoutManager(layoutManager);
        // Each cell gets an equal share of the screen width, e.g. 1080 px over 3 per row gives 360
        // px.
        final int imageWidth = new NetworkUtils(getActivity()).getScreenWidth() / ApplicationBase.getImagesPerRow();
        adapter = new WallpaperAdapter(wallpapers, getActivity(), imageWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The offset is the page number times the page size, so page 2 asks from item 60.
                load(page * ApplicationBase.getInstance().getImagesPerCall());
            }
        });
        ItemClickSupport.get(recyclerView).itemClickListener = new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                Wallpaper w = adapter.getItem(position);
                ImageView iv = (ImageView) v.findViewById(R.id.image);
                // As in the other grids, the detail screen opens only from a loaded thumbnail.
                if (iv == null || !(iv.getDrawable() instanceof BitmapDrawable)) return;
                Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                if (b == null || b.isRecycled()) return;
                // The detail screen reads this bitmap under the same position to show it at once.
                ApplicationBase.bitmapCache.put(position, b);
                Intent i = new Intent(getActivity(), Activity_Detail.class);
                i.putExtra("position", position);
                i.putExtra("selected_image", w);
                i.putExtra("swatch_rgb", w.swatchColour);
                startActivity(i, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), iv, "cover").toBundle());
            }
        };
        load(0);
    }

    /** Empties the grid and loads the feed again from the given offset. */
    public void refresh(int offset) {
        // A page still on its way belongs to the old feed.
        if (task != null) task.cancel(false);
        // The task was cancelled before the list is cleared, so AsyncTask calls onCancelled
        // instead of onPostExecute, and the old page is not appended to the emptied list.
        wallpapers.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        load(offset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionsChanged(SubscriptionsChangedEvent event) {
        // Only the For You feed depends on subscriptions; the other feeds ignore the event.
        if (feedType == 0) refresh(0);
    }

    private void load(int offset) {
        // Without an attached activity or a network nothing is requested and the grid stays as it
        // is.
        if (getActivity() == null || !NetworkUtils.isNetworkAvailable(getActivity())) return;
        // Reads the cached ids that startDownloading refreshes before posting; with no
        // subscriptions the cat_ids value is empty.
        String ids = TextUtils.join(",", ApplicationBase.loadSubscribedCategoryIds(false));
        task = new FeedTask();
        task.execute(String.format(feedUrls[feedType] + ApplicationBase.IMAGES_PER_CALL, ids, offset));
    }

    private final class FeedTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return NetworkUtils.downloadString(urls[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            // A null adapter means the view was never created, so the page is dropped.
            if (json == null || adapter == null) return;
            try {
                JSONArray page = new JSONObject(json).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < page.length(); i++) {
                    JSONObject o = page.getJSONObject(i);
                    Wallpaper w = new Wallpaper();
                    w.id = o.getInt("imgid");
                    w.fileName = o.getString("images");
                    w.downloadCount = o.getInt("download_count");
                    // optLong gives 0 when the item has no date.
                    w.dateAdded = o.optLong("date");
                    // cid holds comma-separated ids: "3, 12," adds 3 and 12, blanks are skipped,
                    // and a missing cid yields "" and so no categories.
                    for (String cid : o.optString("cid").split(",")) {
                        if (!cid.trim().isEmpty()) w.addCategory(Integer.parseInt(cid.trim()));
                    }
                    wallpapers.add(w);
                }
            } catch (JSONException e) {
                CrashLogger.logException(e);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
