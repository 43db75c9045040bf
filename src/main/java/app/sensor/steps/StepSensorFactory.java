/*
 * Chooses the step source: StepPeakDetector when the device has neither step counter nor step
 * detector, otherwise StepCounterSensor, which picks between the two.
 */
package app.sensor.steps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * 根据是否支持 TYPE_STEP_COUNT 和 TYPE_STEP_DETECT 返回对应的计步器
 *
 */
public class StepSensorFactory {

    /**
     * 创建计步器
     */
    public static StepSensor create() {
        SensorManager mSensorManager = (SensorManager) WalkApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null && mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) == null) {
            // 本地计步
            return new StepPeakDetector();
        }
        return new StepCounterSensor();
    }
}
