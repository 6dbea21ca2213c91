/*
 * Hosts the two history tabs in a ViewPager with a TabLayout. The page fragments are child
 * fragments. onCreateView finds both views and builds the pager adapter. onResume builds and sets
 * a new adapter each time, so the pages are set up again. The tabs take their labels from the
 * adapter's page titles.
 */
package id.calbevel.berkarya.kamusdaerah.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.calbevel.berkarya.kamusdaerah.R;
import id.calbevel.berkarya.kamusdaerah.history.HistoryLinkFragment;
import id.calbevel.berkarya.kamusdaerah.history.HistoryTabFragment;

public class HistoryFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public HistoryPagerAdapter pagerAdapter;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        setupViewPager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.history, container, false);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.nav_item_recent);

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);

        tabLayout.setVisibility(View.VISIBLE);
        setupViewPager();
        return view;
    }

    /**
     * Needs onCreateView to have assigned tabLayout first. The tabs are re-linked after each new
     * adapter so their labels follow it.
     */
    public void setupViewPager() {
        if (viewPager != null) {
            pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    public static class HistoryPagerAdapter extends FragmentPagerAdapter {
        /**
         * getCount returns this array's length, 2, so the pager only asks for positions 0 and 1.
         */
        String titles[] = new String[]{"Diterjemahkan", "Tidak ditemukan"};

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Position 0 builds the translation history page and position 1 the word log page.
         */
        @Override
        public Fragment getItem(int position) {
            Log.e("x", String.valueOf(position));
            if (position == 0) {
                return new HistoryTabFragment();
            } else if (position == 1) {
                return new HistoryLinkFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return titles[0];
            } else if (position == 1) {
                return titles[1];
            }
            return null;

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager, on a data change, to drop every page and create it
            // again instead of keeping it in place.
            return POSITION_NONE;
        }
    }
}
