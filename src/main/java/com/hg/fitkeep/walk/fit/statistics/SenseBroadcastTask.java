/*
 * Sends a broadcast chosen by the request's sense name: "act_selfgg" for names SenseName counts as
 * UAC activities, "cl_selfgg" for CL activities, and none otherwise. It reaches the request and
 * context through the listener's loader.
 */
package com.hg.fitkeep.walk.fit.statistics;

import android.content.Intent;

import com.hg.fitkeep.walk.fit.statistics.constant.SenseName;

public class SenseBroadcastTask implements Runnable {

    public final NativeAdEventListener listener;

    public SenseBroadcastTask(NativeAdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The UAC check runs first, so a name that satisfies both checks sends only "act_selfgg".
        if (SenseName.isUACActivity(listener.loader.request.getSenseName())) {
            Intent intent = new Intent("act_selfgg");
            AdManager.getContext(listener.loader.adManager).sendBroadcast(intent);
        } else if (SenseName.isCLActivity(listener.loader.request.getSenseName())) {
            Intent intent = new Intent("cl_selfgg");
            AdManager.getContext(listener.loader.adManager).sendBroadcast(intent);
        }
    }
}
