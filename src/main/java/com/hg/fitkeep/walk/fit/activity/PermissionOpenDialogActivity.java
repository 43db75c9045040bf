/*
 * Shows a dialog-style screen that asks for two access grants and closes itself once both are
 * recorded. permissionStates holds key 0 for the grant requested with code 4097 and key 1 for the
 * one requested with code 4096, and initEvent starts both at false. onActivityResult sets the
 * matching key, checks its box, colors its label with the accent color and then calls
 * finishIfAllGranted. The confirm button asks for the 4097 grant until key 0 is true, then for the
 * 4096 one.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.LocaleHelper;
import fitness.tracker.app.core.common.util.PermissionHelper;
import fitness.tracker.app.core.common.util.ReportListener;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PermissionOpenDialogActivity extends BaseActivity {
    public View closeButton;
    public View confirmView;
    public View optionTwoView;
    public View optionOneView;
    public CheckBox firstCheckBox;
    public CheckBox secondCheckBox;
    /**
     * Keys 0 and 1 are only put in initEvent, so a get before that returns null, which
     * onConfirmClick checks for.
     */
    public Map<Integer, Boolean> permissionStates = new HashMap<>();

    public TextView firstLabel;
    public TextView secondLabel;

    private void onCloseClick(View view){
        finish();
    }

    private void onConfirmClick(View view){
        // A null or false key 0 sends request 4097. Example: a first press with both keys false
        // requests 4097; after its result sets key 0, the next press launches the 4096 intent.
        Boolean permission1Granted = permissionStates.get(0);
        if(permission1Granted != null && permission1Granted){
            PermissionHelper.launchForResult(PermissionHelper.createIntent(),this,
                    4096);
        }else{
            ReportListener.requestAccess(this, 4097);
        }
    }

    /**
     * The row clicks start their request directly and don't consult permissionStates.
     */
    private void onOptionOneClick(View view){
        PermissionHelper.launchForResult(PermissionHelper.createIntent(),this,
                4096);
    }

    private void onOptionTwoClick(View view){
        ReportListener.requestAccess(this, 4097);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_open;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        LocaleHelper.applyLocale(this);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener((view) -> onCloseClick(view));

        permissionStates.put(0, false);
        permissionStates.put(1, false);

        optionTwoView = findViewById(R.id.lleFitnessTrackingOption);
        optionOneView = findViewById(R.id.lleStorage);

        ImageView firstFavView = findViewById(R.id.imgFirstFav);
        firstCheckBox = findViewById(R.id.ckbFirstOption);
        firstLabel = findViewById(R.id.tvFirstLab);

        ImageView secondFavView = findViewById(R.id.imgSecondFav);
        secondCheckBox = findViewById(R.id.ckbSecondOption);
        secondLabel = findViewById(R.id.tvSecondLab);

        confirmView = findViewById(R.id.btnOKConfirm);
        confirmView.setOnClickListener((view) -> onConfirmClick(view));

        optionOneView.setOnClickListener((view) -> onOptionOneClick(view));
        optionTwoView.setOnClickListener((view) -> onOptionTwoClick(view));

        TextView titleText = findViewById(R.id.tvTitle);
        WalkApplication.getInstance().applyCustomFont(titleText);

        TextView confirmText = findViewById(R.id.tvOk);
        WalkApplication.getInstance().applyCustomFont(confirmText);

        // Touches outside the window don't finish it; the close button or both grants being
        // recorded closes it.
        setFinishOnTouchOutside(false);
    }

    /**
     * Finishes only if every stored value is true. With key 0 true and key 1 false, the loop
     * breaks on key 1 and the screen stays open.
     */
    public final void finishIfAllGranted() {
        Set<Map.Entry<Integer, Boolean>> entries = permissionStates.entrySet();
        boolean allTrue = true;
        for(Map.Entry<Integer, Boolean> entry : entries){
            if(!entry.getValue()){
                allTrue = false;
                break;
            }
        }
        if(allTrue){
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are not checked: any return from request 4097 marks key 0 as
        // granted, and any return from 4096 marks key 1.
        if(requestCode  == 4097){
            permissionStates.put(0, true);
            firstCheckBox.setChecked(true);
            firstLabel.setTextColor(getResources().getColor(R.color.accentColor));
            finishIfAllGranted();
        }else if(requestCode == 4096){
            permissionStates.put(1, true);
            secondCheckBox.setChecked(true);
            secondLabel.setTextColor(getResources().getColor(R.color.accentColor));
            finishIfAllGranted();
        }

    }
}
