/*
 * Detects shakes from the accelerometer and notifies a listener. onResume and onPause register and
 * unregister with SensorManager, and an atomic flag makes repeated calls register or unregister
 * only once.
 */
package com.kwai.allin.testsuite;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.kwai.common.internal.log.Flog;

import java.util.concurrent.atomic.AtomicBoolean;

public class TestSuiteShake implements SensorEventListener {
    private static final String TAG = "TestSuiteShake";
    public interface OnShakeListener {
        public void onShake();
    }

    /**
     * Accelerometer values are in m/s², so a resting device (about 9.8 on one axis) stays below
     * this threshold.
     */
    private static final int SENSOR_VALUE = 14;
    private static final int SHAKE_COUNT = 3;
    private int mShakeCount = 0;
    private long mCurTime = 0;

    private SensorManager mSensorManager = null;
    private OnShakeListener mOnShakeListener = null;
    private AtomicBoolean mIsBegin = new AtomicBoolean(false);

    public TestSuiteShake(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            if ((Math.abs(values[0]) > SENSOR_VALUE || Math.abs(values[1]) > SENSOR_VALUE || Math.abs(values[2]) > SENSOR_VALUE)) {
                long future = System.currentTimeMillis();
                long time = future - mCurTime;
                Flog.d(TAG, "time:" + time);
                // Jolts at most 1000 ms apart build up the count, and a longer gap resets it.
                // Because mCurTime starts at 0, the first jolt resets to 0, so four quick jolts
                // fire: at 0, 500, 900 and 1400 ms the count reads 0, 1, 2, 3.
                if (time <= 1000) {
                    ++mShakeCount;
                } else {
                    mShakeCount = 0;
                }
                this.mCurTime = future;
                Flog.d(TAG, "mShakeCount:" + mShakeCount);
                if (mShakeCount >= SHAKE_COUNT) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener.onShake();
                        // The count resets only when a listener is set; without one it keeps
                        // rising.
                        mShakeCount = 0;
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void onResume() {
        if (!mIsBegin.get()) {
            // Samples at the normal delay; a device without an accelerometer yields a null sensor
            // here.
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
            mIsBegin.set(true);
        }
    }

    public void onPause() {
        if (mIsBegin.get()) {
            mSensorManager.unregisterListener(this);
            mIsBegin.set(false);
        }
    }
}
