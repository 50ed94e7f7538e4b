/*
 * Checks that shaking the device opens the test-suite panel only after the device id is on the
 * back end's developer list. A shadow accelerometer is registered before launch. One shake while
 * the device is unlisted must show no panel. The device id is then listed, a login makes the suite
 * read the list again, and a second shake must show the panel.
 */
package com.kwai.allin.testsuite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.kwai.common.utils.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class WhiteListShakeTest {

    /**
     * The panel title that the checks look for among the screen texts.
     */
    private static final String PANEL = "操作面板(海外SDK)";

    @Test
    public void onlyADeviceOnTheDeveloperWhiteListGetsTheShakePanel() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before AppLauncher.launch so that it already exists when the app
        // starts.
        shadowOf(sensors).addSensor(accelerometer);
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        shake(shadowOf(sensors), accelerometer);
        // The device is not listed yet, so the panel must not appear.
        assertFalse(AppLauncher.screenTexts().contains(PANEL));

        // Listed now; the login makes the suite ask the white list again.
        LauncherApplication.backend().addDeveloper(DataUtil.getDeviceId(), 1);
        AppLauncher.call("login()");
        shake(shadowOf(sensors), accelerometer);
        assertTrue(AppLauncher.screenTexts().contains(PANEL));
    }

    /** Four strong readings in a row: the count starts at the second and fires at the fourth. */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer) throws Exception {
        // Each reading is (20, 0, 9.8), a vector about 22.3 long, and it is delivered to every
        // registered listener.
        for (int i = 0; i < 4; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{20f, 0f, 9.8f}).build());
        }
        // Settle runs whatever the shake posted, so the caller can read the screen right after.
        AppLauncher.settle();
    }
}
