/*
 * Shows a notice whose start button opens the sport list for the plan stored under
 * key_action_plan, and whose close button only dismisses it. The list comes from OfflineStore and
 * falls back to SportDataLoader when that result is null or empty. Each display and click is
 * logged to Flurry.
 */
package com.hg.fitkeep.walk.fit.activity.subscribe;

import analytics.flurry.FlurryLogger;
import app.common.OfflineStore;
import app.common.PreferenceStore;
import app.common.SportDataLoader;
import app.data.SportDay;

import android.view.View;

import com.hg.fitkeep.walk.fit.activity.workout.DaySportListActivity;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.R;

import java.util.List;

public class DiscountDialogActivity extends BaseActivity
{

	/**
	 * Uses the stored plan value directly as the list position, so a stored 1 selects
	 * sportDays.get(1). It passes that SportDay's fields to DaySportListActivity, then finishes so
	 * the notice leaves the back stack.
	 */
	private void openDaySportList(View view)
	{
		FlurryLogger.logEvent("normal_page", "outside_notice ", "pop_outside", "interaction", "click");
		int index = PreferenceStore.getInstance().getInt("key_action_plan", 0);
		SportDay day = null;
		List<SportDay> sportDays = null;
		sportDays = OfflineStore.loadSportEntries();
		if (sportDays == null || sportDays.size() == 0)
			sportDays = SportDataLoader.getInstance().loadDayActions();
		day = sportDays.get(index);
		DaySportListActivity.startFromOutside(this, day.id, day.title, day.remark,  day.subtitle, day.items, 2, 0);
		finish();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_discount_dialog;
	}

	@Override
	public void initView()
	{
		findViewById(R.id.btn_start).setOnClickListener(view -> {
			openDaySportList(view);
		});
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FlurryLogger.logEvent("normal_page", "outside_notice ", "pop_outside", "interaction", "display");

	}

	@Override
	public void initEvent()
	{
	}

}
