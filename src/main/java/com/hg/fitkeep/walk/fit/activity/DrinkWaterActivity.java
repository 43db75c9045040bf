package com.hg.fitkeep.walk.fit.activity;

import android.view.View;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.fragment.DrinkWaterFragment;

/**
 * Drink-water screen: a header over DrinkWaterFragment. The fragment reads the outside_in,
 * outside_in_top and outside_in_center extras from this activity's intent itself.
 */
public class DrinkWaterActivity extends BaseActivity {

    public View headerView;

    @Override
    public void initView() {
        // Added only on the first creation; after a recreation the fragment manager restores it.
        if (getSupportFragmentManager().findFragmentById(R.id.drink_water_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.drink_water_container, new DrinkWaterFragment())
                    .commit();
        }
    }

    @Override
    public void initEvent() {
        headerView = findViewById(R.id.drink_water_header);
        headerView.setOnClickListener(v -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_drink_water;
    }
}
