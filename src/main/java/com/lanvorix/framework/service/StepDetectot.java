/*
 * Counts steps from accelerometer readings. The armed flag and lastStepTime hold one instance's
 * state, but the count is static, so every instance adds to the same number.
 */
package com.lanvorix.framework.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度计步：加速度的大小比重力大出 STEP_HIGH 时记一步，回落到比重力大不到 STEP_LOW 后才能记下一步，
 * 两步间隔至少 250 毫秒。当前步数放在静态的 CURRENT_SETP 中。
 */
public class StepDetectot implements SensorEventListener {

	/** 当前步数 */
	public static int CURRENT_SETP = 0;

	/** 记一步所需超出重力的加速度（m/s²） */
	private static final float STEP_HIGH = 2.0f;
	/** 回落到超出重力不到此值，才能记下一步 */
	private static final float STEP_LOW = 0.5f;
	/** 两步间最短间隔（纳秒） */
	private static final long MIN_STEP_INTERVAL = 250L * 1000 * 1000;

	private boolean armed = true;
	private long lastStepTime = 0;

	public StepDetectot(Context context) {
		super();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events with no sensor attached are still taken as accelerometer readings.
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// At rest the length is near gravity, so over is near 0; a reading of (0, 0, 12) gives
		// about 12 - 9.81 = 2.19, which is above STEP_HIGH.
		float over = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;

		if (armed && over > STEP_HIGH) {
			if (lastStepTime == 0 || event.timestamp - lastStepTime >= MIN_STEP_INTERVAL) {
				CURRENT_SETP++;
				lastStepTime = event.timestamp;
			}
			// Disarms even when the interval check refused the count, so a peak that comes too
			// soon is dropped, not held for later.
			armed = false;
		} else if (!armed && over < STEP_LOW) {
			armed = true;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
