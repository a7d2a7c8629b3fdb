/*
 * Shows an onboarding slide where the user subscribes to wallpaper categories. Once the view
 * exists, categories are read from DatabaseHelper into a SubscriptionAdapter and laid out in a
 * grid with even gaps. canGoForward reads the subscribed count from ApplicationBase and holds the
 * slide until three are chosen. The host activity must implement SubscribeChangeCallback, which
 * onCreate checks.
 */
package com.pelvera.coolwallpapers.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.DatabaseHelper;
import com.pelvera.coolwallpapers.adapter.SubscriptionAdapter;
import com.pelvera.coolwallpapers.callbacks.SubscribeChangeCallback;
import com.pelvera.coolwallpapers.model.Category;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.ArrayList;
import java.util.List;

public final class OnboardCategoryFragment extends SlideFragment {

    SubscriptionAdapter adapter;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private List<Category> categories;
    private DatabaseHelper categoryLoader;
    private int initialPosition = -1;
    private SubscribeChangeCallback callback;
    private int pageCount = 0;

    // The user may only move on once at least three categories are subscribed.
    @Override
    public boolean canGoForward() {
        // Without a view there is nowhere to anchor the Snackbar, so the hint is skipped then, but
        // the count check below still blocks moving on.
        if (ApplicationBase.getInstance().getSubscribedCount() < 3 && recyclerView != null) {
            // The remaining count picks the message: with 2 subscribed, 3 - 2 = 1 gives the
            // singular text; with 1 subscribed, the plural text is filled with 2.
            Snackbar snackbar = 3 - ApplicationBase.getInstance().getSubscribedCount() == 1
                    ? Snackbar.make(recyclerView, getString(R.string.onboard_category_helptext_singular), Snackbar.LENGTH_SHORT)
                    : Snackbar.make(recyclerView, getString(R.string.onboard_category_helptext_plural, 3 - ApplicationBase.getInstance().getSubscribedCount()), Snackbar.LENGTH_SHORT);
            snackbar.setActionTextColor(getResources().getColor(R.color.accent));
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
        return ApplicationBase.getInstance().getSubscribedCount() >= 3;
    }

    @Override
    public void onResume() {
        ApplicationBase.getInstance().sendScreenView("Subscribe List");
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Casting here makes a host that lacks the interface fail as soon as the fragment is
            // created, with a clear message.
            callback = (SubscribeChangeCallback) getActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement SubscribeChangeCallback.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboard_category_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        categories = new ArrayList<>();
        categoryLoader = new DatabaseHelper(getActivity());
        layoutManager = new GridLayoutManager(getContext(), ApplicationBase.getCategoriesPerRow());
        recyclerView.setLayoutManager(layoutManager);
        // Turns 1dp into whole pixels for the grid gaps; at a density of 3 this gives 3 px.
        int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // Uses the same column count as the GridLayoutManager so each item's column is worked out
        // right.
        recyclerView.addItemDecoration(new GridSpacingDecoration(ApplicationBase.getCategoriesPerRow(), spacing));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        categories = categoryLoader.getCategories();
        adapter = new SubscriptionAdapter(categories, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Splits the spacing between neighbouring cells so every gap, edges included, is the same
     * width.
     */
    public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = true;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes items fill the rows in order with one span each, so the column is the
            // position modulo the span count.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 3, columns 0, 1 and 2 get left/right of 3/1, 2/2
                // and 1/3. Each inner gap is 1 + 2 = 3 and each outer edge is 3.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing, because every item already adds spacing
                // below itself.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, columns 0, 1 and 2 get left/right of 0/2, 1/1 and 2/0 for spacing
                // 3. Inner gaps stay at 3 and the outer edges get nothing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
