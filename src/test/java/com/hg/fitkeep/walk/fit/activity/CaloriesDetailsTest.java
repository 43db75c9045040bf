package com.hg.fitkeep.walk.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.common.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaloriesDetailsTest {

    @Before
    public void freshPreferences() {
        // The store is a singleton; each test has a new application.
        PreferenceStore.instance = null;
    }

    @Test
    public void showsTheHomeCardsCaloriesAgainstTheGoal() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // As the home card passes them: the goal in kcal, the total and the plan part in
        // thousandths of a kcal.
        CaloriesDetailsDialogActivity.startCaloriesDialog(home, 600, 250_500, 100_500f);
        Intent started = shadowOf(home).getNextStartedActivity();

        CaloriesDetailsDialogActivity details = Robolectric.buildActivity(CaloriesDetailsDialogActivity.class, started).setup().get();
        assertEquals("250.5 / 600 KCAL", details.totalText.getText().toString());
        assertEquals("150.0 KCAL", details.stepsText.getText().toString());
        assertEquals("100.5 KCAL", details.planText.getText().toString());
        assertEquals(600, details.progressBar.getMax());
        assertEquals(250, details.progressBar.getProgress());

        details.closeButton.performClick();
        assertTrue(details.isFinishing());
    }
}
