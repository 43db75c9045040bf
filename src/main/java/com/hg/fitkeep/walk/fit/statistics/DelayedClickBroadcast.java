/*
 * Sends one of two fixed broadcast actions two seconds after an AdMob click, choosing the action
 * from the sense name of the clicked request; when neither sense check matches, nothing is sent.
 */
package com.hg.fitkeep.walk.fit.statistics;

import android.content.Intent;

import com.hg.fitkeep.walk.fit.statistics.constant.SenseName;

public class DelayedClickBroadcast implements Runnable {
    public final AdmobListener listener;

    public DelayedClickBroadcast(AdmobListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Intent intent;
        // The UAC check is tested first, so it wins when both checks would match.
        if (SenseName.isUACActivity(listener.loadTask.request.getSenseName())) {
            intent = new Intent("act_selfgg");
            AdManager.getContext(listener.loadTask.manager).sendBroadcast(intent);
        } else if (SenseName.isSenseActivity(listener.loadTask.request.getSenseName())) {
            intent = new Intent("cl_selfgg");
            AdManager.getContext(listener.loadTask.manager).sendBroadcast(intent);
        }
    }
}
