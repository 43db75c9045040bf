/*
 * When the screen turns on, opens the drink-water screen if PreferenceStore has both the
 * pending-dialog flag and the alarm master switch set. It then clears the flag, so each pending
 * reminder opens the screen once.
 */
package com.hg.fitkeep.walk.fit.receiver;

import app.common.PreferenceStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.Base10Activity;
import com.hg.fitkeep.walk.fit.activity.TimeToDrinkActivity;
import com.hg.fitkeep.walk.fit.activity.TimeToDrinkTopActivity;

public class AlarmScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {// 若为屏幕打开
            // The pending flag defaults to false and the master switch to true, so with no stored
            // values nothing opens.
            if(PreferenceStore.getInstance().getBoolean("KEY_SHOW_DRINK_WATER_DIALOG",false)
                    && PreferenceStore.getInstance().getBoolean("key_alarm_total_switch", true)){
                // 弹出喝水弹窗
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    Intent it = new Intent(WalkApplication.getContext(), TimeToDrinkTopActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Base10Activity.startIntentSafely(WalkApplication.getContext(), it);
                }else {
                    Intent it = new Intent(context, TimeToDrinkActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }

                PreferenceStore.getInstance().putBoolean("KEY_SHOW_DRINK_WATER_DIALOG",false);
            }
        }
    }
}
