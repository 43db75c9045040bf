/*
 * Hosts a step page and a data page in a ViewPager linked to a TabLayout. lazyInit builds two
 * parallel lists in which the same index gives a page and its tab title, then installs an adapter
 * that reads both through the static accessors.
 */
package com.hg.fitkeep.walk.fit.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.common.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends ViewPagerFragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> fragments;
    public List<String> titles;

    /**
     * Raw-typed accessors used by the adapter, which casts the elements it reads.
     */
    public static List getTitles(RecordFragment fragment) {
        return fragment.titles;
    }

    public static List getFragments(RecordFragment fragment) {
        return fragment.fragments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_tab_record;
    }

    @Override
    public void lazyInit() {
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        fragments = new ArrayList<>();
        fragments.add(new StepFragment());
        fragments.add(new HealthFragment());
        titles = new ArrayList<>();
        titles.add(getString(R.string.step));
        titles.add(getString(R.string.data));
        // The child fragment manager keeps the pages nested under this fragment, and the adapter
        // reads the lists on every call, so they must be built before it is set.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return getFragments(RecordFragment.this).size();
            }

            @Override
            public Fragment getItem(int position) {
                return (Fragment) getFragments(RecordFragment.this).get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return (CharSequence) getTitles(RecordFragment.this).get(position);
            }
        });
        // Tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
