/*
 * Hosts AchievementFragment in the container view and registers itself with the shared
 * ActivityStack. Tapping the toolbar title finishes the activity.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.ActivityStack;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.fragment.AchievementFragment;

public class AchievementActivity extends FragmentActivity {
    public TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        ActivityStack.getInstance().pushActivity(this);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setOnClickListener((view)->{
            onBackClick(view);
        });
        // The transaction is committed synchronously, so the fragment exists when onCreate
        // returns. Allowing state loss means a fresh fragment replaces any restored one on
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new AchievementFragment())
                .commitNowAllowingStateLoss();


    }
    private void onBackClick(View view) {
        finish();
    }
}
