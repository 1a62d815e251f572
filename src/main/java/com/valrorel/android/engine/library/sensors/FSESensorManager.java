/*
 * Turns OrientationEventListener angles into one of three orientation states, using hysteresis,
 * and buffers raw gyroscope and accelerometer samples passed to onSensorChanged. The constructor
 * stores the activity and builds the orientation listener through initSensorManager, and pause
 * disables it. Each orientation callback updates mCurrentOrientation and the unknown flag, which
 * getClockwiseRotation and isDeviceOrientationUnknown read. Sensor samples pile up in two lists
 * until clearSensorData empties them.
 */
package com.valrorel.android.engine.library.sensors;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A class to manage device sensors (orientation and movement)
 */
public class FSESensorManager implements SensorEventListener {

    public interface OnOrientationChangedListener {

    }
    /**
     * Each entry is a cloned float array of one event's values, added in arrival order.
     */
    private ArrayList mAccelData;
    private ArrayList mGyroData;
    private DeviceOrientation mCurrentOrientation = DeviceOrientation.PORTRAIT;
    private OrientationEventListener mOrientationEventListener;
    private SensorManager mSensorManager;
    /**
     * Starts true and stays true until the first callback with a known angle.
     */
    private boolean mDeviceOrientationUnkown;
    private Activity mActivity;

    public FSESensorManager(Activity activity) {
        mDeviceOrientationUnkown = true;
        mGyroData = new ArrayList();
        mAccelData = new ArrayList();
        this.mActivity = activity;
        initSensorManager();
    }

    /**
     * The fragment must be attached, since initSensorManager calls getSystemService on the
     * activity it returns.
     */
    public FSESensorManager(Fragment fragment) {
        this(fragment.getActivity());
    }

    public void initSensorManager() {
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mOrientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown angle only sets the flag; the last orientation state is kept.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    mDeviceOrientationUnkown = true;
                } else {
                    mDeviceOrientationUnkown = false;
                    int rotation = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    // Adds the display rotation index (0 to 3) times 90 so the angle is relative
                    // to the current display. For example, 80 with rotation 1 gives 170.
                    orientation = (orientation + (rotation * 90)) % 360;
                    DeviceOrientation newOrientation = mCurrentOrientation;
                    // Thresholds depend on the current state, so small wobbles near a boundary
                    // don't flip it. From PORTRAIT, 170 becomes RIGHT_LANDSCAPE; from
                    // RIGHT_LANDSCAPE, 170 changes nothing.
                    if (mCurrentOrientation == DeviceOrientation.PORTRAIT) {
                        if (orientation > 75 && orientation <= 180) {
                            newOrientation = DeviceOrientation.RIGHT_LANDSCAPE;
                        } else if (orientation > 180 && orientation < 285) {
                            newOrientation = DeviceOrientation.LEFT_LANDSCAPE;
                        }
                    } else if (mCurrentOrientation == DeviceOrientation.RIGHT_LANDSCAPE) {
                        // An angle of exactly 315 or 15 matches neither branch, so the state stays
                        // RIGHT_LANDSCAPE.
                        if ((orientation > 315 || orientation < 15)) {
                            newOrientation = DeviceOrientation.PORTRAIT;
                        } else if (orientation > 225 && orientation < 315) {
                            newOrientation = DeviceOrientation.LEFT_LANDSCAPE;
                        }
                    } else if (mCurrentOrientation == DeviceOrientation.LEFT_LANDSCAPE) {
                        if (orientation > 345 || orientation < 45) {
                            newOrientation = DeviceOrientation.PORTRAIT;
                        } else if (orientation > 45 && orientation < 135) {
                            newOrientation = DeviceOrientation.RIGHT_LANDSCAPE;
                        }
                    }
                    // Listeners are notified only on a real state change, not on every angle
                    // update.
                    if (mCurrentOrientation != newOrientation) {
                        mCurrentOrientation = newOrientation;
                        notifyOrientationChangeListeners();
                    }
                }
            }
        };
    }

    /**
     * Stop orientation events.
     */
    public void pause() {
        mOrientationEventListener.disable();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        switch (sensorType) {
            case Sensor.TYPE_GYROSCOPE:
                // The values are cloned so each stored sample keeps its own copy, even if the
                // framework reuses the event's array. Other sensor types are ignored.
                mGyroData.add(event.values.clone());
                break;
            case Sensor.TYPE_ACCELEROMETER:
                mAccelData.add(event.values.clone());
                break;
        }
    }

    /**
     * Gets the current image orientation relative to the device orientation as an angle in degrees.
     * @return The number of degrees clockwise the image is currently rotated.
     */
    public int getClockwiseRotation() {
        // Reflects only the latest state reached through the hysteresis above, even while the
        // orientation is unknown.
        return mCurrentOrientation.degreesClockwise;
    }

    /**
     * Without this call both buffers keep growing with every gyroscope and accelerometer event.
     */
    public void clearSensorData() {
        mAccelData.clear();
        mGyroData.clear();
    }

    public boolean isDeviceOrientationUnknown() {
        return mDeviceOrientationUnkown;
    }

    private void notifyOrientationChangeListeners() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //No-op
    }
}
