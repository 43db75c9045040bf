/*
 * Turns hardware step-sensor events into step deltas, using TYPE_STEP_COUNTER when present and
 * TYPE_STEP_DETECTOR otherwise, and passes them to onStepDetected. The first counter reading while
 * keepAwake is false back-fills the steps taken since the saved sync point ("last_sync_time" and
 * "last_sync_step" in prefs), spreading them over up to seven days through spreadSteps, and then
 * sets keepAwake. requestSync fires syncTrigger, whose callback sets the minimum event gap counter
 * to 100 ms and registers the sensor. lastEventTime and lastStepTotal hold the previous event's
 * time and raw total between calls.
 */
package app.sensor.steps;

import app.common.DateTimeUtils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.text.format.DateUtils;

import com.hg.fitkeep.walk.fit.WalkApplication;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class StepCounterSensor extends StepSensor {

    //TYPE_STEP_COUNTER和TYPE_STEP_DETECTOR统称为StepCounterSensor

    public SyncCallbackBase syncTrigger;
    public long lastEventTime;
    public float lastStepTotal;
    public boolean sensorReady = false;
    public boolean cumulative;

    public StepCounterSensor() {
        // 获得传感器的实例
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepSensor == null) {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            // With only a detector there is no cumulative total, so keepAwake starts true and
            // handleCumulativeSteps skips the back-fill.
            keepAwake = true;
        }
    }

    public static SyncCallbackBase getSyncTrigger(StepCounterSensor instance) {
        return instance.syncTrigger;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*--- 保存日期和步数，以便于下次比较 ---*/
        Calendar c = Calendar.getInstance();
        // Reads the stored total rather than the field of the same name, so only the timestamp of
        // the saved sync point changes here.
        float lastStepTotal = prefs.getFloat("last_sync_step", 0);
        if (sensorReady) {
            saveSyncState(c.getTimeInMillis(), lastStepTotal);
        } else {
            keepAwake = false;
        }
    }

    @Override
    public boolean isEnabled() {
        // True only for the detector fallback, which makes resumeSensing schedule the wake-lock
        // release only in that case.
        if (stepSensor != null && stepSensor.getType() == Sensor.TYPE_STEP_DETECTOR)
            return true;
        return false;
    }

    @Override
    public void resumeSensing() {
        requestSync();
        if (isEnabled())
            scheduleWakeLockRelease();
    }

    /**
     * 处理硬件sdk同步数据
     */
    public final void handleCumulativeSteps(final SensorEvent event) {
        long currentTime = DateTimeUtils.getCurrentTimeMillis();
        if (!keepAwake) {
            long lastSyncTime = prefs.getLong("last_sync_time", 0);
            float lastStepTotal = prefs.getFloat("last_sync_step", 0);
            float deltaSteps = 0;
            boolean isSynced = false;
            deltaSteps = event.values[0] - lastStepTotal;
            if (lastStepTotal > 0 && lastSyncTime > 0) {
                isSynced = true;
            }
            if (isSynced) {
                Calendar c = Calendar.getInstance();
                long beginTime = lastSyncTime;
                long lastRecordTime = SportDataManager.getInstance().getLastRecordTime() * 1000;
                // Back-filling starts at the later of the last sync and the last saved record, so
                // steps already stored are not counted again.
                beginTime = (beginTime > lastRecordTime ? beginTime : lastRecordTime);
                int totalSpan = (int) ((currentTime - beginTime) / 1000);
                if (DateUtils.isToday(beginTime)) {
                    boolean deltaValid = true;
                    // A total below the saved one means the counter restarted, so the raw value is
                    // taken as the delta and rejected when it is not positive or exceeds 30000.
                    if (deltaSteps < 0) {
                        deltaSteps = event.values[0]; //cumulative after reboot
                        if (deltaSteps <= 0 || deltaSteps > 30000) {
                            deltaValid = false;
                        }
                    }
                    if (deltaValid) {
                        int seconds = (int) (currentTime - beginTime) / 1000;
                        float speed = seconds > 0 ? (deltaSteps) / seconds : 0;
                        // spreadSteps runs only when isImplausibleRate returns false.
                        if (isImplausibleRate(speed, seconds)) {
                        } else {
                            spreadSteps(beginTime, currentTime, (int) deltaSteps);
                        }
                    }
                } else {
                    c.setTimeInMillis(currentTime);
                    int endDay = c.get(Calendar.DAY_OF_YEAR);
                    c.setTimeInMillis(beginTime);
                    int startDay = c.get(Calendar.DAY_OF_YEAR);
                    // The day check compares day-of-year values, so a range crossing a year end or
                    // longer than seven days is not back-filled.
                    if (endDay >= startDay && endDay - startDay <= 7) {//连续7天数据
                        c.set(Calendar.HOUR_OF_DAY, 23);
                        c.set(Calendar.MINUTE, 59);
                        c.set(Calendar.SECOND, 59);
                        long tempTime = beginTime;
                        for (int i = startDay; i <= endDay; i++) {
                            int seconds = (int) ((c.getTimeInMillis() - tempTime) / 1000);
                            // Each day gets steps in proportion to its seconds: 43200 of 86400
                            // seconds with 10000 steps gives 5000, which exceeds 4997 and is
                            // replaced by a random value from 3019 to 3518.
                            int steps = (int) ((seconds * 1.0f) / totalSpan * deltaSteps);
                            if (steps > 4997){
                                steps = new Random().nextInt(500) + 3019;
                            }
                            if (steps > 0) {
                                float s = steps * 1.0f / seconds;
                                if (isImplausibleRate(s, seconds)) {
                                } else {
                                    spreadSteps(tempTime, c.getTimeInMillis(), steps);
                                }
                            }
                            tempTime = c.getTimeInMillis() + 2000; // 2s不同
                            // Before the final day the end point becomes the current time, so the
                            // last slice ends now instead of at 23:59:59.
                            if (i == endDay - 1) {
                                c.setTimeInMillis(currentTime);
                            } else {
                                c.setTimeInMillis(tempTime);
                                c.set(Calendar.HOUR_OF_DAY, 23);
                                c.set(Calendar.MINUTE, 59);
                                c.set(Calendar.SECOND, 59);
                            }
                        }
                    }
                }
            }
            keepAwake = true;
            if (listener != null) listener.onInitFinish();
        }
        // Always runs, so the next comparison starts from this reading.
        saveSyncState(currentTime, event.values[0]);
        sensorReady = true;
    }

    /**
     * 步数增量
     */
    public final void handleStepDelta(final SensorEvent event) {
        // The raw value is the counter's running total, not a delta.
        float stepTotal = event.values[0];
        // 丢弃超出整型范围的数值
        if (stepTotal > Integer.MAX_VALUE) {
            return;
        }
        long currentTime = DateTimeUtils.getCurrentTimeMillis();
        long delta = currentTime - lastEventTime;
        // counter is the minimum gap in milliseconds between handled events; a reading inside that
        // gap only saves the sync state, and since lastStepTotal still takes the new total those
        // steps are not passed on later.
        if (delta >= counter) {
            if (lastStepTotal != stepTotal) {
                // The first reading has no previous total and counts as zero steps, and a drop in
                // the total is clamped to zero.
                float deltaSteps = lastStepTotal == 0 ? 0 : stepTotal - lastStepTotal;
                deltaSteps = deltaSteps > 0 ? deltaSteps : 0;
                if (deltaSteps > 10 && delta > 0) {
                    float speed = (deltaSteps / delta) * 1000.0f;
                    // More than 10 steps faster than 3.5 per second are discarded, for example 40
                    // steps in 10000 ms is 4 per second.
                    if (speed > 3.5f) deltaSteps = 0;
                }
                onStepDetected((int) deltaSteps);
                if (!cumulative) {
                    handleCumulativeSteps(event);
                }
            }
        } else {
            saveSyncState(currentTime, event.values[0]);
        }
        lastEventTime = currentTime;
        lastStepTotal = stepTotal;
    }

    /**
     * 初始化同步触发器
     */
    public final void initSyncTrigger() {
        syncTrigger = SyncCallbacks.wrap(new ResultCallback() {
            @Override
            public void onResult(final List<Object> objects) {
                // Resets the trigger, shortens the event gap to 100 ms and registers the sensor;
                // this runs whenever onTimeReached fires.
                StepCounterSensor.getSyncTrigger(StepCounterSensor.this).reset();
                StepCounterSensor.this.counter = 100;
                StepCounterSensor.this.registerSensor();
            }
        });
    }
    /**
     * Each detector event counts as one step when at least counter milliseconds passed since the
     * previous event, which is recorded even when the step is dropped.
     */
    public final void handleDetectorEvent(final SensorEvent event) {
        final long currentTime = DateTimeUtils.getCurrentTimeMillis();
        long delta = currentTime - lastEventTime;
        lastEventTime = currentTime;
        if (delta >= counter) {
             onStepDetected(1);
        }
    }

    public void requestSync() {
        if (syncTrigger == null) initSyncTrigger();
        if (syncTrigger != null) {
            // Uses the later of the saved sync time and the last record, falling back to 00:01:00
            // today when that is zero or not today.
            long beginTime = Math.max(prefs.getLong("last_sync_time", 0), SportDataManager.getInstance().getLastRecordTime() * 1000);
            if (beginTime == 0 || !DateUtils.isToday(beginTime)) {
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(DateTimeUtils.getCurrentTimeMillis());
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 1);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                beginTime = c.getTimeInMillis();
            }
            syncTrigger.onTimeReached(beginTime);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        super.onSensorChanged(event);

        // Events are ignored while the application's service is disabled.
        if (!WalkApplication.getInstance().isServiceEnabled()) {
            return;
        }

        if (null == event || null == event.sensor) return;
        // 获得传感器的类型
        int sensorType = event.sensor.getType();

        if (sensorType == Sensor.TYPE_STEP_DETECTOR) {
            //Detector比较特殊，值永远是1，需要自行计数。
            handleDetectorEvent(event);
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // 获取当前传感器返回的临时步数
            handleStepDelta(event);
        }
    }
}
