/*
 * Edits the repetition count or duration of one workout record. The launcher passes the record, an
 * itemType and a code. itemType 1 shows Default and Save, and any other value shows only Cancel.
 * The minus and plus buttons change the shown value by 1, with a floor of 1. Save writes the value
 * into the record and returns it in a bundle under "item", with the launch code as the result
 * code. Close and Cancel finish without a result.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.common.LocaleHelper;
import app.common.AssetBitmapLoader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

public class SportItemSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The record passed in. Save changes one of its fields and sends it back.
     */
    public SportItemBaseRecord item;

    public ImageView iconImage;
    public ImageView closeButton;
    public TextView nameText;
    public TextView messageText;
    public TextView valueText;
    public ImageView minusButton;
    public ImageView plusButton;
    public TextView defaultButton;
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * Must run after initViews because it toggles the buttons. The type and code extras default to
     * 1 when absent.
     */
    public final void loadItem() {
        Intent intent = getIntent();
        if (intent != null) {
            item = intent.getParcelableExtra("item");
            itemType = intent.getIntExtra("type", 1);
            resultCode = intent.getIntExtra("code", 1);
            if (itemType == 1) {
                cancelButton.setVisibility(View.GONE);
                defaultButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                defaultButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            }
            // Type 1 edits sportCount and other types edit sportTime. Going through setValueText
            // shows a stored value of 0 or less as 1.
            long value = item.sportType == 1 ? item.sportCount : item.sportTime;
            setValueText(value);
            String path = "action_fun/" + item.getSportImg() + "/icon.png";
            iconImage.setImageBitmap(AssetBitmapLoader.loadBitmapCopy(this, path));
            nameText.setText(item.getSportNames());
            messageText.setText(item.getSportMsgs());
        }
    }

    public final void initViews() {
        iconImage = findViewById(R.id.image_setting_icon);
        closeButton = findViewById(R.id.img_close);
        nameText = findViewById(R.id.text_sport_name);
        messageText = findViewById(R.id.text_message);
        valueText = findViewById(R.id.text_value);
        minusButton = findViewById(R.id.img_remove);
        plusButton = findViewById(R.id.img_add);
        defaultButton = findViewById(R.id.txt_reset);
        confirmButton = findViewById(R.id.txt_confirm);
        cancelButton = findViewById(R.id.txt_cancel);
        closeButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Clamps to at least 1; for example, pressing minus on 1 computes 0, which is shown as 1. Does
     * nothing when there is no item.
     */
    public final void setValueText(long value) {
        if (item == null) return;
        if (value <= 0) {
            value = 1;
        }
        valueText.setText(String.valueOf(value));
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            //关闭
            finish();
        } else if (view == defaultButton) {
            //恢复默认
            long value = item.sportType == 1 ? item.sportCount : item.sportTime;
            setValueText(value);
        } else if (view == confirmButton) {
            //确认
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The shown text is parsed and stored in the field that matches the record's type.
            if (item.sportType == 1) {
                item.sportCount = Long.valueOf(valueText.getText().toString());
            } else {
                item.sportTime = Long.valueOf(valueText.getText().toString());
            }
            bundle.putParcelable("item", item);
            intent.putExtra("bundle", bundle);
            // Returning the launch code lets the calling screen tell this result apart from
            // others.
            setResult(resultCode, intent);
            finish();
        } else if (view == plusButton) {
            //+
            setValueText(Long.parseLong(valueText.getText().toString()) + 1);
        } else if (view == minusButton) {
            //-
            setValueText(Long.parseLong(valueText.getText().toString()) - 1);
        } else if (view.equals(cancelButton)) {
            //取消
            finish();
        }
    }

    public int itemType;
    public int resultCode;

    public static void launch(Activity activity, SportItemBaseRecord item, int itemType, int code) {
        Intent intent = new Intent(activity, SportItemSettingActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("type", itemType);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // API level 26 is left without a fixed orientation; every other level is locked to
        // portrait before super.onCreate.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_setting_main);
        LocaleHelper.applyLocale(this);
        initViews();
        loadItem();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
