package app.sensor.steps;

/**
 * Step listener which will called when step count changed.
 */
public interface StepListener {

    /**
     * StepCounter receives deltas here but sends totals to its own listeners.
     */
    public void onStepChanged(int steps);

    public void onInitFinish();
}
