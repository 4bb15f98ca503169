/*
 * Turns accelerometer samples into shake callbacks. start registers for the default accelerometer,
 * each sample is compared with the previous accepted one, and stop unregisters.
 */
package app.home;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener{

	private static final int FORCE_THRESHOLD = 1200;
	private static final int FORCE_INTERVAL = 110;
	public long lastShakeTime;
	public float lastX;
	public float lastY;
	public float lastZ;
	public SensorManager sensorManager  = null;
	public OnShakeListener listener = null;
	
	public interface OnShakeListener{
		void onShake();
	}
	
	public void setOnShakeListener(OnShakeListener listener){
		this.listener = listener;
	}
	
	public ShakeDetector(Context context){
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	/**
	 * The first sample is compared against zero values and a zero timestamp, so its huge elapsed
	 * time keeps the computed speed tiny.
	 */
	public void start(){
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_NORMAL);			
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
		long diffTime = curTime - lastShakeTime;
		// Samples arriving less than 110 ms after the last accepted one are dropped. The stored
		// time is updated for every accepted sample, not only for shakes.
		if (diffTime < FORCE_INTERVAL){
			return;
		}
		
		lastShakeTime = curTime;

		// get x, y, z
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// calculate acceleration
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		// keep the last values
		lastX = x;
		lastY = y;
		lastZ = z;

		// calculate speed
		double speed = Math.sqrt((deltaX * deltaX + deltaY * deltaY  + deltaZ * deltaZ))
				/ diffTime * 10000;

		if (speed >= FORCE_THRESHOLD) {
			listener.onShake();
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}


	
	
}
