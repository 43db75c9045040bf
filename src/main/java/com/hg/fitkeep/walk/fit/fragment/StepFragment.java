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
        return 2131493015;
    }

    @Override
    public void lazyInit() {
        tabLayout = (TabLayout) findView(R.id.tab_host);
        viewPager = (NoScrollViewPager) findView(R.id.viewpager);
        viewPager.setNoScroll(true);
        fragments = new ArrayList<>();
        fragments.add(new WeekStepChartFragment());
        fragments.add(new MonthStepChartFragment());
        fragments.add(new YearStepChartFragment());

        final String[] titles = new String[]{getString(2131821120), getString(2131821118), getString(2131821121)};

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
                if (tab.getCustomView() == null) {
                    tab.setCustomView(2131493135);
                }
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setTextAppearance(getContext(), 2131886397);
                WalkApplication.getInstance().applyCustomFont(textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(2131493135);
                }
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(android.R.id.text1);
                textView.setTextAppearance(getContext(), 2131886398);
                WalkApplication.getInstance().applyCustomFont(textView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(2);
    }
}
