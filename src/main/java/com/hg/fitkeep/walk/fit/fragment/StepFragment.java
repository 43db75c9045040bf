/*
 * Builds a three-page tab screen of week, month and year step chart fragments, set up when
 * lazyInit runs. A pager with swiping turned off hosts the pages. A TabLayout linked to that pager
 * restyles each tab's custom text view as the tab gains or loses selection.
 */
package com.hg.fitkeep.walk.fit.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hg.fitkeep.walk.fit.R;
import com.google.android.material.tabs.TabLayout;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;
import com.hg.fitkeep.walk.fit.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class StepFragment extends ViewPagerFragment {

    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;
    public List<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_step;
    }

    @Override
    public void lazyInit() {
        tabLayout = (TabLayout) findView(R.id.tab_host);
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setNoScroll(true);
        // The order here must match titles below: index 0 is week, 1 is month and 2 is year.
        fragments = new ArrayList<>();
        fragments.add(new WeekStepChartFragment());
        fragments.add(new MonthStepChartFragment());
        fragments.add(new YearStepChartFragment());

        final String[] titles = new String[]{getString(R.string.tab_week), getString(R.string.tab_month), getString(R.string.tab_year)};

        // The adapter hands back the fixed instances held in fragments for each position. It uses
        // the child fragment manager because the pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab gets its custom layout the first time either callback sees it, so both
                // callbacks work on the same view and differ only in the text style applied.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.view_step_tab);
                }
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setTextAppearance(getContext(), R.style.StepTabTextSelected);
                WalkApplication.getInstance().applyCustomFont(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.view_step_tab);
                }
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setTextAppearance(getContext(), R.style.StepTabTextNormal);
                WalkApplication.getInstance().applyCustomFont(textView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Linked after the listener is added; setupWithViewPager builds the tabs from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 2 keeps every page alive whichever one is showing.
        viewPager.setOffscreenPageLimit(2);
    }
}
