/*
 * Shows one category of achievements as a list with progress bars, chosen by the "type" intent
 * extra. groupAndSortModels splits the shared Achievements.achievementMap entries into per-type
 * lists sorted by target. updateProgress then writes progress into those same model objects from
 * today's steps, the longest consecutive-day streak and the summed distance. setupAdapter binds
 * the list that matches the type. This order is needed because the adapter must receive lists that
 * are already filled and updated.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.sensor.steps.SportDataManager;
import app.data.SportSummary;
import app.common.Achievements;
import app.common.DateTimeUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.adapter.AchieveAdapter;
import com.hg.fitkeep.walk.fit.model.AchieveModel;
import com.hg.fitkeep.walk.fit.model.TodaySportList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AchieveDetailsActivity extends BaseActivity {
    public TextView titleView;
    public RecyclerView recyclerView;
    public String achieveType;
    public AchieveAdapter adapter;
    public ArrayList<AchieveModel> stepModels = new ArrayList<>();
    public ArrayList<AchieveModel> activeDayModels = new ArrayList<>();
    public ArrayList<AchieveModel> distanceModels = new ArrayList<>();
    public ArrayList<AchieveModel> otherModels = new ArrayList<>();
    public int todaySteps = 0;
    public int longestStreak = 1;
    public int totalValue = 0;
    @Override
    public void onActivityCreate(Bundle saveInst) {
        setContentView(R.layout.activity_achievement_details);


        titleView = findViewById(R.id.toolbar_title);
        titleView.setOnClickListener(this::onBackClick);
        recyclerView = findViewById(R.id.recycler_view);
        // The extra serves both as the title and as the key that setupAdapter switches on. It must
        // therefore be one of the three category strings listed there.
        achieveType = getIntent().getStringExtra("type");
        titleView.setText(achieveType);
        groupAndSortModels();
        updateProgress();
        setupAdapter();

    }

    private void onBackClick(View view) {
        finish();
    }
    public final void updateProgress() {
        // Resetting first keeps repeated calls from adding totalValue on top of an earlier sum.
        todaySteps = 0;
        longestStreak = 1;
        totalValue = 0;

        List<SportSummary> sportSummaries = SportDataManager.getInstance().getRecords(DateTimeUtils.getCurrentTimeMillis()/1000);
        TodaySportList sportSummary = SportDataManager.getInstance().getSportSummary("100000", DateTimeUtils.getCurrentTimeMillis()/1000);
        // If there is no summary for today, todaySteps stays 0 and every step achievement shows
        // zero progress.
        if (sportSummary != null) {
            todaySteps = sportSummary.step;
        }
        int currentStreak = 1;

        // Longest run of records on consecutive days
        for (int i = 1; i < sportSummaries.size(); i++) {
            SportSummary summary = sportSummaries.get(i);
            // Record ids are seconds, so they are scaled to milliseconds before being compared as
            // dates.
            long currentDate = summary.id * 1000L;
            SportSummary lastSportSummary = sportSummaries.get(i - 1);
            long lastDate = lastSportSummary.id * 1000L;

            // Example: records on days 1, 2, 3, 5, 6 count 2 and then 3; the gap sets
            // longestStreak to 3 and resets the count to 1, which then reaches 2. With zero or one
            // record the loop never runs and the streak stays 1.
            if (DateTimeUtils.getDaysBetween(currentDate, lastDate) == 1) {
                currentStreak++;
            } else {
                if (currentStreak >= longestStreak) {
                    longestStreak = currentStreak;
                }
                currentStreak = 1;
            }
        }

        // This sum of every record's metres (held in steps) feeds the distance achievements.
        for (SportSummary summary : sportSummaries) {
            totalValue += summary.steps;
        }

        // The else branch only saves a run when it breaks, so the last run is compared here. In
        // the example above, 2 does not beat 3.
        if (currentStreak >= longestStreak) {
            longestStreak = currentStreak;
        }

        for (int i = 0; i < stepModels.size(); i++) {
            AchieveModel achieveModel = stepModels.get(i);
            // Example: 3000 steps against a 10000 target gives 0.3. A target at or below the value
            // is capped at 1 rather than exceeding a full bar.
            if (achieveModel.targetValue <= todaySteps) {
                achieveModel.progress = 1f;
            } else {
                achieveModel.progress = (float) (todaySteps * 1.0 / achieveModel.targetValue);
            }
            // currentValue holds the value that the progress was computed from.
            achieveModel.currentValue = todaySteps;
        }
        for (int i = 0; i < activeDayModels.size(); i++) {
            AchieveModel achieveModel = activeDayModels.get(i);
            if (achieveModel.targetValue <= longestStreak) {
                achieveModel.progress = 1f;
            } else {
                achieveModel.progress = (float) (longestStreak * 1.0 / achieveModel.targetValue);
            }
            achieveModel.currentValue = longestStreak;
        }
        for (int i = 0; i < distanceModels.size(); i++) {
            AchieveModel achieveModel = distanceModels.get(i);
            if (achieveModel.targetValue <= totalValue) {
                achieveModel.progress = 1f;
            } else {
                achieveModel.progress = (float) (totalValue * 1.0 / achieveModel.targetValue);
            }
            achieveModel.currentValue = totalValue;
        }

    }
    public final void setupAdapter() {
        // The second adapter argument matches the model type number of the list passed in.
        switch (achieveType) {
            case "Steps for Day":
                adapter = new AchieveAdapter(stepModels, 1);
                break;
            case "Active Days":
                adapter = new AchieveAdapter(activeDayModels, 2);
                break;
            case "Longest Distance":
                adapter = new AchieveAdapter(distanceModels, 3);
                break;
        }
        // Tapping a model opens its detail card, started for a result with request code 16.
        adapter.setOnAchieveClickListener((model) -> {
            // Through Main, which shows the rate prompt on the result, while it is there.
            AchieveItemActivity.launch(MainActivity.instance != null ? MainActivity.instance : this, model);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public final void groupAndSortModels() {
        // The models are added by reference, so the progress that updateProgress writes lands on
        // the map's shared objects. The lists are only appended to, so this runs once per
        // activity.
        for (Map.Entry<Integer, AchieveModel> entry : Achievements.achievementMap.entrySet()) {
            AchieveModel achieveModel = entry.getValue();
            // Models whose type is not 1 to 4 are left out of every list.
            if (achieveModel.type == 1) {
                stepModels.add(achieveModel);
            } else if (achieveModel.type == 2) {
                activeDayModels.add(achieveModel);
            } else if (achieveModel.type == 3) {
                distanceModels.add(achieveModel);
            } else if (achieveModel.type == 4) {
                otherModels.add(achieveModel);
            }
        }

        // Sorting afterwards makes each list run in ascending targetValue order, whatever order
        // the map iterates in.
        Comparator<AchieveModel> comparator = new Comparator<AchieveModel>() {
            @Override
            public int compare(AchieveModel o1, AchieveModel o2) {
                return o1.targetValue - o2.targetValue;
            }
        };
        Collections.sort(stepModels, comparator);
        Collections.sort(activeDayModels, comparator);
        Collections.sort(distanceModels, comparator);
        Collections.sort(otherModels, comparator);
    }


}
