/*
 * Counts walking steps from accelerometer samples. onSensorChanged only stores the newest event,
 * and a background PeakProcessThread wakes every counter milliseconds to pass that event to
 * detectStep. detectStep smooths the squared acceleration magnitude, keeps a ring of recent
 * values, and returns a positive gap once a deep enough valley has been followed by a rise. The
 * thread then counts gated results as steps, checks that the first ten form a steady rhythm, and
 * after that accepts steps near the learned interval while adapting adaptiveLevel and
 * timeThreshold.
 */
package app.sensor.steps;

import app.common.DateTimeUtils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Build;

import java.util.Calendar;

public class StepPeakDetector extends StepSensor {
	public PeakProcessThread processThread = null;

	// peak value information
	public int PEAK_HISTORY_SIZE = 20;
	/**
	 * Minimum average drop per sample pair, comparing the newest half of the recent segment with
	 * the oldest half, for a dip to become a candidate valley.
	 */
	public float VALLEY_DEPTH = 5;
	public float SLOW_SMOOTH_RATIO = 0.99f;
	public float SLOW_SMOOTH_NEW_RATIO = 0.01f;
	public float FAST_SMOOTH_RATIO = 0.5f;
	public float FAST_SMOOTH_NEW_RATIO = 0.5f;
	public float ADAPTIVE_RATIO = 0.8f;
	public float ADAPTIVE_CURRENT_RATIO = 0.2f;

	/**
	 * -10000 marks "not yet seen", so smooth seeds each average with the first sample instead of
	 * blending it with the marker.
	 */
	public float movingRaw = -10000;
	public float movingSum = -10000;

	/**
	 * Expected interval between steps in milliseconds. validateStepRhythm first sets it before any
	 * step reaches the rhythm branch, and updateTimeRatio then adapts it.
	 */
	public long timeThreshold = -10000;
	public float timeRatio = 0.81f;
	public float timeCurrentRatio = 0.2f;

	// Previous step info
	public long MIN_INTERVAL_BETWEEN_STEPS = 250; // (4Hz - 240step/min)
	public long MAX_INTERVAL_BETWEEN_STEPS = 2500; // (0.4Hz - 24step/min)
	public long lastStepTime = -1;
	/**
	 * Time of the last detectStep result that passed TRIGGER_GATE, whether or not it was counted.
	 * Results closer than MIN_INTERVAL_BETWEEN_STEPS to it are ignored.
	 */
	public long lastMovingThreadTime = -1;

	// Peak valley threshold
	public float peakTwoEventsAgo = -10001;
	/**
	 * -10001 (below -10000) marks an empty slot. detectStep fills this and peakTwoEventsAgo on its
	 * first two calls before it tests for valleys.
	 */
	public float peakOneEventAgo = -10001;
	public float threshold = -10001;
	/**
	 * Subtracted from the slow average to form threshold, so a larger level requires a deeper dip.
	 * It is clamped to [MIN_ADAPTIVE, MAX_ADAPTIVE].
	 */
	public float adaptiveLevel = 4;

	// Post delta parameters
	public float MIN_ADAPTIVE = 4;
	public float MAX_ADAPTIVE = 20;
	public float DEFAULT_DELTA_ADAPTIVE = 5;

	// The ring buffer array that tracks the previous 20 samples for observation
	public float[] peakValueArray = new float[PEAK_HISTORY_SIZE];
	/**
	 * peakArrayIndex always points at the next slot to overwrite, which is the oldest entry once
	 * the ring has wrapped.
	 */
	public long[] peakTimeArray = new long[PEAK_HISTORY_SIZE];
	public int peakArrayIndex = 0;

	// The information for the possible step candidate in decision period
	public float candidatePeakValue = -10001;
	public long candidatePeakTime = -10000;
	public float candidatePeakGap = -1;
	public boolean candidateExisted = false;
	/**
	 * Stays true while the fast average keeps the same value after a candidate. A candidate that
	 * never changed value is not reported as a step.
	 */
	public boolean algorithm2_flat = true;
	/**
	 * detectStep results at or below this value are ignored by the process thread. The default can
	 * be overridden by the "gap_threshold" preference.
	 */
	public float TRIGGER_GATE = 18;

	/**
	 * Only the latest event is kept, and it is not cleared after processing. A pass with no new
	 * sample therefore re-processes the same one.
	 */
	public SensorEvent lastEvent = null;

	// For fixed step mode
	public int UNIFORM_TIME_COUNTER = 0;
	public int UNIFORM_TIME_LIMIT = 10;
	public boolean processThreadStarted = false;
	public int WINDOW_SIZE = 10;
	public float STD_LARGE_CUT = 0.5f,STD_SMALL_CUT = 0.03f;
	public float[] steps_buffer = new float[WINDOW_SIZE];
	public long[] steps_time_buffer = new long[WINDOW_SIZE];
	/**
	 * Half of timeThreshold, recomputed before each use as the tolerance either side of the
	 * expected step time.
	 */
	public long lastEventTime = -10000;
	
	public int MAX_CANDIDATE_COUNT = 2;
	public int candidateCount = 0;
	public int segment_length = 0;
	/**
	 * Holds movingRaw minus each value in the recent segment, newest first, for the half-sum
	 * valley test.
	 */
	public float[] segment_buffer = new float[PEAK_HISTORY_SIZE];


	public StepPeakDetector() {
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Preferences override the defaults here, but initDetection can still replace
		// DEFAULT_DELTA_ADAPTIVE for the listed devices.
		TRIGGER_GATE = prefs.getFloat("gap_threshold", TRIGGER_GATE);
		VALLEY_DEPTH = prefs.getFloat("valleyDepth", VALLEY_DEPTH);
		
		DEFAULT_DELTA_ADAPTIVE = prefs.getFloat("threshold_divider", DEFAULT_DELTA_ADAPTIVE);
	}

	@Override
	public void onDestroy() {
		Calendar cal = Calendar.getInstance();
		keepAwake = true;
		saveSyncState(cal.getTimeInMillis(), 0);

	}


	@Override
	public void resumeSensing() {
		super.resumeSensing();
		if (hasSensor()) {
			initDetection();
			scheduleWakeLockRelease();
		}
	}

	public final void initDetection() {
		startProcessThread();
		// Sets a 50 ms sleep between processing passes.
		counter = 50;
		String sensorName = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER).getName();
		if (Build.MODEL.equalsIgnoreCase("SM-N9008")
				|| Build.MODEL.equalsIgnoreCase("HM NOTE 1LTETD")
				|| (sensorName.contains("LSM330DLC") || sensorName.contains("MPU6050") || sensorName.contains("MPPSUW6030") || sensorName.contains("OPASD2400") || sensorName.contains("ABES4500") || sensorName.contains("OLUS3400"))) {
			// For these models or accelerometer chips, gaps are divided by 15 instead of the
			// default, giving a lower adaptive level, and the floor drops to 3.
			DEFAULT_DELTA_ADAPTIVE = 15;
			MIN_ADAPTIVE = 3;
		}
	}

	public final void startProcessThread() {
		PeakProcessThread thread = processThread;
		if (thread == null) {
			processThread = new PeakProcessThread();
		} else {
			// The running thread ends after its current pass; a new one takes over.
			thread.requestStop();
			processThread = new PeakProcessThread();
		}
		// The buffers are only cleared the first time processing starts
		if (!processThreadStarted) {
			processThreadStarted = true;
			resetThresholds();
		}
		if (processThread.getState() == Thread.State.NEW || processThread.getState() == Thread.State.TERMINATED) {
			if (processThread.getState() == Thread.State.TERMINATED) {
				processThread = new PeakProcessThread();
			}
			processThread.start();
		}
	}

	public class PeakProcessThread extends Thread{
		public boolean onThreadRun = false;

		public PeakProcessThread(){
			super ("Step_Peak_ProcessThread");
		}

		public void requestStop(){
			onThreadRun = false;

		}
		/**
		 * Sleeps, then runs detectStep. A result above TRIGGER_GATE counts as a step unless it is
		 * the first after more than MAX_INTERVAL_BETWEEN_STEPS, or it follows the previous gated
		 * result within MIN_INTERVAL_BETWEEN_STEPS.
		 */
		public final void processLatestEvent() {
			try {
				Thread.sleep(counter);
			} catch (InterruptedException e3) {
				e3.printStackTrace();
			}

			if (lastEvent != null) {
				float step_status = detectStep(lastEvent);

				if (step_status > TRIGGER_GATE) {
					long cur_time = DateTimeUtils.getCurrentTimeMillis();
					// After a pause longer than 2500 ms the peak only restarts the window at slot
					// 0. It is not counted.
					if (cur_time - lastStepTime > MAX_INTERVAL_BETWEEN_STEPS) {
						UNIFORM_TIME_COUNTER = 0;
						steps_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=step_status;
						steps_time_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=cur_time;
						lastStepTime = cur_time;
					}else{
						if ((float)(cur_time - lastMovingThreadTime) > MIN_INTERVAL_BETWEEN_STEPS) { // steps period
							UNIFORM_TIME_COUNTER++;
							onStepDetected(1);
							steps_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=step_status;
							steps_time_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=cur_time;
							// The tenth step of a run (counter 9) fills slots 0..9, so the window
							// can be checked for steady rhythm. A failed check restarts the window
							// with this step.
							if(UNIFORM_TIME_COUNTER == UNIFORM_TIME_LIMIT-1){
								candidateCount=0;
								if(!validateStepRhythm()){
									UNIFORM_TIME_COUNTER=0;
									steps_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=step_status;
									steps_time_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=cur_time;
								}
							}else if(UNIFORM_TIME_COUNTER > UNIFORM_TIME_LIMIT-1){
								lastEventTime = timeThreshold / 2;
								if(cur_time > lastStepTime+timeThreshold-lastEventTime && cur_time < lastStepTime +timeThreshold+lastEventTime){
									if(candidateCount <= MAX_CANDIDATE_COUNT){
										updateAdaptiveLevel(step_status);
										// lastStepTime moves on every counted step, so this is the
										// interval since the last one.
										updateTimeRatio(cur_time - lastStepTime);
									}
									candidateCount=0;
								}else{
									// Off-rhythm steps are still counted. The third off-rhythm
									// step in a row restarts the window at slot 0.
									if(candidateCount < MAX_CANDIDATE_COUNT){
										candidateCount++;
									}else{
										UNIFORM_TIME_COUNTER=0;
										candidateCount=0;
									}
									steps_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=step_status;
									steps_time_buffer[UNIFORM_TIME_COUNTER % WINDOW_SIZE]=cur_time;
								}
							}
							lastStepTime = cur_time;
						}
					}
					lastMovingThreadTime = cur_time;
				}
			}
		}

		@Override
		public void run() {
			onThreadRun = true;
			try{
				while(onThreadRun){
					processLatestEvent();
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Blends the old threshold with the new interval. For example, 0.81*500 + 0.2*600 gives 525.
	 */
	public final void updateTimeRatio(long difference) {
		timeThreshold = (long) ((timeRatio) * timeThreshold + timeCurrentRatio * difference);
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		lastEvent = event;
	}

	/**
	 * smoothIndex 0 keeps 99% of the old value and 1 keeps 50%. Any other index returns the -10001
	 * marker.
	 */
	public final float smooth(float y, float oldVal, int smoothIndex) {
		if(oldVal < -1000)
			return y;
		if(smoothIndex == 0)
			return SLOW_SMOOTH_RATIO*oldVal + SLOW_SMOOTH_NEW_RATIO*y;
		else if(smoothIndex == 1)
			return FAST_SMOOTH_RATIO*oldVal + FAST_SMOOTH_NEW_RATIO*y;
		return -10001;

	}

	public final void resetThresholds() {
		for (int i = 0; i < PEAK_HISTORY_SIZE; i++)
			peakValueArray[i] = -10000;
		for (int j = 0; j < WINDOW_SIZE; j++) {
			steps_buffer[j] = -10000;
			steps_time_buffer[j] = -10000;
		}
	}

	/**
	 * Exponential average of gap/DEFAULT_DELTA_ADAPTIVE around an offset of 1, then clamped. For
	 * example, level 4, gap 30 and divider 5 give 0.8*3 + 0.2*6 + 1 = 4.6.
	 */
	public final void updateAdaptiveLevel(float gap) {
		adaptiveLevel = ADAPTIVE_RATIO * (adaptiveLevel - 1) + ADAPTIVE_CURRENT_RATIO * gap
				/ DEFAULT_DELTA_ADAPTIVE + 1;
		if (adaptiveLevel < MIN_ADAPTIVE) {
			adaptiveLevel = MIN_ADAPTIVE;
		}
		if (adaptiveLevel > MAX_ADAPTIVE) {
			adaptiveLevel = MAX_ADAPTIVE;
		}
	}

	
	/**
	 * Accepts the window when the 9 intervals between slots 0..9 have a coefficient of variation
	 * (population std/mean) in [0.03, 0.5). For example, mean 500 ms with std 50 gives 0.1, which
	 * passes. Perfectly equal intervals give 0 and fail.
	 */
	public boolean validateStepRhythm(){
		float std_temp=0;
		
		int[] diff_steps_buffer = new int[WINDOW_SIZE-1];
		for(int j=0;j<WINDOW_SIZE-1;j++){
			diff_steps_buffer[j] = (int)(steps_time_buffer[j+1]-steps_time_buffer[j]);
		}

		//Compute mean and standard deviation of 10 successive steps
		int tick=0;
		float rythme = 0;
		while(tick < WINDOW_SIZE-1){
			rythme = rythme + diff_steps_buffer[tick];
			tick++;
		}
		rythme = rythme / (WINDOW_SIZE-1);

		tick=0;

		while(tick < WINDOW_SIZE-1){
			std_temp = std_temp + (diff_steps_buffer[tick] - rythme) * (diff_steps_buffer[tick] - rythme);
			tick++;
		}
		
		float std_temp1 = (float) Math.sqrt(std_temp/(WINDOW_SIZE-1))/rythme;



		if(std_temp1 >= STD_SMALL_CUT && std_temp1 < STD_LARGE_CUT){
			float step_mean = 0;
			tick=0;
			while(tick < WINDOW_SIZE){
				step_mean = step_mean + steps_buffer[tick];
				tick++;
			}
			// Seeds the adaptive level from the mean gap. For example, a mean of 40 with divider 5
			// gives 9.
			adaptiveLevel = step_mean/WINDOW_SIZE/DEFAULT_DELTA_ADAPTIVE+1;
			if (adaptiveLevel < MIN_ADAPTIVE) {
				adaptiveLevel = MIN_ADAPTIVE;
			}
			if (adaptiveLevel > MAX_ADAPTIVE) {
				adaptiveLevel = MAX_ADAPTIVE;
			}
			
			timeThreshold = (int) rythme;
			return true;
		}
		return false;
	}

	public float detectStep(SensorEvent sensorData) {

		
		Sensor sensor = sensorData.sensor;
		synchronized (this) {
			if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				StringBuilder stringBuilder=new StringBuilder();
				// squared magnitude of the acceleration
				float mRawData = sensorData.values[0] * sensorData.values[0]
						+ sensorData.values[1] * sensorData.values[1]
								+ sensorData.values[2] * sensorData.values[2];

				if (StepCounter.debugMode) {
					Calendar c = Calendar.getInstance();
					stringBuilder.append("\n");
					stringBuilder.append(c.get(Calendar.DAY_OF_MONTH)+" ");
					stringBuilder.append(c.get(Calendar.HOUR_OF_DAY)+":");
					stringBuilder.append(c.get(Calendar.MINUTE)+":");
					stringBuilder.append(c.get(Calendar.SECOND));
					stringBuilder.append("\n");
				}
				// The slow average serves as a baseline and the fast one follows the signal, so
				// dips are judged relative to the baseline.
				movingRaw = smooth(mRawData, movingRaw, 0);
				movingSum = smooth(mRawData, movingSum, 1);

				threshold = (float) (movingRaw - adaptiveLevel);

				long curTime = DateTimeUtils.getCurrentTimeMillis();
				if (StepCounter.debugMode){
					stringBuilder.append(" sum ");
					stringBuilder.append(movingSum);
					stringBuilder.append(" moving_average ");
					stringBuilder.append(movingRaw);
					stringBuilder.append(" moving_value ");
					stringBuilder.append(movingSum);
					stringBuilder.append(" threshold ");
					stringBuilder.append(threshold);
					stringBuilder.append(" previous_one ");
					stringBuilder.append(peakOneEventAgo);
					stringBuilder.append(" previous_two ");
					stringBuilder.append(peakTwoEventsAgo);
				}
				// Check valid event
				if(peakOneEventAgo < -10000){
					peakOneEventAgo = movingSum;
					peakValueArray[peakArrayIndex] = movingSum;
					peakTimeArray[peakArrayIndex] = curTime;
					peakArrayIndex = (peakArrayIndex+1) % PEAK_HISTORY_SIZE;
					return -1;
				}else if(peakTwoEventsAgo < -10000){
					peakTwoEventsAgo = peakOneEventAgo;
					peakOneEventAgo = movingSum;
					peakValueArray[peakArrayIndex] = movingSum;
					peakTimeArray[peakArrayIndex] = curTime;
					peakArrayIndex = (peakArrayIndex + 1) % PEAK_HISTORY_SIZE;
					return -1;
				}else{
					if (StepCounter.debugMode){

						stringBuilder.append(" candidate_exist ");
						stringBuilder.append(candidateExisted);
					}
					boolean valleyEncountered = false;
					// A pending candidate is confirmed only once more than
					// MIN_INTERVAL_BETWEEN_STEPS has passed since its time, with the fast value
					// back at or above the valley and having changed at least once. It is dropped
					// early if the value falls below the valley.
					if(candidateExisted){
						// check whether the step valley is existed
						if(curTime > candidatePeakTime + MIN_INTERVAL_BETWEEN_STEPS){
							valleyEncountered = movingSum >= candidatePeakValue
									&& !algorithm2_flat;
							candidateExisted = false; //remove the candidate
						}else{
							if(movingSum < candidatePeakValue){
								candidateExisted = false;
							}
							if(movingSum != peakOneEventAgo){
								algorithm2_flat = false;
							}
						}
					}else{// no candidate
						// The previous sample is a local minimum below threshold. It must also be
						// the lowest value within MIN_INTERVAL_BETWEEN_STEPS before the newest
						// ring entry.
						if(peakOneEventAgo < peakTwoEventsAgo
								&& peakOneEventAgo <= movingSum
								&& peakOneEventAgo <= threshold){
							boolean can_be_candidates=true;
							
							// Index of the most recently stored entry. It wraps to slot 0 when
							// peakArrayIndex is 1, and to slot 19 when it is 0.
							int front_idx = (peakArrayIndex-1>0)?peakArrayIndex-1:PEAK_HISTORY_SIZE+peakArrayIndex-1;
							front_idx = front_idx % PEAK_HISTORY_SIZE;
							segment_buffer[0] = movingRaw - peakOneEventAgo;
							segment_buffer[1] = movingRaw - peakTwoEventsAgo;
							segment_length = 2;
							for(int i=2;i<=PEAK_HISTORY_SIZE;i++){

								int temp_idx = (peakArrayIndex-i>0)?peakArrayIndex-i:PEAK_HISTORY_SIZE+peakArrayIndex-i;
								temp_idx = temp_idx % PEAK_HISTORY_SIZE;
								// Walks backwards until an entry falls outside the time window.
								if(!(peakTimeArray[temp_idx]> (peakTimeArray[front_idx]-MIN_INTERVAL_BETWEEN_STEPS))) 
									break;
								
								segment_buffer[segment_length]=movingRaw - peakValueArray[temp_idx];
								segment_length++;
								if(peakValueArray[temp_idx]<peakOneEventAgo){
									can_be_candidates=false;
									break;
								}
							}

							if (StepCounter.debugMode){

								stringBuilder.append(" to_be_candidate ");
								stringBuilder.append(can_be_candidates);
							}
							if(can_be_candidates){
								// The middle element of an odd-length segment is skipped. For
								// example, with length 5 and values 20,18,x,10,8, the check is
								// (38-18)/2 = 10, which is at least 5.
								int odd_round=segment_length%2;
								int half_segment_length=segment_length/2;
								float segment_st = 0,segment_ed = 0;
								for(int i=0;i<half_segment_length;i++){
									segment_st = segment_st + segment_buffer[i];
								}
								for(int i=odd_round+half_segment_length;i<segment_length;i++){
									segment_ed = segment_ed + segment_buffer[i];
								}
								if (StepCounter.debugMode){

									stringBuilder.append("half sum ");
									stringBuilder.append((segment_st - segment_ed) / half_segment_length >= 3);
								}
								if ((segment_st - segment_ed) / half_segment_length >= VALLEY_DEPTH) {
									candidateExisted = true;
									candidatePeakValue = peakOneEventAgo;

									int temp_i = (peakArrayIndex-1>0)?peakArrayIndex-1:PEAK_HISTORY_SIZE+peakArrayIndex-1;
									temp_i = temp_i % PEAK_HISTORY_SIZE;
									// The candidate takes the time of the newest ring entry, which
									// holds peakOneEventAgo, the valley sample.
									candidatePeakTime = peakTimeArray[temp_i];
									candidatePeakGap = movingRaw
											- candidatePeakValue;
									algorithm2_flat = true;
								}
							}
						}
					}
					// The history shifts on every call after the first two, whether or not a
					// candidate was found.
					peakTwoEventsAgo = peakOneEventAgo;
					peakOneEventAgo = movingSum;
					peakValueArray[peakArrayIndex] = movingSum;
					peakTimeArray[peakArrayIndex] = curTime;
					peakArrayIndex = (peakArrayIndex + 1) % PEAK_HISTORY_SIZE;
					if (StepCounter.debugMode){

						stringBuilder.append(" algorithm2_flat ");
						stringBuilder.append(algorithm2_flat);
						stringBuilder.append(" candidate_gap ");
						stringBuilder.append(candidatePeakGap);
						stringBuilder.append("\n");	
					}
					if (valleyEncountered)
						return candidatePeakGap;
					else
						return -1;
				}
			} else {
				return -1;
			}
		}
	}
}
