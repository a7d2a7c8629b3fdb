/*
 * Hosts four tabs (categories, For You, What's New and Popular) in a ViewPager linked to a
 * TabLayout. The host must be Activity_Main. Its openForYouTab flag is checked when the view is
 * built and on each resume: if set, the pager moves to index 1, a ShowExploreTabEvent is posted,
 * and the flag is cleared so it acts once. Otherwise creation selects the tab given by a resource
 * integer. The pager adapter creates each tab's fragment from its position.
 */
package com.pelvera.coolwallpapers.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvera.coolwallpapers.CategoryEvents;
import com.squarenotch.animalwallpapers.backgrounds.photos.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class ExploreFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ExplorePagerAdapter pagerAdapter;

    @Override
    public void onResume() {
        getActivity().setTitle(R.string.app_name);

        // Resume can happen without onCreateView running again, for example on return from another
        // screen, so the same check is repeated here.
        if (((Activity_Main) getActivity()).openForYouTab) {
            // Index 1 is the For You page in getItem.
            if (viewPager != null) viewPager.setCurrentItem(1);
            EventBus.getDefault().post(new CategoryEvents.ShowExploreTabEvent());
            ((Activity_Main) getActivity()).openForYouTab = false;
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_explore, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new ExplorePagerAdapter(getChildFragmentManager());

        // Titles are added in the same order as getItem's positions; getPageTitle indexes this
        // list, so it needs at least getCount entries.
        pagerAdapter.addTitle(getString(R.string.categories));
        pagerAdapter.addTitle(getString(R.string.foryou));
        pagerAdapter.addTitle(getString(R.string.whatsnew));
        pagerAdapter.addTitle(getString(R.string.popular));

        // With four pages, a limit of 3 keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // When the flag is not set, the starting tab comes from the default_selected_tab integer
        // resource.
        if (((Activity_Main) getActivity()).openForYouTab) {
            if (viewPager != null) viewPager.setCurrentItem(1);
            EventBus.getDefault().post(new CategoryEvents.ShowExploreTabEvent());
            ((Activity_Main) getActivity()).openForYouTab = false;
        } else
            viewPager.setCurrentItem(getResources().getInteger(R.integer.default_selected_tab));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // A NullPointerException from the superclass teardown is caught and ignored, so destroy
        // finishes quietly.
        try {
            super.onDestroy();
        } catch (NullPointerException e) {
        }

    }

    static final class ExplorePagerAdapter extends FragmentPagerAdapter {

        private final List<String> titles;
        private FragmentManager fragmentManager;

        public ExplorePagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            titles = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 would return null; getCount keeps the pager within that
            // range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    //Categories
                    fragment = CategoryListFragment.newInstance(position, "Category List");
                    break;
                case 1:
                    //For You
                    fragment =FeedFragment.newInstance(position, 0, "For You");
                    break;
                case 2:
                    //What's New
                    fragment = FeedFragment.newInstance(position, 1, "New");
                    break;
                case 3:
                    //Popular
                    fragment = FeedFragment.newInstance(position, 2, "Popular");
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Whenever the pager asks a page for its position, for example after
            // notifyDataSetChanged, feed pages run refresh(0) first; the superclass answer then
            // keeps every page in place.
            if (object instanceof FeedFragment) {
                ((FeedFragment) object).refresh(0);
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return 4;
        }

        public void addTitle(String title) {
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
