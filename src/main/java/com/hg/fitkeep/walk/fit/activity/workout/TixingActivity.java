/*
 * Shows the reminder screen. It sets up an action bar with a back arrow and the title "Reminder",
 * then a NoScrollViewPager with setNoScroll(true) that holds a single NotificationFragment. The
 * home button closes the screen.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.common.LocaleHelper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class TixingActivity extends AppCompatActivity {
    public NoScrollViewPager viewPager;
    public List<Fragment> fragments;

    public final void initViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); // 显示返回按钮
            actionBar.setTitle("Reminder");
        }
        viewPager = findViewById(R.id.viewpager);
        viewPager.setNoScroll(true);
        // The adapter reads fragments from this list by position.
        fragments = new ArrayList<>();
        fragments.add(new NotificationFragment());

        PagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The fixed count of 1 matches the one fragment added above, so adding pages means
                // changing this number too.
                return 1;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toxing_main);
        LocaleHelper.applyLocale(this);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item closes the screen; every item reports as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
