/*
 * Combines accelerometer and magnetic field readings into a compass heading in degrees. start
 * registers one listener with both sensors at the chosen sampling period. Each event from either
 * sensor stores its values and, when a listener is set, pushes a freshly computed heading.
 * getOrientation works only between start and stop.
 */
package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 获取方向传感器(OrientationSensor)数据
 */
public class OrientationSensorManager {
    public interface OnOrientationChangeListener {
        void onOrientationChange(double angle);
    }

    private SensorManager mSensorManager;
    private Sensor mSensorAccelerometer;
    private Sensor mSensorMagneticField;


    /**
     * These stay zero until the first events arrive, and afterwards hold the event's own values
     * arrays.
     */
    private float[] mAccelerometerValues = new float[3];
    private float[] mMagneticFieldValues = new float[3];
    /**
     * Output buffers are reused for every computation instead of being allocated per event.
     */
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientationAngles = new float[3];


    private OnOrientationChangeListener mOnOrientationChangeListener;
    private boolean mStarted = false;
    private int mSamplingPeriodUs;
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mMagneticFieldValues = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mAccelerometerValues = event.values;
            }

            if (mOnOrientationChangeListener != null) {
                // This fires on events from either sensor, so headings can arrive at up to twice
                // one sensor's rate.
                mOnOrientationChangeListener.onOrientationChange(getOrientation());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 构造OrientationSensorManager
     *
     * @param context          context
     * @param samplingPeriodUs 采样周期
     */
    public OrientationSensorManager(Context context, int samplingPeriodUs) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            throw new IllegalStateException("SensorManager == null");
        }
        // getDefaultSensor returns null when the device lacks that sensor.
        mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        mSamplingPeriodUs = samplingPeriodUs;
    }

    /**
     * 构造OrientationSensorManager，默认采样间隔为SensorManager.SENSOR_DELAY_NORMAL
     *
     * @param context context
     */
    public OrientationSensorManager(Context context) {
        // registerListener accepts either a delay constant like this one or a period in
        // microseconds.
        this(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 监听方向变化，变化时会回调接口
     *
     * @param listener Listener，方向变化后会回调该接口方法，并且在回调中可以使用getOrientation获取新的方向
     */
    public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
        mOnOrientationChangeListener = listener;
    }

    /**
     * 是否已经开始
     *
     * @return true - 已开始，false - 没有开始
     */
    public boolean isStarted() {
        return mStarted;
    }

    /**
     * 开始侦听方向变化，如果已开始，则抛出异常
     *
     * @throws IllegalStateException 已开始
     */
    public void start() {
        if (mStarted) {
            // Starting twice throws instead of registering the listener a second time.
            throw new IllegalStateException("has started");
        }

        mSensorManager.registerListener(mSensorEventListener, mSensorAccelerometer, mSamplingPeriodUs);
        mSensorManager.registerListener(mSensorEventListener, mSensorMagneticField, mSamplingPeriodUs);
        mStarted = true;
    }

    /**
     * 停止侦听方向变化，如果未开始，则不进行任何操作
     */
    public void stop() {
        if (mStarted) {
            // Unregistering without naming a sensor removes the listener from both sensors.
            mSensorManager.unregisterListener(mSensorEventListener);
            mStarted = false;
        }
    }

    /**
     * 获取当前方向
     *
     * @return 角度
     * @throws IllegalStateException 还没开始
     */
    public double getOrientation() {
        if (!mStarted) {
            throw new IllegalStateException("not startForResult");
        }

        // The inclination matrix is not needed, so null is passed for it.
        SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometerValues, mMagneticFieldValues);
        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
        // Index 0 is the azimuth in radians from -π to π, so the result runs from -180 to 180
        // degrees; for example, -π/2 gives -90.
        return Math.toDegrees(mOrientationAngles[0]);
    }
}
