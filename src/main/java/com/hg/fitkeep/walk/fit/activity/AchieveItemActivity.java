/*
 * Shows one achievement, passed in as a parcelable "model" extra, in a dialog-sized window. launch
 * starts it for a result with request code 16. initEvent looks up the views, sizes the window and
 * sets result 272 straight away, so the caller gets that code however the screen closes. initView
 * fills the name and icon using views found in initEvent, so it needs initEvent to have run first.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.CallHandler;
import app.common.ShareUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.model.AchieveModel;

public class AchieveItemActivity extends BaseActivity implements View.OnClickListener {
    public ImageView imgIcon;
    public TextView txtName;
    public ImageView imgClose;
    public static boolean destroyed;
    public static void launch(Activity activity, AchieveModel achieveModel) {
        Intent intent = new Intent(activity, AchieveItemActivity.class);
        intent.putExtra("model", achieveModel);
        activity.startActivityForResult(intent, 16);
    }

    @Override
    public void initView() {
        if (getIntent() == null) {
            return;
        }
        AchieveModel model = getIntent().getParcelableExtra("model");
        if (model != null) {
            // Only types 1 to 3 set the name. For any other type the text keeps its layout
            // default, but the icon is still set.
            if (model.type == 1) {
                txtName.setText(model.name);
            } else if (model.type == 2) {
                txtName.setText(model.name);
            } else if (model.type == 3) {
                txtName.setText(model.name);
            }
            imgIcon.setBackgroundResource(model.successIcon);
        }
    }

    @Override
    public void initEvent() {
        CallHandler.init(this);
        imgIcon = this.findViewById(R.id.img_icon);
        txtName = this.findViewById(R.id.txt_name);
        imgClose = this.findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080-pixel-wide screen gives an 864-pixel window, with the height following
        // its content.
        params.width = (int) (0.8 *  ShareUtils.getScreenWidth(this));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // The result is set before any close path, so Back and the close icon both report 272.
        setResult(272);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_achieve_item;
    }

    @Override
    public void onClick(View v) {
        if (v == imgClose) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is static, so once any instance is destroyed it stays true for the process;
        // nothing here resets it.
        destroyed = true;
    }
}
