/*
 * Provides a hidden test panel, opened by shaking the device, whose buttons deliberately freeze
 * the main thread or throw an uncaught exception. registerSensorCallback attaches one static
 * accelerometer listener. A strong enough shake, at least two seconds after the last accepted one,
 * calls startTestPage to lay the panel over the current activity. The shared isTestOn flag blocks
 * further panels until the exit button removes the view. unregisterSensorCallback detaches that
 * same listener.
 */
package com.didichuxing.omega.sdk.test;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.Toast;

import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.common.R;

public class TestCase {

    //测试面板是否开启
    private static boolean isTestOn;

    /**
     * Time of the last accepted shake; shakes within 2000 ms of it are ignored.
     */
    private static long lastTestTime;

    /**
     * Sleep length in ms for the block button. It starts at 3000, which that button rejects, so a
     * larger value must be entered.
     */
    private static long blockTime = 3000L;

    private static SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            //测试页开启之后就不要重复调用了
            if (isTestOn) {
                return;
            }

            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            // Per-axis threshold in m/s²; gravity alone, about 9.8, stays below it, so only a
            // sharp movement exceeds 19.
            final float easyShakeCoefficient = 19;

            boolean isShaking;

            isShaking = Math.abs(x) > easyShakeCoefficient || Math.abs(y) > easyShakeCoefficient || Math.abs(z) > easyShakeCoefficient;

            // Example: a shake at 5000 ms after one accepted at 4000 ms is dropped, since 1000 is
            // below 2000.
            if (isShaking && System.currentTimeMillis() - lastTestTime >= 2000) {
                lastTestTime = System.currentTimeMillis();
                startTestPage();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    private static void startTestPage() {

        Activity activity = AnalysisActivityListener.getCurActivity();

        // With no live activity the shake is dropped and isTestOn stays false, so a later shake
        // can retry.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final View testView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_test, null);

        initViews(testView);

        activity.addContentView(testView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        isTestOn = true;
    }

    private static void initViews(final View testView) {
        if (testView == null) {
            return;
        }

        testView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewParent viewParent = testView.getParent();
                if (viewParent == null && !(viewParent instanceof ViewGroup)) {
                    return;
                }

                ((ViewGroup) viewParent).removeView(testView);
                isTestOn = false;
            }
        });

        testView.findViewById(R.id.btn_anr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sleeping ten seconds inside a click handler holds the main thread long
                    // enough to cause an application-not-responding state.
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        // Calling toString on null throws a NullPointerException, producing an uncaught Java
        // crash.
        testView.findViewById(R.id.btn_java_crash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Object) null).toString();
            }
        });

        final EditText editText = testView.findViewById(R.id.et_block_time);

        testView.findViewById(R.id.btn_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // read the value the user entered at click time
                try {
                    // Empty or non-numeric input throws and is ignored, so blockTime keeps its
                    // previous value.
                    blockTime = Long.valueOf(editText.getText().toString());
                } catch (Exception e) {
                }

                // Example: entering 2500 shows the toast and skips the sleep; 5000 blocks the main
                // thread for five seconds.
                if (blockTime <= 3000) {
                    Toast.makeText(testView.getContext(), "卡顿时间需要大于3000ms.", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    Thread.sleep(blockTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void registerSensorCallback(Context context) {
        SensorManager sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

        if (sensorManager == null) {
            return;
        }

        // Registers the single static listener so unregisterSensorCallback can pass the same
        // instance to remove it.
        sensorManager.registerListener(
                sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
        );
    }

    public static void unregisterSensorCallback(Context context) {
        SensorManager sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

        if (sensorManager == null) {
            return;
        }

        sensorManager.unregisterListener(sensorEventListener);
    }

}
