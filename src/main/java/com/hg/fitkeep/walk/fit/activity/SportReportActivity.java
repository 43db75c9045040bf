/*
 * Report screen that hosts a single RecordFragment in a non-swipeable pager, with a close button
 * and a hidden action bar. When the should_show_sub_discount_dialog flag is set, Back opens a
 * discount subscription screen instead of leaving; when that screen returns, a subscribed user is
 * sent to the day list of the selected action plan, and this screen finishes either way.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.LocaleHelper;
import app.common.OfflineStore;
import app.common.PreferenceStore;
import app.common.SportDataLoader;
import app.data.SportDay;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.subscribe.SubscribeDiscountBActivity;
import com.hg.fitkeep.walk.fit.activity.workout.DaySportListActivity;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.fragment.RecordFragment;
import com.hg.fitkeep.walk.fit.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SportReportActivity extends BaseActivity {

    public TextView           closeBtn;
    public RecordFragment mRecordFragment;
    public List<Fragment>         fragments;
    /**
     * Request code for the discount screen; onActivityResult's parameter of the same name hides
     * it, so the check there qualifies it with the class name.
     */
    public static      int                  requestCode = 12336;
    public NoScrollViewPager viewPager;
    public ActionBar supportActionBar;

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        LocaleHelper.applyLocale(this);

        supportActionBar = getSupportActionBar();
        supportActionBar.hide();
        closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(v -> closeActivity(v));
        mRecordFragment = new RecordFragment();
        fragments = new ArrayList<>();
        fragments.add(mRecordFragment);
        viewPager = findViewById(R.id.vpager);
        // Swiping is disabled, so the page changes only through setCurrentItem.
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });
        viewPager.setOffscreenPageLimit(1);
        // indexOf resolves to 0 here because the record fragment is the only page.
        viewPager.setCurrentItem(fragments.indexOf(mRecordFragment));
    }

    private void closeActivity(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SportReportActivity.requestCode) {
            if (WalkApplication.getInstance().isSubscribed()) {
                int selectedType = PreferenceStore.getInstance().getInt("key_action_plan", 0);
                // 判断是否存在缓存 缓存的优先级权限是大于内置的
                List<SportDay> entries = OfflineStore.loadSportEntries();
                // A missing or empty cache falls back to the built-in plans from SportDataLoader.
                if (entries == null || entries.size() == 0) {
                    entries = SportDataLoader.getInstance().loadDayActions();
                }
                // key_action_plan is used directly as a list index and defaults to the first plan
                // when never saved.
                SportDay item = entries.get(selectedType);
                DaySportListActivity.startForResult(this, item.id, item.title, item.remark, item.subtitle, item.items, 2, 0);
            }
            // Finishes whether or not the user subscribed, so returning from the discount screen
            // always closes the report.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, Back launches the discount screen with requestCode instead of
        // closing, and onActivityResult decides what follows.
        if (PreferenceStore.getInstance().getBoolean("should_show_sub_discount_dialog", false)) {
            // 只显示一次
            PreferenceStore.getInstance().putBoolean("should_show_sub_discount_dialog", false);
            startActivityForResult(new Intent(this, SubscribeDiscountBActivity.class), requestCode);
        } else {
            super.onBackPressed();
        }
    }
}
