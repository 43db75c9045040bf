package com.hg.fitkeep.walk.fit.activity;

import app.common.PreferenceStore;
import app.common.UnitConverter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;

import java.text.DecimalFormat;

/**
 * BMI grade screen: the BMI of the stored weight and height, its grade (underweight below 18.5,
 * normal up to 24.9, overweight above, as on the welcome BMI page) and the grade table.
 */
public class BmiGradeActivity extends BaseActivity {

    public View headerView;
    public TextView bmiText;
    public ImageView gradeIcon;
    public TextView gradeText;

    @Override
    public void initView() {
        float weight = PreferenceStore.getInstance().getFloat("key_now_weight", 0f);
        float height = PreferenceStore.getInstance().getFloat("key_now_height", 0f);
        float bmi = UnitConverter.calculateBmi(weight, height);
        bmiText.setText(new DecimalFormat("0.0").format(bmi));
        // Without a stored height the BMI is not a number and matches no grade, so the icon and
        // name stay as the layout has them.
        if (bmi >= 18.5f && bmi <= 24.9f) {
            gradeIcon.setImageResource(R.mipmap.ic_bmi_normal);
            gradeText.setText(R.string.bmi_grade_normal);
        } else if (bmi < 18.5f) {
            gradeIcon.setImageResource(R.mipmap.ic_bmi_underweight);
            gradeText.setText(R.string.bmi_grade_underweight);
        } else if (bmi > 24.9f) {
            gradeIcon.setImageResource(R.mipmap.ic_bmi_overweight);
            gradeText.setText(R.string.bmi_grade_overweight);
        }
    }

    @Override
    public void initEvent() {
        headerView = findViewById(R.id.bmi_grade_header);
        bmiText = findViewById(R.id.bmi_grade_value);
        gradeIcon = findViewById(R.id.bmi_grade_icon);
        gradeText = findViewById(R.id.bmi_grade_name);
        headerView.setOnClickListener(v -> finish());
        WalkApplication.getInstance().applyCustomFont(bmiText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bmi_grade;
    }
}
