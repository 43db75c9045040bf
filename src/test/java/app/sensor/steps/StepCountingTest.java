package app.sensor.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.common.DateTimeUtils;
import app.common.LocalBroadcastHelper;
import app.common.PreferenceStore;
import app.common.SportRepository;
import app.data.SportSummary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private final List<Integer> told = new ArrayList<>();
    private boolean initTold;

    @Before
    public void freshStores() {
        // The stores are singletons; each test has a new application.
        PreferenceStore.instance = null;
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportDataManager.instance = null;
        StepCounter.instance = new StepCounter();
        StepCounter.getInstance().addListener(new StepListener() {
            @Override
            public void onStepChanged(int steps) {
                told.add(steps);
            }

            @Override
            public void onInitFinish() {
                initTold = true;
            }
        });
    }

    private SensorEvent event(Sensor sensor, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build();
    }

    @Test
    public void stepCounterEventsBecomeTheDaysRecord() throws InterruptedException {
        PreferenceStore.getInstance().putFloat("key_now_height", 180f);
        PreferenceStore.getInstance().putFloat("key_now_weight", 80f);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(counter);
        StepSensor sensor = StepSensorFactory.create();
        assertTrue(sensor instanceof StepCounterSensor);
        StepCounter.getInstance().setStepSensor(sensor);
        assertTrue(shadowOf(sensorManager).hasListener(sensor));

        // The first reading is the baseline; ten steps follow every 120 ms.
        for (int total = 1000; total <= 1100; total += 10) {
            shadowOf(sensorManager).sendSensorEventToListeners(event(counter, total));
            Thread.sleep(120);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(100, StepCounter.getInstance().getSteps());
        assertTrue(initTold);
        assertEquals(100, (int) told.get(told.size() - 1));

        List<String> sent = new ArrayList<>();
        LocalBroadcastHelper.registerActions(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getAction());
            }
        }, "sport_data_update_action");
        // The save covers the time since the hour began: at least a minute, so that 74 m is a
        // plausible walk for it.
        long now = Math.max(System.currentTimeMillis(), DateTimeUtils.startOfHour(System.currentTimeMillis()) + 60_000);
        SportDataManager.getInstance().updateSportData("", now, StepCounter.getInstance().getSteps());
        shadowOf(Looper.getMainLooper()).idle();

        List<SportSummary> day = SportRepository.getInstance().getSportAtTime(now / 1000);
        assertEquals(1, day.size());
        assertEquals(100, (int) day.get(0).getDistance());
        assertEquals(74, (int) day.get(0).getSteps());
        assertEquals(6133, (int) day.get(0).getCalories());
        assertEquals(1, sent.size());
        assertEquals(0, StepCounter.getInstance().getSteps());
    }

    @Test
    public void accelerometerWalkIsCountedByThePeakDetector() throws InterruptedException {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("accelerometer");
        shadowOf(sensorManager).addSensor(accelerometer);
        StepSensor sensor = StepSensorFactory.create();
        assertTrue(sensor instanceof StepPeakDetector);
        StepCounter.getInstance().setStepSensor(sensor);
        // Resumed again while its thread runs, the detector keeps sampling.
        sensor.resumeSensing();

        // Five seconds of walking at about two steps a second; the detector's thread samples it.
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 5000) {
            double t = (System.currentTimeMillis() - start) / 1000.0;
            float z = (float) (9.8 + 4 * Math.sin(2 * Math.PI * 2 * t + 0.3 * Math.sin(t)));
            shadowOf(sensorManager).sendSensorEventToListeners(event(accelerometer, 0.3f, 0.5f, z));
            Thread.sleep(10);
        }
        ((StepPeakDetector) sensor).processThread.requestStop();
        shadowOf(Looper.getMainLooper()).idle();

        int steps = StepCounter.getInstance().getSteps();
        assertTrue("steps " + steps, steps >= 6 && steps <= 10);
    }

    @Test
    public void midnightStartsANewDay() {
        StepCounter.getInstance().setStepCount(1234);
        PreferenceStore.getInstance().putInt("reset_setep", 500);
        StepCounter.getInstance().setStepSensor(new StepCounterSensor());

        context.sendBroadcast(new Intent(StepCounter.STEP_DATE_CHANGE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, StepCounter.getInstance().getSteps());
        assertEquals(-1, PreferenceStore.getInstance().getInt("reset_setep", 0));
        assertEquals(0, (int) told.get(told.size() - 1));
    }
}
